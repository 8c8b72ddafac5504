/*
 * Holds one programme-schedule entry: name, start and end times, and a live id.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

/**
 * 节目单项, 时间格式 yyyy-MM-dd HH:mm:ss
 */
public class Jmd implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * LiveAdapter takes characters 11 to 15 of this string as the time it shows.
	 */
	private String start_time;
	private String end_time;
	private String liveid;

	public String getName() {
		return name;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getLiveid() {
		return liveid;
	}

}
