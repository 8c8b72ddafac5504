/*
 * Shows a tabbed pager of sub-channels for the Channel passed in the "category_more" extra.
 * onCreate reads that channel to set the title, then fetches its list URL under request id 41.
 * When the reply holds a non-empty channel list, the list is stored in mChannels, and only then
 * are the pager adapter and tab indicator built. Each page is a ListItemFragment bound to one
 * channel.
 */
package com.calberia.huangshan.activity;

import com.calberia.huangshan.net.UrlAddress;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.changping.com.R;

import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.fragment.ListItemFragment;
import com.calberia.huangshan.libs.indicator.TabPageIndicator;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;

import java.util.ArrayList;

public class CommonTabActivity extends BaseFragmentActivity implements RequestCompleteListener<BaseEntity> {
	private static final String TAG = "CommonTabActivity";
	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;
	private TextView mTitleTv;
	private ImageView mBackImg;

	private ChannelsAdapter mAdapter;
	private Channel mChannel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_common_tab);
		init();
		getChannels();
	}

	private void init() {
		mIndicator = (TabPageIndicator)findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager)findViewById(R.id.view_pager);
		mBackImg = (ImageView)findViewById(R.id.left_img);
		mTitleTv = (TextView)findViewById(R.id.title_tv);
		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Read here because onCreate calls init before getChannels, which needs mChannel's
			// list URL.
			mChannel = (Channel)intent.getSerializableExtra("category_more");
		}

		mTitleTv.setText(mChannel.getChannelName());
	}

	/**
	 * Runs only after mChannels is filled, since the adapter's getCount and getPageTitle read it.
	 */
	private void initDisplay() {

		mAdapter = new ChannelsAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the pager on the tab the indicator reports as selected.
				mViewPager.setCurrentItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	private void getChannels() {
		// 41 is the request id echoed back to onRequestCompleteListener, so it must match the case
		// there.
		RequestUtils requestUtils = new RequestUtils(this, this, 41, UrlAddress.RequestMethod.GET);
		String listUrl = mChannel.getListUrl();
		// A path not starting with "http" is joined to UrlAddress.BASIC_URL; a full URL is used as
		// is.
		if (!listUrl.startsWith("http")) {
			listUrl = UrlAddress.BASIC_URL + listUrl;
		}

		requestUtils.setUrl(listUrl);
		requestUtils.getData();
	}

	public void setTabPageIndicator(TabPageIndicator tabPageIndicator) {
		mIndicator = tabPageIndicator;
	}

	/**
	 * Nothing is written to outState and super is not called, so this activity saves no instance
	 * state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}


	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
				case 41:
					handleChannelBack(response);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Failures are ignored, so the pager stays empty and no message is shown.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
	}

	private ArrayList<Channel> mChannels;
	private void handleChannelBack(Response response) {
		ArrayList<Channel> channels = (ArrayList<Channel>) response.getResult();
		// A null or empty list leaves the pager without an adapter.
		if (channels != null && ! channels.isEmpty()) {
			mChannels = channels;
			initDisplay();
		}
	}

	/**
	 * FragmentStatePagerAdapter drops off-screen fragments and later calls getItem again to
	 * rebuild them.
	 */
	private class ChannelsAdapter extends FragmentStatePagerAdapter {
		public ChannelsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Returns null when no channels are loaded yet.
			Channel channel = mChannels == null ? null :mChannels.get(i);
			Fragment fragment = null;
			if (channel != null) {
				fragment = Fragment.instantiate(CommonTabActivity.this, ListItemFragment.class.getName());
				((ListItemFragment)fragment).setChannel(channel);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return mChannels == null ? 0 : mChannels.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// String concatenation turns a null channel name into the text "null".
			return mChannels == null ? "" : ("" + mChannels.get(position).getChannelName());
		}
	}
}
