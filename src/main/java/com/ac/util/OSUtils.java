/*
 * Storage path helpers.
 */
package com.ac.util;

import android.os.Environment;

/**
 * 系统相关工具
 */
public class OSUtils {

	/**
	 * 存储卡根目录
	 */
	public static String getSdCardDirectory() {
		// Points to the external storage root, whether or not it is mounted.
		return Environment.getExternalStorageDirectory().getPath();
	}
}
