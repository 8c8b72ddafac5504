/*
 * Drives the article detail screen's comment, favourite and share actions against the test server,
 * checking both the UI and the server's own lists. Helpers wrap the repeated steps. article reads
 * a list entry from the server, and open starts the detail screen with the extras it reads. send
 * imitates typing into a field and pressing the keyboard's send key. pullUp and longPress act on
 * the pull-to-refresh lists. ShareAction keeps every share it receives, so that list is cleared
 * before each test and a test sees only its own shares.
 */
package com.calberia.huangshan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.calberia.huangshan.AppTest;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.utils.GsonUtils;
import com.calberia.huangshan.utils.MyChoiceDialog;
import com.calberia.huangshan.utils.Preferences;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cn.changping.com.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

public class ArticleActionsTest extends AppTest {

	@Before
	public void clearShares() {
		ShareAction.getShares().clear();
	}

	/** Article i of the 要闻 list as the server gives it. */
	private static NewsEntity article(int i) throws Exception {
		// The live list reply is parsed on every call, so index i follows the server's current
		// order.
		return GsonUtils.getInstance().fromJson(call("news/yw/list.shtml"), NewsListEntity.class).getList().get(i);
	}

	private static NewsDetailActivity open(NewsEntity bean) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("newsBean", bean).putExtra("type", "news").putExtra("channelid", "11");
		return start(NewsDetailActivity.class, intent);
	}

	private static void toast(final String text) {
		// Passes once the newest toast has exactly this text. An earlier toast with the same text
		// already satisfies it.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String started(Activity from) {
		// getNextStartedActivity takes the intent off the queue, so a second call sees the
		// activity started after it.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static void send(EditText edit, String text) {
		// the user taps the field (Robolectric keeps the focused view apart)
		edit.requestFocus();
		shadowOf((Activity) edit.getContext()).setCurrentFocus(edit);
		edit.setText(text);
		// Calls the field's editor-action handling directly, as a press of the keyboard's send key
		// would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	private static JSONObject result(String path, String... params) throws Exception {
		return new JSONObject(call(path, params)).getJSONObject("result");
	}

	private static ListView rows(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
	}

	private static int count(ListView list) {
		// Returns -1 while no adapter is set. Header rows are subtracted: with one header and 10
		// comments, getCount is 11 and this gives 10.
		return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount();
	}

	/** The user scrolls to the end of the list and drags it up. */
	private static void pullUp(Activity screen) {
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.listView);
		ListView list = pull.getRefreshableView();
		// Selecting the last row scrolls the list to its end, and idle lays it out before the drag
		// starts.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull(pull, -250);
	}

	private static void longPress(ListView list, int row) {
		// row counts from the first data row. With one header, row 0 is list position 1, and the
		// child view is found relative to the first visible position.
		int position = row + list.getHeaderViewsCount();
		list.getOnItemLongClickListener().onItemLongClick(list,
				list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails unless the newest dialog is the app's choice dialog, then presses its confirm
		// button.
		assertTrue(dialog instanceof MyChoiceDialog);
		dialog.findViewById(R.id.comfirm_btn).performClick();
	}

	@Test
	public void commentIsSentToServer() throws Exception {
		NewsEntity bean = article(0);
		NewsDetailActivity detail = open(bean);
		EditText comment = (EditText) detail.findViewById(R.id.comment);
		send(comment, "先看看");
		// Without a login, sending only shows the login toast and starts the login screen.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started(detail));

		logIn();
		// Toasts are reset so that the count of 1 below covers only what happens after the login.
		ShadowToast.reset();
		// A blank comment must produce no toast at all, which the count of 1 confirms. The server
		// list must not contain it either.
		send(comment, "   ");
		String text = "评论" + UUID.randomUUID();
		send(comment, text);
		toast("评论成功");
		assertEquals(1, ShadowToast.shownToastCount());
		// After a successful send the field is emptied.
		assertEquals("", comment.getText().toString());
		String list = call("api/comment_list.php", "globalid", bean.getContentID());
		assertTrue(list.contains(text));
		assertFalse(list.contains("\"content\":\"   \""));
	}

	@Test
	public void commentListPagesAndDeletesOwnOnly() throws Exception {
		final NewsEntity bean = article(1);
		Login other = logIn().getResult();
		// Eleven comments from another account plus one of ours fill more than the first page of
		// 10 rows, so the rest arrive only after a pull up.
		for (int i = 0; i < 11; i++) {
			call("api/comment.php", "session", other.getSessionid(), "globalid", bean.getContentID(), "content", "他评" + i);
		}
		Login me = logIn().getResult();
		final String mine = "我的" + UUID.randomUUID();
		call("api/comment.php", "session", me.getSessionid(), "globalid", bean.getContentID(), "content", mine);
		// The expected full count is read from the server rather than fixed, since earlier runs
		// may have left comments.
		final int total = result("api/comment_list.php", "globalid", bean.getContentID()).getInt("total");

		NewsDetailActivity detail = open(bean);
		detail.findViewById(R.id.btn_comment).performClick();
		CommentListActivity comments = next(detail, CommentListActivity.class);
		final ListView list = rows(comments);
		waitFor(() -> count(list) == 10);
		assertTrue(texts(list).contains(mine));
		pullUp(comments);
		waitFor(() -> count(list) == total);

		Dialog before = ShadowDialog.getLatestDialog();
		// Row 1 belongs to the other account. Long-pressing it must open no dialog, which shows as
		// the newest dialog staying the same object.
		longPress(list, 1);
		assertSame(before, ShadowDialog.getLatestDialog());
		// Row 0 holds our own comment, the newest one, and its long press offers a delete.
		longPress(list, 0);
		confirm();
		toast("删除成功");
		waitFor(() -> count(list) == total - 1);
		assertFalse(texts(list).contains(mine));
		// per_num 100 makes the server return enough rows to search past the first page.
		assertFalse(call("api/comment_list.php", "globalid", bean.getContentID(), "per_num", "100").contains(mine));

		// With the stored login cleared, a long press must again open no dialog.
		Preferences.storeLogin(comments, null);
		before = ShadowDialog.getLatestDialog();
		longPress(list, 0);
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void favouriteListOpenAndDelete() throws Exception {
		final NewsEntity bean = article(2);
		MainActivity main = SettingsTest.settings();
		main.findViewById(R.id.setting_my_favor_layout).performClick();
		// Before login, both the favourites row and the favour button lead to the login screen.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started(main));
		NewsDetailActivity detail = open(bean);
		detail.findViewById(R.id.btn_favor).performClick();
		assertEquals(LoginActivity.class.getName(), started(detail));

		Login me = logIn().getResult();
		// Ten favourites made directly on the server plus the one tapped below make 11, one more
		// than the first page of 10.
		for (int i = 0; i < 10; i++) {
			call("api/collect.php", "session", me.getSessionid(), "id", "f" + i, "title", "收藏" + i, "url", "a/1009.html", "type", "1");
		}
		detail.findViewById(R.id.btn_favor).performClick();
		toast("收藏成功");
		ImageView favor = (ImageView) detail.findViewById(R.id.btn_favor);
		// After a successful favourite, the button shows the favor2 drawable, and the server
		// reports status 1 for the article.
		assertEquals(R.drawable.favor2, shadowOf(favor.getDrawable()).getCreatedFromResId());
		assertEquals(1, new JSONObject(call("api/has_collect.php", "session", me.getSessionid(), "id", bean.getContentID())).getInt("status"));

		main.findViewById(R.id.setting_my_favor_layout).performClick();
		MyFavorListActivity favours = next(main, MyFavorListActivity.class);
		final ListView list = rows(favours);
		waitFor(() -> count(list) == 10);
		// The article favoured last is expected as the first row.
		assertEquals(bean.getTitle(), texts(list).get(0));
		pullUp(favours);
		waitFor(() -> count(list) == 11);

		// Position 1 must be the article favoured above, as the ID of the opened extra shows. Its
		// URL arrives with the server address in front.
		list.performItemClick(list.getChildAt(1), 1, 1);
		NewsEntity opened = (NewsEntity) shadowOf(favours).getNextStartedActivity().getSerializableExtra("newsBean");
		assertEquals(bean.getContentID(), opened.getContentID());
		assertEquals(SERVER + bean.getContentUrl(), opened.getContentUrl());

		longPress(list, 0);
		confirm();
		toast("已取消收藏");
		waitFor(() -> count(list) == 10);
		assertFalse(texts(list).contains(bean.getTitle()));
		// After the delete, the server reports status 0 for the article.
		assertEquals(0, new JSONObject(call("api/has_collect.php", "session", me.getSessionid(), "id", bean.getContentID())).getInt("status"));
	}

	@Test
	public void shareSendsArticleToPlatform() throws Exception {
		NewsEntity bean = article(0);
		NewsDetailActivity detail = open(bean);
		detail.findViewById(R.id.btn_share).performClick();
		AlertDialog panel = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The share panel offers five targets, and item 4, the fifth, must be SINA.
		assertEquals(5, panel.getListView().getAdapter().getCount());
		shadowOf(panel).clickOnItem(4);
		assertEquals(1, ShareAction.getShares().size());
		ShareAction share = ShareAction.getShares().get(0);
		// The share carries the article's title, summary and photo, and its link is the server
		// address plus the content URL.
		assertEquals(SHARE_MEDIA.SINA, share.getPlatform());
		assertEquals(bean.getTitle(), share.getTitle());
		assertEquals(bean.getSummary(), share.getText());
		assertEquals(bean.getPhoto(), share.getImage());
		assertEquals(SERVER + bean.getContentUrl(), share.getTargetUrl());
		toast("分享成功了");
	}
}
