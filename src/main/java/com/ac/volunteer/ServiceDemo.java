/*
 * Background service that keeps sending this device's coordinates to the server. onCreate requests
 * a location fix that fills the city and coordinate strings. onStart starts one loop thread that
 * waits 5 seconds and then calls UploadData, which posts the order id and coordinates on a fresh
 * thread. The static UploadData posts given values and discards the reply.
 */
package com.ac.volunteer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ac.mine.JianzhiOrderActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.ToolLocation;
import com.baidu.location.BDLocation;

import org.json.JSONObject;

public class ServiceDemo extends Service {

	public static final String ACTION = "com.ac.volunteer.ServiceDemo";
	private static final String TAG = "ServiceDemo";

	private boolean mWorking = true;// 是否工作
	Thread mThread = null;
	/**
	 * Read once when the service is constructed, so JianzhiOrderActivity.instance must already be
	 * set; otherwise construction throws a NullPointerException.
	 */
	String u_y_id = JianzhiOrderActivity.instance.u_y_id_final;
	/**
	 * Empty until the first location callback, so uploads before a fix send empty coordinates.
	 */
	String city = "", weidu = "", jingdu = "";

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, " onBind ");
		return null;
	}

	@Override
	public void onCreate() {
		ToolLocation.requestLocation(this,
				new ToolLocation.InterfaceBDLocation() {
					public void onLocationSuccess(BDLocation location) {
						// Appending "" turns each value into a string, and a null address becomes
						// "null".
						city = location.getAddrStr() + "";
						weidu = location.getLatitude() + "";
						jingdu = location.getLongitude() + "";
					}// 定位
				}, false);
		Log.e(TAG, " onCreate ");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		start();
		Log.e(TAG, " 1onStart ");
		super.onStart(intent, startId);
	}

	private void start() {
		// Only one loop thread runs at a time; a repeated start while it is alive does nothing.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (mWorking) {
							// The sleep comes before each upload, so the first one happens about 5
							// s after start. An interrupt during the sleep throws, the catch
							// swallows it, and the loop ends.
							Thread.sleep(1000 * 5); // 线程暂停5秒，单位毫秒
							UploadData();
						}
					} catch (Exception e) {
					}
				}
			});
			mThread.start();
		}
	}

	@Override
	public void onDestroy() {
		// The interrupt wakes the sleeping loop, and clearing mWorking stops it at the next check
		// if it was awake.
		if (mWorking) {
			mThread.interrupt();
			mWorking = false;
		}
		super.onDestroy();
		Log.d(TAG, "onDestroy() executed");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, " onStartCommand ");
		return super.onStartCommand(intent, flags, startId);
	}

	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			JSONObject jo = null;
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getBaseContext(),
						"The current network is not available.", 300).show();
				break;
			case 15:
				try {
					jo = new JSONObject(msg.obj.toString());
					if (jo.getString("res").equals("3000")) {
					} else if (jo.getString("res").equals("3001")) {
					} else if (jo.getString("res").equals("3002")) {
					} else {
					}
				} catch (Exception e) {
					Toast.makeText(getBaseContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;
			}
		}
	};
	/**
	 * Each tick starts a new thread; the reply is posted to the handler with what 17.
	 */
	private void UploadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.example/zuliao/technicianApi/setTechnicianAddress",
						new String[] { "u_y_id",
						"u_j_jingdu", "u_j_weidu" }, new String[] { u_y_id,jingdu,weidu});
				Message message = Message.obtain();
				message.obj = res;
				message.what = 17;
				handler.sendMessage(message);
			}
		}).start();
	}
	public static void UploadData(final String u_y_id,final String jingdu, final String weidu){
		new Thread(new Runnable() {
			@Override
			public void run() {
				 ConnectWeb.sendPost("https://app.example/zuliao/technicianApi/setTechnicianAddress",
						new String[] { "u_y_id",
						"u_j_jingdu", "u_j_weidu" }, new String[] { u_y_id,jingdu,weidu});
			}
		}).start();
	}
}
