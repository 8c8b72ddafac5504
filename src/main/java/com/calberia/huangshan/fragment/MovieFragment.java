/*
 * Shows a tabbed pager of channels fetched from the server. Once the activity is created, it sends
 * a GET request tagged API_MOVIE, and the reply returns through onRequestCompleteListener into
 * handleChannelBack. A non-empty channel list is stored in mChannels, and only then is a pager
 * adapter built and bound to the indicator, which relies on the views that initViews found
 * earlier. The first tab shows a NewVideoFragment and every later tab a ListItemFragment, each
 * handed its Channel. refreshData repeats the request, and a non-empty reply rebuilds the adapter.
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

public class MovieFragment extends Fragment implements RequestCompleteListener<BaseEntity>{

	private static final String TAG = "MovieFragment";
	
	/**
	 * Set in onAttach and used as the context for network requests and for instantiating the child
	 * tab fragments.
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
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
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
		// The request starts here, after onViewCreated has looked up the pager and indicator, so
		// the reply's initDisplay has views to bind.
		getChannels();
	}
	
	private void initViews(View view) {
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
	}
	
	private void initDisplay() {
		// A child fragment manager makes the tab pages belong to this fragment; each call builds a
		// fresh adapter, so a refresh replaces the pages instead of updating them.
		mAdapter = new ChannelsAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// The indicator is bound only after the pager has its adapter, so it sees the new channel
		// list from the first tab on.
		mIndicator.setViewPager(mViewPager);
		mIndicator.setCurrentItem(0);
		mIndicator.invalidate();
		// Selecting a tab in the indicator moves the pager to the same position; scroll callbacks
		// are left empty.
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
		// The API_MOVIE id passed here is the value the reply handler switches on to recognise
		// this request.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, UrlAddress.Api.API_MOVIE, UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}
	
	/**
	 * initViews assigns mIndicator in onViewCreated, so an indicator set before then is
	 * overwritten; one set afterwards is the one initDisplay binds.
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
			case UrlAddress.Api.API_MOVIE:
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
		// The result is cast to a list of Channel on the assumption that this request always
		// yields one.
		ArrayList<Channel> channels = (ArrayList<Channel>)response.getResult();
		// A null or empty reply leaves the earlier channels and pages in place; for example, a
		// refresh that returns no channels keeps the current tabs.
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
			// With no channel list the page is null, but getCount is 0 then, so the pager does not
			// ask for pages.
			Channel entity = mChannels == null? null : mChannels.get(position);
			Fragment fragment = null;
			if (entity != null) {
				// Position 0 gets the video page and all others the list page; with three channels
				// that is one NewVideoFragment followed by two ListItemFragments.
				if (position == 0) {
					fragment = Fragment.instantiate(mActivity, NewVideoFragment.class.getName());
					((NewVideoFragment)fragment).setChannel(entity);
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
			// Concatenating with an empty string turns the channel name into the String used as
			// the tab label.
			return mChannels == null? "" : "" + mChannels.get(position).getChannelName();
		}
	}
}
