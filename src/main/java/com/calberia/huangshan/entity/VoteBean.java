/*
 * Extends NewsEntity with the vote's start and end times, kept as the raw strings received.
 * Unknown JSON fields are skipped during parsing.
 */
package com.calberia.huangshan.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 投票项, 作为文章打开时即NewsEntity
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VoteBean extends NewsEntity{

	private static final long serialVersionUID = 1L;

	private String starttime;
	private String endtime;

	public String getStarttime() {
		return starttime;
	}
	public String getEndtime() {
		return endtime;
	}

}
