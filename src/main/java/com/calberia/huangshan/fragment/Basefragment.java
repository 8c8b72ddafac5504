/*
 * Empty support-library Fragment subclass that adds no behaviour of its own.
 */
package com.calberia.huangshan.fragment;

import android.support.v4.app.Fragment;

public class Basefragment extends Fragment {

}
