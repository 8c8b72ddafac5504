package com.calberia.huangshan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.calberia.huangshan.AppTest;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.LoginEntity;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.VoteBean;
import com.google.gson.Gson;

import cn.changping.com.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The screens that only Android starts, each by an Intent with the extras its code reads. */
public class IntentScreensTest extends AppTest {

	@Test
	public void pushDetailShowsPageAndAddsLoginToLinksOnTheServer() throws Exception {
		String user = user(logIn());
		PushDetailActivity push = start(PushDetailActivity.class,
				new Intent().putExtra("title", "推送").putExtra("url", "a/1001.html"));
		WebView web = (WebView) push.findViewById(R.id.news_detail_webview);
		assertTrue(page(web).contains("要闻焦点（1）"));
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, SERVER + "a/1002.html");
		assertEquals(SERVER + "a/1002.html" + user, shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, "http://example.org/x?a=1");
		assertEquals("http://example.org/x?a=1", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void commonWebShowsChannelPageWithUser() throws Exception {
		String user = user(logIn());
		CommonWebActivity web = start(CommonWebActivity.class,
				new Intent().putExtra("category_more", channel("服务", "a/1003.html")));
		WebView view = (WebView) web.findViewById(R.id.news_detail_webview);
		assertEquals(SERVER + "a/1003.html" + user, shadowOf(view).getLastLoadedUrl());
		assertTrue(page(view).contains("要闻（1）"));
		assertTrue(texts(web).contains("服务"));
	}

	@Test
	public void commonTabShowsOneListPerChannel() {
		final CommonTabActivity tabs = start(CommonTabActivity.class,
				new Intent().putExtra("category_more", channel("新闻", "news/channellist.json")));
		waitFor(() -> texts(tabs).contains("要闻（1）"));
		List<String> shown = texts(tabs);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("新闻", "要闻", "社会", "专栏")));
	}

	@Test
	public void specialDetailShowsTopicHeaderAndArticles() {
		MainActivity main = start(MainActivity.class, null);
		final SpecialDetailActivity special = start(SpecialDetailActivity.class,
				new Intent().putExtra("category_more", channel("城市更新", "cgcp/c/t1/list.shtml")));
		waitFor(() -> texts(special).contains("城市更新（2）"));
		List<String> shown = texts(special);
		assertTrue(shown.toString(), shown.contains("城市更新（1）") && shown.contains("城市更新"));
		// its view made again (detached and attached, as a pager does) lists the articles again
		FragmentManager fm = special.getSupportFragmentManager();
		Fragment topic = fm.findFragmentById(R.id.content_layout);
		fm.beginTransaction().detach(topic).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(topic).commit();
		fm.executePendingTransactions();
		waitFor(() -> texts(special).contains("城市更新（2）"));
		assertChangpingTab(special, main);

		final SpecialDetailActivity none = start(SpecialDetailActivity.class,
				new Intent().putExtra("category_more", channel("无", "cgcp/c/none/list.shtml")));
		waitFor(() -> none.findViewById(R.id.loading_view).getVisibility() == View.GONE);
	}

	@Test
	public void movieDetailShowsItemPage() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		MovieDetailActivity movie = start(MovieDetailActivity.class, new Intent()
				.putExtra("newsBean", news("1004")).putExtra("channelid", "11").putExtra("type", "news"));
		assertTrue(page((WebView) movie.findViewById(R.id.webview)).contains("要闻（2）"));
		assertTrue(texts(movie).contains("要闻（2）"));
		assertChangpingTab(movie, main);
	}

	@Test
	public void newthingsDetailShowsReportTextPicturesOrVideo() throws Exception {
		start(NewthingsDetailActivity.class, new Intent().putExtra("id", "9003"));
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		logIn();
		Activity pictures = report("9001");
		assertTrue(texts(pictures).contains("热心市民"));
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.news_detail_photo2).getVisibility());
		assertEquals(View.GONE, pictures.findViewById(R.id.news_detail_photo3).getVisibility());
		Activity video = report("9002");
		video.findViewById(R.id.video_radio_layout).performClick();
		assertEquals(SERVER + "video/9002.mp4", shadowOf(video).getNextStartedActivity().getDataString());
		Activity text = report("9003");
		assertTrue(texts(text).toString().contains("公交站台顶棚破损"));
		assertEquals(View.GONE, text.findViewById(R.id.news_detail_photo).getVisibility());
		assertEquals(View.GONE, text.findViewById(R.id.video_radio_layout).getVisibility());
	}

	@Test
	public void phoneShowsEntryList() {
		final PhoneActivity phone = start(PhoneActivity.class,
				new Intent().putExtra("categoryMore", channel("便民热线", "news/sh/list.shtml")));
		waitFor(() -> texts(phone).contains("社会新闻（2）"));
		assertTrue(texts(phone).contains("便民热线"));
	}

	@Test
	public void newsDetail1ShowsArticleAndItsFavouriteState() throws Exception {
		LoginEntity login = logIn();
		call("api/collect.php", "session", login.getResult().getSessionid(), "title", "要闻（3）", "url",
				"a/1005.html", "type", "1", "id", "1005");
		NewsDetailActivity1 detail = start(NewsDetailActivity1.class, new Intent().putExtra("newsBean", news("1005")));
		assertTrue(page((WebView) detail.findViewById(R.id.news_detail_webview)).contains("要闻（3）"));
		final ImageView favor = (ImageView) detail.findViewById(R.id.btn_favor);
		waitFor(() -> shadowOf(favor.getDrawable()).getCreatedFromResId() == R.drawable.favor2);
	}

	@Test
	public void voteDetailShowsVotePage() throws Exception {
		VoteBean vote = new Gson().fromJson("{\"contentID\":\"1006\",\"contentUrl\":\"a/1006.html\"}", VoteBean.class);
		VoteDetailActivity detail = start(VoteDetailActivity.class,
				new Intent().putExtra("voteBean", vote).putExtra("flag", "vote"));
		assertTrue(page((WebView) detail.findViewById(R.id.news_detail_webview)).contains("要闻续（1）"));
	}

	/** 昌平 in a detail screen's tab bar switches the main screen to 昌平. */
	private static void assertChangpingTab(Activity detail, MainActivity main) {
		detail.findViewById(R.id.movie_tab_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("昌平"), texts(main.findViewById(R.id.title_tv)));
	}

	/** The query that the app's own links get for this login. */
	private static String user(LoginEntity login) {
		return "?userid=" + login.getResult().getId() + "&sessionid=" + login.getResult().getSessionid();
	}

	private static Activity report(String id) {
		final NewthingsDetailActivity report = start(NewthingsDetailActivity.class, new Intent().putExtra("id", id));
		waitFor(() -> report.findViewById(R.id.news_detail_layout).isShown());
		return report;
	}

	private static Channel channel(String name, String listUrl) {
		return new Gson().fromJson("{\"channelName\":\"" + name + "\",\"listUrl\":\"" + listUrl + "\"}", Channel.class);
	}

	private static NewsEntity news(String id) throws Exception {
		String title = call("a/" + id + ".html").replaceAll("(?s).*<title>(.*)</title>.*", "$1");
		return new Gson().fromJson("{\"contentID\":\"" + id + "\",\"contentUrl\":\"a/" + id + ".html\",\"title\":\""
				+ title + "\"}", NewsEntity.class);
	}

	/** The page the web view shows: the server's reply for the address it loaded. */
	private static String page(WebView web) throws Exception {
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(SERVER));
		return call(url.substring(SERVER.length()));
	}

	private static List<String> texts(Activity activity) {
		return AppTest.texts(activity.getWindow().getDecorView());
	}
}
