package com.baidumap.baidupoigps;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac.looppic.BaseActivity;
import com.ac.util.ToolLocation;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图选点：在地图上标出当前位置并显示其地址，确定后把经纬度和地址写入 userbaidumap
 * （添加、修改地址页面在 onResume 中读取），以 RESULT_OK 关闭。
 */
public class MoreAddressBaiduMapActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_homepage_back;
	private TextView tv_top_middle, tv_map_address, tv_map_sure;
	private MapView mMapView;
	private String lng = "", lat = "", address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_more_address_baidu_map);
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		mMapView = (MapView) findViewById(R.id.bmapView);
		tv_map_address = (TextView) findViewById(R.id.tv_map_address);
		tv_map_sure = (TextView) findViewById(R.id.tv_map_sure);
	}

	private void fillData() {
		tv_top_middle.setText("选择地址");
		ToolLocation.requestLocation(this, new ToolLocation.InterfaceBDLocation() {
			@Override
			public void onLocationSuccess(BDLocation location) {
				lng = location.getLongitude() + "";
				lat = location.getLatitude() + "";
				address = location.getAddrStr() + "";
				tv_map_address.setText(address);
				LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
				mMapView.getMap().addOverlay(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.map)).position(latlng));
				mMapView.getMap().setMapStatus(MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().target(latlng).zoom(16).build()));
			}
		}, true);
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_map_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.tv_map_sure:
			// 定位没有邮编，usercode 留空
			SharedPreferences.Editor editor = getSharedPreferences("userbaidumap", MODE_PRIVATE).edit();
			editor.putString("userlng", lng);
			editor.putString("userlat", lat);
			editor.putString("userbaiduaddress", address);
			editor.putString("usercode", "");
			editor.commit();
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
