/*
 * Launches the splash screen under Robolectric, follows it to the main screen once all startup
 * dialogs are closed, prints the title, the visible texts of the content area and the bottom-bar
 * texts, then draws the whole window into a PNG file. The main looper is driven by hand
 * throughout. The first wait idles it in 100 ms steps until the splash has started an activity.
 * Twenty more rounds then let pending posts settle before anything is read. onScreen is a
 * recursive walk that gathers text only from views that are actually visible in the window.
 */
package com.calberia.huangshan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calberia.huangshan.activity.MainActivity;
import com.calberia.huangshan.activity.SplashActivity;

import cn.changping.com.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's start on this host: splash, then the main screen, printed and drawn to main-screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		final SplashActivity splash = start(SplashActivity.class, null);
		// Each check of the condition advances the main looper by 100 ms, so the splash's delayed
		// posts can fire. The wait ends once the splash has queued its next activity.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		MainActivity main = next(splash, MainActivity.class);
		// Goes on only when every dialog shown so far is dismissed, so none covers the screen that
		// is read and drawn below.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// Each round sleeps 50 ms of real time so work on other threads can post its results, then
		// idle runs whatever reached the main looper.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		TextView title = (TextView) main.findViewById(R.id.title_tv);
		// When the title text isn't shown, the centre image's content description is printed
		// instead, marked as the logo.
		System.out.println("title: " + (title.isShown() ? title.getText()
				: main.findViewById(R.id.center_img).getContentDescription() + " (logo)"));
		List<String> list = new ArrayList<String>();
		onScreen(main.findViewById(R.id.content), list);
		System.out.println("list: " + list);
		System.out.println("tabs: " + texts(main.findViewById(R.id.bottom_bar)));

		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; with native graphics mode the draw
		// below produces real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The file goes to the directory in the build.dir system property, or to target when that
		// property is unset.
		File file = new File(System.getProperty("build.dir", "target"), "main-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file);
	}

	private static void onScreen(View view, List<String> out) {
		// A hidden view, or one with no part inside the window, is dropped together with its whole
		// subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// TextView subclasses such as buttons and edit fields count as leaves, and anything under
		// them is not visited.
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				onScreen(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
