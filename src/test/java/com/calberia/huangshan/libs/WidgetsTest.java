/*
 * Drives three bundled widgets inside a bare Robolectric Activity, using synthetic touch events:
 * PullToRefreshListView's refresh modes and item positions, TabPageIndicator following a ViewPager
 * across an adapter swap, and SlidingMenu opening and closing. drag sends a down, ten evenly
 * spaced moves and an up. idle then advances the main looper by 500 ms, so scroll-backs,
 * animations and posted callbacks finish before the assertions run. Each test builds its own views
 * and sets them as the screen's content.
 */
package com.calberia.huangshan.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calberia.huangshan.AppTest;
import com.calberia.huangshan.libs.indicator.TabPageIndicator;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase.Mode;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.libs.slidingmenu.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WidgetsTest extends AppTest {

	/**
	 * JUnit creates a new instance for each test, so every test gets a fresh Activity that setup()
	 * has already taken through create, start and resume.
	 */
	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

	private static void idle() {
		// Runs every main-looper task that falls due within the next 500 ms of its clock, so work
		// the widgets post or animate has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A finger from (x0, y0) to (x1, y1). */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// All events share t as their down time; event times step by 10 ms, and the up comes at t
		// + 110.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Step i lies i tenths of the way along; for example, (50, 60) to (50, 360) moves
			// through y = 90, 120 and so on up to 360. Equal start and end points make the drag a
			// tap.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10,
					y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	@Test
	public void pullDownRefreshesFromStartPullUpFromEndAndRowsFollowTheHeader() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			rows.add("row " + i);
		}
		final PullToRefreshListView ptr = new PullToRefreshListView(screen);
		ptr.setAdapter(new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_1, rows) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// Every row is forced to 40 px, so touch positions map to known rows: y = 60 falls
				// in the second row.
				v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 40));
				return v;
			}
		});
		// Records the mode at each refresh, so the test can tell which end triggered it.
		final List<Mode> refreshes = new ArrayList<Mode>();
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> view) {
				refreshes.add(view.getCurrentMode());
			}
		});
		final List<Object> clicked = new ArrayList<Object>();
		ptr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
				clicked.add(parent.getAdapter().getItem(position));
			}
		});
		screen.setContentView(ptr);
		idle();
		ListView list = ptr.getRefreshableView();

		// a tap on the second row: list position 2, as the screens count past the header
		drag(ptr, 50, 60, 50, 60);
		// The listener gets position 2, yet the item there is "row 1", so the parent's adapter
		// counts the header as position 0.
		assertEquals(Arrays.<Object>asList(2, "row 1"), clicked);

		// A 300 px pull down from the top starts a refresh from the start.
		drag(ptr, 50, 60, 50, 360);
		assertEquals(Arrays.asList(Mode.PULL_FROM_START), refreshes);
		// A second pull while the first refresh is still running adds no callback.
		drag(ptr, 50, 60, 50, 360);
		assertEquals(1, refreshes.size());
		ptr.onRefreshComplete();
		// Once the refresh completes, the widget scrolls back so the header is hidden again.
		assertEquals(0, ptr.getScrollY());

		// Pulling up while the list sits at its top starts nothing; the end has to be reached
		// first.
		drag(ptr, 50, 300, 50, 20);
		assertEquals(1, refreshes.size());
		// Index 30 is past the last row, 29, and moves the list to its end.
		list.setSelection(30);
		idle();
		drag(ptr, 50, 300, 50, 20);
		assertEquals(Arrays.asList(Mode.PULL_FROM_START, Mode.PULL_FROM_END), refreshes);
		// The current mode keeps the end that refreshed until onRefreshComplete.
		assertEquals(Mode.PULL_FROM_END, ptr.getCurrentMode());
		ptr.onRefreshComplete();

		// With only PULL_FROM_START allowed, a pull from the end is ignored; with DISABLED, so is
		// a pull from the start, and the count stays at 2.
		ptr.setMode(Mode.PULL_FROM_START);
		list.setSelection(30);
		idle();
		drag(ptr, 50, 300, 50, 20);
		list.setSelection(0);
		idle();
		ptr.setMode(Mode.DISABLED);
		drag(ptr, 50, 60, 50, 360);
		assertEquals(2, refreshes.size());
	}

	/**
	 * Each page is an empty TextView, and instantiateItem returns that view itself as the key,
	 * hence the identity check in isViewFromObject; only the titles matter, as the tab labels.
	 */
	private static PagerAdapter titles(final String... titles) {
		return new PagerAdapter() {
			public int getCount() {
				return titles.length;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(container.getContext());
				container.addView(page);
				return page;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		};
	}

	@Test
	public void tabsFollowANewAdapterAndATabTapMovesThePager() {
		LinearLayout root = new LinearLayout(screen);
		root.setOrientation(LinearLayout.VERTICAL);
		TabPageIndicator tabs = new TabPageIndicator(screen);
		ViewPager pager = new ViewPager(screen);
		root.addView(tabs);
		root.addView(pager, new LinearLayout.LayoutParams(-1, 300));
		screen.setContentView(root);
		pager.setAdapter(titles("要闻", "社会", "专栏"));
		tabs.setViewPager(pager);
		idle();
		assertEquals(Arrays.asList("要闻", "社会", "专栏"), texts(tabs));

		// a refresh: a new adapter on the same pager, as NewsFragment.initDisplay does
		pager.setAdapter(titles("时评", "访谈"));
		tabs.setViewPager(pager);
		final List<Integer> selected = new ArrayList<Integer>();
		// The listener is set on the indicator, not the pager; the assertions below show that both
		// tab taps and setCurrentItem reach it.
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		idle();
		assertEquals(Arrays.asList("时评", "访谈"), texts(tabs));
		// The indicator's first child is the strip holding one view per tab, in page order.
		ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
		assertTrue(strip.getChildAt(0).isSelected());

		strip.getChildAt(1).performClick();
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Arrays.asList(1), selected);
		assertTrue(strip.getChildAt(1).isSelected());
		assertFalse(strip.getChildAt(0).isSelected());
		// No idle follows, so the tab selection and the listener call happen synchronously inside
		// setCurrentItem.
		pager.setCurrentItem(0);
		assertTrue(strip.getChildAt(0).isSelected());
		assertEquals(Arrays.asList(1, 0), selected);
	}

	@Test
	public void menuOpensByToggleOrEdgeDragCallingOnOpenedAndClosesByToggleOrTapOnContent() {
		FrameLayout content = new FrameLayout(screen);
		screen.setContentView(content);
		SlidingMenu menu = new SlidingMenu(screen);
		View behind = new View(screen);
		menu.setMenu(behind);
		menu.attachToActivity(screen);
		// An array is used so the anonymous listener can increment the count.
		final int[] opened = { 0 };
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			public void onOpened() {
				opened[0]++;
			}
		});
		idle();
		// Read after idle, once layout has given the menu its size.
		int width = menu.getWidth();
		// With the offset at half the width, the open menu shifts the content by width - width /
		// 2. For a width of 321 that is 321 - 160 = 161, which is why the assertion below does not
		// use width / 2.
		menu.setBehindOffset(width / 2);
		idle();
		// The menu view stays invisible while the menu is closed.
		assertEquals(View.INVISIBLE, behind.getVisibility());

		menu.toggle();
		assertTrue(menu.isMenuShowing());
		assertEquals(1, opened[0]);
		// The content's parent is the container that attachToActivity placed around the content,
		// and it is the view that gets translated.
		View above = (View) content.getParent();
		assertEquals(width - width / 2, (int) above.getTranslationX());
		assertEquals(View.VISIBLE, behind.getVisibility());
		menu.toggle();
		assertFalse(menu.isMenuShowing());
		assertEquals(0, (int) above.getTranslationX());
		assertEquals(1, opened[0]);

		// A drag that starts mid-screen does not open the menu; the one from x = 5 at the left
		// edge does, and it fires onOpened a second time.
		drag(menu, width / 2, 100, width - 10, 100);
		assertFalse(menu.isMenuShowing());
		drag(menu, 5, 100, width - 10, 100);
		assertTrue(menu.isMenuShowing());
		assertEquals(2, opened[0]);
		// A tap at x = 20 lands on the exposed menu and leaves it open; a tap at width - 20 lands
		// on the shifted content and closes the menu.
		drag(menu, 20, 100, 20, 100);
		assertTrue(menu.isMenuShowing());
		drag(menu, width - 20, 100, width - 20, 100);
		assertFalse(menu.isMenuShowing());
		assertEquals(View.INVISIBLE, behind.getVisibility());

		// With sliding disabled, the same edge drag no longer opens the menu.
		menu.setSlidingEnabled(false);
		drag(menu, 5, 100, width - 10, 100);
		assertFalse(menu.isMenuShowing());
	}
}
