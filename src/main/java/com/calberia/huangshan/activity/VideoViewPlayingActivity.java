/*
 * Plays the video URI carried as the intent's data in a full-screen VideoView with standard media
 * controls. The loading view stays until the player is prepared. Completion or an error ends the
 * screen, and an intent without data closes it at once with a toast. Playback is stopped when the
 * activity is destroyed.
 */
package com.calberia.huangshan.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import cn.changping.com.R;

/**
 * 视频播放: plays the intent's data URI full screen; closes on completion or error.
 */
public class VideoViewPlayingActivity extends BaseFragmentActivity {
	private VideoView mVideoView;
	private View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_playing);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		loadingView = findViewById(R.id.loadingView);

		Uri uri = getIntent().getData();
		// The view lookups run before this check, so onDestroy can still call stopPlayback after
		// this early finish.
		if (uri == null) {
			Toast.makeText(this, "无效的视频地址", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				loadingView.setVisibility(View.GONE);
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VideoViewPlayingActivity.this, "视频播放失败", Toast.LENGTH_SHORT).show();
				finish();
				// Returning true marks the error as handled, so the completion listener does not
				// also fire.
				return true;
			}
		});
		mVideoView.setVideoURI(uri);
		mVideoView.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoView.stopPlayback();
	}
}
