/*
 * Shows a pull-to-refresh list of broadcast channels, with the first entry also shown in a header
 * that opens NewMovieDetailActivity when tapped. onViewCreated finds the list, inflates the header
 * and builds the image options, and onActivityCreated sends the broadcast channel request. A pull
 * from the start or refreshData sets mPage to 1 and requests again. The completion callback
 * rebuilds the header and the adapter only while mPage is 1, then increments mPage. mTopList feeds
 * both the header and the adapter and is cleared and refilled on each first-page response.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.changping.com.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.NewMovieDetailActivity;
import com.calberia.huangshan.adapter.MovieListAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.net.UrlAddress;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;

public class VideoFragment1 extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>, RequestCompleteListener<BaseEntity>, View.OnClickListener{
	private static final String TAG = "LiveFragment";
	/**
	 * Set in onAttach; it is the context for the request, the header inflater, the adapter and the
	 * detail intent.
	 */
	private Activity mActivity;
	private MovieListAdapter mAdapter;
	private PullToRefreshListView mListView;
	
	/*header控件*/
	private ImageLoader mImageLoader=ImageLoader.getInstance();
	private View mHeaderView;
	private TextView mTimeTv;
	private TextView mTitleTv;
	private TextView mSummaryTv;
	private ImageView mTopImg;
	/**
	 * Set to 1 before a full reload and increased after each non-null response; a response changes
	 * the list only while this is 1.
	 */
	private int mPage=1;
	/**
	 * Created with the fragment and only cleared and refilled afterwards, so it is never null.
	 */
	private ArrayList<Channel> mTopList=new ArrayList<Channel>();
	private DisplayImageOptions mOptions;
	private LayoutInflater mInflater;
	private String mPrefix;
	private String mChannelId="";
	/**
	 * Both the success and the failure callbacks set this to GONE.
	 */
	private View mLoadingView;
	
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
		View view=inflater.inflate(R.layout.fragment_live_item, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//初始化代码
		initViews(view);
		//初始化事件
		initEvents();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//请求服务器数据代码
		getData();
	}
	
	/**
	 * 初始化view
	 * @param view
	 */
	private void initViews(View view){
		mLoadingView=view.findViewById(R.id.loading_view);
		//listview控件
		mListView=(PullToRefreshListView) view.findViewById(R.id.list_view);
		// Only pulling from the top is enabled, which leads onRefresh into the branch that sets
		// mPage to 1.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		//初始化头部信息
		mInflater=LayoutInflater.from(mActivity);
		// Inflated with no parent and kept for the life of the view; addHeaderView in
		// handleMovieBack attaches it to the list.
		mHeaderView=mInflater.inflate(R.layout.movie_header_layout, null);
		mTopImg=(ImageView) mHeaderView.findViewById(R.id.top_img);
		mTitleTv=(TextView) mHeaderView.findViewById(R.id.title_tv);
		mTimeTv=(TextView) mHeaderView.findViewById(R.id.time_tv);
		mSummaryTv=(TextView) mHeaderView.findViewById(R.id.summary_tv);
		
		//大图显示
		mOptions=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_pic)
		.showImageForEmptyUri(R.drawable.default_pic)
		.showImageOnFail(R.drawable.default_pic)
		.cacheInMemory(true)
		.cacheOnDisk(true).build();
	}
	
	/**
	 * 初始化事件
	 */
	private void initEvents(){
		//listview刷新事件
		mListView.setOnRefreshListener(this);
	}
	
	/**
	 * 请求后台数据
	 */
	private void getData(){
		// The Api constant also serves as the request id matched against whichRequest in the
		// completion callback.
		RequestUtils requestUtils=new RequestUtils(mActivity, this, UrlAddress.Api.API_BROADCAST_CHANNEL, UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}
	
	@Override
	public void onRequestCompleteListener(BaseEntity data, int whichRequest) {
		if(data==null||!(data instanceof Response))
			return;
		Response responseBase=(Response) data;
		switch (whichRequest) {
		case UrlAddress.Api.API_BROADCAST_CHANNEL:
			handleMovieBack(responseBase);
			break;
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		// Stops the refresh indicator and hides the loading view. mPage stays as it was.
		mListView.onRefreshComplete();
		mLoadingView.setVisibility(View.GONE);
	}
	
	/**
	 * 处理后台返回
	 * @param response
	 */
	private void handleMovieBack(Response response){
		// Done before the null check, so a response with no result still ends the spinner and
		// shows the list.
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		// A null result leaves the list and the page as they were.
		ArrayList<Channel> list=(ArrayList<Channel>) response.getResult();
		if(list==null)
			return;
		// Example: the first response arrives with mPage 1, refills mTopList, rebuilds header and
		// adapter, and mPage becomes 2; a response while mPage is 2 just moves it to 3 and the
		// list stays unchanged.
		if(mPage==1){
			mTopList.clear();
			mTopList.addAll(list);
			//先移除头部信息
			mListView.getRefreshableView().removeHeaderView(mHeaderView);
			//如果置顶信息不为空，则添加头部布局
			if(mTopList!=null&&!mTopList.isEmpty()){
				// The header was just removed, so at most one copy is attached; an empty response
				// leaves the list without a header.
				mListView.getRefreshableView().addHeaderView(mHeaderView);
				//头部信息显示
				headerDisplay();
			}
			// Each first-page load gets a new adapter over the whole mTopList, including the entry
			// already in the header.
			mAdapter=new MovieListAdapter(mActivity, mTopList);
			mAdapter.setChannelId(mChannelId);
			mListView.setAdapter(mAdapter);
		}
		mPage++;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshBase.Mode mode=refreshView.getCurrentMode();
		switch(mode){
		case PULL_FROM_START:
			// Set so the next response is handled as a fresh first page.
			mPage=1;
			getData();
			break;
		case PULL_FROM_END:
			// mPage stays as it is, so unless it is 1 the response only increments it.
			getData();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only logs the visibility change; nothing is loaded or stopped here.
		LogUtils.i(TAG, isVisibleToUser? "可见":"不可见");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
	}
	
	/**
	 * 头部信息显示
	 */
	private void headerDisplay(){
		if(mTopList==null||mTopList.isEmpty())
			return;
		// The header shows the first entry; it is final so the click listener can read it later.
		final Channel entity=mTopList.get(0);
		mImageLoader.displayImage(entity.getPhoto(), mTopImg, mOptions);
		mTitleTv.setText(entity.getChannelName());
		mSummaryTv.setText(entity.getSummary());
		String date=entity.getDate();
		mTimeTv.setText(date);
		// The time line is hidden whenever CommonUtils.isNull returns true for the date.
		mTimeTv.setVisibility(CommonUtils.isNull(date)?View.GONE:View.VISIBLE);
		// A fresh listener is set on each reload, so a tap opens the entry currently shown.
		mHeaderView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(mActivity, NewMovieDetailActivity.class);
				// Passes the entry's list URL, summary and channel name to the detail activity
				// under the keys url, summary and channel.
				intent.putExtra("url", entity.getListUrl());
				intent.putExtra("summary", entity.getSummary());
				intent.putExtra("channel", entity.getChannelName());
				mActivity.startActivity(intent);
			}
		});
	}
	
	/**
	 * Same effect as pulling from the start: mPage back to 1, then a new request.
	 */
	public void refreshData(){
		mPage=1;
		getData();
	}
	
}
