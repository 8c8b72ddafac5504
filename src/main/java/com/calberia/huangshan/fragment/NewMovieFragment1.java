/*
 * Shows a pull-to-refresh list of channels loaded by one GET request to the broadcast channel API,
 * with the first channel repeated in a header that opens NewMovieDetailActivity1. onViewCreated
 * sets up the views and the refresh listener before onActivityCreated sends the first request, so
 * the callbacks find the views in place. RequestUtils reports back through
 * onRequestCompleteListener or onRequestFailListener, and handleMovieBack rebuilds the header and
 * adapter. mPage is shared between the refresh paths and handleMovieBack, and it decides whether a
 * response replaces the list.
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
import com.calberia.huangshan.activity.NewMovieDetailActivity1;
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
 * 视频播放条目
 */
public class NewMovieFragment1 extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,
		RequestCompleteListener<BaseEntity>, View.OnClickListener {
	private static final String TAG = "LiveFragment";
	private Activity mActivity;

	private PullToRefreshListView mListView;
	private MovieListAdapter mAdapter;
	private View mLoadingView;
	private String mPrefix;

	/**
	 * Page counter where 1 means the next successful response replaces the list. Every non-null
	 * response adds one, so after the first load it is 2, and later responses only count up until
	 * a pull from the start or refreshData resets it to 1.
	 */
	private int mPage = 1;
	private ArrayList<Channel> mTopList = new ArrayList<Channel>();
	private String mChannelId = "";

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions;

	private View mHeaderView;
	private ImageView mTopImg;
	private TextView mTitleTv;
	private TextView mTimeTv;
	private TextView mSummaryTv;
	private LayoutInflater mInflater;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_live_item, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initEvents();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getData();
	}

	private void initViews(View view) {
		mLoadingView = view.findViewById(R.id.loading_view);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mInflater = LayoutInflater.from(mActivity);
		// Inflated with no parent because addHeaderView attaches it later; with a null root the
		// layout's root parameters are not applied.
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
		// Each call builds a fresh GET request with this fragment as listener, and the broadcast
		// API constant is what onRequestCompleteListener matches to route the result.
		RequestUtils requestUtils = new RequestUtils(mActivity, this,
				UrlAddress.Api.API_BROADCAST_CHANNEL, UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// A null response, one that is not a Response, or one with another request id is ignored,
		// and the loading view and refresh indicator are left as they were.
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case UrlAddress.Api.API_BROADCAST_CHANNEL:
				handleMovieBack(response);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		// A failure stops the refresh indicator, hides the loading view and leaves the list and
		// header as they were.
		mListView.onRefreshComplete();
		mLoadingView.setVisibility(View.GONE);
	}

	private void handleMovieBack(Response response) {
		// The spinner and loading view are cleared before the null check, so even a response with
		// no result ends the refresh.
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		// A null result leaves the list and the page as they were.
		ArrayList<Channel> topList = (ArrayList<Channel>) response.getResult();
		if (topList == null) return;
		// Only the first page rebuilds the list. Example: the first load runs with mPage 1, fills
		// the list and header, and leaves mPage at 2. A response arriving while mPage is 2 leaves
		// the screen unchanged and moves mPage to 3.
		if (mPage == 1) {
			mTopList.clear();
			mTopList.addAll(topList);
			// Removing before adding keeps repeated refreshes from stacking a second header. It
			// comes back only when the new list has items, so an empty result shows none.
			mListView.getRefreshableView().removeHeaderView(mHeaderView);
			if (mTopList != null && !mTopList.isEmpty()) {
				mListView.getRefreshableView().addHeaderView(mHeaderView);
				headerDisplay();
			}
			mAdapter = new MovieListAdapter(mActivity, mTopList);
			mAdapter.setChannelId(mChannelId);
			mListView.setAdapter(mAdapter);
		}
		mPage++;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull from the start restarts at page 1 so the response replaces the list, while a pull
		// from the end keeps mPage as it is.
		PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START:
			mPage = 1;
			getData();
			break;
		case PULL_FROM_END:
			getData();
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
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
	 * 头部绑定
	 */
	private void headerDisplay() {
		if (mTopList != null && !mTopList.isEmpty()) {
			final Channel entity = mTopList.get(0);
			mImageLoader.displayImage(entity.getPhoto(), mTopImg, mOptions);
			mTitleTv.setText(entity.getChannelName());
			mSummaryTv.setText(entity.getSummary());
			String date = entity.getDate();
			mTimeTv.setText(date);
			// When CommonUtils.isNull reports the date as missing, the time row is hidden rather
			// than shown empty.
			int visible = CommonUtils.isNull(date) ? View.GONE : View.VISIBLE;
			mTimeTv.setVisibility(visible);
			mHeaderView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							NewMovieDetailActivity1.class);
					intent.putExtra("url", entity.getListUrl());
					intent.putExtra("summary", entity.getSummary());
					intent.putExtra("channel", entity.getChannelName());
					mActivity.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Gives outside code a reload with the same effect as a pull from the start: mPage goes back
	 * to 1 so the next response replaces the list.
	 */
	public void refreshData() {
		mPage = 1;
		getData();
	}
}
