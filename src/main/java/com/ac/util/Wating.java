package com.ac.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 加载中的进度对话框
 */
public class Wating {

	private ProgressDialog progressDialog;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 显示进度对话框，已显示时不再重复打开
	 */
	public void startProgressDialog(Context context) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在加载中...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	/**
	 * 关闭进度对话框；未打开时不做处理，可在任意线程调用
	 */
	public void stopProgressDialog() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dismiss.run();
		} else {
			handler.post(dismiss);
		}
	}

	private Runnable dismiss = new Runnable() {
		@Override
		public void run() {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
		}
	};
}
