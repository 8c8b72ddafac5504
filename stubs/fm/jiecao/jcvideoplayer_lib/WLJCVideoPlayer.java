// Stand-in for the JieCao video player library (not available): the live player of the live tab.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

public class WLJCVideoPlayer extends JCVideoPlayer {

	public WLJCVideoPlayer(Context context) {
		super(context);
	}

	public WLJCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Stops what plays and takes the new source; preformThumbClick starts it. */
	public void switchUrl(String url) {
		release();
		this.url = url;
	}

	public void preformThumbClick() {
		startVideo();
	}
}
