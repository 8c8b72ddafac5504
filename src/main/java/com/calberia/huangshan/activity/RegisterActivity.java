/*
 * Collects a username, phone and password entered twice, checks them on the device and posts a
 * register request through RequestUtils, with this activity as the completion listener. The
 * register response and the login that follows both arrive in onRequestCompleteListener and are
 * routed by request id. A register status of "1" starts an automatic login with the same account
 * and password. A login status of "1" stores the Login through Preferences and closes the screen.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.changping.com.R;

import com.afinal.http.AjaxParams;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.LoginEntity;
import com.calberia.huangshan.entity.RegisterEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.net.UrlAddress;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

/**
 * 
 * @ClassName: RegisterActivity
 * @Description: (注册)
 * 
 */
public class RegisterActivity extends BaseFragmentActivity implements OnClickListener,
		RequestCompleteListener<BaseEntity> {

	private static final String TAG = "RegisterActivity";
	private Button mSubmitBtn;
	/**
	 * 标题
	 */
	private TextView mTitleTv;
	/**
	 * 账号
	 */
	private EditText mAccountEdit;
	/**
	 * 手机号
	 */
	private EditText mPhoneEdit;
	/**
	 * 密码
	 */
	private EditText mPasswordEdit;
	/**
	 * 确认密码
	 */
	private EditText mRePasswordEdit;
	/**
	 * 返回
	 */
	private ImageView mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	 private void init(){
		 mBack = (ImageView) findViewById(R.id.left_img);
			mTitleTv = (TextView) findViewById(R.id.title_tv);
			mTitleTv.setText("注册");
			
			mAccountEdit = (EditText) findViewById(R.id.account_edit);
			// The phone field is bound to the view whose id is email_edit.
			mPhoneEdit = (EditText) findViewById(R.id.email_edit);
			mPasswordEdit = (EditText) findViewById(R.id.password_edit);
			mRePasswordEdit = (EditText) findViewById(R.id.repassword_edit);
			
			mSubmitBtn = (Button) findViewById(R.id.submit_btn);
			
			initEvents();
	 }
	 
	 private void initEvents(){
			mBack.setOnClickListener(this);
				mSubmitBtn.setOnClickListener(this);
			}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			submit();
			break;
		case R.id.left_img:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 注册
	 */
	private void submit(){
		String username = mAccountEdit.getText().toString();
		String phone = mPhoneEdit.getText().toString();
		String password = mPasswordEdit.getText().toString();
		String rePassword = mRePasswordEdit.getText().toString();
		
		// Checks run in field order and return at the first failure, so each tap shows at most one
		// toast; CommonUtils.isNull decides what counts as empty.
		if(CommonUtils.isNull(username)){
			ToastUtils.displayToast(this, "用户名不能为空");
			return;
		}
		if(CommonUtils.isNull(phone)){
			ToastUtils.displayToast(this, "手机号不能为空");
			return;
		}
		if(CommonUtils.isNull(password)){
			ToastUtils.displayToast(this, "密码不能为空");
			return;
		}
		if(CommonUtils.isNull(rePassword)){
			ToastUtils.displayToast(this, "确认密码不能为空");
			return;
		}
		
		// The comparison is exact and case-sensitive; no length or format rule is applied to the
		// password or phone here.
		if(!password.equals(rePassword)){
			ToastUtils.displayToast(this, "两次输入密码不一致");
			return;
		}
		
		AjaxParams params = ParamsUtils.getRegisterParams(this, username, phone, password);
		// API_REGISTER travels with the request and comes back as whichRequest, which is how the
		// shared callback tells register and login apart.
		RequestUtils requestUtils = new RequestUtils(this, this, 
				UrlAddress.Api.API_REGISTER, params, UrlAddress.RequestMethod.POST);
		requestUtils.getData();
	}
	
	@Override
	public void onRequestCompleteListener(BaseEntity result, int whichRequest) {
		// Results that are null or not a Response are dropped without any message.
		if (result != null && result instanceof Response) {
			Response response = (Response) result;
			switch (whichRequest) {
			case UrlAddress.Api.API_REGISTER:
				handleRegisterBack(response);
				break;
			case UrlAddress.Api.API_LOGIN:
				handleLoginBack(response);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
	}

	/**
	 * 注册回调
	 * 
	 * @param response
	 */
	private void handleRegisterBack(Response response) {
		// The cast relies on the register call yielding a RegisterEntity; any other type would
		// throw ClassCastException.
		RegisterEntity registerEntity = (RegisterEntity) response.getResult();
		if (registerEntity == null) {
			return;
		}
		registerEntity.getResult();
		String status = registerEntity.getStatus();
		String msg = registerEntity.getMessage();
		// Only status "1" counts as success, yet the server message is shown either way; msg + ""
		// turns a null message into the text null.
		if("1".equals(status)){//注册成功
			login();
		}

		ToastUtils.displayToast(this, msg + "");

		LogUtils.i(TAG, "register->" + registerEntity);
	}
	
	/**
	 * 注册成功后登录
	 */
	private void login(){
		// Account and password are read again from the fields, so the values sent are whatever the
		// fields hold when the register response arrives.
		String account = mAccountEdit.getText().toString();
		String password = mPasswordEdit.getText().toString();
		AjaxParams params = ParamsUtils.getLoginParams(this, account, password);
		RequestUtils requestUtils = new RequestUtils(this, this, 
				UrlAddress.Api.API_LOGIN, params, UrlAddress.RequestMethod.POST);
		requestUtils.getData();
	}
	
	/**
	 * 登录回调
	 * 
	 * @param response
	 */
	private void handleLoginBack(Response response) {
		LoginEntity loginEntity = (LoginEntity) response.getResult();
		if (loginEntity == null) {
			return;
		}
		// Any status other than "1" returns silently and leaves the screen open.
		if (!"1".equals(loginEntity.getStatus())) {
			return;
		}
		Login login = loginEntity.getResult();

		// The login is persisted first, then the screen closes.
		Preferences.storeLogin(this, login);
		finish();
	}
}
