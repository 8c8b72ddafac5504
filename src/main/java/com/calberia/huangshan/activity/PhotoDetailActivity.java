/*
 * Shows a picture gallery for the NewsEntity passed as "newsBean". Its content URL is fetched
 * through HttpUtil as a PictureBean, and MyCallBack then places an ImageDetailFragment for the
 * pictures in the content container. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy. Between those two calls, onEventMainThread receives
 * ImagePosChangeEvent and updates the position counter.
 */
package com.calberia.huangshan.activity;

import com.calberia.huangshan.net.UrlAddress;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.changping.com.R;

import com.calberia.huangshan.entity.ImagePosChangeEvent;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.PictureBean;
import com.calberia.huangshan.fragment.ImageDetailFragment;
import com.calberia.huangshan.utils.Callback;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.LogUtils;

import de.greenrobot.event.EventBus;

/**
 * 图片详情Activity
 */
public class PhotoDetailActivity extends BaseFragmentActivity {
    private static final String TAG = "PhotoDetailActivity";

    private TextView mTitleTv;

    private TextView size;

    String url;

    NewsEntity newsBean = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        newsBean = (NewsEntity) getIntent().getSerializableExtra("newsBean");
        EventBus.getDefault().register(this);
        if (newsBean != null) {
            url = newsBean.getContentUrl();
        }

        if (url != null && !url.equals("")) {
            // The prefix check matches both "http" and "https" URLs. Anything else is treated as a
            // path relative to UrlAddress.BASIC_URL.
            if (!url.startsWith("http")){
                url = UrlAddress.BASIC_URL + url;
            }

            // The second argument is passed as null.
            HttpUtil.getInstance().execute(url, null, "GET", PictureBean.class, new MyCallBack());
        }else{
            Toast.makeText(PhotoDetailActivity.this, "无内容详情！", Toast.LENGTH_SHORT).show();
            // An empty or missing URL shows a toast and closes the screen without making a request.
            finish();
        }
        size = (TextView) findViewById(R.id.size);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        // The title is set only when the extra was present, even though the screen may already be
        // finishing.
        if (newsBean != null) {
            mTitleTv.setText(newsBean.getTitle());

        }


        findViewById(R.id.left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoDetailActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ImagePosChangeEvent event) {
        LogUtils.e(TAG, "收到广播了");
        if (event != null) {
            // Position is zero-based, and the int addition happens before string concatenation.
            // For example, position 2 of 5 shows "3/5".
            size.setText(event.getPosition() + 1 + "/" + event.getTotal());
        }
    }

    class MyCallBack implements Callback<PictureBean> {
        @Override
        public void execute(PictureBean pictureBean) {
            if (pictureBean == null) {
                Toast.makeText(PhotoDetailActivity.this, "获取图片信息失败，请重试！", Toast.LENGTH_SHORT).show();
            } else {
                // The counter starts at the first picture, in the same position-plus-one form that
                // onEventMainThread uses.
                size.setText("1/" + pictureBean.getPics().size());
                Fragment fragment = new ImageDetailFragment(pictureBean.getPics(), pictureBean.getTitle());
                // Unlike commitAllowingStateLoss, commit throws IllegalStateException if the
                // activity state has already been saved when the reply arrives.
                getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
            }
        }
    }
}
