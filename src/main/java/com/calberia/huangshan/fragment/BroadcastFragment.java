/*
 * Shows the channels returned by an API_MOVIE_CHANNEL request in a pull-to-refresh list. The first
 * channel also fills a header view, and tapping that header opens NewMovieDetailActivity. mPage
 * decides whether a reply replaces the list: at 1, mTopList is refilled and a new MovieListAdapter
 * is set; above 1, the reply only ends the spinner. Pulling from the top and refreshData reset
 * mPage to 1 before requesting. Views are found in onViewCreated before onActivityCreated starts
 * the request, because the callbacks touch mListView, mLoadingView and the header views.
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

/**
 * 广播
 *
 */
public class BroadcastFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,RequestCompleteListener<BaseEntity>,View.OnClickListener{
	
	private static final String TAG = "LiveFragment";
	/**
	 * Uses the shared ImageLoader instance; only the header image is loaded through it here.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private Activity mActivity;      
	private PullToRefreshListView mListView;   
	private LayoutInflater mInflater;
	private View mHeaderView;
	private ImageView mTopImg;
	private TextView mTitleTv,mTimeTv,mSummaryTv;
	private MovieListAdapter mAdapter;
	/**
	 * Built in initViews; it shows default_pic while loading, for an empty URI and on failure, and
	 * caches images in memory and on disk.
	 */
	private DisplayImageOptions mOptions;
	private String mPrefix;
	/**
	 * Starts at 1, so the first reply replaces the list. onRefresh from the start and refreshData
	 * set it back to 1.
	 */
	private int mPage = 1;
	/**
	 * This one list object is cleared and refilled in place and given to each new
	 * MovieListAdapter.
	 */
	private ArrayList<Channel> mTopList = new ArrayList<Channel>();
	/**
	 * Nothing in this class assigns it after initialisation; it is passed to every adapter that is
	 * built.
	 */
	private String mChannelId="";
	private View mLoadingView;
	


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity=activity;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_item, container,false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// initEvents uses mListView, so it has to follow initViews.
		initEvents();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getData();
	}


	private void initViews(View view) {
		mLoadingView=view.findViewById(R.id.loading_view);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		// Only pulling down from the top triggers a refresh.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mInflater = LayoutInflater.from(mActivity);
		// Inflated with no parent and attached to the list only when there is at least one
		// channel.
		mHeaderView = mInflater.inflate(R.layout.movie_header_layout, null);
		mTopImg = (ImageView) mHeaderView.findViewById(R.id.top_img);
		mTitleTv = (TextView) mHeaderView.findViewById(R.id.title_tv);
		mTimeTv = (TextView) mHeaderView.findViewById(R.id.time_tv);
		mSummaryTv = (TextView) mHeaderView.findViewById(R.id.summary_tv);
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	private void initEvents() {
		mListView.setOnRefreshListener(this);
	}

	private void getData() {
		RequestUtils requestUtils=new RequestUtils(mActivity, this,
				UrlAddress.Api.API_MOVIE_CHANNEL, UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		if (entity != null) {
			if (entity instanceof Response) {
				Response response = (Response) entity;
				switch (whichRequest) {
				case UrlAddress.Api.API_MOVIE_CHANNEL:
					handleMovieBack(response);
					break;
				default:
					break;
				}
			}
		}
	}
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		// On failure the refresh spinner stops and the loading view goes. The list is left
		// unchanged.
		mListView.onRefreshComplete();	
		mLoadingView.setVisibility(View.GONE);
	}
	
	private void handleMovieBack(Response response){
		// These steps run before the null check, so even a reply with no result stops the spinner,
		// shows the list and hides the loading view.
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		// The result is cast to an ArrayList of Channel; a null one leaves the list and the page as
		// they were.
		ArrayList<Channel> topList = (ArrayList<Channel>) response.getResult();
		if (topList == null) return;
		if (mPage == 1) {
			mTopList.clear();
			mTopList.addAll(topList);
			// The header is removed first and added back only when channels exist. Repeated
			// refreshes therefore leave at most one header, and an empty reply leaves none.
			mListView.getRefreshableView().removeHeaderView(mHeaderView);
			if(mTopList==null||mTopList.isEmpty()){
				
			}else{
				mListView.getRefreshableView().addHeaderView(mHeaderView);
				headerDisplay();
			}
			// A new adapter is set on every page-1 reply. Trace: the first reply fills mTopList
			// and moves mPage to 2; a pull from the top sets it back to 1, so the next reply
			// rebuilds the list again.
			mAdapter = new MovieListAdapter(mActivity, mTopList);
			mAdapter.setChannelId(mChannelId);
			mListView.setAdapter(mAdapter);

		} 
		// The counter rises after every non-null response, so later loads are not page 1 until
		// something resets it.
		mPage++;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// PULL_FROM_END requests without resetting mPage. With mPage at 2, that reply only stops
		// the spinner and moves mPage to 3.
		PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START:
			mPage = 1;
			getData();
			break;
		case PULL_FROM_END:
			getData();
			break;
		default:
			break;
		}

	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Logs each visibility change; it does not start or stop any loading.
		LogUtils.i(TAG, isVisibleToUser ? "可见" : "不可见");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Uses only the first channel. The time line is hidden when CommonUtils.isNull reports the
	 * date as null, and shown otherwise.
	 */
	private void headerDisplay() {
		if (mTopList == null || mTopList.isEmpty()) {
			return;
		}
		// Declared final so the click listener below can capture it.
		final Channel entity = mTopList.get(0);
		mImageLoader.displayImage(entity.getPhoto(), mTopImg, mOptions);
		mTitleTv.setText(entity.getChannelName());
		mSummaryTv.setText(entity.getSummary());
		String date=entity.getDate();
		mTimeTv.setText(date);
		mTimeTv.setVisibility(CommonUtils.isNull(date)?View.GONE:View.VISIBLE);
		mHeaderView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extras carry the channel's list URL, summary and name under the keys url,
				// summary and channel.
				Intent intent = new Intent(mActivity,
						NewMovieDetailActivity.class);
				intent.putExtra("url",
						entity.getListUrl());
				intent.putExtra("summary",
						entity.getSummary());
				intent.putExtra("channel",
						entity.getChannelName());
				mActivity.startActivity(intent);
			}
		});

	}
	
	/**
	 * Resets to the first page, so the reply replaces the list and rebuilds the header.
	 */
	public void refreshData(){
		mPage = 1;
		getData();
	}
	
}
