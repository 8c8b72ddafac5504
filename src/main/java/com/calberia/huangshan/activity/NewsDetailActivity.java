/*
 * Shows one news item from an Intent-supplied NewsEntity in a WebView and adds favourite, share
 * and comment actions around it. onCreate reads the extras, builds the absolute content URL,
 * configures the WebView through setAttribute and loads the page. It then asks the server through
 * isFavour whether the item is already collected, and MyHandler sets the favourite icon from that
 * answer. Favourite and comment posts go through RequestUtils with this activity as listener, so
 * onRequestCompleteListener routes each reply by request id. Pages can call startVideo and
 * shareData from JavaScript, and a ShareItem received that way takes precedence over the entity
 * fields when doShare builds the share parameters.
 */
package com.calberia.huangshan.activity;

import com.calberia.huangshan.net.UrlAddress;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.changping.com.R;

import com.afinal.http.AjaxParams;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.ShareItem;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.share.ShareUtils;
import com.calberia.huangshan.share.ShareUtilsNew;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.Constants;
import com.calberia.huangshan.utils.FileUtils;
import com.calberia.huangshan.utils.GsonUtils;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseFragmentActivity implements OnClickListener,RequestCompleteListener<BaseEntity>{
	private WebView webview = null;
	private static final String TAG = "NewsDetailActivity";
	private ImageView news_detail_back, news_detail_refresh;
	private TextView news_detail_top_title;
	private View loadingView;
	private NewsEntity newsBean = null;
	/**
	 * Destination path handed to FileUtils.compressFile by both the camera and the gallery upload
	 * branches.
	 */
	String compressPath = "";
	/**
	 * Pending upload callback; onActivityResult delivers one Uri to it and then clears it, so a
	 * later result cannot be delivered twice.
	 */
	private ValueCallback<Uri> mUploadMessage;
	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * REQ_CAMERA and REQ_CHOOSE are compared with requestCode in onActivityResult to pick camera
	 * or gallery handling.
	 */
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	private AlertDialog finishAlert;
	/**
	 * url stays empty when no entity was passed, and onCreate, the refresh button and doShare all
	 * test for that; after onCreate it holds the absolute address.
	 */
	String url = "",preview="",flag="";
	/**
	 * Fallback share values taken from the entity, used by doShare only while mShareItem is null.
	 */
	String share_title, share_content, share_image;
	ImageView btn_favor,btn_share,btn_comment;
	EditText comment;
	private SharedPreferences prefs;
	private boolean login_state;
	
	private String uid = "";
	private String username = "";
	
	Uri cameraUri;
	String type;
	private boolean mRadio=false;
	String channelid;
	String itemid, imagePaths;
	/**
	 * Set only by shareData when the page reports JSON share data; stays null until then.
	 */
	private ShareItem mShareItem;
	private MyHandler myHandler;
	
	/**
	 * Receives the delayed message posted by the refresh button and loads url on the main thread;
	 * the message contents are ignored.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			webview.loadUrl(url);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.news_detail);
		// newsBean is null when the extra is absent; comment and collect check for that and return
		// early.
		newsBean = (NewsEntity) this.getIntent().getSerializableExtra(
				"newsBean");
		type=this.getIntent().getStringExtra("type");
		mRadio = getIntent().getBooleanExtra("mRadio",false);
		channelid=getIntent().getStringExtra("channelid");
		flag=getIntent().getStringExtra("flag");
		// flag is normalised to an empty string so that the flag.equals calls in stopMusic and
		// startVideo cannot throw on a missing extra.
		if(flag==null){
			flag="";
		}
		news_detail_back = (ImageView) findViewById(R.id.news_detail_back);
		news_detail_top_title = (TextView) findViewById(R.id.news_detail_top_title);
		news_detail_refresh = (ImageView) findViewById(R.id.news_detail_refresh);

		comment = (EditText) findViewById(R.id.comment);
		btn_favor = (ImageView) findViewById(R.id.btn_favor);
		btn_comment = (ImageView) findViewById(R.id.btn_comment);
		btn_share = (ImageView) findViewById(R.id.btn_share);
		btn_favor.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_comment.setOnClickListener(this);

		// 去掉第一次点进去光标聚焦
		news_detail_top_title.requestFocus();
		
		// Only the IME send action does anything: the keyboard is hidden, and non-blank text is
		// posted if the user is logged in, otherwise the login screen opens. The field is cleared
		// on every send, so text typed while logged out is dropped.
		comment.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (!comment.getText().toString().trim().equals("")) {
						String content =comment.getText().toString();
						boolean isLogin =Preferences.isLogin(NewsDetailActivity.this);
						if(isLogin){
							comment(content);
						}else{
							ToastUtils.displayToast(NewsDetailActivity.this,"请先登录");
							openLogin();
						}
					}
					comment.setText("");
					comment.clearFocus();
				}
				// Returning false lets the default editor action handling run as well.
				return false;
			}
		});
		
		
		loadingView = this.findViewById(R.id.loadingView);
		webview = (WebView) this.findViewById(R.id.news_detail_webview);
		// itemid copied here becomes the id sent with the favourite check, favourite and comment
		// requests.
		if (newsBean != null) {
			url = newsBean.getContentUrl();
			preview = newsBean.getPhoto();
			itemid=newsBean.getContentID();
			share_title = newsBean.getTitle();
			share_content = newsBean.getSummary();
			share_image = newsBean.getPhoto();
		}
		if (!url.equals("")) {
			// Relative paths get BASIC_URL prepended, e.g. "news/1.html" becomes BASIC_URL +
			// "news/1.html"; anything starting with "http", including https, is kept as is.
			if (!url.startsWith("http")) {
				url = UrlAddress.BASIC_URL + url;
			}

			// setAttribute runs before loadUrl so the clients and JavaScript interfaces are
			// already attached for the first page.
			setAttribute();
			webview.loadUrl(url);
		} else {
			// With nothing to load onProgressChanged never fires, so the loading overlay is hidden
			// here.
			loadingView.setVisibility(View.GONE);
			Toast.makeText(NewsDetailActivity.this, "无内容详情！", Toast.LENGTH_SHORT)
					.show();
		}
		news_detail_top_title.setText("内容详情");
		news_detail_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMusic();
				NewsDetailActivity.this.finish();
			}
		});

		news_detail_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!"".equals(url)){
					if (!url.startsWith("http")) {
						url = UrlAddress.BASIC_URL + url;
					}
					// 先清空页面，延时后重新加载
					webview.loadUrl("");
					// The reload itself happens in mHandler.handleMessage, which reads url at that
					// moment.
					mHandler.sendEmptyMessageDelayed(0,500);
				}
			}
		});
		// Sends its request only when logged in; otherwise the favourite icon keeps its layout
		// default.
		isFavour();
	}

	/**
	 * Parses the raw JSON string carried in msg.obj, reading only messages with what 3. Status 1
	 * shows the collected icon, and any other value shows the plain one, including a missing
	 * status, for which optInt gives 0. A missing "message" key throws JSONException before status
	 * is read, so the icon stays unchanged.
	 */
	public class MyHandler extends Handler {
		private int status = -1;
		private String message;

		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			LogUtils.i("是否收藏返回的json", result);
			if (result != null) {
				switch (msg.what) {
				case 3:
					try {
						JSONObject root = new JSONObject(result.toString());
						message = root.getString("message");
						status = root.optInt("status");
						if (status == 1) {//已收藏
							btn_favor.setImageResource(R.drawable.favor2);
						} else {
							btn_favor.setImageResource(R.drawable.favor);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}

		}
	}

	/**
	 * Posts session and itemid to has_collect.php. The reply goes to the MyHandler created here,
	 * which must exist before the call because it is passed to HttpUtil.
	 */
	private void isFavour() {
		Login login = Preferences.getLogin(this);
		boolean isLogin = Preferences.isLogin(this);
		LogUtils.i("isLogin---->", "" + isLogin);
		if (isLogin) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("session", login.getSessionid());
			param.put("id", itemid);
			myHandler = new MyHandler();
			HttpUtil.requestNetForPost(UrlAddress.BASIC_URL2 + "api/has_collect.php", param, myHandler);
		}
	}

	/**
	 * Needs the entity because its title is part of the request; the reply reaches
	 * onRequestCompleteListener as API_COMMENT. The caller has already checked the login state.
	 */
	private void comment(String content) {
		if(newsBean==null){
			return;
		}
		Login login = Preferences.getLogin(this);
		AjaxParams param=new AjaxParams();
		param.put("session", login.getSessionid());
		param.put("title", newsBean.getTitle());
		param.put("globalid", itemid);
		param.put("userid", login.getId());
		param.put("content", content);
		RequestUtils requestUtils=new RequestUtils(this, this, UrlAddress.Api.API_COMMENT, param, UrlAddress.RequestMethod.POST);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
		LogUtils.i(TAG, "跟帖->"+content);
	}
	
	private void setAttribute() {
		WebSettings webSettings = webview.getSettings();
		// JavaScript must be on for the page to call startVideo, shareData and alert.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings
				.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// With LOAD_NO_CACHE every load, including a refresh, is fetched from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		final JavaScriptInterface jsInterface=new JavaScriptInterface();
		webview.setWebViewClient(new WebViewClient() {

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

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback callback) {
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Activity.setProgress takes 0 to 10000, so WebView progress is scaled, e.g. 45
				// becomes 4500.
				NewsDetailActivity.this.setProgress(newProgress * 100);
				// The overlay is hidden at 80 percent rather than at a full load, and nothing here
				// shows it again after a refresh.
				if (newProgress >= 80) {
					loadingView.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// The alert is shown natively and confirmed immediately, so the page script
				// continues without waiting for the user; returning true suppresses WebView's own
				// alert.
				dialog(message).show();
				LogUtils.i("resu.......", "js result->" + message);
				result.confirm();
				return true;
			}

		});

		// Pages reach these objects as JSInterface and share; only methods annotated with
		// JavascriptInterface are callable from API 17 on.
		webview.addJavascriptInterface(jsInterface, "JSInterface");
		webview.addJavascriptInterface(this, "share");
	}

	/**
	 * Called from the page on a WebView background thread; video requests are ignored on pages
	 * opened with flag "music".
	 */
	public class JavaScriptInterface {
		@JavascriptInterface
		public void startVideo(String videoAddress){
			if(!flag.equals("music")){
				playVideo(videoAddress);
			}
		}
	}
	
	@JavascriptInterface
	public void shareData(String data){
		LogUtils.i("from js", "data->"+data);
		if(!CommonUtils.isNull(data)){
			if(CommonUtils.isJsonFormat(data)){
				mShareItem=GsonUtils.getInstance().fromJson(data, ShareItem.class);
				LogUtils.i(TAG, "mshareItem->"+mShareItem);
			}
		}
	}

	/**
	 * Builds a new dialog on each call and keeps the latest one in finishAlert; the caller is
	 * responsible for showing it.
	 */
	protected AlertDialog dialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		finishAlert = builder.create();

		return finishAlert;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_favor:
				boolean isLogin=Preferences.isLogin(this);
				if(isLogin){
					collect();
				}else{
					ToastUtils.displayToast(NewsDetailActivity.this,"请先登录");
					openLogin();
				}
			break;
			case R.id.btn_share:
				doShare();			
				
			break;
			case R.id.btn_comment:
				Intent intent = new Intent(this,CommentListActivity.class);
				intent.putExtra("itemid",itemid);
				startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * A relative content URL is prefixed with BASIC_URL2 here, while the page was loaded with
	 * BASIC_URL. The local variable shadows the field, so the loaded address is left untouched.
	 * The reply arrives as API_COLLECT.
	 */
	private void collect() {
		if(newsBean==null){
			return;
		}
		Login login = Preferences.getLogin(this);
		AjaxParams param=new AjaxParams();
		param.put("session", login.getSessionid());// 获取当前session
		param.put("title", newsBean.getTitle());
		String url=newsBean.getContentUrl();
		if(!url.startsWith("http")){
			url=UrlAddress.BASIC_URL2+url;
		}
		param.put("url", url);
		param.put("type", "1");//文件类型
		param.put("id", itemid);
		RequestUtils requestUtils=new RequestUtils(this, this, UrlAddress.Api.API_COLLECT, param, UrlAddress.RequestMethod.POST);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}
	
	/**
	 * 未登录时，用户突然想登录
	 */
	void openLogin(){
		CommonUtils.launchActivity(this, LoginActivity.class);
	}
	
	/**
	 * Empty addresses are ignored. API 20 (KITKAT_WATCH) and above use CommonUtils.startVideo, and
	 * older versions open VideoViewPlayingActivity with the address as intent data.
	 */
	private void playVideo(String videoAddress) {
		if(!CommonUtils.isNull(videoAddress)){
			int apiVersion=Build.VERSION.SDK_INT;
			LogUtils.i(TAG, "videoAddress->"+videoAddress);
			LogUtils.i(TAG, "apiVersion->"+apiVersion);
			if(apiVersion>=Build.VERSION_CODES.KITKAT_WATCH){
				CommonUtils.startVideo(this, videoAddress);
			}else{
				Intent intent = new Intent(NewsDetailActivity.this,	VideoViewPlayingActivity.class);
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopMusic();
		}
		boolean result=true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			this.finish();
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Music is silenced by blanking the WebView, and only when the system reports active music and
	 * the page was opened with flag "music"; otherwise nothing happens.
	 */
	private void stopMusic() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (am.isMusicActive()) {// 如果正在播放
			if(flag.equals("music")){
				webview.loadUrl("");
			}	
		}
	}

	/**
	 * Passed to ShareUtilsNew.onShare; each outcome, whether success, error or cancel, closes the
	 * dialog and shows its own toast.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			SocializeUtils.safeShowDialog(dialog);
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			SocializeUtils.safeCloseDialog(dialog);
			Toast.makeText(NewsDetailActivity.this,"分享成功了", Toast.LENGTH_LONG).show();
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			SocializeUtils.safeCloseDialog(dialog);
			Toast.makeText(NewsDetailActivity.this,"分享失败", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			SocializeUtils.safeCloseDialog(dialog);
			Toast.makeText(NewsDetailActivity.this,"分享取消", Toast.LENGTH_LONG).show();
		}
	};


	
	private ProgressDialog dialog;

	/**
	 * 执行分享
	 */
	private void doShare() {
		ShareUtils shareUtils=new ShareUtils(this);
		if(mShareItem!=null){
			if(CommonUtils.isNull(mShareItem.getSummary())){//如果文章摘要为空，则赋值一个不为空的值
				LogUtils.i(TAG, "share_content->"+share_content);
				mShareItem.setSummary("  ");
			}
		}

		if(mShareItem!=null){
			if(mShareItem.getUrl().contains("http")){
				shareUtils.setParams(mShareItem.getTitle(),mShareItem.getSummary(),mShareItem.getImage(),mShareItem.getUrl());
			}else{
				shareUtils.setParams(mShareItem.getTitle(),mShareItem.getSummary(),mShareItem.getImage(),Constants.getHomeURL()+mShareItem.getUrl());
			}
		}else{
			if(url.contains("http")){
				shareUtils.setParams(share_title, share_content, share_image,url);
			}else{
				shareUtils.setParams(share_title, share_content, share_image,Constants.getHomeURL()+url);
			}
		}

		shareUtils.shareWindow();

		shareUtils.setOnClickSharePlatform(new ShareUtils.OnClickSharePlatform() {
			@Override
			public void onClickPlatform(SHARE_MEDIA share_media,String mImage, String mTitle, String mContent, String mUrl) {
				LogUtils.e(TAG, "--"+mImage+"---"+mTitle+"----"+mContent+"---"+mUrl);
				ShareUtilsNew.onShare(share_media,NewsDetailActivity.this, mImage, mTitle, mContent,mUrl,umShareListener);
			}
		});
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards every result to the share SDK so that share callbacks for activities it
		// launched can complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

		Uri result = null;
		System.out.println("====================");
		// Any successful result refreshes the cached login fields from default preferences,
		// whichever screen returned it.
		if (resultCode == RESULT_OK) {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			login_state = prefs.getBoolean("login_state", false);
			uid = prefs.getString("uid", "");
			username = prefs.getString("username", "");
		}

		// The camera branch returns cameraUri after registering and compressing the photo, and the
		// chooser branch derives a Uri from the intent. Any other request code passes null, which
		// tells the page that nothing was chosen.
		if (mUploadMessage != null) {
			if (requestCode == REQ_CAMERA) {
				afterOpenCamera();
				result = cameraUri;
			} else if (requestCode == REQ_CHOOSE) {
				result = afterChosePic(data);
			}

			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	/**
	 * imagePaths must already hold the captured photo's path; the photo is registered in
	 * MediaStore first and then compressed into compressPath.
	 */
	private void afterOpenCamera() {
		File f = new File(imagePaths);
		addImageGallery(f);
		FileUtils.compressFile(f.getPath(), compressPath);
	}

	/**
	 * Inserts a MediaStore row with the file path and JPEG type so that gallery apps list the
	 * photo.
	 */
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(Images.Media.DATA, file.getAbsolutePath());
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private Uri afterChosePic(Intent data) {
		String path = data.getDataString();
		if (path != null) {
			Uri uri = null;
			if (path.endsWith(".png") || path.endsWith(".PNG")
					|| path.endsWith(".jpg") || path.endsWith(".JPG")
					|| path.endsWith(".JPG") || path.endsWith(".gif")
					|| path.endsWith(".GIF")) {
				// 查询选择图片
				Cursor cursor = null;
				Uri originalUri = data.getData();
				cursor = managedQuery(originalUri, new String[] { MediaColumns.DATA },
						null, null, null);
				if (cursor == null) {
					Toast.makeText(NewsDetailActivity.this, "上传的图片仅支持png或jpg格式",
							Toast.LENGTH_SHORT).show();
					return null;
				}
				int column = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
				// Only the first row of the query is read.
				cursor.moveToFirst();

				File file = FileUtils.compressFile(cursor.getString(column), compressPath);
				uri = Uri.fromFile(file);
			} else {
				uri = Uri.parse(path);
			}
			return uri;
		} else {

			Toast.makeText(NewsDetailActivity.this, "上传的图片仅支持png或jpg格式",
					Toast.LENGTH_SHORT).show();

		}
		return null;
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity,int whichRequest) {
		if(entity!=null&&entity instanceof Response){
			Response response=(Response)entity;
			switch(whichRequest){
				case UrlAddress.Api.API_COMMENT:
					commentBack(response);
					break;
				case UrlAddress.Api.API_COLLECT:
					collectBack(response);
					break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,int whichRequest) {
		
	}

	/**
	 * Shows the server message whatever the status is.
	 */
	private void commentBack(Response response) {
		if(response!=null){
			response.getStatus();
			String message=response.getMessage();
			ToastUtils.displayToast(this, ""+message);
		}
	}
	
	private void collectBack(Response response) {
		if(response!=null){
			String message=response.getMessage();
			LogUtils.i("测试收藏返回msg", message);
			// Status is compared as the string "1". Success switches to the collected icon, and
			// any other status shows the server message; nothing here switches the icon back.
			if("1".equals(response.getStatus())){
				btn_favor.setImageResource(R.drawable.favor2);
				ToastUtils.displayToast(this, "收藏成功");
			}else{
				ToastUtils.displayToast(this, ""+message);
			}
		}
	}
}
