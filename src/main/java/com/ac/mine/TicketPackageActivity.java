/*
 * Fetches the signed-in user's unused coupons on a worker thread, copies them into the shared
 * static list, and has a main-thread Handler bind that list to the list view. The "where" extra
 * decides which screen receives a tapped coupon. "2" and "3" write into static fields of the two
 * appointment screens. "1" writes into the order-confirmation screen and also gets a reduced total
 * computed from the "money" extra. Each branch then closes this screen.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.TicketAdapter;
import com.ac.homepage.AppointmentActivity;
import com.ac.homepage.AppointmentOneActivity;
import com.ac.looppic.BaseActivity;
import com.ac.looppic.ListViewInScrollView;
import com.ac.shop.ConfirmOrderActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TicketPackageActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private ListViewInScrollView lv_ticket_listmain;
	/**
	 * Static so the worker thread, the adapter and the item-click listener all use one list; each
	 * entry holds the q_id, u_y_amount and u_y_time strings from the response.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>();
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	Wating wating = new Wating();
	String u_id;
	String where;
	String money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_package);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		SharedPreferences userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Falls back to "0" as the user id sent to the server when nothing is stored.
		u_id = userinfo.getString("u_id", "0");
		Intent i = getIntent();
		where = i.getStringExtra("where");
		// Only caller "1" supplies money, because only the order-confirmation branch of the click
		// handler subtracts a coupon from it.
		if(where.equals("1")){
			money=i.getStringExtra("money");
		}
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		lv_ticket_listmain = (ListViewInScrollView) findViewById(R.id.lv_ticket_listmain);
		// The request starts as soon as the views are bound; the list is filled later, when the
		// handler receives message 11.
		getMyTicket();
	}
	
	private void getMyTicket() {
		wating.startProgressDialog(this);
		// Cleared before the new request because the list is static and would otherwise still hold
		// entries from an earlier visit.
		lis_action.clear();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String resq = ConnectWeb.sendPost("https://api.example/zuliao/userApi/getUserUnusedQuan", new String[] { "u_id" },new String[] { u_id });
				// A null or empty reply is treated as no network.
				if(resq!=null&&!"".equals(resq)){
					try {
						JSONObject jo = new JSONObject(resq);
						String res = jo.getString("res");
						// A "res" value of the text "null" means the user has no coupons.
						if (res!=null&&!"null".equals(res)) {
							List<Map<String, String>> list = JsonTool.getListByJson(res, 11);
							for (int i = 0; i < list.size(); i++) {
								HashMap<String, Object> mapr = new HashMap<String, Object>();
								mapr.put("q_id", list.get(i).get("q_id"));
								mapr.put("u_y_amount", list.get(i).get("u_y_amount"));
								mapr.put("u_y_time", list.get(i).get("u_y_time"));
								lis_action.add(mapr);
							}
							// what = 11 tells the handler to build the adapter over the list just
							// filled; obj carries the raw reply but the handler does not read it.
							Message message = Message.obtain();
							message.obj = resq;
							message.what = 11;
						    handler.sendMessage(message);
						}else{
							wating.stopProgressDialog();
							ToastUtils.Short(TicketPackageActivity.this, "暂无券包");
						}
					} catch (Exception e) {
						wating.stopProgressDialog();
						ToastUtils.Short(TicketPackageActivity.this, "暂无券包");
						e.printStackTrace();
					}
				}else{
					wating.stopProgressDialog();
					ToastUtils.Short(TicketPackageActivity.this, "当前网络不可用");
					
				}
				
			}
		}).start();
	}

	private void fillData() {
		tv_top_middle.setText("我的券包");
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		lv_ticket_listmain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes lis_action directly, so the list must be in the same order the
				// adapter shows.
				if (where.equals("2")) {
					AppointmentActivity.ticket="2";
					AppointmentActivity.q_id=lis_action.get(position).get("q_id").toString();
					AppointmentActivity.instance.tv_appointment_ticket.setText("已选择"+lis_action.get(position).get("u_y_amount").toString()+"元优惠券");
					finish();
				} else if (where.equals("3")) {
					AppointmentOneActivity.ticket_bj="2";
					AppointmentOneActivity.q_id=lis_action.get(position).get("q_id").toString();
					AppointmentOneActivity.instance.tv_appointment_ticket.setText("已选择"+lis_action.get(position).get("u_y_amount").toString()+"元优惠券");
					finish();
				} else if (where.equals("1")) {
					ConfirmOrderActivity.ticket="2";
					ConfirmOrderActivity.q_id=lis_action.get(position).get("q_id").toString();
					ConfirmOrderActivity.instance.tv_confirm_youhui.setText("已选择"+lis_action.get(position).get("u_y_amount").toString()+"元优惠券");
					// Worked example: money "100" and a coupon of "20" give 100.0 - 20.0 = 80.0,
					// shown as "80.0".
					ConfirmOrderActivity.instance.tv_confirm_priceall2.setText((Double.parseDouble(money)-Double.parseDouble(lis_action.get(position).get("u_y_amount").toString()))+"");
					finish();	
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
		}
	}
	
	/**
	 * Created on the main thread, so it may touch views; it stops the progress dialog before
	 * handling any message code.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();
				break;
			case 11:
				// A fresh adapter is built over the same static list on each load.
				TicketAdapter adapt = new TicketAdapter(TicketPackageActivity.this, lis_action);
				lv_ticket_listmain.setAdapter(adapt);
				adapt.notifyDataSetChanged();
				break;
			}
		};
	};
}
