/*
 * Shows a list of shops fetched over HTTP and lets the user filter it by category and sort order.
 * On creation it asks for the device location, keeps the coordinates for later requests and saves
 * them with the city under the "userinfo" preferences. getSteamBathData and getFirstTypeData each
 * post a request on a worker thread and pass the parsed rows to the main-thread handler. Message
 * 11 replaces lis_action and rebuilds the list adapter, and message 12 replaces lis_action1 and
 * opens the category popup. The indices paixu and paixu1 select the category and sort sent with
 * the next shop request.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

import com.ac.adapter.MoreSteamBathPopWindow;
import com.ac.adapter.SteamMorePopWindow;
import com.ac.adapter.TohomeShoppingAdapter;
import com.ac.looppic.BaseActivity;
import com.ac.looppic.ListViewInScrollView;
import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.ToastUtils;
import com.ac.util.ToolLocation;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.baidu.location.BDLocation;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SteamBathActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_homepage_back;// 返回按钮
	private TextView tv_top_middle;// 标题
	private LinearLayout li_homepageshopping_paixu,li_homepageshopping_type; // 排序
	private ListViewInScrollView lv_homepageshopping_listmain;// 列表
	/**
	 * Shop rows in adapter order; item clicks read s_id from the same position, so the list and
	 * the adapter must stay in step. Being static, it is shared by every instance of this
	 * activity.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>();// list集合
	/**
	 * Category rows holding h_c_name and h_c_id; paixu is an index into this list.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action1 = new LinkedList<HashMap<String, Object>>();// list集合1
	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static SteamBathActivity incetance = null;
	/**
	 * s_c_id and paixu_id are set on the main thread in getSteamBathData before the worker that
	 * sends them starts.
	 */
	String city, s_c_id,paixu_id;
	/**
	 * 500 and 5 mean that no category and no sort order have been chosen; any other paixu must be
	 * a valid index into lis_action1.
	 */
	public int paixu = 500,paixu1 = 5;
	private TextView tv_steambath_all,tv_steambath_second;
	/**
	 * Default coordinates, sent until the location callback replaces them.
	 */
	String jingdu="117.209477",weidu ="34.231721";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers the activity with the application object before the base class runs its own
		// onCreate.
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_steam_bath);
		incetance = this;
		ToolLocation.requestLocation(this,
				new ToolLocation.InterfaceBDLocation() {

					@Override
					public void onLocationSuccess(BDLocation location) {
						// String concatenation turns a null address into the text "null" instead
						// of leaving city null.
						city = location.getAddrStr() + "";
						
						 weidu = location.getLatitude() + "";// 纬度
						 jingdu = location.getLongitude() + "";// 经度
						
						
						
						// commit writes synchronously, so the keys can be read back as soon as
						// this callback returns.
						SharedPreferences myshared = getSharedPreferences(
								"userinfo", Activity.MODE_PRIVATE);
						Editor editor = myshared.edit();
						editor.putString("Latitude", weidu);
						editor.putString("Longitude", jingdu);
						editor.putString("u_city", city);
						editor.commit();
						
					}
				}, true);
		
		// These translucent bar flags exist only from KitKat (API 19) onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// findView must run first because fillData and setLisenter dereference the views it looks
		// up.
		findView();
		fillData();
		setLisenter();
	}

	/**
	 * 关联控件
	 */
	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		lv_homepageshopping_listmain = (ListViewInScrollView) findViewById(R.id.lv_homepageshopping_listmain);
		li_homepageshopping_paixu = (LinearLayout) findViewById(R.id.li_homepageshopping_paixu);
		li_homepageshopping_type = (LinearLayout) findViewById(R.id.li_homepageshopping_type);
		tv_steambath_all = (TextView) findViewById(R.id.tv_steambath_all);
		tv_steambath_second = (TextView) findViewById(R.id.tv_steambath_second);
	}
	
	
	/**
	 * Turns the two selection indices into request ids and bar labels, then fetches the shops. If
	 * paixu is not 500 but lies past the end of lis_action1, get throws before any request is
	 * made.
	 */
	public void getSteamBathData(){
		if(paixu==500){
			s_c_id = "0";
			tv_steambath_all.setText("全部");
		}else{
			s_c_id = lis_action1.get(paixu).get("h_c_id")
					.toString();
			tv_steambath_all.setText(lis_action1.get(paixu).get("h_c_name")
					.toString());
		}
		if(paixu1==5){
			paixu_id = "0";
			tv_steambath_second.setText("排序");
		}else{
		// The int addition runs before the concatenation, so paixu1 = 2 gives "3" and the label
		// for ratings from low to high.
		paixu_id = paixu1+1+"";
		if(paixu1==0){
			tv_steambath_second.setText("价格从低到高");
		}else if(paixu1==1){
			tv_steambath_second.setText("价格从高到低");
		}else if(paixu1==2){
			tv_steambath_second.setText("评价从低到高");
		}else if(paixu1==3){
			tv_steambath_second.setText("评价从高到低");
		}
		}
		// The worker fills a list of its own. Message 11 puts its rows into lis_action and rebuilds
		// the adapter, both on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Sends the category id, sort id and current coordinates, with a fixed type of
				// "2".
				String res = ConnectWeb.sendPost(
						"https://app.shop-api.example/zuliao/shopsApi/getAllShops",
						new String[] { "s_c_id", "paixu", "u_jingdu",
								"u_weidu","type" },
						new String[] { s_c_id, paixu_id,jingdu,weidu,"2" });

				if (res != null && !"".equals(res)) {
					try {
						// Reads "res" and then "Listdates" from it; a missing key throws
						// JSONException, which the catch below logs.
						JSONObject jso = new JSONObject(res);
						String hotclick = jso.getString("res");
						JSONObject jso1 = new JSONObject(hotclick);
						String hotclicks = jso1.getString("Listdates");
						// org.json returns the text "null" for a JSON null, so that case leaves
						// the list and the adapter unchanged.
						if (hotclicks != null && !"null".equals(hotclicks)) {
							// Each row copies nine fields, and a field missing from the response
							// is stored as null.
							List<Map<String, String>> hotclickmap = JsonTool
									.getListByJson(hotclicks, 11);
							LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();

							for (int i = 0; i < hotclickmap.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("s_pingfen", hotclickmap.get(i)
										.get("s_pingfen"));// 评分
								map.put("s_pic", hotclickmap.get(i)
										.get("s_pic"));// 图片
								map.put("s_t_proname1", hotclickmap.get(i)
										.get("s_t_proname1"));// 门票类型1
								map.put("s_comname", hotclickmap.get(i)
										.get("s_comname"));// 店铺名
								map.put("s_t_proname2", hotclickmap.get(i)
										.get("s_t_proname2"));// 门票类型2
								map.put("s_renjun", hotclickmap.get(i)
										.get("s_renjun"));// 人均
								map.put("s_price2", hotclickmap.get(i)
										.get("s_price2"));// 市场价
								map.put("s_id",
										hotclickmap.get(i).get("s_id"));// 店铺id
								map.put("s_price1", hotclickmap.get(i)
										.get("s_price1"));

								rows.add(map);
							}
							Message message = Message.obtain();
							message.obj = rows;
							message.what = 11;
							handler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// 如果网络不可用
					ToastUtils.Short(SteamBathActivity.this, "当前网络不可用");
				}
			}
		}).start();
	}

	private void fillData() {
		tv_top_middle.setText("洗浴汗蒸");
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		li_homepageshopping_paixu.setOnClickListener(this);
		li_homepageshopping_type.setOnClickListener(this);
		lv_homepageshopping_listmain
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// toString throws if the row has no s_id, so each shop row needs one.
						Intent intent = new Intent(SteamBathActivity.this,
								HomepageShoppingDetailActivity.class);
						intent.putExtra("s_id", lis_action.get(position).get("s_id")
								.toString());
						startActivity(intent);
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
			// The categories are fetched fresh on every tap, and the popup opens only after
			// message 12 arrives.
			case R.id.li_homepageshopping_type:
				getFirstTypeData();
				break;
			case R.id.li_homepageshopping_paixu:
				// The sort popup gets paixu1 so it can show the current choice.
				MoreSteamBathPopWindow morePopWindow1 = new MoreSteamBathPopWindow(
						this,paixu1);
				morePopWindow1.showPopupWindow(li_homepageshopping_paixu);
				break;
		default:
			break;
		}

	}
	
	/**
	 * Unlike the shop request, this one sends no parameters and reads the rows straight from
	 * "res".
	 */
	private void getFirstTypeData() {
		// The worker fills a list of its own, which message 12 puts into lis_action1. Its order is
		// what paixu indexes into.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String res = ConnectWeb.sendPost(
						"https://app.shop-api.example/zuliao/shopsApi/getAllShopsClass",
						new String[] {},
						new String[] {});
				if (res != null && !"".equals(res)) {
					try {
						JSONObject jso = new JSONObject(res);
						String hotclick = jso.getString("res");
						if (hotclick != null && !"null".equals(hotclick)) {
							List<Map<String, String>> hotclickmap = JsonTool
									.getListByJson(hotclick, 11);
							LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
							for (int i = 0; i < hotclickmap.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("h_c_name", hotclickmap.get(i)
										.get("s_c_name"));
								map.put("h_c_id", hotclickmap.get(i)
										.get("s_c_id"));
								rows.add(map);
							}

							Message message = Message.obtain();
							message.obj = rows;
							message.what = 12;
							handler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// 如果网络不可用
					ToastUtils.Short(SteamBathActivity.this, "当前网络不可用");
				}
			}
		}).start();
	}

	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	/**
	 * Created while the activity is constructed, this Handler is bound to the main looper, so
	 * every case here runs on the UI thread.
	 */
	private Handler handler = new Handler() {

		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_NO_NET:
				// 没有可用网络
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;
			// Message 11 carries the rows fetched for lis_action.
			case 11:
				// The clear and the copy happen together on the main thread, so the new adapter
				// never sees a half-filled list.
				lis_action.clear();
				lis_action.addAll((List<HashMap<String, Object>>) msg.obj);
				TohomeShoppingAdapter adapt = new TohomeShoppingAdapter(
						SteamBathActivity.this, lis_action,"2");
				lv_homepageshopping_listmain.setAdapter(adapt);
				adapt.notifyDataSetChanged();
				break;
			case 12:
				// The popup gets the current paixu, which stays an index into this list after it
				// is replaced.
				lis_action1.clear();
				lis_action1.addAll((List<HashMap<String, Object>>) msg.obj);
				SteamMorePopWindow morePopWindow = new SteamMorePopWindow(
						SteamBathActivity.this, lis_action1,paixu);
				morePopWindow.showPopupWindow(li_homepageshopping_type);
				break;
			default:

				break;
			}
		};
	};
}
