/*
 * Shows the photo channels as swipeable tabs. Once attached and its view is built, the fragment
 * requests the channel list. A non-empty reply is stored in mChannels and turned into a pager
 * adapter with one PhotoFragment per channel, and the tab indicator is bound to the pager.
 * mChannels is the only data shared between the response handler and the adapter, and refreshData
 * repeats the request, which installs a new adapter.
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

public class PhotoChannelFragment extends Fragment implements RequestCompleteListener<BaseEntity> {
	private static final String TAG = "PhotoChannelFragment";
	/**
	 * Set in onAttach and used by the channel request and by Fragment.instantiate, so the fragment
	 * must be attached before either runs.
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
		View view = inflater.inflate(R.layout.viewpager_with_indicator,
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

		// Runs after onViewCreated, so mViewPager and mIndicator are already found when the reply
		// reaches initDisplay.
		getChannels();
	}

	/**
	 * Writes nothing to outState, so no channel list is saved; onActivityCreated fetches it again.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	private void initViews(View view) {
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
	}

	/**
	 * 初始化 滑动布局
	 */
	private void initDisplay() {
		// A new adapter is built on the child fragment manager for each non-empty reply, so the
		// pages come from the latest mChannels.
		mAdapter = new ChannelsAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Forwards a tab selection to the pager so the shown page follows the selected
				// tab.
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

	private void getChannels() {
		RequestUtils requestUtils = new RequestUtils(this.mActivity, this,
				UrlAddress.Api.API_PHOTO_CHANNEL, UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}

	/**
	 * Replaces the indicator; initViews overwrites it from the layout when the view is created,
	 * and initDisplay binds whichever one is current at that time.
	 */
	public void setTabPageIndicator(TabPageIndicator mIndicator) {
		this.mIndicator = mIndicator;
	}

	@Override
	public void onRequestCompleteListener(BaseEntity baseEntity,
			int whichRequest) {
		// A null result or any result that is not a Response is dropped, leaving the pager as it
		// was.
		if (baseEntity == null || !(baseEntity instanceof Response)) {
			return;
		}

		Response response = (Response) baseEntity;
		switch (whichRequest) {
		case UrlAddress.Api.API_PHOTO_CHANNEL:
			handleChannelBack(response);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailListener(Throwable throwable, int errorNo,
			String strMsg, int whichRequest) {
	}

	/**
	 * A missing or empty list returns early, so mChannels and the pager keep their previous
	 * contents; for example, a refresh that returns zero channels leaves the old tabs in place.
	 */
	private void handleChannelBack(Response response) {
		@SuppressWarnings("unchecked")
		ArrayList<Channel> channels = (ArrayList<Channel>) response.getResult();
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
			// A null mChannels gives a null page; getCount returns 0 in that same case.
			Channel entity = (mChannels == null) ? null : mChannels
					.get(position);
			Fragment fragment = null;
			if (entity != null) {
				// Each page is a PhotoFragment given its Channel through setChannel before it is
				// returned; PhotoFragment reads that channel when its view is created.
				fragment = Fragment.instantiate(mActivity,
						PhotoFragment.class.getName());
				((PhotoFragment) fragment).setChannel(entity);

			}
			return fragment;
		}

		@Override
		public int getCount() {
			return (mChannels == null) ? 0 : mChannels.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Concatenating with an empty string turns the channel name into the tab label.
			return (mChannels == null) ? "" : ("" + mChannels.get(position)
					.getChannelName());
		}

	}

	public void refreshData() {
		// Sends the channel request again; a non-empty reply replaces mChannels and installs a new
		// adapter.
		getChannels();
	}
}
