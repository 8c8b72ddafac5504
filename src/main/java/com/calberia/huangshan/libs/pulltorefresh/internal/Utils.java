/*
 * Returns the display width in pixels from the context's resources.
 */
package com.calberia.huangshan.libs.pulltorefresh.internal;

import android.content.Context;

public final class Utils {

    public static int getScreenWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
