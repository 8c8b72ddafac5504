/*
 * Pages through a list of NewsEntity images, creating a GalleryPhotoFragment for each page and
 * handing it the whole list plus its own position. As a FragmentStatePagerAdapter it destroys
 * off-screen fragments, keeping only their saved state, so getItem builds a new fragment whenever
 * a page is needed again.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.fragment.GalleryPhotoFragment;

import java.util.ArrayList;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "GalleryPagerAdapter";
    private Context mContext;
    private ArrayList<NewsEntity> mImages;

    public GalleryPagerAdapter(Context context, FragmentManager fm, ArrayList<NewsEntity> images) {
        super(fm);
        mContext = context;
        mImages = images;
    }
    
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = Fragment.instantiate(mContext,
                GalleryPhotoFragment.class.getName());
        ((GalleryPhotoFragment)fragment).setPosition(position);
        ((GalleryPhotoFragment)fragment).setImages(mImages);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so getItem is not asked for any position then.
        return mImages == null ? 0 : mImages.size();
    }

   
}
