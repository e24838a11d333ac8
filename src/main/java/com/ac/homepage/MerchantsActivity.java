/*
 * Shows the details of one shop service package and starts a booking for it. onCreate reads the
 * package id and shop facts from the launching Intent. findView resolves the views and starts a
 * worker-thread POST whose reply comes back to the main-thread Handler as message 15, which fills
 * those views. Picking the comment tab runs a second POST; its rows arrive as message 11, or
 * message 1123 when there are none. The submit button checks a login flag kept in shared
 * preferences. It then opens AppointmentActivity, first asking for the service mode when the
 * business type is "4".
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.TechnicianCommentAdapter;
import com.ac.looppic.BaseActivity;
import com.ac.looppic.ListViewInScrollView;
import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MerchantsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_merchants_back;
	private ImageView iv_merchants_view;
	private TextView tv_merchants_title;
	private TextView tv_merchants_huiyuan;
	private TextView tv_merchants_number;
	private TextView tv_merchants_time;
	private TextView tv_merchants_first;
	private TextView tv_merchants_second;
	private TextView tv_merchants_third;
	private TextView tv_merchants_companyname;
	private RatingBar homepage_merchants_ratingbar;
	private TextView tv_merchants_address;
	private LinearLayout li_merchants_detail;
	private LinearLayout li_merchants_comment;
	private TextView tv_merchants_detail;
	private View view_detail;
	private TextView tv_merchants_comment;
	private View view_comment;
	private View view_one;
	private View view_two;
	private RelativeLayout rl_merchants_gongneng;
	private RelativeLayout rl_merchants_xiadan, rl_merchants_jinji;
	private TextView tv_merchants_upload;
	private TextView tv_merchant_buwei;
	private TextView tv_merchants_zhiliao;
	private TextView tv_merchants_price;
	private LinearLayout li_mechants_gongneng;
	private TextView tv_merchants_gn_info, tv_merchants_xd_info;
	private LinearLayout li_mechants_xiadan;
	private TextView tv_merchants_jj_info;
	private LinearLayout li_mechants_jinji;
	private ImageView iv_merchants_jinji, iv_merchants_gongneng, iv_merchants_xiadan;
	private LinearLayout Li_merchants_instr;
	private ListViewInScrollView lv_merchants_comment;
	private RelativeLayout rl_homepageshoppingdetail_merchants;
	private RelativeLayout rl_merchants_xiadan_daodian;
	private LinearLayout li_mechants_xiadan_daodian;
	private ImageView iv_merchants_xiadan_daodian;
	private TextView tv_merchants_xd_info_daodian;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * s_t_id comes from the Intent and is the only parameter of both POST requests; s_t_pic is
	 * filled from the detail reply and passed on to the appointment screen.
	 */
	String s_t_id, s_t_pic;
	String s_s_id, companyname, s_address, s_pingfen, s_t_proname, s_price;
	/**
	 * 上门
	 */
	String a_notice;
	/**
	 * 到店
	 */
	String a_notice_daodian;
	String a_label;
	String a_buwei;
	String s_comnumber;
	String s_info;
	String a_hint;
	/**
	 * Coordinate strings are taken from the Intent unchanged and only passed on to the map screen.
	 */
	String jingdu, weidu;
	String tel;
	String s_min;
	String a_vipPrice;
	String a_tiaoli;
	String a_action;
	String a_sold;
	/**
	 * u_bus_type must be non-null, because fillData and the submit click call equals on it; "1",
	 * "2" and "4" pick which order-notice rows are shown.
	 */
	String u_bus_type;
	/**
	 * "1" means logged in; when the preference is missing, the default "0" counts as logged out.
	 */
	String u_login;
	/**
	 * Click counters for the four expandable sections; an odd count means the section is open, so
	 * the first click opens it and the second closes it.
	 */
	int gn = 0, xd = 0, jj = 0,xddd = 0;
	/**
	 * One progress dialog shared by both requests; each message the handler receives closes it.
	 */
	private Wating wating = new Wating();
	/**
	 * Service mode picked in dialog3, 1 or 2. It is a field, so reopening the dialog preselects
	 * the last choice.
	 */
	int state = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchants);
		// Translucent status and navigation bars are only requested on API 19 (KitKat) and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Read here for the initial state, and read again on submit, because the user may log in
		// through LoginActivity in between.
		u_login=getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userlogin", "0");
		Intent intent = getIntent();
		s_t_id = intent.getStringExtra("s_t_id");
		s_address = intent.getStringExtra("s_address");
		// s_pingfen is later parsed as a float for the rating bar. A missing or non-numeric value
		// makes that parse throw, and the whole detail render falls into the catch.
		s_pingfen = intent.getStringExtra("s_pingfen");
		companyname = intent.getStringExtra("companyname");
		jingdu = intent.getStringExtra("jingdu");
		weidu = intent.getStringExtra("weidu");
		tel = intent.getStringExtra("tel");
		u_bus_type=intent.getStringExtra("u_bus_type");
		// Images fall back to the same drawable for an empty URI or a failed load, are cached in
		// memory and on disk, decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.a)
				.showImageOnFail(R.drawable.a).resetViewBeforeLoading()
				.cacheOnDisc().cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// findView both binds views and starts the detail request. The reply is handled on the
		// main thread only after onCreate returns, so every view exists by the time message 15
		// writes to it.
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_merchants_back = (ImageView) findViewById(R.id.iv_merchants_back);
		iv_merchants_view = (ImageView) findViewById(R.id.iv_merchants_view);
		tv_merchants_title = (TextView) findViewById(R.id.tv_merchants_title);
		tv_merchants_huiyuan = (TextView) findViewById(R.id.tv_merchants_huiyuan);
		tv_merchants_number = (TextView) findViewById(R.id.tv_merchants_number);
		tv_merchants_time = (TextView) findViewById(R.id.tv_merchants_time);
		tv_merchants_first = (TextView) findViewById(R.id.tv_merchants_first);
		tv_merchants_second = (TextView) findViewById(R.id.tv_merchants_second);
		tv_merchants_third = (TextView) findViewById(R.id.tv_merchants_third);
		tv_merchants_companyname = (TextView) findViewById(R.id.tv_merchants_companyname);
		homepage_merchants_ratingbar = (RatingBar) findViewById(R.id.homepage_merchants_ratingbar);
		tv_merchants_address = (TextView) findViewById(R.id.tv_merchants_address);
		li_merchants_detail = (LinearLayout) findViewById(R.id.li_merchants_detail);
		li_merchants_comment = (LinearLayout) findViewById(R.id.li_merchants_comment);
		tv_merchants_detail = (TextView) findViewById(R.id.tv_merchants_detail);
		view_detail = findViewById(R.id.view_detail);
		tv_merchants_comment = (TextView) findViewById(R.id.tv_merchants_comment);
		view_comment = findViewById(R.id.view_comment);
		rl_merchants_gongneng = (RelativeLayout) findViewById(R.id.rl_merchants_gongneng);
		rl_merchants_xiadan = (RelativeLayout) findViewById(R.id.rl_merchants_xiadan);
		rl_merchants_jinji = (RelativeLayout) findViewById(R.id.rl_merchants_jinji);
		tv_merchants_upload = (TextView) findViewById(R.id.tv_merchants_upload);
		tv_merchant_buwei = (TextView) findViewById(R.id.tv_merchant_buwei);
		tv_merchants_zhiliao = (TextView) findViewById(R.id.tv_merchants_zhiliao);
		tv_merchants_price = (TextView) findViewById(R.id.tv_merchants_price);
		li_mechants_gongneng = (LinearLayout) findViewById(R.id.li_mechants_gongneng);
		tv_merchants_gn_info = (TextView) findViewById(R.id.tv_merchants_gn_info);
		tv_merchants_xd_info = (TextView) findViewById(R.id.tv_merchants_xd_info);
		li_mechants_xiadan = (LinearLayout) findViewById(R.id.li_mechants_xiadan);
		tv_merchants_jj_info = (TextView) findViewById(R.id.tv_merchants_jj_info);
		li_mechants_jinji = (LinearLayout) findViewById(R.id.li_mechants_jinji);
		iv_merchants_jinji = (ImageView) findViewById(R.id.iv_merchants_jinji);
		iv_merchants_gongneng = (ImageView) findViewById(R.id.iv_merchants_gongneng);
		iv_merchants_xiadan = (ImageView) findViewById(R.id.iv_merchants_xiadan);
		Li_merchants_instr = (LinearLayout) findViewById(R.id.Li_merchants_instr);
		lv_merchants_comment = (ListViewInScrollView) findViewById(R.id.lv_merchants_comment);
		rl_homepageshoppingdetail_merchants = (RelativeLayout) findViewById(R.id.rl_homepageshoppingdetail_merchants);
		rl_merchants_xiadan_daodian = (RelativeLayout) findViewById(R.id.rl_merchants_xiadan_daodian);
		li_mechants_xiadan_daodian = (LinearLayout) findViewById(R.id.li_mechants_xiadan_daodian);
		iv_merchants_xiadan_daodian = (ImageView) findViewById(R.id.iv_merchants_xiadan_daodian);
		tv_merchants_xd_info_daodian = (TextView) findViewById(R.id.tv_merchants_xd_info_daodian);
		view_one=findViewById(R.id.view_one);
		view_two=findViewById(R.id.view_two);
		// The request is started only after every view field is assigned, because the handler
		// writes into them.
		getMerchantsData();
	}

	private void getMerchantsData() {
		// The dialog stays up until the handler takes message 15 and stops it.
		wating.startProgressDialog(MerchantsActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking network call, kept off the main thread. A null reply is still sent, and
				// in the handler msg.obj.toString() throws, so the user sees the congestion toast.
				String res = ConnectWeb.sendPost(
						"https://app.shop-service.example/zuliao/shopsApi/getShopComboById",
						new String[] { "s_t_id" }, new String[] {s_t_id});
				Message message = Message.obtain();
				message.obj = res;
				message.what = 15;
				handler.sendMessage(message);
			}

		}).start();
	}

	private void fillData() {
		// Example: "1" shows only the home-visit notice row and its divider, "2" shows only the
		// in-store row, and "4" shows both. Any other value leaves the layout defaults untouched.
		if (u_bus_type.equals("1")) {
			rl_merchants_xiadan.setVisibility(View.VISIBLE);
			view_one.setVisibility(View.VISIBLE);
			rl_merchants_xiadan_daodian.setVisibility(View.GONE);
			view_two.setVisibility(View.GONE);
		}else if(u_bus_type.equals("2")){
			rl_merchants_xiadan.setVisibility(View.GONE);
			view_one.setVisibility(View.GONE);
			rl_merchants_xiadan_daodian.setVisibility(View.VISIBLE);
			view_two.setVisibility(View.VISIBLE);
		}else if(u_bus_type.equals("4")){
			rl_merchants_xiadan.setVisibility(View.VISIBLE);
			view_one.setVisibility(View.VISIBLE);
			rl_merchants_xiadan_daodian.setVisibility(View.VISIBLE);
			view_two.setVisibility(View.VISIBLE);
		}
	}

	private void setLisenter() {
		iv_merchants_back.setOnClickListener(this);
		li_merchants_detail.setOnClickListener(this);
		li_merchants_comment.setOnClickListener(this);
		rl_merchants_gongneng.setOnClickListener(this);
		tv_merchants_upload.setOnClickListener(this);
		rl_merchants_xiadan.setOnClickListener(this);
		rl_merchants_xiadan_daodian.setOnClickListener(this);
		rl_merchants_jinji.setOnClickListener(this);
		rl_homepageshoppingdetail_merchants.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_merchants_back:
			finish();
			break;
		case R.id.tv_merchants_upload:// 提交订单
			// The flag is re-read on each tap so that a login completed after this screen opened
			// is seen.
			u_login=getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userlogin", "0");
			if(u_login.equals("1")){
				// Type "4" offers both service modes, so the user chooses one in dialog3 before
				// the appointment screen opens. Other types forward u_bus_type as it came in.
				if(u_bus_type.equals("4")){
					dialog3();
				}else{
				intent = new Intent(this, AppointmentActivity.class);
				intent.putExtra("s_t_pic", s_t_pic);
				intent.putExtra("companyname", companyname);
				intent.putExtra("s_t_id", s_t_id);
				intent.putExtra("u_bus_type", u_bus_type);
				startActivity(intent);
				}
			}else{
				// Not logged in: a short toast, then the login screen opens. This screen stays on
				// the back stack beneath it.
				ToastUtils.Short(this, "请登录账号");
				intent=new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_homepageshoppingdetail_merchants:// 地图
			Intent intentd = new Intent(this, JobMapActivity.class);
			intentd.putExtra("weidu", weidu);
			intentd.putExtra("jingdu", jingdu);
			intentd.putExtra("i_z_comname", companyname);
			// The map screen receives display-ready strings with their labels already prefixed,
			// not raw address and phone values.
			intentd.putExtra("i_z_address", "地址：" + s_address);
			intentd.putExtra("i_z_tel", "电话：" + tel);
			startActivity(intentd);
			break;
		case R.id.li_merchants_detail:// 详情
			// The detail tab: red text and a red underline on the selected tab, black text and a
			// white underline on the other. Then the description panel is shown in place of the
			// comment list.
			tv_merchants_comment.setTextColor(getResources().getColor(
					R.color.black_one));
			tv_merchants_detail.setTextColor(getResources()
					.getColor(R.color.red));
			view_detail.setBackgroundColor(getResources().getColor(R.color.red));
			view_comment.setBackgroundColor(getResources().getColor(
					R.color.white));
			Li_merchants_instr.setVisibility(View.VISIBLE);
			lv_merchants_comment.setVisibility(View.GONE);
			break;
		case R.id.li_merchants_comment:// 评价
			tv_merchants_comment.setTextColor(getResources().getColor(R.color.red));
			tv_merchants_detail.setTextColor(getResources().getColor(
					R.color.black_one));
			view_detail.setBackgroundColor(getResources().getColor(
					R.color.white));
			view_comment
					.setBackgroundColor(getResources().getColor(R.color.red));
			Li_merchants_instr.setVisibility(View.GONE);
			lv_merchants_comment.setVisibility(View.VISIBLE);
			// Comments are fetched again each time this tab is chosen. Message 11 replaces the
			// list contents rather than adding to them.
			getMerchantsCommentData();
			break;
		case R.id.rl_merchants_gongneng:// 功能
			// Example: the first tap makes gn 1 (odd), so the up arrow shows and the panel opens.
			// The second tap makes it 2, so the down arrow shows and the panel hides.
			gn++;
			if (gn % 2 == 1) {
				iv_merchants_gongneng.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.up));
				li_mechants_gongneng.setVisibility(View.VISIBLE);
			} else {
				iv_merchants_gongneng.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.down));
				li_mechants_gongneng.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_merchants_xiadan:// 上门
			// Same odd/even toggle, for the home-visit notice panel.
			xd++;
			if (xd % 2 == 1) {
				iv_merchants_xiadan.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.up));
				li_mechants_xiadan.setVisibility(View.VISIBLE);
			} else {
				iv_merchants_xiadan.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.down));
				li_mechants_xiadan.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_merchants_xiadan_daodian:// 到店
			// Same toggle, with its own counter, for the in-store notice panel, so the two notice
			// panels open and close independently.
			xddd++;
			if (xddd % 2 == 1) {
				iv_merchants_xiadan_daodian.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.up));
				li_mechants_xiadan_daodian.setVisibility(View.VISIBLE);
			} else {
				iv_merchants_xiadan_daodian.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.down));
				li_mechants_xiadan_daodian.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_merchants_jinji:// 禁忌
			// Same toggle for the fourth section's panel.
			jj++;
			if (jj % 2 == 1) {
				iv_merchants_jinji.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.up));
				li_mechants_jinji.setVisibility(View.VISIBLE);
			} else {
				iv_merchants_jinji.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.down));
				li_mechants_jinji.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 服务方式选择列表
	 */
	private void dialog3() {
		// The list order matters: state - 1 is used as the index into it, so entry 0 must stay the
		// home-visit mode and entry 1 the in-store mode.
		final String[] items= {"上门","到店"};
		AlertDialog.Builder builder=new AlertDialog.Builder(MerchantsActivity.this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择服务方式");
		builder.setIcon(R.drawable.icon);
		// The current state is preselected (index state-1), so OK sends the mode shown.
		builder.setSingleChoiceItems(items, state - 1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The choice index maps onto the same codes fillData uses: index 0 ("上门") gives
				// "1" and index 1 ("到店") gives "2".
				state=which+1;
			}
		});
		// Confirming sends the chosen mode as u_bus_type, so the appointment screen gets "1" or
		// "2" and never "4".
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(MerchantsActivity.this, AppointmentActivity.class);
				intent.putExtra("s_t_pic", s_t_pic);
				intent.putExtra("companyname", companyname);
				intent.putExtra("s_t_id", s_t_id);
				System.out.println(".........."+state);
				intent.putExtra("u_bus_type", state+"");
				startActivity(intent);
			}
		});
		builder.create().show();
	}
	private static final int CODE_FAILURE = 10;
	private static final int CODE_NO_NET = 0;
	/**
	 * The Handler is created during the activity's field setup, so its messages are handled on the
	 * main thread. That is where views may be changed and the comment list replaced.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			// Closed first for every message kind, so no branch below has to remember to do it.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();
				break;
			case 11:
				// The shared static list is cleared and refilled with the rows built by the
				// worker. A new adapter over it is then set on the list view.
				lis_action.clear();
				lis_action.addAll((List<HashMap<String, Object>>) msg.obj);
				TechnicianCommentAdapter adapt = new TechnicianCommentAdapter(MerchantsActivity.this, lis_action);
				lv_merchants_comment.setAdapter(adapt);
				adapt.notifyDataSetChanged();
				break;
			case 15:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// "res" holds a plain code string for these three failures. Any other value is
					// parsed below as a JSON object.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(),
								"系统异常", 300).show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(),
								"账户或密码不对", 300).show();
					} else if (jo.getString("res").equals("3004")) {
						Toast.makeText(getApplicationContext(),
								"账号尚未审核通过", 300).show();
					}else{
						// Every getString below throws if its key is missing, which stops the
						// rendering part-way and shows the congestion toast instead.
						JSONObject jo1 = jo.getJSONObject("res");
						s_comnumber = jo1.getString("s_comnumber");
						a_notice = jo1.getString("a_notice");
						a_label = jo1.getString("a_label");
						a_buwei = jo1.getString("a_buwei");
						s_info = jo1.getString("s_info");
						a_hint = jo1.getString("a_hint");
						s_min = jo1.getString("s_min");
						a_vipPrice = jo1.getString("a_vipPrice");
						a_tiaoli = jo1.getString("a_tiaoli");
						a_action = jo1.getString("a_action");
						a_notice_daodian=jo1.getString("a_notice_daodian");
						s_s_id = jo1.getString("s_s_id");
						s_t_pic = jo1.getString("s_t_pic");
						s_t_proname = jo1.getString("s_t_proname");
						s_price = jo1.getString("s_price");
						a_sold = jo1.getString("a_sold");

						// The package image is loaded asynchronously with the shared options; a
						// failure shows the fallback drawable.
						imageLoader.displayImage(s_t_pic,
								iv_merchants_view, options);
						tv_merchants_title.setText(s_t_proname);
						tv_merchants_huiyuan.setText("会员价  " + a_vipPrice
								+ "元起");
						tv_merchants_number.setText("销量：" + a_sold);
						tv_merchants_time.setText(s_min + "分钟");
						tv_merchants_companyname.setText(companyname);
						tv_merchants_zhiliao.setText(a_tiaoli);
						tv_merchant_buwei.setText(a_buwei);
						tv_merchants_address.setText(s_address);
						homepage_merchants_ratingbar.setRating(Float
								.parseFloat(s_pingfen));
						tv_merchants_price.setText("￥" + s_price);
						tv_merchants_gn_info.setText(a_action);
						tv_merchants_xd_info.setText(a_notice);
						tv_merchants_xd_info_daodian.setText(a_notice_daodian);
						tv_merchants_jj_info.setText(a_hint);
						// a_label is a list of codes, each followed by ";". Example: "1;3;" drops
						// its last character to give "1;3", which splits into ["1","3"] and shows
						// the first and third tags. Unknown codes are ignored, and tags are only
						// ever made visible here, never hidden.
						if (!a_label.equals("")) {
							String sc[] = a_label.substring(0,
									a_label.length() - 1).split(";");
							for (int i = 0; i < sc.length; i++) {
								if (sc[i].equals("1")) {
									tv_merchants_first
											.setVisibility(View.VISIBLE);
								} else if (sc[i].equals("2")) {
									tv_merchants_second
											.setVisibility(View.VISIBLE);
								} else if (sc[i].equals("3")) {
									tv_merchants_third
											.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"网络拥堵,请稍后再试", 300).show();
				}
				break;
			// Sent by the comment request when the server reports no comments.
			case 1123:
				Toast.makeText(MerchantsActivity.this, "暂无评论,抢沙发~~", 300)
						.show();
				break;
			}
		};
	};
	/**
	 * Static, so it lives as long as the process and is shared by every instance of this screen.
	 * Only the handler's message 11 changes its contents.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<>();
   private void getMerchantsCommentData() {
		wating.startProgressDialog(MerchantsActivity.this);
		// The list is static and shared with the adapter built for message 11. The worker fills a
		// list of its own, and message 11 puts those rows in place of the old ones on the main
		// thread, so repeated tab switches don't append duplicates.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.shop-service.example/zuliao/shopsApi/getShopComboComment",
						new String[] { "s_t_id" },
						new String[] { s_t_id });
				// With an empty or null reply, no message is sent, so the dialog is stopped here
				// directly.
				if (res != null && !"".equals(res)) {
					try {
						// The comment reply wraps its payload in "res" as a nested JSON string. An
						// empty value or code "3001" is treated as "no comments".
						String hotclick = new JSONObject(res).getString("res");
						if (hotclick == null || "".equals(hotclick)
								|| "3001".equals(hotclick)) {
							Message message = Message.obtain();
							message.obj = res;
							message.what = 1123;
							handler.sendMessage(message);
							return;
						}
						// "Listdates" holds the comment array, itself as a JSON string, which is
						// parsed by JsonTool into one string map per comment.
						String hotclicks = new JSONObject(hotclick).getString("Listdates");
						// The server can send the literal text "null" for an empty comment list.
						// In that case no list is built and message 1123 says there are none.
						if (hotclicks != null && !"null".equals(hotclicks)) {
							List<Map<String, String>> hotclickmap = JsonTool
									.getListByJson(hotclicks, 11);
							// Rows are built in a local list and handed over whole through the
							// message, so the shared list is only changed on the main thread.
							LinkedList<HashMap<String, Object>> rows = new LinkedList<>();
							for (int i = 0; i < hotclickmap.size(); i++) {
								// Only these seven fields are copied into each row for the comment
								// adapter; any other fields in the reply are dropped.
								HashMap<String, Object> map = new HashMap<>();
								map.put("p_a_score", hotclickmap.get(i).get("p_a_score"));//评分
								map.put("p_a_content", hotclickmap.get(i).get("p_a_content"));//评论内容
								map.put("p_u_id", hotclickmap.get(i).get("p_u_id"));//评论人
								map.put("p_a_time", hotclickmap.get(i).get("p_a_time"));//评论时间
								map.put("u_pic", hotclickmap.get(i).get("u_pic"));//评论人图片
								map.put("u_name", hotclickmap.get(i).get("u_name"));//评论人姓名
								map.put("p_a_show", hotclickmap.get(i).get("p_a_show"));//晒图
								rows.add(map);
							}
							Message message = Message.obtain();
							message.obj = rows;
							message.what = 11;
							handler.sendMessage(message);
						} else {
							handler.sendEmptyMessage(1123);
						}
					} catch (Exception e) {
						e.printStackTrace();
						wating.stopProgressDialog();
						ToastUtils.Short(MerchantsActivity.this, "网络拥堵,请稍后再试");
					}
				} else {
					ToastUtils.Short(MerchantsActivity.this, "当前网络不可用");
					wating.stopProgressDialog();
				}
			}
		}).start();

	}

}
