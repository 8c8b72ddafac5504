/*
 * Shows one channel's vote list in a pull-to-refresh list. The channel supplies the list URL. A
 * GET through HttpUtil returns a map whose "list" and "list_slide" entries become VoteBean lists,
 * and those feed a VoteAdapter. Pulling down reloads the first page through the same path, while
 * pulling up requests numbered pages built from the channel prefix and a page counter. Both
 * response callbacks return early once the fragment is no longer added, and a tapped row opens
 * VoteDetailActivity with its VoteBean. The channel must be set by the constructor, setChannel or
 * saved state before the view is created, because onCreateView requests data at once.
 */
package com.calberia.huangshan.fragment;

import com.calberia.huangshan.net.UrlAddress;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.changping.com.R;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.calberia.huangshan.activity.VoteDetailActivity;
import com.calberia.huangshan.adapter.VoteAdapter;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.VoteBean;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class VoteFragment extends Fragment {
	private Context mContext;
	private PullToRefreshListView mListView;
	private VoteAdapter voteAdapter;
	private View loadingView;
	/**
	 * Number of the next page that a pull-up fetches. It starts at 2 because the first page comes
	 * from the channel's list URL itself, is reset to 2 on each pull-down, and only advances when
	 * a page returns items.
	 */
	private int page = 2;
	/**
	 * Slide items parsed from the "list_slide" entry; they are only replaced when that entry is
	 * non-empty, so an older slide set survives a refresh that has none.
	 */
	private List<VoteBean> topList = new ArrayList<VoteBean>();
	/**
	 * Holds the latest parsed page only: the first load and pull-down fill it from "list", and
	 * each pull-up overwrites it with just the new page.
	 */
	private List<VoteBean> mList = new ArrayList<VoteBean>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mListView.onRefreshComplete();
		}

	};
	Channel mChannel;

	private String channelId;
	String prefix;

	public VoteFragment() {
	}

	public VoteFragment(Channel channel) {
		this.mChannel = channel;
		channelId = mChannel.getChannelID();
		// Everything before "list.shtml" becomes the prefix for later pages, e.g. a list URL of
		// "vote/list.shtml" gives "vote/", from which getMoreUrl builds "vote/list_2.shtml".
		prefix = mChannel.getListUrl().split("list.shtml")[0];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated through the empty constructor (rotation, process restore): the channel comes
		// back from the state saved below.
		if (mChannel == null && savedInstanceState != null) {
			setChannel((Channel) savedInstanceState.getSerializable("channel"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("channel", mChannel);
	}

	/**
	 * Same derivation as the channel constructor; the channel and its list URL are dereferenced at
	 * once, so both must be non-null.
	 */
	public void setChannel(Channel channel) {
		this.mChannel = channel;
		channelId = mChannel.getChannelID();
		prefix = mChannel.getListUrl().split("list.shtml")[0];
	}

	public String getText() {
		return channelId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContext = getActivity();
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.fragment_list_item, null);
		loadingView = view.findViewById(R.id.loading_view);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		// Hidden until parseData installs an adapter, with the loading view shown in the meantime.
		mListView.setVisibility(View.INVISIBLE);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PullToRefreshBase.Mode mode = mListView.getCurrentMode();
				switch (mode) {
					case PULL_FROM_START:
						// Pull-down restarts paging, so the next pull-up asks for page 2 again.
						page = 2;
						getRefreshData();
						break;
					case PULL_FROM_END:
						getMoreData();
						break;
					default:
						break;
				}
			}
		});
		initView();
		page = 2;
		getFirstData();
		return view;
	}

	/**
	 * Same request as getFirstData; both go through MyCallback and parseData, which rebuilds the
	 * adapter from scratch.
	 */
	void getRefreshData() {
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.execute(UrlAddress.BASIC_URL + mChannel.getListUrl(), null,
				"GET", new TypeReference<HashMap<String, Object>>() {
				}, new MyCallback());

	}

	private void getFirstData() {
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.execute(UrlAddress.BASIC_URL + mChannel.getListUrl(), null,
				"GET", new TypeReference<HashMap<String, Object>>() {
				}, new MyCallback());
	}

	/**
	 * Each entry is serialized back to JSON and read again as a VoteBean list. Entries that are
	 * null, empty strings or print as "[]" are skipped, leaving the previous list in place. A new
	 * adapter is built every time, so a refresh replaces the rows rather than merging them.
	 */
	void parseData(HashMap<String, Object> resultMap) {
		if (resultMap.get("list") != null
				&& !"".equals(resultMap.get("list"))
				&& !"[]".equals(resultMap.get("list").toString())) {
			String list_json = null;
			try {
				list_json = JsonUtils.objectMapper.writeValueAsString(resultMap.get("list"));
			} catch (JsonProcessingException e1) {
				e1.printStackTrace();
			}
			try {
				mList = JsonUtils.objectMapper.readValue(list_json,
						new TypeReference<List<VoteBean>>() {
						});
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (resultMap.get("list_slide") != null
				&& !"".equals(resultMap.get("list_slide"))
				&& !"[]".equals(resultMap.get("list_slide").toString())) {
			String list_slide_json = null;
			try {
				list_slide_json = JsonUtils.objectMapper
						.writeValueAsString(resultMap.get("list_slide"));
			} catch (JsonProcessingException e1) {
				e1.printStackTrace();
			}
			try {
				topList = JsonUtils.objectMapper.readValue(list_slide_json,
						new TypeReference<List<VoteBean>>() {
						});
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		voteAdapter = new VoteAdapter(mContext, topList, mList,
				mListView);
		mListView.setAdapter(voteAdapter);
		loadingView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		// The refresh is ended asynchronously: the thread only posts a message, and the handler
		// calls onRefreshComplete later on its looper.
		Thread thread = new Thread(new addMsgThread());
		thread.start();
	}

	private void getMoreData() {
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.execute(getMoreUrl(), null, "GET",
				new TypeReference<HashMap<String, Object>>() {
				}, new MyMoreCallback());

	}

	private String getMoreUrl() {
		// For example, with prefix "vote/" and page 3 this yields BASIC_URL + "vote/list_3.shtml".
		String url = UrlAddress.BASIC_URL + prefix + "list_" + page + ".shtml";
		return url;
	}

	private void initView() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// the slide header takes the first row when there are slide items
				int dataPosition = (null != topList && !topList.isEmpty() && position != 0)?position-1:position;
				// Example: with slide items, a tap on position 3 reads adapter item 2, while
				// position 0 stays 0; without slide items the position is used as is.
				VoteBean voteBean = (VoteBean) parent.getAdapter().getItem(
						dataPosition);
				if (voteBean != null) {
					Intent intent = new Intent(mContext,
							VoteDetailActivity.class);
					intent.putExtra("voteBean", voteBean);
					intent.putExtra("flag", "vote");
					startActivity(intent);
				}
			}
		});
	}

	class addMsgThread implements Runnable {

		@Override
		public void run() {

			Message msg = Message.obtain();
			msg.obj = 1;
			handler.sendMessage(msg);

		}

	}

	class MyCallback implements com.calberia.huangshan.utils.Callback<HashMap<String, Object>> {

		@Override
		public void execute(HashMap<String, Object> data) {
			// The response can arrive after the fragment is removed or detached. Return before
			// touching views.
			if(!isAdded()){
				return;
			}
			// A null or empty map hides both the loading view and the list, leaving a blank area.
			if (data != null && !data.isEmpty()) {
				parseData(data);
			} else {
				loadingView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mListView.onRefreshComplete();
			}
		}
	}

	class MyMoreCallback implements com.calberia.huangshan.utils.Callback<HashMap<String, Object>> {

		@Override
		public void execute(HashMap<String, Object> data) {
			if(!isAdded()){
				return;
			}
			if (data != null && !data.isEmpty()) {
				HashMap<String, Object> resultMap = new HashMap<String, Object>();
				resultMap = data;
				if (resultMap.get("list") != null
						&& !"".equals(resultMap.get("list"))
						&& !"[]".equals(resultMap.get("list").toString())) {
					String list_json = null;
					try {
						list_json = JsonUtils.objectMapper
								.writeValueAsString(resultMap.get("list"));
					} catch (JsonProcessingException e1) {
						e1.printStackTrace();
					}
					try {
						mList = JsonUtils.objectMapper.readValue(list_json,
								new TypeReference<List<VoteBean>>() {
								});
						// The counter only advances when the page had items, so an empty or
						// unreadable page is requested again on the next pull-up.
						if (mList != null && !mList.isEmpty()) {
							page++;
							// Hands the adapter only the newly parsed page, through its
							// list-taking overload.
							voteAdapter.notifyDataSetChanged(mList);
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), "已经没有更多数据了！",
							Toast.LENGTH_SHORT).show();
				}
				// Called on both inner branches so the footer spinner stops whether or not rows
				// were added.
				mListView.onRefreshComplete();
			} else {
				mListView.onRefreshComplete();
				Toast.makeText(getActivity(), "已经没有更多数据了！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
