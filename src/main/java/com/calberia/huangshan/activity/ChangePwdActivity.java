/*
 * Lets a logged-in user change their password. submit checks the three fields locally, then posts
 * the session, stored username and passwords through RequestUtils. The reply arrives in
 * onRequestCompleteListener. A status of "1" opens LoginActivity with a marker extra and closes
 * this screen.
 */
package com.calberia.huangshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.changping.com.R;

import com.afinal.http.AjaxParams;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.net.UrlAddress;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

/**
 * 修改密码: on success the user logs in again with the new password.
 */
public class ChangePwdActivity extends BaseFragmentActivity implements RequestCompleteListener<BaseEntity> {
	private ImageView mBackImg;
	private TextView mTitleTv;
	private EditText mOldPasswordEdit;
	private EditText mPasswordEdit;
	private EditText mRePasswordEdit;
	private Button mSubmitBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_pwd);

		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mBackImg = (ImageView) findViewById(R.id.left_img);
		mOldPasswordEdit = (EditText) findViewById(R.id.old_password_edit);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
		mRePasswordEdit = (EditText) findViewById(R.id.repassword_edit);
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);

		mTitleTv.setText("修改密码");
		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});
	}

	private void submit() {
		// Values are trimmed, so a field of only spaces counts as empty and leading or trailing
		// spaces never reach the server.
		String oldPassword = mOldPasswordEdit.getText().toString().trim();
		String password = mPasswordEdit.getText().toString().trim();
		String rePassword = mRePasswordEdit.getText().toString().trim();

		// Checks stop at the first failure. The repeat field needs no empty check of its own: with
		// a non-empty new password, an empty repeat fails the equality test.
		if (CommonUtils.isNull(oldPassword)) {
			ToastUtils.displayToast(this, "原密码不能为空");
		} else if (CommonUtils.isNull(password)) {
			ToastUtils.displayToast(this, "新密码不能为空");
		} else if (!password.equals(rePassword)) {
			ToastUtils.displayToast(this, "两次输入的密码不一致");
		} else {
			Login login = Preferences.getLogin(this);
			AjaxParams params = new AjaxParams();
			params.put("session", Preferences.getSession(this));
			// A missing stored login sends an empty username instead of failing.
			params.put("username", login == null ? "" : login.getUsername());
			params.put("old_password", oldPassword);
			params.put("password", password);
			params.put("re_password", rePassword);
			// The completion handler compares whichRequest against this same API id to pick out
			// the reply to this request.
			RequestUtils requestUtils = new RequestUtils(this, this, UrlAddress.Api.API_FIND_PASS, params, UrlAddress.RequestMethod.POST);
			requestUtils.getData();
		}
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Replies of another type or for another request id are ignored. The server's message is
		// shown whenever it is present, on success or failure, while only status "1" leaves the
		// screen.
		if (entity != null && entity instanceof Response && whichRequest == UrlAddress.Api.API_FIND_PASS) {
			Response response = (Response) entity;
			String message = response.getMessage();
			if (!CommonUtils.isNull(message)) {
				ToastUtils.displayToast(this, message);
			}
			if ("1".equals(response.getStatus())) {
				// LoginActivity logs off on this extra, so the new password is used at once
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("changeSucess", 123);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {

	}
}
