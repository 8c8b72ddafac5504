package com.calberia.huangshan.entity;

/**
 * 所有返回数据类的基类<br>
 * 用于数据解析
 */
public interface BaseEntity {
	
}
