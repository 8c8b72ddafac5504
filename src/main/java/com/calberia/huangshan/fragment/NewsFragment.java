/*
 * Shows news as swipeable channel tabs: once the views exist it requests the channel list, and
 * only a non-empty reply builds the pager adapter and binds the tab indicator to the pager. Each
 * tab's page is a child fragment chosen per channel, either a video page or a list page. The
 * activity stored in onAttach is the context for the request and for the child pages. refreshData
 * sends the request again and rebuilds the adapter when the reply succeeds.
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

public class NewsFragment extends Fragment implements RequestCompleteListener<BaseEntity> {

	private static final String TAG = "NewsFragment";
	/**
	 * Stored in onAttach and used as the context for the channel request and for instantiating
	 * child pages.
	 */
	private Activity mActivity;

	private ChannelsAdapter mAdapter;

	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;
	/**
	 * Channel list behind the adapter; stays null until the first non-empty reply, so the adapter
	 * reports 0 pages before that.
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
		// Runs after onViewCreated, so the pager and indicator are already found before any reply
		// can reach initDisplay.
		getChannels();
	}

	private void initViews(View view) {
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
	}

	/**
	 * Called on each non-empty channel reply: a new adapter over the child fragment manager
	 * replaces the old one, and the indicator is bound again so its tabs match the new count and
	 * titles.
	 */
	private void initDisplay() {
		mAdapter = new ChannelsAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		// The indicator hands the pager's page changes to this listener; a selected page is set
		// again as the current item, and scroll events are ignored.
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
		RequestUtils requestUtils = new RequestUtils(mActivity, this,
				UrlAddress.Api.API_NEWS_CHANNEL, UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}

	/**
	 * Replaces the indicator found in the layout; it has to be set before a reply arrives, because
	 * initDisplay binds whichever indicator is stored at that time.
	 */
	public void setTabPageIndicator(TabPageIndicator indicator) {
		mIndicator = indicator;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// do nothing
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Only Response replies to the channel request are handled; null replies, other types and
		// other request codes are dropped, and failures are ignored, so the pager stays as it was.
		if (entity != null) {
			if (entity instanceof Response) {
				Response response = (Response) entity;
				switch (whichRequest) {
				case UrlAddress.Api.API_NEWS_CHANNEL:
					handleChannelBack(response);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int erroNo, String strMsg,
			int whichRequest) {

	}

	private void handleChannelBack(Response response) {
		ArrayList<Channel> channels = (ArrayList<Channel>) response.getResult();

		// A null or empty channel list keeps the current pages instead of clearing them.
		if (channels != null && !channels.isEmpty()) {
			mChannels = channels;
			initDisplay();
		}
	}

	public void refreshData() {
		getChannels();
	}

	private class ChannelsAdapter extends FragmentStatePagerAdapter {

		public ChannelsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// isIsmenu picks the page type, true giving a NewVideoFragment and false a
			// ListItemFragment; either one gets its channel right after instantiate, before it is
			// attached.
			Channel entity = mChannels == null ? null : mChannels.get(position);
			if (entity != null) {
				boolean isMenu = entity.isIsmenu();
				if (isMenu) {
					fragment = Fragment.instantiate(
							mActivity, NewVideoFragment.class.getName());
					NewVideoFragment videoFragment = (NewVideoFragment) fragment;
					videoFragment.setChannel(entity);
				} else {
					fragment = Fragment.instantiate(
							mActivity, ListItemFragment.class.getName());
					ListItemFragment listItemFragment = (ListItemFragment) fragment;
					listItemFragment.setChannel(entity);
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
			// The channel name is turned into a String by appending an empty string; the title is
			// empty while no channels are loaded.
			return mChannels == null ? "" : mChannels.get(position)
					.getChannelName()
					+ "";
		}

	}
}
