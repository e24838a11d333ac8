/*
 * Android booking screen for one merchant service package. onCreate reads the merchant picture,
 * id, name and type from the launching Intent and the user id from the "userinfo" preferences,
 * then binds views and shows or hides input rows by merchant type. Every onResume re-reads the
 * saved address id and posts s_t_id and u_id from a worker thread; the reply returns to the
 * handler as message 15, which fills the name, price and address fields and saves the address id
 * back. A pay tap is throttled to one per two seconds, validated, confirmed in a dialog with the
 * total, and then opens PayActivity with all collected values as extras.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.AppointmentPopWindow;
import com.ac.looppic.BaseActivity;
import com.ac.mine.AddressManagerActivity;
import com.ac.mine.TicketPackageActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 我要预约页面
 */

@SuppressWarnings("deprecation")
public class AppointmentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Always prints two decimals and at least one integer digit, so a price "25.5" times 3 becomes
	 * "76.50" in the confirm dialog.
	 */
	DecimalFormat df = new DecimalFormat("######0.00");

	private int screenWidth;

	private TextView tv_top_middle;
	/**
	 * Points to the most recently created instance; it is set in onCreate and never cleared in
	 * this class.
	 */
	public static AppointmentActivity instance = null;
	private TextView tv_appointment_zhifu;
	private ImageView iv_appointment_left;
	private TextView tv_appointment_companyname;
	private RelativeLayout rl_appointment_address;
	private TextView tv_appointment_address;
	private TextView tv_appointment_name;// 预约服务的名字
	private TextView tv_appointment_money;// 预约服务的价格
	/**
	 * Public; its text is read at confirm time and sent as u_y_time.
	 */
	public TextView tv_appointment_time;// 预约服务的时间
	private EditText et_appointment_info;// 预约服务的备注信息
	private String u_bus_type;// 商家的类型
	private RelativeLayout rl_appointment_time;// 预约的时间
	private RelativeLayout rl_appointment_ticket;
	public TextView tv_appointment_ticket;

	private EditText et_appointment_num;

	String s_t_pic;
	String s_t_id; // 商家ID
	String s_s_id;
	String s_t_proname;
	String s_price;
	String companyname;
	String u_id; // 用户ID
	String s_min;
	String t_a_name;// 用户名称
	String t_a_tel;// 用户电话
	/**
	 * Holds "longitude;latitude" as the handler splits it: the part before ';' goes to lng, the
	 * part after to lat.
	 */
	String t_a_add1; // 经度和维度
	String t_a_add2; // 地址
	String conname;
	String pic;
	String address;
	private EditText et_appointment_name;

	private View view_two;// 管家部分View
	private View view_one;

	private ImageView iv_homepage_back;

	private String lat;// 经纬度
	private String lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both registrations happen before super.onCreate, so the application tracks this activity
		// from the start.
		MyApplication.getInstance().addActivity(this);
		MyApplication.getInstance().addActivityLinshi(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment);
		// Seeding t1 here means the t1 == 0 branch in onClick is not reached afterwards, and a pay
		// tap within 2000 ms of opening does nothing.
		t1 = new Date().getTime();

		instance = this;

		// Display width drives the thumbnail size in fillData; a 1080 px screen gives a 360 x 270
		// image.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		// Translucent status and navigation bars exist only from KitKat on, hence the version
		// guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			Window window = AppointmentActivity.this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		SharedPreferences myshared2 = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Falls back to "0" when no user is stored; that value is still posted to the server and
		// passed on to PayActivity.
		u_id = myshared2.getString("u_id", "0");

		// Shows drawable a for an empty or failed URI, caches on disk and in memory, decodes as
		// RGB_565 and fades in over 300 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.a).showImageOnFail(R.drawable.a)
				.resetViewBeforeLoading().cacheOnDisc().cacheInMemory().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();

		Intent intent = getIntent();

		// 经典组图 s_t_pic s_t_id图片和商家ID
		s_t_pic = intent.getStringExtra("s_t_pic");
		// 商家名字
		companyname = intent.getStringExtra("companyname");
		// 商家ID
		s_t_id = intent.getStringExtra("s_t_id");
		// 商家的类型
		u_bus_type = intent.getStringExtra("u_bus_type");
		// findView must run before fillData and setLisenter, which both use the bound views;
		// fillData also calls u_bus_type.equals, so the Intent must carry u_bus_type.
		findView();
		fillData();

		setLisenter();
	}

	/**
	 * Empty means no address is chosen, which blocks booking for types "1" and "4".
	 */
	String t_a_id = "";

	@Override
	protected void onResume() {
		// Re-read every time the screen returns, before the request, so an id stored under
		// "u_address" while away is picked up; the reply may then overwrite it with the server's
		// address id.
		t_a_id = getSharedPreferences("userinfo", MODE_PRIVATE).getString("u_address", "");
		// Runs on the first show after onCreate too, so the package data is loaded once per
		// resume.
		getAppointmentData();
		super.onResume();
	}

	private void findView() {

		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);

		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);

		tv_appointment_zhifu = (TextView) findViewById(R.id.tv_appointment_zhifu);

		iv_appointment_left = (ImageView) findViewById(R.id.iv_appointment_left);

		tv_appointment_companyname = (TextView) findViewById(R.id.tv_appointment_companyname);

		rl_appointment_address = (RelativeLayout) findViewById(R.id.rl_appointment_address);

		tv_appointment_address = (TextView) findViewById(R.id.tv_appointment_address);

		tv_appointment_name = (TextView) findViewById(R.id.tv_appointment_name);

		tv_appointment_money = (TextView) findViewById(R.id.tv_appointment_money);

		tv_appointment_time = (TextView) findViewById(R.id.tv_appointment_time);

		et_appointment_info = (EditText) findViewById(R.id.et_appointment_info);

		rl_appointment_time = (RelativeLayout) findViewById(R.id.rl_appointment_time);

		rl_appointment_ticket = (RelativeLayout) findViewById(R.id.rl_appointment_ticket);

		tv_appointment_ticket = (TextView) findViewById(R.id.tv_appointment_ticket);

		et_appointment_num = (EditText) findViewById(R.id.et_appointment_num);

		et_appointment_name = (EditText) findViewById(R.id.et_appointment_name);

		view_two = findViewById(R.id.view_two);

		view_one = findViewById(R.id.view_one);

	}

	/**
	 * Starts the progress dialog, then does the network call off the main thread; the result
	 * reaches the UI only through handler, which stops the dialog.
	 */
	private void getAppointmentData() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "https://api.example/zuliao/shopsApi/userSubscribeShopCombo";
				String[] name = new String[] { "s_t_id", "u_id" };
				String[] value = new String[] { s_t_id, u_id };
				// The raw reply string is handed over as is; a null or non-JSON reply ends in the
				// handler's empty catch, leaving the price unset so pay shows "暂无数据".
				String res = ConnectWeb.sendPost(url, name, value);
				Message message = Message.obtain();
				message.obj = res;
				message.what = 15;
				handler.sendMessage(message);

			}
		}).start();

	}

	/**
	 * Type "1" shows the technician name field, address and time rows and both dividers; type "4"
	 * only makes the name field visible, leaving the rest as the layout sets them; any other type
	 * hides all five.
	 */
	private void fillData() {
		tv_top_middle.setText("我要预约");

		ViewGroup.LayoutParams para3 = iv_appointment_left.getLayoutParams();
		// Width is a third and height a quarter of the screen width, a 4:3 thumbnail.
		para3.width = screenWidth / 3;
		para3.height = screenWidth / 4;
		iv_appointment_left.setLayoutParams(para3);

		imageLoader.displayImage(s_t_pic, iv_appointment_left, options);

		tv_appointment_companyname.setText(companyname);

		if (u_bus_type.equals("1")) {
			et_appointment_name.setVisibility(View.VISIBLE);
			rl_appointment_address.setVisibility(View.VISIBLE);
			rl_appointment_time.setVisibility(View.VISIBLE);
			view_one.setVisibility(View.VISIBLE);
			view_two.setVisibility(View.VISIBLE);
		} else if (u_bus_type.equals("4")) {
			et_appointment_name.setVisibility(View.VISIBLE);
		} else {
			et_appointment_name.setVisibility(View.GONE);
			rl_appointment_address.setVisibility(View.GONE);
			rl_appointment_time.setVisibility(View.GONE);
			view_one.setVisibility(View.GONE);
			view_two.setVisibility(View.GONE);
		}

	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_appointment_zhifu.setOnClickListener(this);
		rl_appointment_address.setOnClickListener(this);
		rl_appointment_time.setOnClickListener(this);
		rl_appointment_ticket.setOnClickListener(this);
	}

	// 优惠券
	public static String ticket = "1";
	// 抵扣的优惠券编号
	public static String q_id;
	// 预约管家的时间
	public static int paixu = 200;

	/**
	 * Started in getAppointmentData and stopped at the top of handleMessage for every message
	 * code.
	 */
	private Wating wating = new Wating();

	/**
	 * Time in ms of the last accepted pay tap, used to throttle repeated taps.
	 */
	long t1;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {

			wating.stopProgressDialog();

			switch (msg.what) {
			case CODE_NO_NET:

				Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();
				break;

			case 15:

				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// A "res" of "3001" means no data; otherwise "res" is an object with the
					// package fields.
					if (jo.getString("res").equals("3001")) {

						Toast.makeText(getApplicationContext(), "暂无数据", 300).show();
					} else {
						JSONObject jo1 = jo.getJSONObject("res");
						s_s_id = jo1.getString("s_s_id").toString();
						s_t_proname = jo1.getString("s_t_proname").toString();
						s_price = jo1.getString("s_price").toString();
						conname = jo1.getString("conname").toString();
						pic = jo1.getString("pic").toString();
						s_min = jo1.getString("s_min").toString();
						address = jo1.getString("address").toString();
						// Shows the package name with its s_min value in brackets, and the price
						// followed by 元.
						tv_appointment_name.setText(s_t_proname + "(" + s_min + ")");
						tv_appointment_money.setText(s_price + "元");
						// An empty address hides the text but keeps its space (INVISIBLE);
						// otherwise address is itself a JSON string that is parsed again.
						if (address.equals("")) {
							tv_appointment_address.setVisibility(View.INVISIBLE);
							;
						} else {
							tv_appointment_address.setVisibility(View.VISIBLE);
							;
							JSONObject jod = new JSONObject(address);
							t_a_add1 = jod.getString("t_a_add1");
							t_a_name = jod.getString("t_a_name");
							t_a_tel = jod.getString("t_a_tel");
							t_a_add2 = jod.getString("t_a_add2");
							t_a_id = jod.getString("t_a_id");
							// With "x;y", lng becomes "x" and lat "y"; with no ';' both keep their
							// previous values, null at first.
							if (t_a_add1.split(";").length > 1) {
								lng = t_a_add1.split(";")[0];
								lat = t_a_add1.split(";")[1];
							}
							// Saving the id under "u_address" makes the next onResume send the
							// same address without the user picking it again; commit writes
							// synchronously.
							SharedPreferences myshared2 = getSharedPreferences("userinfo", MODE_PRIVATE);
							SharedPreferences.Editor editor = myshared2.edit();
							editor.putString("u_address", t_a_id);
							editor.commit();
						}

					}

				} catch (Exception e) {

				}

				break;
			}

		}

	};

	private static final int CODE_FAILURE = 10;

	/**
	 * Handled by the first case in handler, which only shows a toast.
	 */
	private static final int CODE_NO_NET = 0;
	protected DisplayImageOptions options;

	/**
	 * Shared singleton; displayImage in fillData needs it to be initialised beforehand.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_homepage_back:

			finish();
			break;

		case R.id.rl_appointment_address:
			Intent i = new Intent(this, AddressManagerActivity.class);
			startActivity(i);

			break;

		case R.id.tv_appointment_zhifu:

			// A tap is accepted only if more than 2000 ms passed since t1: opened at 0, a tap at
			// 1500 is ignored, one at 2600 runs and moves t1 to 2600.
			if (t1 == 0) {

				t1 = new Date().getTime();
			} else {
				long t2 = new Date().getTime();
				if (t2 - t1 > 2000) {
					t1 = t2;
					// s_price stays null until a successful reply, so booking needs loaded data.
					if (s_price == null) {
						ToastUtils.Short(AppointmentActivity.this, "暂无数据");
						break;
					}
					// 类型1和4需要填写技师编号、用户信息和时间
					if (u_bus_type.equals("1") || u_bus_type.equals("4")) {
						if (et_appointment_name.getText().toString().equals("")) {

							ToastUtils.Short(AppointmentActivity.this, "请填写技师编号");
						} else if (t_a_id.equals("")) {

							ToastUtils.Short(AppointmentActivity.this, "请选择用户信息");

						} else if (paixu == 200) {

							ToastUtils.Short(AppointmentActivity.this, "请选择师傅时间");
						} else {

							String nums2 = et_appointment_num.getText().toString();
							// An empty or "null" quantity counts as 1; any other text must be an
							// integer string for parseInt.
							if ("".equals(nums2) || "null".equals(nums2)) {
								nums2 = "1";
							}

							int nums3 = Integer.parseInt(nums2);

							AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
							builder.setTitle("提示");
							// Total is price times quantity, e.g. "25.5" and 3 give "76.50".
							builder.setMessage("共订购了" + nums3 + "份," + "总价为：" + df.format(Double.parseDouble(s_price) * nums3)
									+ ",确定要购买吗?");
							builder.setIcon(R.drawable.icon);
							builder.setCancelable(false);
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

									// The quantity is read again when confirmed, so an edit while
									// the dialog is open goes to PayActivity, with the same empty
									// or "null" to "1" rule.
									final String nums = et_appointment_num.getText().toString();

									Intent intent = new Intent(AppointmentActivity.this, PayActivity.class);

									// 经典组图 s_t_pic s_t_id图片和商家ID
									intent.putExtra("s_t_id", s_t_id);
									// 商家名字
									intent.putExtra("conname", companyname);
									// 地址id
									intent.putExtra("t_a_id", t_a_id);
									// 时间
									intent.putExtra("u_y_time", tv_appointment_time.getText().toString());
									// 备注
									intent.putExtra("u_y_remark", et_appointment_info.getText().toString());

									// This branch alone also sends the quantity as u_y_nums
									// besides nums.
									if (("".equals(nums) || "null".equals(nums))) {
										intent.putExtra("u_y_nums", "1");
									} else {
										intent.putExtra("u_y_nums", nums);
									}

									// name
									intent.putExtra("s_t_proname", s_t_proname);

									intent.putExtra("s_min", s_min);

									if (("".equals(nums) || "null".equals(nums))) {
										intent.putExtra("nums", "1");
									} else {
										intent.putExtra("nums", nums);
									}
									// 价格
									intent.putExtra("s_price", s_price);
									intent.putExtra("u_id", u_id);
									// s_s_id
									intent.putExtra("s_s_id", s_s_id);

									intent.putExtra("u_y_linkname", t_a_name);
									intent.putExtra("u_y_tel", t_a_tel);
									intent.putExtra("u_y_add1", t_a_add1);
									intent.putExtra("u_y_add2", t_a_add2);
									// 传递优惠券男名字

									intent.putExtra("quan", ticket);
									// 传递优惠券编号
									intent.putExtra("q_id", q_id);

									// Marks PayActivity's source as this screen.
									intent.putExtra("where", "1");

									intent.putExtra("lng", lng);
									intent.putExtra("lat", lat);
									// The technician number entered by the user goes along only
									// for types "1" and "4".
									intent.putExtra("appointment_name", et_appointment_name.getText().toString());

									startActivity(intent);

								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();

						}
					} else {

						// Same confirm flow as above but without the field checks, without
						// u_y_nums, and with an empty appointment_name.
						String nums2 = et_appointment_num.getText().toString();
						if ("".equals(nums2) || "null".equals(nums2)) {
							nums2 = "1";
						}

						int nums3 = Integer.parseInt(nums2);

						AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
						builder.setTitle("提示");
						builder.setMessage("共订购了" + nums3 + "份," + "总价为：" + df.format(Double.parseDouble(s_price) * nums3)
								+ ",确定要购买吗?");
						builder.setIcon(R.drawable.icon);
						builder.setCancelable(false);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								final String nums = et_appointment_num.getText().toString();

								Intent intent = new Intent(AppointmentActivity.this, PayActivity.class);

								// 经典组图 s_t_pic s_t_id图片和商家ID
								intent.putExtra("s_t_id", s_t_id);
								// 商家名字
								intent.putExtra("conname", companyname);
								// 地址id
								intent.putExtra("t_a_id", t_a_id);
								// 时间
								intent.putExtra("u_y_time", tv_appointment_time.getText().toString());
								// 备注
								intent.putExtra("u_y_remark", et_appointment_info.getText().toString());

								// name
								intent.putExtra("s_t_proname", s_t_proname);

								intent.putExtra("s_min", s_min);
								if (("".equals(nums) || "null".equals(nums))) {
									intent.putExtra("nums", "1");
								} else {
									intent.putExtra("nums", nums);
								}

								// 价格
								intent.putExtra("s_price", s_price);
								intent.putExtra("u_id", u_id);
								// s_s_id
								intent.putExtra("s_s_id", s_s_id);

								intent.putExtra("u_y_linkname", t_a_name);
								intent.putExtra("u_y_tel", t_a_tel);
								intent.putExtra("u_y_add1", t_a_add1);
								intent.putExtra("u_y_add2", t_a_add2);
								// 传递优惠券男名字

								intent.putExtra("quan", ticket);
								// 传递优惠券编号
								intent.putExtra("q_id", q_id);

								intent.putExtra("where", "1");

								intent.putExtra("lng", lng);
								intent.putExtra("lat", lat);
								// Types other than "1" and "4" hide the name field, so an empty
								// value is sent.
								intent.putExtra("appointment_name", "");

								startActivity(intent);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();

					}

				}
			}
			break;

		// 预约的时间
		case R.id.rl_appointment_time:

			// The popup is given the current paixu so it can start from the last chosen time; 200
			// means none chosen.
			AppointmentPopWindow morePopWindow = new AppointmentPopWindow(this, paixu);
			morePopWindow.showPopupWindow(rl_appointment_time);
			break;

		case R.id.rl_appointment_ticket:
			Intent intent = new Intent(this, TicketPackageActivity.class);
			// "2" tells the coupon screen it was opened from this booking screen.
			intent.putExtra("where", "2");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
