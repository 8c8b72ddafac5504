/*
 * Checks programme screens. A programme on the opening grid opens NewMovieDetailActivity with the
 * server's picture, its episodes and a summary, and an episode opens the article. The
 * report_tab_tv10 list opens NewMovieDetailActivity1 with its own episodes. The helpers reach the
 * ListView inside a PullToRefreshListView, collect the titles of NewsEntity items, and wait for
 * the episode list to get an adapter; content idles the looper so the fragment for a just-clicked
 * tab is in place.
 */
package com.calberia.huangshan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calberia.huangshan.AppTest;
import com.calberia.huangshan.activity.MainActivity;
import com.calberia.huangshan.activity.NewMovieDetailActivity;
import com.calberia.huangshan.activity.NewMovieDetailActivity1;
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;

import cn.changping.com.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// tall enough for the header and the grid row together
@Config(qualifiers = "h1000dp")
public class ProgrammeTest extends AppTest {

	private static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.list_view)).getRefreshableView();
	}

	/**
	 * Only NewsEntity items are listed and any other adapter item is skipped, so the result holds
	 * episode titles alone.
	 */
	private static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof NewsEntity) {
				out.add(((NewsEntity) item).getTitle());
			}
		}
		return out;
	}

	/** The 选集 list of a detail screen, once the server's episodes are in it. */
	private static ListView episodes(Activity detail) {
		final View pager = detail.findViewById(R.id.view_pager);
		// The episode list is part of the pager's page, so both the view and its adapter must
		// exist before the list is returned.
		waitFor(() -> pager.findViewById(R.id.list_view) != null && list(pager).getAdapter() != null);
		return list(pager);
	}

	private static View content(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
	}

	@Test
	public void programmeOpensWithEpisodesAndSummaryAndAnEpisodeOpensTheArticle() {
		final MainActivity main = start(MainActivity.class, null);
		final View grid = content(main);
		waitFor(() -> list(grid).getChildCount() > 2);
		// the first channel is the header, the others fill the grid
		List<String> shown = texts(grid);
		assertTrue(shown.toString(), shown.contains("山水之间") && shown.contains("美食之旅")
				&& shown.contains("城市记忆"));
		// Clicks the grid row view itself rather than going through the list's item click.
		list(grid).getChildAt(1).performClick();

		final NewMovieDetailActivity detail = next(main, NewMovieDetailActivity.class);
		final ListView episodes = episodes(detail);
		final ImageView picture = (ImageView) detail.findViewById(R.id.top_img);
		// the programme's picture is the server's 32 x 24 one, the bundled default 64 x 48
		waitFor(() -> picture.getDrawable().getIntrinsicWidth() == 32);
		assertEquals("[山水之间 第1集, 山水之间 第2集, 山水之间 第3集, 山水之间 第4集, 山水之间 第5集]",
				titles(episodes).toString());
		// Clicking detail_tv brings the summary into the window's texts.
		detail.findViewById(R.id.detail_tv).performClick();
		assertTrue(texts(detail.getWindow().getDecorView()).contains("山水之间节目简介。"));

		// The row at position 2 opens NewsDetailActivity with that episode as the newsBean extra,
		// whose content id 1043 is checked.
		episodes.performItemClick(episodes.getChildAt(2), 2, 2);
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1043", ((NewsEntity) open.getSerializableExtra("newsBean")).getContentID());

		main.findViewById(R.id.report_tab_tv10).performClick();
		final View radio = content(main);
		// Same flow on this tab's list: child 1 opens NewMovieDetailActivity1, whose list holds
		// five episodes starting with 早间新闻 第1集.
		waitFor(() -> list(radio).getChildCount() > 1);
		list(radio).getChildAt(1).performClick();
		NewMovieDetailActivity1 detail1 = next(main, NewMovieDetailActivity1.class);
		ListView episodes1 = episodes(detail1);
		assertEquals(5, titles(episodes1).size());
		assertEquals("早间新闻 第1集", titles(episodes1).get(0));
	}
}
