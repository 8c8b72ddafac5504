/*
 * Extends Login with a status and a nested Login result. One parsed reply can therefore carry user
 * fields at the top level as well as under result.
 */
package com.calberia.huangshan.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 登录返回: status/message/result; 作为LoginResponse的result时为用户本身
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginEntity extends Login{

	private static final long serialVersionUID = 1L;

	private String status;
	private Login result;

	public String getStatus() {
		return status;
	}
	public Login getResult() {
		return result;
	}

}
