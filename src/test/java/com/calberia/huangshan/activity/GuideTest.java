/*
 * Walks the four-page guide pager. A tap on the first page must start nothing, while a tap on the
 * last page stores the version code, opens the main screen and finishes the guide.
 */
package com.calberia.huangshan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calberia.huangshan.AppTest;

import cn.changping.com.R;

import org.junit.Test;

public class GuideTest extends AppTest {

	@Test
	public void tapOnLastPageStoresVersionAndOpensMain() {
		GuideActivity guide = start(GuideActivity.class, null);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		assertEquals(4, pager.getAdapter().getCount());
		page(pager, 0).performClick();
		assertNull(shadowOf(guide).peekNextStartedActivity());
		// Each page is made current in turn, with the looper idled, before the last page is
		// tapped.
		for (int i = 1; i < 4; i++) {
			pager.setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idle();
		}
		page(pager, 3).performClick();
		// -1 is only the default for a missing key. The stored value must be 1.
		assertEquals(1, guide.getSharedPreferences("session", Context.MODE_PRIVATE).getInt("last_version_code", -1));
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	private static View page(ViewPager pager, int position) {
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
		return page.getView().findViewById(R.id.page_iv);
	}
}
