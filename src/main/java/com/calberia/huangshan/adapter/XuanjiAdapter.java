/*
 * Shows episode lists as plain NewsAdapter rows, passing a null top list.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;

import com.calberia.huangshan.entity.NewsEntity;

import java.util.List;

/**
 * 选集列表: plain news rows, no carousel.
 */
public class XuanjiAdapter extends NewsAdapter {

	public XuanjiAdapter(Context context, List<NewsEntity> list) {
		super(context, null, list);
	}
}
