/*
 * Loads the list of live channels once the host activity is created and shows each channel as a
 * tab with its own LiveFragment page. getChannels sends the request. A non-empty reply is stored
 * in mChannels, and then initDisplay builds a new pager adapter and binds the tab indicator to the
 * pager. The adapter reads mChannels for the page count, the titles and each page's channel, so
 * the list has to be set before the adapter is built. Failed requests change nothing, and
 * refreshData repeats the fetch, rebuilding the adapter on each non-empty reply.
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

public class LiveChannelFragment extends Fragment implements
		RequestCompleteListener<BaseEntity> {

	private static final String TAG = "LiveChannelFragment";
	private Activity mActivity;
	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;
	private ChannelsAdapter mAdapter;
	
	/**
	 * Null until the first non-empty channel reply, and replaced as a whole by later ones.
	 */
	private ArrayList<Channel> mChannels;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewpager_with_indicator, container, false);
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
		getChannels();
	}

	private void initViews(View view) {
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
	}

	private void initDisplay() {
		// The child fragment manager keeps the channel pages under this fragment. Each reload of
		// the channels puts a new adapter in place of the earlier one.
		mAdapter = new ChannelsAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		// Starts on the first channel each time the display is built.
		mIndicator.setCurrentItem(0);
		mIndicator.invalidate();
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Page changes reported through the indicator are passed to the pager so both stay
				// on the same channel.
				mViewPager.setCurrentItem(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	private void getChannels() {
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 
				UrlAddress.Api.API_LIVE_CHANNEL, UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}

	/**
	 * initViews assigns mIndicator from the layout. An indicator set before onViewCreated is
	 * therefore replaced, and one set afterwards is the one initDisplay binds.
	 */
	public void setTabPageIndicator(TabPageIndicator indicator) {
		this.mIndicator = indicator;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRequestCompleteListener(BaseEntity result, int whichRequest) {
		if (result != null && result instanceof Response) {
			Response response = (Response) result;
			switch (whichRequest) {
			case UrlAddress.Api.API_LIVE_CHANNEL:
				handleChannelBack(response);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable error, int errorNo,
			String strMsg, int whichRequest) {
		
	}

	private void handleChannelBack(Response response) {
		@SuppressWarnings("unchecked")
		ArrayList<Channel> channels = (ArrayList<Channel>)response.getResult();
		// A null or empty channel list leaves the current display as it was.
		if (channels != null && !channels.isEmpty()) {
			mChannels = channels;
			initDisplay();
		}
	}

	/**
	 * ViewPager适配器
	 */
	private class ChannelsAdapter extends FragmentStatePagerAdapter {

		public ChannelsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Channel entity = null;
			LiveFragment liveFragment = null;
			if (mChannels == null) {
				entity = null;
			} else {
				entity = mChannels.get(position);
			}
			// Each call makes a new LiveFragment. setChannel has to run here, before that page's
			// onViewCreated, because LiveFragment reads the channel's list URL there.
			if (entity != null) {
				liveFragment = (LiveFragment) Fragment.instantiate(mActivity, LiveFragment.class.getName());
				liveFragment.setChannel(entity);
			}
			return liveFragment;
		}

		@Override
		public int getCount() {
			// There are zero pages until channels arrive.
			return mChannels == null ? 0 : mChannels.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mChannels == null ? "" : (""+mChannels.get(position).getChannelName());
		}
		
	}

	public void refreshData() {
		getChannels();
	}
}
