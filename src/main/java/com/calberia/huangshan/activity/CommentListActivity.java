/*
 * Shows the comments for the item whose id comes in the "itemid" intent extra, loaded page by page
 * from the comment-list API into a pull-to-refresh list. onCreate wires the views and requests
 * page 1. Pulling from the start resets mPage to 1, and pulling from the end asks for the next
 * page until the adapter holds mTotal rows. Every response or failure returns through the
 * RequestCompleteListener callbacks, which route by request id. A long-press on an eligible
 * comment stores it in mSelectedBean and opens a confirm dialog; confirming sends the delete
 * request, and a successful reply removes that bean from mList.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.changping.com.R;

import com.afinal.http.AjaxParams;
import com.calberia.huangshan.adapter.CommentAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.CommentBean;
import com.calberia.huangshan.entity.CommentList;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.DialogDismissListener;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.net.UrlAddress;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.DialogUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentListActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
		RequestCompleteListener<BaseEntity>, DialogDismissListener {
	PullToRefreshListView listView;
	ImageView comment_back;
	TextView comment_top_title;
	View loadingView;

	private String itemid;
	/**
	 * Next page to request: it starts at 1 and is incremented only after a page parses, so a
	 * failed request leaves it unchanged and the same page is asked for again.
	 */
	private int mPage = 1;
	private List<CommentBean> mList = new ArrayList<CommentBean>();
	/**
	 * Total comment count reported by the server, compared with adapter.getCount() to decide
	 * whether another page exists.
	 */
	private int mTotal = 0;

	/**
	 * Stops the pull-from-end indicator when no request is sent. Without this, the footer would
	 * stay in its refreshing state because no completion callback would ever arrive.
	 */
	private Handler mLoadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView.onRefreshComplete();
		}
	};

	CommentAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_list);
		init();
		getData();
	}

	private void init() {
		itemid = getIntent().getStringExtra("itemid");
		loadingView = findViewById(R.id.loadingView);
		comment_back = (ImageView) findViewById(R.id.comment_back);
		comment_top_title = (TextView) findViewById(R.id.comment_top_title);
		comment_top_title.setText("评论");
		comment_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Hidden until the first response or failure, while loadingView shows.
		listView.setVisibility(View.GONE);
		initEvents();
	}

	private void initEvents() {
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
				CommentBean bean = (CommentBean) adapterView.getAdapter().getItem(position);
				if (bean != null) {
					LogUtils.i("CommentBean", "bean->" + bean);
					mSelectedBean = bean;
					String userId = mSelectedBean.getUserid();
					String loginId = Preferences.getUid(CommentListActivity.this);
					// Delete is offered only when someone is logged in and the comment either has
					// no userid or belongs to the logged-in user.
					if (!CommonUtils.isNull(loginId) && (CommonUtils.isNull(userId)  // 已登录, 评论的用户为空
							|| userId.equals(loginId))) {                  // 删除自己的评论
						// This activity is the listener, so the choice comes back through
						// onDialogEvents; that method ignores the case value 2.
						DialogUtils.showDeleteDialog(CommentListActivity.this, CommentListActivity.this, 2);
					}
				}
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
	}

	private void getData() {
		AjaxParams params = ParamsUtils.getCommentListParams(this, itemid, "" + mPage);
		RequestUtils requestUtils = new RequestUtils(this, this, UrlAddress.Api.API_COMMENT_LIST, params, UrlAddress.RequestMethod.POST);
		requestUtils.getData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
		switch (mode) {
			case PULL_FROM_START: {
				mPage = 1;
				getData();
				break;
			}
			case PULL_FROM_END: {
				// Loads more when no adapter exists yet, when page 1 hasn't loaded yet (mPage <
				// 2), or when rows shown are below mTotal. For example, with mTotal 25, 20 rows
				// and mPage 3, page 3 is requested; once 25 rows are shown, the toast appears
				// instead.
				if (adapter == null || mPage < 2 || adapter.getCount() < mTotal) {
					getData();
				} else {
					ToastUtils.displayToast(this, "没有更多评论");
					mLoadMoreHandler.sendEmptyMessageDelayed(0, 300);
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Runs for every completed request, including deletes, so the indicator never stays stuck.
		listView.onRefreshComplete();
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
				case UrlAddress.Api.API_COMMENT_LIST:
					handleCommentList(response);
					break;
				case UrlAddress.Api.API_COMMENT_DEL:
					handleDelete(response);
					break;
				default:
					break;
			}
		}

	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
		listView.onRefreshComplete();
		listView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	private void handleDelete(Response response) {
		String status = response.getStatus();
		String message = response.getMessage();
		if (!CommonUtils.isNull(message)) {
			ToastUtils.displayToast(this, message);
		}
		// Only status "1" removes the row; the server message is toasted whatever the status.
		if ("1".equals(status)) {
			Iterator<CommentBean> iterator = mList.iterator();
			while (iterator.hasNext()) {
				CommentBean comment = iterator.next();
				// Matching relies on CommentBean.equals, and the loop stops after the first match.
				if (comment.equals(mSelectedBean)) {
					iterator.remove();
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Set by the long-press handler and read by deleteComment and handleDelete.
	 */
	private CommentBean mSelectedBean;
	private void handleCommentList(Response response) {
		listView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		CommentList commentList = (CommentList) response.getResult();
		if (commentList != null) {
			CommentList.CommentResult result = commentList.getResult();
			if (result != null) {
				mTotal = result.getTotal();
				ArrayList<CommentBean> beans = result.getList();
				// Page 1 replaces the list and the adapter, which serves as the refresh. Later
				// pages append to the same list instance the adapter holds, so
				// notifyDataSetChanged is enough.
				if (mPage == 1) {
					mList = beans;
					adapter = new CommentAdapter(this, mList);
					listView.setAdapter(adapter);
				} else {
					mList.addAll(beans);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				// Reached only when a parsed result exists, so an empty or malformed reply never
				// skips a page.
				mPage++;
			}
		}
	}

	@Override
	public void onDialogEvents(int whichCase, int whichEvent) {
		// 0 means cancel and 1 means confirm; any other value is ignored. whichCase is not
		// checked.
		if (whichEvent == 0) {
            LogUtils.i("tag", "取消");
        } else if(1 == whichEvent){
			LogUtils.i("tag", "确定");
			deleteComment();
		}
	}

	/**
	 * Deletes the comment from the most recent long-press, sending the session and its id as GET
	 * parameters.
	 */
	private void deleteComment() {
		AjaxParams params = new AjaxParams();
		params.put("session", Preferences.getSession(this));
		params.put("id", mSelectedBean.getId());
		RequestUtils requestUtils = new RequestUtils(this, this, UrlAddress.Api.API_COMMENT_DEL, params, UrlAddress.RequestMethod.GET);
		requestUtils.getData();
	}

}
