/*
 * Shows one channel's news as a pull-to-refresh list loaded page by page from static .shtml URLs,
 * then fills in view counts with a second request. The channel must be set before the view is
 * created, because init derives the URL prefix from its list URL. Each list reply either replaces
 * the list on page one or appends to it, then asks for view counts for the new items and advances
 * mPage. Both requests return through the same callback, split by request id. Taps open a live
 * stream, or a detail screen whose type follows the channel's menu flag.
 */
package com.calberia.huangshan.fragment;

import com.calberia.huangshan.net.UrlAddress;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

/**
 * 列表item fragment
 */
public class ListItemFragment extends Fragment implements RequestCompleteListener<BaseEntity>,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "ListItemFragment";

	private Activity mActivity;
	private View mLoadingView;
	private PullToRefreshListView mListView;
	private ImageView mReportImg; // 爆料图片
	private NewsAdapter mAdapter;
	private Channel mChannel;
	/**
	 * The page that the next getData call will load; a successful list reply advances it and
	 * pulling from the start resets it to 1.
	 */
	private int mPage = 1;
	private String mPrefix;
	private String mShtmlFileName;

	/**
	 * Slide items shown at the top and ordinary list items; both are replaced on page one, and
	 * only the bottom list grows on later pages.
	 */
	private ArrayList<NewsEntity> mTopList = new ArrayList<NewsEntity>();
	private ArrayList<NewsEntity> mBottomList = new ArrayList<NewsEntity>();

	public void setChannel(Channel channel) {
		this.mChannel = channel;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_item, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init must run before getData in onActivityCreated, because getUrl builds on mPrefix.
		init();
		initViews(view);
		initEvents();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mChannel == null && mChannel == null) {
			Toast.makeText(mActivity, "子频道为空", Toast.LENGTH_SHORT).show();
		}
		getData();
		if (mChannel != null) {
			String type = mChannel.getType();
			if (!CommonUtils.isNull(type) && "1".equals(type)) {
				// The report image stays hidden unless the channel type is exactly "1".
				mReportImg.setVisibility(View.VISIBLE);
			}
		}
	}

	private void init() {
		if (mChannel == null) return;
		String listUrl = mChannel.getListUrl();
		if (!TextUtils.isEmpty(listUrl)) {
			LogUtils
					.i(TAG,
							"listUrl1111111111111111111111111111111111111111111111111111111->"
									+ listUrl);
			// For example, "news/a/list.shtml" gives lastSp 6 and lastDot 11, so mPrefix is
			// "news/a/list" and mShtmlFileName is "list". Without a dot in the last segment,
			// "news/a/list" gives the same.
			int lastSp = listUrl.lastIndexOf("/");
			int lastDot = listUrl.lastIndexOf(".");
			// When the last dot falls before or on the last slash, it belongs to a directory
			// rather than the file, so the whole string is taken instead.
			if (lastDot <= lastSp) lastDot = listUrl.length();
			LogUtils.i(TAG, "lastSp,lastDot->" + lastSp + "," + lastDot);
			mPrefix = listUrl.substring(0, lastDot);
			LogUtils.i(TAG, "mPrefix->" + mPrefix);
			mShtmlFileName = listUrl.substring(lastSp + 1, lastDot);
			LogUtils.i(TAG, "mShtmlFileName->" + mShtmlFileName);
		} else {
			Toast.makeText(mActivity, "没有子网址", Toast.LENGTH_SHORT).show();
		}
	}

	private void initViews(View view) {
		mLoadingView = view.findViewById(R.id.loading_view);

		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mListView.setVisibility(View.GONE);

		mReportImg = (ImageView) view.findViewById(R.id.report_img);
	}

	private void initEvents() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mReportImg.setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		String url = getUrl();
		LogUtils.i(TAG, "url->" + url);
		// 58 is the request id for list pages; the same value is matched in both callbacks.
		RequestUtils requestUtils = new RequestUtils(mActivity, this,
				58,
				UrlAddress.RequestMethod.GET);
		requestUtils.setUrl(url);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}

	private String getUrl() {
		// With a channel and prefix "news/a/list", page 1 gives BASIC_URL + "news/a/list.shtml"
		// and page 3 gives BASIC_URL + "news/a/list_3.shtml"; with no channel the URL is empty.
		return mChannel == null ? "" : mPage <= 1 ? UrlAddress.BASIC_URL
				+ mPrefix + ".shtml" : UrlAddress.BASIC_URL + mPrefix
				+ "_" + mPage + ".shtml";
	}

	@Override
	public void onRequestCompleteListener(BaseEntity baseEntity, int whichRequest) {
		// Replies that arrive while the fragment is being removed or after it is detached are
		// dropped, so views are not touched then.
		if (isRemoving() || isDetached() || baseEntity == null || !(baseEntity instanceof Response)) return;
		Response response = (Response) baseEntity;
		switch (whichRequest) {
			case 58:
				handleNewsBack(response);
				break;
			case UrlAddress.Api.API_SCAN_NUMS:
				handleScanNums(response);
				break;
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
		if (isRemoving() || isDetached()) return;
		// On failure the refresh indicator stops and the list is shown, so the user is not left on
		// the loading view; mPage is not advanced, so the same page is tried again next time.
		mListView.onRefreshComplete();
		switch (whichRequest) {
			case 58:
				mListView.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 解析新闻数据
	 * 
	 * @param response
	 */
	private void handleNewsBack(Response response) {
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);

		NewsListEntity newsListEntity = (NewsListEntity) response.getResult();
		if (newsListEntity == null) return;

		ArrayList<NewsEntity> list_slide = newsListEntity.getList_slide();
		ArrayList<NewsEntity> list = newsListEntity.getList();
		// Page one replaces both lists and installs a new adapter; later pages only append to the
		// bottom list and notify the existing adapter.
		if (mPage == 1) { // 下拉刷新
			mTopList = list_slide;
			mBottomList = list;
			mAdapter = new NewsAdapter(mActivity, mTopList, mBottomList);
			mListView.setAdapter(mAdapter);
		} else { // 上拉加载
			mBottomList.addAll(list);
			if (mAdapter != null) mAdapter.notifyDataSetChanged();
		}
		
		// View counts are requested only for the items in this reply, not for the slide items.
		getGlobalIds(list); // 获取浏览数

		// Advanced only after a reply that is handled, so PULL_FROM_END requests the page after
		// the last one received.
		mPage++;
	}

	/**
	 * 获取当前频道的标志值globalIds，以便获取浏览量
	 * 
	 * @param beans
	 */
	private void getGlobalIds(List<NewsEntity> beans) {
		if (beans == null || beans.isEmpty()) return;
		// For content ids 11 and 12 the loop gives "11,12," and the trim below gives "11,12".
		String ids = "";
		for (NewsEntity item : beans) {
			ids += item.getContentID() + ",";
		}
		if (!CommonUtils.isNull(ids) && ids.endsWith(",")) {
			ids = ids.substring(0, ids.length() - 1);
		}
		LogUtils.i("ids", "" + ids);
		getScanNums(ids);
	}

	/**
	 * 获取浏览数
	 * @param globalIds
	 */
	private void getScanNums(String globalIds) {
		AjaxParams scanParams = ParamsUtils.getScanParams(mActivity, globalIds, mChannel.getChannelID());
		RequestUtils requestUtils = new RequestUtils(mActivity, this, UrlAddress.Api.API_SCAN_NUMS, scanParams, UrlAddress.RequestMethod.GET);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}

	/**
	 * 处理浏览数
	 * @param response
	 */
	private void handleScanNums(Response response) {
		ListViewsEntity listViewsEntity = (ListViewsEntity) response.getResult();
		if (listViewsEntity == null) return;
		ListViewsEntity.ListViewsResult listViewsResult = listViewsEntity.getResult();
		if (listViewsResult == null) return;
		ArrayList<ListViewsEntity.ListViews> list = listViewsResult.getList();
		if (list == null || list.isEmpty()) return;
		int listViewsSize = list.size();
		int listSize = mBottomList.size();
		// Each returned count is matched to a bottom-list item by comparing its content id with
		// the global id, across all pages loaded so far; items with no match keep their current
		// count.
		for (int i = 0; i < listSize; i++) {
			for (int j = 0; j < listViewsSize; j++) {
				NewsEntity bean = mBottomList.get(i);
				ListViewsEntity.ListViews listViews = list.get(j);
				if (bean.getContentID().equals(listViews.getGlobalid())) {
					LogUtils.i(TAG, "globalid,count in fragment->" + listViews.getGlobalid() + "," + listViews.getCount());
					bean.setScanNum(listViews.getCount());
				} 
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshBase.Mode currentMode = mListView.getCurrentMode();
		switch (currentMode) {
			case PULL_FROM_START:
				mPage = 1;
				getData(); // 下拉刷新
				break;
			case PULL_FROM_END:
				getData(); // 上拉加载
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 有头部
		if (mTopList != null && !mTopList.isEmpty()) {
			// When there are slide items, every position after the first is shifted down by one;
			// position 0 is kept as it is.
			position = position == 0 ? position : position - 1;
		}
		NewsEntity newsBean = (NewsEntity) parent.getAdapter().getItem(position);

		if (newsBean != null) {
			String liveUrl = newsBean.getLive_url();
			if (!CommonUtils.isNull(liveUrl)) { // 直播地址
				// From API level 20 on, live URLs go through CommonUtils.startVideo; older
				// versions open VideoViewPlayingActivity with the URL as the intent data.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
					CommonUtils.startVideo(mActivity, liveUrl);
				} else {
					Intent intent = new Intent(mActivity, VideoViewPlayingActivity.class);
					intent.setData(Uri.parse(liveUrl));
					startActivity(intent);
				}
				return;
			}
			
			boolean isMenu = mChannel.isIsmenu();
			Intent intent = new Intent(mActivity, NewsDetailActivity.class).
					putExtra("newsBean", newsBean);
			
			// The detail screen receives type "dianbo" for menu channels and "news" otherwise,
			// along with the channel id.
			if (isMenu) { // 点播
				intent.putExtra("type", "dianbo");
			} else { // 图片+文字
				intent.putExtra("type", "news");
			}
			intent.putExtra("channelid", mChannel.getChannelID());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.report_img: // 爆料图片
				((MainActivity) mActivity).onCategoryChanged(0, "爆料");
				break;
		}
	}

}
