/*
 * Shows a list of Channel objects as rows with a title and a remotely loaded picture, using the
 * news_item_layout row with its top block and date hidden. Rows are reused through a holder kept
 * in each view's tag, and images are fetched by the shared ImageLoader instance with one set of
 * display options built at construction.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.changping.com.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.entity.Channel;

import java.util.ArrayList;
import java.util.List;

public class CircleListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflator;
	/**
	 * Replaced by the constructor argument, so it may be null; getCount and getItem then report
	 * zero items and null.
	 */
	private List<Channel> mCategoryMores = new ArrayList<Channel>();
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public CircleListAdapter(Context pContext, List<Channel> categoryMores) {
		mContext = pContext;
		mCategoryMores = categoryMores;
		mImageLoader = ImageLoader.getInstance();
		mInflator = LayoutInflater.from(mContext);
		// One placeholder stands in while loading, for an empty address and on failure; RGB_565
		// stores each pixel in two bytes instead of four, and downloaded images are cached on
		// disk.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_pic)
		.showImageForEmptyUri(R.drawable.default_pic)
		.showImageOnFail(R.drawable.default_pic)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(true)
		.build();
	}

	@Override
	public int getCount() {
		return mCategoryMores == null ? 0 : mCategoryMores.size();
	}

	@Override
	public Channel getItem(int position) {
		return mCategoryMores == null ? null : mCategoryMores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (mCategoryMores != null && !mCategoryMores.isEmpty() && mCategoryMores.size() > position) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflator.inflate(R.layout.news_item_layout,
						null);
				holder = new ViewHolder();
				holder.topLayout = (FrameLayout) convertView
						.findViewById(R.id.topLayout);
				// These visibility changes happen only when a row is inflated and no bind step
				// undoes them, so every reused row keeps the top block and the date hidden.
				holder.topLayout.setVisibility(View.GONE);
				holder.downLayout = (LinearLayout) convertView
						.findViewById(R.id.downLayout);
				holder.downImageView = (ImageView) convertView
						.findViewById(R.id.downImageView);
				holder.downTextViewTitle = (TextView) convertView
						.findViewById(R.id.downTextViewTitle);
				holder.downTextViewContent = (TextView) convertView
						.findViewById(R.id.downTextViewContent);
				holder.dateTv = (TextView) convertView
						.findViewById(R.id.date_tv);
				holder.dateTv.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Channel categoryMore = mCategoryMores.get(position);
			holder.downTextViewTitle.setText(categoryMore.getChannelName());
			// Concatenation turns the photo value into a String before it reaches the loader, a
			// null value included.
			mImageLoader.displayImage(categoryMore.getPhoto()+"", holder.downImageView, mOptions);
			holder.dateTv.setText(categoryMore.getDate()+"");

			view = convertView;
		}
		return view;
	}

	private class ViewHolder {
		FrameLayout topLayout;
		LinearLayout downLayout;
		ImageView downImageView;
		TextView downTextViewTitle;
		TextView dateTv;
		TextView downTextViewContent;
	}
}
