/*
 * Reads the device's ANDROID_ID from the secure settings and logs any failure. Both a failure and
 * a missing value become an empty string, so callers need no null check.
 */
package com.calberia.huangshan.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 功能: 设备信息
 */
public class DeviceInfoUtils {

    /** The device's ANDROID_ID, or "" when there is none; never null. */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id == null ? "" : id;
    }
}
