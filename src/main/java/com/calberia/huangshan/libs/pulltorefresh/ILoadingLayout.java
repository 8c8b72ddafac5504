/*
 * Configures the layout shown during a pull-to-refresh gesture. It takes separate labels for the
 * pulling, release-ready and refreshing stages, plus a last-updated label, the loading drawable
 * and the text typeface. Callers set these values, and the implementing layout uses them for each
 * stage of the pull.
 */
package com.calberia.huangshan.libs.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    /**
     * Set the String that is displayed while refreshing.
     *
     * @param refreshingLabel - String to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set the String that is displayed while the user is pulling, before the
     * release point is met.
     *
     * @param pullLabel - String to display
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Set the String that is displayed when pull reaches the release point.
     *
     * @param releaseLabel - String to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set's the drawable used in the loading layout.
     */
    public void setLoadingDrawable(Drawable drawable);

    /**
     * Set the last update label
     *
     * @param label - Sets the last updated label, will be shown based on the mode values.
     **/
    void setLastUpdatedLabel(CharSequence label);

    /**
     * Set's the typeface of the Text in the loading layout.
     */
    public void setTextTypeface(Typeface tf);

}
