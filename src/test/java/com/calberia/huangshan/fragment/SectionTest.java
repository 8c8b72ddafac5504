/*
 * Checks the 新闻 section and its lists: channel tabs, paging by pulling, and sub-channels opened in
 * SingleListActivity. It also covers the play paths from a list item and from an article's script
 * bridge, list URL edge cases, and how NewsAdapter handles recycled rows. The static helpers find
 * views by their shown text. tab picks a tab in tab_indicator, row finds a shown row in any
 * ListView under a root, and tap clicks that row through its list. openNews opens the tab and
 * returns the list of its first channel; LiveTest uses it as well.
 */
package com.calberia.huangshan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.calberia.huangshan.AppTest;
import com.calberia.huangshan.activity.MainActivity;
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.activity.SingleListActivity;
import com.calberia.huangshan.activity.VideoViewPlayingActivity;
import com.calberia.huangshan.adapter.NewsAdapter;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import cn.changping.com.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SectionTest extends AppTest {

	@Test
	public void newsTabsListPagesAndSubChannels() throws Exception {
		// The article is requested before its view count is read, and the list row must then show
		// that same count.
		call("a/1008.html");
		final String views = new JSONObject(call("api/list_views.php", "globalid", "1008")).getJSONObject("result")
				.getJSONArray("list").getJSONObject(0).getString("count");
		MainActivity main = start(MainActivity.class, null);
		final View content = main.findViewById(R.id.content);
		final PullToRefreshListView list = openNews(main);
		assertEquals(Arrays.asList("要闻", "社会", "专栏"), texts(content.findViewById(R.id.tab_indicator)));
		List<String> shown = texts(content);
		assertTrue(shown.containsAll(Arrays.asList("要闻焦点（1）", "要闻焦点（1）：要闻焦点的摘要。", "社会新闻（1）")));
		// The row for 要闻（1） must show its images layout.
		assertTrue(row(list, "要闻（1）").findViewById(R.id.images_layout).isShown());
		waitFor(() -> {
			List<String> now = texts(content);
			// The count is expected as the second text after 社会新闻（1） in the content.
			return views.equals(now.get(now.indexOf("社会新闻（1）") + 2));
		});

		final ListView rows = list.getRefreshableView();
		rows.setSelection(rows.getCount() - 1);
		// Scrolls to the last row and waits until it is visible, so the pull starts from the
		// bottom.
		waitFor(() -> rows.getLastVisiblePosition() == rows.getCount() - 1);
		pull(list, -400);
		// Pulling up at the bottom adds a page, taking the list to 7 rows; after scrolling to row
		// 6, its new title shows.
		waitFor(() -> rows.getCount() == 7);
		rows.setSelection(6);
		waitFor(() -> texts(list).contains("要闻续（2）"));
		rows.setSelection(0);
		waitFor(() -> rows.getFirstVisiblePosition() <= 1);
		// Back at the top, pulling down reloads the list and it returns to 5 rows.
		pull(list, 400);
		waitFor(() -> rows.getCount() == 5);

		tab(content, "专栏").performClick();
		// The 专栏 tab lists sub-channels, and tapping 访谈 opens that one in SingleListActivity.
		waitFor(() -> texts(content).containsAll(Arrays.asList("时评", "访谈")));
		tap(content, "访谈");
		SingleListActivity single = next(main, SingleListActivity.class);
		final View page = single.findViewById(R.id.content);
		waitFor(() -> texts(page).containsAll(Arrays.asList("访谈（1）", "访谈视频")));
	}

	@Test
	public void liveItemAndArticleVideoReachThePlayer() throws Exception {
		// Element 1 of the channel list from news/zl/channel.json is passed as the category_more
		// extra.
		Channel talks = new Gson().fromJson(call("news/zl/channel.json"), Channel[].class)[1];
		SingleListActivity single = start(SingleListActivity.class,
				new Intent().putExtra("category_more", talks));
		final View page = single.findViewById(R.id.content);
		waitFor(() -> texts(page).contains("访谈直播"));
		tap(page, "访谈直播");
		// The live item starts VideoViewPlayingActivity with the stream URL as its data.
		Intent play = shadowOf(single).getNextStartedActivity();
		assertEquals(VideoViewPlayingActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(SERVER + "live/ft.m3u8", play.getDataString());

		tap(page, "访谈视频");
		NewsDetailActivity detail = next(single, NewsDetailActivity.class);
		WebView web = (WebView) detail.findViewById(R.id.news_detail_webview);
		String loaded = shadowOf(web).getLastLoadedUrl();
		assertEquals(SERVER + "a/1013.html", loaded);
		// The argument that the article page passes to startVideo is taken from the page itself,
		// fetched by its path relative to SERVER, for example a/1013.html.
		Matcher link = Pattern.compile("startVideo\\('([^']+)'\\)")
				.matcher(call(loaded.substring(SERVER.length())));
		// The page must contain the call; its argument is then handed straight to the object
		// registered on the WebView as JSInterface.
		assertTrue(link.find());
		((NewsDetailActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("JSInterface"))
				.startVideo(link.group(1));
		VideoViewPlayingActivity player = next(detail, VideoViewPlayingActivity.class);
		assertEquals(SERVER + "video/1013.mp4",
				shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
	}

	@Test
	public void listUrlWithoutExtensionLoadsAndAMissingListEndsTheLoading() {
		Gson gson = new Gson();
		// Channels are built from JSON: a listUrl without an extension must still load, and one
		// pointing at a missing list must end the loading.
		final SingleListActivity talks = start(SingleListActivity.class, new Intent().putExtra("category_more",
				gson.fromJson("{\"channelName\":\"访谈\",\"listUrl\":\"news/zl/ft/list\"}", Channel.class)));
		waitFor(() -> texts(talks.findViewById(R.id.content)).contains("访谈（1）"));

		final SingleListActivity none = start(SingleListActivity.class, new Intent().putExtra("category_more",
				gson.fromJson("{\"channelName\":\"无\",\"listUrl\":\"news/zl/none/list.shtml\"}", Channel.class)));
		// A hidden loading_view together with a visible list_view shows that loading ended even
		// though no list came.
		waitFor(() -> none.findViewById(R.id.loading_view).getVisibility() == View.GONE
				&& none.findViewById(R.id.list_view).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aRecycledRowShowsOnlyItsNewEntry() {
		// A bare Activity is enough to host the ListView parent that getView needs.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(host);
		String pic = SERVER + "pic/1.png";
		List<NewsEntity> entries = Arrays.asList(new Gson().fromJson("[{'title':'文字'},"
				+ "{'title':'三图','photo':'" + pic + "','photo2':'" + pic + "','photo3':'" + pic + "'},"
				+ "{'title':'看过','photo':'" + pic + "','scanNum':'7'},"
				+ "{'title':'直播','photo':'" + pic + "','live_url':'" + SERVER + "live/ft.m3u8'}]", NewsEntity[].class));
		// no carousel: a text-only row shows three pictures next
		NewsAdapter plain = new NewsAdapter(host, null, new ArrayList<NewsEntity>(entries));
		// Builds the row for the text-only entry, then passes that same view back as convertView
		// for position 1, the three-picture entry.
		View row = plain.getView(0, null, parent);
		plain.getView(1, row, parent);
		assertEquals(View.GONE, row.findViewById(R.id.no_picture_layout).getVisibility());
		// carousel first: a row with a view count shows a live entry next
		NewsAdapter slides = new NewsAdapter(host, new ArrayList<NewsEntity>(entries.subList(0, 1)),
				new ArrayList<NewsEntity>(entries));
		// With one carousel entry, list positions are shifted by one against entries: position 3
		// is entries[2], 看过 with scanNum 7, and position 4 is entries[3], the live entry.
		row = slides.getView(3, null, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.nums_tv).getVisibility());
		// The view count shown for the previous entry must be hidden again on the reused row.
		slides.getView(4, row, parent);
		assertEquals(View.GONE, row.findViewById(R.id.nums_tv).getVisibility());
	}

	/** Opens 新闻 from the main screen; the list of its first channel once it shows. */
	public static PullToRefreshListView openNews(MainActivity main) {
		main.findViewById(R.id.news_tab_tv).performClick();
		final View content = main.findViewById(R.id.content);
		waitFor(() -> texts(content).contains("要闻（1）"));
		// Returns the first PullToRefreshListView under the content that shows 要闻（1）, which is the
		// one for the first channel.
		for (PullToRefreshListView l : find(content, PullToRefreshListView.class)) {
			if (texts(l).contains("要闻（1）")) return l;
		}
		throw new AssertionError();
	}

	static TextView tab(View root, String name) {
		for (TextView t : find(root.findViewById(R.id.tab_indicator), TextView.class)) {
			// Only an exact text match counts.
			if (name.equals(t.getText().toString())) return t;
		}
		throw new AssertionError("no tab " + name);
	}

	/** The shown row of a list under root that shows the text. */
	static View row(View root, String text) {
		// Only attached children are searched, so a row scrolled out of view is not found.
		for (ListView list : find(root, ListView.class)) {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
			}
		}
		// fail throws, so the null return is never reached.
		fail("no row " + text);
		return null;
	}

	/** Taps the shown row that shows the text. */
	public static void tap(View root, String text) {
		View row = row(root, text);
		ListView list = (ListView) row.getParent();
		// The position comes from the list for the row view, and the id passed along is the
		// adapter's id for that position.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}
}
