/*
 * Holds the login state and the push opt-in. The whole Login object is stored under LOGIN through
 * StoreUtils and read again by each getter, so getUid, isLogin and getSession reflect the last
 * storeLogin. The push flag is kept in the default SharedPreferences.
 */
package com.calberia.huangshan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.exception.BaseException;

/**
 * 
 * 功能：偏好设置
 */

public class Preferences {

    public static final String LOGIN = "login";
    public static final String KEY_LATEST_VERSION = "key_latest_version";
    public static final String KEY_LATEST_VERSION_INSTALL = "key_latest_version_install";
    public static final String RECEIVE_PUSH = "receive_push";

    /**
     *         <p>
     *         功能：存储用户信息
     */
    public static void storeLogin(Context context, Login login) {
        StoreUtils.storeObject(context, LOGIN, login);
    }

    /**
     * <p>
     * 功能：获取用户信息
     */
    public static Login getLogin(Context context) {
        return (Login) StoreUtils.getObject(context, LOGIN);
    }

    /**
     * <p>
     * 功能：获取用户ID
     */
    public static String getUid(Context context) {
        Login login = (Login) StoreUtils.getObject(context,
                LOGIN);
        // An empty string, not null, stands for "no stored login", both here and in getSession.
        return login == null ? "" : login.getId();
    }

    /**
     * <p>
     * 功能：获取用户是否登录
     */
    public static boolean isLogin(Context context) {
        Login login = getLogin(context);
        // Checks only that a Login object is stored; the session it holds is not checked.
        return !(login == null);
    }

    /**
     * <p>
     * 功能：获取用户session
     */
    public static String getSession(Context context) {
        Login login = getLogin(context);
        return login == null ? "" : login.getSessionid();
    }

    /**
     * 功能: 设置是否接收推送
     */
    public static boolean setReceivePush(Context context, boolean flag)
            throws BaseException {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(RECEIVE_PUSH, flag);
        // commit writes synchronously and reports success, so a failure becomes a BaseException;
        // otherwise the method returns true and never returns false.
        boolean commit = editor.commit();
        if (!commit) {
            throw new BaseException("store receive push type failed!");
        }
        return true;
    }

    /**
     * 功能: 获取接收推送
     */
    public static boolean getReceivePush(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Defaults to true, so push stays on until setReceivePush stores false.
        return preferences.getBoolean(RECEIVE_PUSH, true);
    }

}
