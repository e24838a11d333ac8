/*
 * Shows where a technician currently is on a Baidu map. onCreate sets up the map SDK and layout
 * and reads u_y_id from the intent. It then posts u_y_id to the server on a worker thread, and the
 * reply comes back to the main thread through the handler as message 15. The handler either shows
 * a toast for an error code or parses coordinate strings, drops a marker on the technician's point
 * and centres the map there. The activity's resume, pause and destroy calls are passed on to the
 * MapView.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.util.ConnectWeb;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONObject;

/**
 * 此activity为显示技师定位页面
 */
public class BaiDuPointMap extends Activity {
	private MapView mp;

	private LatLng latlng;
	private LatLng latlng1;

	private TextView tv_top_middle;
	private ImageView iv_homepage_back;
	// 网络不可用
	private static final int CODE_NO_NET = 0;
	// 请求失败
	private static final int CODE_FAILURE = 10;
	private String u_y_id;
	private String js_weidu;
	private String js_jingdu;
	private String user_weidu;
	private String user_jingdu;

	Wating wating = new Wating();

	/**
	 * Created without a Looper while the activity's fields are set up, so it is bound to the main
	 * thread and can safely touch views and show toasts.
	 */
	private Handler handler = new Handler() {
		

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {

			// Runs first for every message, including unknown codes, so the dialog opened in
			// getLocationData always closes.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:

				Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();
				break;

			case 15:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// "res" holds either an error code or an object of coordinates; an object's
					// text matches none of the codes, so it reaches the else branch.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "系统异常", 300).show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "技师不在出发状态", 300).show();
					} else if (jo.getString("res").equals("3004")) {
						Toast.makeText(getApplicationContext(), "技师不在出发状态", 300).show();
					} else {
						JSONObject jo1 = jo.getJSONObject("res");
						js_jingdu = jo1.getString("u_j_jingdu");
						js_weidu = jo1.getString("u_j_weidu");
						user_jingdu = jo1.getString("u_u_jingdu");
						user_weidu = jo1.getString("u_u_weidu");

						// LatLng takes latitude first, so the weidu strings go first: weidu "39.9"
						// with jingdu "116.4" gives a point at latitude 39.9, longitude 116.4.
						latlng = new LatLng(Float.parseFloat(js_weidu),
								Float.parseFloat(js_jingdu));

						latlng1 = new LatLng(Float.parseFloat(user_weidu),
								Float.parseFloat(user_jingdu));

						init();

					}
				} catch (Exception e) {
					// Catches every failure in this branch, including a null reply
					// (msg.obj.toString), missing keys and unparsable numbers, and shows the same
					// busy-network toast for all of them.
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300)
							.show();
				}

				break;
			
			default:
				break;
			}
		}

		private void init() {
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.map);

			// Places the map marker drawable at the technician's point, then moves the camera
			// there at zoom level 12.
			mp.getMap().addOverlay(
					new MarkerOptions().icon(bitmap).position(latlng));
			MapStatus mMapStatus = new MapStatus.Builder().target(latlng)
					.zoom(12).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mp.getMap().setMapStatus(mMapStatusUpdate);
		
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		// Must run before setContentView so the MapView in the layout is created only after the
		// SDK is ready.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_baidumap);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// May be null if the caller put no extra; it is sent to the server unchanged.
		u_y_id = getIntent().getStringExtra("u_y_id");

		initView();
		getLocationData();

	}

	@SuppressLint("ShowToast")
	private void getLocationData() {
		wating.startProgressDialog(BaiDuPointMap.this);
		// The request runs off the main thread because Android refuses network calls there; the
		// result is handed back through the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String res = ConnectWeb.sendPost(
						"https://app.example/zuliao/technicianApi/getTechnicianAddress",
						new String[] { "u_y_id" },
						new String[] { u_y_id });

				// The code 15 must match the case in handleMessage; the raw reply string, possibly
				// null, travels in obj.
				Message message = Message.obtain();
				message.obj = res;
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();
	
	}

	private void initView() {
		mp = (MapView) findViewById(R.id.bmapViewpoint);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		tv_top_middle.setText("技师追踪");
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		iv_homepage_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The MapView must be told about each lifecycle step so it can release or resume its
		// rendering.
		mp.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mp.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mp.onPause();
	}

}
