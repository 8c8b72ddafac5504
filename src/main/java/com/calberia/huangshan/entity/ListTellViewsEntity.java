/*
 * Response envelope holding a status string, a message string and a result that wraps a list of
 * items. Each item has a count and a globalid, both kept as strings. ListViewsResult and ListViews
 * are inner classes, not static ones, so creating one with new needs an enclosing
 * ListTellViewsEntity, and serializing one also writes that enclosing instance.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ListTellViewsEntity implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;
	
	private String status;
	private String message;
	private ListViewsResult result;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public ListViewsResult getResult() {
		return result;
	}
	public void setResult(ListViewsResult result) {
		this.result = result;
	}
	
	@Override
	public String toString() {
		return "ListViewsEntity [status=" + status + ", message=" + message
				+ ", result=" + result + "]";
	}


	public class ListViewsResult implements Serializable,BaseEntity{
		private static final long serialVersionUID = 1L;
		/**
		 * Null until set. getList returns this same list object, so changes a caller makes to it
		 * show here.
		 */
		private ArrayList<ListViews> list;

		public ArrayList<ListViews> getList() {
			return list;
		}

		public void setList(ArrayList<ListViews> list) {
			this.list = list;
		}

		@Override
		public String toString() {
			return "ListViewsResult [list=" + list + "]";
		}
		
	}
	
	public class ListViews implements Serializable,BaseEntity {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Held as text; nothing in this class parses it as a number, so a non-numeric value passes
		 * through unchanged.
		 */
		private String count;
		private String globalid;
		public String getCount() {
			return count;
		}
		public void setCount(String count) {
			this.count = count;
		}
		public String getGlobalid() {
			return globalid;
		}
		public void setGlobalid(String globalid) {
			this.globalid = globalid;
		}
		@Override
		public String toString() {
			return "ListViews [count=" + count + ", globalid=" + globalid + "]";
		}
		
	}

}
