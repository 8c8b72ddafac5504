/*
 * Shows a picture set in a ViewPager with one full-screen ImageView per ImageBean, loaded through
 * the shared ImageLoader. A text line under the pager shows the current picture's summary, or the
 * set title when that summary is empty. The list and title come only through the two-argument
 * constructor. onAttach must run before any page is built, because pages are created with the
 * stored activity. Each page change updates the text and posts the new position and the total
 * count on the default EventBus.
 */
package com.calberia.huangshan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.changping.com.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.entity.ImageBean;
import com.calberia.huangshan.entity.ImagePosChangeEvent;
import com.calberia.huangshan.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 图集浏览: one page per picture; each page change is posted as an ImagePosChangeEvent.
 */
@SuppressLint("ValidFragment")
public class ImageDetailFragment extends Fragment implements ViewPager.OnPageChangeListener {
	private Activity mActivity;
	/**
	 * Starts empty, so getCount gives 0 and no page is built when the list passed in is null or
	 * the no-argument constructor is used.
	 */
	private List<ImageBean> mPics = new ArrayList<ImageBean>();
	private String mTitle;
	private ViewPager mViewPager;
	private TextView mSummaryTv;
	private DisplayImageOptions options;

	public ImageDetailFragment() {
	}

	/**
	 * The list is kept by reference and is not copied, so later changes to the caller's list reach
	 * the adapter.
	 */
	public ImageDetailFragment(List<ImageBean> pics, String title) {
		if (pics != null) {
			mPics = pics;
		}
		mTitle = title;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_detail, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Built before setAdapter, because instantiateItem passes these options for every page.
		// The placeholder covers loading, empty URLs and failures, and RGB_565 halves bitmap
		// memory compared with ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic).showImageOnFail(R.drawable.default_pic)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		mSummaryTv = (TextView) view.findViewById(R.id.summary_tv);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		// ViewPager does not call onPageSelected for the first page, so its text is set here, and
		// no position event is posted for page 0.
		showSummary(0);
	}

	private void showSummary(int position) {
		String text = mTitle;
		// The size check keeps an empty list from throwing: with no pictures the title is shown
		// instead.
		if (position < mPics.size() && !CommonUtils.isNull(mPics.get(position).getPicssummary())) {
			text = mPics.get(position).getPicssummary();
		}
		// A null title becomes an empty string, so the view never shows the word null.
		mSummaryTv.setText(text == null ? "" : text);
	}

	/**
	 * Prefers picbsurl, then picmsurl, and uses picssurl as the last choice even if it is also
	 * empty. For example, if only picmsurl is non-empty under CommonUtils.isNull, that URL is
	 * returned.
	 */
	private String getPicUrl(ImageBean bean) {
		if (!CommonUtils.isNull(bean.getPicbsurl())) {
			return bean.getPicbsurl();
		}
		if (!CommonUtils.isNull(bean.getPicmsurl())) {
			return bean.getPicmsurl();
		}
		return bean.getPicssurl();
	}

	private PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mPics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Uses the activity stored in onAttach, so pages can only be built while the fragment
			// is attached.
			ImageView imageView = new ImageView(mActivity);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(getPicUrl(mPics.get(position)), imageView, options);
			container.addView(imageView);
			// The ImageView itself is the page key, which is why isViewFromObject compares by
			// identity and destroyItem removes that same view.
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		showSummary(position);
		// Subscribers get the zero-based position and the count; for example, moving to the third
		// of five pictures posts (2, 5).
		EventBus.getDefault().post(new ImagePosChangeEvent(position, mPics.size()));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
