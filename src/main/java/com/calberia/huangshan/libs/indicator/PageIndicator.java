/*
 * Contract for a view bound to a ViewPager that follows its page changes, can jump to a page and
 * refreshes when the data changes.
 */
package com.calberia.huangshan.libs.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
