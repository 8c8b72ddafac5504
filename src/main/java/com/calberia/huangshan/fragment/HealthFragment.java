/*
 * Shows the health section as a row of tabs over a pager of channel pages, with the channel list
 * fetched from the server. The indicator and pager are looked up once the view exists. When the
 * host activity is created, a GET request is sent with this fragment as the callback, and the
 * reply is routed back by its request id. Only a non-empty channel list is stored, and only then
 * is the adapter built and wired to the pager and indicator, so until that reply arrives the pager
 * has no adapter.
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
 * 健康 fragment
 */
public class HealthFragment extends Fragment implements RequestCompleteListener<BaseEntity> {
	private static final String TAG = "HealthFragment";

	private Activity mActivity;
	private TabPageIndicator mIndicator; // 标题
	private ViewPager mViewPager;
	private ChannelsAdapter mAdapter;
	/**
	 * Set only from a non-empty server reply; the adapter reads it for page count, titles and
	 * pages, and treats null as zero pages.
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
		// By this point onAttach has set mActivity and onViewCreated has found the views, so the
		// request and its reply can use both.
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
		// The child fragment manager ties the channel pages to this fragment. A new adapter is
		// made on every successful reply, so each refreshData call that returns channels rebuilds
		// all tabs.
		mAdapter = new ChannelsAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the pager on whatever position the indicator reports as selected.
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
		// The request id passed here is the one onRequestCompleteListener switches on to send the
		// reply to handleChannelBack.
		RequestUtils requestUtils = new RequestUtils(mActivity, this,
				UrlAddress.Api.API_HEALTH_CHANNEL,
				UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}

	public void setTabPageIndicator(TabPageIndicator tabPageIndicator) {
		// initViews also assigns this field from the layout, so whichever of the two runs later
		// decides which indicator initDisplay wires up.
		mIndicator = tabPageIndicator;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRequestCompleteListener(BaseEntity baseEntity, int whichRequest) {
		// Null replies and replies that are not a Response are dropped without any change to the
		// tabs.
		if (baseEntity == null || !(baseEntity instanceof Response)) return;
		Response response = (Response) baseEntity;
		switch (whichRequest) {
			case UrlAddress.Api.API_HEALTH_CHANNEL:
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
		// A null or empty list leaves the current channels and tabs untouched rather than clearing
		// them.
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
			Channel channel = mChannels == null ? null : mChannels
					.get(position);
			if (channel != null) {
				// The channel's menu flag picks the page type: true gives a video page, false
				// gives a picture and text list page; either way the channel is handed over right
				// after the fragment is instantiated.
				boolean isMenu = channel.isIsmenu();
				if (isMenu) { // 视频
					fragment = NewVideoFragment
							.instantiate(mActivity,
									NewVideoFragment.class.getName());
					((NewVideoFragment) fragment).setChannel(channel);
				} else { // 图片+文字
					fragment = ListItemFragment
							.instantiate(mActivity,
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
			// The empty-string prefix turns the channel name into a CharSequence, so a null name
			// shows as the text null.
			return mChannels == null ? "" : "" + mChannels.get(position).getChannelName();
		}

	}

	public void refreshData() {
		getChannels();
	}

}
