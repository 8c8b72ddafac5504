/*
 * Fetches the travel channel list from the server and shows each channel as a tab page in a
 * ViewPager, with a TabPageIndicator for the tabs. initViews finds the indicator and pager in
 * onViewCreated, and the request goes out in onActivityCreated and again on refreshData. The pager
 * adapter is built only when the completion callback gets a non-empty channel list. The adapter
 * reads the shared mChannels field on every call, so its page count, titles and pages follow the
 * list stored last.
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

public class TravelFragment extends Fragment implements RequestCompleteListener<BaseEntity>{
	private static final String TAG = "NewsFragment";
	/**
	 * Set in onAttach; used as the context for the request and for instantiating each child page.
	 */
	private Activity mActivity;
	
	private TabPageIndicator mIndicator;//指示器控件
	private ViewPager mViewPager;//viewpager控件
	/**
	 * Null until the first non-empty response; each later non-empty response replaces it whole.
	 */
	private ArrayList<Channel> mChannels;//数据源
	private ChannelsAdapter mAdapter;//适配器

	/**
	 * fragment附加到Activity上时，首先调用此方法，一般在这里记录Activity的实例对象
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity=activity;
	}

	/**
	 * 创建Fragment时调用此方法
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.viewpager_with_indicator2, container, false);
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
		// Runs after onViewCreated, so the indicator and pager that initDisplay uses are already
		// found when the response arrives.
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
		// Called only from handleChannelBack, so a refresh builds a new adapter and new pages; the
		// child fragment manager ties the pages to this fragment.
		mAdapter=new ChannelsAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// Bound after setAdapter, when the pager already has its pages.
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				// Moves the pager to the tab the indicator reports as selected.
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
		// The Api constant doubles as the request id that comes back as whichRequest in the
		// callbacks.
		RequestUtils requstUtils=new RequestUtils(mActivity, this, UrlAddress.Api.API_TRAVEL_CHANNEL, UrlAddress.RequestMethod.GET);
		requstUtils.getData();
	}
	
	/**
	 * Has effect on the pager only if called before initDisplay, since that is where mIndicator is
	 * bound to the pager.
	 */
	public void setTabPageIndicator(TabPageIndicator indicator){
		this.mIndicator=indicator;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}
	
	@Override
	public void onRequestCompleteListener(BaseEntity data, int whichRequest) {
		// Anything but a non-null Response is dropped, so the pager keeps whatever it showed
		// before.
		if(data==null||!(data instanceof Response))
			return;
		Response responseBase=(Response) data;
		switch(whichRequest){
		case UrlAddress.Api.API_TRAVEL_CHANNEL:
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
		// The result is cast to a list of Channel for this request; a null or empty list returns
		// early and keeps the current pages.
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
			// Returns null when mChannels is null or its entry at position is null; position stays
			// below getCount, the list size.
			Fragment fragment=null;
			Channel channel;
			if(mChannels==null)
				channel=null;
			else
				channel=mChannels.get(position);
			if(channel==null)
				return fragment;
			// Example: a channel whose isIsmenu is true opens as a NewVideoFragment, false as a
			// ListItemFragment; both get the channel through setChannel.
			boolean isMenu=channel.isIsmenu();
			if(isMenu){
				NewVideoFragment videoFragment=(NewVideoFragment) Fragment.instantiate(mActivity,NewVideoFragment.class.getName());
				videoFragment.setChannel(channel);
				fragment=videoFragment;
			}
			else{
				ListItemFragment listItemFragment=(ListItemFragment) Fragment.instantiate(mActivity,ListItemFragment.class.getName());
				listItemFragment.setChannel(channel);
				fragment=listItemFragment;
			}
			return fragment;
		}

		/**
		 * 获取显示的Fragment个数
		 */
		@Override
		public int getCount() {
			// Zero before the first response, so the pager has no pages until then.
			return mChannels==null?0:mChannels.size();
		}
		
		/**
		 * 获取标题
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			// Empty title while there is no data; concatenating with "" turns a null channel name
			// into the text "null".
			return mChannels==null?"":""+mChannels.get(position).getChannelName();
		}
		
	}

}
