/*
 * Shows a splash image and then opens MainActivity, either on a timer or when the user taps the
 * background. After 1.5 seconds it requests a start-picture description over HTTP. Depending on
 * the result, it opens the main screen at once, after one second, or after the downloaded picture
 * has been shown for two seconds. Each timed or failure path ends in startMain, which does nothing
 * once the activity is finishing. As a result, a tap that has already opened the main screen is
 * not followed by a second launch.
 */
package com.calberia.huangshan.activity;

import com.calberia.huangshan.net.UrlAddress;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.changping.com.R;

import com.fasterxml.jackson.core.type.TypeReference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calberia.huangshan.Session;
import com.calberia.huangshan.utils.Callback;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.LogUtils;

import java.util.HashMap;

public class SplashActivity extends BaseFragmentActivity {

	private static final String TAG = "SplashActivity";
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private ImageView img = null;
	/**
	 * Both handlers ignore the message contents. They only move the next step onto the main thread
	 * after a delay.
	 */
	private Handler mStartHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadStartPicture();
		}
	};
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			startMain();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// 初始化session
		Session.getInstance(this);
		img = (ImageView) findViewById(R.id.bg);
		// Falls back to the bundled splash drawable while loading, for an empty address and on
		// failure.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.splash)
		.showImageForEmptyUri(R.drawable.splash)
		.showImageOnFail(R.drawable.splash)
		.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
		.cacheInMemory(true).build();

		mStartHandler.sendEmptyMessageDelayed(0, 1500);
	}

	private void loadStartPicture() {
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.execute(UrlAddress.BASIC_URL + "e/start_pic.json", null, "GET",
				new TypeReference<HashMap<String, Object>>() {
		}, new StartPicCallBack());
	}

	/**
	 * finish() comes after the launch, so Back from MainActivity does not return to the splash.
	 * Once the splash is finishing (a tap opened the main screen), the timed path opens nothing.
	 */
	private void startMain() {
		if (isFinishing()) {
			return;
		}
		// 启动第一个页面
		CommonUtils.launchActivity(this, MainActivity.class);
		finish();
		Session.getInstance(this);
	}

	/**
	 * Tapping the background records the current version code in the session before opening the
	 * main screen. The timed path in startMain does not record it.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bg:
			// 获取session对象
			Session session = Session.getInstance(SplashActivity.this);
			// 设置版本号
			session.setLastVersionCode(CommonUtils.getVersionCode(this));
			// 启动第一个页面
			CommonUtils.launchActivity(this, MainActivity.class);
			finish();
			break;
		}

	}

	class StartPicCallBack implements Callback<HashMap<String, Object>> {

		@Override
		public void execute(HashMap<String, Object> result) {
			// A null result opens the main screen immediately, with no extra delay.
			if(result == null){
				startMain();
			}
			else{
				// String.valueOf turns a missing "photo" key into the text "null" rather than a
				// null reference, so that case reaches the isNull check as a string.
				String photo = String.valueOf(result.get("photo"));
				LogUtils.i(TAG, "photo->" + photo);
				if(CommonUtils.isNull(photo)){
					mHandler.sendEmptyMessageDelayed(0,1000);
				}
				else{
					mImageLoader.displayImage(photo, img,
							mOptions,
							new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s,
								View view) {

						}

						@Override
						public void onLoadingFailed(
								String s, View view,
								FailReason failReason) {

							startMain();
						}

						@Override
						public void onLoadingComplete(
								String s, View view,
								Bitmap bitmap) {
							LogUtils.i("app start", "图片加载成功...");
							mHandler.sendEmptyMessageDelayed(0, 2000);
						}

						@Override
						public void onLoadingCancelled(
								String s, View view) {
							startMain();
						}
					});
				}

			}
		}

	}

}
