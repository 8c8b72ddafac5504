/*
 * Shows one pushed item in a WebView. onCreate reads a title and url from the launching Intent,
 * prefixes relative urls with UrlAddress.BASIC_URL and loads the page; with no url it hides the
 * loading view and shows a toast instead. Every link the page follows is handed to
 * CommonUtils.openLink. Links that share host and port with the loaded url first get userid and
 * sessionid query parameters. Page script can reach two bridges: one plays videos through
 * playVideo, the other receives image addresses. JavaScript alerts become native dialogs, and Back
 * steps through WebView history before closing.
 */
package com.calberia.huangshan.activity;

import com.calberia.huangshan.net.UrlAddress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.changping.com.R;

import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;

public class PushDetailActivity extends Activity implements OnClickListener {

	WebView webview = null;
	SharedPreferences prefs;
	String sessionId;
	String userId = "0";

	private AlertDialog finishAlert;
	ImageView news_detail_back;

	TextView news_detail_top_title;
	ImageView news_detail_refresh;

	/**
	 * Holds the page address; after onCreate it is the absolute form, which the refresh button
	 * reloads and isSameHost uses as its base.
	 */
	String url = "";

	String title = " ";

	private View loadingView;
	MainActivity mActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_detail);

		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		// A missing extra becomes the empty string, so the equals checks below and in the refresh
		// handler never see null.
		if (url == null) {
			url = "";
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		sessionId = prefs.getString("session_id", "");
		userId = prefs.getString("uid", "0");

		news_detail_back = (ImageView) findViewById(R.id.news_detail_back);
		news_detail_top_title = (TextView) findViewById(R.id.news_detail_top_title);
		news_detail_refresh = (ImageView) findViewById(R.id.news_detail_refresh);
		news_detail_top_title.requestFocus();

		loadingView = findViewById(R.id.loadingView);

		webview = (WebView) findViewById(R.id.news_detail_webview);
		
		
		if(!url.equals("")){//跳转详情
			// Example: news/1.html becomes UrlAddress.BASIC_URL + news/1.html; anything starting
			// with http, https included, is left as is.
			if (!url.startsWith("http")) {
				url = UrlAddress.BASIC_URL + url;
			}
			WebSettings settings = webview.getSettings();

			settings.setJavaScriptEnabled(true);
			settings.setRenderPriority(RenderPriority.HIGH);
			settings.setPluginState(PluginState.ON);

			JavaScriptInterface jsInterface = new JavaScriptInterface();
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					// Session and uid are reread from Preferences on every navigation, so values
					// stored after onCreate are picked up.
					String sessionid = Preferences.getSession(PushDetailActivity.this);
					
					String userid = Preferences.getUid(PushDetailActivity.this);
					if (CommonUtils.isNull(userid)) {
						userid = "0";
					}
					if (isSameHost(url)) {
						if (url.contains("?")) {
							url += "&userid=" + userid + "&sessionid=" + sessionid;
						} else {
							url += "?userid=" + userid + "&sessionid=" + sessionid;
						}
					}
					CommonUtils.openLink(view, url);
					// Returning true stops the WebView from loading the url itself, so what
					// happens next is left to CommonUtils.openLink.
					return true;
				}
			});
			webview.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onShowCustomView(View view, CustomViewCallback callback) {
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {

					// Activity progress runs from 0 to 10000, so the WebView's 0 to 100 value is
					// scaled by 100.
					PushDetailActivity.this.setProgress(newProgress * 100);

					if (newProgress == 100) {
						loadingView.setVisibility(View.GONE);
					}

				}

				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					LogUtils.i("resu.......", "js result->" + message);
					// The alert is confirmed at once, so the page script carries on without
					// waiting for the user to close the dialog.
					dialog(message).show();
					result.confirm();
					return true;
				}
			});

			// Scripts call JSInterface.startVideo(address) to play a video; registering the
			// activity as onImageClick makes its getImageUrl callable from the page.
			webview.addJavascriptInterface(jsInterface, "JSInterface");

			webview.addJavascriptInterface(this, "onImageClick");

			webview.loadUrl(url);
		}else {
			// With no url nothing is loaded, so the spinner is hidden here because
			// onProgressChanged will never hide it.
			loadingView.setVisibility(View.GONE);
			Toast.makeText(this, "无内容详情！", Toast.LENGTH_SHORT).show();
		}


		
		// A null or empty title falls back to the default heading.
		if (title == null || "".equals(title)) {
			news_detail_top_title.setText("内容详情");
		} else {
			news_detail_top_title.setText(title);
		}

		news_detail_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PushDetailActivity.this.finish();
			}
		});

		news_detail_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"".equals(url)) {
					if (!url.startsWith("http")) {
						url = UrlAddress.BASIC_URL + url;
					}
					webview.loadUrl(url);
				}
			}
		});

	}

	/**
	 * True only when the hosts match ignoring case and the ports are equal; a url with no explicit
	 * port reports -1 on both sides. A base url with no host, such as the empty string, always
	 * gives false.
	 */
	private boolean isSameHost(String target) {
		Uri base = Uri.parse(url);
		Uri dest = Uri.parse(target);
		String baseHost = base.getHost();
		return baseHost != null && baseHost.equalsIgnoreCase(dest.getHost())
				&& base.getPort() == dest.getPort();
	}

	public class JavaScriptInterface {
		@JavascriptInterface
		public void startVideo(String videoAddress) {
			playVideo(videoAddress);
		}


	}


	/**
	 * 获取图片地址
	 * 
	 * @param imageUrl
	 *            返回的图片地址
	 */
	@SuppressWarnings("static-access")
	@JavascriptInterface
	public void getImageUrl(String imageUrl) {
		LogUtils.i("from getImageUrl", "imageUrl->" + imageUrl);
		if (!CommonUtils.isNull(imageUrl)) {
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Builds a one-button dialog whose button only dismisses it; each call replaces the dialog
	 * kept in finishAlert.
	 */
	protected AlertDialog dialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		finishAlert = builder.create();
		return finishAlert;
	}

	/**
	 * 调用本地播放器播放视频
	 * 
	 * @param videoAddress
	 *            视频地址
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void playVideo(String videoAddress) {
		// Null or empty addresses are ignored. On KITKAT_WATCH and later, playback goes to
		// CommonUtils.startVideo; older versions open VideoViewPlayingActivity with the address as
		// the Intent data.
		if (!CommonUtils.isNull(videoAddress)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
				CommonUtils.startVideo(this, videoAddress);
			else {
				Intent intent = new Intent(this, VideoViewPlayingActivity.class);
				intent.setData(Uri.parse(videoAddress));
				startActivity(intent);
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back first walks WebView history. Only when there is no earlier page does the default
		// handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
