/*
 * Exercises sign-in by name and password, sign-in through a WEIXIN account, registration, and
 * logging out. It checks the toasts, the login stored in Preferences, and whether the screen
 * finishes. User names end in System.nanoTime, so each run registers names that are not yet on the
 * server. The WEIXIN account set on UMShareAPI is cleared after every test, so the next test
 * starts without one.
 */
package com.calberia.huangshan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calberia.huangshan.AppTest;
import com.calberia.huangshan.utils.Preferences;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cn.changping.com.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class LoginTest extends AppTest {

	@After
	public void noAccount() {
		UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
	}

	/**
	 * Sets the field's text directly, with no focus change or key events.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void logsInWithNameAndPasswordThenLogsOut() throws Exception {
		String name = "lucy" + System.nanoTime();
		// The account is registered through a direct server call, so only the login screen is
		// under test.
		call("api/register.php", "username", name, "phone", "13800000001", "password", "pw1", "re_password", "pw1");
		final LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.accout_edit, name);
		login.findViewById(R.id.login_btn).performClick();
		// This toast is checked without waiting, so it must appear at once, before any server
		// request.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.password_edit, "wrong");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> "对不起，用户名或密码错误。".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password keeps the screen open and stores no login.
		assertFalse(login.isFinishing());
		assertNull(Preferences.getLogin(login));
		type(login, R.id.accout_edit, "");
		login.findViewById(R.id.login_btn).performClick();
		// Once the name is cleared, the name toast wins even though a password is filled in.
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

		type(login, R.id.accout_edit, name);
		type(login, R.id.password_edit, "pw1");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(name, Preferences.getLogin(login).getUsername());

		LoginActivity again = start(LoginActivity.class, null);
		// Opened again while logged in, the screen shows the stored name and offers logout.
		assertEquals(name, ((TextView) again.findViewById(R.id.login_name_tv)).getText().toString());
		again.findViewById(R.id.logout_btn).performClick();
		assertNull(Preferences.getLogin(again));
		assertEquals(View.VISIBLE, again.findViewById(R.id.unlogin_layout).getVisibility());

		logIn();
		MainActivity main = SettingsTest.settings();
		TextView row = (TextView) main.findViewById(R.id.setting_loginout);
		assertEquals("注销登录", row.getText().toString());
		// The settings row also logs out and changes its own label to 已注销.
		main.findViewById(R.id.setting_layout_loginout).performClick();
		assertNull(Preferences.getLogin(main));
		assertEquals("已注销", row.getText().toString());
	}

	@Test
	public void weixinSignsInWithTheSignInAccount() {
		final LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.weixin_img).performClick();
		// With no account set, the tap ends with the authorisation-failed toast and stores
		// nothing.
		waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Preferences.getLogin(login));

		Map<String, String> account = new HashMap<String, String>();
		account.put("openid", "wx-openid-1");
		account.put("name", "微信用户甲");
		account.put("iconurl", "http://img.example/a.png");
		// Once an account is set, its name becomes the stored login's username and the screen
		// finishes.
		UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account);
		login.findViewById(R.id.weixin_img).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals("微信用户甲", Preferences.getLogin(login).getUsername());
	}

	@Test
	public void registersThenIsLoggedIn() throws Exception {
		String name = "new" + System.nanoTime();
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.register_btn).performClick();
		final RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.account_edit, name);
		type(register, R.id.email_edit, "13800000002");
		type(register, R.id.password_edit, "pw2");
		type(register, R.id.repassword_edit, "pw3");
		register.findViewById(R.id.submit_btn).performClick();
		// Passwords that don't match are rejected, and the screen shows the mismatch toast.
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(register, R.id.repassword_edit, "pw2");
		register.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> register.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Registering also logs the new user in.
		assertEquals(name, Preferences.getLogin(register).getUsername());

		final RegisterActivity taken = start(RegisterActivity.class, null);
		type(taken, R.id.account_edit, name);
		type(taken, R.id.email_edit, "13800000003");
		type(taken, R.id.password_edit, "pw4");
		type(taken, R.id.repassword_edit, "pw4");
		taken.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> "用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// Registering the same name again keeps the screen open and shows the name-taken toast.
		assertFalse(taken.isFinishing());
	}
}
