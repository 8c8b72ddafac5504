/*
 * Shows the server's about page in a WebView under a custom title bar with back and refresh
 * buttons. The loading view is hidden once the page reports full progress. The hardware back key
 * steps through the WebView's history before it leaves the screen.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.changping.com.R;

import com.calberia.huangshan.net.UrlAddress;

/**
 * 关于: the about page of the server in a WebView.
 */
public class AboutActivity extends BaseFragmentActivity {
	private WebView webview;
	private View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform throws if a window feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_detail);

		ImageView backImg = (ImageView) findViewById(R.id.news_detail_back);
		TextView titleTv = (TextView) findViewById(R.id.news_detail_top_title);
		ImageView refreshImg = (ImageView) findViewById(R.id.news_detail_refresh);
		loadingView = findViewById(R.id.loadingView);
		webview = (WebView) findViewById(R.id.news_detail_webview);
		titleTv.setText("关于");

		// Without a WebViewClient, tapped links would go to an external browser instead of loading
		// in this view.
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					loadingView.setVisibility(View.GONE);
				}
			}
		});
		webview.loadUrl(UrlAddress.URL_ABOUT);

		backImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads in place. Nothing makes the loading view visible again, so a refresh
				// shows no spinner.
				webview.loadUrl(UrlAddress.URL_ABOUT);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
