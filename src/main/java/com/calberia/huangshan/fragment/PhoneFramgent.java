/*
 * Shows a grid of categories fetched as JSON, where each one opens a phone screen for that
 * category. getTel shows the loading view and asks the shared HttpUtil to fetch the list and parse
 * it into Channel objects. CircleCallBack then hides the loading view and sets a new adapter.
 * refreshData repeats the fetch.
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
import android.widget.GridView;

import cn.changping.com.R;

import com.fasterxml.jackson.core.type.TypeReference;
import com.calberia.huangshan.activity.PhoneActivity;
import com.calberia.huangshan.adapter.CircleListAdapter;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.utils.Callback;
import com.calberia.huangshan.utils.HttpUtil;

import java.util.List;

public class PhoneFramgent extends Fragment implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "PhoneFramgent";
	private Activity mActivity;
	private GridView mGridView;
	private List<Channel> mCategoryMores;
	private CircleListAdapter mAdapter;
	private View mLoadingView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_phone_layout, null);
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
		getTel();
	}

	private void initViews(View view) {
		mGridView = (GridView) view.findViewById(R.id.grid_view);
		mLoadingView = view.findViewById(R.id.loadingView);

		// Hidden until getTel starts a fetch.
		mLoadingView.setVisibility(View.GONE);
		mGridView.setOnItemClickListener(this);
	}

	private void getTel() {
		mLoadingView.setVisibility(View.VISIBLE);
		HttpUtil httpUtilInstance = HttpUtil.getInstance();
		final String url = UrlAddress.BASIC_URL + "l/channel.json";
		// The anonymous TypeReference subclass keeps the full List<Channel> type for Jackson's
		// parsing, which a plain class literal could not carry.
		httpUtilInstance.execute(url, null, "GET",
				new TypeReference<List<Channel>>() {
				}, new CircleCallBack());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Channel categoryMore = (Channel) parent.getAdapter().getItem(position);
		if (categoryMore != null) {
			Intent intent = new Intent(mActivity, PhoneActivity.class);
			// The whole Channel is passed as the extra categoryMore, so Channel has to be
			// Serializable or Parcelable for putExtra to accept it.
			intent.putExtra("categoryMore", categoryMore);
			mActivity.startActivity(intent);
		}
	}

	public void refreshData() {
		getTel();
	}

	class CircleCallBack implements Callback<List<Channel>> {

		@Override
		public void execute(List<Channel> result) {
			// A reply that arrives after the fragment is detached is dropped before any view is
			// touched.
			if (PhoneFramgent.this.isDetached()) {
				return;
			}

			mLoadingView.setVisibility(View.GONE);
			// A null result leaves the loading view hidden and the previous grid in place.
			if (result != null) {
				mCategoryMores = result;
				mAdapter = new CircleListAdapter(mActivity, mCategoryMores);
				mGridView.setAdapter(mAdapter);
			}
		}

	}

}
