/*
 * Fetches the vote channel list from the server and shows each channel as a tab page holding a
 * VoteFragment, with a TabPageIndicator over a ViewPager. initViews finds the indicator and pager
 * in onViewCreated, and the request goes out in onActivityCreated and again on refreshData. The
 * adapter is built only after a non-empty channel list arrives. It reads mChannels on each call,
 * so the pages always follow the list stored last.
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
 * 投票栏目父容器
 *
 */
public class VoteChannelFragment extends Fragment implements RequestCompleteListener<BaseEntity> {
	private static final String TAG = "VoteChannelFragment";
	/**
	 * Set in onAttach; it is the context for the request and for creating each VoteFragment.
	 */
	private Activity mActivity;
	
	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;
	/**
	 * Null until the first non-empty response, then replaced whole by each later one.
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
		View view=inflater.inflate(R.layout.viewpager_with_indicator, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//初始化代码
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//请求服务器数据代码
		getChannels();
	}
	
	/**
	 * 初始化控件
	 * @param view
	 */
	private void initViews(View view){
		mIndicator=(TabPageIndicator) view.findViewById(R.id.tab_indicator);
		mViewPager=(ViewPager) view.findViewById(R.id.view_pager);
	}
	
	private void initDisplay(){
		int length=mChannels.size();
		// Runs only from handleChannelBack, so every refresh makes a new adapter and new pages
		// under the child fragment manager.
		mAdapter=new ChannelsAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				// Moves the pager to whichever tab the indicator reports as selected.
				mViewPager.setCurrentItem(index);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	 * 请求后台栏目信息
	 */
	private void getChannels(){
		// The Api constant is also the id that returns as whichRequest, which the completion
		// callback switches on.
		RequestUtils requstUtils=new RequestUtils(mActivity, this, UrlAddress.Api.API_VOTE_CHANNEL, UrlAddress.RequestMethod.GET);
		requstUtils.getData();
	}
	
	/**
	 * Affects the pager only if called before initDisplay, where mIndicator gets bound to it.
	 */
	public void setTabPageIndicator(TabPageIndicator indicator){
		this.mIndicator=indicator;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void onRequestCompleteListener(BaseEntity data, int whichRequest) {
		// Anything but a non-null Response is ignored and the current pages stay.
		if(data==null||!(data instanceof Response))
			return;
		Response responseBase=(Response) data;
		switch(whichRequest){
		case UrlAddress.Api.API_VOTE_CHANNEL:
			handleChannelBack(responseBase);
			break;
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		
	}
	
	/**
	 * 处理栏目后台返回
	 * @param data
	 */
	private void handleChannelBack(Response data){
		// The result is cast to a list of Channel; null or empty returns before mChannels or the
		// pager is touched.
		ArrayList<Channel> channels=(ArrayList<Channel>) data.getResult();
		if(channels==null||channels.isEmpty())
			return;
		mChannels=channels;
		initDisplay();;
	}
	
	public void refreshData(){
		getChannels();
	}
	
	private class ChannelsAdapter extends FragmentStatePagerAdapter{

		public ChannelsAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * 动态加载页面
		 */
		@Override
		public Fragment getItem(int position) {
			// Returns null when there is no channel list or the entry at position is null;
			// otherwise a VoteFragment given the channel through setChannel.
			VoteFragment fragment=null;
			Channel channel;
			if(mChannels==null)
				channel=null;
			else
				channel=mChannels.get(position);
			if(channel!=null){
				fragment=(VoteFragment) Fragment.instantiate(mActivity,VoteFragment.class.getName());
				fragment.setChannel(channel);
			}
			return fragment;
		}

		/**
		 * 获取显示的Fragment个数
		 */
		@Override
		public int getCount() {
			// Zero until channels arrive, so the pager has no pages before then.
			return mChannels==null?0:mChannels.size();
		}
		
		/**
		 * 获取标题
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			// Empty title with no data; the "" concatenation makes a null channel name show as
			// "null".
			return mChannels==null?"":""+mChannels.get(position).getChannelName();
		}
		
	}

}
