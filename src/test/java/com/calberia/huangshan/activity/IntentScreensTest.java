/*
 * Starts each screen that the app opens only through an Intent, filling in the extras its code
 * reads. It then checks the page the screen loads, the texts it shows and how its links behave.
 * assertLinks checks that links to the app's server stay in the web view and other links go to the
 * browser. page fetches again from the server whatever address the web view last loaded, so the
 * content can be matched. channel and news build entity objects from JSON. Logging in first makes
 * the app's own links carry the query that user builds.
 */
package com.calberia.huangshan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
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
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The screens that only Android starts, each by an Intent with the extras its code reads. */
public class IntentScreensTest extends AppTest {

	@Test
	public void pushDetailShowsPageAndAddsLoginToLinksOnTheServer() throws Exception {
		String user = user(logIn());
		PushDetailActivity push = start(PushDetailActivity.class,
				new Intent().putExtra("title", "推送").putExtra("url", "a/1001.html"));
		WebView web = (WebView) push.findViewById(R.id.news_detail_webview);
		assertTrue(page(web).contains("要闻焦点（1）"));
		assertTrue(texts(push).contains("推送"));
		assertLinks(push, web);
		// The login query must be present both on the first load and on an own-server link
		// followed inside the page.
		assertEquals(SERVER + "a/1002.html" + user, shadowOf(web).getLastLoadedUrl());
		// Without a url extra, the screen only shows the no-content toast.
		start(PushDetailActivity.class, new Intent().putExtra("title", "推送"));
		assertEquals("无内容详情！", ShadowToast.getTextOfLatestToast());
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
		assertLinks(web, view);
		assertEquals(SERVER + "a/1002.html" + user, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void commonTabShowsOneListPerChannel() {
		final CommonTabActivity tabs = start(CommonTabActivity.class,
				new Intent().putExtra("category_more", channel("新闻", "news/channellist.json")));
		waitFor(() -> texts(tabs).contains("要闻（1）"));
		List<String> shown = texts(tabs);
		// The failure message lists everything shown, so a failure reveals which tab is missing.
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
		// Checked only after the reattach, so the tab still works once the view has been rebuilt.
		assertChangpingTab(special, main);

		final SpecialDetailActivity none = start(SpecialDetailActivity.class,
				new Intent().putExtra("category_more", channel("无", "cgcp/c/none/list.shtml")));
		// For the none list, the loading view must still end up gone.
		waitFor(() -> none.findViewById(R.id.loading_view).getVisibility() == View.GONE);
	}

	@Test
	public void movieDetailShowsItemPage() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		MovieDetailActivity movie = start(MovieDetailActivity.class, new Intent()
				.putExtra("newsBean", news("1004")).putExtra("channelid", "11").putExtra("type", "news"));
		assertTrue(page((WebView) movie.findViewById(R.id.webview)).contains("要闻（2）"));
		assertTrue(texts(movie).contains("要闻（2）"));
		assertLinks(movie, (WebView) movie.findViewById(R.id.webview));
		assertChangpingTab(movie, main);
	}

	@Test
	public void newthingsDetailShowsReportTextPicturesOrVideo() throws Exception {
		// With no id extra, the screen shows the no-content toast. With an id but no login, it
		// asks for a login.
		start(NewthingsDetailActivity.class, new Intent());
		assertEquals("无内容详情！", ShadowToast.getTextOfLatestToast());
		start(NewthingsDetailActivity.class, new Intent().putExtra("id", "9003"));
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		logIn();
		Activity pictures = report("9001");
		assertTrue(texts(pictures).contains("热心市民"));
		// For report 9001, the second photo view is visible and the third is gone.
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.news_detail_photo2).getVisibility());
		assertEquals(View.GONE, pictures.findViewById(R.id.news_detail_photo3).getVisibility());
		Activity video = report("9002");
		video.findViewById(R.id.video_radio_layout).performClick();
		// Tapping the video area starts an activity whose data is the video's address on the test
		// server.
		assertEquals(SERVER + "video/9002.mp4", shadowOf(video).getNextStartedActivity().getDataString());
		Activity text = report("9003");
		assertTrue(texts(text).toString().contains("公交站台顶棚破损"));
		assertEquals(View.GONE, text.findViewById(R.id.news_detail_photo).getVisibility());
		assertEquals(View.GONE, text.findViewById(R.id.video_radio_layout).getVisibility());
	}

	@Test
	public void phoneShowsEntryList() {
		// Without the categoryMore extra, the screen finishes at once.
		assertTrue(start(PhoneActivity.class, new Intent()).isFinishing());
		final PhoneActivity phone = start(PhoneActivity.class,
				new Intent().putExtra("categoryMore", channel("便民热线", "news/sh/list.shtml")));
		waitFor(() -> texts(phone).contains("社会新闻（2）"));
		assertTrue(texts(phone).contains("便民热线"));
	}

	@Test
	public void newsDetail1ShowsArticleAndItsFavouriteState() throws Exception {
		LoginEntity login = logIn();
		// The favourite saved on the server is why the icon must turn to favor2.
		call("api/collect.php", "session", login.getResult().getSessionid(), "title", "要闻（3）", "url",
				"a/1005.html", "type", "1", "id", "1005");
		NewsDetailActivity1 detail = start(NewsDetailActivity1.class, new Intent().putExtra("newsBean", news("1005")));
		assertTrue(page((WebView) detail.findViewById(R.id.news_detail_webview)).contains("要闻（3）"));
		final ImageView favor = (ImageView) detail.findViewById(R.id.btn_favor);
		waitFor(() -> shadowOf(favor.getDrawable()).getCreatedFromResId() == R.drawable.favor2);
		assertLinks(detail, (WebView) detail.findViewById(R.id.news_detail_webview));
	}

	@Test
	public void newsDetail1WithoutArticleTakesAFavouriteTap() throws Exception {
		logIn();
		NewsDetailActivity1 detail = start(NewsDetailActivity1.class, null);
		assertEquals("无内容详情！", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.btn_favor).performClick();
		// idle runs any posted work before the check. With no article, the favour tap gives
		// nothing but the no-content toast again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("无内容详情！", ShadowToast.getTextOfLatestToast());
	}

	/** The page asks for a picture: first with no storage, then the choice is dismissed, then one is picked. */
	@Test
	public void newsDetail1GivesThePageThePickedPicture() throws Exception {
		NewsDetailActivity1 detail = start(NewsDetailActivity1.class, new Intent().putExtra("newsBean", news("1005")));
		WebChromeClient chrome = shadowOf((WebView) detail.findViewById(R.id.news_detail_webview)).getWebChromeClient();
		// The single-argument openFileChooser is looked up on the client's own class by reflection
		// and called as the page would call it.
		Method choose = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		choose.setAccessible(true);
		final List<Uri> given = new ArrayList<Uri>();
		ValueCallback<Uri> page = given::add;
		// With storage removed, the callback receives null. With storage mounted, a choice dialog
		// appears, and cancelling it also gives null, so two nulls have arrived.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		choose.invoke(chrome, page);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		choose.invoke(chrome, page);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(null, null), given);

		choose.invoke(chrome, page);
		// Item 0 starts a picker activity, whose result is delivered further down.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/1.png");
		picture.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", picture);
		Uri picked = Uri.parse("content://pictures/1.png");
		// The cursor answers any column with the path of the file written above, so the app reads
		// a real picture.
		shadowOf(detail.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override public int getColumnIndexOrThrow(String column) { return 0; }
			@Override public boolean moveToFirst() { return true; }
			@Override public String getString(int column) { return picture.getPath(); }
		});
		// Invalid image data is refused, so decoding must go through the real 4×3 PNG.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(picked));
		// The third value handed to the page is the app's compressed copy, named compress.jpg, and
		// it must not be empty.
		File sent = new File(given.get(2).getPath());
		assertEquals("compress.jpg", sent.getName());
		assertTrue(sent.length() > 0);
	}

	@Test
	public void voteDetailShowsVotePage() throws Exception {
		VoteBean vote = new Gson().fromJson("{\"contentID\":\"1006\",\"contentUrl\":\"a/1006.html\"}", VoteBean.class);
		VoteDetailActivity detail = start(VoteDetailActivity.class,
				new Intent().putExtra("voteBean", vote).putExtra("flag", "vote"));
		assertTrue(page((WebView) detail.findViewById(R.id.news_detail_webview)).contains("要闻续（1）"));
	}

	/** A link to the app's server loads in the screen's web view; one to another site goes to the outside browser. */
	static void assertLinks(Activity screen, WebView web) {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// shouldOverrideUrlLoading is called as the web view would call it. The own address must
		// load, possibly with a query appended. The outside address must leave the last load
		// unchanged and start an ACTION_VIEW intent carrying exactly that address.
		client.shouldOverrideUrlLoading(web, SERVER + "a/1002.html");
		String own = shadowOf(web).getLastLoadedUrl();
		assertTrue(own, own.startsWith(SERVER + "a/1002.html"));
		client.shouldOverrideUrlLoading(web, "http://example.org/x?a=1");
		assertEquals(own, shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.org/x?a=1", browser.getDataString());
	}

	/** 昌平 in a detail screen's tab bar switches the main screen to 昌平. */
	private static void assertChangpingTab(Activity detail, MainActivity main) {
		// The tab is pressed in the detail screen, but the change shows in the main screen started
		// earlier, whose title must read only 昌平.
		detail.findViewById(R.id.movie_tab_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("昌平"), texts(main.findViewById(R.id.title_tv)));
	}

	/** The query that the app's own links get for this login. */
	private static String user(LoginEntity login) {
		// For id 7 and session s, this gives ?userid=7&sessionid=s.
		return "?userid=" + login.getResult().getId() + "&sessionid=" + login.getResult().getSessionid();
	}

	private static Activity report(String id) {
		final NewthingsDetailActivity report = start(NewthingsDetailActivity.class, new Intent().putExtra("id", id));
		// Returns only after the report's detail layout is shown.
		waitFor(() -> report.findViewById(R.id.news_detail_layout).isShown());
		return report;
	}

	private static Channel channel(String name, String listUrl) {
		// The name and URL are pasted into the JSON unescaped, so they must contain no quote
		// characters.
		return new Gson().fromJson("{\"channelName\":\"" + name + "\",\"listUrl\":\"" + listUrl + "\"}", Channel.class);
	}

	static NewsEntity news(String id) throws Exception {
		// The title is whatever sits between <title> and </title> in the server page, and (?s)
		// lets the dot match newlines. If a page has no title tag, the whole reply becomes the
		// title.
		String title = call("a/" + id + ".html").replaceAll("(?s).*<title>(.*)</title>.*", "$1");
		return new Gson().fromJson("{\"contentID\":\"" + id + "\",\"contentUrl\":\"a/" + id + ".html\",\"title\":\""
				+ title + "\"}", NewsEntity.class);
	}

	/** The page the web view shows: the server's reply for the address it loaded. */
	private static String page(WebView web) throws Exception {
		String url = shadowOf(web).getLastLoadedUrl();
		// Fails if the web view loaded an address off the test server. The rest of the address,
		// query included, is fetched again.
		assertTrue(url, url.startsWith(SERVER));
		return call(url.substring(SERVER.length()));
	}

	private static List<String> texts(Activity activity) {
		// Collects the texts of the whole window, not only the content view.
		return AppTest.texts(activity.getWindow().getDecorView());
	}
}
