// Stand-in for the UMeng social SDK (not available): records each share (see getShares) and
// reports the result to the listener on the main thread.
package com.umeng.socialize;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private static final List<ShareAction> sShares = new ArrayList<ShareAction>();
	private SHARE_MEDIA mPlatform;
	private String mTitle, mText, mTargetUrl;
	private UMImage mImage;
	private UMShareListener mListener;

	public ShareAction(Activity activity) {
	}

	/** What was shared so far, oldest first (tests read or clear it). */
	public static List<ShareAction> getShares() {
		return sShares;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		mPlatform = platform;
		return this;
	}

	public ShareAction withTitle(String title) {
		mTitle = title;
		return this;
	}

	public ShareAction withText(String text) {
		mText = text;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		mImage = image;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		mTargetUrl = url;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	public void share() {
		sShares.add(this);
		if (mListener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onStart(mPlatform);
				mListener.onResult(mPlatform);
			}
		});
	}

	public SHARE_MEDIA getPlatform() {
		return mPlatform;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getText() {
		return mText;
	}

	public String getImage() {
		return mImage == null ? null : mImage.getUrl();
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}
}
