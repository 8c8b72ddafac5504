/*
 * Checks app start. SplashActivity shows the server's picture and opens MainActivity once, either
 * on its own timer or on a tap. MainActivity opens the update screen only when the server reports
 * a newer version, and asks about network settings when every network is disconnected. The server
 * version comes from the system property huangshan.server.version, which the @After method clears
 * so a value set by one test never reaches the next.
 */
package com.calberia.huangshan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.calberia.huangshan.AppTest;

import cn.changping.com.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartTest extends AppTest {

	@After
	public void sameVersion() {
		System.clearProperty("huangshan.server.version");
	}

	@Test
	public void splashShowsServerPictureThenOpensMain() {
		SplashActivity splash = start(SplashActivity.class, null);
		final ImageView bg = (ImageView) splash.findViewById(R.id.bg);
		// At 1500 ms of looper time no activity has started yet, and a further 2000 ms opens
		// MainActivity, so the automatic start falls between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// the server's picture is 64 x 96, the bundled one 90 x 160
		waitFor(() -> bg.getDrawable() != null && bg.getDrawable().getIntrinsicWidth() == 64);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void tapOnSplashOpensMainOnce() {
		SplashActivity splash = start(SplashActivity.class, null);
		final ImageView bg = (ImageView) splash.findViewById(R.id.bg);
		// A tap opens MainActivity at once. Running the same 3500 ms afterwards starts nothing
		// more, so the timer does not open it a second time.
		bg.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		waitFor(() -> bg.getDrawable() != null && bg.getDrawable().getIntrinsicWidth() == 64);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}

	@Test
	public void newerServerVersionOpensUpdateScreen() {
		System.setProperty("huangshan.server.version", "2.0");
		final MainActivity main = start(MainActivity.class, null);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent update = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdateEditionActivity.class.getName(), update.getComponent().getClassName());
		assertEquals(SERVER + "version/huangshan.apk", update.getStringExtra("update_url"));
	}

	@Test
	public void sameServerVersionStaysOnMain() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		// A real one-second pause followed by a looper idle gives background work, and the results
		// it posts, time to run before the check that nothing was started.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).peekNextStartedActivity());
	}

	@Test
	public void withoutNetworkAsksForSettings() {
		// Every network the connectivity service reports is set to disconnected before the
		// activity starts.
		for (NetworkInfo network : ((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		MainActivity main = start(MainActivity.class, null);
		AlertDialog dialog = null;
		// Keeps the last shown dialog that is not a ProgressDialog, since a progress dialog can be
		// among those shown.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (!(shown instanceof ProgressDialog)) dialog = (AlertDialog) shown;
		}
		assertEquals("是否对网络进行设置?", shadowOf(dialog).getMessage());
		// Pressing the negative button finishes the activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
