/*
 * Wraps a scrollable view with a header above it and a footer below it. A vertical drag at either
 * end reveals one of them, and releasing far enough starts a refresh. Subclasses create the inner
 * view and say when it is at its start or end. Touch handling picks the drag direction in
 * checkForPull, moves the whole layout with scrollTo in pullTo, and on release either calls
 * startRefresh or snaps back. While a refresh runs, all pulling is disabled until the owner calls
 * onRefreshComplete; getCurrentMode tells the owner whether the header or the footer was pulled.
 */
package com.calberia.huangshan.libs.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static enum Mode {
        /**
         * DISABLED turns pulling off; BOTH allows both the header pull and the footer pull.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public static interface OnRefreshListener<V extends View> {
        public void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The layout moves half as far as the finger; a 240 px drag moves it 120 px.
     */
    private static final float FRICTION = 2.0f;

    private Mode mMode = Mode.BOTH;
    /**
     * Records which end was last pulled. It is never BOTH or DISABLED, so it always names either
     * the header or the footer.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mInitialX, mInitialY;
    private final int mTouchSlop;
    private final int mHeaderHeight;
    private final LinearLayout mHeader, mFooter;
    private final T mRefreshableView;
    private OnRefreshListener<T> mOnRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = createLoadingLayout(context);
        mFooter = createLoadingLayout(context);
        // Called during this constructor, before a subclass's own fields are assigned, so an
        // implementation must not rely on those fields.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        // header and footer sit just outside the bounds; scrolling reveals them
        setPadding(0, -mHeaderHeight, 0, -mHeaderHeight);
        resetLabels();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public Mode getCurrentMode() {
        return mCurrentMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
        if (!mRefreshing) {
            // Skipped during a refresh, so the header or footer in use keeps its mode until
            // onRefreshComplete. BOTH and DISABLED map to PULL_FROM_START.
            mCurrentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        }
    }

    /**
     * The owner must call this when its load ends; until then isPullEnabled is false and no new
     * pull can start.
     */
    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            scrollTo(0, 0);
            resetLabels();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isPullEnabled()) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // The start point is recorded here as well, because once a drag is intercepted
            // onTouchEvent never sees the ACTION_DOWN.
            mInitialX = ev.getX();
            mInitialY = ev.getY();
            mBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mBeingDragged) {
                checkForPull(ev);
            }
            break;
        default:
            mBeingDragged = false;
            break;
        }
        // The gesture is taken from the child only after checkForPull has found a valid pull;
        // after that, onTouchEvent handles the remaining moves.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isPullEnabled()) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mInitialX = ev.getX();
            mInitialY = ev.getY();
            mBeingDragged = false;
            // This path runs when no child took the touch, such as over an empty area, so the
            // layout claims the gesture to see the later moves.
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!mBeingDragged) {
                checkForPull(ev);
            }
            if (mBeingDragged) {
                pullTo(ev.getY());
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!mBeingDragged) {
                return false;
            }
            mBeingDragged = false;
            // Applies the final finger position before testing the distance, so the decision uses
            // where the finger was released.
            pullTo(ev.getY());
            // Refreshes only on ACTION_UP with at least one header height shown. For example, 150
            // px shown against a 120 px header starts a refresh, while ACTION_CANCEL always snaps
            // back.
            if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(getScrollY()) >= mHeaderHeight) {
                startRefresh();
            } else {
                scrollTo(0, 0);
                resetLabels();
            }
            return true;
        }
        return false;
    }

    private boolean isPullEnabled() {
        return mMode != Mode.DISABLED && !mRefreshing;
    }

    private void checkForPull(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        // Ignores moves within the touch slop and moves that are at least as horizontal as
        // vertical. With a slop of 16, a move of dy 20 and dx 5 counts as a pull, while dy 20 and
        // dx 25 does not.
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mInitialX)) {
            return;
        }
        // A downward move pulls the header and an upward move pulls the footer, each only when the
        // mode allows it and the inner view is at that edge.
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
            mBeingDragged = true;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
            mBeingDragged = true;
        }
    }

    private void pullTo(float y) {
        // Measured from the down point each time rather than added up, so missed move events cause
        // no drift.
        int distance = Math.round((y - mInitialY) / FRICTION);
        if (mCurrentMode == Mode.PULL_FROM_START) {
            // Clamped between 0 and three header heights: with a 120 px header, the header can
            // show at most 360 px and never scrolls the other way.
            distance = Math.max(0, Math.min(distance, 3 * mHeaderHeight));
            scrollTo(0, -distance);
            // The label switches to the release-to-refresh text once the header is fully shown.
            label(mHeader).setText(distance >= mHeaderHeight ? "松开刷新" : "下拉刷新");
        } else {
            // The footer distance is negated because pulling up gives a negative value; it is then
            // clamped the same way as the header.
            distance = Math.max(0, Math.min(-distance, 3 * mHeaderHeight));
            scrollTo(0, distance);
            label(mFooter).setText(distance >= mHeaderHeight ? "松开加载" : "上拉加载更多");
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        boolean start = mCurrentMode == Mode.PULL_FROM_START;
        LinearLayout layout = start ? mHeader : mFooter;
        // Holds the layout so that exactly one header height is shown while loading.
        scrollTo(0, start ? -mHeaderHeight : mHeaderHeight);
        // Child 0 of each loading layout is the progress bar and child 1 is the label, as built in
        // createLoadingLayout.
        layout.getChildAt(0).setVisibility(View.VISIBLE);
        label(layout).setText("正在加载...");
        if (mOnRefreshListener != null) {
            // Called after the visual state is set, so the listener can call onRefreshComplete
            // right away.
            mOnRefreshListener.onRefresh(this);
        }
    }

    private void resetLabels() {
        mHeader.getChildAt(0).setVisibility(View.GONE);
        mFooter.getChildAt(0).setVisibility(View.GONE);
        label(mHeader).setText("下拉刷新");
        label(mFooter).setText("上拉加载更多");
    }

    private static TextView label(LinearLayout layout) {
        // Depends on the child order set in createLoadingLayout; changing that order breaks both
        // this cast and the progress bar toggling.
        return (TextView) layout.getChildAt(1);
    }

    private static LinearLayout createLoadingLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        layout.addView(progress);
        TextView label = new TextView(context);
        // The 20 px left gap is in raw pixels, not dp.
        label.setPadding(20, 0, 0, 0);
        layout.addView(label);
        return layout;
    }
}
