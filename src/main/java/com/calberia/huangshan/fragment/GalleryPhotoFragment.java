/*
 * Displays one photo chosen from a list of news entries, and opens that entry's detail screen when
 * the photo is tapped. The caller supplies the list through setImages and the index through
 * setPosition. onViewCreated finds the image view and registers the fragment as its click
 * listener. onActivityCreated then loads the selected entry's photo through the shared
 * ImageLoader.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.changping.com.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;

public class GalleryPhotoFragment extends Fragment implements View.OnClickListener{


    private static final String TAG = "GalleryPhotoFragment";
    private Activity mActivity;

    private ImageView mGalleryImg;

    /**
     * Supplied by the caller and stored as given. mSelectedPos must be below its size for anything
     * to be shown or opened.
     */
    private ArrayList<NewsEntity> mImages;

    private String mChannelId;
    /**
     * Defaults to 0, the first entry in the list.
     */
    private int mSelectedPos = 0;

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_photo, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initEvents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void initViews(View view) {
        mGalleryImg = (ImageView) view.findViewById(R.id.gallery_img);

    }

    private void initEvents(){
        mGalleryImg.setOnClickListener(this);
    }

    private void initDisplay() {
        // For example, with three entries, position 2 shows the third photo and position 3 shows
        // nothing.
        if(mImages != null && !mImages.isEmpty() && mImages.size() > mSelectedPos){
            mImageLoader.displayImage(mImages.get(mSelectedPos).getPhoto(), mGalleryImg);
        }
    }

    /**
     * The position is read when the photo is displayed and again on each tap. Setting it after
     * onActivityCreated changes what a tap opens but not the photo shown.
     */
    public void setPosition(int pos){
        mSelectedPos = pos;
    }

    public void setImages(ArrayList<NewsEntity> images) {
        mImages = images;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.gallery_img:
                // The same guard as initDisplay: no list, or one too short, opens nothing.
                if(mImages == null || mImages.size() <= mSelectedPos) break;
                LogUtils.i(TAG, "click pos-->" + mImages.get(mSelectedPos));
                NewsEntity newsBean = mImages.get(mSelectedPos);
                if(newsBean != null) {
                    Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                    // The detail activity receives the whole entry under the key newsBean,
                    // together with the type value news.
                    intent.putExtra("newsBean", newsBean);
                    intent.putExtra("type", "news");
                    startActivity(intent);
                }
                break;
        }
    }
}
