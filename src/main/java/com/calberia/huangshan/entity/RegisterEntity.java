/*
 * Carries a registration reply with status and message strings plus an untyped result.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

/**
 * 注册返回
 */
public class RegisterEntity implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private String status;
	private String message;
	private Object result;

	public String getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public Object getResult() {
		return result;
	}

	/**
	 * The result is left out of this text, so logs show only the status and message.
	 */
	@Override
	public String toString() {
		return "RegisterEntity [status=" + status + ", message=" + message + "]";
	}

}
