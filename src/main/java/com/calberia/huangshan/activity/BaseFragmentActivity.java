/*
 * Shared base for the app's activities; it adds nothing over FragmentActivity.
 */
package com.calberia.huangshan.activity;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

}
