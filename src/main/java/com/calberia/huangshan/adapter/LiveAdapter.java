/*
 * Lists programme entries. Each row shows the start time cut to hours and minutes, the name, and a
 * state worked out against the current time. Rows reuse their views through a ViewHolder kept in
 * each view's tag.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.changping.com.R;

import com.calberia.huangshan.entity.Jmd;
import com.calberia.huangshan.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目单: start time (HH:mm), name and state of each of today's programmes.
 */
public class LiveAdapter extends BaseAdapter {
	private LayoutInflater mInflator;
	/**
	 * A null list leaves this empty list in place. A non-null one is kept by reference, so the
	 * caller's changes show after notifyDataSetChanged.
	 */
	private List<Jmd> mList = new ArrayList<Jmd>();

	public LiveAdapter(Context context, List<Jmd> list) {
		if (list != null) {
			mList = list;
		}
		mInflator = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.live_item, parent, false);
			holder = new ViewHolder();
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.stateTv = (TextView) convertView.findViewById(R.id.state_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Jmd jmd = mList.get(position);
		String start = jmd.getStart_time() == null ? "" : jmd.getStart_time();
		// Null times become empty strings, so the substring and comparisons below never see null.
		// A start shorter than 16 characters is shown whole.
		String end = jmd.getEnd_time() == null ? "" : jmd.getEnd_time();
		// "yyyy-MM-dd HH:mm:ss": the HH:mm part is at 11..16
		holder.timeTv.setText(start.length() >= 16 ? start.substring(11, 16) : start);
		holder.nameTv.setText(jmd.getName());
		// same string comparison as the click handler in NewLiveFragment
		String now = CommonUtils.getCurrentDateTime();
		// Times are compared as strings, which orders them correctly only while both sides share
		// one fixed-width layout. An entry before its start is 未开始, one past its start but before
		// its end is 直播中, and the rest are 已播. An empty end time compares below any non-empty
		// current time, so a started entry with no end reads 已播.
		if (start.compareTo(now) >= 0) {
			holder.stateTv.setText("未开始");
		} else if (end.compareTo(now) > 0) {
			holder.stateTv.setText("直播中");
		} else {
			holder.stateTv.setText("已播");
		}
		return convertView;
	}

	class ViewHolder {
		TextView timeTv;
		TextView nameTv;
		TextView stateTv;
	}
}
