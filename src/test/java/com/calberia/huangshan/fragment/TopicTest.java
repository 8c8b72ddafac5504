/*
 * Opens the topics tab of MainActivity, waits until the topic list has loaded, and checks that
 * three expected topic names are shown. It then clicks two rows. Clicking the whole row at child 1
 * starts an activity that carries that topic as a Channel under "category_more". Clicking the
 * left_layout inside child 2 opens SingleListActivity, titled with that topic, and the test waits
 * until the topic's articles appear in its list.
 */
package com.calberia.huangshan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calberia.huangshan.AppTest;
import com.calberia.huangshan.activity.MainActivity;
import com.calberia.huangshan.activity.SingleListActivity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;

import cn.changping.com.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A 1000dp-tall screen gives the list room to lay out several rows as children, which the
 * child-count wait and getChildAt(2) below depend on.
 */
@Config(qualifiers = "h1000dp")
public class TopicTest extends AppTest {

	private static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.list_view)).getRefreshableView();
	}

	@Test
	public void topicsGridShowsAndATopicOpensItsArticleList() {
		MainActivity main = openTab(R.id.report_tab_tv11);
		View topics = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		final ListView grid = list(topics);
		// Topics arrive asynchronously, so the test waits until at least three rows exist before
		// reading any text.
		waitFor(() -> grid.getChildCount() > 2);
		List<String> shown = texts(topics);
		assertTrue(shown.toString(), shown.contains("城市更新") && shown.contains("非遗传承")
				&& shown.contains("绿色出行"));

		grid.getChildAt(1).performClick();
		Channel header = (Channel) shadowOf(main).getNextStartedActivity().getSerializableExtra("category_more");
		assertEquals("城市更新", header.getChannelName());

		grid.getChildAt(2).findViewById(R.id.left_layout).performClick();
		final SingleListActivity single = next(main, SingleListActivity.class);
		assertEquals("非遗传承", ((TextView) single.findViewById(R.id.title_tv)).getText().toString());
		final View articles = single.findViewById(R.id.content);
		// The wait is for the second article, because the list fills asynchronously; the first is
		// then checked without waiting.
		waitFor(() -> texts(articles).contains("非遗传承（2）"));
		assertTrue(texts(articles).contains("非遗传承（1）"));
	}
}
