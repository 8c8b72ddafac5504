/*
 * Shows one news item's web page in a WebView and adds comment, favourite and share actions around
 * it. onCreate reads the NewsEntity from the intent and builds an absolute URL. It installs the
 * WebView clients and script bridges through setAttribute, then asks the server whether the item
 * is already favourited; MyHandler turns the answer into the star icon. Comment and favourite
 * requests go through RequestUtils and return in onRequestCompleteListener, which picks
 * commentBack or collectBack by request id. An HTML file input starts a picker whose result
 * onActivityResult hands back through mUploadMessage, which is cleared after each answer so the
 * next chooser can open.
 */
package com.calberia.huangshan.activity;

import com.calberia.huangshan.net.UrlAddress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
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
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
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
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.FileUtils;
import com.calberia.huangshan.utils.GsonUtils;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity1 extends BaseFragmentActivity implements
		OnClickListener, RequestCompleteListener<BaseEntity> {
	public static final int FILECHOOSER_RESULTCODE = 1;
	private static final String TAG = "NewsDetailActivity1";

	private WebView webview = null;
	private NewsEntity newsBean = null;
	/**
	 * Starts as an empty string so the equals checks in onCreate and the refresh listener work
	 * when no newsBean was passed; once prefixed with BASIC_URL it stays absolute.
	 */
	String url = "";
	String preview = "";
	String itemid;
	String flag = "";
	private ImageView news_detail_back;
	private ImageView news_detail_refresh;
	private TextView news_detail_top_title;
	private View loadingView;
	private boolean login_state = false;
	private String uid = "";
	/**
	 * Set by openCarcme to the timestamped photo path that afterOpenCamera later reads back.
	 */
	private String imagePaths = "";
	/**
	 * Filled in by the picker dialog's click handler; afterChosePic and afterOpenCamera write the
	 * compressed image to this path.
	 */
	private String compressPath = "";
	private String username = "";
	private boolean mRadio = false;
	private SharedPreferences prefs;
	private ShareItem mShareItem;
	/**
	 * Pending WebView file-input callback; while it is non-null, openFileChooser ignores new
	 * requests until onActivityResult or a cancel answers it and sets it back to null.
	 */
	private ValueCallback<Uri> mUploadMessage;
	EditText comment;
	ImageView btn_favor;
	ImageView btn_comment;
	ImageView btn_share;
	String share_title, share_content, share_image;
	/**
	 * Reloads url on any message; the refresh button posts an empty message 500 ms after blanking
	 * the page, so the reload comes after the blank load.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			webview.loadUrl(url);
		}
	};
	String type;
	String channelid;

	private AlertDialog finishAlert = null;
	/**
	 * Request codes that onActivityResult compares to tell a camera shot from a gallery pick.
	 */
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	Uri cameraUri;
	private MyHandler myHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_detail);

		// Null when the extra is missing; url then stays "" and the no-content branch below runs.
		newsBean = (NewsEntity) getIntent().getSerializableExtra("newsBean");
		mRadio = getIntent().getBooleanExtra("mRadio", false);
		type = getIntent().getStringExtra("type");
		channelid = getIntent().getStringExtra("channelid");
		flag = getIntent().getStringExtra("flag");// flag 是music代表上一个页面是音乐点击的

		// An absent flag becomes "" so the flag.equals calls in startVideo and stopMusic cannot
		// throw.
		if (flag == null) {
			flag = "";
		}

		news_detail_back = (ImageView) this.findViewById(R.id.news_detail_back);
		news_detail_top_title = (TextView) this.findViewById(R.id.news_detail_top_title);
		news_detail_refresh = (ImageView) this.findViewById(R.id.news_detail_refresh);
		comment = (EditText) this.findViewById(R.id.comment);
		btn_favor = (ImageView) this.findViewById(R.id.btn_favor);
		btn_comment = (ImageView) this.findViewById(R.id.btn_comment);
		btn_share = (ImageView) this.findViewById(R.id.btn_share);

		btn_favor.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		news_detail_top_title.requestFocus();

		comment.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the send action is handled; returning false below leaves the key to the
				// editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					// 发送时隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// Blank input such as "   " trims to "" and sends nothing, but the field is
					// still cleared at the end.
					if (!comment.getText().toString().trim().equals("")) {
						String content = comment.getText().toString();
						// When logged out the text is dropped, because the field is cleared after
						// the login screen opens.
						boolean isLogin = Preferences.isLogin(NewsDetailActivity1.this);
						if (isLogin) {
							comment(content);
						} else {
							ToastUtils.displayToast(NewsDetailActivity1.this, "请先登录");
							openLogin();

						}
					}
					comment.setText("");
					comment.clearFocus();
				}

				return false;

			}
		});

		// 内容详情
		loadingView = this.findViewById(R.id.loadingView);
		webview = (WebView) findViewById(R.id.news_detail_webview);

		if (newsBean != null) {
			url = newsBean.getContentUrl();
			preview = newsBean.getPhoto();
			itemid = newsBean.getContentID();
			share_title = newsBean.getTitle();
			share_content = newsBean.getSummary();
			share_image = newsBean.getPhoto();
		}

		if (!url.equals("")) {
			if (!url.startsWith("http")) {
				url = UrlAddress.BASIC_URL + url;
			}
			// The clients and script bridges have to be installed before the first loadUrl, or the
			// first page loads without them.
			setAttribute();
			webview.loadUrl(url);
		} else {
			// With no URL there will be no progress callback to hide the spinner, so it is hidden
			// here.
			loadingView.setVisibility(View.GONE);
			Toast.makeText(this, "无内容详情！", Toast.LENGTH_SHORT).show();
		}

		news_detail_top_title.setText("内容详情");
		news_detail_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检测音乐是否继续播放
				stopMusic();
				NewsDetailActivity1.this.finish();
			}
		});

		news_detail_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blanks the page first and lets mHandler reload url half a second later; the
				// prefix step repeats onCreate's rule and changes nothing once url is absolute.
				if (!"".equals(url)) {
					if (!url.startsWith("http")) {
						url = UrlAddress.BASIC_URL + url;
					}
					webview.loadUrl("");
					mHandler.sendEmptyMessageDelayed(0, 500);
				}
			}
		});

		isFavour();// 判断是否已收藏

	}

	/**
	 * Asks only when logged in, posting the session and item id to has_collect.php; for guests the
	 * icon keeps its layout default.
	 */
	private void isFavour() {

		Login login = Preferences.getLogin(this);
		boolean isLogin = Preferences.isLogin(this);
		LogUtils.i("isLogin---->", isLogin + "");
		if (isLogin) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("session", login.getSessionid());
			param.put("id", itemid);
			// Created here on the main thread, so its handleMessage runs on the UI thread and may
			// change btn_favor.
			myHandler = new MyHandler();
			HttpUtil.requestNetForPost(UrlAddress.BASIC_URL2 + "api/has_collect.php", param, myHandler);
		}

	}

	/**
	 * Posts the comment with session, title, item id and user id; the reply arrives in
	 * onRequestCompleteListener under API_COMMENT. Does nothing when no newsBean was passed.
	 */
	private void comment(String content) {
		if (newsBean == null) {
			return;
		}
		Login login = Preferences.getLogin(this);

		AjaxParams param = new AjaxParams();
		param.put("session", login.getSessionid());
		param.put("title", newsBean.getTitle());
		param.put("globalid", itemid);
		param.put("userid", login.getId());
		param.put("content", content);
		RequestUtils requestUtils = new RequestUtils(this, this, UrlAddress.Api.API_COMMENT, param, UrlAddress.RequestMethod.POST);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
		LogUtils.i(TAG, "跟帖->" + content);

	}

	private void setAttribute() {
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// The second call replaces the first, so NARROW_COLUMNS is the layout in effect.
		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setRenderPriority(RenderPriority.HIGH);
		settings.setPluginState(PluginState.ON);
		// Every load, including a refresh, goes to the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存数据

		JavaScriptInterface jsInterface = new JavaScriptInterface();

		webview.setWebViewClient(new WebViewClient() {

			// Every link the page navigates to is passed to CommonUtils.openLink; returning true
			// stops the WebView from loading it itself.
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
			public void onShowCustomView(View view, CustomViewCallback callback) {
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The window progress bar runs from 0 to 10000, so WebView's 0–100 is multiplied
				// by 100; 80 becomes 8000.
				NewsDetailActivity1.this.setProgress(newProgress * 100);
				// The spinner is hidden at 80 percent rather than waiting for the page to finish.
				if (newProgress >= 80) {
					loadingView.setVisibility(View.GONE);
				}
			}

			/**
			 * h5上传图片的关键代码
			 * */
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

				// Only the first request is kept; later ones arriving while one is pending go
				// unanswered.
				if (mUploadMessage == null) {

					mUploadMessage = uploadMsg;
					selectImage();
				}
			}

			// Variants with other signatures all route to the two-argument form so they share the
			// pending-callback guard; capture is ignored.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

			/**
			 * js弹出框，js有时需要跳出弹出框与用户进行交互，但是h5中不支持弹出框，
			 * 故需要重写WebChromeClient类的onJsAlert()方法。
			 */
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				LogUtils.i("resu.......", "js result->" + message);
				// The dialog does not block, and confirming at once lets the page script continue
				// before the user taps the button.
				dialog(message).show();
				result.confirm();
				return true;
			}
		});

		// Page script reaches startVideo as JSInterface and this activity's shareData as share.
		webview.addJavascriptInterface(jsInterface, "JSInterface");
		webview.addJavascriptInterface(this, "share");

	}

	/**
	 * Keeps the last built dialog in finishAlert and returns it unshown; callers call show.
	 */
	protected AlertDialog dialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(NewsDetailActivity1.this);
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
	 * Parses the page's share JSON into mShareItem; null or non-JSON input leaves any earlier item
	 * in place. doShare prefers this item over the intent's fields.
	 */
	@JavascriptInterface
	public void shareData(String data) {
		LogUtils.i("from js", "data->" + data);
		if (!CommonUtils.isNull(data) && CommonUtils.isJsonFormat(data)) {
			mShareItem = GsonUtils.getInstance().fromJson(data, ShareItem.class);
			LogUtils.i(TAG, "mshareItem->" + mShareItem);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.btn_comment:
				intent = new Intent(this, CommentListActivity.class);
				intent.putExtra("itemid", itemid);
				startActivity(intent);
				break;
			// Favouriting needs a login; otherwise the login screen is opened instead.
			case R.id.btn_favor:
				boolean isLogin = Preferences.isLogin(this);
				if (isLogin) {
					collect();
				} else {
					ToastUtils.displayToast(this, "请先登录");
					openLogin();
				}
				break;
			case R.id.btn_share:
				doShare();
				break;
			default:
				break;
		}

	}

	/**
	 * The favourite URL gets BASIC_URL2 as its prefix, while the page load uses BASIC_URL;
	 * "news/1.html" becomes BASIC_URL2 + "news/1.html". The reply goes to collectBack.
	 */
	private void collect() {
		if (newsBean == null) {
			return;
		}
		Login login = Preferences.getLogin(this);
		AjaxParams param = new AjaxParams();
		param.put("session", login.getSessionid());
		param.put("title", newsBean.getTitle());
		String url = newsBean.getContentUrl();
		if (!url.startsWith("http")) {
			url = UrlAddress.BASIC_URL2 + url;
		}
		param.put("url", url);
		param.put("type", "1");// 默认请传1
		param.put("id", itemid);
		RequestUtils requestUtils = new RequestUtils(this, this, UrlAddress.Api.API_COLLECT, param, UrlAddress.RequestMethod.POST);
		requestUtils.setShowDialog(false);
		requestUtils.getData();

	}

	void openLogin() {
		CommonUtils.launchActivity(this, LoginActivity.class);
	}

	/**
	 * h5页面中点击视频播放的回调
	 *
	 * @param videoAddress
	 */
	private void playVideo(String videoAddress) {
		// A null or empty address is ignored; KITKAT_WATCH and later go through
		// CommonUtils.startVideo, and older systems open VideoViewPlayingActivity with the address
		// as intent data.
		if (!CommonUtils.isNull(videoAddress)) {
			int apiVersion = android.os.Build.VERSION.SDK_INT;
			LogUtils.i(TAG, "videoAddress->" + videoAddress);
			LogUtils.i(TAG, "apiVersion->" + apiVersion);
			if (apiVersion >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
				CommonUtils.startVideo(this, videoAddress);
			} else {
				Intent intent = new Intent(this, VideoViewPlayingActivity.class);
				intent.setData(Uri.parse(videoAddress));
				startActivity(intent);
			}
		}
	}

	/**
	 * js调用android方法的类
	 */
	public class JavaScriptInterface {
		@JavascriptInterface
		public void startVideo(String videoAddress) {
			// Videos are not started when the page was opened from music.
			if (!flag.equals("music")) {
				playVideo(videoAddress);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// stopMusic runs on every back press, before the finish or the default handling below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopMusic();
		}

		boolean rlt = false;
		// When the page has history the activity finishes and the key is consumed; otherwise the
		// base class handles it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			finish();
			rlt = true;
		} else {
			rlt = super.onKeyDown(keyCode, event);
		}
		return rlt;
	}

	/**
	 * Acts only while audio is playing and the page came from music; loading a blank page stops
	 * the page's sound.
	 */
	private void stopMusic() {
		AudioManager am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		if (am.isMusicActive()) {// 判断隐藏时is否有音乐正在播放
			if (flag.equals("music")) {
				webview.loadUrl("");// 检测WebView是否还有音乐正在播放，如果正在播放就先暂停掉，暂停方式是加载空白页面
			}
		}
	}

	/**
	 * 分享需要的数据
	 *
	 */

	private void doShare() {

		ShareUtils shareUtils = new ShareUtils(this);

		if (mShareItem != null
				&& CommonUtils.isNull(mShareItem.getSummary())) {
			LogUtils.i(TAG, "share_content->" + share_content);
			mShareItem.setSummary("  ");// 如果分享的内容等于null,就传一个空格字符串
		}

		// The page-supplied item wins; otherwise the intent's title, summary and photo are shared
		// with the absolute url.
		if (mShareItem != null) {
			shareUtils.setParams(mShareItem.getTitle(), mShareItem.getSummary(), mShareItem.getImage(), mShareItem.getUrl());
		} else {
			shareUtils.setParams(share_title, share_content, share_image, url);
			LogUtils.i(TAG, "share_title->" + share_title);
			LogUtils.i(TAG, "share_content->" + share_content);
			LogUtils.i(TAG, "share_image->" + share_image);
			LogUtils.i(TAG, "url->" + url);
		}
		shareUtils.shareWindow();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded first so the share library can finish its own dialogs and callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		System.out.println("====================");
		// Login fields are reread from the default preferences on any RESULT_OK, picker results
		// included.
		if (resultCode == Activity.RESULT_OK) {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			login_state = prefs.getBoolean("login_state", false);
			uid = prefs.getString("uid", "");
			username = prefs.getString("username", "");
		}
		// A pending file input is answered exactly once, with null when the request code matches
		// neither case or picking failed, and then cleared.
		if (mUploadMessage != null) {
			Uri uri = null;
			if (requestCode == REQ_CAMERA) {
				afterOpenCamera();
				uri = cameraUri;
			} else if (requestCode == REQ_CHOOSE) {
				uri = afterChosePic(data);
			}
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;
		}
	}

	// 拍照过后的图片
	private void afterOpenCamera() {
		// Registers the photo in the media store and writes a compressed copy to compressPath; the
		// page still receives cameraUri.
		File f = new File(imagePaths);
		addImageGallery(f);
		FileUtils.compressFile(f.getPath(), compressPath);

	}

	// 打开相机
	private void openCarcme() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imagePaths = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp/" + System.currentTimeMillis() + ".jpg";
		File vFile = new File(imagePaths);
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		cameraUri = Uri.fromFile(vFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQ_CAMERA);
	}

	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(Images.ImageColumns.DATA, file.getAbsolutePath());
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Without mounted storage the pending callback is answered with null at once so the page is
	 * not left waiting; cancelling the dialog does the same.
	 */
	protected final void selectImage() {
		if (!checkSDcard()) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
			return;
		}
		String[] selectPicTypeStr = {"从相册选择"};
		new AlertDialog.Builder(this).setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						chosePic();
						break;
					default:
						break;
				}
				// Set after chosePic has started the picker, but the result arrives later, so
				// afterChosePic sees this path.
				compressPath = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp";
				new File(compressPath).mkdirs();
				compressPath = compressPath + File.separator + "compress.jpg";
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
		}).show();
	}

	/**
	 * The local flag shadows the field of the same name; the field is untouched.
	 */
	public final boolean checkSDcard() {
		boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	// 选择图片
	private void chosePic() {

		FileUtils.delFile(compressPath);

		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
		String IMAGE_UNSPECIFIED = "*/*";

		innerIntent.setType(IMAGE_UNSPECIFIED);
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);

		startActivityForResult(wrapperIntent, REQ_CHOOSE);
	}

	// 选择图片后，获取图片的路径
	private Uri afterChosePic(Intent data) {

		Uri uri = null;
		// 取消选择时没有返回数据
		if (data == null) {
			return uri;
		}
		String path = data.getDataString();
		if (path != null) {
			if (!path.endsWith(".png") && !path.endsWith(".PNG") && !path.endsWith(".jpg") && !path.endsWith(".JPG") && !path.endsWith(".JPG") && !path.endsWith(".gif") && !path.endsWith(".GIF")) {
				uri = Uri.parse(path);
			} else {
				String[] proj = {MediaStore.Images.Media.DATA};

				Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
				// No cursor means no file path, so a toast is shown and null is returned.
				if (cursor == null) {
					Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT)
							.show();
				} else {
					int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					File file = FileUtils.compressFile(cursor.getString(column), compressPath);
					uri = Uri.fromFile(file);
				}
			}
		} else {
			Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
		}
		return uri;
	}


	/**
	 * Only Response results are dispatched, by the request id given to RequestUtils; anything else
	 * is ignored.
	 */
	@Override
	public void onRequestCompleteListener(BaseEntity entity,int whichRequest) {
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
				case UrlAddress.Api.API_COMMENT:
					commentBack(response);
					break;
				case UrlAddress.Api.API_COLLECT:
					collectBack(response);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Failed requests give no feedback and leave the screen unchanged.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,int whichRequest) {

	}

	/**
	 * Shows the server message whatever the status; "" + message shows the text "null" when there
	 * is no message.
	 */
	private void commentBack(Response response) {
		if (response != null) {
			response.getStatus();
			String message = response.getMessage();
			ToastUtils.displayToast(this, "" + message);
		}
	}

	/**
	 * Only status "1" switches to the filled icon; any other status shows the server message
	 * instead.
	 */
	private void collectBack(Response response) {
		if (response != null) {
			String message = response.getMessage();
			LogUtils.i("测试收藏返回msg", message);
			if ("1".equals(response.getStatus())) {
				btn_favor.setImageResource(R.drawable.favor2);
				ToastUtils.displayToast(this, "收藏成功");
			} else {
				ToastUtils.displayToast(this, "" + message);
			}
		}
	}

	/**
	 * Receives the has_collect reply as a String in msg.obj; only msg.what 3 is parsed, status 1
	 * sets the filled icon and anything else the empty one.
	 */
	public class MyHandler extends Handler {

		private String message;
		/**
		 * optInt returns 0 when "status" is missing, so such a reply shows the empty icon; a
		 * missing "message" throws, and the icon is left unchanged.
		 */
		private int status = -1;

		@Override
		public void handleMessage(Message msg) {

			String result = (String) msg.obj;
			LogUtils.i("是否收藏返回的json", result);
			if (result != null) {
				if (msg.what == 3) {
					try {
						JSONObject root = new JSONObject(result.toString());
						message = root.getString("message");
						status = root.optInt("status");
						if (status == 1) {
							btn_favor.setImageResource(R.drawable.favor2);
						} else {
							btn_favor.setImageResource(R.drawable.favor);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

		}

	}
}
