/*
 * Supplies one GuidePageFragment per drawable id in the given array, passing the id and the page
 * index; the array must not be null because getCount reads its length directly.
 */
package com.calberia.huangshan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calberia.huangshan.fragment.GuidePageFragment;

public class GuideAdapter extends FragmentStatePagerAdapter {
    private int[] mImgs;

    public GuideAdapter(FragmentManager fm, int[] imgs) {
        super(fm);
        mImgs = imgs;
    }

    @Override
    public Fragment getItem(int position) {
        return GuidePageFragment.newInstance(mImgs[position],position);
    }

    @Override
    public int getCount() {
        return mImgs.length;
    }
}
