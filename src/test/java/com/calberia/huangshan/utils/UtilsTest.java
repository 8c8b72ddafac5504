/*
 * Checks CommonUtils' text and date helpers, and the login kept by Preferences, against the
 * Robolectric application context.
 */
package com.calberia.huangshan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.calberia.huangshan.AppTest;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.LoginEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;

public class UtilsTest extends AppTest {

	@Test
	public void isNullAndIsJsonFormat() {
		// isNull treats null, empty and blank text as null, and also "null" in any case after
		// trimming; " 0 " is not null.
		for (String s : new String[] { null, "", "  ", "null", " NULL " }) {
			assertTrue(s, CommonUtils.isNull(s));
		}
		assertFalse(CommonUtils.isNull(" 0 "));
		// Only an object or an array counts as JSON, with surrounding whitespace allowed. Bare
		// strings and numbers, trailing text and truncated text all fail.
		assertTrue(CommonUtils.isJsonFormat("{\"a\":[1]}"));
		assertTrue(CommonUtils.isJsonFormat(" [] "));
		for (String s : new String[] { null, "", "\"text\"", "12", "not found", "{\"a\":1}x", "{\"a\":" }) {
			assertFalse(s, CommonUtils.isJsonFormat(s));
		}
	}

	@Test
	public void liveDatesKeepTodayAndCompareAsText() throws Exception {
		// NewLiveFragment keeps a programme when convertLiveTime(start) equals getCurrentDate()
		String now = CommonUtils.getCurrentDateTime();
		assertTrue(now.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(CommonUtils.getCurrentDate(), CommonUtils.convertLiveTime(now));
		// Only the date part of a full date-time is kept; text with no time part, or null, gives
		// "".
		assertEquals("2024-05-20", CommonUtils.convertLiveTime("2024-05-20 23:59:59"));
		assertEquals("", CommonUtils.convertLiveTime("2024-05-20"));
		assertEquals("", CommonUtils.convertLiveTime(null));
		// Timestamps in this fixed-width format compare as text in time order, so midnight today
		// sorts before now.
		assertTrue((CommonUtils.getCurrentDate() + " 00:00:00").compareTo(now) <= 0);
		// One hour apart gives 3,600,000 ms.
		assertEquals(3600000L, CommonUtils.stringToLong("2024-05-20 10:00:00", "yyyy-MM-dd HH:mm:ss")
				- CommonUtils.stringToLong("2024-05-20 09:00:00", "yyyy-MM-dd HH:mm:ss"));
		try {
			CommonUtils.stringToLong("10:00", "yyyy-MM-dd HH:mm:ss");
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void storedLoginGivesSessionAndLogOutClearsIt() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric gives each test a fresh application, so the test starts with no login
		// stored.
		assertFalse(Preferences.isLogin(context));
		assertEquals("", Preferences.getSession(context));
		assertEquals("", Preferences.getUid(context));
		Login login = new Gson().fromJson("{\"status\":\"1\",\"result\":{\"id\":\"7\",\"sessionid\":\"abc\","
				+ "\"username\":\"li\"}}", LoginEntity.class).getResult();
		Preferences.storeLogin(context, login);
		assertTrue(Preferences.isLogin(context));
		assertEquals("abc", Preferences.getSession(context));
		assertEquals("7", Preferences.getUid(context));
		assertEquals("li", Preferences.getLogin(context).getUsername());
		// Storing null logs out: the login becomes null and the session reads as "" again.
		Preferences.storeLogin(context, null);
		assertFalse(Preferences.isLogin(context));
		assertNull(Preferences.getLogin(context));
		assertEquals("", Preferences.getSession(context));
	}
}
