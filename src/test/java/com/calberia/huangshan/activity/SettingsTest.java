/*
 * Exercises the 设置 screen of MainActivity: changing the password, sending feedback, clearing the
 * image disk cache and opening the about page. settings() opens that tab through openTab, and each
 * test starts from it. Screens reached from it are obtained with next, and effects on the server
 * side are checked through call.
 */
package com.calberia.huangshan.activity;

import static com.calberia.huangshan.activity.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.calberia.huangshan.AppTest;
import com.calberia.huangshan.utils.Preferences;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.changping.com.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

public class SettingsTest extends AppTest {

	/** MainActivity showing 设置. */
	static MainActivity settings() {
		// report_tab_tv12 is the bottom tab that shows 设置.
		return openTab(R.id.report_tab_tv12);
	}

	@Test
	public void changesPasswordThenAsksToLogInAgain() throws Exception {
		MainActivity main = settings();
		main.findViewById(R.id.setting_change_password).performClick();
		// Before logging in, the button only shows a toast and starts no activity.
		assertEquals("请您登录后再修改密码！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// logIn is used only for its user name; secret1 below is that account's current password.
		String name = logIn().getResult().getUsername();
		main.findViewById(R.id.setting_change_password).performClick();
		final ChangePwdActivity change = next(main, ChangePwdActivity.class);
		type(change, R.id.old_password_edit, "nosuch");
		type(change, R.id.password_edit, "secret2");
		type(change, R.id.repassword_edit, "secret2");
		change.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong old password leaves the change screen open after the error toast.
		assertFalse(change.isFinishing());

		type(change, R.id.old_password_edit, "secret1");
		change.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> change.isFinishing());
		LoginActivity login = next(change, LoginActivity.class);
		// After a successful change the saved login is cleared and LoginActivity follows. The
		// server then accepts the new password, answering status "1".
		assertNull(Preferences.getLogin(login));
		assertEquals("1", JsonParser.parseString(call("api/login.php", "username", name, "password", "secret2"))
				.getAsJsonObject().get("status").getAsString());
	}

	@Test
	public void sendsFeedbackThenCloses() {
		MainActivity main = settings();
		main.findViewById(R.id.setting_feedback_layout).performClick();
		final FeedbackActivity feedback = next(main, FeedbackActivity.class);
		type(feedback, R.id.lxfs, "13800000009");
		feedback.findViewById(R.id.submit).performClick();
		// With only the contact field filled, submitting stops at the toast that asks for the
		// opinion text.
		assertEquals("请填写您的意见问题！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.yijian, "字太小");
		feedback.findViewById(R.id.submit).performClick();
		waitFor(() -> feedback.isFinishing());
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearsImageCacheAndOpensAbout() throws Exception {
		MainActivity main = settings();
		// Puts a three-byte entry in the loader's disk cache so the directory is known not to be
		// empty before clearing.
		ImageLoader.getInstance().getDiskCache().save("http://img.example/x.png",
				new ByteArrayInputStream(new byte[] { 1, 2, 3 }), null);
		File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
		assertTrue(dir.list().length > 0);
		main.findViewById(R.id.setting_clear_cache_layout).performClick();
		// The files are gone right after the click, while the toast only appears after the main
		// looper has run for a further second.
		assertEquals(0, dir.list().length);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("缓存已清除！", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.setting_aboutus_layout).performClick();
		AboutActivity about = next(main, AboutActivity.class);
		WebView web = (WebView) about.findViewById(R.id.news_detail_webview);
		assertEquals(SERVER + "about/index.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void clearingCacheThenLeavingWithinASecond() {
		// Builds the activity directly so the controller can pause, stop and destroy it within
		// that second.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.report_tab_tv12).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		controller.get().findViewById(R.id.setting_clear_cache_layout).performClick();
		// The activity is destroyed before the delayed step after clearing runs. The test makes no
		// assertion and passes when running the looper past that second raises nothing.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}
}
