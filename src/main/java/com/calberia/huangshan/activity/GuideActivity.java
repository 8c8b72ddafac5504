/*
 * Shows a first-run guide as swipeable pages, which GuideAdapter builds on a ViewPager from the
 * drawables in mImgs.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import cn.changping.com.R;

import com.calberia.huangshan.adapter.GuideAdapter;

/**
 * 引导页: four pages; a tap on the last one (GuidePageFragment) stores the version, opens the
 * main screen and calls onFinish.
 */
public class GuideActivity extends BaseFragmentActivity {
	private int[] mImgs = new int[] { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3,
			R.drawable.guide_4 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new GuideAdapter(getSupportFragmentManager(), mImgs));
	}

	/**
	 * Public so code outside the activity can close it. It only finishes and stores nothing
	 * itself.
	 */
	public void onFinish() {
		finish();
	}
}
