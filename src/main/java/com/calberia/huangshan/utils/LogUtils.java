/*
 * Thin wrappers over android.util.Log that log every message under the single tag "LogUtils" and
 * put the caller's tag in front as "tag-->msg". LOGGER is a compile-time switch, true here, and
 * setting it false silences all of them.
 */
package com.calberia.huangshan.utils;

import android.util.Log;

/**
 * 
 * @功能：log日志
 */

public class LogUtils {
	private static final String TAG = "LogUtils";

	private static final boolean LOGGER = true;
	
	public static void v(String tag, String msg) {
		if (LOGGER) {
			Log.v(TAG, tag + "-->" + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LOGGER) {
			Log.d(TAG, tag + "-->" +msg );
		}
	}

	public static void i(String tag, String msg) {
		if (LOGGER) {
			Log.i(TAG, tag + "-->" +msg );
		}
	}

	public static void w(String tag, String msg) {
		if (LOGGER) {
			Log.w(TAG, tag + "-->" +msg );
		}
	}

	public static void e(String tag, String msg) {
		if (LOGGER) {
			Log.e(TAG, tag + "-->" +msg );
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LOGGER) {
			Log.e(TAG, tag + "-->" +msg, tr);
		}
	}
}
