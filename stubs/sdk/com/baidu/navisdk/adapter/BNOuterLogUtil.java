// Stand-in for the Baidu navigation SDK's log switch: plain, logs nothing.
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {

	public static void setLogSwitcher(boolean on) {
	}
}
