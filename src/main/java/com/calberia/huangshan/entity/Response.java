/*
 * Carries the outcome of a request. The setters let calling code store the parsed entity next to
 * the status and message.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

/**
 * 请求返回的数据: result 为解析后的实体, status/message 为状态
 */
public class Response implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	/**
	 * Typed as Object, so readers must cast it to the entity type they expect.
	 */
	private Object result;
	private String status;
	private String message;

	public Object getResult() {
		return result;
	}
	public void setResult(Object result) {
		this.result = result;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

}
