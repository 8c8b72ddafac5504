/*
 * Fills a list with one row per entry of the sliding_menu_array string resource, pairing each
 * label with the drawable at the same index in a fixed icon table. Rows are inflated once from
 * item_category and reused through a holder stored in the view's tag.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.changping.com.R;

public class CategoryListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private String[] mCategoryString;

	/**
	 * Icons are matched to labels by index, so entry i of this table must stay aligned with string
	 * i of sliding_menu_array, and the table needs at least as many entries as the string array.
	 */
	private    int[] mCategoryIds = new int[]{R.drawable.video,R.drawable.live,R.drawable.broadcast,R.drawable.special,R.drawable.ic_menu_news,R.drawable.ic_menu_changping,R.drawable.ic_menu_life,
		 R.drawable.health,R.drawable.ic_menu_shannong,R.drawable.ic_menu_travel,R.drawable.education
  	,R.drawable.culture,R.drawable.guangdiandongtai,R.drawable.picture,R.drawable.car,R.drawable.bianmin,R.drawable.setting};


	public CategoryListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mCategoryString = mContext.getResources().getStringArray(R.array.sliding_menu_array);
	}

	@Override
	public int getCount() {
		return (mCategoryString == null ? 0
				: mCategoryString.length);
	}

	@Override
	public String getItem(int position) {
		return (mCategoryString == null ? null
				: mCategoryString[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// For a position past the end of the labels no view is built and null is returned.
		if(mCategoryString != null&&mCategoryString.length > position){
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_category, parent,
						false);
				holder.categoryTv = (TextView) convertView.findViewById(R.id.category_tv);
				holder.categoryImg = (ImageView) convertView.findViewById(R.id.category_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String category = mCategoryString[position];
			holder.categoryTv.setText(category);
			holder.categoryImg.setImageDrawable(mContext.getResources().getDrawable(mCategoryIds[position]));
			view = convertView;
		}
		return view;
	}

	private class ViewHolder {
		TextView categoryTv;
		ImageView categoryImg;
	}
}
