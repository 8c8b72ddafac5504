/*
 * Shows one image of the first-run guide. On the last page it records the current version code and
 * opens the main screen. newInstance sets the image resource and page position. onViewCreated then
 * finds the image view, shows the image, and attaches a click listener only when the position is
 * 3.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.changping.com.R;

import com.calberia.huangshan.Session;
import com.calberia.huangshan.activity.GuideActivity;
import com.calberia.huangshan.activity.MainActivity;
import com.calberia.huangshan.utils.CommonUtils;

public class GuidePageFragment extends Fragment {

	private Activity mActivity;

	private ImageView pageIv;
		
	private int mResId;
	/**
	 * Defaults to 3, so a page created without setPos acts as the last page.
	 */
	private int mPos = 3;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	public static Fragment newInstance(int resId, int position) {
		GuidePageFragment fragment = new GuidePageFragment();
		fragment.setImageResource(resId);
		fragment.setPos(position);
		return fragment;
	}
	
	public void setImageResource(int resId) {
		this.mResId = resId;
	}
	
	public void setPos(int position) {
		this.mPos = position;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout parameters are not resolved against
		// any container.
		View view = inflater.inflate(R.layout.fragment_guide_page, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// initData and the no-argument getViews do nothing. getViews(view) must run before
		// setViews, which uses pageIv.
		initData();
		getViews(view);
		getViews();
		setViews();
		setListeners();
	}
	
	public void initData(){
		
	}

	public void getViews() {}
	
	public void getViews(View view){
		pageIv = (ImageView)view.findViewById(R.id.page_iv);
	}

	public void setViews() {
		pageIv.setImageResource(mResId);
	}

	// only the last guide page (position 3) leads into the main screen
	public void setListeners() {
		if(mPos == 3) {
			pageIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Saves the app's current version code in the session, then launches
					// MainActivity and calls onFinish on the host. The cast throws
					// ClassCastException if the host is not a GuideActivity.
					Session mSession = Session.getInstance(mActivity);
					mSession.setLastVersionCode(CommonUtils.getVersionCode(mActivity));
					CommonUtils.launchActivity(mActivity, MainActivity.class);
					 ((GuideActivity)mActivity).onFinish();
				}
			});
		}
	}

}
