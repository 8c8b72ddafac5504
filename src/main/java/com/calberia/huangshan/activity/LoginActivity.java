/*
 * Runs the account screen, which shows either a username/password form or the logged-in name,
 * depending on the login held by Preferences, and redraws that choice on every resume. Password
 * login and third-party login both post a request through RequestUtils, which reports back to
 * onRequestCompleteListener with the request id. Both ids lead to handleLoginBack, which stores
 * the returned Login and closes the screen on success. Third-party user data comes either from the
 * UMeng listener, after a tap on the WeChat image, or from WXEntryImpl through onCompleteWX, and
 * each becomes one thirdLogin call.
 */
package com.calberia.huangshan.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.changping.com.R;

import com.afinal.http.AjaxParams;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.LoginEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.listener.ThirdLoginListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.net.UrlAddress;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;
import com.calberia.imastv.wxapi.WXEntryImpl;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Iterator;
import java.util.Map;

public class LoginActivity extends BaseFragmentActivity implements
        View.OnClickListener, RequestCompleteListener<BaseEntity> ,ThirdLoginListener{
	private static final String TAG = "LoginActivity";
	private ImageView mBack, mWeiXinImg;
	private TextView mTitleTv, mRegisterTv, mLoginNameTv;
	private LinearLayout mUnloginLayout, mLoginLayout;
	private EditText mNameEdit, mPasswordEdit;
	private Button mLoginBtn, mLogoffBtn;
	private SsoHandler mSsoHandler;
	/**
	 * These four fields are filled only by refreshUser, from default SharedPreferences;
	 * refreshDisplay goes through Preferences instead.
	 */
	private String session_id = "";
	private String uname = "";
	private boolean login_state = false;
	private String avatar = "";
	/**
	 * Created in onCreate; the UMeng listener shows it when authorization starts, and every
	 * outcome closes it, as does onActivityResult.
	 */
	private ProgressDialog dialog;
	private UMShareAPI umShareAPI;
	/**
	 * Receives the outcome of getPlatformInfo; each of complete, error and cancel closes the
	 * progress dialog before doing anything else.
	 */
	private UMAuthListener umAuthListenerUserInfo = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			SocializeUtils.safeShowDialog(dialog);
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String,String> data) {
			SocializeUtils.safeCloseDialog(dialog);
			if (data != null) {
				Iterator iterator = data.entrySet().iterator();
				 while (iterator.hasNext()) {
			            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator
			                    .next();
			            LogUtils.e(TAG, "授权获取获取用户信息成功key:" + entry.getKey() + "----values:" + entry.getValue());
			        }
				String access_token = data.get("access_token");
				 String openid= null;
				 String platType=null;
				 String nick_name=null;
				 String avatarImgUrl=null;
				// The platforms name the user id key differently: QQ and Sina return it under uid,
				// WeChat under openid, while name and iconurl are shared. For any other platform
				// all four values stay null.
				if (platform == SHARE_MEDIA.QQ) {
					openid = data.get("uid");
					platType="qq";
					nick_name=data.get("name");
					avatarImgUrl=data.get("iconurl");
				}else if (platform == SHARE_MEDIA.WEIXIN) {
					openid = data.get("openid");
					platType="weixin";
					nick_name=data.get("name");
					avatarImgUrl=data.get("iconurl");
				}else if (platform == SHARE_MEDIA.SINA) {
					openid = data.get("uid");
					platType="sina";
					nick_name=data.get("name");
					avatarImgUrl=data.get("iconurl");
				}
				// Sends the fields to the same third-login request used by WeChat results that
				// arrive through onCompleteWX.
				thirdLogin(openid,nick_name,avatarImgUrl,platType);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			SocializeUtils.safeCloseDialog(dialog);
			Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			SocializeUtils.safeCloseDialog(dialog);
			Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
		}
	};

	/** SharedPreferences用于存放用户登录注册的信息 */
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// UMShareAPI and the dialog must exist before init wires the click handlers, since the
		// WeChat tap and the auth listener use them.
		umShareAPI = UMShareAPI.get(this);
		dialog = new ProgressDialog(this);
		init();

	}

	/**
	 * 初始化控件
	 */
	private void init() {
		mBack = (ImageView) findViewById(R.id.left_img);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText("账号");

		mUnloginLayout = (LinearLayout) findViewById(R.id.unlogin_layout);
		mNameEdit = (EditText) findViewById(R.id.accout_edit);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
		mRegisterTv = (TextView) findViewById(R.id.register_btn);
		mLoginBtn = (Button) findViewById(R.id.login_btn);

		mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
		mLoginNameTv = (TextView) findViewById(R.id.login_name_tv);
		mLogoffBtn = (Button) findViewById(R.id.logout_btn);

		mWeiXinImg = (ImageView) findViewById(R.id.weixin_img);
		initEvents();
		// An intent whose changeSucess extra equals 123 clears the stored login at once; a missing
		// extra defaults to 0 and leaves it untouched.
		if (getIntent() != null
				&& getIntent().getIntExtra("changeSucess", 0) == 123) {
			logoff();
		}
	}

	private void initEvents() {
		mBack.setOnClickListener(this);
		mRegisterTv.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mLogoffBtn.setOnClickListener(this);
		mWeiXinImg.setOnClickListener(this);
		// Registers this activity with the WXEntryImpl singleton, so WeChat results delivered
		// there reach onCompleteWX.
		WXEntryImpl.getInstance().setThridLoginListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawing on every resume picks up login changes made while this screen was in the
		// background.
		refreshDisplay();
	}

	/**
	 * 刷新显示界面
	 */
	private void refreshDisplay() {
		// Exactly one of the two layouts is visible. The empty-string prefix turns a null username
		// into the text "null" rather than failing.
		boolean isLogin = Preferences.isLogin(this);
		mLoginLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
		mUnloginLayout.setVisibility(!isLogin ? View.VISIBLE : View.GONE);
		if (isLogin) {
			Login login = Preferences.getLogin(this);
			mLoginNameTv.setText("" + login.getUsername());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 注销 **/
		case R.id.logout_btn:
			logoff();
			break;
		/** 返回按钮 **/
		case R.id.left_img:
			finish();
			break;
		/** 登陆按钮 **/
		case R.id.login_btn:
			login();
			break;
		/** 注册按钮 **/
		case R.id.register_btn:
			CommonUtils.launchActivity(this, RegisterActivity.class);
			break;
		case R.id.weixin_img:
			doAuth(SHARE_MEDIA.WEIXIN);
			break;
		default:
			break;
		}
	}
	/**
	 * Starts UMeng authorization for the platform and asks for the user profile; the result
	 * arrives later on umAuthListenerUserInfo, not as a return value.
	 */
	private void doAuth(SHARE_MEDIA share_media) {
		/*
		**设置回调通知
		**@param:share_media要授权的平台   umAuthListener授权之后回调接口
		 */
		umShareAPI.getPlatformInfo(this, share_media, umAuthListenerUserInfo);
	}

	/***
	 * 登陆帐号
	 */
	private void login() {
		// Empty fields are rejected with a toast before any request is built; CommonUtils.isNull
		// decides what counts as empty.
		String accout = mNameEdit.getText().toString();
		String password = mPasswordEdit.getText().toString();
		if (CommonUtils.isNull(accout)) {
			ToastUtils.displayToast(LoginActivity.this, "用户名不能为空");
			return;
		}
		if (CommonUtils.isNull(password)) {
			ToastUtils.displayToast(LoginActivity.this, "密码不能为空");
			return;
		}

		AjaxParams params = ParamsUtils.getLoginParams(LoginActivity.this,
				accout, password);
		RequestUtils requestUtils = new RequestUtils(LoginActivity.this, this,
				UrlAddress.Api.API_LOGIN, params, UrlAddress.RequestMethod.POST);

		// The result comes back through onRequestCompleteListener with API_LOGIN as whichRequest.
		requestUtils.getData();
	}

	/***
	 * 注销帐号
	 */
	private void logoff() {
		// Storing null is how the login is cleared; refreshDisplay then shows the form again.
		Preferences.storeLogin(LoginActivity.this, null);
		refreshDisplay();
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Null results and non-Response results are ignored, as are request ids other than the two
		// login calls.
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case UrlAddress.Api.API_LOGIN:
				handleLoginBack(response);

				break;
			case UrlAddress.Api.API_THIRD_LOGIN:
				handleLoginBack(response);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {

	}

	/**
	 * 处理登录返回信息
	 * 
	 * @param response
	 */
	private void handleLoginBack(Response response) {
		// A null LoginEntity does nothing and leaves the screen open. A missing Login or a status
		// of "0" shows the wrong-credentials toast. Any other status, including null, counts as
		// success: the Login is stored and the activity finishes.
		LoginEntity entity = (LoginEntity) response.getResult();
		LogUtils.i("登录测试返回--->", response.getMessage());
		if (entity != null) {

			Login login = entity.getResult();
			if (login == null) {
				ToastUtils.displayToast(LoginActivity.this, "对不起，用户名或密码错误。");
				return;
			}
			String status = entity.getStatus();
			if ("0".equals(status)) {
				ToastUtils.displayToast(LoginActivity.this, "对不起，用户名或密码错误。");
				return;
			} else {
				ToastUtils.displayToast(LoginActivity.this, "登录成功");
				Preferences.storeLogin(LoginActivity.this, login);
			}
			finish();
		}
	}

	@Override
	public void onComplete(String openid, String accessToken, String nickName,
			String profileImageUrl) {
	}

	/**
	 * WeChat results from WXEntryImpl bypass the UMeng listener. wx is only logged, and uname is
	 * passed on as the platform type.
	 */
	@Override
	public void onCompleteWX(String wx, String openid, String uname,
			String nick_name, String headimgurl) {
		LogUtils.i(TAG,"thirdId,openid,thirdName,name,url->"+wx+","+openid+","+uname+","+nick_name+","+headimgurl);
		thirdLogin(openid, nick_name, headimgurl,uname);
	}
	/**
	 * 第三方登录
	 *
	 * @param openId
	 * @param userName
	 * @param photoUrl
	 * @param type    类型：sina、qq、weixin
	 */
	private void thirdLogin(String openId, String userName, String photoUrl,
			String type) {
		// The four values go to the server as form parameters, and the reply is routed by
		// API_THIRD_LOGIN into the same handleLoginBack as password login.
		AjaxParams param = new AjaxParams();
		param.put("openId", openId);
		param.put("nick_name", userName);
		param.put("photo", photoUrl);
		param.put("platType", type);
		RequestUtils requestUtils = new RequestUtils(LoginActivity.this, this,
				UrlAddress.Api.API_THIRD_LOGIN, param, UrlAddress.RequestMethod.POST);
		requestUtils.getData();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The dialog is closed here as well, covering returns from an authorization screen.
		// mSsoHandler receives the result only when it has been set, and a RESULT_OK return
		// rereads the user.
		SocializeUtils.safeCloseDialog(dialog);
		System.out.println("89898989898");
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (resultCode == RESULT_OK) {
			refreshUser();
		}
	}

	/**
	 * Reads keys directly from default SharedPreferences rather than through Preferences. The
	 * logged-in layout appears only when session_id and username are non-empty and login_state is
	 * true. With a session but a missing name or flag, the form is shown; with no session_id, the
	 * layouts are left as they are.
	 */
	public void refreshUser() {
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		session_id = prefs.getString("session_id", "");
		uname = prefs.getString("username", "");
		login_state = prefs.getBoolean("login_state", false);
		avatar = prefs.getString("avatar", "");

		if (!"".equals(session_id) && !"".equals(uname) && login_state) {
			// 改变登录框状态
			mLoginLayout.setVisibility(View.VISIBLE);
			mLoginNameTv.setText(uname);
			mUnloginLayout.setVisibility(View.GONE);
		} else {
			if (!"".equals(session_id)) {
				// 恢复登录框状态
				mLoginLayout.setVisibility(View.GONE);
				mUnloginLayout.setVisibility(View.VISIBLE);
			}
		}
	}

}
