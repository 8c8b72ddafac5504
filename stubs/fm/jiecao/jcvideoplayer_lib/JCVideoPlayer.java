// Stand-in for the JieCao video player library (not available): a FrameLayout around an
// android.widget.VideoView. It keeps its URL, plays on request and isPlaying() asks the VideoView.
package fm.jiecao.jcvideoplayer_lib;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class JCVideoPlayer extends FrameLayout {
	private static final List<WeakReference<JCVideoPlayer>> sPlayers = new ArrayList<WeakReference<JCVideoPlayer>>();

	public String url;
	protected VideoView mVideoView;

	public JCVideoPlayer(Context context) {
		this(context, null);
	}

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVideoView = new VideoView(context);
		addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		sPlayers.add(new WeakReference<JCVideoPlayer>(this));
	}

	/** The thumb and title are not shown. */
	public void setUp(String url, String thumb, String title, boolean flag) {
		this.url = url;
	}

	protected void startVideo() {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		mVideoView.setVideoPath(url);
		mVideoView.start();
	}

	protected void release() {
		mVideoView.stopPlayback();
	}

	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	public static void releaseAllVideos() {
		Iterator<WeakReference<JCVideoPlayer>> it = sPlayers.iterator();
		while (it.hasNext()) {
			JCVideoPlayer player = it.next().get();
			if (player == null) {
				it.remove();
			} else {
				player.release();
			}
		}
	}
}
