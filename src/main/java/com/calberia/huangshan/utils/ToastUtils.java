/*
 * Static helpers that show short toasts, either at the default position or centered. The text is
 * given directly or as a string resource ID resolved through the given context, and each call
 * creates a new Toast.
 */
package com.calberia.huangshan.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 功能: Toast工具类<br>
 */
public class ToastUtils {

    private Context mContext;

    public ToastUtils() {
    }

    public ToastUtils(Context context) {
        mContext = context;
    }

    /**
     * 功能:居中显示Toast，Toast.LENGTH_SHORT
     *
     * @param context  上下文
     * @param content  显示内容
     */
    public static void displayCenterToast(Context context, String content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead of
        // its default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 功能:一般显示Toast，Toast.LENGTH_SHORT
     *
     * @param context  上下文
     * @param content  显示内容的字符串资源ID
     */
    public static void displayToast(Context context, int content) {
        // getString resolves the resource ID, so an unknown ID throws Resources.NotFoundException
        // before any toast is shown.
        String contentStr = context.getString(content);
        Toast toast = Toast.makeText(context, contentStr, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 功能:一般显示Toast，Toast.LENGTH_SHORT
     *
     * @param context  上下文
     * @param content  显示内容
     */
    public static void displayToast(Context context, String content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 功能:居中显示Toast，Toast.LENGTH_SHORT
     *
     * @param context  上下文
     * @param content  显示内容的字符串资源ID
     */
    public static void displayCenterToast(Context context, int content) {
        String contentStr = context.getString(content);
        Toast toast = Toast.makeText(context, contentStr, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
