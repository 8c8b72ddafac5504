/*
 * Runs the settings screen: it inflates the layout, binds six rows to a single click handler, and
 * on every resume reads the login state from Preferences to set the login/logout row. onClick
 * reads the login state again on each click and routes by view id. Favourites and change-password
 * open only when logged in. Clear-cache shows a loading dialog, deletes the file cache and the
 * image loader's disk cache, and then closes the dialog after a delay. Logout stores a null login
 * and updates the row at once. mActivity, set in onAttach, is the context most calls use.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.changping.com.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.AboutActivity;
import com.calberia.huangshan.activity.ChangePwdActivity;
import com.calberia.huangshan.activity.FeedbackActivity;
import com.calberia.huangshan.activity.LoginActivity;
import com.calberia.huangshan.activity.MyFavorListActivity;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.FileOrStreamReadUtil;
import com.calberia.huangshan.utils.Preferences;

/**
 * ⑤设置页面
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "SettingFragment";
	/**
	 * Set in onAttach, so it is null until the fragment is attached; it serves as the context for
	 * Preferences, dialogs and launches.
	 */
	private Activity mActivity;

	/* 我的收藏 */
	private RelativeLayout setting_my_favor_layout;

	/* 清除缓存 */
	private RelativeLayout setting_clear_cache_layout;

	/* 意见反馈 */
	private RelativeLayout setting_feedback_layout;

	/* 关于 */
	private RelativeLayout setting_aboutus_layout;

	/* 登錄/注銷 */
	private RelativeLayout setting_layout_loginout;
	private TextView setting_loginout;

	/* 修改密码 */
	private RelativeLayout setting_change_password;

	/**
	 * Holds the latest clear-cache loading dialog; each click makes a new one, and the delayed
	 * task dismisses whatever this field holds when it runs.
	 */
	private Dialog dialog = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are bound here, before onResume, because initDisplay dereferences
		// setting_layout_loginout and setting_loginout.
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from LoginActivity or another screen shows the
		// current login state.
		initDisplay();
	}

	/**
	 * When logged out the row is disabled, so it takes no clicks, and it shows grey "已注销"; when
	 * logged in it is enabled, black and reads as logout. The logout branch of onClick sets the
	 * same logged-out look directly.
	 */
	private void initDisplay() {
		boolean isLogin = Preferences.isLogin(mActivity);
		if (isLogin) {
			setting_layout_loginout.setEnabled(true);
			setting_loginout.setTextColor(Color.BLACK);
			setting_loginout.setText("注销登录");

		} else {
			setting_layout_loginout.setEnabled(false);
			setting_loginout.setText("已注销");
			setting_loginout.setTextColor(Color.GRAY);
		}
	}

	private void initViews(View layout) {

		setting_my_favor_layout = (RelativeLayout) layout
				.findViewById(R.id.setting_my_favor_layout);
		setting_clear_cache_layout = (RelativeLayout) layout
				.findViewById(R.id.setting_clear_cache_layout);
		setting_feedback_layout = (RelativeLayout) layout
				.findViewById(R.id.setting_feedback_layout);
		setting_aboutus_layout = (RelativeLayout) layout
				.findViewById(R.id.setting_aboutus_layout);
		setting_layout_loginout = (RelativeLayout) layout
				.findViewById(R.id.setting_layout_loginout);
		setting_change_password = (RelativeLayout) layout
				.findViewById(R.id.setting_change_password);
		setting_loginout = (TextView) layout.findViewById(R.id.setting_loginout);

		// All six rows share this fragment as their listener; onClick tells them apart by view id.
		setting_my_favor_layout.setOnClickListener(this);
		setting_clear_cache_layout.setOnClickListener(this);
		setting_feedback_layout.setOnClickListener(this);
		setting_aboutus_layout.setOnClickListener(this);
		setting_layout_loginout.setOnClickListener(this);
		setting_change_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The login state is read fresh from Preferences on every click rather than cached, so a
		// logout in another screen is seen here.
		boolean isLogin = Preferences.isLogin(mActivity);

		switch (v.getId()) {
		// 我的收藏
		case R.id.setting_my_favor_layout:
			if (!isLogin) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				// Not logged in: a short toast, then the login screen; favourites open only on the
				// logged-in branch.
				CommonUtils.launchActivity(mActivity, LoginActivity.class);
			} else {
				Intent intent = new Intent(getActivity(),
						MyFavorListActivity.class);
				startActivity(intent);
			}
			break;
		// 清除缓存
		case R.id.setting_clear_cache_layout:
			dialog = CommonUtils.createLoadingDialog(mActivity, "清除中...");
			dialog.show();
			FileOrStreamReadUtil.deleteAllCacheFiles();
			ImageLoader.getInstance().clearDiskCache();
			// Both caches are deleted on this thread before the post; the dialog then stays one
			// more second (1000 ms) before the toast. A screen gone by then has no window left to
			// close the dialog in or to show the toast from.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isAdded()) return;
					dialog.dismiss();
					Toast.makeText(getActivity(), "缓存已清除！", Toast.LENGTH_SHORT)
					.show();
				}
			}, 1000);
			break;
		// 意见反馈
		case R.id.setting_feedback_layout:
			Intent intent_feedback = new Intent();
			intent_feedback.setClass(getActivity(), FeedbackActivity.class);
			startActivity(intent_feedback);
			break;
		// 關於
		case R.id.setting_aboutus_layout:
			Intent intent_aboutus = new Intent();
			intent_aboutus.setClass(getActivity(), AboutActivity.class);
			startActivity(intent_aboutus);
			break;
		// 修改密码
		case R.id.setting_change_password:
			if (isLogin) {
				Intent intent = new Intent(mActivity, ChangePwdActivity.class);
				startActivity(intent);
			} else {
				// Unlike favourites, no login screen is opened here; the user only gets a long
				// toast.
				Toast.makeText(mActivity, "请您登录后再修改密码！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.setting_layout_loginout:
			// A click while logged out does nothing; the row is disabled in that state anyway.
			if (isLogin) {
				// Logout is recorded by storing null as the login value; the row is then switched
				// to its logged-out look here instead of through initDisplay.
				Preferences.storeLogin(mActivity, null);
				setting_loginout.setText("已注销");
				setting_loginout.setTextColor(Color.GRAY);
				setting_layout_loginout.setEnabled(false);
			}
			break;
		default:
			break;
		}
	}
}
