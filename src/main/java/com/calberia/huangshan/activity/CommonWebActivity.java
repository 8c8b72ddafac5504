/*
 * Shows a web page in a WebView for the Channel passed in the "category_more" extra. initData
 * builds url from the channel's list URL. onCreate then appends the stored userid (or "0") and
 * session as query parameters and loads the page, with JavaScript on and a JSInterface bridge that
 * exposes startVideo. The WebView stays hidden behind loadingView until progress reaches 100. Link
 * clicks, JavaScript alerts, the back key and the title-bar back image are all intercepted, and
 * back steps through the page history before closing the activity.
 */
package com.calberia.huangshan.activity;

import com.calberia.huangshan.net.UrlAddress;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.changping.com.R;

import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;

public class CommonWebActivity extends BaseFragmentActivity {

	private AlertDialog finishAlert;
	private Channel mCategoryMore;
	private String mTitle;

	WebView webview = null;
	String url = "";

	private View loadingView;

	ImageView news_detail_back;
	TextView news_detail_top_title;

	/**
	 * Reloads whatever the url field currently holds whenever any message arrives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			webview.loadUrl(url);
		}
	};

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weather_detail);
        // Must run before the url check below, since it fills url and mTitle.
        initData();
		news_detail_back = (ImageView) findViewById(R.id.news_detail_back);
		news_detail_top_title = (TextView) findViewById(R.id.news_detail_top_title);
		loadingView = findViewById(R.id.loadingView);
		webview = (WebView) findViewById(R.id.news_detail_webview);
		webview.setVisibility(View.GONE); // 页面加载完毕后再显示

		// An empty url, which happens when no intent was read, skips WebView setup and shows a
		// toast instead.
		if (!url.equals("")) {
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			JavaScriptInterface jsInterface = new JavaScriptInterface();
			webview.setWebViewClient(new WebViewClient() {
                // 点击与本页同站的链接时附加用户参数；本应用服务器的页面在本页面内加载，其他站点交给外部浏览器
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A link whose host or scheme differs from the loaded page is handed to
                    // CommonUtils.openLink unchanged.
                    if (!isSameSite(url)) {
                        CommonUtils.openLink(view, url);
                        return true;
                    }
                    String sessionid = Preferences.getSession(CommonWebActivity.this);
                    String userid = Preferences.getUid(CommonWebActivity.this);
                    if (CommonUtils.isNull(userid)) {
                        userid = "0";
                    }
                    // Picks the separator. "a.html" becomes "a.html?userid=0&sessionid=…", while
                    // "a.html?x=1" becomes "a.html?x=1&userid=…&sessionid=…".
                    if (url.contains("?")) {
                        url += "&userid=" + userid + "&sessionid=" + sessionid;
                    } else {
                        url += "?userid=" + userid + "&sessionid=" + sessionid;
                    }
                    // Same-site links also go through openLink, but with user parameters added.
                    // Returning true stops the WebView's own loading of the link.
                    CommonUtils.openLink(view, url);
                    return true;
                }
			});
			webview.setWebChromeClient(new WebChromeClient() {
                // Left empty, so full-screen views requested by the page are not shown.
                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {

                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) { // 设定加载进度时回调
                     // Activity progress runs from 0 to 10000, hence the factor of 100 on
                     // WebView's 0–100 value.
                     setProgress(newProgress * 100);
                     if (newProgress == 100) {
                         loadingView.setVisibility(View.GONE);
                         webview.setVisibility(View.VISIBLE);
                     }
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    LogUtils.i("resu.......", "js result->" + message);
                    // The alert is shown as a native dialog, but result.confirm() runs at once, so
                    // the page script continues without waiting for the user.
                    dialog(message).show();
                    result.confirm();
                    return true;
                }
            });
			// Exposed to page script as window.JSInterface; only @JavascriptInterface methods are
			// callable.
			webview.addJavascriptInterface(jsInterface, "JSInterface");
            String sessionid = Preferences.getSession(this);
            String userid = Preferences.getUid(this);
            if (CommonUtils.isNull(userid)) {
                userid = "0";
            }
            // Same userid and sessionid rule as the link handler, with "0" when no one is logged
            // in.
            if (url.contains("?")) {
                url += "&userid=" + userid + "&sessionid=" + sessionid;
            } else {
                url += "?userid=" + userid + "&sessionid=" + sessionid;
            }
			webview.loadUrl(url);
		} else {
            loadingView.setVisibility(View.GONE);
			Toast.makeText(this, "无内容详情！", Toast.LENGTH_SHORT).show();
		}

		news_detail_top_title.setText(mTitle);
		news_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back image steps back through page history first and closes the activity
				// only when there is none.
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}
			}
		});

	}

	protected AlertDialog dialog(String messageInfo) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(messageInfo);
		alert.setTitle("提示");
		alert.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
			}
		});

		// Holds only the most recently built dialog; each call replaces it.
		finishAlert = alert.create();
		return finishAlert;
	}

    /**
     * Compares host and scheme case-insensitively with the url field, not with the link parameter.
     * A link with no host, such as a mailto: link, is never treated as the same site.
     */
    private boolean isSameSite(String link) {
        Uri target = Uri.parse(link);
        Uri base = Uri.parse(url);
        String host = target.getHost();
        String scheme = target.getScheme();
        return host != null && host.equalsIgnoreCase(base.getHost())
                && scheme != null && scheme.equalsIgnoreCase(base.getScheme());
    }

    private void playVideo(String videoUrl) {
        if (! CommonUtils.isNull(videoUrl)) {
            // On KITKAT_WATCH and later, CommonUtils.startVideo is used. Older versions open
            // VideoViewPlayingActivity with the video URI as its data.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                CommonUtils.startVideo(this, videoUrl);
            } else {
                Intent intent = new Intent(this, VideoViewPlayingActivity.class);
                intent.setData(Uri.parse(videoUrl));
                startActivity(intent);
            }
        }
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mCategoryMore = (Channel)intent.getSerializableExtra("category_more");
            mTitle = mCategoryMore.getChannelName();
            String tempUrl = mCategoryMore.getListUrl();
            // Same rule as elsewhere: a path not starting with "http" is prefixed with
            // UrlAddress.BASIC_URL.
            if (! tempUrl.startsWith("http")) {
                url = UrlAddress.BASIC_URL + tempUrl;
            } else {
                url = tempUrl;
            }
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history; otherwise default handling closes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Page script calls these methods on the WebView's JavaScript thread, not on the main thread.
	 */
	public class JavaScriptInterface {
		@JavascriptInterface
		public void startVideo(String videoUrl) {
			playVideo(videoUrl);
		}
	}

}
