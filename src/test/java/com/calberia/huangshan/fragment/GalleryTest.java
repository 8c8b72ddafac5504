/*
 * Checks the gallery list under the report_tab_tv6 tab, its paging, and PhotoDetailActivity's
 * n/total counter as pictures are swiped. The second test opens the detail screen without an item.
 * The Robolectric qualifier gives the screen a height of 1000dp.
 */
package com.calberia.huangshan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calberia.huangshan.AppTest;
import com.calberia.huangshan.activity.MainActivity;
import com.calberia.huangshan.activity.PhotoDetailActivity;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;

import cn.changping.com.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h1000dp")
public class GalleryTest extends AppTest {

	@Test
	public void galleriesListPageAndAGalleryCountsItsPicturesAsTheyAreSwiped() {
		MainActivity main = openTab(R.id.report_tab_tv6);
		final View photos = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		waitFor(() -> texts(photos).contains("人文") && texts(photos).contains("春日山景"));
		assertTrue(texts(photos).contains("风光"));
		final PullToRefreshListView pull = (PullToRefreshListView) ((ViewPager) photos.findViewById(R.id.view_pager))
				.getChildAt(0).findViewById(R.id.list_view);
		// Pulling the list by -400 loads another page, which shows as new titles joining those
		// already shown.
		pull(pull, -400);
		waitFor(() -> texts(photos).contains("雪后古城"));
		assertTrue(texts(photos).contains("湖光秋色"));

		ListView list = pull.getRefreshableView();
		list.performItemClick(list.getChildAt(1), 1, 1);
		PhotoDetailActivity detail = next(main, PhotoDetailActivity.class);
		final TextView size = (TextView) detail.findViewById(R.id.size);
		// The counter reads the current index plus one over the count: index 0 of 3 shows 1/3.
		waitFor(() -> "1/3".equals(size.getText().toString()));
		ViewPager pictures = (ViewPager) detail.findViewById(R.id.content).findViewById(R.id.view_pager);
		assertEquals(3, pictures.getAdapter().getCount());
		// The counter is read straight after setCurrentItem, so it must update synchronously on
		// the page change.
		pictures.setCurrentItem(1);
		assertEquals("2/3", size.getText().toString());
		pictures.setCurrentItem(2);
		assertEquals("3/3", size.getText().toString());
	}

	@Test
	public void galleryWithoutAnItemSaysNoContentAndCloses() {
		PhotoDetailActivity detail = start(PhotoDetailActivity.class, new Intent());
		assertEquals("无内容详情！", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}
}
