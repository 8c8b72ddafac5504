/*
 * Lists CommentBean entries as rows showing user name, date and HTML-rendered content, reusing
 * rows through a holder kept in each view's tag. More comments are appended with the overload of
 * notifyDataSetChanged that takes a list, which grows the backing list and then refreshes the
 * view.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.changping.com.R;

import com.calberia.huangshan.entity.CommentBean;
import com.calberia.huangshan.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflator;
	private List<CommentBean> mList = new ArrayList<CommentBean>();

	public CommentAdapter(Context pContext, List<CommentBean> list) {
		mContext = pContext;
		// When ListUtil.isNotEmpty accepts the given list, that list is kept by reference, so
		// later appends also change the caller's list; otherwise the adapter keeps its own new
		// empty list.
		if (ListUtil.isNotEmpty(list)) {
			mList = list;
		}
		mInflator = LayoutInflater.from(mContext);
	}
	public List<CommentBean> getList(){
		return mList;
	}
	@Override
	public int getCount() {
		return (mList == null || mList.size() <= 0) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mList == null || mList.size() <= 0) ? null : mList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void notifyDataSetChanged(List<CommentBean> list){
		// Adds to the end rather than replacing, so passing the same comments twice shows them
		// twice; the inherited notify call then makes the list view rebind its rows.
		mList.addAll(list);
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflator.inflate(
					R.layout.comment_list_item_layout, null);
			holder = new ViewHolder();
			holder.downLayout = (LinearLayout) convertView
					.findViewById(R.id.downLayout);
			holder.downTextViewTitle = (TextView) convertView
					.findViewById(R.id.downTextViewTitle);
			holder.downTextViewTime = (TextView) convertView
					.findViewById(R.id.downTextViewTime);
			holder.downTextViewContent = (TextView) convertView
					.findViewById(R.id.downTextViewContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentBean commentBean = mList.get(position);
		holder.downLayout.setVisibility(View.VISIBLE);
		holder.downTextViewTitle.setText(commentBean.getUsername());
		holder.downTextViewTime.setText(commentBean.getDate());
		String content = commentBean.getContent();
		// Html.fromHtml turns markup in the content into styled text, so tags do not show
		// literally.
		holder.downTextViewContent.setText(Html.fromHtml(content));
		return convertView;
	}

	class ViewHolder {
		LinearLayout downLayout;
		TextView downTextViewTitle;
		TextView downTextViewTime;
		TextView downTextViewContent;
	}
}
