/*
 * Loads a list of channels from a remote request and shows one pager page per channel, with a tab
 * indicator above the pager. onAttach keeps the activity, onViewCreated finds the pager and
 * indicator, and onActivityCreated starts the request. When the request completes,
 * handleChannelBack stores a non-empty list in mChannels and calls initDisplay, which builds a new
 * adapter and binds the indicator. The adapter then reads mChannels for page count, titles and
 * pages. Each page is a NewVideoFragment or a ListItemFragment, chosen by the channel's isIsmenu
 * flag. refreshData repeats the request, and failed requests change nothing.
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

public class ChangpingFragment extends Fragment implements RequestCompleteListener<BaseEntity>{
	
	private static final String TAG = "ChangpingFragment";
	
	/**
	 * Set in onAttach. It is the context given to RequestUtils and to Fragment.instantiate when
	 * pages are built.
	 */
	private Activity mActivity;
	
	private ViewPager mViewPager;
	private ChannelsAdapter mAdapter;
	private TabPageIndicator mIndicator;

	/**
	 * Stays null until the first non-empty response. Each later success replaces it as a whole,
	 * and the adapter reads from whatever it holds at the time.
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
		// The request starts here, after onViewCreated has run initViews, so the pager and
		// indicator exist by the time handleChannelBack calls initDisplay.
		getChannels();
	}

	private void initViews(View view) {
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
	}

	private void initDisplay(){
		// The child fragment manager is used because the pages are nested inside this fragment. A
		// new adapter is built on every successful response, so a refresh replaces the old pages
		// instead of updating them.
		mAdapter = new ChannelsAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		
		// The listener is registered on the indicator and pushes each selected position to the
		// pager. The two scroll callbacks are left empty.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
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
	
	private void getChannels() {
		// This fragment is the listener. onRequestCompleteListener only acts when whichRequest
		// equals API_CHANGPING_CHANNEL, which is the id passed here.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, UrlAddress.Api.API_CHANGPING_CHANNEL, UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}

	/**
	 * An indicator supplied through this setter before the view exists is overwritten by
	 * initViews. initDisplay binds whichever indicator the field holds when the response arrives.
	 */
	public void setTabPageIndicator(TabPageIndicator indicator) {
		this.mIndicator = indicator;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	private class ChannelsAdapter extends FragmentStatePagerAdapter {
		
		public ChannelsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A position maps straight to an index in mChannels. When mChannels is null, getCount
			// reports 0.
			Channel channel = mChannels == null ? null : mChannels.get(position);
			Fragment categoryFragment = null;
			if(channel != null){
				// A true flag gives a NewVideoFragment and a false flag gives a ListItemFragment.
				// In both cases the Channel is handed over with setChannel on the new instance,
				// not through arguments.
				boolean ismenu = channel.isIsmenu();
				if(ismenu){
					categoryFragment = Fragment.instantiate(mActivity, NewVideoFragment.class.getName());
					((NewVideoFragment) categoryFragment).setChannel(channel);
				}else{
					categoryFragment = Fragment.instantiate(mActivity, ListItemFragment.class.getName());
					((ListItemFragment) categoryFragment).setChannel(channel);
				}
			}
			return categoryFragment;
		}

		@Override
		public int getCount() {
			return mChannels == null ? 0 : mChannels.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Java string concatenation turns a null channel name into the text "null" on the tab.
			return mChannels == null ? "" : ""+ mChannels.get(position).getChannelName();
		}

	}

	@Override
	public void onRequestCompleteListener(BaseEntity baseEntity, int whichRequest) {
		// A null result, or any entity that is not a Response, is ignored.
		if(baseEntity != null && baseEntity instanceof Response){
			Response response = (Response) baseEntity;
			switch (whichRequest) {
			case UrlAddress.Api.API_CHANGPING_CHANNEL:
				handleChannelBack(response);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Failures are not handled, so the pager keeps its previous pages, or stays empty if there
	 * were none.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		
	}

	private void handleChannelBack(Response response) {
		// The cast checks only that the result is an ArrayList. A wrong element type shows up
		// later, when the adapter uses an element.
		@SuppressWarnings("unchecked")
		ArrayList<Channel> channels = (ArrayList<Channel>) response.getResult();
		// A null or empty list leaves mChannels and the current pages unchanged.
		if(channels != null && !channels.isEmpty()){
			mChannels = channels;
			initDisplay();
		}
	}
	
	/**
	 * Repeats the channel request. On success, the pager gets a fresh adapter through
	 * handleChannelBack.
	 */
	public void refreshData(){
		getChannels();
	}
	
}
