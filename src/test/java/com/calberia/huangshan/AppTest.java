/*
 * Supports Robolectric tests against a local HTTP server. The static block starts
 * server.NewsServer and points the huangshan.server, huangshan.server2 and huangshan.appserver
 * system properties at it during class initialization, before any test runs. The helpers launch
 * activities through Robolectric controllers, follow started intents, pump the main looper until a
 * condition holds, and post form data to the server as an outside client. Others register and log
 * in a fresh user, and walk view trees to collect texts or views of a type, or send a simulated
 * drag.
 */
package com.calberia.huangshan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calberia.huangshan.activity.MainActivity;
import com.calberia.huangshan.entity.LoginEntity;
import com.calberia.huangshan.utils.Preferences;
import com.google.gson.Gson;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/** Base of the app's tests: the stand-in server on a free port, the address settings pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * The base address ends with "/", so paths such as "api/login.php" are appended directly.
	 */
	protected static final String SERVER;

	static {
		try {
			// The value returned by start(0) is used as the port; if starting throws, class
			// initialization fails for every subclass.
			SERVER = "http://127.0.0.1:" + server.NewsServer.start(0) + "/";
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// All three properties name the same address, so every server the app addresses resolves
		// to this one.
		System.setProperty("huangshan.server", SERVER);
		System.setProperty("huangshan.server2", SERVER);
		System.setProperty("huangshan.appserver", SERVER);
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) {
		// Each round idles the main looper so that posted callbacks run, then sleeps 20 ms so
		// background threads can progress; the condition is checked before the first idle.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (RuntimeException | AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup() runs create, start, postCreate, resume and visible, so the returned activity is
		// fully started and on screen.
		return controller.setup().get();
	}

	/** MainActivity after a tap on the given tab, with the chosen section shown. */
	protected static MainActivity openTab(int tabId) {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(tabId).performClick();
		// Idling runs whatever the click posted before the activity is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The next activity that the given one started, started for real. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when nothing was started or a different class was started; otherwise the captured
		// intent itself starts the activity, so its extras reach it.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + ", got " + intent);
		}
		return start(type, intent);
	}

	/** A call to the server as a plain client: the reply's text. */
	protected static String call(String path, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		// params are name, value pairs, and i + 1 < length drops a lone trailing name; only values
		// are URL-encoded, e.g. ("a", "x y", "b") gives the body a=x+y.
		for (int i = 0; i + 1 < params.length; i += 2) {
			body.append(body.length() > 0 ? "&" : "").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
		// Enabling output makes HttpURLConnection send a POST carrying the body.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads until read returns 0 or less; getInputStream throws for an HTTP error status, so
		// error replies surface as exceptions.
		for (int n; (n = in.read(b)) > 0;) {
			bytes.write(b, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	/** Registers a new user on the server and stores its login as the app does. */
	protected static LoginEntity logIn() throws Exception {
		// An 8-character random suffix keeps usernames distinct across tests that share the
		// server.
		String name = "u" + UUID.randomUUID().toString().substring(0, 8);
		call("api/register.php", "username", name, "phone", "13800000000", "password", "secret1",
				"re_password", "secret1");
		LoginEntity reply = new Gson().fromJson(call("api/login.php", "username", name, "password", "secret1"),
				LoginEntity.class);
		// Only reply.getResult() is stored; the whole reply is returned so tests can check it.
		Preferences.storeLogin(RuntimeEnvironment.getApplication(), reply.getResult());
		return reply;
	}

	/** The texts of the TextViews under a view, in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// Hidden TextViews add nothing; the walk is depth-first in child order, so texts come out
		// in layout order.
		if (view instanceof TextView && view.isShown()) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** A finger moved by dy over the view (down, moves, up). */
	public static void pull(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		// The drag starts at the view's centre, in its own coordinates, and moves in four even
		// steps; e.g. dy 200 gives moves at +50, +100, +150 and +200, then an up at +200, with
		// event times 1 ms apart.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> find(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		// The view is tested before its children, so results come in depth-first pre-order, and a
		// matching group is listed before any matching descendants.
		if (type.isInstance(v)) out.add((T) v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(find(((ViewGroup) v).getChildAt(i), type));
			}
		}
		return out;
	}
}
