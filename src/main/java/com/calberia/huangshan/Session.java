/*
 * Keeps one process-wide Session that writes the last run's version code into private preferences.
 * getInstance must be called before setLastVersionCode, because that call sets the application
 * context the write uses.
 */
package com.calberia.huangshan;

import android.content.Context;

/**
 * 应用会话: 在 SharedPreferences "session" 中保存上次运行的版本号
 */
public final class Session {

	private static Session mInstance;
	private Context mContext;

	private Session() {
	}

	public static synchronized Session getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Session();
		}
		mInstance.mContext = context.getApplicationContext();
		return mInstance;
	}

	public void setLastVersionCode(int code) {
		mContext.getSharedPreferences("session", Context.MODE_PRIVATE).edit()
				.putInt("last_version_code", code).commit();
	}

}
