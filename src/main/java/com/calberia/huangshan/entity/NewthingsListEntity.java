/*
 * Holds a parsed list reply in which the outer object wraps a result that carries a total count
 * and a list of NewthingsBean items.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 爆料列表返回
 */
public class NewthingsListEntity implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private NewthingsListResult result;

	public NewthingsListResult getResult() {
		return result;
	}

	public static class NewthingsListResult implements Serializable,BaseEntity{
		private static final long serialVersionUID = 1L;
		private int total;
		/**
		 * Starts as an empty list, so getList returns an empty list rather than null when nothing
		 * is filled in.
		 */
		private ArrayList<NewthingsBean> list = new ArrayList<NewthingsBean>();

		public int getTotal() {
			return total;
		}
		public ArrayList<NewthingsBean> getList() {
			return list;
		}
	}

}
