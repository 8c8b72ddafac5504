/*
 * Supplies a ListView to the pull-to-refresh wrapper and tells it when the list sits at its very
 * top or very bottom. Those checks decide whether a vertical drag pulls the header or the footer.
 * A zero-height, unselectable header view is added to the list, which the position checks take
 * into account. setAdapter and setOnItemClickListener pass straight through to the inner list.
 */
package com.calberia.huangshan.libs.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // zero-height refresh header: list positions are adapter positions + 1
        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // Added before any adapter is set; the false flag keeps the header from being clicked or
        // selected.
        listView.addHeaderView(header, null, false);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        if (listView.getChildCount() == 0) {
            // An empty list counts as being at its top, so a pull is possible with no items.
            return true;
        }
        // Position 0 is the hidden header, so a first visible position of 0 or 1 both count as the
        // top, as long as the first child is not scrolled above the top padding.
        return listView.getFirstVisiblePosition() <= 1
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int childCount = listView.getChildCount();
        if (childCount == 0) {
            return true;
        }
        // getCount includes the header, so with 20 items the count is 21 and the last visible
        // position must be 20, with the bottom of the last child inside the bottom padding.
        return listView.getLastVisiblePosition() >= listView.getCount() - 1
                && listView.getChildAt(childCount - 1).getBottom()
                        <= listView.getHeight() - listView.getPaddingBottom();
    }
}
