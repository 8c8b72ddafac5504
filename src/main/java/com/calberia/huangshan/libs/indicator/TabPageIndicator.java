/*
 * Shows a scrollable row of text tabs, one per page title of a ViewPager, and keeps the row in
 * step with the pager. setViewPager requires a pager that already has an adapter; it becomes the
 * pager's page listener and builds the tabs. Tapping a tab moves the pager, and each page change
 * highlights the matching tab and scrolls it to the centre of the row. Other listeners receive
 * forwarded callbacks through setOnPageChangeListener.
 */
package com.calberia.huangshan.libs.indicator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Selected tabs are drawn in opaque red and bold; other tabs are opaque dark grey.
     */
    private static final int COLOR_SELECTED = 0xFFD32F2F;
    private static final int COLOR_NORMAL = 0xFF333333;

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Holds the pending scroll, so a new selection can cancel a scroll that has not yet run.
     */
    private Runnable mTabSelector;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            // The tag is the tab's page index, set in notifyDataSetChanged, so tapping the third
            // tab selects page 2.
            mViewPager.setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (view.getAdapter() == null) {
            // Fails early, because notifyDataSetChanged reads the adapter's count and titles
            // straight away.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        // Replaces any listener already on the pager; other code must register through
        // setOnPageChangeListener to keep getting callbacks.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds every tab from scratch, so titles and count always match the adapter at the
        // time of the call.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // 14 dp of horizontal and 7 dp of vertical padding; on a density-2 screen that is 28 and
        // 14 px.
        int padH = (int) (14 * getResources().getDisplayMetrics().density);
        int padV = padH / 2;
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            // A null page title gives an empty tab that can still be tapped.
            tab.setText(title == null ? "" : title);
            tab.setTag(i);
            tab.setGravity(Gravity.CENTER);
            // The size is read in scaled pixels, the default unit for setTextSize.
            tab.setTextSize(16);
            tab.setPadding(padH, padV, padH, padV);
            tab.setFocusable(true);
            tab.setOnClickListener(mTabClickListener);
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Highlights the pager's current page, since rebuilding the tabs lost the earlier
        // selection.
        selectTab(mViewPager.getCurrentItem());
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        // Called directly as well, because the pager does not call onPageSelected when the item is
        // already current.
        selectTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    private void selectTab(int item) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        // For an index outside the tabs, every tab ends up unselected and no scroll happens.
        final View tab = mTabLayout.getChildAt(item);
        if (tab == null) {
            return;
        }
        if (mTabSelector != null) {
            // Drops a scroll that has not run yet, so only the latest selection moves the row.
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Centres the tab: a tab at left 400 and 100 wide, in a 300-wide row, gives 400 -
                // (300 - 100) / 2 = 300. The scroll view clamps values below zero.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                mTabSelector = null;
            }
        };
        // Posted so that it runs after layout; tabs rebuilt just before have no position until
        // then.
        post(mTabSelector);
    }
}
