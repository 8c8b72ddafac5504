/*
 * Reuses NewsAdapter's rows for photo lists but changes what a tap on the top carousel does. It
 * opens PhotoDetailActivity with the carousel item currently showing, passed as the serialized
 * "newsBean" extra.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.changping.com.R;

import com.calberia.huangshan.activity.PhotoDetailActivity;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.utils.ListUtil;
import com.calberia.huangshan.view.ChildViewPager;

import java.util.List;

/**
 * 图集列表: news rows; a tap on the carousel opens the gallery, not a web page.
 */
public class PicAdapter extends NewsAdapter {
	private Context mContext;
	private List<NewsEntity> mTopList;

	public PicAdapter(Context context, List<NewsEntity> topList, List<NewsEntity> list) {
		super(context, topList, list);
		mContext = context;
		mTopList = topList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Only row 0 with a non-empty top list is handled, and that row must contain
		// R.id.newsGallery as a ChildViewPager. The listener is set again on every bind and reads
		// the current page at tap time, so that index must stay within mTopList.
		if (position == 0 && ListUtil.isNotEmpty(mTopList)) {
			final ChildViewPager gallery = (ChildViewPager) view.findViewById(R.id.newsGallery);
			gallery.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
				@Override
				public void onSingleTouch(View v) {
					Intent intent = new Intent(mContext, PhotoDetailActivity.class);
					intent.putExtra("newsBean", mTopList.get(gallery.getCurrentItem()));
					mContext.startActivity(intent);
				}
			});
		}
		return view;
	}
}
