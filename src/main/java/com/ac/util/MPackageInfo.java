/*
 * Looks up this app's own PackageInfo once in the constructor and serves version code, version
 * name and package name from that snapshot.
 */
package com.ac.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class MPackageInfo {
	private PackageInfo packageInfo;
	private Context context;

	public MPackageInfo(Context context) {
		super();
		this.context = context;
		packageInfo = getAppPackageInfo();
	}

	/**
	 * 获取当前App的版本信息。
	 */
	public PackageInfo getAppPackageInfo() {
		// 获取包管理者对象
		PackageManager packageManager = context.getPackageManager();
		// If the lookup fails this blank object is kept, so versionCode reads 0 and the name
		// fields read null.
		PackageInfo packageInfo = new PackageInfo();
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}

	/**
	 * 获取App的版本号
	 */
	public int getPackageVersion() {
		return packageInfo.versionCode;
	}

	/**
	 * 获取App的版本名称
	 */
	public String getPackageVersionName() {
		return packageInfo.versionName;
	}

	/**
	 * 获取App的包名称
	 */
	public String getPackageName() {
		return packageInfo.packageName;
	}


}
