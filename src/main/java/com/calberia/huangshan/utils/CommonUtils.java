/*
 * Static helpers shared by the app: string and JSON checks, dp conversion, launching intents,
 * version lookup, confirm and loading dialogs, and date formatting in fixed patterns. Every launch
 * goes through start, which adds FLAG_ACTIVITY_NEW_TASK for a non-Activity context and turns a
 * missing handler into a toast instead of a crash. The date helpers build a new SimpleDateFormat
 * on each call, so no formatter is shared between threads.
 */
package com.calberia.huangshan.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.changping.com.R;

import com.calberia.huangshan.activity.VideoViewPlayingActivity;
import com.calberia.huangshan.listener.DialogDismissListener;
import com.calberia.huangshan.net.UrlAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 功能: 通用工具类
 */
public final class CommonUtils {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private CommonUtils() {
    }

    /** True for null, blank and the text "null". */
    public static boolean isNull(String s) {
        // Both checks run on the trimmed text, so "  NULL " also counts as null.
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    /** True if s is a JSON object or array with nothing after it. */
    public static boolean isJsonFormat(String s) {
        if (isNull(s)) {
            return false;
        }
        try {
            // nextValue reads one value, and nextClean returning 0 means only whitespace follows
            // it; so "{}" passes, while "{} x" and a bare "123" fail, and any parse error also
            // gives false.
            JSONTokener tokener = new JSONTokener(s);
            Object value = tokener.nextValue();
            return (value instanceof JSONObject || value instanceof JSONArray)
                    && tokener.nextClean() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMobileNO(String s) {
        // Needs exactly eleven digits, the first 1 and the second 3 to 9; a second digit of 2 or a
        // twelfth digit fails.
        return s != null && s.matches("^1[3-9]\\d{9}$");
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 1.5 gives 15.5, which
        // becomes 15, and at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void launchActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        start(context, intent);
    }

    /** Plays the video URL full screen in VideoViewPlayingActivity. */
    public static void startVideo(Context context, String url) {
        Intent intent = new Intent(context, VideoViewPlayingActivity.class);
        intent.setData(Uri.parse(url));
        start(context, intent);
    }

    /** Loads a link to the app's own servers (BASIC_URL, BASIC_URL2) in the web view; any other goes to the outside browser. */
    public static void openLink(WebView view, String url) {
        // Only hosts are compared, case-insensitively, so scheme, port and path make no
        // difference; a URL without a host has a null host and goes outside.
        String host = Uri.parse(url).getHost();
        if (host != null && (host.equalsIgnoreCase(Uri.parse(UrlAddress.BASIC_URL).getHost())
                || host.equalsIgnoreCase(Uri.parse(UrlAddress.BASIC_URL2).getHost()))) {
            view.loadUrl(url);
        } else {
            start(view.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /** Opens the dialler with the number (needs no permission). */
    public static void dail(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    private static void start(Context context, Intent intent) {
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is needed
        // for startActivity to succeed from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.displayToast(context, "无法打开");
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 means unknown, because getPackageInfo returns null on any failure.
        return info == null ? 0 : info.versionCode;
    }

    /** The versionName, or "" when unknown; never null. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Any lookup failure is logged and reported as null to both version getters.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Asks whether to quit; on confirm reports onDialogEvents(whichCase, 0), on cancel nothing. */
    public static void showExitDialog(Context context, final DialogDismissListener listener,
            final int whichCase) {
        new MyChoiceDialog(context, "确定要退出吗？", "确定", "取消",
                new MyChoiceDialog.OnChoiceDialogListener() {

                    @Override
                    public void back(String msg) {
                        // Only the "true" message reaches the listener; any other reply is
                        // dropped.
                        if ("true".equals(msg)) {
                            listener.onDialogEvents(whichCase, 0);
                        }
                    }
                }).show();
    }

    /** A loading dialog with the message, not yet shown. */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = View.inflate(context, R.layout.loading_dialog, null);
        ((TextView) view.findViewById(R.id.message_tv)).setText(msg);
        Dialog dialog = new Dialog(context, R.style.CustomProgressDialog);
        // Back presses can't dismiss it, so the caller must dismiss it itself.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        return dialog;
    }

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDate() {
        // A fixed locale keeps the output independent of the device's locale setting.
        return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date());
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date());
    }

    /** The yyyy-MM-dd date of a yyyy-MM-dd HH:mm:ss time, or "" if it can't be read. */
    public static String convertLiveTime(String startTime) {
        try {
            // parse matches from the start and ignores trailing text, so a time with extra
            // characters after the seconds still converts; null or a date-only string throws and
            // gives "".
            Date date = new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(startTime);
            return new SimpleDateFormat(DATE, Locale.CHINA).format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /** Milliseconds since the epoch of time in the given pattern. */
    public static long stringToLong(String time, String pattern) throws ParseException {
        // Unlike convertLiveTime, nothing is caught here: a mismatch reaches the caller as
        // ParseException, and the time is read in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
    }
}
