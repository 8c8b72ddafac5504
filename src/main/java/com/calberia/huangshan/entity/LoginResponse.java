/*
 * Reply to an SMS-verified registration: a status, a message read from the key msg, and the user
 * parsed as a LoginEntity. Unknown keys are ignored.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 短信验证注册返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private String status;
	private String msg;
	private LoginEntity result;

	public String getStatus() {
		return status;
	}
	public String getMsg() {
		return msg;
	}
	public LoginEntity getResult() {
		return result;
	}

}
