/*
 * Shows the life section as tabs over a pager of channel pages, built from a channel list
 * requested from the server. Views are found in onViewCreated. The request is sent in
 * onActivityCreated, and the callback matches the reply by its request id. A non-empty list
 * becomes mChannels and triggers creation of the adapter, which decides per channel whether a page
 * is a video fragment or a picture and text list fragment. The tab titles come from the channel
 * names.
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

/**
 * 生活 fragment
 */
public class LifeFragment extends Fragment implements RequestCompleteListener<BaseEntity> {
	private static final String TAG = "NewsFragment";

	private Activity mActivity;
	private TabPageIndicator mIndicator; // 标题
	private ViewPager mViewPager;
	private ChannelsAdapter mAdapter;
	/**
	 * Null until a non-empty reply arrives; every adapter method guards on null, so an adapter
	 * with no data reports zero pages.
	 */
	private ArrayList<Channel> mChannels;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewpager_with_indicator2, container, false);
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
		// Sent only after attach and view creation, so mActivity and the views are in place before
		// the request starts.
		getChannels();
	}

	private void initViews(View view) {
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
	}

	/**
	 * 设置显示
	 */
	private void initDisplay() {
		// Uses the child fragment manager so the channel pages belong to this fragment; a fresh
		// adapter replaces the old one on each successful channel reply.
		mAdapter = new ChannelsAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Moves the pager to the position the indicator reports as selected.
				mViewPager.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 获取频道数据
	 */
	private void getChannels() {
		// The life channel request id travels with the request and comes back in whichRequest,
		// which is how the reply reaches handleChannelBack.
		RequestUtils requestUtils = new RequestUtils(mActivity, this,
				UrlAddress.Api.API_LIFE_CHANNEL, UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}

	public void setTabPageIndicator(TabPageIndicator tabPageIndicator) {
		// The same field is also set from the layout in initViews; the later assignment wins.
		mIndicator = tabPageIndicator;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRequestCompleteListener(BaseEntity baseEntity, int whichRequest) {
		// Anything other than a non-null Response is ignored.
		if (baseEntity == null || !(baseEntity instanceof Response)) return;
		Response response = (Response) baseEntity;
		switch (whichRequest) {
			case UrlAddress.Api.API_LIFE_CHANNEL:
				handleChannelBack(response);
				break;
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo,
			String strMsg, int whichRequest) {
	}

	private void handleChannelBack(Response response) {
		@SuppressWarnings("unchecked")
		ArrayList<Channel> list = (ArrayList<Channel>) response.getResult();
		// An empty or missing list keeps whatever tabs are already shown.
		if (list == null || list.isEmpty()) return;
		mChannels = list;
		initDisplay();
	}

	private class ChannelsAdapter extends FragmentStatePagerAdapter {

		public ChannelsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Channel channel = mChannels == null ? null : mChannels.get(position);
			if (channel != null) {
				// True selects a video page and false a picture and text list page; setChannel is
				// called before the pager attaches the fragment.
				boolean isMenu = channel.isIsmenu();
				if (isMenu) { // 视频
					fragment = NewVideoFragment.instantiate(mActivity,
							NewVideoFragment.class.getName());
					((NewVideoFragment) fragment).setChannel(channel);
				} else { // 图片+文字
					fragment = ListItemFragment.instantiate(mActivity,
							ListItemFragment.class.getName());
					((ListItemFragment) fragment).setChannel(channel);
				}
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return mChannels == null ? 0 : mChannels.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// String concatenation makes a null channel name appear as null in the tab.
			return mChannels == null ? "" : "" + mChannels.get(position).getChannelName();
		}

	}

	public void refreshData() {
		getChannels();
	}

}
