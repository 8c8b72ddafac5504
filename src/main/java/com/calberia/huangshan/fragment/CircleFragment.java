/*
 * Shows a pull-to-refresh list of Channel entries fetched as JSON from a fixed path under
 * UrlAddress.BASIC_URL. getCircle runs on onActivityCreated, on each pull-down and on refreshData.
 * It shows the loading view and sends the request through HttpUtil with a CircleCallBack. The
 * callback hides the spinner, ends the refresh, and then either shows an error dialog or installs
 * a new CircleListAdapter. Tapping a row opens SingleListActivity with the tapped Channel
 * attached. getCircle reads mLoadingView, so initViews must run first.
 */
package com.calberia.huangshan.fragment;

import com.calberia.huangshan.net.UrlAddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.changping.com.R;

import com.fasterxml.jackson.core.type.TypeReference;
import com.calberia.huangshan.activity.SingleListActivity;
import com.calberia.huangshan.adapter.CircleListAdapter;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.utils.Callback;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.MyConfirmDialog;

import java.util.List;

public class CircleFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	private static final String TAG = "CircleFragment";
	/**
	 * Set in onAttach. It is the context for the adapter, the error dialog and the launch intent.
	 */
	private Activity mActivity;
	private CircleListAdapter mAdapter;

	private PullToRefreshListView mListView;
	private View mLoadingView;
	
	/**
	 * Holds the last successfully loaded list. Each success replaces it, and a failure leaves it
	 * as it was.
	 */
	private List<Channel> mCategoryMores;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_item, null);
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
		// The first load happens here, because onViewCreated has already found mLoadingView and
		// mListView.
		getCircle();
	}

	private void initViews(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mLoadingView = view.findViewById(R.id.loading_view);
		// The loading view stays hidden until getCircle shows it for a request.
		mLoadingView.setVisibility(View.GONE);
		
		// Only pulling down from the top is enabled, and each pull re-runs the same request.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getCircle();
			}
		});
		mListView.setOnItemClickListener(this);
	}
	
	private void getCircle(){
		mLoadingView.setVisibility(View.VISIBLE);
		HttpUtil httpUtil = HttpUtil.getInstance();
		// The anonymous TypeReference subclass carries the full List<Channel> type, so the
		// response can be read as that generic list. The request uses GET with a null second
		// argument.
		httpUtil.execute(UrlAddress.BASIC_URL + "cgcp/c//channel_lanmu.json", null, "GET", new TypeReference<List<Channel>>() {}, new CircleCallBack());
	}
	
	class CircleCallBack implements Callback<List<Channel>>{

		@Override
		public void execute(List<Channel> result) {
			// UI updates are skipped once the fragment is no longer added. Otherwise the spinner
			// and the refresh header are both reset.
			if(isAdded()){
				mLoadingView.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				// A null result counts as failure. The dialog's button handler does nothing more,
				// and the list keeps its previous adapter.
				if(result == null){
					MyConfirmDialog confirmDialog = new MyConfirmDialog(mActivity, "专题信息获取失败！", "确定", new MyConfirmDialog.OnConfirmDialogListener() {
						@Override
						public void back(String value) {
							
						}
					});
					confirmDialog.show();
				}else{
					mCategoryMores = result;
					// A new adapter is created on every success instead of updating the existing
					// one.
					mAdapter = new CircleListAdapter(mActivity, mCategoryMores);
					mListView.setAdapter(mAdapter);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the parent's adapter so the position uses the same numbering as
		// the click. A row with no Channel item is ignored.
		Channel categoryMore = (Channel) parent.getAdapter().getItem(position);
		if(categoryMore != null){
			LogUtils.i(TAG, "categoryMore->"+categoryMore);
			Intent intent = new Intent(mActivity, SingleListActivity.class);
			// The receiving activity must read the Channel under this same "category_more" key.
			intent.putExtra("category_more", categoryMore);
			mActivity.startActivity(intent);
		}
	}
	
	/**
	 * Lets other code force a reload. It shows the loading view again and replaces the list on
	 * success.
	 */
	public void refreshData(){
		getCircle();
	}
}
