/*
 * Lists the user's saved addresses in a swipe list and opens the add screen. getAddressData clears
 * the shared static list, posts the user id on a worker thread and fills lis_action from the JSON
 * "res" value. It then signals the handler with message 11, or with message 1123 when the server
 * reports no addresses. On message 11, initData turns lis_action into WXMessage rows and a fresh
 * SwipeAdapter is bound. The static incetance lets AddAddressActivity trigger a reload after a
 * successful add.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.obnofen.swipelist.adapter.SwipeAdapter;
import com.obnofen.swipelist.entity.WXMessage;
import com.obnofen.swipelist.widget.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddressManagerActivity extends Activity implements View.OnClickListener{

	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private SwipeListView mListView;
	private TextView tv_manager_bottom;
	private List<WXMessage> data = new ArrayList<WXMessage>();
	SwipeAdapter mAdapter;
	/**
	 * Set in onCreate so other screens can call getAddressData on the live instance.
	 */
	public static AddressManagerActivity incetance = null;
	/**
	 * Static, so its contents outlive this activity; the worker thread writes it and initData
	 * later reads it on the main thread.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manager);
		incetance = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		SharedPreferences sp_new = getSharedPreferences("userinfo", MODE_PRIVATE);
		// u_id falls back to "0" when no user is stored.
		u_id = sp_new.getString("u_id", "0");
		findView();
		fillData();
		setlisenter();
	}
	private void findView() {
		iv_homepage_back=(ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle=(TextView) findViewById(R.id.tv_top_middle);
		mListView=(SwipeListView) findViewById(R.id.listview_manager);
		tv_manager_bottom=(TextView) findViewById(R.id.tv_manager_bottom);
		// The fetch starts as soon as the views are found, so every onCreate reloads the list.
		getAddressData();
	}
	Wating wating=new Wating();
	String u_id;
	public void getAddressData() {
		wating.startProgressDialog(this);
		// Cleared before the worker starts, so a reload never appends to old rows.
		lis_action.clear();
	new Thread(new Runnable() {

		@Override
		public void run() {
			String res=ConnectWeb.sendPost("https://app.shop.example/zuliao/ordersApi/getAllAddressById", new String[]{"u_id"},new String[]{u_id});
			if(res!=null&&!"".equals(res)){
				try {
					JSONObject allres = new JSONObject(res);
					String hotclick=allres.getString("res");
					// A null result, the literal text "null" or "3001" all mean an empty list and
					// show the "no address" toast through message 1123.
					if(hotclick==null||"null".equals(hotclick)||"3001".equals(hotclick)){
						Message message=Message.obtain();
						message.what=1123;
						handler.sendMessage(message);
					}else{
						List<Map<String,String>> hotclickmap=JsonTool.getListByJson(hotclick, 11);
						for (int i = 0; i < hotclickmap.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							// The server's t_a_add1 is discarded and stored as "", so the row text
							// built in initData is t_a_add2 alone.
							map.put("t_a_add1", "");
							map.put("t_a_name", hotclickmap.get(i).get("t_a_name"));
							map.put("t_a_tel", hotclickmap.get(i).get("t_a_tel"));
							map.put("t_a_add2", hotclickmap.get(i).get("t_a_add2"));
							map.put("t_a_state", hotclickmap.get(i).get("t_a_state"));
							map.put("t_a_id", hotclickmap.get(i).get("t_a_id"));
							map.put("t_a_code", hotclickmap.get(i).get("t_a_code"));
							lis_action.add(map);
						}
						Message message=Message.obtain();
						message.obj=res;
						message.what=11;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					// CODE_FAILURE only lets the handler stop the progress dialog; no message is
					// shown.
					handler.sendEmptyMessage(CODE_FAILURE);
					e.printStackTrace();
				}
			}else{
				// An empty or null response skips the handler entirely, so the dialog is stopped
				// here instead.
				wating.stopProgressDialog();
				ToastUtils.Short(AddressManagerActivity.this, "当前网络不可用");
			}
		}
	}).start();
}
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			wating.stopProgressDialog();
			switch (msg.what) {
			// 网络故障
			case CODE_NO_NET:
				Toast.makeText(
						getApplicationContext(),
						"The current network is not available.",
						300).show();
				break;

			case CODE_FAILURE:
				
				break;
			case 11:
				initData();
				// A new adapter is built on every load, using the list's right-view width for the
				// swipe area.
				mAdapter = new SwipeAdapter(AddressManagerActivity.this, data, mListView.getRightViewWidth());
		        mListView.setAdapter(mAdapter);
		        mAdapter.notifyDataSetChanged();
		        break;
			 case 1123:
				 Toast.makeText(AddressManagerActivity.this, "暂无地址,请添加~~", 300).show();
				break;
			}
		};
	};

	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	private void fillData() {
		tv_top_middle.setText("地址管理");
	}

	private void setlisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_manager_bottom.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//添加item的onclick事件
				Toast.makeText(AddressManagerActivity.this, "item onclick " + position, Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.tv_manager_bottom:
			Intent intent = new Intent(AddressManagerActivity.this,
					AddAddressActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private void initData() {
		data.clear();
		for (int i = 0; i < lis_action.size(); i++) {
			// Passes name, phone, add1 plus add2 joined, state and id to WXMessage, in that order.
			WXMessage msg = new WXMessage(lis_action.get(i).get("t_a_name").toString(),lis_action.get(i).get("t_a_tel").toString(),lis_action.get(i).get("t_a_add1").toString()+lis_action.get(i).get("t_a_add2").toString(),lis_action.get(i).get("t_a_state").toString(),lis_action.get(i).get("t_a_id").toString());
			data.add(msg);
			}
	}
}
