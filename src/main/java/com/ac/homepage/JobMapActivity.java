/*
 * Centres an AMap view on the latitude and longitude passed as string extras, drops a fixed marker
 * there, and lists the place's name, address and phone below the map. The MapView is created in
 * onCreate before fillData asks it for its map, and every later lifecycle callback is forwarded to
 * it, which the map needs to resume, pause, save state and release itself.
 */
package com.ac.homepage;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac.looppic.BaseActivity;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * 地图：在地图上标出 extras 给出的地点（weidu 纬度、jingdu 经度），下方显示名称、地址和电话
 * （i_z_comname、i_z_address、i_z_tel，地址和电话由调用方加好前缀）
 */
public class JobMapActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private TextView tv_jobmap_comname, tv_jobmap_address, tv_jobmap_tel;
	private MapView mapView;
	private AMap aMap;
	/**
	 * Copied from the intent in onCreate; weidu and jingdu must hold decimal numbers or fillData
	 * throws.
	 */
	String weidu, jingdu, i_z_comname, i_z_address, i_z_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers the page in the application's activity list before anything else, so it is
		// tracked even if the rest of onCreate fails.
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_map_place);
		// Translucent status and navigation bars only exist from KitKat on, so older systems keep
		// the plain window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		weidu = getIntent().getStringExtra("weidu");
		jingdu = getIntent().getStringExtra("jingdu");
		i_z_comname = getIntent().getStringExtra("i_z_comname");
		i_z_address = getIntent().getStringExtra("i_z_address");
		i_z_tel = getIntent().getStringExtra("i_z_tel");
		mapView = (MapView) findViewById(R.id.map);
		// The saved state must reach the MapView before getMap is called in fillData.
		mapView.onCreate(savedInstanceState);
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		tv_jobmap_comname = (TextView) findViewById(R.id.tv_jobmap_comname);
		tv_jobmap_address = (TextView) findViewById(R.id.tv_jobmap_address);
		tv_jobmap_tel = (TextView) findViewById(R.id.tv_jobmap_tel);
	}

	private void fillData() {
		tv_top_middle.setText("地图");
		tv_jobmap_comname.setText(i_z_comname);
		tv_jobmap_address.setText(i_z_address);
		tv_jobmap_tel.setText(i_z_tel);
		// Latitude comes first: weidu 39.9 with jingdu 116.4 gives LatLng(39.9, 116.4); a missing
		// extra makes parseDouble throw NullPointerException, a non-number NumberFormatException.
		LatLng latlng = new LatLng(Double.parseDouble(weidu), Double.parseDouble(jingdu));
		aMap = mapView.getMap();
		// Zoom level 15 frames the surrounding streets.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map);
		// Not draggable, so the marker always stays on the given point.
		aMap.addMarker(new MarkerOptions().icon(bitmap).position(latlng).draggable(false));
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
}
