/*
 * Keeps activities in a shared static list; destory() calls finish() on each one but leaves them
 * in the list.
 */
package com.ac.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityOrderUtil {
	public static List<Activity> acs = new ArrayList<Activity>();

	public static void destory() {
		if (acs != null) {
			for (Activity activity : acs) {
				activity.finish();
			}
		}
	}
}
