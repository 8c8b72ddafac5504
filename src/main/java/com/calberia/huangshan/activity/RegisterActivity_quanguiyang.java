/*
 * Drives a sign-up screen: the code link checks the form without the verification code and
 * requests an SMS code for the phone number, and the register button checks the full form,
 * including the code, and posts it to the server. The validators copy the trimmed field texts into
 * the s-prefixed fields and mCode, which getCode and toReg then send, so a validator must run
 * before either request. A successful code request disables the link and starts a countdown that
 * re-enables it. A successful registration stores the returned session in default shared
 * preferences and closes the screen with RESULT_OK. A second path through RequestUtils handles
 * register and login replies by request id.
 */
package com.calberia.huangshan.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.changping.com.R;

import com.afinal.http.AjaxParams;
import com.fasterxml.jackson.core.type.TypeReference;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.LoginEntity;
import com.calberia.huangshan.entity.LoginResponse;
import com.calberia.huangshan.entity.RegisterEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.net.UrlAddress;
import com.calberia.huangshan.utils.Callback;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.DeviceInfoUtils;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.ToastUtils;

import java.util.HashMap;

public class RegisterActivity_quanguiyang extends BaseFragmentActivity implements View.OnClickListener,  RequestCompleteListener<BaseEntity>{
	private static final String TAG = "RegisterActivity";
	/**
	 * Server base URL, read from the huangshan.appserver system property with a built-in fallback;
	 * request paths are appended directly, so it needs a trailing slash.
	 */
	private static final String APP_SERVER = System.getProperty("huangshan.appserver", "http://app.news.example/");
	private ImageView mBack;
	private TextView mTitleTv;
	private String mCode;
	private EditText phone;
	private EditText username;
	private EditText password;
	private EditText repassword;
	private EditText mAccountEdit, mPasswordEdit, mPhoneEdit, mRePasswordEdit;
	private Button regButton, mSubmitBtn;
	private EditText mCodeEdit;
	private TextView mGetCodeTv;
	/**
	 * Resend countdown for the code link; only CodeCallBack starts it, on success, and onDestroy
	 * cancels it.
	 */
	private TimeCount mTimer;

	/**
	 * Trimmed form values captured by validate, validate2 or submit; getCode and toReg send these
	 * copies, not the live field text.
	 */
	private String sUsername;
	private String sPhone;
	private String sPassword;
	private String sRepassword;

	SharedPreferences prefs;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_layout_quanguiyang);
		init();
	}

	private void init() {
		 mBack=(ImageView) findViewById(R.id.left_img);
		 mTitleTv=(TextView) findViewById(R.id.title_tv);
		 mTitleTv.setText("注册");
		 username=(EditText) findViewById(R.id.username);
		 phone=(EditText) findViewById(R.id.email);
		 password=(EditText) findViewById(R.id.password);
		 repassword=(EditText) findViewById(R.id.repassword);
		regButton=(Button) findViewById(R.id.regButton);

		mCodeEdit=(EditText) findViewById(R.id.code_edit);
		mGetCodeTv=(TextView) findViewById(R.id.code_tv);
		
		// 61000 ms in 1000 ms steps; together with the minus one in onTick, the label begins near
		// 60 seconds.
		mTimer = new TimeCount(61000, 1000);
		LogUtils.i(TAG, "rrrrrrrrrrrrrrrrrrrrrrrrrr");
		initEvents();
	}

	private void initEvents() {
		mBack.setOnClickListener(this);
		mGetCodeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// validate2 skips the code check, since no code exists yet, and fills sPhone for
				// getCode.
				if(!validate2()){
					LogUtils.i(TAG, "777777777777777777777777777777");
				}else{
					getCode();
				}
			}
		});
		regButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// validate also requires a non-empty code and sets mCode before toReg reads it.
				if(validate()){
					toReg();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener; the other clicks use anonymous
		// listeners.
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same checks in the same order as validate: the first failing rule shows a message, focuses
	 * its field where one is named, and returns false; it returns true only when every field
	 * passes.
	 */
	private boolean submit() {
		sUsername = username.getText().toString().trim();
		sPhone = phone.getText().toString().trim();
		sPassword = password.getText().toString().trim();
		sRepassword = repassword.getText().toString().trim();
		mCode=mCodeEdit.getText().toString().trim();
		
		if ("".equals(sUsername)) {
			Toast.makeText(RegisterActivity_quanguiyang.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			username.requestFocus();
		} else if ("".equals(sPhone)) {
			Toast.makeText(RegisterActivity_quanguiyang.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(sPassword)) {
			Toast.makeText(RegisterActivity_quanguiyang.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			password.requestFocus();
		} else if ("".equals(sRepassword)) {
			Toast.makeText(RegisterActivity_quanguiyang.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
			repassword.requestFocus();
		} else if (!CommonUtils.isMobileNO(sPhone)) {
			Toast.makeText(RegisterActivity_quanguiyang.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			phone.requestFocus();
		} else if (!sPassword.equals(sRepassword)) {
			Toast.makeText(RegisterActivity_quanguiyang.this, "密码与确认密码不一致", Toast.LENGTH_SHORT).show();
		}else if ("".equals(mCode)) {
			Toast.makeText(RegisterActivity_quanguiyang.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		}else {
			return true;
		}
		return false;
	}
	
	@Override
	public void onRequestCompleteListener(BaseEntity result, int whichRequest) {
		if (null != result) {
			if (result instanceof Response) {
				Response resp = (Response) result;
				switch (whichRequest) {
				case UrlAddress.Api.API_REGISTER:
					handleRegisterBack(resp);
					break;
				case UrlAddress.Api.API_LOGIN:
					// A login reply triggers toReg, which posts the registration form again from
					// the stored field values.
					toReg();
					break;
				default:
					break;
				}
			}
		}
	}
	
	private void handleRegisterBack(Response result) {
		RegisterEntity entity = (RegisterEntity) result.getResult();
		if (entity != null) {
			entity.getResult();
			String status = entity.getStatus();
			String message = entity.getMessage();
			// execute login request
			if ("1".equals(status)) {
				login();
			}
			// The server message is shown whatever the status; the empty-string prefix turns a
			// null message into the text null rather than throwing.
			ToastUtils.displayToast(this, ""+message);
			LogUtils.i(TAG, "register->" + entity);
		}
	}
	
	/**
	 * execute login request
	 */
	private void login() {
		final String username = this.username.getText().toString();
		final String password = mPasswordEdit.getText().toString();
		// The username is read untrimmed from the live field rather than from sUsername.
		AjaxParams params = ParamsUtils.getLoginParams(RegisterActivity_quanguiyang.this, username, password);
		// The activity is both context and listener, so the reply comes back to
		// onRequestCompleteListener with id API_LOGIN.
		RequestUtils requestUtils = new RequestUtils(RegisterActivity_quanguiyang.this, RegisterActivity_quanguiyang.this, UrlAddress.Api.API_LOGIN, params, UrlAddress.RequestMethod.POST);
		requestUtils.getData();
	}
	
	/**
	 * Request failures are ignored here: no message is shown.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
	}
	
	private void getCode(){
		HashMap<String, Object> param=new HashMap<String, Object>();
		// sPhone was set by validate2 in the click handler just before this call.
		param.put("tel", sPhone);
		HttpUtil httpUtil=HttpUtil.getInstance();
		httpUtil.setContext(this);
		// The reply is read as a generic map so CodeCallBack can pull status and message by key.
		httpUtil.execute(APP_SERVER + "api/message_check.php",param, "GET",new TypeReference<HashMap<String, Object>>() {}, new CodeCallBack());
	}
	
	private void toReg(){
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("username", sUsername);
		param.put("password", sPassword);
		param.put("tel", sPhone);
		param.put("yzm", mCode);
		// The device id is sent with the form under the key serial.
		param.put("serial", DeviceInfoUtils.getDeviceId(this));
		HttpUtil httpUtil=HttpUtil.getInstance();
		httpUtil.setContext(this);
		// The reply is parsed into LoginResponse, which carries the new session on success.
		httpUtil.execute(APP_SERVER + "app/register.php",param, "POST", new TypeReference<LoginResponse>() {}, new MyCallBack());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its ticks do not update the label after the screen is gone.
		mTimer.cancel();
	}
	
	/**
	 * Drives the resend label: each tick shows the remaining seconds, and finishing restores the
	 * label text and re-enables the link that CodeCallBack disabled.
	 */
	private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }  
      
        @Override  
        public void onFinish() {//计时完毕后调用  
        	mGetCodeTv.setText("获取验证码");
        	mGetCodeTv.setEnabled(true);
        }  
      
        @Override  
        public void onTick(long millisUntilFinished) {//计时间隔内调用  
        	// The int cast applies before the division, so 30500 ms left gives 30500/1000 - 1 = 29
        	// seconds shown.
        	mGetCodeTv.setText((int)millisUntilFinished/1000-1+"秒后重新获取");
        }  
	}
	
	/**
	 * Checks the form before a code request: required fields, phone format via
	 * CommonUtils.isMobileNO, and matching passwords, stopping at the first failure. Unlike
	 * validate it neither reads nor requires the code. An empty phone shows its message without
	 * moving focus.
	 */
	private boolean validate2() {
		sUsername = username.getText().toString().trim();
		sPhone = phone.getText().toString().trim();
		sPassword = password.getText().toString().trim();
		sRepassword = repassword.getText().toString().trim();
		if ("".equals(sUsername)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			username.requestFocus();
		} else if ("".equals(sPhone)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(sPassword)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			password.requestFocus();
		} else if ("".equals(sRepassword)) {
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
			repassword.requestFocus();
		} else if (!CommonUtils.isMobileNO(sPhone)) {
			Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			phone.requestFocus();
		} else if (!sPassword.equals(sRepassword)) {
			Toast.makeText(this, "密码与确认密码不一致", Toast.LENGTH_SHORT).show();
		}else {
			return true;
		}
		return false;
	}
	
	/**
	 * Full pre-registration check in the same order as validate2, with the code check last, so a
	 * missing code is reported only after every other field is valid.
	 */
	public boolean validate() {
		sUsername = username.getText().toString().trim();
		sPhone = phone.getText().toString().trim();
		sPassword = password.getText().toString().trim();
		sRepassword = repassword.getText().toString().trim();
		mCode=mCodeEdit.getText().toString().trim();
		if ("".equals(sUsername)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			username.requestFocus();
		} else if ("".equals(sPhone)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(sPassword)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			password.requestFocus();
		} else if ("".equals(sRepassword)) {
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
			repassword.requestFocus();
		} else if (!CommonUtils.isMobileNO(sPhone)) {
			Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			phone.requestFocus();
		} else if (!sPassword.equals(sRepassword)) {
			Toast.makeText(this, "密码与确认密码不一致", Toast.LENGTH_SHORT).show();
		}else if ("".equals(mCode)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		}else {
			return true;
		}
		return false;
	}
	
	
	class CodeCallBack implements Callback<HashMap<String, Object>>{

		@Override
		public void execute(HashMap<String, Object> result) {
			// A null result is treated as failure. A non-null reply with any status other than "1"
			// leaves the link enabled and shows nothing.
			if(result==null){
				Toast.makeText(RegisterActivity_quanguiyang.this, "获取验证码失败，请稍候尝试", Toast.LENGTH_SHORT).show();
			}else{
				String status=String.valueOf(result.get("status"));
				String msg=String.valueOf(result.get("message"));
				if("1".equals(status)){
					mGetCodeTv.setEnabled(false);
					// The countdown starts only after the server accepts, so a failed send can be
					// retried at once.
					mTimer.start();
				}
			}
		}
		
	}
	
	class MyCallBack implements Callback<LoginResponse>{
		
		@Override
		public void execute(LoginResponse result) {
			if(result==null){
				Toast.makeText(RegisterActivity_quanguiyang.this, "提交失败，请稍候尝试", Toast.LENGTH_SHORT).show();
			}else{
				String msg=result.getMsg();
				String status=result.getStatus();
				// Status "0" is a rejection and shows the server message; any other status is
				// taken as success.
				if("0".equals(status)){
					Toast.makeText(RegisterActivity_quanguiyang.this, msg, Toast.LENGTH_SHORT).show();
				}else{
					LoginEntity loginEntity = result.getResult();
					// If a success reply carries no LoginEntity, nothing is saved and the screen
					// stays open.
					if (loginEntity != null) {
						String uid = loginEntity.getId();
						String name = loginEntity.getUsername();
						// This reply has no avatar, so an empty one is stored.
						String icon = "";
						String sessionId = loginEntity.getSessionid();

						prefs = PreferenceManager.getDefaultSharedPreferences(RegisterActivity_quanguiyang.this);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("login_state", true);
						editor.putString("uid", uid);
						editor.putString("username", name);
						editor.putString("avatar", icon);
						editor.putString("session_id", sessionId);
						// commit writes synchronously, so the login state is on disk before the
						// caller receives RESULT_OK.
						editor.commit();

						Toast.makeText(RegisterActivity_quanguiyang.this, "注册成功", Toast.LENGTH_SHORT).show();
						
						setResult(RESULT_OK);
						finish();
					}
				
				}
			
			}
		}
		
	}
	
}
