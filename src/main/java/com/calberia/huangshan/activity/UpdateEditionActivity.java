/*
 * Asks whether to update to the version named in the intent extras. A yes hands the download
 * address to whichever app handles ACTION_VIEW for it.
 */
package com.calberia.huangshan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.MyChoiceDialog;

/**
 * 版本更新提示: asks through MyChoiceDialog; yes opens the download address.
 */
public class UpdateEditionActivity extends BaseFragmentActivity {
	private String mUpdateUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUpdateUrl = getIntent().getStringExtra("update_url");
		String version = getIntent().getStringExtra("update_version");

		MyChoiceDialog dialog = new MyChoiceDialog(this, "发现新版本" + version + "，是否更新？",
				"更新", "取消", new MyChoiceDialog.OnChoiceDialogListener() {
					@Override
					public void back(String msg) {
						// The dialog reports a yes as the string "true". Any answer closes the
						// screen, and a yes with no address just closes it.
						if ("true".equals(msg) && !CommonUtils.isNull(mUpdateUrl)) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUpdateUrl));
							startActivity(intent);
						}
						finish();
					}
				});
		dialog.show();
	}
}
