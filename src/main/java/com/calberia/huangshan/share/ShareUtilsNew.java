/*
 * Builds one ShareAction for the given platform from the title, text, target URL and callback. It
 * adds an image only when the image string is non-empty, then starts the share at once.
 */
package com.calberia.huangshan.share;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享到指定平台
 */
public class ShareUtilsNew {

	public static void onShare(SHARE_MEDIA platform, Activity activity, String image, String title,
			String content, String url, UMShareListener listener) {
		ShareAction action = new ShareAction(activity).setPlatform(platform).withTitle(title)
				.withText(content).withTargetUrl(url).setCallback(listener);
		// TextUtils.isEmpty treats null and "" alike, so either one shares without media.
		if (!TextUtils.isEmpty(image)) {
			action.withMedia(new UMImage(activity, image));
		}
		action.share();
	}
}
