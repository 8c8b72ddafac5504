/*
 * Wraps a comment-list reply whose result holds a total count and one page of CommentBean items.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评论列表返回
 */
public class CommentList implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private CommentResult result;

	public CommentResult getResult() {
		return result;
	}

	public static class CommentResult implements Serializable,BaseEntity{
		private static final long serialVersionUID = 1L;
		private int total;
		/**
		 * Starts empty, so a reply without a list yields an empty list, not null. The result
		 * itself can still be null.
		 */
		private ArrayList<CommentBean> list = new ArrayList<CommentBean>();

		public int getTotal() {
			return total;
		}
		public ArrayList<CommentBean> getList() {
			return list;
		}
	}

}
