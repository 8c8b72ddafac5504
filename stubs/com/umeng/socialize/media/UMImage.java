// Stand-in for the UMeng social SDK (not available): an image to share, by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String mUrl;

	public UMImage(Context context, String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}
}
