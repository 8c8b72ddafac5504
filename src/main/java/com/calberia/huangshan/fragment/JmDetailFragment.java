/*
 * Shows a programme summary in a single text view. The text must be set through setmSummary before
 * the view is created, because onViewCreated reads it once.
 */
package com.calberia.huangshan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.changping.com.R;

/**
 * 节目详情: the summary of the programme. setmSummary is called before the fragment is attached.
 */
public class JmDetailFragment extends Fragment {
	private String mSummary;
	private TextView mSummaryTv;

	public void setmSummary(String summary) {
		// Only stored; a call made after onViewCreated does not change the text already on screen.
		mSummary = summary;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jm_detail, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSummaryTv = (TextView) view.findViewById(R.id.summary_tv);
		// A summary that was never set shows as an empty string.
		mSummaryTv.setText(mSummary == null ? "" : mSummary);
	}
}
