/*
 * Holds one news item as the server sends it: content id and address, title, summary, date, three
 * photo fields, live address, source, programme schedule, template address and view count. Jackson
 * skips unknown keys. It is Serializable, so whole items pass between screens as extras, as
 * PicAdapter does with "newsBean". Only the id, address, title, date and view count have setters.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 新闻列表项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsEntity implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private String contentID;
	private String contentUrl;
	private String title;
	private String summary;
	private String date;
	private String photo;
	private String photo2;
	private String photo3;
	private String live_url;
	private String docFrom;
	private String jmd;
	private String templateurl;
	/**
	 * Kept as a string like every other field, so any arithmetic on the count needs parsing first.
	 */
	private String scanNum;

	public String getContentID() {
		return contentID;
	}
	public void setContentID(String contentID) {
		this.contentID = contentID;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getPhoto() {
		return photo;
	}
	public String getPhoto2() {
		return photo2;
	}
	public String getPhoto3() {
		return photo3;
	}
	public String getLive_url() {
		return live_url;
	}
	public String getDocFrom() {
		return docFrom;
	}
	public String getJmd() {
		return jmd;
	}
	public String getTemplateurl() {
		return templateurl;
	}
	public String getScanNum() {
		return scanNum;
	}
	public void setScanNum(String scanNum) {
		this.scanNum = scanNum;
	}

	@Override
	public String toString() {
		return "NewsEntity [contentID=" + contentID + ", title=" + title
				+ ", contentUrl=" + contentUrl + "]";
	}

}
