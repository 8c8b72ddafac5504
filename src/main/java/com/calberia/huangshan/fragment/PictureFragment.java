/*
 * Shows the picture channels as swipeable tabs. After the view is built, the fragment requests the
 * channel list; a non-empty reply is stored in mChannels and turned into a new pager adapter bound
 * to the tab indicator. The channel's isIsmenu flag picks each page: a NewVideoFragment when it is
 * true and a ListItemFragment otherwise, and both receive the channel through setChannel.
 * refreshData sends the same request again.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.changping.com.R;

import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.indicator.TabPageIndicator;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.net.UrlAddress;

import java.util.ArrayList;

public class PictureFragment extends Fragment implements RequestCompleteListener<BaseEntity> {
	private static final String TAG = "NewsFragment";
	/**
	 * Set in onAttach; the channel request and Fragment.instantiate both depend on it.
	 */
	private Activity mActivity;

	private ArrayList<Channel> mChannels;
	private ChannelsAdapter mAdapter;

	private ViewPager mViewPager;
	private TabPageIndicator mIndicator;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewpager_with_indicator2,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onViewCreated, so the pager and the indicator exist before the reply reaches
		// initDisplay.
		getChannels();
	}

	private void initViews(View view) {
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
	}

	/**
	 * 初始化 左右滑动菜单
	 */
	private void initDisplay() {
		// Each non-empty reply gets a fresh adapter on the child fragment manager, so the tabs
		// reflect the newest mChannels.
		mAdapter = new ChannelsAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Moves the pager to the tab the indicator reports as selected.
				mViewPager.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 获取频道
	 */
	private void getChannels() {
		RequestUtils requestUtils = new RequestUtils(this.mActivity, this,
				UrlAddress.Api.API_PICTURE_CHANNEL, UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}

	/**
	 * Replaces the indicator; a later initViews overwrites it from the layout, and initDisplay
	 * binds whatever is current when it runs.
	 */
	public void setTabPageIndicator(TabPageIndicator mIndicator) {
		this.mIndicator = mIndicator;
	}

	/**
	 * Puts nothing in outState, so the channels are requested again from onActivityCreated instead
	 * of being restored.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onRequestCompleteListener(BaseEntity baseEntity,
                                          int whichRequest) {
		// A null result or any result that is not a Response is ignored.
		if (baseEntity == null || !(baseEntity instanceof Response)) {
			return;
		}

		Response response = (Response) baseEntity;
		switch (whichRequest) {
		case UrlAddress.Api.API_PICTURE_CHANNEL:
			handleChannelBack(response);
			break;
		default:
			break;
		}
	}

	/**
	 * Failures are ignored: the current tabs stay and no retry is made.
	 */
	@Override
	public void onRequestFailListener(Throwable throwable, int errorNo,
			String strMsg, int whichRequest) {
	}

	private void handleChannelBack(Response response) {
		@SuppressWarnings("unchecked")
		ArrayList<Channel> channels = (ArrayList<Channel>) response.getResult();
		// A null or empty list returns before mChannels is touched, so earlier tabs survive a
		// refresh that brings no channels.
		if (channels == null || channels.isEmpty()) {
			return;
		}

		mChannels = channels;
		initDisplay();
	}

	private class ChannelsAdapter extends FragmentStatePagerAdapter {

		public ChannelsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A null mChannels gives a null page; getCount reports 0 in that case.
			Channel entity = (mChannels == null) ? null : mChannels
					.get(position);
			Fragment fragment = null;
			if (entity != null) {
				// This flag alone picks the page type; for example, a channel whose isIsmenu is
				// true becomes a NewVideoFragment, and any other channel becomes a
				// ListItemFragment.
				boolean isMenu = entity.isIsmenu();
				if (isMenu) {
					fragment = Fragment.instantiate(mActivity,
							NewVideoFragment.class.getName());
					((NewVideoFragment) fragment).setChannel(entity);
				} else {
					fragment = Fragment.instantiate(mActivity,
							ListItemFragment.class.getName());
					((ListItemFragment) fragment).setChannel(entity);
				}

			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Zero pages until the first non-empty channel list has been stored.
			return (mChannels == null) ? 0 : mChannels.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The empty-string concatenation converts the channel name into the tab label.
			return (mChannels == null) ? "" : ("" + mChannels.get(position)
					.getChannelName());
		}

	}

	public void refreshData() {
		// Requests the channels again; a non-empty reply replaces mChannels and rebuilds the
		// adapter.
		getChannels();
	}
}
