/*
 * Shows one channel's list on its own screen. The channel comes from the launching intent and sets
 * the title, and a ListItemFragment for that channel fills the content container.
 */
package com.calberia.huangshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.changping.com.R;

import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.fragment.ListItemFragment;

public class SingleListActivity extends BaseFragmentActivity {
	
	private static final String TAG="SingleListActivity";
	
	private ImageView mBackImg;
	private TextView mTitleTv;
	
	private FragmentManager mFragmentManager;
	private Channel mChannel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		init();
		initDisplay();
	}
	
	private void init() {
		mFragmentManager=getSupportFragmentManager();
		mBackImg=(ImageView) findViewById(R.id.left_img);
		mTitleTv=(TextView) findViewById(R.id.title_tv);
		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SingleListActivity.this.finish();
			}
		});
		initData();
	}
	
	/**
	 * The launcher must put a Channel under category_more, because initDisplay dereferences
	 * mChannel.
	 */
	private void initData() {
		Intent intent=getIntent();
		if(intent!=null){
			mChannel=(Channel) intent.getSerializableExtra("category_more");
		}
		
	}
	
	private void initDisplay() {
		mTitleTv.setText(mChannel.getChannelName());
		FragmentTransaction transaction=mFragmentManager.beginTransaction();
		ListItemFragment fragment=new ListItemFragment();
		fragment.setChannel(mChannel);
		// replace removes any fragment already in the container, so a recreated activity still
		// shows one list.
		transaction.replace(R.id.content, fragment);
		// Commits even if the activity state was already saved, accepting that this change may
		// then be lost.
		transaction.commitAllowingStateLoss();
	}
	
	

}
