/*
 * Registers a new account on RegisterActivity_quanguiyang with an SMS code. The code sent to the
 * phone number is read from System.out, a wrong code is refused and the right one registers. The
 * stored session is then used against the server.
 */
package com.calberia.huangshan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calberia.huangshan.AppTest;

import cn.changping.com.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsRegisterTest extends AppTest {

	@Test
	public void smsCodeRegistersAndStoresLogin() throws Exception {
		final RegisterActivity_quanguiyang reg = start(RegisterActivity_quanguiyang.class, null);
		// Builds an 11-digit number from "139" and eight digits of nanoTime; the user name takes
		// its last six digits, so 13912345678 gives sms345678.
		String tel = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
		String name = "sms" + tel.substring(5);
		((EditText) reg.findViewById(R.id.username)).setText(name);
		((EditText) reg.findViewById(R.id.email)).setText(tel);
		((EditText) reg.findViewById(R.id.password)).setText("secret1");
		((EditText) reg.findViewById(R.id.repassword)).setText("secret1");
		final TextView getCode = (TextView) reg.findViewById(R.id.code_tv);
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.out is swapped for a buffer while the code is requested, and restored in finally
		// even when waiting fails.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			getCode.performClick();
			// The capture lasts until the code button has been disabled.
			waitFor(() -> !getCode.isEnabled());
		} finally {
			System.setOut(out);
		}
		Matcher sms = Pattern.compile("SMS to " + tel + ": code (\\d{6})").matcher(log.toString("UTF-8"));
		assertTrue(log.toString("UTF-8"), sms.find());
		String code = sms.group(1);

		EditText codeEdit = (EditText) reg.findViewById(R.id.code_edit);
		// Swaps the last digit for one that surely differs: 123450 becomes 123451, and 123456
		// becomes 123450.
		codeEdit.setText(code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
		reg.findViewById(R.id.regButton).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		codeEdit.setText(code);
		final ByteArrayOutputStream sent = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sent, true, "UTF-8"));
		try {
			reg.findViewById(R.id.regButton).performClick();
			// Waits both for the activity to finish and for the register request to appear in the
			// captured output, since the check below reads that output.
			waitFor(() -> reg.isFinishing() && sent.toString("UTF-8").contains("/app/register.php"));
		} finally {
			System.setOut(out);
		}
		// the password goes in the body, not in the address
		assertTrue(sent.toString("UTF-8"), sent.toString("UTF-8").contains("POST /app/register.php"));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(reg);
		assertTrue(prefs.getBoolean("login_state", false));
		assertEquals(name, prefs.getString("username", ""));
		// Sends the saved session_id to my_collect.php; status 1 shows the server takes it as a
		// live session.
		String reply = call("api/my_collect.php", "session", prefs.getString("session_id", ""));
		assertTrue(reply, reply.contains("\"status\":\"1\""));
	}
}
