/*
 * Loads one saved delivery address by the t_a_id passed in the starting Intent, shows it in an
 * edit form, and posts the edited form back to the server. getData fetches on a worker thread and
 * hands the reply to the handler as what 155, which fills the fields and splits the stored
 * coordinates into lng and lat. FinishData sends the save as what 291, whose success branch has
 * AddressManagerActivity.incetance reload its list before closing. A map-picked place arrives
 * through the "userbaidumap" SharedPreferences read in onResume, and lng, lat and ischeck are
 * shared by the load, the map pick and the save.
 */
package com.ac.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.baidumap.baidupoigps.MoreAddressBaiduMapActivity;

import org.json.JSONObject;

public class ChangeAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private EditText consignee, tel, postcode, detailedly;
	private TextView address;
	private RelativeLayout one;
	private TextView finish;
	/**
	 * Mirrors the checkbox as 1 or 0 and is sent as t_a_state when saving.
	 */
	private int ischeck = 0;
	private CheckBox check;
	private LayoutInflater inflater;
	String t_a_add1, t_a_name, t_a_tel, t_a_add2, t_a_state, t_u_id, t_a_code,
			t_a_id;

	/**
	 * Runs on the main thread, so the worker threads only post raw reply strings here and all view
	 * updates happen in this method; every branch first closes the progress dialog that getData or
	 * FinishData opened.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			wating.stopProgressDialog();

			switch (msg.what) {
			case 155:

				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// A res of "3000", "3001" or "3004" is a string error code with its own toast;
					// any other value is read as an object holding the address.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "系统异常", 300)
								.show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "账户或密码不对", 300)
								.show();
					} else if (jo.getString("res").equals("3004")) {
						Toast.makeText(getApplicationContext(), "账号尚未审核通过",
								300).show();
					} else {
						JSONObject jo1 = jo.getJSONObject("res");
						t_a_add1 = jo1.getString("t_a_add1").toString();
						// t_a_add1 holds "lng;lat", e.g. "116.4;39.9" gives lng "116.4" and lat
						// "39.9"; a value without ";" makes index 1 throw, which lands in the
						// catch below.
						lng = t_a_add1.split(";", -1)[0];
						lat = t_a_add1.split(";", -1)[1];
						t_a_name = jo1.getString("t_a_name");
						t_a_tel = jo1.getString("t_a_tel");
						t_a_add2 = jo1.getString("t_a_add2");
						t_a_state = jo1.getString("t_a_state");
						t_u_id = jo1.getString("t_u_id");
						t_a_code = jo1.getString("t_a_code");
						consignee.setText(t_a_name);
						postcode.setText(t_a_code);
						tel.setText(t_a_tel);
						detailedly.setText(t_a_add2);
						// setChecked fires the listener set in findView, so a loaded state of "1"
						// also sets ischeck to 1 for the next save.
						if (t_a_state.equals("1")) {
							check.setChecked(true);
						} else {
							check.setChecked(false);
						}

					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试",
							300).show();
				}

				break;
			case 291:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// Codes "3000", "3001" and "3002" all show the same failure toast and keep the
					// form open for another try.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "修改失败，可能网络原因，再试一次",
								300).show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "修改失败，可能网络原因，再试一次",
								300).show();
					} else if (jo.getString("res").equals("3002")) {
						Toast.makeText(getApplicationContext(), "修改失败，可能网络原因，再试一次",
								300).show();
					} else {
						Toast.makeText(getApplicationContext(), "修改成功", 300)
								.show();
						AddressManagerActivity.incetance.getAddressData(); // 修改地址之后刷新地址管理页面获取地址列表数据
						finish();
					}

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试",
							300).show();
				}

			default:
				break;
			}
		}

	};
	Wating wating = new Wating();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this); // 加入Activity的管理
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		// 4.4及以上版本开启
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		inflater = getLayoutInflater();
		Intent in = getIntent();
		// Id of the address being edited; both the load and the save requests send it.
		t_a_id = in.getStringExtra("t_a_id");
		findView();
		fillData();
		setLisenter();

	}

	/**
	 * baiduaddress starts null, so the first onResume always copies the stored map values into the
	 * form, even when they are empty strings.
	 */
	private String lng, lat, baiduaddress, code;

	@Override
	protected void onResume() {
		SharedPreferences myshared = getSharedPreferences("userbaidumap",
				Activity.MODE_PRIVATE);
		// 只在首次显示和地图上选了地点时填入，不覆盖已输入的邮编和地址
		if (!myshared.getString("userbaiduaddress", "").equals(baiduaddress)) {
			lng = myshared.getString("userlng", "");
			lat = myshared.getString("userlat", "");
			baiduaddress = myshared.getString("userbaiduaddress", "");
			code = myshared.getString("usercode", "");
			postcode.setText(code);
			detailedly.setText(baiduaddress);
		}
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Clearing the remembered address makes the following onResume treat the stored pick
			// as new, since onActivityResult runs before onResume when coming back from the map.
			baiduaddress = null; // 地图上点了确定：即使与上次选的地点相同也填入
		}
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		consignee = (EditText) findViewById(R.id.eait_consignee_addaddress);
		tel = (EditText) findViewById(R.id.eait_tel_addaddress);
		postcode = (EditText) findViewById(R.id.eait_postcode_addaddress);
		detailedly = (EditText) findViewById(R.id.eait_detailedly_addaddress);
		address = (TextView) findViewById(R.id.tv_address_addaddress);
		one = (RelativeLayout) findViewById(R.id.rela_address_addaddress);
		finish = (TextView) findViewById(R.id.tv_finish_addaddress);
		check = (CheckBox) findViewById(R.id.check_addaddress);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ischeck = 1;
				} else {
					ischeck = 0;
				}

			}
		});
		// The fetch starts as part of view lookup, so the fields it fills must be found before
		// this call.
		getData();

	}

	private void getData() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Blocking network call, kept off the main thread; its reply string goes to the
				// handler under what 155.
				String res = ConnectWeb.sendPost("https://app.example/zuliao/ordersApi/getAddressPageById",
						new String[] { "t_a_id" }, new String[] { t_a_id });
				Message message = Message.obtain();
				message.obj = res;
				message.what = 155;
				handler.sendMessage(message);

			}
		}).start();
	}

	private void fillData() {
		tv_top_middle.setText("编辑收货地址");

	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		one.setOnClickListener(this);
		finish.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			// 后退
			finish();
			break;
		case R.id.rela_address_addaddress:
			// Opens the map picker; the chosen place comes back via SharedPreferences rather than
			// the result Intent.
			startActivityForResult(new Intent(this, MoreAddressBaiduMapActivity.class), 0);
			break;
		case R.id.tv_finish_addaddress:
			// Checks run in order and stop at the first empty field; the postcode is not required.
			if (consignee.getText().toString().isEmpty()) {
				ToastUtils.Short(this, "请输入收货人");
			} else if (tel.getText().toString().isEmpty()) {
				ToastUtils.Short(this, "请输入电话号码");
			} else if (detailedly.getText().toString().isEmpty()) {
				ToastUtils.Short(this, "请输入详细地址");
			} else {
				FinishData();
			}
			break;

		default:
			break;
		}

	}

	private void FinishData() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences myshared = getSharedPreferences("userinfo",
						Activity.MODE_PRIVATE);

				// The user id comes from the "userinfo" preferences, not from the t_u_id loaded
				// with the address, and t_a_add1 is rebuilt as lng + ";" + lat from whichever
				// source set them last.
				String res = ConnectWeb.sendPost("https://app.example/zuliao/ordersApi/savaAlertAddress",
						new String[] { "t_a_id", "t_u_id", "t_a_tel",
								"t_a_name", "t_a_code", "t_a_add1", "t_a_add2",
								"t_a_state" },
						new String[] { t_a_id, myshared.getString("u_id", ""),
								tel.getText().toString(),
								consignee.getText().toString(),
								postcode.getText().toString(), lng + ";" + lat,
								detailedly.getText().toString(), ischeck + "" });

				Message message = Message.obtain();
				message.obj = res;
				message.what = 291;
				handler.sendMessage(message);

			}
		}).start();
	}

	/**
	 * Adapter that reports an empty list: zero items, no item objects and no views.
	 */
	class OneAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

	}
}
