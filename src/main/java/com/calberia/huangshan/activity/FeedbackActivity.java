/*
 * Collects a feedback text and a contact detail, checks that both are non-blank after trimming,
 * and posts them to the feedback API. The result comes back through onRequestCompleteListener,
 * which shows the server message and closes the screen unless the status is "0". Failed requests
 * are ignored, so the form stays open for another try.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.changping.com.R;

import com.afinal.http.AjaxParams;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.StatusResponse;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.net.UrlAddress;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.ToastUtils;

public class FeedbackActivity extends BaseFragmentActivity implements RequestCompleteListener<BaseEntity> {
	private ImageView mBackImg;
	private TextView mTitleTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);

		mTitleTv = (TextView)findViewById(R.id.title_tv);
		mBackImg = (ImageView)findViewById(R.id.left_img);
		yijian = (TextView)findViewById(R.id.yijian);
		lxfs = (TextView)findViewById(R.id.lxfs);
		submit = (Button)findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitService();
			}
		});

		mTitleTv.setText("意见反馈");
		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	TextView yijian;
	TextView lxfs;
	Button submit;

	private void submitService() {
		// Trimming makes whitespace-only input count as empty.
		String _yijian = yijian.getText().toString().trim();
		String _lxfs = lxfs.getText().toString().trim();

		// Feedback text is checked before contact, so at most one toast appears per tap.
		if (CommonUtils.isNull(_yijian)) {
			ToastUtils.displayToast(this, "请填写您的意见问题！");
		} else if (CommonUtils.isNull(_lxfs)) {
			ToastUtils.displayToast(this, "请填写您的联系方式！");
		} else {
			AjaxParams params = ParamsUtils.getFeedbackParams(this, _yijian, _lxfs);
			RequestUtils requestUtils = new RequestUtils(this, this, UrlAddress.Api.API_FEEDBACK, params, UrlAddress.RequestMethod.POST);
			requestUtils.getData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly, discarding anything typed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
				case UrlAddress.Api.API_FEEDBACK:
					handleFeedback(response);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * A failure produces no message and leaves the form filled, so the user can tap submit again.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {

	}

	private void handleFeedback(Response response) {
		StatusResponse statusResponse = (StatusResponse) response.getResult();
		if (statusResponse != null) {
			String status = statusResponse.getStatus();
			String message = statusResponse.getMessage();
			// String concatenation shows the text "null" when the server sends no message.
			ToastUtils.displayToast(this, "" + message);
			// Any status other than "0", including null, closes the screen; "0" keeps the form
			// open.
			if (! "0".equals(status)) {
				finish();
			}
		}
	}
}
