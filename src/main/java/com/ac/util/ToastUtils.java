package com.ac.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtils {

	/**
	 * 短时提示；在没有 Looper 的子线程中调用时交给主线程显示
	 */
	public static void Short(final Context context, final String message) {
		if (Looper.myLooper() != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
