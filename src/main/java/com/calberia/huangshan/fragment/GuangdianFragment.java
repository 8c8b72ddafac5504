/*
 * Shows a tabbed pager of broadcasting channels fetched from the network. onAttach keeps the
 * activity, onViewCreated finds the tab indicator and pager, and onActivityCreated sends a GET
 * request that reports back to this fragment. A completed channel request with a non-empty list is
 * stored, then initDisplay attaches a new adapter and binds the indicator. refreshData runs the
 * same request again and rebuilds the pages if the result is non-empty.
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

public class GuangdianFragment extends Fragment implements
		RequestCompleteListener<BaseEntity> {
	private static final String TAG = "NewsFragment";
	/**
	 * Set in onAttach and used as the context for the request and for instantiating pages.
	 */
	private Activity mActivity;
	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;
	private ChannelsAdapter mAdapter;
	/**
	 * Null until a non-empty response is stored, and the adapter reports zero pages while it is
	 * null. Each later non-empty response replaces it.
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
		getChannels();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	private void initViews(View view) {
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
	}

	private void initDisplay() {
		// The child fragment manager holds the nested page fragments. A new adapter on every
		// successful response replaces all existing pages.
		mAdapter = new ChannelsAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		// A tab selection moves the pager to the same position. The scroll callbacks do nothing.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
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

	// request id 48 loads the broadcasting channel list
	private void getChannels() {
		RequestUtils requestUtils = new RequestUtils(mActivity, this, UrlAddress.Api.API_GUANGDIAN_CHANNEL, UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}
	/**
	 * The given indicator is the one initDisplay binds, unless initViews runs afterwards and
	 * replaces it.
	 */
	public void setTabPageIndicator(TabPageIndicator otherIndicator) {
		mIndicator = otherIndicator;
	}
	private class ChannelsAdapter extends FragmentStatePagerAdapter {
		public ChannelsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(final int position) {
			Fragment fragment = null;
			// The channel's isIsmenu flag decides the page: true gives a NewVideoFragment, false a
			// ListItemFragment. Both receive the channel through setChannel.
			Channel entity = mChannels == null ? null : mChannels.get(position);
			if (entity != null) {
				boolean isMenu = entity.isIsmenu();
				if (isMenu) {
					fragment = Fragment.instantiate(mActivity, NewVideoFragment.class.getName());
					((NewVideoFragment) fragment).setChannel(entity);
				} else {
					fragment = Fragment.instantiate(mActivity, ListItemFragment.class.getName());
					((ListItemFragment) fragment).setChannel(entity);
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
			// A null channel name becomes the text "null" through the "" concatenation.
			return mChannels == null ? "" : "" + mChannels.get(position).getChannelName();
		}

	}

	@Override
	public void onRequestCompleteListener(BaseEntity object, int whichRequest) {
		// Responses are handled without checking isAdded. Only the broadcasting channel id is
		// acted on, and every other id goes to the empty default branch.
		if (object != null && object instanceof Response) {
			Response response = (Response) object;
			switch (whichRequest) {
			case UrlAddress.Api.API_GUANGDIAN_CHANNEL:
				handleChannelBack(response);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {

	}

	private void handleChannelBack(Response response) {
		// Unchecked cast of the result to a channel list. A null or empty list leaves the current
		// pages as they are.
		ArrayList<Channel> channels = (ArrayList<Channel>) response.getResult();
		if (channels != null && !channels.isEmpty()) {
			mChannels = channels;
			initDisplay();
		}
	}

	public void refreshData() {
		getChannels();
	}
}
