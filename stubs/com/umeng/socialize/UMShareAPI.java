// Stand-in for the UMeng social SDK (not available). Sign-in answers onError, as when no client
// app is installed, unless a test has set the platform's account with setAccount.
package com.umeng.socialize;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
	private static final int ACTION_GET_PROFILE = 2;
	private static final Map<SHARE_MEDIA, Map<String, String>> sAccounts = new EnumMap<SHARE_MEDIA, Map<String, String>>(
			SHARE_MEDIA.class);
	private static UMShareAPI sInstance;

	public static synchronized UMShareAPI get(Context context) {
		if (sInstance == null) {
			sInstance = new UMShareAPI();
		}
		return sInstance;
	}

	/** For tests only: the account (e.g. openid, uid, name, iconurl) the platform returns; null removes it. */
	public static synchronized void setAccount(SHARE_MEDIA platform, Map<String, String> data) {
		if (data == null) {
			sAccounts.remove(platform);
		} else {
			sAccounts.put(platform, new HashMap<String, String>(data));
		}
	}

	public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final Map<String, String> account;
		synchronized (UMShareAPI.class) {
			account = sAccounts.get(platform);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				if (account == null) {
					listener.onError(platform, ACTION_GET_PROFILE,
							new IllegalStateException("no client app for " + platform));
				} else {
					listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<String, String>(account));
				}
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
