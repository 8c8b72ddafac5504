/*
 * Adds no fields to StatusResponse; it only tells Jackson to skip unknown JSON fields when parsing
 * a status-and-message reply.
 */
package com.calberia.huangshan.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 只有status和message的返回 (HttpUtil): the same reply as StatusResponse
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusMessage extends StatusResponse {

	private static final long serialVersionUID = 1L;

}
