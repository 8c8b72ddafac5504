/*
 * Shows a dialog of five share targets and, on a pick, hands the stored title, content, image and
 * URL either to a caller-set OnClickSharePlatform or, when none is set, to ShareUtilsNew.onShare
 * with a listener that toasts the outcome. The fields are read when an item is tapped, not when
 * the dialog opens, so setParams must run before the tap; unset fields are passed on as null.
 */
package com.calberia.huangshan.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.calberia.huangshan.utils.ToastUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享面板：选择平台后分享
 */
public class ShareUtils {
	/**
	 * NAMES and PLATFORMS are parallel arrays, because the dialog's item index picks
	 * PLATFORMS[which]; both must keep the same length and order, e.g. tapping the third item, QQ,
	 * sends SHARE_MEDIA.QQ.
	 */
	private static final String[] NAMES = { "微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博" };
	private static final SHARE_MEDIA[] PLATFORMS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
			SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA };

	private Activity mActivity;
	private String mTitle, mContent, mImage, mUrl;
	private OnClickSharePlatform mOnClickSharePlatform;

	/**
	 * Used only on the default path; every outcome except onStart shows a toast on mActivity.
	 */
	private UMShareListener mShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtils.displayToast(mActivity, "分享成功了");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.displayToast(mActivity, "分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.displayToast(mActivity, "分享取消");
		}
	};

	public interface OnClickSharePlatform {
		void onClickPlatform(SHARE_MEDIA share_media, String mImage, String mTitle, String mContent, String mUrl);
	}

	public ShareUtils(Activity activity) {
		mActivity = activity;
	}

	public void setParams(String title, String content, String image, String url) {
		mTitle = title;
		mContent = content;
		mImage = image;
		mUrl = url;
	}

	public void setOnClickSharePlatform(OnClickSharePlatform onClickSharePlatform) {
		mOnClickSharePlatform = onClickSharePlatform;
	}

	/**
	 * 显示分享面板
	 */
	public void shareWindow() {
		new AlertDialog.Builder(mActivity).setTitle("分享到")
				.setItems(NAMES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onPlatform(PLATFORMS[which]);
					}
				}).show();
	}

	/**
	 * A set OnClickSharePlatform replaces the built-in share entirely, so mShareListener's toasts
	 * never appear on that path.
	 */
	private void onPlatform(SHARE_MEDIA platform) {
		if (mOnClickSharePlatform != null) {
			mOnClickSharePlatform.onClickPlatform(platform, mImage, mTitle, mContent, mUrl);
		} else {
			ShareUtilsNew.onShare(platform, mActivity, mImage, mTitle, mContent, mUrl, mShareListener);
		}
	}
}
