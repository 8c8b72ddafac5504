/*
 * Shows one news item's page in a WebView, with a row of category tabs, and lets the page start
 * video playback through a JavaScript bridge. onCreate inflates the layout and calls init, which
 * binds the views and registers every top view and tab text into two parallel lists in the same
 * order. init then runs initData, initEvents, setAttribute and initDisplay in that order, so the
 * URL and title exist and the WebView is configured before anything loads. Tapping a tab
 * broadcasts a category change and finishes the activity; the back image only finishes it.
 */
package com.calberia.huangshan.activity;

import com.calberia.huangshan.net.UrlAddress;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.changping.com.R;

import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;

public class MovieDetailActivity extends FragmentActivity implements View.OnClickListener{
	private static final String TAG = "MovieDetailActivity";
	private ImageView mBackImg;
	private TextView mTitleTv;
	private WebView mWebView;
	private View mLoadingView;
	private View mBottomBar;
	
	/**
	 * Item passed in under the "newsBean" extra; initDisplay reads its title, and initData derives
	 * mUrl from it.
	 */
	private NewsEntity mEntity;
	private String mUrl;
	private String mType;
	private String mChannelId;	
	
	/**
	 * Category names from R.array.sliding_menu_array; onClick indexes it from 0 to 16, so the
	 * array needs at least 17 entries or a tab tap throws ArrayIndexOutOfBoundsException.
	 */
	private String[] mCategoryString;
	
	private View mNewsTopView;
	private View mMovieTopView;
	private View mLiveTopView;
	private View mSpecialTopView;
	private View mReportTopView;
	private View mReportTopView2;
	private View mReportTopView3;
	private View mReportTopView4;
	private View mReportTopView5;
	private View mReportTopView6;
	private View mReportTopView7;
	private View mReportTopView8;
	private View mReportTopView9;
	private View mReportTopView10;
	private View mReportTopView11;
	private View mReportTopView12;
	private View mReportTopView13;
	/**
	 * Filled in init in a fixed order (news, movie, live, special, then report 1 to 13), so a
	 * view's position here matches its tab's position in mTabTvs.
	 */
	private ArrayList<View> mTopViews;
	
	private TextView mNewsTabTv;
	private TextView mMovieTabTv;
	private TextView mLifeTabTv;
	private TextView mSpecialTabTv;
	private TextView mReportTabTv;
	private TextView mReportTabTv2;
	private TextView mReportTabTv3;
	private TextView mReportTabTv4;
	private TextView mReportTabTv5;
	private TextView mReportTabTv6;
	private TextView mReportTabTv7;
	private TextView mReportTabTv8;
	private TextView mReportTabTv9;
	private TextView mReportTabTv10;
	private TextView mReportTabTv11;
	private TextView mReportTabTv12;
	private TextView mReportTabTv13;
	private ArrayList<TextView> mTabTvs;
	
	/**
	 * Both lists are created here rather than in init, so they already exist when init starts
	 * adding views to them.
	 */
	public MovieDetailActivity() {
		super();
		mTopViews = new ArrayList<View>();
		mTabTvs = new ArrayList<TextView>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_detail);
		init();
	}

	private void init() {
		
		// Loaded before any click listener is attached, so onClick can always index it.
		mCategoryString = getResources().getStringArray(R.array.sliding_menu_array);
		
		mBackImg = (ImageView) findViewById(R.id.back_img);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mWebView = (WebView) findViewById(R.id.webview);
		mLoadingView = findViewById(R.id.loadingView);
		mBottomBar = findViewById(R.id.bottom_bar);
		
		mNewsTopView = findViewById(R.id.news_top_view);
		mTopViews.add(mNewsTopView);
		mNewsTabTv = (TextView) findViewById(R.id.news_tab_tv);
		mTabTvs.add(mNewsTabTv);
		
		mMovieTopView = findViewById(R.id.movie_top_view);
		mTopViews.add(mMovieTopView);
		mMovieTabTv = (TextView) findViewById(R.id.movie_tab_tv);
		mTabTvs.add(mMovieTabTv);
		
		// Marks the movie tab and its top view as the selected pair when the screen opens; no
		// other code here changes the selection.
		mMovieTopView.setSelected(true);
		mMovieTabTv.setSelected(true);
		
		mLiveTopView = findViewById(R.id.live_top_view);
		mTopViews.add(mLiveTopView);
		mLifeTabTv = (TextView) findViewById(R.id.life_tab_tv);
		mTabTvs.add(mLifeTabTv);
		
		mSpecialTopView = findViewById(R.id.special_top_view);
		mTopViews.add(mSpecialTopView);
		mSpecialTabTv = (TextView) findViewById(R.id.special_tab_tv);
		mTabTvs.add(mSpecialTabTv);
		
		mReportTopView = findViewById(R.id.report_top_view);
		mTopViews.add(mReportTopView);
		mReportTabTv = (TextView) findViewById(R.id.report_tab_tv);
		mTabTvs.add(mReportTabTv);
		
		mReportTopView2 = findViewById(R.id.report_top_view2);
		mTopViews.add(mReportTopView2);
		mReportTabTv2 = (TextView) findViewById(R.id.report_tab_tv2);
		mTabTvs.add(mReportTabTv2);
		
		mReportTopView3 = findViewById(R.id.report_top_view3);
		mTopViews.add(mReportTopView3);
		mReportTabTv3 = (TextView) findViewById(R.id.report_tab_tv3);
		mTabTvs.add(mReportTabTv3);
		
		mReportTopView4 = findViewById(R.id.report_top_view4);
		mTopViews.add(mReportTopView4);
		mReportTabTv4 = (TextView) findViewById(R.id.report_tab_tv4);
		mTabTvs.add(mReportTabTv4);
		
		mReportTopView5 = findViewById(R.id.report_top_view5);
		mTopViews.add(mReportTopView5);
		mReportTabTv5 = (TextView) findViewById(R.id.report_tab_tv5);
		mTabTvs.add(mReportTabTv5);
		
		mReportTopView6 = findViewById(R.id.report_top_view6);
		mTopViews.add(mReportTopView6);
		mReportTabTv6 = (TextView) findViewById(R.id.report_tab_tv6);
		mTabTvs.add(mReportTabTv6);
		
		mReportTopView7 = findViewById(R.id.report_top_view7);
		mTopViews.add(mReportTopView7);
		mReportTabTv7 = (TextView) findViewById(R.id.report_tab_tv7);
		mTabTvs.add(mReportTabTv7);
		
		mReportTopView8 = findViewById(R.id.report_top_view8);
		mTopViews.add(mReportTopView8);
		mReportTabTv8 = (TextView) findViewById(R.id.report_tab_tv8);
		mTabTvs.add(mReportTabTv8);
		
		mReportTopView9 = findViewById(R.id.report_top_view9);
		mTopViews.add(mReportTopView9);
		mReportTabTv9 = (TextView) findViewById(R.id.report_tab_tv9);
		mTabTvs.add(mReportTabTv9);
		
		mReportTopView10 = findViewById(R.id.report_top_view10);
		mTopViews.add(mReportTopView10);
		mReportTabTv10 = (TextView) findViewById(R.id.report_tab_tv10);
		mTabTvs.add(mReportTabTv10);
		
		mReportTopView11 = findViewById(R.id.report_top_view11);
		mTopViews.add(mReportTopView11);
		mReportTabTv11 = (TextView) findViewById(R.id.report_tab_tv11);
		mTabTvs.add(mReportTabTv11);
		
		mReportTopView12 = findViewById(R.id.report_top_view12);
		mTopViews.add(mReportTopView12);
		mReportTabTv12 = (TextView) findViewById(R.id.report_tab_tv12);
		mTabTvs.add(mReportTabTv12);
		
		mReportTopView13 = findViewById(R.id.report_top_view13);
		mTopViews.add(mReportTopView13);
		mReportTabTv13 = (TextView) findViewById(R.id.report_tab_tv13);
		mTabTvs.add(mReportTabTv13);
		
		// initDisplay runs last because it needs mUrl and mEntity from initData, and setAttribute
		// must install the clients and JavaScript bridge before loadUrl is called.
		initData();
		initEvents();
		setAttribute();
		initDisplay();
	}
	
	/**
	 * Reads the extras used by MyFavorListActivity and others ("newsBean", "type", "channelid");
	 * if the intent or the entity is missing, mUrl stays null.
	 */
	private void initData() {
		Intent intent = getIntent();
		if(intent != null) {
			mEntity = (NewsEntity) getIntent().getSerializableExtra("newsBean");
			mType = getIntent().getStringExtra("type");
			mChannelId = getIntent().getStringExtra("channelid");
			
			if(mEntity != null) {
				mUrl = mEntity.getContentUrl();
				// Relative content URLs get UrlAddress.BASIC_URL in front; for example,
				// "/news/1.html" becomes BASIC_URL + "/news/1.html". Anything starting with
				// "http", including "https", is kept as it is.
				if(!mUrl.startsWith("http")) {
					mUrl = UrlAddress.BASIC_URL + mUrl;
				}
			}
		}
	}
	
	/**
	 * Assumes initData found an entity; otherwise mUrl and mEntity are null when they are used
	 * here.
	 */
	private void initDisplay() {
		mWebView.loadUrl(mUrl);
		mTitleTv.setText(mEntity.getTitle());
	}
	
	/**
	 * Tags each view with its index in its list (0 to 16). Only the back image and the tab texts
	 * get this activity as their click listener; the top views are tagged but receive no listener.
	 */
	private void initEvents() {
		mBackImg.setOnClickListener(this);
		
		int topSize = mTopViews.size();
		for(int i = 0; i < topSize; i++) {
			mTopViews.get(i).setTag(i);
		}
		
		int tabSize = mTabTvs.size();
		for(int j = 0; j < tabSize; j++) {
			mTabTvs.get(j).setTag(j);
			mTabTvs.get(j).setOnClickListener(this);
		}
	}
	
	/**
	 * Enables JavaScript, wide viewport and plugins, and turns off caching, so every visit fetches
	 * the page again from the network.
	 */
	private void setAttribute() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		JavaScriptInterface jsInterface = new JavaScriptInterface();
		
		// Returning true from shouldOverrideUrlLoading stops the WebView from loading a tapped
		// link itself; CommonUtils.openLink decides what happens with that URL instead.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				CommonUtils.openLink(view, url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtils.i("onPageStarted", url);
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			// The body is empty, so when the page asks for a custom view, such as fullscreen
			// video, nothing is shown.
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Activity progress runs from 0 to 10000, so the WebView's 0 to 100 is scaled by
				// 100; for example, 45 becomes 4500.
				MovieDetailActivity.this.setProgress(newProgress * 100);
				// The loading overlay is hidden once progress reaches 80 rather than 100, so it
				// can go before the page has fully finished; it is never shown again.
				if(newProgress >= 80) {
					mLoadingView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				LogUtils.i("resu.......", "js result->" + message);
				return super.onJsAlert(view, url, message, result);
			}
		});
		
		// Scripts in the page reach the bridge under the name "JSInterface", for example by
		// calling JSInterface.startVideo(address).
		mWebView.addJavascriptInterface(jsInterface, "JSInterface");
	}
	
	public class JavaScriptInterface {
		@JavascriptInterface
		public void startVideo(String videoAddress) {
			playVideo(videoAddress);
		}
	}
	
	/**
	 * Does nothing when CommonUtils.isNull reports the address as null. On API level 20
	 * (KITKAT_WATCH) and above, playback goes through CommonUtils.startVideo; on older versions it
	 * opens VideoViewPlayingActivity with the address as the intent data URI.
	 */
	private void playVideo(String videoAddress) {
		if(!CommonUtils.isNull(videoAddress)) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				CommonUtils.startVideo(this, videoAddress);
			} else {
				Intent intent = new Intent(this, VideoViewPlayingActivity.class);
				intent.setData(Uri.parse(videoAddress));
				startActivity(intent);
			}
		}
	}

	/**
	 * Views are matched by resource id, not by the tags set in initEvents. Each tab sends its
	 * category index and then finishes, so control returns to the screen that receives the
	 * broadcast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
			
		case R.id.news_tab_tv:
			LogUtils.i(TAG, "新闻clicked...");
			// The indexes do not follow tab order; the first five tabs map to 4 to 8 and the
			// report tabs 2 to 7 continue from 9 to 14.
			onCategoryChanged(4, mCategoryString[4]);
			finish();
			break;
		case R.id.movie_tab_tv:
			LogUtils.i(TAG, "昌平clicked...");
			onCategoryChanged(5, mCategoryString[5]);
			finish();
			break;
		case R.id.life_tab_tv:
			LogUtils.i(TAG, "生活clicked...");
			onCategoryChanged(6, mCategoryString[6]);
			finish();
			break;
		case R.id.special_tab_tv:
			LogUtils.i(TAG, "健康clicked...");
			onCategoryChanged(7, mCategoryString[7]);
			finish();
			break;
		case R.id.report_tab_tv:
			LogUtils.i(TAG, "三农clicked...");
			onCategoryChanged(8, mCategoryString[8]);
			finish();
			break;
			
		case R.id.report_tab_tv2:
			LogUtils.i(TAG, "旅游clicked...");
			onCategoryChanged(9, mCategoryString[9]);
			finish();
			break;
		case R.id.report_tab_tv3:
			LogUtils.i(TAG, "教育clicked...");
			onCategoryChanged(10, mCategoryString[10]);
			finish();
			break;
		case R.id.report_tab_tv4:
			LogUtils.i(TAG, "文化clicked...");
			onCategoryChanged(11, mCategoryString[11]);
			finish();
			break;
		case R.id.report_tab_tv5:
			LogUtils.i(TAG, "广电clicked...");
			onCategoryChanged(12, mCategoryString[12]);
			finish();
			break;
		case R.id.report_tab_tv6:
			LogUtils.i(TAG, "图片clicked...");
			onCategoryChanged(13, mCategoryString[13]);
			finish();
			break;
		case R.id.report_tab_tv7:
			LogUtils.i(TAG, "汽车clicked...");
			onCategoryChanged(14, mCategoryString[14]);
			finish();
			break;
		case R.id.report_tab_tv8:
			LogUtils.i(TAG, "便民clicked...");
			onCategoryChanged(15, mCategoryString[15]);
			finish();
			break;
		case R.id.report_tab_tv9:
			LogUtils.i(TAG, "视频clicked...");
			// Report tabs 9 to 13 map to out-of-order indexes: tab 9 to 0, tab 10 to 2, tab 11 to
			// 3, tab 12 to 16 and tab 13 to 1.
			onCategoryChanged(0, mCategoryString[0]);
			finish();
			break;
		case R.id.report_tab_tv10:
			LogUtils.i(TAG, "广播clicked...");
			onCategoryChanged(2, mCategoryString[2]);
			finish();
			break;
		case R.id.report_tab_tv11:
			LogUtils.i(TAG, "专题clicked...");
			onCategoryChanged(3, mCategoryString[3]);
			finish();
			break;
		case R.id.report_tab_tv12:
			LogUtils.i(TAG, "设置clicked...");
			onCategoryChanged(16, mCategoryString[16]);
			finish();
			break;
		case R.id.report_tab_tv13:
			LogUtils.i(TAG, "直播clicked...");
			onCategoryChanged(1, mCategoryString[1]);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends an implicit broadcast with action "category_change_action", carrying the index as
	 * "tab_index" and the category name as "title_extra"; nothing here waits for a receiver.
	 */
	private void onCategoryChanged(int index, String tabString) {
		Intent intent = new Intent("category_change_action");
		intent.putExtra("tab_index", index);
		intent.putExtra("title_extra", tabString);
		sendBroadcast(intent);
	}

}
