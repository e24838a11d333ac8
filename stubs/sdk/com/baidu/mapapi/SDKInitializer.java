// Stand-in for the Baidu map SDK's initialiser: a renderer set-up; there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
