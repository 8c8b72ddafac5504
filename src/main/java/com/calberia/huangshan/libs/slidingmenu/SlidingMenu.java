/*
 * Places a menu view under a content view and slides the content right to reveal the menu.
 * attachToActivity moves the activity's views into a content frame inside this layout, and setMenu
 * adds the menu beneath it. All motion goes through setOffset, which translates the content and
 * shows or hides the menu; the offset runs from 0 when closed to the width minus the behind offset
 * when open. Touch handling decides when a horizontal drag starts, follows the finger, and on
 * release snaps open or closed at the halfway point. dispatchDraw then darkens the exposed menu
 * and draws an edge shadow.
 */
package com.calberia.huangshan.libs.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A menu behind the content; opening slides the content right and shows the menu. */
public class SlidingMenu extends ViewGroup {

    /**
     * MARGIN lets a drag start only within 48 dp of the left edge, FULLSCREEN lets it start
     * anywhere, and NONE never starts one while the menu is closed.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    private View mMenu;
    private View mContent;
    private OnOpenedListener mOnOpenedListener;
    private boolean mSlidingEnabled = true;
    private boolean mMenuShowing;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private float mFadeDegree;
    private final Paint mFadePaint = new Paint();
    private final int mTouchSlop;
    private final int mMargin;
    /**
     * The current distance, in pixels, that the content is moved right; 0 means closed.
     */
    private int mOffset;
    /**
     * mCanDrag says whether the current gesture may become a drag; mDragging says that it has.
     */
    private boolean mCanDrag, mDragging;
    private float mDownX, mDownY;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMargin = (int) (48 * getResources().getDisplayMetrics().density);
    }

    public void setMenu(View menu) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = menu;
        // Index 0 puts the menu below the content in drawing order, so only the part the content
        // has moved away from shows.
        addView(menu, 0);
        // Re-applies the current offset so a newly set menu gets the right visibility.
        setOffset(mOffset);
    }

    /** Moves the activity's content into this view and puts this view in its place. */
    public void attachToActivity(Activity activity) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The frame gets the window background, or white, so the moved content is opaque and does
        // not show the menu through it.
        FrameLayout above = new FrameLayout(activity);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        int background = a.getResourceId(0, 0);
        a.recycle();
        if (background != 0) {
            above.setBackgroundResource(background);
        } else {
            above.setBackgroundColor(Color.WHITE);
        }
        // Always takes the first child until none remain, which moves every child while keeping
        // their order.
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            root.removeViewAt(0);
            above.addView(child);
        }
        mContent = above;
        addView(above);
        // This view takes the place of the moved children as the only child of the content root.
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOnOpenedListener = listener;
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void setShadowWidth(int width) {
        mShadowWidth = width;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getContext().getResources().getDrawable(resId);
        invalidate();
    }

    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        mMenuShowing = true;
        // Before the first layout the width is 0, so the offset stays 0; onLayout applies the open
        // position later from mMenuShowing.
        setOffset(getMenuWidth());
        if (mOnOpenedListener != null) {
            // Fires on every call, including the snap at the end of a drag that opens the menu.
            mOnOpenedListener.onOpened();
        }
    }

    public void showContent() {
        mMenuShowing = false;
        setOffset(0);
    }

    private int getMenuWidth() {
        // For example, a 1080 px wide view with a 200 px behind offset gives an 880 px menu; the
        // result is never negative.
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void setOffset(int offset) {
        // Clamps the offset to the range from 0 to the menu width, so a drag cannot push the
        // content past fully open or left of closed.
        mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
        if (mContent != null) {
            mContent.setTranslationX(mOffset);
        }
        if (mMenu != null) {
            // Stays visible while any part of the content is moved, and is hidden only when fully
            // closed.
            mMenu.setVisibility(mOffset > 0 || mMenuShowing ? View.VISIBLE : View.INVISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (mContent != null) {
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
        }
        if (mMenu != null) {
            // The menu is exactly as wide as the open offset, so it fills the space the content
            // leaves.
            mMenu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mMenu != null) {
            mMenu.layout(0, 0, mMenu.getMeasuredWidth(), b - t);
        }
        if (mContent != null) {
            mContent.layout(0, 0, r - l, b - t);
        }
        // Skipped during a drag so that a layout pass does not snap the content away from the
        // finger.
        if (!mDragging) {
            setOffset(mMenuShowing ? getMenuWidth() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
            if (mMenuShowing) {
                // While open, only a touch on the visible strip of content, at or right of the
                // offset, can drag or close.
                mCanDrag = mDownX >= mOffset;
                // while open, the visible strip of content belongs to this view
                return mCanDrag;
            }
            mCanDrag = mSlidingEnabled && (mTouchModeAbove == TOUCHMODE_FULLSCREEN
                    || (mTouchModeAbove == TOUCHMODE_MARGIN && mDownX <= mMargin));
            // Not intercepted yet, so children still get taps; the gesture is taken only once
            // checkForDrag sees a horizontal drag.
            return false;
        case MotionEvent.ACTION_MOVE:
            checkForDrag(ev);
            return mDragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Claims the gesture only if a drag could start, so later moves arrive here.
            return mCanDrag;
        case MotionEvent.ACTION_MOVE:
            checkForDrag(ev);
            if (mDragging) {
                // Adds the finger's horizontal travel to the start offset. When closed, a down at
                // x 30 moving to x 330 gives an offset of 300, which setOffset then clamps.
                setOffset((int) ((mMenuShowing ? getMenuWidth() : 0) + ev.getX() - mDownX));
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                mDragging = false;
                // Snaps at half the menu width; with an 880 px menu, an offset of 500 opens it and
                // an offset of 400 closes it.
                if (mOffset > getMenuWidth() / 2) {
                    showMenu();
                } else {
                    showContent();
                }
            } else if (mMenuShowing && ev.getX() >= mOffset) {
                showContent();
            }
            mCanDrag = false;
            return true;
        }
        return false;
    }

    private void checkForDrag(MotionEvent ev) {
        // While the menu is open, dragging to close is allowed even with sliding disabled.
        if (!mCanDrag || mDragging || (!mSlidingEnabled && !mMenuShowing)) {
            return;
        }
        float dx = ev.getX() - mDownX;
        // The move must exceed the touch slop and be more horizontal than vertical; for example,
        // dx 40 with dy 10 starts a drag.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            // Stops parent views, such as a pager, from taking the gesture once the drag has
            // started.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOffset <= 0) {
            return;
        }
        int menuWidth = getMenuWidth();
        if (mFadeDegree > 0 && menuWidth > 0) {
            // The fade fades out as the menu opens. With a degree of 0.35 and the menu half open,
            // alpha is 255 × 0.35 × 0.5 ≈ 44; fully open it is 0.
            int alpha = (int) (255 * mFadeDegree * (1 - mOffset / (float) menuWidth));
            mFadePaint.setColor(Color.argb(alpha, 0, 0, 0));
            // Darkens only the exposed menu area, from the left edge to the content's edge.
            canvas.drawRect(0, 0, mOffset, getHeight(), mFadePaint);
        }
        if (mShadowDrawable != null && mShadowWidth > 0) {
            // The shadow sits just left of the content's moved left edge, over the menu.
            mShadowDrawable.setBounds(mOffset - mShadowWidth, 0, mOffset, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }
}
