/*
 * Runs the app's request code end to end against a live HTTP server: RequestUtils with
 * CommonParser for most calls, and HttpUtil for the favourite check. send builds a RequestUtils
 * whose listener stores either the parsed BaseEntity or the failure in replies, starts it, and
 * waits until something arrives, so each call is synchronous from the test's view. Tests register
 * fresh users under random names so that repeated runs don't collide. Several tests rely on
 * Preferences holding the session that register stored.
 */
package com.calberia.huangshan.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.afinal.http.AjaxParams;
import com.calberia.huangshan.AppTest;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.CommentBean;
import com.calberia.huangshan.entity.CommentList;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.LoginEntity;
import com.calberia.huangshan.entity.MyCollectList;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.RegisterEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.Preferences;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/** The app's requests as its screens make them, against the stand-in server. */
public class RequestsTest extends AppTest {

	/**
	 * Used as the Context for RequestUtils, ParamsUtils and Preferences.
	 */
	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Object> replies = new ArrayList<Object>();

	/** Sends as the screens do (RequestUtils, CommonParser; method 0: uploadPhoto) and returns the Response, or the failure. */
	private Object send(int request, int method, String url, AjaxParams params) {
		// Clearing first means the wait below sees only this request's answer; any reply after the
		// first is ignored.
		replies.clear();
		RequestUtils r = new RequestUtils(screen, new RequestCompleteListener<BaseEntity>() {
			public void onRequestCompleteListener(BaseEntity t, int whichRequest) {
				replies.add(t);
			}

			public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
				replies.add(t);
			}
		}, request, params, method);
		// A null url keeps the address that RequestUtils derives for the request code.
		if (url != null) {
			r.setUrl(url);
		}
		if (method == 0) {
			r.uploadPhoto();
		} else {
			r.getData();
		}
		waitFor(() -> !replies.isEmpty());
		return replies.get(0);
	}

	private Response send(int request, int method, AjaxParams params) {
		// When the request failed, the cast throws ClassCastException, so an unexpected failure
		// surfaces at the call site.
		return (Response) send(request, method, null, params);
	}

	/**
	 * Takes key and value pairs in turn; an odd count, such as params("a", "1", "b"), throws at
	 * kv[i + 1].
	 */
	private static AjaxParams params(String... kv) {
		AjaxParams p = new AjaxParams();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return p;
	}

	/** RegisterActivity: register (4), then log in (5) and store the login that comes back. */
	private Login register(String name) {
		// Status "1" marks success here. Storing the login is what lets later calls read the
		// session back from Preferences.
		RegisterEntity reg = (RegisterEntity) send(4, 2, ParamsUtils.getRegisterParams(screen, name, "13800000000",
				"secret1")).getResult();
		assertEquals("1", reg.getStatus());
		LoginEntity in = (LoginEntity) send(5, 2, ParamsUtils.getLoginParams(screen, name, "secret1")).getResult();
		assertEquals("1", in.getStatus());
		Preferences.storeLogin(screen, in.getResult());
		return in.getResult();
	}

	@Test
	public void registerLogsInWithSessionWrongPasswordAndTakenNameDoNot() {
		// A random eight-character suffix keeps the name unregistered on every run.
		String name = "r" + UUID.randomUUID().toString().substring(0, 8);
		Login login = register(name);
		assertEquals(name, login.getUsername());
		assertTrue(login.getSessionid().length() > 0);
		assertEquals(login.getSessionid(), Preferences.getSession(screen));

		// A wrong password gives status "0" and no Login. Registering the same name again is
		// refused with a message.
		LoginEntity wrong = (LoginEntity) send(5, 2, ParamsUtils.getLoginParams(screen, name, "secret2")).getResult();
		assertEquals("0", wrong.getStatus());
		assertNull(wrong.getResult());
		RegisterEntity taken = (RegisterEntity) send(4, 2, ParamsUtils.getRegisterParams(screen, name, "", "x"))
				.getResult();
		assertEquals("0", taken.getStatus());
		assertEquals("用户名已被注册", taken.getMessage());
	}

	@Test
	public void commentIsListedAndDeletedWithTheSession() {
		Login login = register("c" + UUID.randomUUID().toString().substring(0, 8));
		// nanoTime makes the article id new on each run, so its comment list starts empty and the
		// total below is exactly 1.
		String article = "c" + System.nanoTime();
		AjaxParams comment = params("session", login.getSessionid(), "title", "要闻", "globalid", article,
				"userid", login.getId(), "content", "好文");
		assertEquals("评论成功", send(22, 2, comment).getMessage());
		// The same comment sent with an invalid session is refused with status "0" and is not
		// listed.
		comment.put("session", "expired");
		assertEquals("0", send(22, 2, comment).getStatus());

		CommentList.CommentResult list = ((CommentList) send(6, 2,
				ParamsUtils.getCommentListParams(screen, article, "1")).getResult()).getResult();
		assertEquals(1, list.getTotal());
		CommentBean bean = list.getList().get(0);
		assertEquals(login.getId(), bean.getUserid());
		assertEquals("好文", bean.getContent());

		// The delete goes by GET (method 1), using the session stored in Preferences by register.
		assertEquals("1", send(33, 1, params("session", Preferences.getSession(screen), "id", bean.getId())).getStatus());
		list = ((CommentList) send(6, 2, ParamsUtils.getCommentListParams(screen, article, "1")).getResult())
				.getResult();
		assertEquals(0, list.getTotal());
	}

	@Test
	public void favouriteIsKnownListedAndRemoved() throws Exception {
		Login login = register("f" + UUID.randomUUID().toString().substring(0, 8));
		String article = "f" + System.nanoTime();
		assertEquals("1", send(23, 2, params("session", login.getSessionid(), "title", "要闻（1）",
				"url", SERVER + "a/1003.html", "type", "1", "id", article)).getStatus());

		// NewsDetailActivity asks through HttpUtil whether the article is a favourite
		final List<Message> answers = new ArrayList<Message>();
		HashMap<String, String> ask = new HashMap<String, String>();
		ask.put("session", login.getSessionid());
		ask.put("id", article);
		HttpUtil.requestNetForPost(UrlAddress.BASIC_URL2 + "api/has_collect.php", ask, new Handler() {
			public void handleMessage(Message msg) {
				// The Message is copied because the looper recycles the original once
				// handleMessage returns.
				answers.add(Message.obtain(msg));
			}
		});
		waitFor(() -> !answers.isEmpty());
		assertEquals(3, answers.get(0).what);
		assertEquals(1, new JSONObject((String) answers.get(0).obj).optInt("status"));

		// The same paging params serve for both list requests, before and after the removal.
		AjaxParams page = params("session", Preferences.getSession(screen), "page", "1", "per_num", "10");
		MyCollectList.MyCollectResult list = ((MyCollectList) send(24, 2, page).getResult()).getResult();
		assertEquals(1, list.getTotal());
		assertEquals(article, list.getList().get(0).getId());
		assertEquals(SERVER + "a/1003.html", list.getList().get(0).getUrl());

		assertEquals("1", send(26, 2, params("session", login.getSessionid(), "globalid", article)).getStatus());
		assertEquals(0, ((MyCollectList) send(24, 2, page).getResult()).getResult().getTotal());
	}

	@Test
	public void replyThatCannotBeParsedReachesTheFailListener() {
		// a status request answered by a JSON array
		String list = UrlAddress.BASIC_URL + "news/channellist.json";
		// Request 22 expects an object, but this address serves an array, so both getData and
		// uploadPhoto deliver a JSONException to the fail listener.
		assertTrue(send(22, 1, list, null) instanceof JSONException);
		assertTrue(send(22, 0, list, null) instanceof JSONException);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void channelListThenPagesOfAChannel() {
		ArrayList<Channel> channels = (ArrayList<Channel>) send(2, 1, null).getResult();
		assertEquals("news/yw/list.shtml", channels.get(0).getListUrl());

		// ListItemFragment: request 58, page 1 at prefix + ".shtml", page n at prefix + "_n.shtml"
		String prefix = UrlAddress.BASIC_URL + "news/yw/list";
		NewsListEntity page1 = (NewsListEntity) ((Response) send(58, 1, prefix + ".shtml", null)).getResult();
		assertEquals(2, page1.getList_slide().size());
		assertEquals("1003", page1.getList().get(0).getContentID());
		NewsListEntity page2 = (NewsListEntity) ((Response) send(58, 1, prefix + "_2.shtml", null)).getResult();
		assertTrue(!page2.getList().get(0).getContentID().equals("1003"));
		// A page past the last one gives an empty list rather than a failure, while a channel that
		// does not exist reaches the fail listener.
		assertEquals(0, ((NewsListEntity) ((Response) send(58, 1, prefix + "_9.shtml", null)).getResult())
				.getList().size());
		assertTrue(send(58, 1, UrlAddress.BASIC_URL + "news/none/list.shtml", null) instanceof Throwable);
	}
}
