/*
 * Gives an activity a sliding side menu. The menu is created in onCreate and attached in
 * onPostCreate. All setBehindContentView overloads end in the View-and-params form, which installs
 * the menu view. findViewById falls back to the menu's views when the activity's own tree lacks
 * the id.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calberia.huangshan.libs.slidingmenu.SlidingMenu;
import com.calberia.huangshan.libs.slidingmenu.app.SlidingActivityBase;

public class BaseSlidingFragmentActivity extends BaseFragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the subclass's onCreate, so the content view it set already exists when the
		// menu wraps it.
		mSlidingMenu.attachToActivity(this);
	}

	/** Fragments may be committed into the menu before it is attached to the window. */
	@Override
	public <T extends View> T findViewById(int id) {
		T view = super.findViewById(id);
		if (view == null && mSlidingMenu != null) {
			view = mSlidingMenu.findViewById(id);
		}
		return view;
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view) {
		// Menus get MATCH_PARENT in both directions. The int overload inflates with a null parent,
		// so no root layout params from XML survive.
		setBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		// the app has no action bar (FEATURE_NO_TITLE)
	}
}
