/*
 * Shows a paged news list for one Channel, which must be given through setChannel before
 * onActivityCreated. getData builds a GET for API_SPECIAL, takes the URL from the channel's list
 * URL and prefixes BASIC_URL when it is relative. refreshData and a pull-down reset mPage to 1
 * before fetching. handleMovieBack stores the response's list_id in mChannelId and rebuilds the
 * header and adapter only while mPage is 1, then increments mPage. The header opens
 * NewsDetailActivity with the first item and the current channel id.
 */
package com.calberia.huangshan.fragment;

import com.calberia.huangshan.net.UrlAddress;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.activity.VideoViewPlayingActivity;
import com.calberia.huangshan.adapter.SpecialListAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;

/**
 * 专题Fragment
 */
public class SpecialFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, RequestCompleteListener<BaseEntity>,
		View.OnClickListener {
	private static final String TAG = "LiveFragment";

	/** 下拉刷新列表 */
	private PullToRefreshListView mListView;

	/** 加载页面 */
	private View mLoadingView;

	/** 父窗口 */
	private Activity mActivity;

	/**
	 * Example: refreshData sets 1, and a non-null response rebuilds the list and leaves 2; a later
	 * fetch without a reset reaches handleMovieBack at 2, leaves the list alone and moves to 3.
	 */
	private int mPage = 1;

	/** 图片异步加载 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/** 列表数据 */
	private ArrayList<NewsEntity> mTopList = new ArrayList<NewsEntity>();
	private SpecialListAdapter mAdapter;
	/** 频道 */
	private Channel mChannel;
	private String mPrefix;

	private LayoutInflater mInflater;

	private View mHeaderView;

	private ImageView mTopImg;
	private TextView mTitleTv;
	private TextView mSummaryTv;
	private TextView mTimeTv;
	private TextView mFromTv;

	private DisplayImageOptions mOptions;
	/**
	 * Empty until the first non-null response, then the latest list_id; it goes to the adapter and
	 * to the header's click intent.
	 */
	private String mChannelId = "";

	/**
	 * This must be called before onActivityCreated, because getData calls mChannel.getListUrl()
	 * without a null check.
	 */
	public void setChannel(Channel channel) {
		this.mChannel = channel;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载布局
		View view = inflater.inflate(R.layout.fragment_live_item, container,
				false);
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
		// From page 1: a view made again after a first load needs the list rebuilt for it.
		refreshData();
	}

	private void initViews(View view) {
		mLoadingView = view.findViewById(R.id.loading_view);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mInflater = LayoutInflater.from(mActivity);
		mHeaderView = mInflater.inflate(R.layout.special_header_layout, null);
		mTopImg = (ImageView) mHeaderView.findViewById(R.id.top_img);
		mTitleTv = (TextView) mHeaderView.findViewById(R.id.title_tv);
		mTimeTv = (TextView) mHeaderView.findViewById(R.id.time_tv);
		mSummaryTv = (TextView) mHeaderView.findViewById(R.id.summary_tv);
		mFromTv = (TextView) mHeaderView.findViewById(R.id.from_tv);
		// 图片显示配置
		// 加载图片前显示
		// 加载图片错误时显示
		// 加载空图片时显示
		// 是否缓存到内存中
		// 是否缓存到硬盘中
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		mListView.setOnRefreshListener(this);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// API_SPECIAL serves only as the request id passed back as whichRequest; setUrl then sets
		// the address from the channel.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, UrlAddress.Api.API_SPECIAL, UrlAddress.RequestMethod.GET);
		String listUrl = mChannel.getListUrl();
		// 相对地址补全为完整地址
		if (!CommonUtils.isNull(listUrl) && !listUrl.startsWith("http")) {
			listUrl = UrlAddress.BASIC_URL + listUrl;
		}
		requestUtils.setUrl(listUrl);
		requestUtils.getData();
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// 判断结果是否为空以及是否获取请求的结果
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case UrlAddress.Api.API_SPECIAL:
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
		// Ends the refresh indicator and hides the loading view; mPage and the current list stay
		// as they were.
		mListView.onRefreshComplete();
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * 处理返回的列表
	 * 
	 * @param response
	 */
	private void handleMovieBack(Response response) {
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		// For API_SPECIAL the result is cast to NewsListEntity; any other type would throw a
		// ClassCastException here.
		NewsListEntity newsListEntity = (NewsListEntity) response.getResult();
		if (newsListEntity == null) {
			// On a null result this returns before mPage++, so the page number does not change.
			return;
		}
		// This is updated before the page check, so responses past page 1 still replace the
		// channel id.
		mChannelId = newsListEntity.getList_id();
		@SuppressWarnings("unchecked")
		ArrayList<NewsEntity> topList = newsListEntity.getList();
		if (mPage == 1) {
			mTopList.clear();
			// addAll requires getList() to be non-null; a null list would throw here.
			mTopList.addAll(topList);
			// The header is removed first and added back only for a non-empty list, so it is never
			// doubled and disappears when the page is empty.
			mListView.getRefreshableView().removeHeaderView(mHeaderView);
			if (mTopList != null && !mTopList.isEmpty()) {
				mListView.getRefreshableView().addHeaderView(mHeaderView);
				// 设置头部
				headerDisplay();
			}
			mAdapter = new SpecialListAdapter(mActivity, mTopList);
			// The channel id is set on the adapter before it is attached to the list.
			mAdapter.setChannelId(mChannelId);
			mListView.setAdapter(mAdapter);
		}
		// This runs for every non-null result, including pages after 1 whose items are not added
		// to the list.
		mPage++;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
		switch (mode) {
		// 顶部刷新
		case PULL_FROM_START:
			// Resetting to 1 makes the coming response replace the list and header.
			mPage = 1;
			getData();
			break;
		// 底部更多
		case PULL_FROM_END:
			// mPage is kept as it is here, and handleMovieBack changes the list only when it is 1.
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility changes are only logged; no data is loaded here.
		LogUtils.i(TAG, isVisibleToUser ? "可见" : "不可见");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	private void headerDisplay() {
		if (mTopList != null && !mTopList.isEmpty()) {
			// 显示第一条
			final NewsEntity entity = mTopList.get(0);
			mImageLoader.displayImage(entity.getPhoto(), mTopImg, mOptions);
			mTitleTv.setText(entity.getTitle());
			mSummaryTv.setText(entity.getSummary());
			mFromTv.setText(entity.getDocFrom());
			final String date = entity.getDate();
			// The label is prefixed even though the view is hidden when CommonUtils.isNull(date)
			// holds.
			mTimeTv.setText("更新日期：" + date);
			mTimeTv.setVisibility(CommonUtils.isNull(date) ? View.GONE
					: View.VISIBLE);
			// 头部点击事件
			mHeaderView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							NewsDetailActivity.class);
					intent.putExtra("newsBean", entity);
					intent.putExtra("type", "news");
					// mChannelId is read at click time, so the intent carries the latest
					// response's list_id.
					intent.putExtra("channelid", mChannelId);
					mActivity.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Plays the first item's live_url. From API 20 (KITKAT_WATCH) on, it goes through
	 * CommonUtils.startVideo; below that it opens VideoViewPlayingActivity with the URL as the
	 * intent data.
	 */
	private void handlePlay() {
		if (mTopList == null || mTopList.isEmpty()) {
			return;
		}
		String videoUrl = mTopList.get(0).getLive_url();
		if (CommonUtils.isNull(videoUrl) || CommonUtils.isNull(videoUrl)) {
			return;
		}
		LogUtils.i(TAG, "播放地址->" + videoUrl);
		int apiVersion = android.os.Build.VERSION.SDK_INT; // API版本
		LogUtils.i(TAG, "videoUrl->" + videoUrl);
		LogUtils.i(TAG, "apiVersion->" + apiVersion);
		if (apiVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
			CommonUtils.startVideo(mActivity, videoUrl);
		} else {
			Intent intent = new Intent(mActivity,
					VideoViewPlayingActivity.class);
			intent.setData(Uri.parse(videoUrl));
			startActivity(intent);
		}
	}

	/**
	 * Public reload that resets to page 1; it needs mChannel set and the views bound, as in
	 * onActivityCreated.
	 */
	public void refreshData() {
		mPage = 1;
		getData();
	}

}
