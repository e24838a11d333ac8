/*
 * Captures the activity's whole window into a bitmap and saves it as PNG.
 */
package com.ac.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截屏
 */
public class ScreenShot {

	/**
	 * 截取当前页面并以PNG保存到filePath
	 */
	public static void shoot(Activity activity, String filePath) {
		View view = activity.getWindow().getDecorView();
		// The window must already be laid out; a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Whether the save succeeded is not reported to the caller.
		BitmapUtils.saveFile(bitmap, filePath);
	}
}
