/*
 * Shows a form for adding an order address and submits it to the server. When the screen resumes
 * it copies the last picked location (lng, lat and an address text) from the "userbaidumap"
 * preferences into its fields and the detailed-address box, but only when that address text
 * changed or a map pick was confirmed. Tapping finish checks the required fields and then
 * FinishData posts them on a worker thread. The worker hands the response to the main-thread
 * handler as message 291. On success the handler tells the open AddressManagerActivity to reload
 * its list and closes this screen.
 */
package com.ac.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class AddAddressActivity extends BaseActivity implements View.OnClickListener{
	private LayoutInflater inflater;
	private TextView address;
	/**
	 * Mirrors the checkbox as 0 or 1 and is sent as t_a_state.
	 */
	private int ischeck = 0;
	private String code;
	private String lng;
	private String lat;
	/**
	 * Last address text copied from preferences; onResume compares against it so that text the
	 * user typed is not overwritten on every resume.
	 */
	private String baiduaddress;
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private EditText consignee;
	private EditText tel;
	private EditText postcode;
	private EditText detailedly;
	private RelativeLayout one;
	private TextView finish;
	private CheckBox check;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		inflater = getLayoutInflater();
		findView();
		fillData();
		setLisenter();
	}
	private void findView() {
		iv_homepage_back=(ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle=(TextView) findViewById(R.id.tv_top_middle);
		consignee=(EditText) findViewById(R.id.eait_consignee_addaddress);
		tel=(EditText) findViewById(R.id.eait_tel_addaddress);
		postcode=(EditText) findViewById(R.id.eait_postcode_addaddress);
		detailedly=(EditText) findViewById(R.id.eait_detailedly_addaddress);
		address=(TextView) findViewById(R.id.tv_address_addaddress);
		check=(CheckBox) findViewById(R.id.check_addaddress);
		one=(RelativeLayout) findViewById(R.id.rela_address_addaddress);
		finish=(TextView) findViewById(R.id.tv_finish_addaddress);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					ischeck = 1;
				}else{
					ischeck = 0;
				}
			}
		});
	}
	@Override
	protected void onResume() {
		// Because baiduaddress starts as null, the first resume always copies the stored values,
		// even empty strings, into lng, lat and the detailed-address box.
		SharedPreferences myshared = getSharedPreferences("userbaidumap",
				MODE_PRIVATE);
		// 只在首次显示和地图上选了地点时填入，不覆盖已输入的地址
		if (!myshared.getString("userbaiduaddress", "").equals(baiduaddress)) {
			lng = myshared.getString("userlng", "");
			lat = myshared.getString("userlat", "");
			baiduaddress = myshared.getString("userbaiduaddress", "");
			detailedly.setText(baiduaddress);
		}
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android delivers the result before onResume, so clearing baiduaddress here makes the
		// following onResume comparison differ and refill the fields.
		if (resultCode == RESULT_OK) {
			baiduaddress = null; // 地图上点了确定：即使与上次选的地点相同也填入
		}
	}
	private void fillData() {
		tv_top_middle.setText("编辑下单地址");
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
			finish();
			break;
		case R.id.rela_address_addaddress:
			Intent intent = new Intent(AddAddressActivity.this,
					MoreAddressBaiduMapActivity.class);
			// Request code 0 is never checked in onActivityResult, so any RESULT_OK return
			// triggers the refill.
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_finish_addaddress:
			// Consignee, phone and detailed address are checked in that order and only the first
			// empty one is reported; postcode may be empty.
			if(consignee.getText().toString().isEmpty()){
				ToastUtils.Short(this, "请输入下单人");
			}else{
				if(tel.getText().toString().isEmpty()){
					ToastUtils.Short(this, "请输入电话号码");
				}else{
						if(detailedly.getText().toString().isEmpty()){
							ToastUtils.Short(this, "请输入详细地址");
						}else{
							FinishData();
						}
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Runs on the main thread and always stops the progress dialog first, whatever the message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			wating.stopProgressDialog();
			switch (msg.what) {
			case 291:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// Only res values 3000, 3001 and 3002 count as failure; any other value counts
					// as success. A null or non-JSON response lands in the catch.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "添加失败，可能网络原因，再试一次", 300).show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "添加失败，可能网络原因，再试一次", 300).show();
					}else if (jo.getString("res").equals("3002")) {
						Toast.makeText(getApplicationContext(), "添加失败，可能网络原因，再试一次", 300).show();
					} else {
						Toast.makeText(getApplicationContext(), "添加成功", 300).show();
						// Relies on the static incetance, which AddressManagerActivity sets in its
						// onCreate.
						AddressManagerActivity.incetance.getAddressData();
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;

			}

		};
	};
	Wating wating = new Wating();
	/**
	 * Shows the progress dialog and then posts on a new thread; the handler is what closes the
	 * dialog.
	 */
	private void FinishData(){
		wating.startProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences myshared = getSharedPreferences("userinfo", MODE_PRIVATE);
				String res = ConnectWeb.sendPost("https://app.shop.example/zuliao/ordersApi/userAddAddress", new String[] {
						"t_u_id", "t_a_tel", "t_a_name", "t_a_code", "t_a_add1", "t_a_add2","t_a_state" }, 
						new String[] { myshared.getString("u_id", ""),tel.getText().toString(), consignee.getText().toString(),postcode.getText().toString() ,lng+";"+lat,detailedly.getText().toString(),""+ischeck });
				Message message = Message.obtain();
				message.obj = res;
				message.what = 291;
				handler.sendMessage(message);
			}
		}).start();
	}
	

	/**
	 * getCount returns 0, so a list bound to this adapter never asks getView for a row.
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
