/*
 * Shows a tabbed pager of broadcast channels loaded from the server. After the activity is
 * created, a GET request tagged API_BROADCAST is sent, and its reply passes through
 * onRequestCompleteListener to handleChannelBack. Only a non-empty channel list is kept in
 * mChannels and triggers initDisplay, which creates the adapter and ties it to the indicator and
 * pager found in initViews. Tab 0 holds a NewVideoFragment1 and every other tab a
 * ListItemFragment, each given its Channel. refreshData sends the same request again.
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

public class MovieFragment1 extends Fragment implements RequestCompleteListener<BaseEntity>{

	private static final String TAG = "MovieFragment1";
	
	/**
	 * Saved in onAttach; serves as the context for requests and for creating the tab fragments.
	 */
	private Activity mActivity;
	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;
	private ChannelsAdapter mAdapter;
	private ArrayList<Channel> mChannels;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached to container here; the fragment manager inserts it.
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
		// By now onViewCreated has run, so the views the reply will bind are already found.
		getChannels();
	}
	
	private void initViews(View view) {
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
	}
	
	private void initDisplay() {
		// Pages live in the child fragment manager, so they belong to this fragment; every
		// non-empty reply swaps in a new adapter.
		mAdapter = new ChannelsAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// Binding follows setAdapter, so the indicator builds its tabs from the current channel
		// list.
		mIndicator.setViewPager(mViewPager);
		mIndicator.setCurrentItem(0);
		mIndicator.invalidate();
		// Only page selection is handled, forwarding the indicator's position to the pager.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mViewPager.setCurrentItem(position);
			}
			
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	private void getChannels() {
		// The request id API_BROADCAST travels with the reply and selects handleChannelBack in the
		// switch below.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, UrlAddress.Api.API_BROADCAST, UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}
	
	/**
	 * An indicator passed in before onViewCreated is replaced by the one from the layout; passed
	 * in later, it is the one initDisplay uses.
	 */
	public void setTabPageIndicator(TabPageIndicator tab) {
		mIndicator = tab;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}
	
	@Override
	public void onRequestCompleteListener(BaseEntity response,
			int whichRequest) {
		// A reply that arrives after the screen was left is dropped.
		if (isAdded() && response != null && response instanceof Response) {
			Response objResponse = (Response)response;
			switch (whichRequest) {
			case UrlAddress.Api.API_BROADCAST:
				handleChannelBack(objResponse);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onRequestFailListener(Throwable t, int errorNo,
			String strMsg, int whichRequest) {
	}

	/**
	 * 获取频道
	 * @param response
	 */
	private void handleChannelBack(Response response) {
		// The result is cast to a list of Channel; this request is expected to return one.
		ArrayList<Channel> channels = (ArrayList<Channel>)response.getResult();
		// An empty or missing list changes nothing, so existing tabs survive a refresh with no
		// data.
		if (channels != null && !channels.isEmpty()) {
			mChannels = channels;
			initDisplay();
		}
	}
	
	/**
	 * 刷新数据
	 */
	public void refreshData() {
		getChannels();
	}
	
	/**
	 * viewpager适配器
	 */
	private class ChannelsAdapter extends FragmentStatePagerAdapter {
		
		public ChannelsAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			// A null list means getCount reports 0, so no page is requested in that state.
			Channel entity = mChannels == null? null : mChannels.get(position);
			Fragment fragment = null;
			if (entity != null) {
				// Only the first channel is shown by NewVideoFragment1; for example, with four
				// channels, positions 1 to 3 become ListItemFragment pages.
				if (position == 0) {
					fragment = Fragment.instantiate(mActivity, NewVideoFragment1.class.getName());
					((NewVideoFragment1)fragment).setChannel(entity);
				} else {
					fragment = Fragment.instantiate(mActivity, ListItemFragment.class.getName());
					((ListItemFragment)fragment).setChannel(entity);
				}
			}
			return fragment;
		}
		
		@Override
		public int getCount() {
			return mChannels == null? 0 : mChannels.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The channel name, joined to an empty string, becomes the tab title.
			return mChannels == null? "" : "" + mChannels.get(position).getChannelName();
		}
	}
}
