/*
 * Throttles taps through one shared timestamp across all callers.
 */
package com.ac.util;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class NetUtils {

	/** 两次点击的最短间隔 */
	public final static long INTERVAL = 800;
	private static long lastClickTime = 0;

	/**
	 * 距上次有效点击不足INTERVAL毫秒时返回true
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long timeD = time - lastClickTime;
		// With the last tap at 1000 ms, one at 1500 ms is rejected and keeps 1000; one at 1900 ms
		// passes and becomes the new reference.
		if (lastClickTime != 0 && 0 < timeD && timeD < INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
