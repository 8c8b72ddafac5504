/*
 * Carries one comment as read from the server: its id, the author's id and name, a date and the
 * text, all as strings.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

/**
 * 评论
 */
public class CommentBean implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private String id;
	private String userid;
	private String username;
	private String date;
	private String content;

	public String getId() {
		return id;
	}
	public String getUserid() {
		return userid;
	}
	public String getUsername() {
		return username;
	}
	public String getDate() {
		return date;
	}
	public String getContent() {
		return content;
	}

	/**
	 * Leaves out the author name and the date.
	 */
	@Override
	public String toString() {
		return "CommentBean [id=" + id + ", userid=" + userid + ", content=" + content + "]";
	}

}
