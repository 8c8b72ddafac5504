/*
 * A singleton, created on first use, that keeps the third-party login listener through a
 * WeakReference, so holding it does not keep the listener from being garbage collected.
 */
package com.calberia.imastv.wxapi;

import java.lang.ref.WeakReference;

import com.calberia.huangshan.listener.ThirdLoginListener;

/**
 * 微信登录回调的持有者
 */
public class WXEntryImpl {
	private static WXEntryImpl sInstance;
	private WeakReference<ThirdLoginListener> mListener;

	public static synchronized WXEntryImpl getInstance() {
		if (sInstance == null) {
			sInstance = new WXEntryImpl();
		}
		return sInstance;
	}

	public void setThridLoginListener(ThirdLoginListener listener) {
		// Each call replaces the previous reference, and the collector may clear the listener once
		// nothing else refers to it.
		mListener = new WeakReference<ThirdLoginListener>(listener);
	}
}
