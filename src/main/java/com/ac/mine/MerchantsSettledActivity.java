/*
 * Shows a merchant application form and sends it to a web API. On creation, the stored user id is
 * posted to getBusInfo on a worker thread, and the handler (what 16) fills the form from any
 * earlier application, then unlocks or locks it according to u_state. Submitting checks that every
 * field and pic_head are non-empty, derives a service-type code from the checkboxes and posts
 * everything to userApplyMerchant; the handler (what 15) maps the reply to a toast. The public
 * static fields expose the user id, avatar view, uploaded picture path and current instance to
 * code outside this class.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.looppic.BaseActivity;
import com.ac.looppic.UpLoadPhotoActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONObject;

/**
 * Implements OnClickListener so that the single onClick switch handles the back arrow, the avatar
 * and the submit button.
 */
public class MerchantsSettledActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Read from the "userinfo" preferences in onCreate, defaulting to "0"; both background posts
	 * read it.
	 */
	public static String u_id;
	private ImageView iv_homepage_back;
	/**
	 * Public static so the avatar view can be reached without a reference to this activity; it is
	 * bound in findView.
	 */
	public static ImageView iv_merchants_head;
	private TextView tv_top_middle;
	private EditText et_merchants_name, et_merchants_tel,
			et_merchants_address, et_merchants_fanwei, et_merchants_pinpai,
			et_merchants_kahao, et_merchants_kaname, et_merchants_kaihuhang;
	private CheckBox cb_merchants_shangmen, cb_merchants_daodian,
			cb_merchants_shopping;
	private LinearLayout li_merchants_ka, li_merchants_hutou, li_merchants_kaihu, li_merchants_cb;
	private View view_one, view_two, view_three;
	private TextView tv_merchants_submit;
	String merchants_name = "";
	String merchants_tel = "";
	String merchants_address = "";
	String merchants_fanwei = "";
	String merchants_pinpai = "";
	/**
	 * Starts empty, and submit refuses while it is empty; nothing in this class assigns it, so it
	 * must be set from outside.
	 */
	public static String pic_head = "";
	/**
	 * Filled from the form on submit and overwritten with the server's b_num, b_username and
	 * b_bankname values in the what 16 branch.
	 */
	String merchants_kahao, merchants_kaname, merchants_kaihuhang;
	Wating wating = new Wating();

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	/**
	 * Set to this in onCreate so other classes can reach the running instance.
	 */
	public static MerchantsSettledActivity incetance = null;
	/**
	 * Gates the avatar and submit clicks; the handler clears it when u_state is "0" or "1".
	 */
	public boolean isCheck = true;
	String u_scope, u_phone, u_state, u_address, u_uploadimg, u_info,
			u_username;
	String u_bus_type;
	/**
	 * Service-type code sent as u_bus_type; it starts at 0 and keeps its last value if no checkbox
	 * is ticked on submit.
	 */
	int biaoji = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers with the application before super.onCreate runs.
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchants_settled);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Shows drawable a for an empty URI or a failed load, caches on disc and in memory,
		// decodes as RGB_565 (2 bytes per pixel instead of 4) and fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.a)
				.showImageOnFail(R.drawable.a).resetViewBeforeLoading()
				.cacheOnDisc().cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Must be read before findView, because findView starts getBusInfo, whose thread sends
		// u_id.
		u_id = this.getSharedPreferences("userinfo", MODE_PRIVATE).getString("u_id", "0");
		incetance = this;
		// findView starts the fetch before fillData and setLisenter run, but the reply is queued
		// to the main thread, so it is handled only after onCreate returns.
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		et_merchants_name = (EditText) findViewById(R.id.et_merchants_name);
		et_merchants_tel = (EditText) findViewById(R.id.et_merchants_tel);
		et_merchants_address = (EditText) findViewById(R.id.et_merchants_address);
		et_merchants_fanwei = (EditText) findViewById(R.id.et_merchants_fanwei);
		et_merchants_pinpai = (EditText) findViewById(R.id.et_merchants_pinpai);
		iv_merchants_head = (ImageView) findViewById(R.id.iv_merchants_head);
		tv_merchants_submit = (TextView) findViewById(R.id.tv_merchants_submit);

		et_merchants_kahao = (EditText) findViewById(R.id.et_merchants_kahao);
		et_merchants_kaname = (EditText) findViewById(R.id.et_merchants_kaname);
		et_merchants_kaihuhang = (EditText) findViewById(R.id.et_merchants_kaihuhang);
		cb_merchants_shangmen = (CheckBox) findViewById(R.id.cb_merchants_shangmen);
		cb_merchants_daodian = (CheckBox) findViewById(R.id.cb_merchants_daodian);
		cb_merchants_shopping = (CheckBox) findViewById(R.id.cb_merchants_shopping);
		li_merchants_ka = (LinearLayout) findViewById(R.id.li_merchants_ka);
		li_merchants_hutou = (LinearLayout) findViewById(R.id.li_merchants_hutou);
		li_merchants_kaihu = (LinearLayout) findViewById(R.id.li_merchants_kaihu);
		li_merchants_cb = (LinearLayout) findViewById(R.id.li_merchants_cb);
		view_one = findViewById(R.id.view_one);
		view_two = findViewById(R.id.view_two);
		view_three = findViewById(R.id.view_three);
		// Called last so every view is bound before the reply fills them.
		getBusInfo();

	}

	/**
	 * Shows the progress dialog, posts u_id on a worker thread and hands the raw reply to the
	 * handler as what 16; the handler stops the dialog.
	 */
	private void getBusInfo() {
		wating.startProgressDialog(MerchantsSettledActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = "";
				String URLSTRING = "https://api.example/zuliao/userApi/getBusInfo";
				String params[] = { "u_id" };
				String values[] = { u_id };
				// The params and values arrays are parallel: names and values pair up by index.
				res = ConnectWeb.sendPost(URLSTRING, params, values);
				System.out.println("..........res" + res);
				// The handler belongs to the main thread, so handleMessage can touch views that
				// this worker thread must not.
				Message message = Message.obtain();
				message.obj = res;
				message.what = 16;
				handler.sendMessage(message);
			}
		}).start();
	}

	private void fillData() {
		tv_top_middle.setText("商家入驻");

	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		iv_merchants_head.setOnClickListener(this);
		tv_merchants_submit.setOnClickListener(this);

		// Keeps shopping exclusive while allowing shangmen and daodian together. Example: with
		// shangmen and daodian ticked, ticking shopping clears both; ticking daodian again then
		// clears shopping.
		cb_merchants_shangmen
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cb_merchants_shopping.setChecked(false);
						}
					}
				});

		cb_merchants_daodian
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cb_merchants_shopping.setChecked(false);
						}
					}
				});

		cb_merchants_shopping
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cb_merchants_shangmen.setChecked(false);
							cb_merchants_daodian.setChecked(false);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 左上角返回键
		case R.id.iv_homepage_back:
			finish();
			break;
		// 点击上传头像
		case R.id.iv_merchants_head:
			// Opens the photo upload screen with activity_uppic = 1, only while isCheck allows
			// edits.
			if (isCheck) {
				Intent intent = new Intent(MerchantsSettledActivity.this,
						UpLoadPhotoActivity.class);
				intent.putExtra("activity_uppic", 1);
				startActivity(intent);
			}
			break;
		// 提交
		case R.id.tv_merchants_submit:
			if (isCheck) {
				// These checks run in order, so a later match wins: shangmen alone gives 1,
				// daodian alone 2, both 4, and shopping overrides with 3.
				if (cb_merchants_shangmen.isChecked() && !cb_merchants_daodian.isChecked()) {
					biaoji = 1;
				}
				if (cb_merchants_daodian.isChecked() && !cb_merchants_shangmen.isChecked()) {
					biaoji = 2;
				}
				if (cb_merchants_daodian.isChecked() && cb_merchants_shangmen.isChecked()) {
					biaoji = 4;
				}
				if (cb_merchants_shopping.isChecked()) {
					biaoji = 3;
				}
				merchants_name = et_merchants_name.getText().toString();
				merchants_tel = et_merchants_tel.getText().toString();
				merchants_address = et_merchants_address.getText().toString();
				merchants_fanwei = et_merchants_fanwei.getText().toString();
				merchants_pinpai = et_merchants_pinpai.getText().toString();
				merchants_kahao = et_merchants_kahao.getText().toString();
				merchants_kaname = et_merchants_kaname.getText().toString();
				merchants_kaihuhang = et_merchants_kaihuhang.getText()
						.toString();
				// Any empty field or an empty pic_head shows the "complete the information" toast;
				// there is no trim, so whitespace-only input passes.
				if (merchants_kaihuhang.equals("")
						|| merchants_kaname.equals("")
						|| merchants_kahao.equals("")
						|| merchants_name.equals("") || merchants_tel.equals("")
						|| merchants_address.equals("")
						|| merchants_fanwei.equals("")
						|| merchants_pinpai.equals("") || pic_head.equals("")) {
					Toast.makeText(this, "请完善相关信息", 100).show();
				} else {
					wating.startProgressDialog(MerchantsSettledActivity.this);
					// The worker thread reads the field values captured just above when it builds
					// its request.
					new Thread(new Runnable() {
						@Override
						public void run() {
							String res = "";
							String URLSTRING = "https://api.example/zuliao/userApi/userApplyMerchant";
							String params[] = { "u_id", "u_username",
									"u_phone", "u_address", "u_scope","u_info",
									"u_uploadimg","b_num","b_username","b_bankname","u_bus_type" };
							// The order must match params index by index; for example
							// merchants_pinpai is sent as u_info, and biaoji is turned into a
							// string with +"".
							String values[] = { u_id, merchants_name,
									merchants_tel, merchants_address,
									merchants_fanwei, merchants_pinpai,
									pic_head,merchants_kahao,merchants_kaname,merchants_kaihuhang, biaoji+"" };
							res = ConnectWeb.sendPost(URLSTRING, params, values);
							Message message = Message.obtain();
							message.obj = res;
							message.what = 15;
							handler.sendMessage(message);
						}
					}).start();

				}

			}
			break;
		}
	}

	/**
	 * Created as a field on the main thread while the activity is constructed, so it processes
	 * messages on the main looper; every message first stops the progress dialog.
	 */
	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;
			// 提交审核
			case 15:
				try {
					// A reply that is not JSON or lacks "res" throws and falls to the catch, which
					// shows the "network busy" toast.
					JSONObject jo = new JSONObject(msg.obj.toString());
					// Replies with res "3000", "3001" or "3002" show the failure toast and leave
					// the form open; any other res counts as success and closes the screen.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(),
								"提交失败，请重新提交", 300).show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(),
								"提交失败，请重新提交", 300).show();
					} else if (jo.getString("res").equals("3002")) {
						Toast.makeText(getApplicationContext(),
								"提交失败，请重新提交", 300).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"提交成功", 300).show();
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"网络拥堵,请稍后再试", 300).show();
				}
				break;
			// 获取审核
			case 16:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// A JSON null in res reads back as the string "null"; in that case the form is
					// left blank for a first application.
					if (!jo.getString("res").equals("null")) {
						JSONObject jo1 = jo.getJSONObject("res");
						u_scope = jo1.getString("u_scope");
						System.out.println(".1111111");
						u_phone = jo1.getString("u_phone");
						System.out.println(".2222222");
						u_state = jo1.getString("u_state");
						System.out.println(".3333333");
						u_address = jo1.getString("u_address");
						System.out.println(".4444444");
						u_uploadimg = jo1.getString("u_uploadimg");
						System.out.println(".5555555");
						u_info = jo1.getString("u_info");
						System.out.println(".6666666");
						u_username = jo1.getString("u_username");
						System.out.println(".7777777");
						// The bank values are stored here but only written into the form in the
						// u_state "2" branch.
						merchants_kahao = jo1.getString("b_num");
						System.out.println(".8888888");
						merchants_kaname = jo1.getString("b_username");
						System.out.println(".0999999");
						merchants_kaihuhang = jo1.getString("b_bankname");
						System.out.println(".101010101010");
						u_bus_type = jo1.getString("u_bus_type");
						System.out.println(".1111111 1111111111111");
						et_merchants_name.setText(u_username);
						et_merchants_tel.setText(u_phone);
						et_merchants_address.setText(u_address);
						et_merchants_fanwei.setText(u_scope);
						et_merchants_pinpai.setText(u_info);
						
						// State "2" re-enables the text fields and restores the bank fields and
						// checkboxes. Each branch sets values the listeners allow together; for
						// "4", ticking shangmen and daodian clears shopping, which is already
						// false.
						if (u_state.equals("2")) {
							isCheck = true;
							et_merchants_name.setFocusable(true);
							et_merchants_name.setFocusableInTouchMode(true);
							et_merchants_tel.setFocusable(true);
							et_merchants_tel.setFocusableInTouchMode(true);
							et_merchants_address.setFocusable(true);
							et_merchants_address.setFocusableInTouchMode(true);
							et_merchants_fanwei.setFocusable(true);
							et_merchants_fanwei.setFocusableInTouchMode(true);
							et_merchants_pinpai.setFocusable(true);
							et_merchants_pinpai.setFocusableInTouchMode(true);
								et_merchants_kahao
										.setText(merchants_kahao);
								et_merchants_kaname.setText(merchants_kaname);
								et_merchants_kaihuhang
										.setText(merchants_kaihuhang);
								if (u_bus_type.equals("1")) {
									cb_merchants_shangmen.setChecked(true);
									cb_merchants_daodian.setChecked(false);
									cb_merchants_shopping.setChecked(false);
								}
								else if (u_bus_type.equals("2")) {
									cb_merchants_shangmen.setChecked(false);
									cb_merchants_daodian.setChecked(true);
									cb_merchants_shopping.setChecked(false);
								}
								else if (u_bus_type.equals("3")) {
									cb_merchants_shangmen.setChecked(false);
									cb_merchants_daodian.setChecked(false);
									cb_merchants_shopping.setChecked(true);
								}else if (u_bus_type.equals("4")) {
									cb_merchants_shangmen.setChecked(true);
									cb_merchants_daodian.setChecked(true);
									cb_merchants_shopping.setChecked(false);
								}
						} else {
							li_merchants_ka.setVisibility(View.GONE);
							view_one.setVisibility(View.GONE);
							li_merchants_hutou.setVisibility(View.GONE);
							view_two.setVisibility(View.GONE);
							li_merchants_kaihu.setVisibility(View.GONE);
							view_three.setVisibility(View.GONE);
							li_merchants_cb.setVisibility(View.GONE);
							et_merchants_name.setFocusable(false);
							et_merchants_name.setFocusableInTouchMode(false);
							et_merchants_tel.setFocusable(false);
							et_merchants_tel.setFocusableInTouchMode(false);
							et_merchants_address.setFocusable(false);
							et_merchants_address.setFocusableInTouchMode(false);
							et_merchants_fanwei.setFocusable(false);
							et_merchants_fanwei.setFocusableInTouchMode(false);
							et_merchants_pinpai.setFocusable(false);
							et_merchants_pinpai.setFocusableInTouchMode(false);
						}
						
						// The avatar is loaded from u_uploadimg, but pic_head is not set from it,
						// so submitting in state "2" still requires pic_head to be assigned
						// elsewhere.
						imageLoader.displayImage(u_uploadimg,
								iv_merchants_head, options);
						// State "0" shows "under review" and "1" shows "review succeeded", and
						// both block further clicks; any other state leaves the button text and
						// isCheck unchanged.
						if (u_state.equals("0")) {
							tv_merchants_submit.setText("审核中");
							isCheck = false;
						} else if (u_state.equals("1")) {
							tv_merchants_submit.setText("审核成功");
							isCheck = false;
						} else if (u_state.equals("2")) {
							tv_merchants_submit.setText("提交");
						}

					}

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"网络拥堵,请稍后再试", 300).show();
				}

				break;
			}
		}
	};

}
