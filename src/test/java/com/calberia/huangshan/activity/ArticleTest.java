/*
 * Checks that carousel pages and list rows in the news section open the matching article in
 * NewsDetailActivity. It also checks that refresh reloads the page and that, in music mode, only
 * the back key stops the page. The carousel is tapped by sending a raw down and up touch pair, not
 * a click. A favourite is saved on the server beforehand, so the detail screen can be seen showing
 * its favoured icon.
 */
package com.calberia.huangshan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calberia.huangshan.AppTest;
import com.calberia.huangshan.fragment.SectionTest;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.view.ChildViewPager;

import cn.changping.com.R;

import org.junit.Test;

import java.time.Duration;

public class ArticleTest extends AppTest {

	@Test
	public void carouselAndRowOpenTheirArticle() throws Exception {
		String session = logIn().getResult().getSessionid();
		// Favouriting 1003 beforehand is what makes the detail screen switch to favor2 below.
		call("api/collect.php", "session", session, "id", "1003", "title", "要闻（1）", "url", "a/1003.html", "type", "1");
		MainActivity main = start(MainActivity.class, null);
		PullToRefreshListView list = SectionTest.openNews(main);

		ChildViewPager carousel = find(list, ChildViewPager.class).get(0);
		// Page 1 is expected to show 要闻焦点（2）, which opens a/1002.html.
		carousel.setCurrentItem(1);
		assertTrue(texts(list).contains("要闻焦点（2）"));
		tap(carousel);
		NewsDetailActivity detail = next(main, NewsDetailActivity.class);
		WebView web = (WebView) detail.findViewById(R.id.news_detail_webview);
		assertEquals(SERVER + "a/1002.html", shadowOf(web).getLastLoadedUrl());

		SectionTest.tap(list, "要闻（1）");
		detail = next(main, NewsDetailActivity.class);
		web = (WebView) detail.findViewById(R.id.news_detail_webview);
		assertEquals(SERVER + "a/1003.html", shadowOf(web).getLastLoadedUrl());
		final ImageView favor = (ImageView) detail.findViewById(R.id.btn_favor);
		waitFor(() -> shadowOf(favor.getDrawable()).getCreatedFromResId() == R.drawable.favor2);

		// Refresh first loads an empty address. The article's address comes back only after 500 ms
		// of looper time.
		detail.findViewById(R.id.news_detail_refresh).performClick();
		assertEquals("", shadowOf(web).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(SERVER + "a/1003.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void outsideLinksGoToTheBrowserAndOnlyBackStopsTheMusic() throws Exception {
		NewsDetailActivity detail = start(NewsDetailActivity.class,
				new Intent().putExtra("newsBean", IntentScreensTest.news("1003")).putExtra("flag", "music"));
		WebView web = (WebView) detail.findViewById(R.id.news_detail_webview);
		IntentScreensTest.assertLinks(detail, web);
		// With music marked active, volume up must leave the page alone, while back replaces it
		// with an empty load.
		shadowOf((AudioManager) detail.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		String playing = shadowOf(web).getLastLoadedUrl();
		detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(playing, shadowOf(web).getLastLoadedUrl());
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void carouselScrolledAwayAndBackOpensThePageShown() {
		MainActivity main = start(MainActivity.class, null);
		PullToRefreshListView list = SectionTest.openNews(main);
		find(list, ChildViewPager.class).get(0).setCurrentItem(1);
		final ListView rows = list.getRefreshableView();
		// After the carousel's row is scrolled off screen and back, it shows 要闻焦点（1）. The tap must
		// then open a/1001.html, the page shown, not page 1 that was selected earlier.
		rows.setSelection(rows.getCount() - 1);
		waitFor(() -> rows.getFirstVisiblePosition() > 1);
		rows.setSelection(0);
		waitFor(() -> texts(rows).contains("要闻焦点（1）"));
		tap(find(list, ChildViewPager.class).get(0));
		WebView web = (WebView) next(main, NewsDetailActivity.class).findViewById(R.id.news_detail_webview);
		assertEquals(SERVER + "a/1001.html", shadowOf(web).getLastLoadedUrl());
	}

	private static void tap(ChildViewPager carousel) {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t. The up comes 50 ms later at the same point (50, 50),
		// so the pair reads as a tap and not a drag.
		carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
	}
}
