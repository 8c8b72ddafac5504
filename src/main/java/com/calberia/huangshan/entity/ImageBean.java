/*
 * Serializable holder for one picture: a title, a summary and three URLs for the small, middle and
 * big sizes. It has no logic beyond plain getters and setters, so any field stays null until its
 * setter is called.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

/**
 * @desc	图片实体
 *
 */
public class ImageBean implements Serializable{
	/**
	 * Fixed stream id; changing it makes instances serialized under the old id fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 2762430604555247446L;
	/**
	 * Fields have package access, so classes in this package can read or write them without the
	 * setters.
	 */
	String picstitle;//标题
	String picssummary;//摘要
	String picssurl;//初始small大小图片的url
	String picmsurl;//middle 大小的url
	String picbsurl;//big大小的图片的url
	public String getPicstitle() {
		return picstitle;
	}
	public void setPicstitle(String picstitle) {
		this.picstitle = picstitle;
	}
	public String getPicssummary() {
		return picssummary;
	}
	public void setPicssummary(String picssummary) {
		this.picssummary = picssummary;
	}
	public String getPicssurl() {
		return picssurl;
	}
	public void setPicssurl(String picssurl) {
		this.picssurl = picssurl;
	}
	public String getPicmsurl() {
		return picmsurl;
	}
	public void setPicmsurl(String picmsurl) {
		this.picmsurl = picmsurl;
	}
	public String getPicbsurl() {
		return picbsurl;
	}
	public void setPicbsurl(String picbsurl) {
		this.picbsurl = picbsurl;
	}
	
}
