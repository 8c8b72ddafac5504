/*
 * Checks the live tab. Its player gets the channel stream, the list shows today's programmes, and
 * clicking a programme plays the stream, replays an earlier one over its time span, or refuses one
 * not yet started. click passes the row's position as its id too. wait1s advances the main looper
 * by one second, after which isPlaying is expected to turn true.
 */
package com.calberia.huangshan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.calberia.huangshan.AppTest;
import com.calberia.huangshan.activity.MainActivity;
import com.calberia.huangshan.entity.Jmd;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;

import cn.changping.com.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

@Config(qualifiers = "h1000dp")
public class LiveTest extends AppTest {

	private static void click(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static void wait1s() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	@Test
	public void liveStreamPlaysTodaysProgrammesListedPastReplaysFutureRefused() {
		MainActivity main = openTab(R.id.report_tab_tv13);
		View live = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		final JCVideoPlayer player = (JCVideoPlayer) live.findViewById(R.id.videoplayer);
		final ListView list = ((PullToRefreshListView) live.findViewById(R.id.list_view)).getRefreshableView();
		waitFor(() -> list.getChildCount() > 3);
		assertEquals(SERVER + "live/tv1.m3u8", player.url);
		List<String> names = new ArrayList<String>();
		// Position 0 is left out; from 1 on, each item is read as a Jmd.
		for (int i = 1; i < list.getCount(); i++) {
			names.add(((Jmd) list.getItemAtPosition(i)).getName());
		}
		assertEquals("[晨间播报, 午间新闻, 晚间新闻]", names.toString());

		// not playing yet: the player is busy
		assertFalse(player.isPlaying());
		click(list, 1);
		// While the player is still busy, a click only shows this toast; a second later playing
		// has begun.
		assertEquals("播放器繁忙，请稍后", ShadowToast.getTextOfLatestToast());
		wait1s();
		assertTrue(player.isPlaying());

		click(list, 1);
		// start is today's local midnight in epoch milliseconds. 30 * 60000 = 1800000 ms, so the
		// replay URL spans 30 minutes from start.
		long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		assertEquals(SERVER + "live/tv1.m3u8?liveid=1&time=" + start + "," + (start + 30 * 60000), player.url);
		assertFalse(player.isPlaying());
		wait1s();
		assertTrue(player.isPlaying());

		String replay = player.url;
		// The refusal of the third programme is checked only before 23:29:50 local time; later in
		// the day the step is skipped.
		if (LocalTime.now().isBefore(LocalTime.of(23, 29, 50))) {
			click(list, 3);
			assertEquals("还未开始，不能播放", ShadowToast.getTextOfLatestToast());
			assertEquals(replay, player.url);
		}
	}

	@Test
	public void liveLeftBeforeItsListArrivesPlaysNothing() {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.report_tab_tv13).performClick();
		// Runs the tab switch's fragment transaction at once, without idling the looper, so the
		// live view can be read before its list has arrived.
		main.getSupportFragmentManager().executePendingTransactions();
		View live = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		JCVideoPlayer player = (JCVideoPlayer) live.findViewById(R.id.videoplayer);
		// Switches to 新闻 straight away, before the live list is waited for.
		SectionTest.openNews(main);
		wait1s();
		// Once the second has passed, the player must still not be playing.
		assertFalse(player.isPlaying());
	}
}
