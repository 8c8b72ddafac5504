/*
 * Shows one broadcast entry loaded from a URL passed in the launching Intent, as a top image and
 * title above a two-page ViewPager. onCreate reads the "url", "summary" and "channel" extras,
 * binds views and listeners, then issues a single GET request; its result reaches
 * onRequestCompleteListener, which passes it to mainBack. mainBack saves the channel id and item
 * list into fields later read by initDisplay, the pager adapter and the click handler. The adapter
 * is attached only once a non-empty list has arrived, so the pager is empty before that. Page 0
 * holds the items after the first, page 1 holds the summary, and two CheckedTextView tabs follow
 * the current page.
 */
package com.calberia.huangshan.activity;

import com.calberia.huangshan.net.UrlAddress;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.changping.com.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.fragment.JmDetailFragment;
import com.calberia.huangshan.fragment.XuanjiFragment;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;

public class NewMovieDetailActivity1 extends FragmentActivity implements View.OnClickListener, RequestCompleteListener<BaseEntity> {
    private static final String TAG = "NewMovieDetailActivity1";
    private ImageView mBackImg;
    private TextView mTitleTv;
    private ImageView mTopImg;
    private TextView mTopTitleTv;
    private ViewPager mViewPager;
    private CheckedTextView mXuanjiTv;
    private CheckedTextView mDetailTv;
    private CollectionAdapter mAdapter;
    private DisplayImageOptions mOptions;
    private String mUrl = "";
    private String mSummary;
    /**
     * Set from the response's list_id in mainBack and null before that; the top-image click and
     * page 0 both read it.
     */
    private String mChannelId;
    /**
     * Replaced by mainBack with the list from the server, which can be null; the first entry
     * drives the top image and its click, the remainder goes to page 0.
     */
    private ArrayList<NewsEntity> mList = new ArrayList<>();
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private int mScreenWidth;
    private String mChannelName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_movie_detail);
        // init has to finish first: it sets mUrl through initData, and the request's callback
        // leads to initDisplay, which needs the bound views and image options.
        init();
        getData();
    }

    private void init() {
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .build();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        mBackImg = (ImageView) findViewById(R.id.left_img);
        mTitleTv = (TextView) findViewById(R.id.title_tv);

        mTopImg = (ImageView) findViewById(R.id.top_img);

        mTopTitleTv = (TextView) findViewById(R.id.top_title_tv);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mXuanjiTv = (CheckedTextView) findViewById(R.id.xuanji_tv);
        mDetailTv = (CheckedTextView) findViewById(R.id.detail_tv);


        // Placed after the views are found and before the title is written, because the title
        // comes from the "channel" extra this reads.
        initData();

        // Concatenating "" makes a missing channel extra show as the text "null" rather than
        // passing null to setText.
        mTitleTv.setText(mChannelName + "");
        setListener();

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra("url");
            mSummary = intent.getStringExtra("summary");
            mChannelName = intent.getStringExtra("channel");
            if (CommonUtils.isNull(mUrl)) {
                // finish() does not end onCreate; getData still runs and returns early on the same
                // null check.
                finish();
            } else {
                LogUtils.i(TAG, "uddddddddddddddddddddddddddddddddrl->" + mUrl);
            }
        }
    }

    private void getData() {
        if (CommonUtils.isNull(mUrl)) {
            return;
        }
        // Relative paths are resolved against the content server
        if (!mUrl.startsWith("http")) {
            mUrl = UrlAddress.BASIC_URL + mUrl;
            LogUtils.i(TAG, "uddddddddddddddddddddddddddddddddrl->" + mUrl);
        }

        // The request id comes back as whichRequest and must match the case in
        // onRequestCompleteListener. The rewritten mUrl is kept and later handed to page 0.
        RequestUtils requestUtils = new RequestUtils(this, this, UrlAddress.Api.API_BROADCAST, UrlAddress.RequestMethod.GET);
        requestUtils.setUrl(mUrl);
        requestUtils.getData();
    }

    private void initDisplay() {
        // Reached only from mainBack after its non-empty check, so index 0 is present.
        NewsEntity news = mList.get(0);
        // Width is the screen width minus a 32dp margin and height is three quarters of that; if
        // the margin is 96px on a 1080px screen, the image is 984 by 738 (984 * 3 / 4, integer
        // division).
        int width = mScreenWidth - CommonUtils.dp2px(this, 32);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 3 / 4);
        mTopImg.setLayoutParams(params);

        mImageLoader.displayImage(news.getPhoto(), mTopImg, mOptions);
        mTopTitleTv.setText(mChannelName);
        // Building the adapter only here means getItem never runs before the response has filled
        // mList, mChannelId and mUrl.
        mAdapter = new CollectionAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
    }

    private void setListener() {
        mBackImg.setOnClickListener(this);
        mXuanjiTv.setOnClickListener(this);
        mDetailTv.setOnClickListener(this);
        mTopImg.setOnClickListener(this);

        // Syncs the tab check marks with swipes; tab taps are handled in onClick, which updates
        // the marks and then changes the page.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    mXuanjiTv.setChecked(true);
                    mDetailTv.setChecked(false);
                } else if (1 == position) {
                    mXuanjiTv.setChecked(false);
                    mDetailTv.setChecked(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_img:
                // Guards against a click before any response and against mainBack having stored a
                // null list.
                if (mList == null || mList.isEmpty()) {
                    return;
                }
                NewsEntity news = mList.get(0);
                // Opens NewsDetailActivity for the first entry with the entity, "type" "news" and
                // the channel id taken from the response.
                Intent intent = new Intent(this, NewsDetailActivity.class);
                intent.putExtra("newsBean", news);
                intent.putExtra("type", "news");
                intent.putExtra("channelid", mChannelId);
                startActivity(intent);
                break;
            case R.id.xuanji_tv:
                mXuanjiTv.setChecked(true);
                mDetailTv.setChecked(false);
                // Changing the page here also triggers onPageSelected, which repeats the same
                // check-mark update.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.detail_tv:
                mXuanjiTv.setChecked(false);
                mDetailTv.setChecked(true);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.left_img:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Always two pages; a FragmentStatePagerAdapter can discard a page and recreate it later
     * through getItem, so a recreated page gets the field values current at that time.
     */
    private class CollectionAdapter extends FragmentStatePagerAdapter {
        public CollectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                XuanjiFragment xuanjiFragment = (XuanjiFragment) XuanjiFragment.instantiate(NewMovieDetailActivity1.this, XuanjiFragment.class.getName());
                fragment = xuanjiFragment;
                // Item 0 already appears as the top image, so page 0 receives a subList view of
                // items 1 to size - 1; a one-item list leaves the extra list unset.
                if (mList.size() > 1) {
                    xuanjiFragment.setExtraList(mList.subList(1, mList.size()));
                }
                xuanjiFragment.setUrl(mUrl);
                xuanjiFragment.setChannelId(mChannelId);
            } else {
                JmDetailFragment detailFragment = (JmDetailFragment) JmDetailFragment.instantiate(NewMovieDetailActivity1.this, JmDetailFragment.class.getName());
                fragment = detailFragment;
                // Page 1 gets the "summary" Intent extra, not anything from the response.
                detailFragment.setmSummary(mSummary);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


    @Override
    public void onRequestCompleteListener(BaseEntity entity, final int whichRequest) {
        // A null result is dropped and the screen keeps what init set up.
        if (entity == null) {
            return;
        }
        // Only Response results for the API_BROADCAST request are handled; anything else is dropped.
        if (entity instanceof Response) {
            final Response response = (Response) entity;
            switch (whichRequest) {
                case UrlAddress.Api.API_BROADCAST:
                    mainBack(response);
                    break;
            }
        }
    }

    @Override
    public void onRequestFailListener(Throwable error, int errorNo, String strMsg, int whichRequest) {

    }

    private void mainBack(Response response) {
        if (response != null) {
            // The cast is unchecked, so an API_BROADCAST response carrying any other result type
            // would throw a ClassCastException.
            NewsListEntity data = (NewsListEntity) response.getResult();
            if (data != null) {
                mChannelId = data.getList_id();
                mList = data.getList();
                // mChannelId has already been stored even if a null or empty list means
                // initDisplay is not called.
                if (mList != null && !mList.isEmpty()) {
                    initDisplay();
                }
            }
        }
    }
}
