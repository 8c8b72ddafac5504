/*
 * Shows a paged list of reports loaded ten at a time, with pull-down to reload and pull-up to load
 * more. mPage names the next page to request: a parsed reply either replaces the list (page 1) or
 * appends to it, and then advances mPage. The list stays invisible behind a loading view until the
 * first reply or failure. Tapping an item opens its detail screen, but only for a logged-in user;
 * anyone else is sent to login.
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
import android.widget.RelativeLayout;

import cn.changping.com.R;

import com.afinal.http.AjaxParams;
import com.calberia.huangshan.activity.LoginActivity;
import com.calberia.huangshan.activity.NewthingsDetailActivity;
import com.calberia.huangshan.adapter.NewthingsOfMyAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.NewthingsBean;
import com.calberia.huangshan.entity.NewthingsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NewthingsChildFragment extends Fragment implements
		RequestCompleteListener<BaseEntity>, PullToRefreshBase.OnRefreshListener<ListView>,
		AdapterView.OnItemClickListener {

	private Activity mActivity;

	private String mPrefix;
	/**
	 * Next page to request: starts at 1, is reset to 1 by a pull-down, and is advanced after each
	 * parsed reply.
	 */
	private int mPage = 1;
	/**
	 * Items the adapter shows ahead of mList; while it is non-empty, clicked positions are shifted
	 * down by one.
	 */
	private List<NewthingsBean> mTopList = new ArrayList<NewthingsBean>();
	private List<NewthingsBean> mList = new ArrayList<NewthingsBean>();
	private NewthingsOfMyAdapter mAdapter;
	private PullToRefreshListView mListView;
	/**
	 * Server's total item count from the last reply, compared with the adapter count to decide
	 * when to stop loading more.
	 */
	private int mTotal = 0;
	private View mLoadingView;
	private String uid;

	/**
	 * Ends the pull-up animation shortly after the no-more toast, instead of inside the same
	 * refresh callback.
	 */
	private Handler mLoadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mListView.onRefreshComplete();
		}

	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.fragment_list_item, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the first page once the activity exists, since mActivity is the request context.
		getReportList();
	}

	private void initViews(View view) {
		mLoadingView = view.findViewById(R.id.loading_view);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mListView.setVisibility(View.INVISIBLE);
		initEvnents();
	}

	private void initEvnents() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void getReportList() {

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("page", mPage+"");
		ajaxParams.put("per_num", "10");
		RequestUtils requestUtils = new RequestUtils(mActivity, this,
				UrlAddress.Api.API_REPORT_LIST, ajaxParams,
				UrlAddress.RequestMethod.POST);
		// Posts to this fixed endpoint instead of a URL derived from the request code, with no
		// progress dialog.
		requestUtils.setUrl(getUrl());
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}

	private String getUrl() {
		String url = UrlAddress.BASIC_URL + "api/baoliao_list.php";
		return url;
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Ends the refresh spinner for every reply, even one that is null or not a Response.
		mListView.onRefreshComplete();
		if (entity != null) {
			if (entity instanceof Response) {
				Response response = (Response) entity;
				switch (whichRequest) {
				case UrlAddress.Api.API_REPORT_LIST:
					handleReportBack(response);
					break;
				}
			}
		}

	}

	@Override
	public void onRequestFailListener(Throwable t, int erroNo, String strMsg,
			int whichRequest) {
		// On failure the list is still revealed and the loading view removed, so a pull can try
		// again.
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
	}

	private void handleReportBack(Response response) {
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		NewthingsListEntity newthingsListEntity = (NewthingsListEntity) response
				.getResult();
		if (newthingsListEntity != null) {
			NewthingsListEntity.NewthingsListResult reportListResult = newthingsListEntity
					.getResult();
			if (reportListResult != null) {
				ArrayList<NewthingsBean> list = reportListResult.getList();
				mTotal = reportListResult.getTotal();
				// Example: the first reply, with mPage 1, replaces mList and builds a new adapter,
				// and mPage becomes 2; a pull-up then fetches page 2, appends it to mList and
				// refreshes the adapter, and mPage becomes 3.
				if (mPage == 1) {
					mList = list;
					mAdapter = new NewthingsOfMyAdapter(mActivity, mTopList, mList);
					mListView.setAdapter(mAdapter);
				} else {
					mList.addAll(list);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				mPage++;
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list's current mode tells which edge was pulled.
		PullToRefreshBase.Mode mode = mListView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START:
			mPage = 1;
			getReportList();
			break;
		case PULL_FROM_END:
			// Stops only after at least one page has arrived and the adapter already holds mTotal
			// items; for example, with mTotal 25 and 25 items loaded, a pull-up shows the toast
			// and sends no request.
			if (mAdapter != null && mPage >= 2
					&& mAdapter.getCount() >= mTotal) {
				ToastUtils.displayToast(mActivity, "没有更多爆料");
				mLoadMoreHandler.sendEmptyMessageDelayed(0, 300);
			} else
				getReportList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean isLogin = Preferences.isLogin(mActivity);
		if (!isLogin) {
			CommonUtils.launchActivity(mActivity, LoginActivity.class);
		} else {
			// With a non-empty top list, every position except 0 moves back by one, so position 3
			// reads item 2; position 0 stays as it is.
			int realPosition = position;
			if (mTopList != null && !mTopList.isEmpty()) {
				if (position != 0)
					realPosition = position - 1;
			}
			NewthingsBean newsBean = (NewthingsBean) parent.getAdapter()
					.getItem(realPosition);
			if (newsBean != null) {
				Intent intent = new Intent(mActivity,
						NewthingsDetailActivity.class);
				// The detail screen receives only the content ID, under the key id.
				intent.putExtra("id", newsBean.getContentID());
				startActivity(intent);
			}
		}

	}

}
