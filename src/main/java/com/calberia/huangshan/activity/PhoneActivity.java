/*
 * Opens a ListItemFragment for the Channel passed as the "categoryMore" extra, with that channel's
 * name as the screen title. init first calls initData, which calls finish when the extra is
 * missing; init then returns before binding any views. onCreate still calls initDisplay
 * afterwards, so in that case the fragment is created with a null channel.
 */
package com.calberia.huangshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.changping.com.R;

import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.fragment.ListItemFragment;

/**
 * 热线电话
 */
public class PhoneActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView mBackImg;
    private TextView mTitleTv;
    private Channel mCategoryMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_phone_list);
        init();
        initDisplay();
    }

    /**
     * finish only schedules the activity to close; it does not stop the caller, which is why init
     * checks mCategoryMore again.
     */
    private void initData(){
        Intent intent = getIntent();
        if (intent != null){
            mCategoryMore = (Channel) intent.getSerializableExtra("categoryMore");
        }
        if (mCategoryMore == null){
            finish();
        }
    }

    private void init(){
        initData();
        if (mCategoryMore == null){
            return;
        }
        mBackImg = (ImageView) findViewById(R.id.back_img);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText(""+mCategoryMore.getChannelName());
        initEvents();
    }

    private void initEvents(){
        mBackImg.setOnClickListener(this);
    }

    private void initDisplay(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        ListItemFragment fragment = new ListItemFragment();
        fragment.setChannel(mCategoryMore);
        // commitAllowingStateLoss lets the transaction proceed even after state has been saved, at
        // the cost of the change being lost on restore.
        fragmentManager.beginTransaction()
                .replace(R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_img:
                finish();
                break;
        }
    }
}
