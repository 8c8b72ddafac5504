/*
 * Shows a web page in a WebView and connects it to the phone for calls, script alerts and file
 * uploads. The address comes from setUrl and is loaded in onActivityCreated; addresses not
 * starting with "http" are prefixed with UrlAddress.BASIC_URL. tel: links are passed to
 * CommonUtils.dail, and every other link loads in the same WebView. When the page asks for a file,
 * openFileChooser stores the page's callback in mUploadMessage and offers a camera-or-gallery
 * choice. onActivityResult turns the returned picture into a Uri, hands it to the page and clears
 * the callback. compressPath, imagePaths and cameraUri carry state between the chooser dialog and
 * the activity result.
 */
package com.calberia.huangshan.fragment;

import com.calberia.huangshan.net.UrlAddress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.changping.com.R;

import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.FileUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.io.File;

public class CommonWebFragment extends Fragment {
	private static final String TAG = "CommonWebFragment";
	private Activity mActivity;
	/**
	 * Must be set through setUrl before onActivityCreated, because loadUrl calls startsWith on it.
	 * loadUrl may rewrite it to a full address.
	 */
	private String mUrl;
	private WebView mWebView;
	private View mLoadingView;
	
	public void setUrl(String url){
		this.mUrl = url;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webview, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadUrl();
	}

	private void initViews(View view) {
		mWebView = (WebView) view.findViewById(R.id.webview);
		mLoadingView = view.findViewById(R.id.loading_view);
		initAttribute();
	}
	
	private void loadUrl(){
		// The "http" test also matches https. For example, "news/1.html" becomes BASIC_URL +
		// "news/1.html", while an address starting with https is loaded as it is.
		if(!mUrl.startsWith("http")){
			mUrl = UrlAddress.BASIC_URL+mUrl;
		}
		mWebView.loadUrl(mUrl);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initAttribute(){
		WebSettings ws = mWebView.getSettings();
		// Page scripts and DOM storage are turned on for pages that need them.
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the exact "tel:" and "TEL:" prefixes count as phone links. Any other link
				// is loaded into this same WebView.
				if(!CommonUtils.isNull(url) && (url.startsWith("tel:")||url.startsWith("TEL:"))){
					LogUtils.i(TAG, "电话->"+url);
					// "tel:12345" splits into ["tel", "12345"] and dials 12345. "tel:" alone
					// splits into ["tel"] because Java drops trailing empty strings, so nothing is
					// dialed. Extra colons give more than two parts and are also skipped.
					String[] tel = url.split(":");
					if(tel != null && tel.length == 2){
						CommonUtils.dail(mActivity, tel[1]);
					}
				}else{
					view.loadUrl(url);
				}
				// Returning true stops the WebView from handling the link itself, so non-phone
				// links rely on the explicit view.loadUrl call above.
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The loading view hides once progress reaches 85 instead of waiting for 100.
				// Nothing in this class shows it again for later navigation.
				if(newProgress >= 85){
					mLoadingView.setVisibility(View.GONE);
				}
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				//在这里显示自定义对话框
				LogUtils.i("resu.......", "js result->"+message);
				dialog(message).show();
				// The script is released at once, before the user closes the native dialog.
				// Returning true suppresses the WebView's own alert.
				result.confirm();
				return true;
			}
			
			@Override  
			public void onShowCustomView(View view, CustomViewCallback callback) {  
			}  
			
			// These methods carry no @Override because older WebView versions look them up by
			// name. While a request is pending, any new request is ignored.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				System.out.println("--------0");
				if(mUploadMessage == null){
					mUploadMessage = uploadMsg;
					selectImage();
				}
			}

			// Both shorter and longer overloads forward to the two-argument form. acceptType and
			// capture do not affect what is offered.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				System.out.println("--------1");
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				System.out.println("--------2");
				openFileChooser(uploadMsg, acceptType);
			}
			
		});
	}
	public final static int FILECHOOSER_RESULTCODE=1;
	/**
	 * Non-null from openFileChooser until it is answered, either in selectImage when storage is
	 * missing or in onActivityResult. It must be answered once and then cleared.
	 */
	ValueCallback<Uri> mUploadMessage;
	
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	private static final int REQ_CANCLE = 4;
	
	/**
	 * Set when an option is chosen in the dialog. Compressed images are written to this path.
	 */
	String compressPath = "";
	public final boolean checkSDcard() {
		boolean flag = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(mActivity, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	public final void selectImage() {
		System.out.println("-----再次进入");
		// Without mounted storage no picker appears; the page is answered with no file so that
		// a later upload request is accepted.
		if (!checkSDcard()) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
			return;
		}
		String[] selectPicTypeStr = { "相机", "相册" };
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				mActivity)
		.setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				// The index follows the order of selectPicTypeStr: 0 opens the camera and 1 opens
				// the picker.
				switch (which) {
				case 0:
					openCarcme();
					break;
				case 1:
					chosePic();
					break;
				}
				// This runs after openCarcme or chosePic has started its activity but before any
				// result comes back. The after-result handlers therefore see this path, while
				// chosePic's delFile sees the value from the previous selection.
				compressPath = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp";
				new File(compressPath).mkdirs();
				compressPath = compressPath + File.separator + "compress.jpg";
			}
		});
		// Because the dialog cannot be cancelled, every stored callback leads on to a camera or
		// picker activity that later reaches onActivityResult.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	Uri cameraUri;
	private void openCarcme() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 指定拍摄照片保存路径
		imagePaths = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp/"
				+ System.currentTimeMillis() + ".jpg";
		File imageFile = new File(imagePaths);
		// A missing parent folder is created, and a file that already has the same name is
		// deleted.
		if (!imageFile.exists()) {
			File parentDir = imageFile.getParentFile();
			// 先创建父文件夹
			parentDir.mkdirs();
		} else if (imageFile.exists()) {
			// 图片文件存在删除
			imageFile.delete();
		}
		// The camera writes the full image to this file Uri, and the same Uri is later handed to
		// the page.
		cameraUri = Uri.fromFile(imageFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQ_CAMERA);
	}
	
	/**
	 * 拍摄照片后处理
	 */
	String imagePaths;
	/**
	 * Registers the photo with the media store and writes a compressed copy to compressPath. The
	 * page still receives cameraUri, not the compressed copy.
	 */
	private void afterOpenCamera() {
		File f = new File(imagePaths);
		addImageGallery(f);
		FileUtils.compressFile(f.getPath(), compressPath);
	}
	
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	
	
	private void chosePic() {
		FileUtils.delFile(compressPath);
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
		String IMAGE_UNSPECIFIED = "*/*";
		innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);

		startActivityForResult(wrapperIntent, REQ_CHOOSE);
	}
	
	@SuppressWarnings("deprecation")
	private Uri afterChosePic(Intent data) {
		Uri uri = null;
		if (data != null) {
			String path = data.getDataString();
			// 非图片后缀的路径直接返回，图片后缀的路径压缩后返回
			if (path != null) {
				// A string without an image extension, such as a content Uri that has no
				// extension, is passed through unchanged. A path ending in a png, jpg or gif
				// extension is resolved to a file, compressed into compressPath, and returned as
				// that file's Uri.
				if (!path.endsWith(".png") && !path.endsWith(".PNG") && !path.endsWith(".jpg") && !path.endsWith(".JPG")
						&& !path.endsWith(".JPG") && !path.endsWith(".gif") && !path.endsWith(".GIF")) {
					uri = Uri.parse(path);
				} else {
					String[] proj = { MediaStore.Images.Media.DATA };
					// managedQuery ties the cursor to the activity's lifecycle.
					Cursor cursor = mActivity.managedQuery(data.getData(), proj, null, null, null);
					if (cursor == null) {
						Toast.makeText(mActivity, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
					} else {
						int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						File compryFile = FileUtils.compressFile(cursor.getString(column), compressPath);
						uri = Uri.fromFile(compryFile);
					}
				}
			} else {
				Toast.makeText(mActivity, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
			}

		}
		return uri;
	}
	
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		System.out.println("------此次返回");
		// With no pending callback the method returns early, before calling super.
		if (null == mUploadMessage)
			return;
		Uri uri = null;
		// The request code selects the branch; a camera closed without a photo, or any other
		// code, passes null, which the page receives as no file.
		if (requestCode == REQ_CAMERA && resultCode == Activity.RESULT_OK) {
			afterOpenCamera();
			uri = cameraUri;
		} else if (requestCode == REQ_CHOOSE) {
			uri = afterChosePic(intent);
		}
		// The page gets exactly one answer per request. Clearing the field afterwards lets the
		// next openFileChooser call through.
		mUploadMessage.onReceiveValue(uri);
		mUploadMessage = null;
        super.onActivityResult(requestCode, resultCode, intent);  
    }

	private AlertDialog finishAlert;
	/**
	 * Builds a new dialog on each call and keeps the latest one in finishAlert. The caller shows
	 * it, and the button only dismisses it.
	 */
	protected AlertDialog dialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		finishAlert = builder.create(); // 创建对话框
		return finishAlert; // 返回对话框
	}
}
