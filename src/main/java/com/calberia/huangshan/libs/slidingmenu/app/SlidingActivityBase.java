/*
 * Contract for an activity hosting a SlidingMenu. It sets the view behind the content from a view
 * or a layout resource, exposes the menu, and switches between the content and the primary or
 * secondary menu.
 */
package com.calberia.huangshan.libs.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.calberia.huangshan.libs.slidingmenu.SlidingMenu;

public interface SlidingActivityBase {

    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    public void setBehindContentView(View view);

    public void setBehindContentView(int layoutResID);

    public SlidingMenu getSlidingMenu();

    public void toggle();

    public void showContent();

    public void showMenu();

    public void showSecondaryMenu();

    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
