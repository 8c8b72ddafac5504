/*
 * Static helpers that query ConnectivityManager. detect checks every known network for a CONNECTED
 * state, while NetType looks only at the active network and turns it into a string code.
 */
package com.calberia.huangshan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 
 * 功能：检测网络
 * 
 */

public class NetworkDetector {

	/**
	 * 
	 * 功能：检测网络是否可达
	 * 
	 * 
	 */
	@SuppressWarnings("deprecation")
	public static boolean detect(Context context) {
		// Returns false when the service or its network list is missing; otherwise returns true at
		// the first CONNECTED network, whatever its type.
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return flag;
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info == null) {
				return flag;
			} else {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						flag = true;
						break;
					}
				}
			}
		}
		
		return flag;
	}

	/**
	 * 
	 * 功能： 检测网络类型
	 * 
	 * @param context
	 * @return
	 */
	public static String NetType(Context context) {
		// The 3G and 2G codes require that the phone is not roaming, so a roaming UMTS link falls
		// through every branch and stays "0", while LTE is reported as "4" even when roaming.
		// Types other than Wi-Fi and mobile, and mobile subtypes not listed here, also stay "0".
		String strNetworkType = "0";// 返回结果 0：无网络或未知 1：WiFi 2：2G 3：3G 4：4G
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null) {
				/** 没有网络 */
				return strNetworkType;
			}
			// The subtype matters only for mobile networks; each branch below reads it together
			// with a TYPE_MOBILE check.
			int subTypeInfo = networkInfo.getSubtype();
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				/** WiFi */
				strNetworkType = "1";

			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && (subTypeInfo == TelephonyManager.NETWORK_TYPE_UMTS || subTypeInfo == TelephonyManager.NETWORK_TYPE_HSDPA || subTypeInfo == TelephonyManager.NETWORK_TYPE_HSPA || subTypeInfo == TelephonyManager.NETWORK_TYPE_HSPAP || subTypeInfo == TelephonyManager.NETWORK_TYPE_HSUPA || subTypeInfo == TelephonyManager.NETWORK_TYPE_EVDO_0 || subTypeInfo == TelephonyManager.NETWORK_TYPE_EVDO_A || subTypeInfo == TelephonyManager.NETWORK_TYPE_EVDO_B) && !mTelephony.isNetworkRoaming()) {
				/** 3G */
				strNetworkType = "3";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && (subTypeInfo == TelephonyManager.NETWORK_TYPE_GPRS || subTypeInfo == TelephonyManager.NETWORK_TYPE_EDGE || subTypeInfo == TelephonyManager.NETWORK_TYPE_1xRTT || subTypeInfo == TelephonyManager.NETWORK_TYPE_CDMA) && !mTelephony.isNetworkRoaming()) {
				/** 2G */
				strNetworkType = "2";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && subTypeInfo == TelephonyManager.NETWORK_TYPE_LTE) {
				/** 4G */
				strNetworkType = "4";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && subTypeInfo == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
				strNetworkType = "0";
			}
		}
		return strNetworkType;
	}
}
