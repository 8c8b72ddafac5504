/*
 * Holds content for sharing as received from a web page: title, summary, image and url. Only the
 * summary can be replaced after creation.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

/**
 * 网页传来的分享内容
 */
public class ShareItem implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private String title;
	private String summary;
	private String image;
	private String url;

	public String getTitle() {
		return title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getImage() {
		return image;
	}
	public String getUrl() {
		return url;
	}

	/**
	 * Lists all four fields, and a field that is null prints as the word null.
	 */
	@Override
	public String toString() {
		return "ShareItem [title=" + title + ", summary=" + summary + ", image="
				+ image + ", url=" + url + "]";
	}

}
