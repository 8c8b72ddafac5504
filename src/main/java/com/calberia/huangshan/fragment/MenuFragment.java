/*
 * Shows the side menu as a list of categories from CategoryListAdapter and reports each tap to the
 * host activity. The host must implement CategoryChangeListener, since onAttach casts the activity
 * to it. refreshDisplay lets the host redraw the rows when the menu opens.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.changping.com.R;

import com.calberia.huangshan.adapter.CategoryListAdapter;
import com.calberia.huangshan.listener.CategoryChangeListener;

/**
 * 侧滑菜单: one row per category; the row position is the category id.
 */
public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener {
	private Activity mActivity;
	private CategoryChangeListener mListener;
	private ListView mListView;
	private CategoryListAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// Throws ClassCastException if the activity does not implement CategoryChangeListener, so
		// every host activity must implement it.
		mListener = (CategoryChangeListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.menu_list);
		mAdapter = new CategoryListAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 菜单打开时刷新
	 */
	public void refreshDisplay() {
		// The adapter exists only after onViewCreated, so a call made before the view is built
		// does nothing.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListener != null) {
			// Passes the row position together with the adapter's item at that position, so the
			// listener receives both.
			mListener.onCategoryChanged(position, mAdapter.getItem(position));
		}
	}
}
