/*
 * Shows bill records for the user whose u_id is stored, one page at a time, split into up to three
 * headed lists, and lets the user page through and filter them. onCreate reads u_id from the
 * userinfo preferences, and initview starts the first fetch before the listeners and the filter
 * popup are set up. getAllBillData clears the three shared static lists and posts pageNums, u_id
 * and type on a worker thread. It then fills the lists from the first three keys of the reply's
 * res object and sends message 11. The handler, on the main thread, binds the lists to the three
 * list views, writes the keys as headers and sets biaoji, while the arrows change pagenums and the
 * popup changes type, each followed by a new fetch.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.BillingCentrtAdapter;
import com.ac.item.BillingCenterItem;
import com.ac.looppic.BaseActivity;
import com.ac.looppic.ListViewInScrollView;
import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BillingCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private ImageView left;
	private ImageView right;
	private ListViewInScrollView BillingCenter_one;
	private ListViewInScrollView BillingCenter_two;
	private ListViewInScrollView BillingCenter_three;
	private BillingCentrtAdapter oneAdapter;
	private BillingCentrtAdapter twoAdapter;
	private BillingCentrtAdapter threeAdapter;
	private ArrayList<BillingCenterItem> itemsOne = new ArrayList<BillingCenterItem>();
	private ArrayList<BillingCenterItem> itemsTwo = new ArrayList<BillingCenterItem>();
	private ArrayList<BillingCenterItem> itemsThree = new ArrayList<BillingCenterItem>();
	/**
	 * Static, so these rows are shared by every instance and outlive the activity. getAllBillData
	 * clears them on the main thread, the worker thread refills them, and the adapters built in
	 * the handler read them directly. lis_action holds group str[0], lis_action1 holds str[1] and
	 * lis_action2 holds str[2].
	 */
	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>();
	public static LinkedList<HashMap<String, Object>> lis_action1 = new LinkedList<HashMap<String, Object>>();
	public static LinkedList<HashMap<String, Object>> lis_action2 = new LinkedList<HashMap<String, Object>>();

	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	String key_one;
	String key_two;
	String key_three;
	private static final int CODE_NO_NET = 0; // 网络不可用
	private static final int CODE_FAILURE = 10;

	/**
	 * Page number sent as pageNums; it starts at 1, and the left arrow never takes it below 1.
	 */
	int pagenums = 1;
	/**
	 * Filter sent as type, 0 to 3 from the four popup entries; changing it keeps the current page.
	 */
	int type = 0;
	/**
	 * Group keys of the last reply, in the order jos.keys() yielded them; reallocated before each
	 * fetch, so any slot not filled stays null.
	 */
	String[] str = new String[3];
	/**
	 * 0 lets the right arrow load the next page; 1 makes it only show "no more data". A "3001"
	 * reply or fewer than three groups sets it to 1; three groups or paging back reset it to 0.
	 */
	int biaoji = 0;
	Wating wating = new Wating();
	String u_id;
	String u_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_center);
		// On KitKat and later, the status and navigation bars are made translucent.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		SharedPreferences sp = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// Falls back to "0" when no id is stored, and is sent unchanged.
		u_id = sp.getString("u_id", "0");
		u_money = sp.getString("u_money", "0");
		// initview already starts the first fetch; listeners and the popup are set afterwards,
		// still inside onCreate, so setPop has run before any click can reach onClick.
		initview();
		setlisten();
		setPop();
	}

	private void initview() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		tv_top_middle.setText("账单中心");
		left = (ImageView) findViewById(R.id.iv_left_billing_center);
		right = (ImageView) findViewById(R.id.iv_right_billing_center);
		BillingCenter_one = (ListViewInScrollView) findViewById(R.id.list_one_billing_center);
		BillingCenter_two = (ListViewInScrollView) findViewById(R.id.list_two_billing_center);
		BillingCenter_three = (ListViewInScrollView) findViewById(R.id.list_three_billing_center);
		tv_one = (TextView) findViewById(R.id.tv_one_billing_center);
		tv_two = (TextView) findViewById(R.id.tv_two_billing_center);
		tv_three = (TextView) findViewById(R.id.tv_three_billing_center);

		setdata();
		getAllBillData();
	}

	/**
	 * The request runs off the main thread; results reach the UI through message 11 on the
	 * handler. The progress dialog is stopped by the handler or by the branches that send no
	 * message (the "3001" reply, a failed parse, no response).
	 */
	private void getAllBillData() {
		wating.startProgressDialog(BillingCenterActivity.this);
		lis_action.clear();
		lis_action1.clear();
		lis_action2.clear();
		// A fresh array drops the keys of the previous reply; the handler tests str[2] to decide
		// biaoji.
		str = new String[3];
		new Thread(new Runnable() {

			@Override
			public void run() {

				String res = ConnectWeb.sendPost(
						"https://app.example/zuliao/userBill/getUserBillInfo",
						new String[] { "pageNums", "u_id", "type" },
						new String[] { pagenums + "", u_id, type + "" });
				System.out.println("........账单中心....." + res);
				// A null or empty response shows the network toast, stops the dialog and sends no
				// message.
				if (res != null && !"".equals(res)) {
					try {
						JSONObject json = new JSONObject(res);
						// A reply without a res field throws here and is handled by the catch
						// below.
						String hotclick = json.getString("res");
						// "3001" means there is no more data
						if (!hotclick.equals("3001")) {
							JSONObject jos = new JSONObject(hotclick);
							Iterator it = jos.keys();

							// Copies one key per slot. A fourth key would index past str and
							// throw, so such a reply ends in the catch with no message sent.
							// Example: keys A and B give str = {A, B, null}.
							for (int i = 0; i < jos.length(); i++) {

								String key = "" + it.next();

								str[i] = key;

							}
							if (jos.length() > 0) {
								String hotclicks = jos.getString(str[0]);

								// A group whose value reads as the text null is skipped, leaving
								// its list empty.
								if (hotclicks != null
										&& !"null".equals(hotclicks)) {

									List<Map<String, String>> hotclickmap = JsonTool
											.getListByJson(hotclicks, 11);

									for (int i = 0; i < hotclickmap.size(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();

										map.put("u_b_time", hotclickmap.get(i)
												.get("u_b_time"));
										map.put("u_b_title", hotclickmap.get(i)
												.get("u_b_title"));
										map.put("ym",
												hotclickmap.get(i).get("ym"));
										map.put("u_b_umoney", hotclickmap
												.get(i).get("u_b_umoney"));
										map.put("u_b_money", hotclickmap.get(i)
												.get("u_b_money"));
										lis_action.add(map);
									}
								}

							} else {

								// An empty object still falls through to message 11, so the
								// handler runs with all three slots null and sets biaoji to 1.
								ToastUtils
										.Short(BillingCenterActivity.this, "暂无账单");

							}
							if (jos.length() > 1) {
								String hotclickd = jos.getString(str[1]);

								if (hotclickd != null
										&& !"null".equals(hotclickd)) {

									List<Map<String, String>> hotclickmap = JsonTool
											.getListByJson(hotclickd, 11);

									for (int i = 0; i < hotclickmap.size(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();

										map.put("u_b_time", hotclickmap.get(i)
												.get("u_b_time"));
										map.put("u_b_title", hotclickmap.get(i)
												.get("u_b_title"));
										map.put("ym",
												hotclickmap.get(i).get("ym"));
										map.put("u_b_umoney", hotclickmap
												.get(i).get("u_b_umoney"));
										map.put("u_b_money", hotclickmap.get(i)
												.get("u_b_money"));
										lis_action1.add(map);
									}
								}
							}
							if (jos.length() > 2) {
								String hotclickf = jos.getString(str[2]);
								if (hotclickf != null
										&& !"null".equals(hotclickf)) {

									List<Map<String, String>> hotclickmap = JsonTool
											.getListByJson(hotclickf, 11);

									for (int i = 0; i < hotclickmap.size(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();

										map.put("u_b_time", hotclickmap.get(i)
												.get("u_b_time"));
										map.put("u_b_title", hotclickmap.get(i)
												.get("u_b_title"));
										map.put("ym",
												hotclickmap.get(i).get("ym"));
										map.put("u_b_umoney", hotclickmap
												.get(i).get("u_b_umoney"));
										map.put("u_b_money", hotclickmap.get(i)
												.get("u_b_money"));
										lis_action2.add(map);
									}
								}
							}

							// Sent only after all three lists are filled, so the handler binds the
							// complete result of this fetch.
							Message message = Message.obtain();
							message.obj = res;
							message.what = 11;
							handler.sendMessage(message);

						} else {

							System.out.println("..............30001   ");
							// Blocks right-arrow fetches until the left arrow resets biaoji.
							// pagenums keeps the value the right arrow gave it, so the next left
							// tap fetches the page before that one.
							biaoji = 1;
							lis_action.clear();
							lis_action1.clear();
							lis_action2.clear();
							ToastUtils.Short(BillingCenterActivity.this, "已无更多数据");
							wating.stopProgressDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						wating.stopProgressDialog();
					}
				} else {

					ToastUtils.Short(BillingCenterActivity.this, "当前网络不可用");
					wating.stopProgressDialog();
				}

			}
		}).start();
	}

	private void setlisten() {
		iv_homepage_back.setOnClickListener(this);
		tv_top_middle.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);

	}

	private void setdata() {
	}

	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Every message stops the progress dialog first, whichever case follows.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();
				break;
			case 11:
				// str always has three slots; a slot left empty means fewer than three groups came,
				// and a full page lets the right arrow load the next one again.
				biaoji = str[2] == null ? 1 : 0;
				// getAllBillData fixes the length, so case 3 is the branch that runs. All three
				// adapters are rebuilt over the static lists, and a group that did not arrive
				// leaves an empty list and a null header.
				switch (str.length) {
				case 1:
					oneAdapter = new BillingCentrtAdapter(
							BillingCenterActivity.this, lis_action);
					BillingCenter_one.setAdapter(oneAdapter);
					tv_one.setText(str[0]);
					tv_two.setVisibility(View.GONE);
					tv_three.setVisibility(View.GONE);
					break;
				case 2:
					oneAdapter = new BillingCentrtAdapter(
							BillingCenterActivity.this, lis_action);
					twoAdapter = new BillingCentrtAdapter(
							BillingCenterActivity.this, lis_action1);
					BillingCenter_one.setAdapter(oneAdapter);
					BillingCenter_two.setAdapter(twoAdapter);
					tv_one.setText(str[0]);
					tv_two.setText(str[1]);
					tv_three.setVisibility(View.GONE);
					break;
				case 3:
					oneAdapter = new BillingCentrtAdapter(
							BillingCenterActivity.this, lis_action);
					twoAdapter = new BillingCentrtAdapter(
							BillingCenterActivity.this, lis_action1);
					threeAdapter = new BillingCentrtAdapter(
							BillingCenterActivity.this, lis_action2);
					BillingCenter_one.setAdapter(oneAdapter);
					BillingCenter_two.setAdapter(twoAdapter);
					BillingCenter_three.setAdapter(threeAdapter);
					tv_one.setText(str[0]);
					tv_two.setText(str[1]);
					tv_three.setText(str[2]);
					break;

				default:
					tv_one.setVisibility(View.GONE);
					tv_two.setVisibility(View.GONE);
					tv_three.setVisibility(View.GONE);
					break;
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.tv_top_middle:
			// The title tap toggles the filter popup, which setPop created during onCreate.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAsDropDown(tv_top_middle);
			}
			break;
		case R.id.iv_left_billing_center:
			// Page 1 is the floor. Otherwise biaoji is cleared first, so the right arrow can page
			// forward again after an end-of-data reply.
			if (pagenums == 1) {
				ToastUtils.Short(BillingCenterActivity.this, "已到达第一页");
			} else {
				biaoji = 0;
				pagenums--;
				getAllBillData();
			}
			break;
		case R.id.iv_right_billing_center:
			// pagenums is raised before the fetch; a 3001 reply for that page sets biaoji to 1
			// without lowering the number again.
			if (biaoji == 0) {
				pagenums++;
				getAllBillData();
			} else if (biaoji == 1) {
				ToastUtils.Short(BillingCenterActivity.this, "已无更多数据");
			}
			break;
		// Each popup entry sets its type, refetches the current page and closes the popup; ids one
		// to four are the views wired in setPop.
		case R.id.one:
			type = 0;
			getAllBillData();
			popupWindow.dismiss();
			break;
		case R.id.two:
			type = 1;
			getAllBillData();
			popupWindow.dismiss();
			break;
		case R.id.three:
			type = 2;
			getAllBillData();
			popupWindow.dismiss();
			break;
		case R.id.four:
			type = 3;
			getAllBillData();
			popupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	private PopupWindow popupWindow;

	private void setPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_billing_center,
				null);

		// Full width, with height fitted to the inflated content.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Being focusable, with a transparent background and outside touch enabled, lets a tap
		// outside the popup close it.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		TextView one = (TextView) view.findViewById(R.id.one);
		TextView two = (TextView) view.findViewById(R.id.two);
		TextView three = (TextView) view.findViewById(R.id.three);
		TextView four = (TextView) view.findViewById(R.id.four);

		// All four entries share this activity's onClick, which maps each one to a type value.
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);

	}
}
