/*
 * Drives MainActivity through its bottom tabs, sliding menu, refresh button and back key. After
 * each step it checks which fragment fills R.id.content, the title text and the highlighted tab.
 * The helpers content and back run the main looper after acting, so fragment transactions and key
 * handling posted to it have finished before a test reads the screen. The second test walks every
 * menu entry and checks that each opens its own fragment class and that the fragment reaches the
 * resumed state.
 */
package com.calberia.huangshan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calberia.huangshan.AppTest;
import com.calberia.huangshan.fragment.*;
import com.calberia.huangshan.utils.MyChoiceDialog;

import cn.changping.com.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainMenuTest extends AppTest {

	/**
	 * Idles the main looper first so a pending fragment transaction has been committed; otherwise
	 * the lookup could still return the previous fragment.
	 */
	private static Fragment content(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private static void back(MainActivity main) {
		// Sends only the key-down event, then lets the activity's handling run on the looper.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The bottom tabs whose mark and name are both highlighted. */
	private static List<String> highlighted(MainActivity main) {
		List<String> out = new ArrayList<String>();
		for (TextView tab : find(main.findViewById(R.id.bottom_bar), TextView.class)) {
			// A tab counts only when its text view and the first child of its parent are both
			// selected, so a tab with just one of the two marked is left out.
			if (tab.isSelected() && ((ViewGroup) tab.getParent()).getChildAt(0).isSelected()) {
				out.add(tab.getText().toString());
			}
		}
		return out;
	}

	@Test
	public void tabAndMenuPickSwitchCategoryRefreshReloadsBackGoesToNewsThenAsksToQuit() {
		final MainActivity main = start(MainActivity.class, null);
		TextView title = (TextView) main.findViewById(R.id.title_tv);
		assertTrue(content(main) instanceof NewMovieFragment);
		main.findViewById(R.id.news_tab_tv).performClick();
		assertTrue(content(main) instanceof NewsFragment);
		assertEquals("新闻", title.getText().toString());
		assertEquals(Arrays.asList("新闻"), highlighted(main));

		main.findViewById(R.id.menu_img).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		ListView menu = (ListView) main.findViewById(R.id.menu_list);
		// Row 6 of the menu must show 生活; the assertion guards the index before it is used as both
		// position and id.
		View row = menu.getChildAt(6);
		assertEquals("生活", ((TextView) row.findViewById(R.id.category_tv)).getText().toString());
		menu.performItemClick(row, 6, 6);
		assertTrue(content(main) instanceof LifeFragment);
		assertEquals("生活", title.getText().toString());
		assertEquals(Arrays.asList("生活"), highlighted(main));
		assertTrue(title.isShown());
		assertFalse(main.getSlidingMenu().isMenuShowing());

		final ViewPager pager = (ViewPager) content(main).getView().findViewById(R.id.view_pager);
		waitFor(() -> pager.getAdapter() != null);
		final PagerAdapter loaded = pager.getAdapter();
		main.findViewById(R.id.right_img).performClick();
		// A refresh shows up as a new adapter object on the pager, hence the identity comparison
		// with the one captured before the click.
		waitFor(() -> pager.getAdapter() != loaded);

		main.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		// The first back only closes the menu and leaves 生活 in place; the second returns to 新闻
		// rather than to the fragment shown at start; only the third asks to quit.
		back(main);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertTrue(content(main) instanceof LifeFragment);
		back(main);
		assertTrue(content(main) instanceof NewsFragment);
		assertEquals("新闻", title.getText().toString());
		// Makes sure no exit dialog exists yet, so the one read after the third back was opened by
		// that key press.
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyChoiceDialog);
		back(main);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof MyChoiceDialog && exit.isShowing());
		assertTrue(texts(exit.getWindow().getDecorView()).contains("确定要退出吗？"));
		exit.findViewById(R.id.comfirm_btn).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void everyMenuEntryOpensItsCategory() throws Exception {
		// Ordered like R.array.sliding_menu_array, so index i names the fragment class the i-th
		// menu entry must open.
		Class<?>[] fragments = { NewMovieFragment.class, NewLiveFragment.class, NewMovieFragment1.class,
				SpecialChannelFragment.class, NewsFragment.class, ChangpingFragment.class, LifeFragment.class,
				HealthFragment.class, SannongFragment.class, TravelFragment.class, EducationFragment.class,
				CultrueFragment.class, GuangdianFragment.class, PhotoChannelFragment.class, CarFragment.class,
				BianminFragment.class, SettingFragment.class };
		MainActivity main = start(MainActivity.class, null);
		ListView menu = (ListView) main.findViewById(R.id.menu_list);
		String[] names = main.getResources().getStringArray(R.array.sliding_menu_array);
		for (int n = 1; n <= 17; n++) {
			// n runs from 1 to 17, so i runs from 1 to 16 and then 0: for n = 17, 17 % 17 = 0. The
			// first entry is left for last, after another entry has replaced it.
			int i = n % 17;
			main.findViewById(R.id.menu_img).performClick();
			// The row view is built from the adapter for position i rather than taken from the
			// list's children, so the click works whether or not the entry has a shown row.
			menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			Fragment shown = content(main);
			assertSame(names[i], fragments[i], shown.getClass());
			// The title is compared only for entries after the first.
			if (i > 0) {
				assertEquals(names[i], ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
			}
			// Once no dialog is showing, a real 200 ms pause and a looper idle let background work
			// and its posted results run before the fragment's resumed state is checked.
			waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(names[i], shown.isResumed());
		}
	}
}
