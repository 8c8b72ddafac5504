/*
 * Checked exception that carries only a detail message and no cause.
 */
package com.calberia.huangshan.exception;

/**
 * 异常父类
 */
public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;

	public BaseException(String detailMessage) {
		super(detailMessage);
	}
}
