package com.calberia.huangshan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.calberia.huangshan.AppTest;

import cn.changping.com.R;

import org.junit.After;
import org.junit.Test;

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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// the server's picture is 64 x 96, the bundled one 90 x 160
		waitFor(() -> bg.getDrawable() != null && bg.getDrawable().getIntrinsicWidth() == 64);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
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
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).peekNextStartedActivity());
	}
}
