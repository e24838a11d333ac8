/*
 * Small helpers for push code: a blank-string test and a network check.
 */
package com.ac.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 推送相关工具
 */
public class ExampleUtil {

	/**
	 * 为null、空串或只含空白时返回true
	 */
	public static boolean isEmpty(String s) {
		// Trimming makes "  " count as empty, the same as "" and null.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
