/*
 * Holds one news-list page: a list id and two NewsEntity lists. Both lists start empty, so a reply
 * missing either key yields an empty list rather than null.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻列表页: list_slide 为轮播, list 为列表
 */
public class NewsListEntity implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private String list_id;
	private ArrayList<NewsEntity> list = new ArrayList<NewsEntity>();
	private ArrayList<NewsEntity> list_slide = new ArrayList<NewsEntity>();

	public String getList_id() {
		return list_id;
	}
	public ArrayList<NewsEntity> getList() {
		return list;
	}
	public ArrayList<NewsEntity> getList_slide() {
		return list_slide;
	}

}
