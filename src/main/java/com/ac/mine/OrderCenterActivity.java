/*
 * Lists the signed-in user's orders, one radio tab per order type. getSecondData shows a progress
 * dialog and posts u_id and the current type to the userFindTechnicianOrder endpoint on a new
 * thread. It parses res.Listdates into OrderCenterItem rows with Gson and hands them to a
 * main-thread Handler as message 11, carrying the requested type in arg1. The handler stops the
 * dialog and discards replies for a tab that is no longer selected. Otherwise it replaces the list
 * contents and installs a new OrderCenterAdapter. Each tab change sets type and fetches again.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.OrderCenterAdapter;
import com.ac.item.OrderCenterItem;
import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCenterActivity extends BaseActivity implements
		View.OnClickListener {

	private RadioGroup one;
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private ListView list;
	RadioButton rb_three;
	/**
	 * Backing list for the adapter; it is only cleared and refilled inside the handler, on the
	 * main thread.
	 */
	private ArrayList<OrderCenterItem> arrayList = new ArrayList<OrderCenterItem>();
	private OrderCenterAdapter adapter;
	String u_id;
	/**
	 * Selected tab as a numeric string "0" to "3". It is parsed with Integer.parseInt both for
	 * arg1 and for the stale-reply check, so it must stay numeric.
	 */
	String type="0";
	/**
	 * Progress dialog started by each getSecondData call and stopped by each message the handler
	 * receives.
	 */
	Wating wating=new Wating();

	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_center);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		
		// The static field points at the most recently created instance of this screen.
		instance = this;
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		u_id = sharedPreferences.getString("u_id", "0");

		initview();
		fillData();
		setlisten();

	}

	private void initview() {
		one = (RadioGroup) findViewById(R.id.rg_one);
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		list = (ListView) findViewById(R.id.list_order_center);
		rb_three=(RadioButton)findViewById(R.id.rb_three);
		rb_three.setText("待服务");
		// The first fetch, for type "0", starts here, before setlisten attaches the tab listener.
		getSecondData();
	}

	public void getSecondData() {
		wating.startProgressDialog(this);
		// The type is snapshotted so that the request and arg1 both describe the tab chosen at
		// call time. For example, if tab 1 is requested and the user then picks tab 3 (type "2"),
		// the reply arrives with arg1 1, which is not 2, so it is dropped.
		final String mode = type;
		new Thread(new Runnable() {
			public void run() {
				ArrayList<OrderCenterItem> rows = new ArrayList<OrderCenterItem>();
				String[] key = new String[] { "u_id","type" };
				String[] value = new String[] { u_id ,mode};
				String res = ConnectWeb
						.sendPost(
								"https://app.backend.example/zuliao/ordersApi/userFindTechnicianOrder",
								key, value);
				// On a JSONException the rows parsed so far (possibly none) are still sent, so the
				// handler stops the dialog and shows that partial or empty list.
				try {
					JSONObject jo1 = new JSONObject(res);
					jo1 = jo1.getJSONObject("res");
					Gson gson = new Gson();
					JSONArray ja = jo1.getJSONArray("Listdates");
					for(int i=0;i<ja.length();i++){
						JSONObject jo2 = ja.getJSONObject(i);
						OrderCenterItem orderCenterItem = gson.fromJson(jo2.toString(), OrderCenterItem.class);
						rows.add(orderCenterItem);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message message = Message.obtain();
				message.obj = rows;
				message.arg1 = Integer.parseInt(mode);
				message.what = 11;
				handler.sendMessage(message);
			}
		}).start();
	}

	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	public static OrderCenterActivity instance = null;

	/**
	 * The handler is built during construction on the main thread, so handleMessage can touch
	 * views.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// The dialog is stopped before the switch, so it closes even for dropped stale
			// replies.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;
			case 11:
				// a reply for a tab no longer shown is dropped
				if (msg.arg1 != Integer.parseInt(type)) {
					break;
				}
				arrayList.clear();
				arrayList.addAll((ArrayList<OrderCenterItem>) msg.obj);
				adapter = new OrderCenterAdapter(
						arrayList,
						OrderCenterActivity.this);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};
	
	private void fillData() {
		tv_top_middle.setText("订单中心");

	}

	private void setlisten() {
		iv_homepage_back.setOnClickListener(this);
		
		// Maps rb_one through rb_four to types "0" through "3", and each change triggers a fresh
		// fetch.
		one.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch ( checkedId) {
				case R.id.iv_homepage_back:
					finish();
					break;
				case R.id.rb_one:
					type="0";
					getSecondData();
					break;
				case R.id.rb_two:
					type="1";
					getSecondData();
					break;
				case R.id.rb_three:
					type="2";
					getSecondData();
					break;
				case R.id.rb_four:
					type="3";
					getSecondData();
					break;
				default:
					break;
				}
			}
		});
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
}
