/*
 * Lists franchise merchants near the device and opens a detail screen for a tapped row. onCreate
 * asks for a location. The success callback saves the coordinates to the "userinfo" preferences
 * and starts getMerchantDealsData. Both network loaders run on worker threads and post to the
 * main-thread handler: message 11 replaces the static lis_action and rebuilds the list adapter,
 * and message 12 shows the category popup built from the static lis_action1. The item click reads
 * lis_action by list position, so that list must stay in step with the adapter.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.MerchantDealsAdapter;
import com.ac.adapter.MerchantsMorePopWindow;
import com.ac.adapter.MoreMerchantPopWindow;
import com.ac.looppic.BaseActivity;
import com.ac.looppic.ListViewInScrollView;
import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.ToastUtils;
import com.ac.util.ToolLocation;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.baidu.location.BDLocation;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商家加盟
 * 
 */
public class MerchantDealsActivity extends BaseActivity implements
		View.OnClickListener {
	/** 标题 */
	private TextView tv_top_middle;
	/** 返回键 */
	private ImageView iv_homepage_back;
	/** 商家列表 */
	private ListViewInScrollView lv_merchant_listmain;
	/** 排序 */
	private LinearLayout li_merchant_paixu, li_merchants_type;
	/** 距离 第一 */
	private TextView tv_merchants_first;
	/** 全部分类 */
	private TextView tv_homepageshopping_second;

	/** 相关网络请求 和错误处理 */
	private static final int CODE_NO_NET = 0; // 没网
	private static final int CODE_FAILURE = 10;// 加载失败

	/** 排序 */
	public int paixu = 500, paixu1 = 5;
	/** 经纬度 */
	String jingdu = "117.209477", weidu = "34.231721", city;
	/**
	 * Static pointer to the most recently created instance, assigned in onCreate.
	 */
	public static MerchantDealsActivity incetance = null;

	/**
	 * Shared by all instances; it is only cleared and refilled inside the handler on the main
	 * thread, and row clicks index into it by position.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>(); // 商家信息
	/**
	 * Category rows keyed h_c_name and h_c_id, filled by getMerchantType and handed to
	 * MerchantsMorePopWindow.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action1 = new LinkedList<HashMap<String, Object>>(); // 商家分类

	/** 等待动画 */
	public Wating wating = new Wating();
	String s_c_id, paixu_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_merchant_deals);
		incetance = this;
		// Each successful fix overwrites the default coordinates and triggers a fresh merchant
		// load, so the first request always carries the device position.
		ToolLocation.requestLocation(MerchantDealsActivity.this,
				new ToolLocation.InterfaceBDLocation() {
					@Override
					public void onLocationSuccess(BDLocation bdLocation) {
						// Concatenating with "" turns a null address into the text "null" instead
						// of a null reference.
						city = bdLocation.getAddrStr() + "";
						weidu = bdLocation.getLatitude() + "";
						jingdu = bdLocation.getLongitude() + "";
						SharedPreferences myshared = MerchantDealsActivity.this
								.getSharedPreferences("userinfo",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = myshared.edit();
						editor.putString("Latitude", weidu);
						editor.putString("Longitude", jingdu);
						editor.putString("u_city", city);
						// commit writes synchronously, so the stored latitude, longitude and city
						// are on disk before the merchant request starts.
						editor.commit();
						// 定位到之后再获取商家数据（已离开本页则不获取）
						if (!isFinishing()) {
							getMerchantDealsData();
						}
					}
				}, true);
		// Translucent status and navigation bars are only requested from API 19 on, where those
		// flags exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		findView();
		fillData();
		setLisenter();
	}

	/**
	 * 获取控件
	 */
	@SuppressLint("NewApi")
	private void findView() {
		lv_merchant_listmain = (ListViewInScrollView) findViewById(R.id.lv_merchant_listmain);
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		li_merchant_paixu = (LinearLayout) findViewById(R.id.li_merchant_paixu);
		li_merchants_type = (LinearLayout) findViewById(R.id.li_merchants_type);
		tv_merchants_first = (TextView) findViewById(R.id.tv_merchants_first);
		tv_homepageshopping_second = (TextView) findViewById(R.id.tv_homepageshopping_second);
	}

	// 网络连接
	public void getMerchantDealsData() {
		// The dialog is opened on the calling thread and closed either by the handler or by a
		// failure branch in the worker.
		wating.startProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Parameter names and values are paired by index: u_jingdu takes the longitude and
				// u_weidu the latitude.
				String res = ConnectWeb
						.sendPost(
								"https://app.example/zuliao/shopsApi/getAllShopsJiameng",
								new String[] { "u_jingdu", "u_weidu" },
								new String[] { jingdu, weidu });
				Message msg = null;
				// 解析返回的json字符串
				if (res != null && !"".equals(res)) {
					try {
						JSONObject obj = new JSONObject(res);
						// The body nests the list as {"res": {"Listdates": [...]}}. getString
						// yields the inner object as text, which is parsed again.
						String resContent = obj.getString("res");

						String hotclick = new JSONObject(resContent).getString(
								"Listdates").toString();
						// 判断是否有查询到数据
						if (hotclick != null && !"null".equals(hotclick)) {
							List<Map<String, String>> hotclickmap = JsonTool
									.getListByJson(hotclick, 11);
							// Rows are collected in a local list and passed through the message,
							// so the shared static list is never touched off the main thread.
							LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
							for (int i = 0; i < hotclickmap.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("s_j_content", hotclickmap.get(i).get(
										"s_j_content"));
								map.put("s_j_info", hotclickmap.get(i).get(
										"s_j_info"));
								map.put("s_j_name", hotclickmap.get(i).get(
										"s_j_name"));
								map.put("s_j_time", hotclickmap.get(i).get(
										"s_j_time"));
								map.put("s_j_id", hotclickmap.get(i).get(
										"s_j_id"));

								// s_j_pics keeps only the first ';'-separated segment as the
								// thumbnail. For example, "a.jpg;b.jpg" gives "a.jpg", and a
								// missing value gives "".
								String s_j_pic = hotclickmap.get(i).get(
										"s_j_pic");
								String[] s_j_pictures = null;
								if (s_j_pic != null) {
									s_j_pictures = s_j_pic.split(";");
								}
								map.put("s_j_pics",
										(s_j_pictures != null ? s_j_pictures[0]
												: ""));
								map.put("s_j_pic", hotclickmap.get(i).get(
										"s_j_pic"));
								map.put("s_j_tel", hotclickmap.get(i).get(
										"s_j_tel"));
								map.put("s_j_address", hotclickmap.get(i).get(
										"s_j_address"));
								map.put("s_j_jingdu", hotclickmap.get(i).get(
										"s_j_jingdu"));
								map.put("s_j_weidu", hotclickmap.get(i).get(
										"s_j_weidu"));
								/**
								 * 讲数据添加到集合中
								 */
								rows.add(map);
							}
							// 通知主线程显示列表
							msg = Message.obtain();
							msg.obj = rows;
							msg.what = 11;
							// The handler, not this thread, stops the dialog for the success path.
							handler.sendMessage(msg);
						} else {
							wating.stopProgressDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						wating.stopProgressDialog();
					}
				} else {
					ToastUtils.Short(MerchantDealsActivity.this, "当前网络不可用");
					wating.stopProgressDialog();
				}
			}
		}).start();
	}

	/**
	 * 初始化数据
	 */
	private void fillData() {
		tv_top_middle.setText("商家加盟");
	}

	/**
	 * 注册监听
	 */
	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		li_merchant_paixu.setOnClickListener(this);
		li_merchants_type.setOnClickListener(this);
		// 点击进入商家详情
		lv_merchant_listmain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MerchantDealsActivity.this,
						MerchantdealsDetailActivity.class);
				// The detail screen receives the merchant's s_j_id under the key "s_id".
				intent.putExtra("s_id", lis_action.get(position).get("s_j_id")
						.toString());
				intent.putExtra("s_j_content",
						lis_action.get(position).get("s_j_content").toString());
				intent.putExtra("s_j_name", lis_action.get(position)
						.get("s_j_name").toString());
				intent.putExtra("s_j_time", lis_action.get(position)
						.get("s_j_time").toString());
				intent.putExtra("s_j_pic", lis_action.get(position)
						.get("s_j_pic").toString());
				intent.putExtra("s_j_tel", lis_action.get(position)
						.get("s_j_tel").toString());
				intent.putExtra("s_j_address", lis_action.get(position)
						.get("s_j_address").toString());
				intent.putExtra("s_j_jingdu", lis_action.get(position)
						.get("s_j_jingdu").toString());
				intent.putExtra("s_j_weidu", lis_action.get(position)
						.get("s_j_weidu").toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:// 返回键
			this.finish();
			break;
		case R.id.li_merchants_type:
			// Categories are fetched anew on every tap, and the popup opens only after the
			// response arrives.
			getMerchantType();
			break;
		case R.id.li_merchant_paixu:
			MoreMerchantPopWindow morePopWindow1 = new MoreMerchantPopWindow(
					this, paixu1);
			morePopWindow1.showPopupWindow(li_merchant_paixu);
			break;

		default:
			break;
		}
	}

	// 获取分类
	private void getMerchantType() {
		wating.startProgressDialog(this);
		// Cleared on the main thread before the worker refills it, so repeated taps do not
		// duplicate categories.
		lis_action1.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = ConnectWeb.sendPost(
						"https://app.example/zuliao/shopsApi/getAllShopsClass",
						new String[] {}, new String[] {});
				Message msg = null;
				// 解析返回的json字符串
				if (res != null && !"".equals(res)) {
					try {
						// Here "res" holds the category array directly, unlike the merchant
						// response where it wraps Listdates.
						String hotclick = new JSONObject(res).getString("res")
								.toString();
						// 判断是否有查询到数据
						if (hotclick != null && !"null".equals(hotclick)) {
							List<Map<String, String>> hotclickmap = JsonTool
									.getListByJson(hotclick, 11);
							for (int i = 0; i < hotclickmap.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								// Server keys s_c_name and s_c_id are stored under h_c_name and
								// h_c_id, which the popup reads.
								map.put("h_c_name", hotclickmap.get(i).get(
										"s_c_name"));
								map.put("h_c_id", hotclickmap.get(i)
										.get("s_c_id"));
								/**
								 * 讲数据添加到集合中
								 */
								lis_action1.add(map);
							}
							// 通知主线程显示分类弹窗
							msg = Message.obtain();
							// The raw response rides along, but case 12 ignores it and reads
							// lis_action1 instead.
							msg.obj = res;
							msg.what = 12;
							handler.sendMessage(msg);
						} else {
							wating.stopProgressDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						wating.stopProgressDialog();
					}
				} else {
					ToastUtils.Short(MerchantDealsActivity.this, "当前网络不可用");
					wating.stopProgressDialog();
				}
			}
		}).start();
	}

	/** 处理handler */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			// Every message closes the waiting dialog first, whatever its type.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(), "The current network is not available.",
						300).show();
				break;
			case 11:
				// Contents are replaced rather than appended, so a reload after a new location fix
				// shows only the latest results.
				lis_action.clear();
				lis_action.addAll((List<HashMap<String, Object>>) msg.obj);
				MerchantDealsAdapter adapt = new MerchantDealsAdapter(
						MerchantDealsActivity.this, lis_action, "1");
				// A new adapter is attached on each load, bound to the same static list.
				lv_merchant_listmain.setAdapter(adapt);
				adapt.notifyDataSetChanged();
				break;
			case 12:
				MerchantsMorePopWindow morePopWindow = new MerchantsMorePopWindow(
						MerchantDealsActivity.this, lis_action1, paixu);
				morePopWindow.showPopupWindow(li_merchants_type);
				break;
			default:
				break;
			}
		}
	};
}
