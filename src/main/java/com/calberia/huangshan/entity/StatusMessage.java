package com.calberia.huangshan.entity;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 只有status和message的返回 (HttpUtil)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusMessage implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private String status;
	private String message;

	public String getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}

}
