/*
 * Loads the channels for an API_CAR_CHANNEL GET request and shows one pager tab per channel, with
 * a TabPageIndicator bound to the pager. It has the same flow as BianminFragment. onAttach stores
 * the activity, onViewCreated finds the views, and onActivityCreated sends the request with this
 * fragment as the listener. A matching Response reaches handleChannelBack, which stores a
 * non-empty list in mChannels and calls initDisplay to build the adapter over it. Failed requests
 * change nothing.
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

public class CarFragment extends Fragment implements RequestCompleteListener<BaseEntity> {
	private static final String TAG = "NewsFragment";
	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;
	/**
	 * Assigned in onAttach; it serves as the context for RequestUtils and for creating page
	 * fragments.
	 */
	private Activity mActivity;
	/**
	 * Remains null until a non-empty reply arrives; the adapter counts zero pages while it is
	 * null.
	 */
	private ArrayList<Channel> mChannels;
	private ChannelsAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity=activity;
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
		// Requesting here, after onViewCreated, means the callback finds the pager and indicator
		// already looked up.
		getChannels();
	}
	

	private void initViews(View view) {
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
	}

	private void initDisplay() {
		// A new adapter is created on each successful reply. It uses the child fragment manager,
		// so the page fragments are owned by this fragment.
		mAdapter=new ChannelsAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Passes the selected tab on to the pager; the other callbacks do nothing.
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
	
	private void getChannels(){
		RequestUtils requestUtils=new RequestUtils(mActivity, this, UrlAddress.Api.API_CAR_CHANNEL, UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Overrides the indicator from initViews. initViews overwrites a value set before
	 * onViewCreated, and initDisplay uses whatever is current.
	 */
	public void setTabPageIndicator(TabPageIndicator indicator) {
		mIndicator = indicator;

	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Anything other than a non-null Response tagged API_CAR_CHANNEL is ignored.
		if (entity != null) {
			if (entity instanceof Response) {
				Response response = (Response) entity;
				switch (whichRequest) {
				case UrlAddress.Api.API_CAR_CHANNEL:
					handleChannelBack(response);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Errors are swallowed, so the screen keeps its current tabs, or stays blank, until
	 * refreshData succeeds.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
	}

	private void handleChannelBack(Response response){
		ArrayList<Channel>channels=(ArrayList<Channel>)response.getResult();
		// A null or empty reply keeps the earlier channels. For example, refreshing to zero
		// channels still shows the previous tabs.
		if(channels==null||channels.isEmpty()){
			return;
		}else{
			mChannels=channels;
			initDisplay();
		}
	}
	
	/**
	 * Sends the channel request again; only a non-empty result rebuilds the pager.
	 */
	public void refreshData() {
		getChannels();
	}
	
	private class ChannelsAdapter extends FragmentStatePagerAdapter {

		public ChannelsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// With mChannels null, getCount returns 0, so this branch is not hit through paging.
			// isIsmenu true yields a NewVideoFragment, and false yields a ListItemFragment. Either
			// one gets its channel from setChannel after instantiate.
			Channel entity=mChannels==null?null:mChannels.get(position);
			Fragment fragment=null;
			if(entity!=null){
				boolean isMenu=entity.isIsmenu();
				if(isMenu){
					NewVideoFragment videoFragment=(NewVideoFragment) Fragment.instantiate(mActivity, NewVideoFragment.class.getName());
					videoFragment.setChannel(entity);
					fragment=videoFragment;
				}else{
					ListItemFragment  listFragment=(ListItemFragment) Fragment.instantiate(mActivity, ListItemFragment.class.getName());
					listFragment.setChannel(entity);
					fragment=listFragment;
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
			// String concatenation turns a null channel name into the text "null" as the tab
			// title.
			return mChannels == null ? "" : ""
					+ mChannels.get(position).getChannelName();
		}
	}

	

}
