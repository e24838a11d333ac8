/*
 * Shows a technician's and a user's positions as two markers on an AMap 2D map. onCreate reads
 * u_y_id from the launching intent and starts the MapView, and findView then starts
 * getLocationData, which posts u_y_id from a background thread and hands the raw reply to handler
 * as message 15. The handler runs on the main thread, parses the reply, stores both coordinate
 * pairs in fields and calls init, which fetches the map once and adds both markers. The lifecycle
 * overrides pass each callback on to mapView, which needs them to draw and to release its
 * resources.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import org.json.JSONObject;

public class OrderJianzhiMapActivity extends BaseActivity implements View.OnClickListener,AMap.OnMarkerClickListener{
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	private AMap aMap;
	private MapView mapView;
	private MarkerOptions markerOption;
	private Marker marker;
	private LatLng latlng;
	private LatLng latlng1;
	/**
	 * Coordinate strings copied from the reply; each weidu value is later passed as the latitude
	 * argument of LatLng and each jingdu value as the longitude.
	 */
	String js_jingdu,js_weidu,user_jingdu,user_weidu;
	String u_y_id;
	String i_z_comname,i_z_address,i_z_tel;
	/**
	 * Progress dialog shown when the request starts and hidden on the first line of handleMessage.
	 */
	Wating wating=new Wating();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_map);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// u_y_id is the only value sent in the location request, so it has to come with the
		// launching intent.
		u_y_id=getIntent().getStringExtra("u_y_id");
		mapView = (MapView) findViewById(R.id.map);
		// mapView.onCreate must run before init calls mapView.getMap, and it receives the saved
		// state so the map view can restore itself.
		mapView.onCreate(savedInstanceState);
		findView();
		filLData();
		setLisenter();
	}
	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		// Starts the network request while the screen is still being set up, before the title and
		// listener are assigned.
		getLocationData();
	}

	private void getLocationData() {
		wating.startProgressDialog(this);
		// The post runs off the main thread, and its result comes back only through handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = "https://app.volunteer-host.example/zuliao/technicianApi/getTechnicianAddress";
				String[] keys = { "u_y_id" };
				String[] values = { u_y_id };

				String res = ConnectWeb.sendPost(url, keys, values);

				Message message = Message.obtain();
				message.obj = res;
				message.what = 15;
				handler.sendMessage(message);
				
			}
		}).start();
	}
	private void filLData() {
		tv_top_middle.setText("地图");
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		default:
			break;
		}

	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views and the map.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for every message, before any outcome is handled.
			wating.stopProgressDialog();
			switch (msg.what) {

			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();
				break;
			case 15:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// A plain code in res ends handling with a toast and returns before any map
					// work; for example "3001" and "3004" show the same text. When res is an
					// object, getString yields its JSON text, which matches none of the codes, so
					// control falls through.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "系统异常", 300).show();
						return;
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "技师不在出发状态", 300).show();
						return;
					} else if (jo.getString("res").equals("3004")) {
						Toast.makeText(getApplicationContext(), "技师不在出发状态", 300).show();
						return;
					}
					// Otherwise "res" holds the technician and user coordinates
					JSONObject jo1=jo.getJSONObject("res");
					js_jingdu=jo1.getString("u_j_jingdu");
					js_weidu=jo1.getString("u_j_weidu");
					user_jingdu=jo1.getString("u_u_jingdu");
					user_weidu=jo1.getString("u_u_weidu");
					// The strings are parsed as float and widened to the double that LatLng takes;
					// a non-numeric value throws and lands in the catch below.
					latlng = new LatLng(Float.parseFloat(js_weidu),Float.parseFloat(js_jingdu) );
					latlng1 = new LatLng(Float.parseFloat(user_weidu),Float.parseFloat(user_jingdu));
					init();
				} catch (Exception e) {
					// Covers invalid JSON, a missing res or coordinate key, and coordinates that
					// cannot be parsed.
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;
			}
		}
	};
	private void init() {
		// Because of the null check, markers are added only for the first successful reply; later
		// replies would update the fields but leave the map unchanged.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMarkerClickListener(this);
			addMarkersToMap();
			addMarkersToMap1();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	/**
	 * Centres on the technician at zoom 12 and places the phone_location marker there; the point
	 * comes from re-parsing the stored strings, so it equals latlng.
	 */
	private void addMarkersToMap() {
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Float.parseFloat(js_weidu),Float.parseFloat(js_jingdu) ), 12));

		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.phone_location);
		markerOption = new MarkerOptions().icon(bitmap).position(latlng).draggable(true);
		marker = aMap.addMarker(markerOption);
	}
	private void addMarkersToMap1() {
		// Moves the camera again, so after init the view ends centred on the user at zoom 12, and
		// marker and markerOption now refer to this second marker.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Float.parseFloat(user_weidu),Float.parseFloat(user_jingdu) ), 12));
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map);
		markerOption = new MarkerOptions().icon(bitmap).position(latlng1).draggable(true);
		marker = aMap.addMarker(markerOption);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Toast.makeText(this, "您点击了Marker", Toast.LENGTH_LONG).show();
		// Returning true marks the click as handled, so the map skips its default marker
		// behaviour.
		return true;
	}
}
