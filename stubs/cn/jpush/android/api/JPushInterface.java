// Stand-in for the JPush SDK (not available): there is no push service here; setTags reports
// success with the given tags on the main thread.
package cn.jpush.android.api;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	public static void setTags(Context context, Set<String> tags, final TagAliasCallback callback) {
		final Set<String> copy = new HashSet<String>(tags);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, null, copy);
			}
		});
	}
}
