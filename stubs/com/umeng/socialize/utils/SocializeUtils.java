// Stand-in for the UMeng social SDK (not available): dialog helpers that accept null.
package com.umeng.socialize.utils;

import android.app.Dialog;

public class SocializeUtils {

	public static void safeShowDialog(Dialog dialog) {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void safeCloseDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
