/*
 * Plays a live stream and lists the day's programme entries under it. onActivityCreated requests
 * the live list; when the first page of that reply is non-empty, handleLiveBack stores it in
 * mTopList, and getJmds plays the first entry's live URL and requests its Jmd list from a URL the
 * entry carries. jmdBack keeps only entries dated today, sorts them by start time and fills the
 * list. Clicking an entry that has already started builds a playback URL from the first live
 * entry's template; an empty live list instead shows a toast and broadcasts a switch to tab 0.
 * Playback starts through a one-second delayed handler message, which onDestroy cancels along with
 * all players.
 */
package com.calberia.huangshan.fragment;

import com.calberia.huangshan.net.UrlAddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.changping.com.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.adapter.LiveAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Jmd;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.ToastUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.WLJCVideoPlayer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * 直播
 * 
 */
public class NewLiveFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>, RequestCompleteListener<BaseEntity>, View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "LiveFragment";

	private Activity mActivity;

	private LayoutInflater mInflater;

	private PullToRefreshListView mListView;

	private LiveAdapter mAdapter;

	private WLJCVideoPlayer mVideoPlayer;

	/**
	 * Page 1 means the next non-empty live reply replaces mTopList and restarts playback; each
	 * non-empty reply increments it, and refreshData or a pull from the start resets it to 1.
	 */
	private int mPage = 1;

	/**
	 * Index 0 of this list supplies the stream URL, the Jmd list URL and the playback URL
	 * template.
	 */
	private ArrayList<NewsEntity> mTopList = new ArrayList<NewsEntity>();

	/**
	 * Replaced by each Jmd reply and then filtered in place before it reaches the adapter.
	 */
	private ArrayList<Jmd> mJmds = new ArrayList<Jmd>();

	private DisplayImageOptions mOption;

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * The URL last handed to the player; it is assigned before every playVideo call, which reads
	 * it.
	 */
	private String mCurrentPath = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_live, container, false);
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
		mInflater = LayoutInflater.from(mActivity);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		// Pull gestures are turned off here, so refreshData is the shown way to reload the data.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mVideoPlayer = (WLJCVideoPlayer) view.findViewById(R.id.videoplayer);
	}

	private void initEvents() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void getData() {
		RequestUtils requestUtils = new RequestUtils(mActivity, this, UrlAddress.Api.API_NEW_LIVE, UrlAddress.RequestMethod.GET);
		// setUrl replaces the request address with a fixed path under BASIC_URL, while
		// API_NEW_LIVE still tags the reply.
		requestUtils.setUrl(UrlAddress.BASIC_URL + "/live/a/list.shtml");
		requestUtils.getData();
	}

	private void getJmds() {
		// Does nothing until a live list has arrived.
		if (mTopList != null && !mTopList.isEmpty()) {
			NewsEntity entity = mTopList.get(0);
			mCurrentPath = entity.getLive_url();
			// The stream URL and the default picture go to the player first; playVideo then
			// switches to that URL and schedules the start.
			mVideoPlayer.setUp(mCurrentPath, "drawable://" + R.drawable.default_pic, "", false);
			playVideo();
			String jmdUrl = entity.getJmd();
			RequestUtils requestUtils = new RequestUtils(mActivity, this, UrlAddress.Api.API_JMD, UrlAddress.RequestMethod.GET);
			// The Jmd list comes from the URL stored in the live entry, and the reply is tagged
			// API_JMD.
			requestUtils.setUrl(jmdUrl);
			requestUtils.getData();
		}
	}

	@Override
	public void onRequestCompleteListener(BaseEntity response, int whichRequest) {
		// A reply that arrives after the screen was left is dropped, so nothing plays unseen.
		if (isAdded() && response != null && response instanceof Response) {
			Response objResponse = (Response) response;
			switch (whichRequest) {
			case UrlAddress.Api.API_NEW_LIVE:
				handleLiveBack(objResponse);
				break;
			case UrlAddress.Api.API_JMD:
				jmdBack(objResponse);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
		// A failed request only ends the refresh indicator; the list keeps its earlier contents.
		mListView.onRefreshComplete();
	}

	private void jmdBack(Response response) {
		mListView.onRefreshComplete();
		// The list becomes visible only once a Jmd reply has arrived.
		mListView.setVisibility(View.VISIBLE);
		if (response != null) {
			mJmds = (ArrayList<Jmd>) response.getResult();
			if (mJmds != null && !mJmds.isEmpty()) {
				String curDateStr = CommonUtils.getCurrentDate();
				// Removing through the iterator allows entries to be dropped during the loop
				// without a ConcurrentModificationException.
				Iterator<Jmd> it = mJmds.iterator();
				Jmd jmd;
				while (it.hasNext()) {
					jmd = it.next();
					String startTime = jmd.getStart_time();
					startTime = CommonUtils.convertLiveTime(startTime);
					// Only the start time is compared with today's date string, so an entry that
					// started yesterday and ends today is removed.
					if (!curDateStr.equals(startTime)) {// 不是当前天，则删除
						it.remove();
					}
				}
			}
			if (mJmds != null) {
				// Entries are sorted ascending by start time using the comparator below.
				Collections.sort(mJmds, mJmdListComparator);
			}
			// A new adapter is set on every Jmd reply, even when the filtered list is empty or
			// null.
			mAdapter = new LiveAdapter(mActivity, mJmds);
			mListView.setAdapter(mAdapter);
		}
	}

	private void handleLiveBack(Response response) {
		NewsListEntity entity = (NewsListEntity) response.getResult();
		if (entity != null) {
			if (entity != null && entity.getList() != null && entity.getList().size() != 0) {
				ArrayList<NewsEntity> topList = entity.getList();
				// Only the first page replaces the live list and restarts the stream; replies on
				// later pages just advance mPage.
				if (mPage == 1) {
					mTopList.clear();
					mTopList.addAll(topList);
					getJmds();
				}
				mPage++;
			} else {// 没有直播活动
				Toast.makeText(getActivity(), "暂无直播活动", Toast.LENGTH_SHORT).show();
				LogUtils.e(TAG, "没有返回数组。。。。。。。。。。。");
				// When no live activity exists, the user is told so and the screen asks to switch
				// back to the video tab.
				sendBroadCast();//通知切换回视频
			}
		}
	}
	private void sendBroadCast(){
		Intent intent = new Intent();
		// The intent carries tab index 0 and a title, for any receiver registered for this action.
		intent.setAction("category_change_action");
		intent.putExtra("tab_index", 0);
		intent.putExtra("title_extra", "视频");
		// getActivity() is non-null here because the reply handler runs this path only while
		// isAdded() is true.
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only a pull from the start resets paging and reloads; any other mode is ignored.
		PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START:
			mPage = 1;
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtils.i(TAG, isVisibleToUser ? "可见" : "不可见");
	}

	private void playVideo() {
		LogUtils.i(TAG, "mCurrentPath->" + mCurrentPath);
		// 先修改url，再调用mStartHandler延时播放
		mVideoPlayer.switchUrl(mCurrentPath);
		// The delayed message starts playback one second after the URL switch.
		mStartHandler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		mPage = 1;
		getData();
	}

	private Handler mStartHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Starting is done by simulating a tap on the player's thumbnail, which plays the URL
			// switched in just before.
			mVideoPlayer.preformThumbClick();
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases every player, and drops a start still queued, when the fragment is destroyed.
		JCVideoPlayer.releaseAllVideos();
		// A null token removes every pending message and callback, including a start queued by
		// playVideo.
		mStartHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Jmd jmd = (Jmd) parent.getAdapter().getItem(position);// 点击了哪一项节目
		if (jmd != null) {
			// A programme is switched to only while the player is playing; otherwise a busy
			// message is shown.
			if (!mVideoPlayer.isPlaying()) {
				ToastUtils.displayCenterToast(mActivity, "播放器繁忙，请稍后");
			} else {
				LogUtils.i(TAG, "播放的节目名称，时间->" + jmd.getName() + "," + jmd.getStart_time());
				String currentTime = CommonUtils.getCurrentDateTime();
				String start_time = jmd.getStart_time();
				String end_time = jmd.getEnd_time();
				// Start times are compared as strings with the current date-time, so an entry
				// starting exactly now also counts as not yet started.
				if (start_time.compareTo(currentTime) >= 0) {// 还没开始
					LogUtils.i(TAG, "还没开始，不能播放");
					ToastUtils.displayToast(mActivity, "还未开始，不能播放");
				} else {
					try {
						// Both times are parsed with a fixed pattern; a ParseException is printed
						// and nothing plays.
						long startLong = CommonUtils.stringToLong(start_time, "yyyy-MM-dd HH:mm:ss");
						long endLong = CommonUtils.stringToLong(end_time, "yyyy-MM-dd HH:mm:ss");
						String templateurl = mTopList.get(0).getTemplateurl();
						String liveid = jmd.getLiveid();
						// Without a template, the click does nothing.
						if (!CommonUtils.isNull(templateurl)) {
							// The placeholders are filled from the entry; for example, startLong
							// 1000 and endLong 2000 put "1000,2000" in place of {time}.
							mCurrentPath = templateurl.replace("{liveid}", liveid).replace("{time}", startLong + "," + endLong);
							LogUtils.i(TAG, "111->" + mCurrentPath);
							playVideo();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * 按开始时间排序
	 */
	Comparator<Jmd> mJmdListComparator = new Comparator<Jmd>() {
		@Override
		public int compare(Jmd object1, Jmd object2) {
			// Null entries and blank start times compare as equal, so they do not affect the order
			// of the others.
			if (object1 == null || object2 == null) {
				return 0;
			}
			String tim1 = object1.getStart_time();
			String tim2 = object2.getStart_time();
			if (CommonUtils.isNull(tim1) || CommonUtils.isNull(tim2)) {
				return 0;
			}
			// Start times are ordered by plain string comparison, which is chronological only when
			// both use the same fixed-width format.
			return tim1.compareTo(tim2);
		}
	};
}
