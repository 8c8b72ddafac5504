/*
 * Shows a special-topic channel inside a screen that also carries a row of category tabs. Startup
 * reads a Channel from the launching intent, titles the page with its name and places a
 * SpecialFragment for it in the content area. The init steps must run in order, because the
 * display step reads the channel that the data step stores. Tapping a tab does not switch content
 * on this screen. Instead it broadcasts the chosen category's index and its name from the
 * sliding_menu_array resource, then closes the screen, while the back image only closes it.
 */
package com.calberia.huangshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.changping.com.R;

import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.fragment.SpecialFragment;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;

/**
 * 专题详情页面
 */
public class SpecialDetailActivity extends FragmentActivity implements View.OnClickListener{
    private static final String TAG = "SpecialDetailActivity";
    /**
     * Parallel lists filled in init, 17 views each. Position i in mTopViews and position i in
     * mTabTvs belong to the same tab.
     */
    private ArrayList<View> mTopViews = new ArrayList<View>();
    private ArrayList<TextView> mTabTvs = new ArrayList<TextView>();
    /**
     * Category names from the sliding_menu_array resource. onClick reads indexes 0 to 16, so the
     * array must hold at least 17 entries, or a tap throws ArrayIndexOutOfBoundsException.
     */
    private String[] mCategoryString;

    /**
     * Channel passed in by the launching intent. It supplies the page title and is handed to the
     * fragment.
     */
    private Channel mChannel;
    private FragmentManager mFragmentManager;
    private View mMovieTopView;
    private TextView mMovieTabTv;
    private View mLiveTopView;
    private TextView mLifeTabTv;
    private View mSpecialTopView;
    private TextView mSpecialTabTv;
    private View mReportTopView;
    private TextView mReportTabTv;
    private View mReportTopView2;
    private TextView mReportTabTv2;
    private TextView mReportTabTv3;
    private View mReportTopView3;
    private TextView mReportTabTv4;
    private View mReportTopView4;
    private View mReportTopView5;
    private TextView mReportTabTv5;
    private View mReportTopView6;
    private TextView mReportTabTv6;
    private View mReportTopView7;
    private TextView mReportTabTv7;
    private View mReportTopView8;
    private TextView mReportTabTv8;
    private View mReportTopView9;
    private TextView mReportTabTv9;
    private View mReportTopView10;
    private TextView mReportTabTv10;
    private View mReportTopView11;
    private TextView mReportTabTv11;
    private View mReportTopView12;
    private TextView mReportTabTv12;
    private View mReportTopView13;
    private TextView mReportTabTv13;
    private ImageView mBackImg;
    private TextView mTitleTv;
    private View mBottomBar;
    private TextView mNewsTabTv;
    private View mNewsTopView;
    private String mChannelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_detail);
        init();
    }
    /**
     * Looks up every tab view and adds it to the two lists in display order, then runs the data,
     * event and display steps. All views must be collected before initEvents runs, so that its
     * loops cover every tab.
     */
    private void init() {
        mFragmentManager = getSupportFragmentManager();
        mCategoryString = getResources().getStringArray(R.array.sliding_menu_array);
        mBackImg = (ImageView) findViewById(R.id.back_img);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mBottomBar = findViewById(R.id.bottom_bar);

        mNewsTopView = findViewById(R.id.news_top_view);
        mTopViews.add(mNewsTopView);
        mNewsTabTv = (TextView) findViewById(R.id.news_tab_tv);
        mTabTvs.add(mNewsTabTv);

        mMovieTopView = findViewById(R.id.movie_top_view);
        mTopViews.add(mMovieTopView);
        mMovieTabTv = (TextView) findViewById(R.id.movie_tab_tv);
        mTabTvs.add(mMovieTabTv);

        mLiveTopView = findViewById(R.id.live_top_view);
        mTopViews.add(mLiveTopView);
        mLifeTabTv = (TextView) findViewById(R.id.life_tab_tv);
        mTabTvs.add(mLifeTabTv);

        mSpecialTopView = findViewById(R.id.special_top_view);
        mTopViews.add(mSpecialTopView);
        mSpecialTabTv = (TextView) findViewById(R.id.special_tab_tv);
        mTabTvs.add(mSpecialTabTv);
        // The special tab starts selected, so its selector state marks this screen's category. No
        // other tab is selected here, and clicks never change the selection.
        mSpecialTopView.setSelected(true);
        mSpecialTabTv.setSelected(true);

        mReportTopView = findViewById(R.id.report_top_view);
        mTopViews.add(mReportTopView);
        mReportTabTv = (TextView) findViewById(R.id.report_tab_tv);
        mTabTvs.add(mReportTabTv);

        mReportTopView2 = findViewById(R.id.report_top_view2);
        mTopViews.add(mReportTopView2);
        mReportTabTv2 = (TextView) findViewById(R.id.report_tab_tv2);
        mTabTvs.add(mReportTabTv2);

        mReportTopView3 = findViewById(R.id.report_top_view3);
        mTopViews.add(mReportTopView3);
        mReportTabTv3 = (TextView) findViewById(R.id.report_tab_tv3);
        mTabTvs.add(mReportTabTv3);

        mReportTopView4 = findViewById(R.id.report_top_view4);
        mTopViews.add(mReportTopView4);
        mReportTabTv4 = (TextView) findViewById(R.id.report_tab_tv4);
        mTabTvs.add(mReportTabTv4);

        mReportTopView5 = findViewById(R.id.report_top_view5);
        mTopViews.add(mReportTopView5);
        mReportTabTv5 = (TextView) findViewById(R.id.report_tab_tv5);
        mTabTvs.add(mReportTabTv5);

        mReportTopView6 = findViewById(R.id.report_top_view6);
        mTopViews.add(mReportTopView6);
        mReportTabTv6 = (TextView) findViewById(R.id.report_tab_tv6);
        mTabTvs.add(mReportTabTv6);

        mReportTopView7 = findViewById(R.id.report_top_view7);
        mTopViews.add(mReportTopView7);
        mReportTabTv7 = (TextView) findViewById(R.id.report_tab_tv7);
        mTabTvs.add(mReportTabTv7);

        mReportTopView8 = findViewById(R.id.report_top_view8);
        mTopViews.add(mReportTopView8);
        mReportTabTv8 = (TextView) findViewById(R.id.report_tab_tv8);
        mTabTvs.add(mReportTabTv8);

        mReportTopView9 = findViewById(R.id.report_top_view9);
        mTopViews.add(mReportTopView9);
        mReportTabTv9 = (TextView) findViewById(R.id.report_tab_tv9);
        mTabTvs.add(mReportTabTv9);

        mReportTopView10 = findViewById(R.id.report_top_view10);
        mTopViews.add(mReportTopView10);
        mReportTabTv10 = (TextView) findViewById(R.id.report_tab_tv10);
        mTabTvs.add(mReportTabTv10);

        mReportTopView11 = findViewById(R.id.report_top_view11);
        mTopViews.add(mReportTopView11);
        mReportTabTv11 = (TextView) findViewById(R.id.report_tab_tv11);
        mTabTvs.add(mReportTabTv11);

        mReportTopView12 = findViewById(R.id.report_top_view12);
        mTopViews.add(mReportTopView12);
        mReportTabTv12 = (TextView) findViewById(R.id.report_tab_tv12);
        mTabTvs.add(mReportTabTv12);

        mReportTopView13 = findViewById(R.id.report_top_view13);
        mTopViews.add(mReportTopView13);
        mReportTabTv13 = (TextView) findViewById(R.id.report_tab_tv13);
        mTabTvs.add(mReportTabTv13);

        initData();
        initEvents();
        initDisplay();
    }

    /**
     * Reads the Channel stored under the "category_more" extra. If the extra is absent,
     * getSerializableExtra yields null and mChannel stays null.
     */
    private void initData() {
        Intent intent = getIntent();
        if(null != intent){
            mChannel = (Channel)getIntent().getSerializableExtra("category_more");
        }
    }

    /**
     * Requires mChannel to be set, since its name is read directly. This is why initData runs
     * before this step.
     */
    private void initDisplay() {
        mTitleTv.setText(mChannel.getChannelName());
        showSpecial();
    }
    /**
     * Builds a fresh SpecialFragment for the current channel and swaps it into content_layout,
     * replacing whatever fragment was there. commitAllowingStateLoss lets the commit go through
     * even after the activity state has been saved, where a plain commit would throw. The cost is
     * that the change can be missing after a state restore.
     */
    public void showSpecial(){
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        SpecialFragment fragment = new SpecialFragment();
        fragment.setChannel(mChannel);
        ft.replace(R.id.content_layout, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Only the tab TextViews and the back image get this activity as click listener; the top views
     * get an index tag but no listener. Each tag is the view's position in its list, matching the
     * order in which init added the views.
     */
    private void initEvents() {
        mBackImg.setOnClickListener(this);
        int tabSize = mTopViews.size();
        for(int i = 0; i < tabSize; i++){
            mTopViews.get(i).setTag(i);
        }
        tabSize = mTabTvs.size();
        for(int i = 0; i < tabSize; i++){
            mTabTvs.get(i).setTag(i);
            mTabTvs.get(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.report_tab_tv9:
                LogUtils.i(TAG,"视频clicked...");
                onCategoryChanged(0, mCategoryString[0]);
                finish();
                break;
            case R.id.report_tab_tv10:
                LogUtils.i(TAG,"广播clicked...");
                onCategoryChanged(2, mCategoryString[2]);
                finish();
                break;
            case R.id.report_tab_tv11:
                LogUtils.i(TAG,"专题clicked...");
                onCategoryChanged(3, mCategoryString[3]);
                finish();
                break;
            case R.id.news_tab_tv:
                LogUtils.i(TAG,"新闻clicked...");
                onCategoryChanged(4, mCategoryString[4]);
                finish();
                break;
            case R.id.movie_tab_tv:
                LogUtils.i(TAG,"昌平clicked...");
                onCategoryChanged(5, mCategoryString[5]);
                finish();
                break;
            case R.id.life_tab_tv:
                LogUtils.i(TAG,"生活clicked...");
                onCategoryChanged(6, mCategoryString[6]);
                finish();
                break;
            case R.id.special_tab_tv:
                LogUtils.i(TAG,"健康clicked...");
                onCategoryChanged(7, mCategoryString[7]);
                finish();
                break;

            case R.id.report_tab_tv:
                LogUtils.i(TAG,"三农clicked...");
                onCategoryChanged(8, mCategoryString[8]);
                finish();
                break;
            case R.id.report_tab_tv2:
                LogUtils.i(TAG,"旅游clicked...");
                onCategoryChanged(9, mCategoryString[9]);
                finish();
                break;
            case R.id.report_tab_tv3:
                LogUtils.i(TAG,"教育clicked...");
                onCategoryChanged(10, mCategoryString[10]);
                finish();
                break;
            case R.id.report_tab_tv4:
                LogUtils.i(TAG,"文化clicked...");
                onCategoryChanged(11, mCategoryString[11]);
                finish();
                break;
            case R.id.report_tab_tv5:
                LogUtils.i(TAG,"广电clicked...");
                onCategoryChanged(12, mCategoryString[12]);
                finish();
                break;
            case R.id.report_tab_tv6:
                LogUtils.i(TAG,"图片clicked...");
                onCategoryChanged(13, mCategoryString[13]);
                finish();
                break;

            case R.id.report_tab_tv7:
                LogUtils.i(TAG,"汽车clicked...");
                onCategoryChanged(14, mCategoryString[14]);
                finish();
                break;
            case R.id.report_tab_tv8:
                LogUtils.i(TAG,"便民clicked...");
                onCategoryChanged(15, mCategoryString[15]);
                finish();
                break;
            case R.id.report_tab_tv12:
                LogUtils.i(TAG,"设置clicked...");
                onCategoryChanged(16, mCategoryString[16]);
                finish();
                break;
            case R.id.report_tab_tv13:
                // Index 1 belongs to this last tab. Together with report_tab_tv9's 0 and the run 2
                // to 16 above, each index from 0 to 16 is sent by exactly one tab.
                LogUtils.i(TAG,"直播clicked...");
                onCategoryChanged(1, mCategoryString[1]);
                finish();
                break;
        }
    }
    /**
     * Sends a broadcast with action "category_change_action", carrying the index as "tab_index"
     * and the category name as "title_extra". Whatever receiver is registered for that action
     * decides what to do with them. Example: tapping life_tab_tv sends tab_index 6 with
     * mCategoryString[6].
     */
    private void onCategoryChanged(int tabIndex, String categoryName){
        // refresh
        Intent categoryIntent = new Intent("category_change_action");
        categoryIntent.putExtra("tab_index", tabIndex);
        categoryIntent.putExtra("title_extra", categoryName);
        sendBroadcast(categoryIntent);
    }
}
