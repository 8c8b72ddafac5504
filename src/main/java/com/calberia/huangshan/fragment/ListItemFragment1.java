/*
 * Shows one news channel as a pull-to-refresh list built from paged .shtml files, then fills in
 * view counts for the stories it has loaded. setChannel must be called before the view is created.
 * onViewCreated derives the URL prefix from the channel's list URL and wires the views, and
 * onActivityCreated sends the first page request under code 41. Each page reply builds or extends
 * the story lists and starts a second request, for view counts by content ID, whose reply writes
 * the counts into the shared bottom list. mPage carries the next page number between requests:
 * pull-down resets it to 1 and pull-up reuses it.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.changping.com.R;

import com.afinal.http.AjaxParams;
import com.calberia.huangshan.activity.MainActivity;
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.activity.VideoViewPlayingActivity;
import com.calberia.huangshan.adapter.NewsAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.ListViewsEntity;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ListItemFragment1 extends Fragment implements RequestCompleteListener
<BaseEntity>, PullToRefreshBase.OnRefreshListener<ListView>,
AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "ListItemFragment1";
	private Activity mActivity;
	private PullToRefreshListView mListView;
	private View mLoadingView;
	/**
	 * Page to request next. It starts at 1, rises by one after each parsed page reply, and goes
	 * back to 1 on pull-down.
	 */
	private int mPage = 1;
	private NewsAdapter mAdapter;
	private Channel mChannel;

	/**
	 * mTopList holds the slide stories of page 1 only. mBottomList holds the regular stories of
	 * all pages loaded so far, and view counts are written into its entries.
	 */
	private ArrayList<NewsEntity> mTopList = new ArrayList<>();
	private ArrayList<NewsEntity> mBottomList = new ArrayList<>();

	/**
	 * Set only when the channel's list URL starts with a slash; getUrl adds the page suffix and
	 * .shtml to it.
	 */
	private String mPrefix;
	private String mShtmlFileName;
	private ImageView mReportImg;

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
		View view = inflater.inflate(R.layout.fragment_list_item, container, false);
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
		// The request and the report button both depend on a channel. Without one, the list stays
		// hidden behind the loading view.
		if (mChannel != null) {
			getData();
			String type = mChannel.getType();
			// Only channels of type "1" show the report button, whose click onClick passes back to
			// the host activity.
			if (!CommonUtils.isNull(type) && "1".equals(type)) {
				mReportImg.setVisibility(View.VISIBLE);
			}
		}
	}

	private void init() {
		if (mChannel != null) {
			String listUrl = mChannel.getListUrl();
			// Only a root-relative list URL is parsed. Any other URL shows a toast and leaves
			// mPrefix unset.
			if (listUrl.startsWith("/",0)) {
				LogUtils.i(TAG, "listUrl22222222222222222222222222222222222222->" + listUrl);
				int lastSp = listUrl.lastIndexOf("/");
				int lastDot = listUrl.lastIndexOf(".");
				LogUtils.i(TAG, "lastSp,lastDot->" + lastSp + "," + lastDot);
				// For example, "/news/list.shtml" gives mPrefix "/news/list" and mShtmlFileName
				// "list". Without a dot after the last slash, "/news/list" gives the same.
				if (lastDot <= lastSp) lastDot = listUrl.length();
				mPrefix = listUrl.substring(0, lastDot);
				LogUtils.i(TAG, "mPrefix->" + mPrefix);
				mShtmlFileName = listUrl.substring(lastSp + 1, lastDot);
				LogUtils.i(TAG, "mShtmlFileName->" + mShtmlFileName);
			}else{
				Toast.makeText(mActivity, "没有子网址", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void initViews(View view) {
		mLoadingView = view.findViewById(R.id.loading_view);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		// The list stays hidden behind the loading view until the first news reply or failure
		// arrives.
		mListView.setVisibility(View.GONE);
		mReportImg = (ImageView) view.findViewById(R.id.report_img);
	}

	private void initEvents() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mReportImg.setOnClickListener(this);
	}

	private void getData() {
		String url = getUrl();
		LogUtils.i(TAG, "url->" + url);
		// The full page URL is set explicitly and the dialog is turned off, so the pull-to-refresh
		// indicator and the loading view are the only progress shown.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 41, 
				UrlAddress.RequestMethod.GET);
		requestUtils.setUrl(url);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}

	private String getUrl() {
		String url = "";
		if (mChannel == null) {
			return url;
		}
		// Page 1 has no suffix and later pages add _N. For example, mPrefix "/news/list" with
		// mPage 3 gives BASIC_URL + "/news/list_3.shtml".
		if (mPage <= 1) {
			url = UrlAddress.BASIC_URL + mPrefix + ".shtml";
		} else {
			url = UrlAddress.BASIC_URL + mPrefix + "_" + mPage + ".shtml";
		}
		return url;
	}

	@Override
	public void onRequestCompleteListener(BaseEntity result, int whichRequest) {
		// Replies that arrive while the fragment is being removed, or after it is detached, are
		// dropped so the views are not touched.
		if (isRemoving() || isDetached()) {
			return;
		}
		if (result != null && result instanceof Response) {
			Response response = (Response) result;
			switch (whichRequest) {
			case 41:
				handleNewsBack(response);
				break;
			case UrlAddress.Api.API_SCAN_NUMS:
				handleScanNums(response);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable error, final int errorNo, String strMsg, int whichRequest) {
		if (isRemoving() || isDetached()) {
			return;
		}
		// Only the news request (41) swaps the loading view for the list. For other codes the
		// refresh indicator is the only thing reset.
		mListView.onRefreshComplete();
		switch (whichRequest) {
		case 41:
			mListView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void handleNewsBack(Response response) {
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		NewsListEntity newsListEntity = (NewsListEntity) response.getResult();
		if (newsListEntity != null) {
			ArrayList<NewsEntity> topList = newsListEntity.getList_slide();
			ArrayList<NewsEntity> bottomList = newsListEntity.getList();
			// Page 1 replaces both lists and sets a fresh adapter, so pull-down discards earlier
			// pages. Later pages only append regular stories and notify the current adapter,
			// leaving the slide list as page 1 set it.
			if (mPage == 1) {
				mTopList = topList;
				mBottomList = bottomList;
				mAdapter = new NewsAdapter(mActivity, mTopList, mBottomList);
				mListView.setAdapter(mAdapter);
			} else {
				mBottomList.addAll(bottomList);
				if (mAdapter != null) mAdapter.notifyDataSetChanged();
			}
			// View counts are requested only for the stories just received. mPage advances only
			// when a body was parsed, so a null result requests the same page again next time.
			getGlobalIds(bottomList);
			mPage++;
		}
	}

	private void getGlobalIds(List<NewsEntity> beans) {
		if (beans == null || beans.isEmpty()) return;
		// Builds a comma-joined list; for example, IDs 7 and 9 give "7,9," and the trim below
		// makes it "7,9".
		String ids = "";
		for (NewsEntity bean : beans) {
			ids += bean.getContentID() + ",";
		}
		if (!CommonUtils.isNull(ids) && ids.endsWith(",")) {
			ids = ids.substring(0, ids.length() - 1);
		}
		LogUtils.i("ids", "" + ids);
		getScanNums(ids);
	}

	private void getScanNums(String ids) {
		AjaxParams ajaxParams = ParamsUtils.getScanParams(mActivity, ids, 
				mChannel.getChannelID());
		RequestUtils requestUtils = new RequestUtils(mActivity, 
				this, UrlAddress.Api.API_SCAN_NUMS, ajaxParams, UrlAddress.RequestMethod.GET);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}

	private void handleScanNums(Response response) {
		ListViewsEntity listViewsEntity = (ListViewsEntity)response.getResult();
		if (listViewsEntity != null) {
			ListViewsEntity.ListViewsResult listViewsResult = listViewsEntity.getResult();
			if (listViewsResult != null) {
				ArrayList<ListViewsEntity.ListViews> listViews = listViewsResult.getList();
				if (listViews != null && !listViews.isEmpty()) {
					int listViewsSize = listViews.size();
					// Every loaded story is compared with every returned count by content ID, so
					// the work grows with the product of both sizes. Stories with no match keep
					// their previous count.
					int listSize = mBottomList.size();
					for (int i = 0; i < listSize; i++) {
						for (int j = 0; j < listViewsSize; j++) {
							NewsEntity bean = mBottomList.get(i);
							ListViewsEntity.ListViews listViewsItem = listViews.get(j);
							if (bean.getContentID().equals(listViewsItem.getGlobalid())) {
								LogUtils.i(TAG, "globalid,count in fragment->" + listViewsItem.getGlobalid() + "," + listViewsItem.getCount());
								bean.setScanNum(listViewsItem.getCount());
							}
						}
					}
					// The adapter is refreshed only when the reply carried at least one count.
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 上下拉刷新监听事件
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list's current mode tells pull-down from pull-up; any other mode starts no request.
		PullToRefreshBase.Mode mode = mListView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START://下拉刷新
			mPage = 1;
			getData();
			break;
		case PULL_FROM_END://上拉加载
			getData();
			break;

		default:
			break;
		}
	}

	/**
	 * listView条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When slide stories exist, every position except 0 moves down by one before the adapter
		// lookup. For example, position 3 reads item 2, and position 0 is used unchanged.
		if (mTopList != null && !mTopList.isEmpty()) {
			if (position != 0) {
				position -= 1;
			}
		}
		NewsEntity newsBean = (NewsEntity) parent.getAdapter().getItem(position);
		if (newsBean != null) {
			String liveUrl = newsBean.getLive_url();
			if (!CommonUtils.isNull(liveUrl)) {
				// From API 20 (KITKAT_WATCH) playback goes through CommonUtils.startVideo. Older
				// devices open VideoViewPlayingActivity with the URL as intent data.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
					CommonUtils.startVideo(mActivity, liveUrl);
				} else {
					Intent intent = new Intent(mActivity, VideoViewPlayingActivity.class);
					intent.setData(Uri.parse(liveUrl));
					startActivity(intent);
				}
			} else {
				// Stories without a live URL open the detail screen. The type extra is "dianbo"
				// for menu channels and "news" otherwise.
				boolean ismenu = mChannel.isIsmenu();
				Intent intent = new Intent(mActivity, NewsDetailActivity.class);
				intent.putExtra("newsBean", newsBean);
				if (ismenu) {
					intent.putExtra("type", "dianbo");
				} else {
					intent.putExtra("type", "news");
				}
				intent.putExtra("channelid", mChannel.getChannelID());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The host must be a MainActivity, or this cast throws ClassCastException.
		case R.id.report_img:
			((MainActivity)mActivity).onCategoryChanged(0, "昌平");
			break;

		default:
			break;
		}
	}
}
