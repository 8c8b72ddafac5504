/*
 * Wraps the favourites-list reply. Its result holds a total count and a page of MyCollect items,
 * each with an id, address, title and date; MyFavorAdapter2 shows the title and date.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的收藏列表返回
 */
public class MyCollectList implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private MyCollectResult result;

	public MyCollectResult getResult() {
		return result;
	}

	public static class MyCollectResult implements Serializable,BaseEntity{
		private static final long serialVersionUID = 1L;
		private int total;
		/**
		 * Starts empty, so a missing list gives zero rows instead of null. The result itself may
		 * still be null.
		 */
		private ArrayList<MyCollect> list = new ArrayList<MyCollect>();

		public int getTotal() {
			return total;
		}
		public ArrayList<MyCollect> getList() {
			return list;
		}
	}

	public static class MyCollect implements Serializable,BaseEntity{
		private static final long serialVersionUID = 1L;
		private String id;
		private String url;
		private String title;
		private String date;

		public String getId() {
			return id;
		}
		public String getUrl() {
			return url;
		}
		public String getTitle() {
			return title;
		}
		public String getDate() {
			return date;
		}

		/**
		 * Leaves out the date.
		 */
		@Override
		public String toString() {
			return "MyCollect [id=" + id + ", title=" + title + ", url=" + url + "]";
		}
	}

}
