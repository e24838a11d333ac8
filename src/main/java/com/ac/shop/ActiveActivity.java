/*
 * Loads a product list from a web service and lets the user narrow it by category and reorder it.
 * Each request runs on its own thread. It unwraps the JSON reply into row maps and posts them to
 * the handler, which on the main thread replaces lis_action and binds a new adapter (code 11) or
 * opens the category popup (code 12). The chosen category index and sort option live in paixu and
 * paixu1; getPaixuData reads both, relabels the two pickers and reloads. Pressing back twice
 * within one second exits through MyApplication.
 */
package com.ac.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.FirstMorePopWindow;
import com.ac.adapter.MorePopWindow;
import com.ac.adapter.VoluntaryActivitiesAdapter;
import com.ac.looppic.ListViewInScrollView;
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

public class ActiveActivity extends Activity implements View.OnClickListener {

	private ImageView iv_homepage_back, iv_homepage_place;
	private LinearLayout li_voluntary_activities_type, li_voluntary_activities_time;
	private TextView tv_activite_first, tv_activite_second, tv_top_middle;

	/**
	 * lis_action holds the rows on screen, and the item click listener indexes it by list
	 * position. lis_action1 holds the categories that getFirstType fetched, and paixu indexes into
	 * it.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>();
	public static LinkedList<HashMap<String, Object>> lis_action1 = new LinkedList<HashMap<String, Object>>();
	private ListViewInScrollView lv_voluntrayactivities_listmain;
	/**
	 * paixu is an index into lis_action1, or 5 for all categories. paixu1 is a sort option from 0
	 * to 2, or 5 for none. Both start at 5, so the first labels read as unfiltered and unsorted.
	 */
	public int paixu=5, paixu1=5;
   /**
    * Assigned in onCreate, so it refers to the most recently created instance.
    */
   public static ActiveActivity incetance = null; 
	Wating wating = new Wating();
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active);
		incetance=this;
		// findView has to run first, because fillData and setLisenter dereference the view fields
		// it assigns.
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		lv_voluntrayactivities_listmain = (ListViewInScrollView) findViewById(R.id.lv_voluntrayactivities_listmain);
		li_voluntary_activities_type = (LinearLayout) findViewById(R.id.li_voluntary_activities_type);
		li_voluntary_activities_time = (LinearLayout) findViewById(R.id.li_voluntary_activities_time);
		iv_homepage_place = (ImageView) findViewById(R.id.iv_homepage_place);
		tv_activite_first = (TextView) findViewById(R.id.tv_activite_first);
		tv_activite_second = (TextView) findViewById(R.id.tv_activite_second);
	}

	private void fillData() {
		 
		iv_homepage_back.setVisibility(View.INVISIBLE);
		tv_top_middle.setText("商品");
		iv_homepage_place.setVisibility(View.GONE);
		getShopData();
	}
	/**
	 * The first load sends "0" for both category and sort. getPaixuData instead sends paixu1+1, so
	 * its default paixu1 of 5 goes out as "6".
	 */
	private void  getShopData(){
		// The dialog is closed by the handler when a message arrives, or directly in the failure
		// branches below.
		wating.startProgressDialog(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Only the empty and literal "null" responses are filtered out. Any other
				// malformed body throws inside the try, and the catch only closes the progress dialog.
				String result = ConnectWeb.sendPost("https://app.shop.example/zuliao/commodityApi/getAllCommodity",
						new String[] {"p_category","paixu" },
						new String[] {"0","0"});
				if (result != null && !"".equals(result)) {
					try {
						// The reply nests twice: the outer object's "res" string is parsed again,
						// and its "Listdates" field holds the product array.
						JSONObject jsonObject_allResult = new JSONObject(result);
						String hotclick = jsonObject_allResult.getString("res");
						JSONObject jsonObject_hotReturn = new JSONObject(hotclick);
						String hotclicks = jsonObject_hotReturn
								.getString("Listdates");
						// The server can send the JSON literal null for an empty result. Then the
						// handler gets no rows and shows the empty list.
						LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
						if (!(hotclicks == null || "null".equals(hotclicks))) {

							List<Map<String, String>> hotclickmap = JsonTool
									.getListByJson(hotclicks, 11);
							for (int i = 0; i < hotclickmap.size(); i++) {
								// Only these six fields are copied; the adapter and the click
								// listener read rows by these keys.
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("p_price1", hotclickmap.get(i)
										.get("p_price1"));
								map.put("p_avg_comment", hotclickmap.get(i)
										.get("p_avg_comment"));
								map.put("p_title", hotclickmap.get(i)
										.get("p_title"));
								map.put("z_pic", hotclickmap.get(i)
										.get("z_pic"));
								map.put("p_sold", hotclickmap.get(i)
										.get("p_sold"));
								map.put("p_id", hotclickmap.get(i)
										.get("p_id"));

								rows.add(map);
							}

							// The rows go to the main thread inside the message, so lis_action
							// itself is only changed in the handler.
							Message message = Message.obtain();
							message.obj = rows;
							message.what = 11;
							handler.sendMessage(message);
						} else {
							handler.sendMessage(handler.obtainMessage(11, rows));
						}

					} catch (Exception e) {
						e.printStackTrace();
						wating.stopProgressDialog();
					}
				} else {
					ToastUtils.Short(ActiveActivity.this, "当前网络不可用");
					wating.stopProgressDialog();
				}
			
				
			}
		}).start();
	}

	/**
	 * Called after a picker changes paixu or paixu1. The labels update at once, before the reload
	 * finishes.
	 */
	public void getPaixuData(){
		
		if (paixu==5) {
			tv_activite_first.setText("全部");
		}else {
			// Any paixu other than 5 must be a valid index into lis_action1, so the categories
			// must already have been loaded by getFirstType.
			tv_activite_first.setText(lis_action1.get(paixu).get("h_c_name")
					.toString());
		}
		if (paixu1==5) {
			tv_activite_second.setText("排序");
		}else if (paixu1==0) {
			tv_activite_second.setText("价格从低到高");
		}else if (paixu1==1) {
			tv_activite_second.setText("价格从高到低");
		}else if (paixu1==2) {
			// A paixu1 of 3 or 4 matches no branch and leaves the sort label unchanged.
			tv_activite_second.setText("评价从高到低");
		}
		// No progress dialog is started here, but the handler's stopProgressDialog still runs when
		// the result arrives.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 5 表示全部分类
				String type;
				if (paixu==5) {
                type="0";
				}else {
                   type=lis_action1.get(paixu).get("h_c_id").toString();
				}
				// paixu1 is shifted by one for the server. For example, "价格从低到高" (0) is sent as
				// "1" and "评价从高到低" (2) as "3".
				String result = ConnectWeb.sendPost("https://app.shop.example/zuliao/commodityApi/getAllCommodity",
						new String[] {"p_category","paixu" },
						new String[] {type,""+(paixu1+1)});
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObject_allResult = new JSONObject(result);
						String hotclick = jsonObject_allResult.getString("res");
						JSONObject jsonObject_hotReturn = new JSONObject(hotclick);
						String hotclicks = jsonObject_hotReturn
								.getString("Listdates");
						LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
						if (!(hotclicks == null || "null".equals(hotclicks))) {

							List<Map<String, String>> hotclickmap = JsonTool
									.getListByJson(hotclicks, 11);
							for (int i = 0; i < hotclickmap.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("p_price1", hotclickmap.get(i)
										.get("p_price1"));
								map.put("p_avg_comment", hotclickmap.get(i)
										.get("p_avg_comment"));
								map.put("p_title", hotclickmap.get(i)
										.get("p_title"));
								map.put("z_pic", hotclickmap.get(i)
										.get("z_pic"));
								map.put("p_sold", hotclickmap.get(i)
										.get("p_sold"));
								map.put("p_id", hotclickmap.get(i)
										.get("p_id"));

								rows.add(map);
							}

							Message message = Message.obtain();
							message.obj = rows;
							message.what = 11;
							handler.sendMessage(message);
						} else {
							handler.sendMessage(handler.obtainMessage(11, rows));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.Short(ActiveActivity.this, "当前网络不可用");
				}
			
			}
		}).start();
	}
	
	private void setLisenter() {
		li_voluntary_activities_type.setOnClickListener(this);
		li_voluntary_activities_time.setOnClickListener(this);
		lv_voluntrayactivities_listmain
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					Intent intent=new Intent(ActiveActivity.this,ShoppingDetailActivity.class);
					// position indexes lis_action directly. This only holds because case 11 builds
					// the adapter over that same list.
					intent.putExtra("p_id", lis_action.get(position).get("p_id").toString());
					startActivity(intent);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_voluntary_activities_type:
			getFirstType();

			break;
		case R.id.li_voluntary_activities_time:
			// The sort popup receives the current paixu1 when it is built, so a new popup is
			// created on each tap.
			MorePopWindow morePopWindow1 = new MorePopWindow(ActiveActivity.this,paixu1);
			morePopWindow1.showPopupWindow(li_voluntary_activities_time);
			break;

		default:
			break;
		}
	}
	/**
	 * Categories are fetched again on every tap of the type picker, and the popup opens only after
	 * the reply arrives.
	 */
	private void getFirstType() {
		wating.startProgressDialog(this);
		// Cleared on the main thread before the worker refills it, so repeated taps don't
		// accumulate duplicate categories.
		lis_action1.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ConnectWeb.sendPost("https://app.shop.example/zuliao/commodityApi/getAllComCategory",
						new String[] {}, new String[] {});
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObject_hotReturn = new JSONObject(result);
						// Unlike the product reply, "res" here holds the array directly.
						String hotclick = jsonObject_hotReturn.getString("res");
						if (!(hotclick == null || "null".equals(hotclick))) {

							List<Map<String, String>> hotclickmap = JsonTool
									.getListByJson(hotclick, 11);
							for (int i = 0; i < hotclickmap.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("h_c_name", hotclickmap.get(i)
										.get("h_c_name"));
								map.put("h_c_id", hotclickmap.get(i)
										.get("h_c_id"));
								lis_action1.add(map);
							}
							Message message = Message.obtain();
							// The raw reply rides along in obj, but case 12 reads lis_action1,
							// which the loop above has already filled.
							message.obj = result;
							message.what = 12;
							handler.sendMessage(message);
						} else {
							// An empty or "null" category list still opens the popup, just with no
							// entries.
							handler.sendEmptyMessage(12);
						}

					} catch (Exception e) {
						e.printStackTrace();
						wating.stopProgressDialog();
					}
				} else {
					ToastUtils.Short(ActiveActivity.this, "当前网络不可用");
					wating.stopProgressDialog();
				}

			}
		}).start();
	}
	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Stopped first for every message code, whichever branch follows.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:// 无网络
				Toast.makeText(getApplicationContext(),
						"The current network is not available.",
						300).show();
				break;

			// A new adapter is bound on each successful load, after the rows the worker sent have
			// replaced the contents of lis_action.
			case 11:// 获取商品列表成功
				lis_action.clear();
				// The cast relies on obj always being the LinkedList of row maps that the workers
				// send with code 11.
				lis_action.addAll((LinkedList<HashMap<String, Object>>) msg.obj);
				VoluntaryActivitiesAdapter adapt = new VoluntaryActivitiesAdapter(
						ActiveActivity.this, lis_action);
				lv_voluntrayactivities_listmain.setAdapter(adapt);
				adapt.notifyDataSetChanged();
				break;
			case 12:
				FirstMorePopWindow morePopWindow = new FirstMorePopWindow(
						ActiveActivity.this,lis_action1,paixu);
				morePopWindow.showPopupWindow(li_voluntary_activities_type);
				break;
			}
		}
	};
	/**
	 * Time of the last counted back press. Starting at 0 means the first press only records its
	 * time.
	 */
	long firstTime = 0;

	// 1秒内连按两次返回键退出应用
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean flag = true;
		// Only the first down event of a back press is counted. Key repeats and all other events
		// go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {

			final long endTime = System.currentTimeMillis();

			// With a first press at 10000 ms, a second at 10800 gives 800 and exits. One at 11200
			// gives 1200 and becomes the new reference. Either way the event is consumed, so back
			// never closes the activity by default.
			if (endTime - firstTime <= 1000) {
				MyApplication.getInstance().exit();
			} else {
				firstTime = endTime;

			}

		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;

	}

}
