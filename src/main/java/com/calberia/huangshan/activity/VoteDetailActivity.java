/*
 * Shows the page of a vote item, taken from the serialized VoteBean extra, in a WebView with
 * JavaScript enabled. Relative content addresses are joined to UrlAddress.BASIC_URL. With no bean
 * or no address, the spinner is hidden and a toast says there is no content. Refresh reloads the
 * resolved address, and the back key steps through page history first.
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
import android.widget.Toast;

import cn.changping.com.R;

import com.calberia.huangshan.entity.VoteBean;
import com.calberia.huangshan.net.UrlAddress;
import com.calberia.huangshan.utils.CommonUtils;

/**
 * 投票详情: the vote item's page in a WebView.
 */
public class VoteDetailActivity extends BaseFragmentActivity {
	private WebView webview;
	private View loadingView;
	/**
	 * Stays empty when there is no content, which the refresh handler checks so that it does
	 * nothing.
	 */
	private String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_detail);
		VoteBean voteBean = (VoteBean) getIntent().getSerializableExtra("voteBean");

		ImageView backImg = (ImageView) findViewById(R.id.news_detail_back);
		TextView titleTv = (TextView) findViewById(R.id.news_detail_top_title);
		ImageView refreshImg = (ImageView) findViewById(R.id.news_detail_refresh);
		loadingView = findViewById(R.id.loadingView);
		webview = (WebView) findViewById(R.id.news_detail_webview);
		titleTv.setText("投票详情");

		if (voteBean != null && !CommonUtils.isNull(voteBean.getContentUrl())) {
			url = voteBean.getContentUrl();
			// Any address that starts with http, including https, is used as it is. Anything else,
			// such as a bare path, gets the base address in front.
			if (!url.startsWith("http")) {
				url = UrlAddress.BASIC_URL + url;
			}
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebViewClient());
			webview.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress == 100) {
						loadingView.setVisibility(View.GONE);
					}
				}
			});
			webview.loadUrl(url);
		} else {
			loadingView.setVisibility(View.GONE);
			Toast.makeText(this, "无内容详情！", Toast.LENGTH_SHORT).show();
		}

		backImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"".equals(url)) {
					webview.loadUrl(url);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When no page was loaded, canGoBack is false and the key closes the screen as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
