/*
 * Lets the user enter a delivery address and posts it to the server. The map location arrives
 * through the "userbaidumap" preferences. onResume copies its coordinates, address and postcode
 * whenever the stored address differs from the last one applied. onActivityResult clears that last
 * address, so a confirmed map pick is applied even when it is unchanged. The finish label checks
 * the required inputs, FinishData posts the form on a worker thread, and handler, on the main
 * thread, closes the progress dialog that was opened before the post.
 */
package com.ac.volunteer;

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

import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.baidumap.baidupoigps.MoreAddressBaiduMapActivity;

public class AddAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_top_middle;
	private ImageView iv_homepage_back;
	private EditText consignee, tel, postcode, detailedly;
	private TextView address, finish;
	private RelativeLayout one;
	private CheckBox check;
	private LayoutInflater inflater;
	/**
	 * Sent as t_a_state: 1 while the check box is ticked and 0 otherwise, kept in step by the
	 * listener set up in findView.
	 */
	private int ischeck = 0;
	/**
	 * Copied from the map preferences in onResume; baiduaddress also records the last pick
	 * applied, and null forces the next onResume to apply the stored pick.
	 */
	private String lng, lat, baiduaddress, code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this); // 添加Activity到MyApplication实例中
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		inflater = this.getLayoutInflater();
		findView();
		fillData();
		setLisenter();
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
		check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ischeck = 1;
				} else {
					ischeck = 0;
				}
			}
		});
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
	protected void onResume() {
		// On the first resume baiduaddress is null, so equals is false and the fields are filled
		// even from empty defaults; later resumes with an unchanged stored address leave the
		// user's input alone.
		SharedPreferences myshared = getSharedPreferences("userbaidumap",
				MODE_PRIVATE);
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
		// This runs before onResume when returning from the map screen, so the reset takes effect
		// on the very next resume.
		if (resultCode == RESULT_OK) {
			baiduaddress = null; // 地图上点了确定：即使与上次选的地点相同也填入
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.rela_address_addaddress:
			Intent intent = new Intent(this, MoreAddressBaiduMapActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_finish_addaddress:
			// Checks stop at the first empty field, in the order consignee, phone, detailed
			// address; the postcode may be left empty.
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
			@SuppressWarnings("null")
			@Override
			public void run() {
				SharedPreferences myshared = getSharedPreferences("userinfo",
						MODE_PRIVATE);
				// t_a_add1 joins the coordinates with a semicolon, so lng "1.5" and lat "2.5" give
				// "1.5;2.5"; with no stored pick both default to "", giving ";". The field text is
				// read here, on the worker thread, at the moment it runs.
				String res = ConnectWeb
						.sendPost(
								"https://api.example/zuliao/ordersApi/userAddAddress",
								new String[] { "t_u_id", "t_a_tel",
										"t_a_name", "t_a_code", "t_a_add1",
										"t_a_add2", "t_a_state" }, new String[] {
										myshared.getString("u_id", ""),
										tel.getText().toString(),
										consignee.getText().toString(),
										postcode.getText().toString(),
										lng + ";" + lat,
										detailedly.getText().toString(),
										ischeck + "" });
				Message message = Message.obtain();
				message.obj = res;
				message.what = 291;
				handler.sendMessage(message);
			}
		}).start();
	}

	Wating wating = new Wating();
	// 这个是接收你后台传来的数据
	private Handler handler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// handler is created while the activity is built on the main thread, so this runs
			// there; it only stops the dialog, and the reply carried in msg.obj with what 291 is
			// not read.
			wating.stopProgressDialog();
			switch (msg.what) {

			default:
				break;

			}
		}
	};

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
