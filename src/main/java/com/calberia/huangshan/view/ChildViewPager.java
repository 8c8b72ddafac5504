/*
 * A ViewPager for use inside a scrolling parent. On touch down it asks the parent not to
 * intercept, and it gives the gesture back once the finger moves mostly vertically beyond the
 * touch slop. A release close to the down point becomes a single-touch callback. The down point
 * saved in mDownX and mDownY is the reference for every later move and up of the same gesture.
 */
package com.calberia.huangshan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/** A carousel inside a list row: keeps horizontal swipes and reports a tap once. */
public class ChildViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        void onSingleTouch(View v);
    }

    private OnSingleTouchListener mOnSingleTouchListener;
    /**
     * The scaled touch slop in pixels: the distance a finger may drift and still count as a tap.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY;

    public ChildViewPager(Context context) {
        this(context, null);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        mOnSingleTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            if (parent != null) {
                // Claiming the gesture at once stops a parent list from taking a horizontal swipe
                // before ViewPager can decide to page.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // The gesture is released only when vertical travel exceeds both the slop and the
            // horizontal travel; e.g. with slop 16, dx 5 and dy 20 hand it to the parent, while dx
            // 30 and dy 20 keep it here.
            if (parent != null && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            break;
        case MotionEvent.ACTION_UP:
            // A tap is a release within the slop on both axes; without a listener, the up goes to
            // ViewPager as usual.
            if (mOnSingleTouchListener != null && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                // the pages get a cancel, so a tap causes one action only
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                mOnSingleTouchListener.onSingleTouch(this);
                // Returning true consumes the up, so the original event never reaches ViewPager or
                // its pages.
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
