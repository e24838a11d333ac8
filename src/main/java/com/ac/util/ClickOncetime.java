/*
 * Debounces clicks: filter() returns 0 if more than 500 ms passed since the previous call, else 1,
 * and every call restarts the timer.
 */
package com.ac.util;

public class ClickOncetime {
	private static long lastClickTime = 0;
	static int biaoji = 0;
	public final static long INTERVAL = 500;

	public static int filter() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD > INTERVAL) {

			lastClickTime = time;
			biaoji = 0;

		} else {
			lastClickTime = time;
			biaoji = 1;
		}
		return biaoji;
	}

}
