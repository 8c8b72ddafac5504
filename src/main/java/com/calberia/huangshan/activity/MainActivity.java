/*
 * Runs the app's main screen: a title bar, a row of category tabs, a content area whose fragment
 * follows the chosen category, and a sliding side menu that holds a MenuFragment. Every way of
 * changing category ends in onCategoryChanged: tab clicks, the back key, the
 * category_change_action broadcast and outside callers. That method swaps the content fragment,
 * updates tab highlighting and the title bar, hides the bottom bar and closes the menu.
 * mCurrentFragment is the shared state that records the shown category and drives switching,
 * refreshing and the back key. At start the screen also checks the network and asks the server for
 * the newest app version.
 */
package com.calberia.huangshan.activity;

import com.calberia.huangshan.net.UrlAddress;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.changping.com.R;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fasterxml.jackson.core.type.TypeReference;
import com.calberia.huangshan.fragment.BianminFragment;
import com.calberia.huangshan.fragment.BroadcastFragment;
import com.calberia.huangshan.fragment.CarFragment;
import com.calberia.huangshan.fragment.ChangpingFragment;
import com.calberia.huangshan.fragment.CultrueFragment;
import com.calberia.huangshan.fragment.EducationFragment;
import com.calberia.huangshan.fragment.GuangdianFragment;
import com.calberia.huangshan.fragment.HealthFragment;
import com.calberia.huangshan.fragment.LifeFragment;
import com.calberia.huangshan.fragment.MenuFragment;
import com.calberia.huangshan.fragment.MovieFragment;
import com.calberia.huangshan.fragment.MovieFragment1;
import com.calberia.huangshan.fragment.NewLiveFragment;
import com.calberia.huangshan.fragment.NewMovieFragment;
import com.calberia.huangshan.fragment.NewMovieFragment1;
import com.calberia.huangshan.fragment.NewsFragment;
import com.calberia.huangshan.fragment.PhotoChannelFragment;
import com.calberia.huangshan.fragment.SannongFragment;
import com.calberia.huangshan.fragment.SettingFragment;
import com.calberia.huangshan.fragment.SpecialChannelFragment;
import com.calberia.huangshan.fragment.TravelFragment;
import com.calberia.huangshan.libs.pulltorefresh.internal.Utils;
import com.calberia.huangshan.libs.slidingmenu.SlidingMenu;
import com.calberia.huangshan.listener.CategoryChangeListener;
import com.calberia.huangshan.listener.DialogDismissListener;
import com.calberia.huangshan.utils.Callback;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.NetworkDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements View.OnClickListener for title-bar and tab clicks, DialogDismissListener for the exit
 * dialog's answer, and CategoryChangeListener so other components can switch the shown category.
 */
public class MainActivity extends BaseSlidingFragmentActivity implements
		View.OnClickListener, DialogDismissListener, CategoryChangeListener {
	private final static String TAG = "MainActivity";

	/**
	 * Category id of the content now shown. onCategoryChanged swaps fragments only when a new id
	 * differs from it, and handleRefresh and onKeyDown read it to decide what to do.
	 */
	private int mCurrentFragment = 0; // 默认为视频

	private TextView mRightTv, mTitleTv;

	private ImageView mMenuImg;

	/**
	 * The category fragment fields start null and are filled by switchFragment, or by
	 * initAboveFragment for this one; handleRefresh treats null as a category that has never been
	 * opened.
	 */
	private NewMovieFragment mMovieFragment;

	private NewLiveFragment mNewLiveFragment;

	private NewMovieFragment1 mMovieFragment1;

	private NewsFragment mNewsFragment;
	private ChangpingFragment mChangpingFragment;

	private LifeFragment mLifeFragment;

	private FragmentManager mFragmentManager;

	private MenuFragment mMenuFragment;

	private SettingFragment mSettingFragment;

	private SpecialChannelFragment mSpecialChannelFragment;

	private TravelFragment mTravelFragment;

	private SannongFragment mSannongFragment;

	private HealthFragment mHealthFragment;

	private EducationFragment mEducationFragment;

	private CultrueFragment mCultrueFragment;

	private GuangdianFragment mGuangdianFragment;

	private PhotoChannelFragment mPhotoChannelFragment;

	private BroadcastFragment mBroadcastFragment;

	private CarFragment mCarFragment;

	private BianminFragment mBianminFragment;

	/**
	 * Created and registered in onCreate, then unregistered in onDestroy.
	 */
	private CategoryChangeReceiver mChangeReceiver;

	private SlidingMenu mSlidingMenu;

	private View mBottomBar;

	/**
	 * Filled in init in the same order as mTabTvs, so position i in both lists gets the category
	 * tag TAB_CATEGORIES[i].
	 */
	private ArrayList<View> mTopViews = new ArrayList<View>();

	private ArrayList<TextView> mTabTvs = new ArrayList<TextView>();

	/** The category id of each tab, in the order of mTopViews and mTabTvs (see onClick). */
	private static final int[] TAB_CATEGORIES = { 5, 6, 7, 4, 8, 9, 10, 11, 12, 13, 14, 15, 0, 2, 3, 16, 1 };

	/**
	 * Display names from R.array.sliding_menu_array, indexed by category id; onClick and
	 * titleBarDisplay look names up by that id, so the array needs an entry for every id from 0 to
	 * 16.
	 */
	private String[] mCategoryString;

	private ImageView mTitleImg;

	private ImageView mRefreshImg;
	private View mMovieTopView, mLiveTopView, mSpecialTopView, mNewsTopView,
			mReportTopView, mReportTopView2, mReportTopView3, mReportTopView4,
			mReportTopView5, mReportTopView6, mReportTopView7, mReportTopView8,
			mReportTopView9, mReportTopView10, mReportTopView11,
			mReportTopView12, mReportTopView13;

	private TextView mLifeTabTv, mMovieTabTv, mSpecialTabTv, mReportTabTv,
			mReportTabTv2, mReportTabTv3, mReportTabTv4, mReportTabTv5,
			mReportTabTv6, mReportTabTv7, mReportTabTv8, mReportTabTv9,
			mReportTabTv10, mReportTabTv11, mReportTabTv12, mReportTabTv13,
			mNewsTabTv;

	/**
	 * Listens for category_change_action broadcasts so components outside this activity can switch
	 * its category; the receiver is kept in a field so onDestroy can unregister it.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(
				"category_change_action");
		mChangeReceiver = new CategoryChangeReceiver();
		registerReceiver(mChangeReceiver, filter);
	}

	/**
	 * The null check covers the case where registerReceiver never ran, since unregistering a
	 * receiver that was never registered throws.
	 */
	private void unregisteReceiver() {
		if (mChangeReceiver != null) {
			unregisterReceiver(mChangeReceiver);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after the
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// init builds the views and the sliding menu before the receiver is registered, so a
		// broadcast that arrives later finds every view onCategoryChanged touches already in
		// place.
		init();
		registerReceiver();
		checkNetworkAndUpdate();
	}

	/**
	 * Registers this device with JPush under the single tag test_android and logs the response
	 * code that the push service reports.
	 */
	private void addTag() {
		HashSet<String> set = new HashSet<String>();
		set.add("test_android");

		JPushInterface.setTags(MainActivity.this, set,
				new TagAliasCallback() {
					@Override
					public void gotResult(int responseCode, String alias,
							Set<String> tags) {
						LogUtils.i(TAG, "set tags responseCode->"+responseCode);
					}
				});
	}

	/**
	 * Reads the category names, binds the title-bar views, then builds the sliding menu and
	 * collects the tab views. mTitleTv and mFragmentManager must be set before initSlidingMenu,
	 * because initAboveFragment, which it calls, uses both.
	 */
	private void init() {
		mCategoryString = getResources().getStringArray(
				R.array.sliding_menu_array);

		mMenuImg = (ImageView) findViewById(R.id.menu_img);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		// At start the centre image shows instead of title text, the same state titleBarDisplay
		// gives category 0.
		mTitleTv.setVisibility(View.INVISIBLE);
		mTitleImg = (ImageView) findViewById(R.id.center_img);
		mTitleImg.setVisibility(View.VISIBLE);
		mRefreshImg = (ImageView) findViewById(R.id.right_img);
		mRefreshImg.setVisibility(View.GONE);
		mRightTv = (TextView) findViewById(R.id.right_tv);
		mRightTv.setVisibility(View.GONE);
		mBottomBar = findViewById(R.id.bottom_bar);
		mFragmentManager = getSupportFragmentManager();
		initSlidingMenu();
		// mSlidingMenu is only assigned inside initSlidingMenu, so this listener can be attached
		// only after that call. Each time the menu opens, the menu fragment refreshes what it
		// shows.
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				if (mMenuFragment != null) {
					mMenuFragment.refreshDisplay();
				}
			}
		});

		// Each pair below is added to mTopViews and mTabTvs in matching order. TAB_CATEGORIES is
		// indexed by that order, so adding or moving a pair here must be mirrored in that array.
		// The first pair starts out selected.
		mMovieTopView = findViewById(R.id.movie_top_view);
		mTopViews.add(mMovieTopView);
		mMovieTabTv = (TextView) findViewById(R.id.movie_tab_tv);
		mTabTvs.add(mMovieTabTv);
		mMovieTopView.setSelected(true);
		mMovieTabTv.setSelected(true);

		mLiveTopView = findViewById(R.id.live_top_view);
		mTopViews.add(mLiveTopView);
		mLifeTabTv = (TextView) findViewById(R.id.life_tab_tv);
		mTabTvs.add(mLifeTabTv);

		mSpecialTopView = findViewById(R.id.special_top_view);
		mTopViews.add(mSpecialTopView);
		mSpecialTabTv = (TextView) findViewById(R.id.special_tab_tv);
		mTabTvs.add(mSpecialTabTv);

		mNewsTopView = findViewById(R.id.news_top_view);
		mTopViews.add(mNewsTopView);
		mNewsTabTv = (TextView) findViewById(R.id.news_tab_tv);
		mTabTvs.add(mNewsTabTv);

		mReportTopView = findViewById(R.id.report_top_view);
		mTopViews.add(mReportTopView);
		mReportTabTv = (TextView) findViewById(R.id.report_tab_tv);
		mTabTvs.add(mReportTabTv);

		mReportTopView2 = findViewById(R.id.report_top_view2);
		mTopViews.add(mReportTopView2);
		mReportTabTv2 = (TextView) findViewById(R.id.report_tab_tv2);
		mTabTvs.add(mReportTabTv2);

		mReportTopView3 = findViewById(R.id.report_top_view3);
		mTopViews.add(mReportTopView3);
		mReportTabTv3 = (TextView) findViewById(R.id.report_tab_tv3);
		mTabTvs.add(mReportTabTv3);

		mReportTopView4 = findViewById(R.id.report_top_view4);
		mTopViews.add(mReportTopView4);
		mReportTabTv4 = (TextView) findViewById(R.id.report_tab_tv4);
		mTabTvs.add(mReportTabTv4);

		mReportTopView5 = findViewById(R.id.report_top_view5);
		mTopViews.add(mReportTopView5);
		mReportTabTv5 = (TextView) findViewById(R.id.report_tab_tv5);
		mTabTvs.add(mReportTabTv5);

		mReportTopView6 = findViewById(R.id.report_top_view6);
		mTopViews.add(mReportTopView6);
		mReportTabTv6 = (TextView) findViewById(R.id.report_tab_tv6);
		mTabTvs.add(mReportTabTv6);

		mReportTopView7 = findViewById(R.id.report_top_view7);
		mTopViews.add(mReportTopView7);
		mReportTabTv7 = (TextView) findViewById(R.id.report_tab_tv7);
		mTabTvs.add(mReportTabTv7);

		mReportTopView8 = findViewById(R.id.report_top_view8);
		mTopViews.add(mReportTopView8);
		mReportTabTv8 = (TextView) findViewById(R.id.report_tab_tv8);
		mTabTvs.add(mReportTabTv8);

		mReportTopView9 = findViewById(R.id.report_top_view9);
		mTopViews.add(mReportTopView9);
		mReportTabTv9 = (TextView) findViewById(R.id.report_tab_tv9);
		mTabTvs.add(mReportTabTv9);

		mReportTopView10 = findViewById(R.id.report_top_view10);
		mTopViews.add(mReportTopView10);
		mReportTabTv10 = (TextView) findViewById(R.id.report_tab_tv10);
		mTabTvs.add(mReportTabTv10);

		mReportTopView11 = findViewById(R.id.report_top_view11);
		mTopViews.add(mReportTopView11);
		mReportTabTv11 = (TextView) findViewById(R.id.report_tab_tv11);
		mTabTvs.add(mReportTabTv11);

		mReportTopView12 = findViewById(R.id.report_top_view12);
		mTopViews.add(mReportTopView12);
		mReportTabTv12 = (TextView) findViewById(R.id.report_tab_tv12);
		mTabTvs.add(mReportTabTv12);

		mReportTopView13 = findViewById(R.id.report_top_view13);
		mTopViews.add(mReportTopView13);
		mReportTabTv13 = (TextView) findViewById(R.id.report_tab_tv13);
		mTabTvs.add(mReportTabTv13);

		initEvents();
	}

	/**
	 * Tags every top view and tab with its category id from TAB_CATEGORIES, which updateTabDisplay
	 * compares against later. Only the tab text views get click listeners; the top views just show
	 * which tab is selected.
	 */
	private void initEvents() {
		mMenuImg.setOnClickListener(this);
		mRefreshImg.setOnClickListener(this);
		mRightTv.setOnClickListener(this);

		// Both lists hold 17 views and TAB_CATEGORIES has 17 entries; a longer list would index
		// past the end of the array.
		int topSize = mTopViews.size();
		for (int i = 0; i < topSize; i++) {
			mTopViews.get(i).setTag(TAB_CATEGORIES[i]);
		}

		int tabSize = mTabTvs.size();
		for (int j = 0; j < tabSize; j++) {
			mTabTvs.get(j).setTag(TAB_CATEGORIES[j]);
			mTabTvs.get(j).setOnClickListener(this);
		}
	}

	/**
	 * Chooses where the menu lives. If the layout has no R.id.menu container, frame_menu is
	 * inflated behind the content and swiping opens it. If the layout already has one, an empty
	 * view goes behind and sliding is turned off. Either way MenuFragment is placed into
	 * R.id.menu.
	 */
	private void initSlidingMenu() {
		WindowManager wm = this.getWindowManager();
		@SuppressWarnings("unused")
		int width = wm.getDefaultDisplay().getWidth();
		@SuppressWarnings("unused")
		int height = wm.getDefaultDisplay().getHeight();

		if (findViewById(R.id.menu) == null) {
			setBehindContentView(R.layout.frame_menu);
			getSlidingMenu().setSlidingEnabled(true);
		} else {
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
		}
		initAboveFragment();
		mMenuFragment = new MenuFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu, mMenuFragment).commit();
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setShadowWidth(50);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		// The open menu's offset is half of what Utils.getScreenWith returns for this activity.
		mSlidingMenu.setBehindOffset(Utils.getScreenWith(MainActivity.this) / 2);
		mSlidingMenu.setFadeDegree(0.35f);
		// TOUCHMODE_MARGIN lets a swipe open the menu only when it starts at the screen edge, so
		// horizontal gestures inside the content are not taken by the menu.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	/**
	 * Places a NewMovieFragment as the first content, which agrees with mCurrentFragment starting
	 * at 0. commitAllowingStateLoss lets the commit go through even after the activity's state has
	 * been saved.
	 */
	private void initAboveFragment() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		mMovieFragment = new NewMovieFragment();
		transaction.replace(R.id.content, mMovieFragment);
		transaction.commitAllowingStateLoss();
		mTitleTv.setText(R.string.app_name);
	}

	/**
	 * Toggles only when the menu is open, so calling this with the menu closed does nothing;
	 * onCategoryChanged calls it on every switch.
	 */
	public void closeMenu() {
		if (mSlidingMenu.isMenuShowing()) {
			toggle();
		}
	}

	/**
	 * The answer comes back through onDialogEvents.
	 */
	protected void dialog() {
		CommonUtils.showExitDialog(this, this, 0);
	}

	/**
	 * The menu key toggles the side menu. Back closes an open menu first. Otherwise it jumps to
	 * category 4 from any other category, and shows the exit dialog only when category 4 is
	 * already shown. Both keys return true, so the system's default back handling is skipped; all
	 * other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			toggle();
			break;
		case KeyEvent.KEYCODE_BACK:
			boolean isOpen = getSlidingMenu().isMenuShowing();
			if (isOpen) {
				toggle();
			} else {
				if (mCurrentFragment != 4) {
					// For example, on category 9 back moves to category 4 with the app name as
					// title, and a second back asks whether to exit.
					onCategoryChanged(4, getString(R.string.app_name));
				} else {
					dialog();
				}
			}
			break;
		default:
			handle = super.onKeyDown(keyCode, event);
			break;
		}
		return handle;
	}

	/**
	 * Maps each tab's view id to its category id, highlights that tab and switches to it.
	 * updateTabDisplay is called here as well as inside onCategoryChanged, because
	 * onCategoryChanged skips tab updates when the id equals mCurrentFragment.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_tab_tv9:
			LogUtils.i(TAG, "视频clicked...");
			updateTabDisplay(0);
			onCategoryChanged(0, mCategoryString[0]);
			break;
		case R.id.report_tab_tv10:
			LogUtils.i(TAG, "广播clicked...");
			updateTabDisplay(2);
			onCategoryChanged(2, mCategoryString[2]);
			break;
		case R.id.report_tab_tv11:
			LogUtils.i(TAG, "专题clicked...");
			updateTabDisplay(3);
			onCategoryChanged(3, mCategoryString[3]);
			break;
		case R.id.news_tab_tv:
			LogUtils.i(TAG, "新闻clicked...");
			updateTabDisplay(4);
			onCategoryChanged(4, mCategoryString[4]);
			break;
		case R.id.movie_tab_tv:
			LogUtils.i(TAG, "昌平clicked...");
			updateTabDisplay(5);
			onCategoryChanged(5, mCategoryString[5]);
			break;
		case R.id.life_tab_tv:
			LogUtils.i(TAG, "生活clicked...");
			updateTabDisplay(6);
			onCategoryChanged(6, mCategoryString[6]);
			break;
		case R.id.special_tab_tv:
			LogUtils.i(TAG, "健康clicked...");
			updateTabDisplay(7);
			onCategoryChanged(7, mCategoryString[7]);
			break;
		case R.id.report_tab_tv:
			LogUtils.i(TAG, "三农clicked...");
			updateTabDisplay(8);
			onCategoryChanged(8, mCategoryString[8]);
			break;
		case R.id.report_tab_tv2:
			LogUtils.i(TAG, "旅游clicked...");
			updateTabDisplay(9);
			onCategoryChanged(9, mCategoryString[9]);
			break;
		case R.id.report_tab_tv3:
			LogUtils.i(TAG, "教育clicked...");
			updateTabDisplay(10);
			onCategoryChanged(10, mCategoryString[10]);
			break;
		case R.id.report_tab_tv4:
			LogUtils.i(TAG, "文化clicked...");
			updateTabDisplay(11);
			onCategoryChanged(11, mCategoryString[11]);
			break;
		case R.id.report_tab_tv5:
			LogUtils.i(TAG, "广电clicked...");
			updateTabDisplay(12);
			onCategoryChanged(12, mCategoryString[12]);
			break;
		case R.id.report_tab_tv6:
			LogUtils.i(TAG, "图片clicked...");
			updateTabDisplay(13);
			onCategoryChanged(13, mCategoryString[13]);
			break;
		case R.id.report_tab_tv7:
			LogUtils.i(TAG, "汽车clicked...");
			updateTabDisplay(14);
			onCategoryChanged(14, mCategoryString[14]);
			break;
		case R.id.report_tab_tv8:
			LogUtils.i(TAG, "便民clicked...");
			updateTabDisplay(15);
			onCategoryChanged(15, mCategoryString[15]);
			break;
		case R.id.report_tab_tv12:
			LogUtils.i(TAG, "设置clicked...");
			updateTabDisplay(16);
			onCategoryChanged(16, mCategoryString[16]);
			break;
		case R.id.report_tab_tv13:
			LogUtils.i(TAG, "直播clicked...");
			updateTabDisplay(1);
			onCategoryChanged(1, mCategoryString[1]);
			break;
		// The right-hand text switches to category 1 without its own updateTabDisplay call, so tab
		// 1 is highlighted only when the category actually changes.
		case R.id.right_tv:
			LogUtils.i(TAG, "直播clicked...");
			onCategoryChanged(1, getString(R.string.live));
			break;
		// Reloads the data of whichever category fragment is current.
		case R.id.right_img:
			LogUtils.i(TAG, "刷新clicked...");
			handleRefresh();
			break;
		case R.id.menu_img:
			toggle();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisteReceiver();
	}

	/**
	 * Event 0 from the exit dialog finishes the activity; any other event leaves it open.
	 */
	@Override
	public void onDialogEvents(int whichCase, int whichEvent) {
		switch (whichEvent) {
		case 0:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * When categoryId differs from the current one, this swaps the content fragment and updates
	 * highlighting. Ids below 19 highlight their own tab, 19 marks every tab selected, and 888
	 * highlights tab 1. The title bar, bottom bar and menu are updated on every call, even when
	 * the category is already shown.
	 */
	@Override
	public void onCategoryChanged(int categoryId, String categoryName) {
		LogUtils.i(TAG, "categoryId,categoryName->" + categoryId + ","
				+ categoryName);

		// Repeating the current id skips the fragment transaction, so the shown fragment and its
		// state stay as they are.
		if (categoryId != mCurrentFragment) {
			mCurrentFragment = categoryId;
			switchFragment(mCurrentFragment);
			if (categoryId < 19) {// 底下tab切换显示
				updateTabDisplay(categoryId);
			}
			if (categoryId == 19) {// 表示为其他标题，不需要动态显示选中
				hideTabDisplay();
			}
			// For 888, switchFragment reaches its default case and commits an empty transaction,
			// so the previous content stays while tab 1 is highlighted and the title becomes the
			// fixed text set in titleBarDisplay.
			if (categoryId == 888) {// 如果是海选
				updateTabDisplay(1);// 设置为直播的选中状态
			}
		}

		titleBarDisplay(categoryId, categoryName);

		if (categoryId == 888) {
			categoryId = 1;
		}
		// Hidden on every category change, including repeats of the current one.
		mBottomBar.setVisibility(View.GONE);
		closeMenu();
	}

	/**
	 * Category 0 shows the centre image and hides the refresh button. 16 shows its name without
	 * refresh. Every other id shows its name with the refresh image, and 888 uses a fixed title
	 * instead of an array lookup.
	 */
	private void titleBarDisplay(int currentPage, String titleName) {
		switch (currentPage) {

		case 0:
			mTitleTv.setVisibility(View.GONE);
			mTitleImg.setVisibility(View.VISIBLE);
			mRefreshImg.setVisibility(View.GONE);
			mRightTv.setVisibility(View.GONE);

			break;

		case 16:// 设置
			mTitleTv.setText(mCategoryString[currentPage]);
			mTitleTv.setVisibility(View.VISIBLE);
			mTitleImg.setVisibility(View.GONE);
			mRefreshImg.setVisibility(View.GONE);
			mRightTv.setVisibility(View.GONE);

			break;

		default:
			// 888 is not looked up in mCategoryString; it gets its own fixed title.
			if (currentPage != 888) {
				mTitleTv.setText(mCategoryString[currentPage]);
			} else {
				mTitleTv.setText("海选");
			}

			mTitleTv.setVisibility(View.VISIBLE);
			mTitleImg.setVisibility(View.GONE);
			mRefreshImg.setVisibility(View.VISIBLE);
			mRightTv.setVisibility(View.GONE);

			break;

		}

	}

	/**
	 * Replaces R.id.content with the fragment for the category and tags it with a name for that
	 * category. A new instance is created only when the manager finds no fragment under that tag;
	 * otherwise the one kept in the field is put back. Ids without a case leave the transaction
	 * empty, so the content does not change.
	 */
	private void switchFragment(int category) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		switch (category) {
		case 0:// 视频
			MovieFragment movieFragment = (MovieFragment) mFragmentManager
					.findFragmentByTag("movie");
			if (movieFragment == null) {
				mMovieFragment = new NewMovieFragment();
			}
			transaction.replace(R.id.content, mMovieFragment, "movie");
			break;
		case 1:// 直播
			NewLiveFragment newLiveFragment = (NewLiveFragment) mFragmentManager
					.findFragmentByTag("newLiveFragment");
			if (newLiveFragment == null) {
				mNewLiveFragment = new NewLiveFragment();
			}
			transaction.replace(R.id.content, mNewLiveFragment,
					"newLiveFragment");

			break;
		case 2:// 广播
			MovieFragment1 movieFragment1 = (MovieFragment1) mFragmentManager
					.findFragmentByTag("movieFragment1");
			if (movieFragment1 == null) {
				mMovieFragment1 = new NewMovieFragment1();
			}
			transaction.replace(R.id.content, mMovieFragment1,
					"movieFragment1");
			break;
		case 3:// 专题
			SpecialChannelFragment specialChannelFragment = (SpecialChannelFragment) mFragmentManager
					.findFragmentByTag("specialChannelFragment");
			if (specialChannelFragment == null) {
				mSpecialChannelFragment = new SpecialChannelFragment();
			}
			transaction.replace(R.id.content, mSpecialChannelFragment,
					"specialChannelFragment");
			break;
		case 4:// 新闻
			NewsFragment newsFragment = (NewsFragment) mFragmentManager
					.findFragmentByTag("newsFragment");
			if (newsFragment == null) {
				mNewsFragment = new NewsFragment();
			}
			transaction.replace(R.id.content, mNewsFragment, "newsFragment");
			break;
		case 5:// 昌平
			ChangpingFragment changpingFragment = (ChangpingFragment) mFragmentManager
					.findFragmentByTag("changpingFragment");
			if (changpingFragment == null) {
				mChangpingFragment = new ChangpingFragment();
			}
			transaction.replace(R.id.content, mChangpingFragment,
					"changpingFragment");
			break;
		case 6:// 生活
			LifeFragment lifeFragment = (LifeFragment) mFragmentManager
					.findFragmentByTag("lifeFragment");
			if (lifeFragment == null) {
				mLifeFragment = new LifeFragment();
			}
			transaction.replace(R.id.content, mLifeFragment, "lifeFragment");
			break;
		case 7:// 健康
			HealthFragment healthFragment = (HealthFragment) mFragmentManager
					.findFragmentByTag("healthFragment");
			if (healthFragment == null) {
				mHealthFragment = new HealthFragment();
			}
			transaction.replace(R.id.content, mHealthFragment, "healthFragment");
			break;
		case 8:// 三农
			SannongFragment sannongFragment = (SannongFragment) mFragmentManager
					.findFragmentByTag("sannongFragment");
			if (sannongFragment == null) {
				mSannongFragment = new SannongFragment();
			}
			transaction.replace(R.id.content, mSannongFragment,
					"sannongFragment");

			break;
		case 9:// 旅游
			TravelFragment travelFragment = (TravelFragment) mFragmentManager
					.findFragmentByTag("travelFragment");
			if (travelFragment == null) {
				mTravelFragment = new TravelFragment();
			}
			transaction.replace(R.id.content, mTravelFragment, "travelFragment");

			break;
		case 10:// 教育
			EducationFragment educationFragment = (EducationFragment) mFragmentManager
					.findFragmentByTag("educationFragment");
			if (educationFragment == null) {
				mEducationFragment = new EducationFragment();
			}
			transaction.replace(R.id.content, mEducationFragment,
					"educationFragment");
			break;
		case 11:// 文化
			CultrueFragment cultrueFragment = (CultrueFragment) mFragmentManager
					.findFragmentByTag("cultrueFragment");
			if (cultrueFragment == null) {
				mCultrueFragment = new CultrueFragment();
			}
			transaction.replace(R.id.content, mCultrueFragment,
					"cultrueFragment");
			break;
		case 12:// 广电
			GuangdianFragment guangdianFragment = (GuangdianFragment) mFragmentManager
					.findFragmentByTag("guangdianFragment");
			if (guangdianFragment == null) {
				mGuangdianFragment = new GuangdianFragment();
			}
			transaction.replace(R.id.content, mGuangdianFragment,
					"guangdianFragment");

			break;
		case 13:// 图片
			PhotoChannelFragment photoChannelFragment = (PhotoChannelFragment) mFragmentManager
					.findFragmentByTag("photoChannelFragment");
			if (photoChannelFragment == null) {
				mPhotoChannelFragment = new PhotoChannelFragment();
			}
			transaction.replace(R.id.content, mPhotoChannelFragment,
					"photoChannelFragment");
			break;
		case 14:// 汽车
			CarFragment carFragment = (CarFragment) mFragmentManager
					.findFragmentByTag("carFragment");
			if (carFragment == null) {
				mCarFragment = new CarFragment();
			}
			transaction.replace(R.id.content, mCarFragment, "carFragment");

			break;
		case 15:// 便民
			BianminFragment bianminFragment = (BianminFragment) mFragmentManager
					.findFragmentByTag("bianminFragment");
			if (bianminFragment == null) {
				mBianminFragment = new BianminFragment();
			}
			transaction.replace(R.id.content, mBianminFragment,
					"bianminFragment");
			break;
		case 16:

			SettingFragment settingFragment = (SettingFragment) mFragmentManager
					.findFragmentByTag("settings");
			if (settingFragment == null) {
				mSettingFragment = new SettingFragment();
			}
			transaction.replace(R.id.content, mSettingFragment, "settings");
			break;

		default:
			break;
		}
		// commitAllowingStateLoss keeps switches from throwing when they happen after the
		// activity's state has been saved, for example when one arrives through the broadcast
		// receiver.
		transaction.commitAllowingStateLoss();

	}

	/**
	 * Asks the fragment for mCurrentFragment to reload its data. A null field means the category
	 * was never opened, so nothing happens; category 16 and ids without a case are ignored.
	 */
	private void handleRefresh() {

		switch (mCurrentFragment) {
		case 0:
			if (mMovieFragment != null) {
				mMovieFragment.refreshData();
			}
			break;
		case 1:
			if (mNewLiveFragment != null) {
				mNewLiveFragment.refreshData();
			}

			break;
		case 2:
			if (mMovieFragment1 != null) {
				mMovieFragment1.refreshData();
			}
			break;
		case 3:
			if (mSpecialChannelFragment != null) {
				mSpecialChannelFragment.refreshData();
			}
			break;
		case 4:
			if (mNewsFragment != null) {
				mNewsFragment.refreshData();
			}
			break;
		case 5:
			if (mChangpingFragment != null) {
				mChangpingFragment.refreshData();
			}
			break;
		case 6:
			if (mLifeFragment != null) {
				mLifeFragment.refreshData();
			}
			break;
		case 7:
			if (mHealthFragment != null) {
				mHealthFragment.refreshData();
			}
			break;
		case 8:
			if (mSannongFragment != null) {
				mSannongFragment.refreshData();
			}
			break;
		case 9:
			if (mTravelFragment != null) {
				mTravelFragment.refreshData();
			}
			break;
		case 10:
			if (mEducationFragment != null) {
				mEducationFragment.refreshData();
			}
			break;
		case 11:
			if (mCultrueFragment != null) {
				mCultrueFragment.refreshData();
			}
			break;
		case 12:
			if (mGuangdianFragment != null) {
				mGuangdianFragment.refreshData();
			}
			break;
		case 13:
			if (mPhotoChannelFragment != null) {
				mPhotoChannelFragment.refreshData();
			}
			break;
		case 14:
			if (mCarFragment != null) {
				mCarFragment.refreshData();
			}
			break;
		case 15:
			if (mBianminFragment != null) {
				mBianminFragment.refreshData();
			}
			break;

		}
	}

	/**
	 * Selects every top view and tab whose tag equals index and deselects the rest. For example,
	 * index 4 selects news_top_view and news_tab_tv, the fourth pair, because TAB_CATEGORIES[3] is
	 * 4. An index that no tag holds deselects everything. The tags are set in initEvents, so this
	 * must not run before it.
	 */
	private void updateTabDisplay(int index) {
		for (View topView : mTopViews) {
			int topIndex = (Integer) topView.getTag();
			if (index == topIndex) {
				topView.setSelected(true);
			} else {
				topView.setSelected(false);
			}
		}

		for (TextView tabView : mTabTvs) {
			int tabIndex = (Integer) tabView.getTag();
			if (index == tabIndex) {
				tabView.setSelected(true);
			} else {
				tabView.setSelected(false);
			}
		}
	}

	/**
	 * Marks every top view and tab as selected, the state onCategoryChanged uses for id 19.
	 */
	private void hideTabDisplay() {
		for (View topView : mTopViews) {
			topView.setSelected(true);
		}

		for (TextView tabView : mTabTvs) {
			tabView.setSelected(true);
		}
	}

	/**
	 * Takes tab_index, which defaults to 0, and title_extra from category_change_action broadcasts
	 * and passes them to onCategoryChanged; onReceive runs on the main thread, so the views can be
	 * changed directly.
	 */
	public class CategoryChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.i(TAG, "收到广播了。。。。。。。。。");
			if (intent != null) {
				String action = intent.getAction();
				if ("category_change_action".equals(action)) {
					int tabIndex = intent.getIntExtra("tab_index", 0);
					String title = intent.getStringExtra("title_extra");
					onCategoryChanged(tabIndex, title);
				}
			}
		}
	}

	long lastPressBackTime;
	long finishThrehold = 2000;

	/**
	 * With a connection, this fetches version_android.json from the server, decoded into a map,
	 * and passes the result to UpdateCallBack. Without one, a dialog offers the network settings,
	 * and both buttons finish this activity, the positive one after opening the settings.
	 */
	private void checkNetworkAndUpdate() {

		if (NetworkDetector.detect(getApplicationContext())) {
			HttpUtil httpUtil = HttpUtil.getInstance();
			httpUtil.execute(UrlAddress.BASIC_URL + "/version/version_android.json", null, "GET",
					new TypeReference<HashMap<String, Object>>() {
					}, new UpdateCallBack());
		} else {// 断开
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("没有可用的网络");
			builder.setMessage("是否对网络进行设置?");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Build.VERSION.SDK is the API level as a string. Above level 10 the
						// public wireless-settings action is used; at 10 and below the settings
						// component is named directly.
						String sdkVersion = android.os.Build.VERSION.SDK;
						Intent intent;
						if (Integer.valueOf(sdkVersion) > 10) {
							intent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);

						} else {
							intent = new Intent();
							ComponentName comp = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(comp);
							intent.setAction("android.intent.action.VIEW");
						}

						startActivity(intent);
						// finish runs only if startActivity did not throw; on an exception the
						// stack trace is printed and the activity stays open.
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.show();
		}
	}

	/**
	 * Compares the installed version name with the server's version field, both parsed as decimal
	 * numbers. When the server's is higher, it opens UpdateEditionActivity with the download URL
	 * and the new version. For example, installed 1.2 against server 1.3 opens it, while equal
	 * values do nothing.
	 */
	class UpdateCallBack implements Callback<HashMap<String, Object>> {

		@Override
		public void execute(HashMap<String, Object> result) {
			String current_version = "";
			String update_version = "";
			String update_url = "";

			try {
				current_version = CommonUtils.getVersionName(MainActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null result leaves update_version empty, which the check below treats as no
			// update.
			if (result != null) {
				update_version = (String) result.get("version");
				update_url = (String) result.get("update");
			}

			// The empty-string tests come first and short-circuit, so a failed getVersionName or a
			// null result never reaches Double.parseDouble.
			if (!current_version.equals("")
					&& !update_version.equals("")
					&& Double.parseDouble(current_version) < Double
							.parseDouble(update_version)) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, UpdateEditionActivity.class);
				intent.putExtra("update_url", update_url);
				intent.putExtra("update_version", update_version);
				startActivity(intent);
			}

		}

	}
}
