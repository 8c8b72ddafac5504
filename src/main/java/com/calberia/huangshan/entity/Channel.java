/*
 * Describes a channel and also serves as a list item, holding name, id, list address, a menu flag,
 * type, photo, date, summary and source. Jackson ignores unknown keys, so extra server fields do
 * not break parsing.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 频道 (也用作列表项)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Channel implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private String channelName;
	private String channelID;
	private String listUrl;
	private boolean ismenu;
	private String type;
	private String photo;
	private String date;
	private String summary;
	private String docFrom;

	public String getChannelName() {
		return channelName;
	}
	public String getChannelID() {
		return channelID;
	}
	public String getListUrl() {
		return listUrl;
	}
	public boolean isIsmenu() {
		return ismenu;
	}
	public String getType() {
		return type;
	}
	public String getPhoto() {
		return photo;
	}
	public String getDate() {
		return date;
	}
	public String getSummary() {
		return summary;
	}
	public String getDocFrom() {
		return docFrom;
	}

	/**
	 * Prints only the channel fields and leaves out the list-item ones.
	 */
	@Override
	public String toString() {
		return "Channel [channelName=" + channelName + ", channelID=" + channelID
				+ ", listUrl=" + listUrl + ", ismenu=" + ismenu + "]";
	}

}
