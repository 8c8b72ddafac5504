/*
 * A plain key and value pair that is filled through its two setters and has no getters.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

/**
 * 键值对
 */
public class KeyValue implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}
	public void setValue(String value) {
		this.value = value;
	}

}
