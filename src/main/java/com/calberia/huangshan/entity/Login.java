/*
 * Holds the logged-in user's id, server session id and username. Preferences.getLogin returns it,
 * and ChangePwdActivity reads the username from it. Unknown keys are ignored.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 登录用户
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Login implements Serializable,BaseEntity{

	private static final long serialVersionUID = 5417862307716253061L;

	private String id;
	private String sessionid;
	private String username;

	public String getId() {
		return id;
	}
	public String getSessionid() {
		return sessionid;
	}
	public String getUsername() {
		return username;
	}

}
