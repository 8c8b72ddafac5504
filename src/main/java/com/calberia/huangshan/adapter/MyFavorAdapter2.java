/*
 * Shows the user's favourites as rows of title and date, taken from the list argument by position.
 * Row views are reused through a ViewHolder stored in each view's tag.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.changping.com.R;

import com.calberia.huangshan.entity.MyCollectList;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: one row per favourite, title and date. The caller's list is kept by reference.
 */
public class MyFavorAdapter2 extends BaseAdapter {
	private LayoutInflater mInflator;
	private List<MyCollectList.MyCollect> mList = new ArrayList<MyCollectList.MyCollect>();

	public MyFavorAdapter2(Context context, List<MyCollectList.MyCollect> topList,
			List<MyCollectList.MyCollect> list) {
		// With a null list the adapter keeps its own empty list and shows no rows.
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
		// Positions past the end give null instead of throwing.
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Passing the parent with attachToRoot false keeps the layout params of the XML root and
		// leaves adding the row to the ListView.
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.my_favor_item, parent, false);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.downTextViewTitle);
			holder.timeTv = (TextView) convertView.findViewById(R.id.downTextViewTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyCollectList.MyCollect bean = mList.get(position);
		holder.titleTv.setText(bean.getTitle());
		holder.timeTv.setText(bean.getDate() == null ? "" : bean.getDate());
		return convertView;
	}

	class ViewHolder {
		TextView titleTv;
		TextView timeTv;
	}
}
