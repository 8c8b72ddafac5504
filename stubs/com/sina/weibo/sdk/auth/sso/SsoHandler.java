// Stand-in for the Sina Weibo SDK (not available): the app declares this type but never creates one.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
