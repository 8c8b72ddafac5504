/*
 * Holds one tip-off list entry: its id, photo, title, text, time and a status string, all as sent
 * by the server.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

/**
 * 爆料
 */
public class NewthingsBean implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private String contentID;
	private String photo;
	private String title;
	private String content;
	private String time;
	private String status;

	public String getContentID() {
		return contentID;
	}
	public String getPhoto() {
		return photo;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getTime() {
		return time;
	}
	public String getStatus() {
		return status;
	}

	/**
	 * Prints the id, title and status only, leaving out the text, photo and time.
	 */
	@Override
	public String toString() {
		return "NewthingsBean [contentID=" + contentID + ", title=" + title + ", status=" + status + "]";
	}

}
