/*
 * Holds a picture set made of a title and its ImageBean list. Jackson fills it and skips any JSON
 * fields that have no matching property.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;
import java.util.ArrayList;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 图集: 标题和图片列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PictureBean implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private String title;
	/**
	 * Starts empty, so getPics gives an empty list when the reply has no pictures.
	 */
	private ArrayList<ImageBean> pics = new ArrayList<ImageBean>();

	public String getTitle() {
		return title;
	}
	public ArrayList<ImageBean> getPics() {
		return pics;
	}

}
