/*
 * Declares a public and an internal setter for a list's empty-state view.
 */
package com.calberia.huangshan.libs.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyView(View newEmptyView);

    public void setEmptyViewInternal(View newEmptyView);

}
