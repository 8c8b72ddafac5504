/*
 * Shows one live channel as a pull-to-refresh list built from paged .shtml files, and opens a
 * player for items that carry a live URL. The owning pager sets the channel. onViewCreated derives
 * the URL prefix and wires the list, and onActivityCreated requests page 1 under the API_LIVE
 * code. Each parsed reply builds or extends the item lists and advances mPage, the page number
 * shared by getUrl, the reply handler and the refresh listener. The channel is saved with the
 * instance state, so a page rebuilt by the system can still build its URLs.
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
import android.widget.AdapterView;
import android.widget.ListView;

import cn.changping.com.R;

import com.calberia.huangshan.activity.VideoViewPlayingActivity;
import com.calberia.huangshan.adapter.NewsAdapter;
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
 * 频道碎片
 *
 */
public class LiveFragment extends Fragment implements
PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
RequestCompleteListener<BaseEntity>{

	private static final String TAG = "LiveFragment";
	private Activity mActivity;
	private PullToRefreshListView mListView;
	private View mLoadingView;
	/**
	 * Next page to fetch; page 1 means the list file with no suffix.
	 */
	private int mPage = 1;
	private NewsAdapter mAdapter;
	private Channel mChannel;

	/**
	 * mTopList keeps page 1's slide items, and mBottomList gathers regular items across all loaded
	 * pages. Both are handed to the adapter when page 1 arrives.
	 */
	private ArrayList<NewsEntity> mTopList = new ArrayList<>();
	private ArrayList<NewsEntity> mBottomList = new ArrayList<>();

	/**
	 * The part of the channel's list URL before "list.shtml"; getUrl rebuilds page file names from
	 * it.
	 */
	private String mPrefix;

	public void setChannel(Channel channel) {
		this.mChannel = channel;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page rebuilt from saved state gets no setChannel call; its channel was saved below.
		if (mChannel == null && savedInstanceState != null) {
			mChannel = (Channel) savedInstanceState.getSerializable("channel");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("channel", mChannel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_item, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
		initViews(view);
		initEvents();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getData();
	}

	private void init() {
		// Needs mChannel already set, either by setChannel or by the restore in onCreate. For
		// example, "/live/ch1/list.shtml" gives the prefix "/live/ch1/", and a URL without
		// "list.shtml" leaves mPrefix unset.
		String listUrl = mChannel.getListUrl();
		if (listUrl.contains("list.shtml")) {
			mPrefix = listUrl.split("list.shtml")[0];
			LogUtils.i(TAG, "prefix->" + mPrefix);
		}
	}

	private void initViews(View view) {
		mLoadingView = view.findViewById(R.id.loading_view);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		// Hidden until the first reply or failure puts it in place of the loading view.
		mListView.setVisibility(View.GONE);
	}

	private void initEvents() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void getData() {
		String url = getUrl();
		LogUtils.i(TAG, "url->" + url);
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 
				UrlAddress.Api.API_LIVE, UrlAddress.RequestMethod.GET);
		requestUtils.setUrl(url);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}

	private String getUrl() {
		String url = "";
		// Page 1 uses list.shtml and page N uses list_N.shtml. For example, prefix "/live/ch1/" at
		// page 2 gives "/live/ch1/list_2.shtml".
		if (mPage <= 1) {
			url = mPrefix + "list.shtml";
		} else {
			url = mPrefix + "list" + "_" + mPage + ".shtml";
		}
		// A relative result is joined to BASIC_URL, and a result that already starts with http is
		// used as it is.
		if (!url.startsWith("http")) {
			url = UrlAddress.BASIC_URL + url;
		}
		return url;
	}

	@Override
	public void onRequestCompleteListener(BaseEntity result, int whichRequest) {
		if (result != null && result instanceof Response) {
			Response response = (Response) result;
			switch (whichRequest) {
			case UrlAddress.Api.API_LIVE:
				handleLiveBack(response);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable error, int errorNo,
			String strMsg, int whichRequest) {
		// The loading view makes way for the list, so a failed first load can be pulled again.
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
	}

	private void handleLiveBack(Response response) {
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		NewsListEntity newsListEntity = (NewsListEntity) response.getResult();
		if (newsListEntity != null) {
			ArrayList<NewsEntity> topList = newsListEntity.getList_slide();
			ArrayList<NewsEntity> bottomList = newsListEntity.getList();
			// Page 1 replaces both lists and installs a new adapter, while later pages append
			// regular items and notify the existing adapter. mPage advances only when a body was
			// parsed.
			if (mPage == 1) {
				mTopList = topList;
				mBottomList = bottomList;
				mAdapter = new NewsAdapter(mActivity, mTopList, mBottomList);
				mListView.setAdapter(mAdapter);
			} else {
				mBottomList.addAll(bottomList);
				if (mAdapter != null) mAdapter.notifyDataSetChanged();
			}
			mPage++;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets to page 1 and reloads. Pull-up fetches mPage, the page after the last
		// one parsed.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When slide items are present, every position after 0 moves down by one before the
		// lookup. For example, position 2 reads item 1, and position 0 is used unchanged.
		if (mTopList != null && !mTopList.isEmpty()) {
			if (position != 0) {
				position -= 1;
			}
		}
		NewsEntity newsBean = (NewsEntity) parent.getAdapter().getItem(position);
		if (newsBean != null) {
			LogUtils.i(TAG, "live item->" + newsBean);
			String videoUrl = newsBean.getLive_url();
			// Clicking an item without a live URL does nothing.
			if (!CommonUtils.isNull(videoUrl)) {
				LogUtils.i(TAG, "播放地址->" + videoUrl);
				int apiVersion = Build.VERSION.SDK_INT;
				LogUtils.i(TAG, "videoUrl->" + videoUrl);
				LogUtils.i(TAG, "apiVersion->" + apiVersion);
				// On API 20 (KITKAT_WATCH) and above the URL goes to CommonUtils.startVideo. Older
				// devices open VideoViewPlayingActivity with the URL as intent data.
				if (apiVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
					CommonUtils.startVideo(mActivity, videoUrl);
				} else {
					//跳转到播放页面
					Intent intent = new Intent(mActivity, VideoViewPlayingActivity.class);
					intent.setData(Uri.parse(videoUrl));
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Visibility changes from the pager are only logged here.
		super.setUserVisibleHint(isVisibleToUser);
		LogUtils.i(TAG, isVisibleToUser ? "可见" : "不可见");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
