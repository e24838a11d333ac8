/*
 * Shows the detail page for one service item and the technician who offers it. onCreate reads the
 * item id, job state and technician id from the launching Intent, then binds the views, sizes the
 * images and wires the click handlers. findView ends by starting a background request whose raw
 * reply reaches the shared handler as message 15; the handler then fills in the name, rating,
 * price, duration and up to three pictures on the main thread. Tapping the comment tab runs a
 * second request that posts message 11 with parsed rows, or 1123 when there are none. The booking
 * and chat actions use fields such as u_jobstate and u_tel, which the Intent and the detail reply
 * set.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.TechnicianCommentAdapter;
import com.ac.huanxin.shopmessage.ChatActivity;
import com.ac.looppic.BaseActivity;
import com.ac.looppic.CircleImageView;
import com.ac.looppic.ListViewInScrollView;
import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 技师详情
 */
public class TechnicianDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * One shared loader draws the head image, the three pictures and the bottom thumbnail, all
	 * with the options built in onCreate.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();//图片加载类
	protected DisplayImageOptions options;//图片设置选项
	
	private CircleImageView civ_technician_head;
	private ImageView iv_homepage_back;
	private TextView tv_technician_name;
	private RatingBar technician_ratingbar;
	private TextView tv_technician_number;
	private TextView tv_technician_info;
	private ImageView iv_technician_first;
	private ImageView iv_technician_second;
	private ImageView iv_technician_third;
	private LinearLayout li_technician_detail;
	private LinearLayout li_technician_comment;
	private TextView tv_technician_detail;
	private TextView tv_technician_number_two;
	private View view_detail;
	private View view_comment;
	private LinearLayout li_technician_first;
	private ListViewInScrollView lv_techinician_listmain;
	private ImageView iv_technician_bottom;
	private TextView tv_technician_fuwu_name;
	private TextView tv_technician_fuwu_info;
	private TextView tv_technician_fuwu_money;
	private TextView tv_technician_fuwu_time;
	private TextView tv_top_middle;
	private TextView tv_techniciandetail_upload;
	private TextView tv_techniciandetail_liaotian;
	/**
	 * Width in pixels, read in onCreate before fillData; the size of every picture is derived from
	 * it.
	 */
	int screenWidth;
	/**
	 * Item id from the Intent; it is the only parameter of both the detail and comment requests
	 * and is forwarded to the booking screen.
	 */
	private String s_j_id;
	/**
	 * Job state from the Intent: "1" and "2" allow booking, "3" marks the button unclickable, and
	 * other values leave the button as the layout defines it.
	 */
	private String u_jobstate;
	/**
	 * Login flag from the "userinfo" preferences, where "1" counts as logged in; it is re-read on
	 * each booking tap, so a login made in LoginActivity counts on return.
	 */
	String u_login;
	
	private String s_j_info;
	private String s_j_name;
	private String s_j_buwei;
	private String s_j_serviceTime;
	private String u_pic;
	private String u_id;
	private String s_j_scope;
	private String s_u_id;
	private String s_j_action;
	private String s_j_tiaoli;
	private String s_j_state;
	private String nums;
	private String s_j_time;
	private String s_j_pic;
	private String u_score;
	/**
	 * Chat id, set only after a successful detail reply; the chat button checks it for null first.
	 */
	private String u_tel;
	/**
	 * Technician id taken from the "u_id" extra and forwarded to booking as "s_t_id".
	 */
	String s_t_id;
	private String u_username;
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	/**
	 * Static list that backs the comment adapter, so every instance of this activity shares it;
	 * message 11 clears and refills it.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String,Object>>();
	/**
	 * Progress dialog shown at the start of each request; handleMessage closes it, and so do the
	 * comment failure paths.
	 */
	Wating wating = new Wating();
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technician_detail);
		// Translucent status and navigation bars are requested only on KitKat or newer.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		//获取屏幕宽度
		screenWidth=getWindowManager().getDefaultDisplay().getWidth();
		//参数设置
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.a) 	// 空uri时显示的图片
		.showImageOnFail(R.drawable.a) 	// 加载失败时显示
		.resetViewBeforeLoading() 
		.cacheOnDisc()											// 磁盘缓存
		.cacheInMemory() 										// 内存缓存
		.imageScaleType(ImageScaleType.EXACTLY) 				// 缩放
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300)) 				// 图片淡入淡出的效果
		.build();
		
		// The extras are read before findView, because findView starts the detail request with
		// s_j_id.
		Intent intent = getIntent();
		s_j_id = intent.getStringExtra("s_j_id");
		u_jobstate = intent.getStringExtra("u_jobstate");
		s_t_id = intent.getStringExtra("u_id");
		// With no stored flag the default "0" applies, which counts as not logged in.
		u_login = getSharedPreferences("userinfo", Activity.MODE_PRIVATE).getString("userlogin", "0");
		// findView binds the views and starts the request, and fillData then sizes those bound
		// views. The reply is handled on the main looper after onCreate returns, so every view
		// exists by then.
		findView();
		fillData();
		setLisenter();
	}
	private void findView() {
		civ_technician_head = (CircleImageView) findViewById(R.id.civ_technician_head);
		tv_technician_name = (TextView) findViewById(R.id.tv_technician_name);
		technician_ratingbar = (RatingBar) findViewById(R.id.technician_ratingbar);
		tv_technician_number = (TextView) findViewById(R.id.tv_technician_number);
		tv_technician_info = (TextView) findViewById(R.id.tv_technician_info);
		iv_technician_first = (ImageView) findViewById(R.id.iv_technician_first);
		iv_technician_second = (ImageView) findViewById(R.id.iv_technician_second);
		iv_technician_third = (ImageView) findViewById(R.id.iv_technician_third);
		li_technician_detail = (LinearLayout) findViewById(R.id.li_technician_detail);
		tv_technician_detail = (TextView) findViewById(R.id.tv_technician_detail);
		view_detail = findViewById(R.id.view_detail);
		li_technician_comment = (LinearLayout) findViewById(R.id.li_technician_comment);
		tv_technician_number_two = (TextView) findViewById(R.id.tv_technician_number_two);
		view_comment = findViewById(R.id.view_comment);
		li_technician_first = (LinearLayout) findViewById(R.id.li_technician_first);
		lv_techinician_listmain = (ListViewInScrollView) findViewById(R.id.lv_techinician_listmain);
		iv_technician_bottom = (ImageView) findViewById(R.id.iv_technician_bottom);
		tv_technician_fuwu_name = (TextView) findViewById(R.id.tv_technician_fuwu_name);
		tv_technician_fuwu_info = (TextView) findViewById(R.id.tv_technician_fuwu_info);
		tv_technician_fuwu_money = (TextView) findViewById(R.id.tv_technician_fuwu_money);
		tv_technician_fuwu_time = (TextView) findViewById(R.id.tv_technician_fuwu_time);
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		tv_techniciandetail_upload = (TextView) findViewById(R.id.tv_techniciandetail_upload);
		tv_techniciandetail_liaotian = (TextView) findViewById(R.id.tv_techniciandetail_liaotian);
		// The request starts before fillData and setLisenter run, but its result is only applied
		// later through the handler.
		getTechnicianDetail();
	}
	/**
	 * 获取技师详细内容
	 */
	private void getTechnicianDetail() {
		wating.startProgressDialog(this);
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				//开启网络访问
				String res = ConnectWeb.sendPost("https://api.massage-app.example/zuliao/technicianApi/getTechnicianDetails", new String[]{"s_j_id"}, new String[]{s_j_id});
				Message message = Message.obtain();
				message.obj = res;
				// Matches case 15 of the handler, which parses the detail reply.
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * 填充数据
	 */
	private void fillData() {
		if(u_jobstate.equals("1")){
			tv_techniciandetail_upload.setText("接单中");
			tv_techniciandetail_upload.setClickable(true);
			tv_techniciandetail_upload.setBackgroundDrawable(getResources().getDrawable(R.drawable.tohome_sd));
		}else if(u_jobstate.equals("2")){
			tv_techniciandetail_upload.setText("工作中");
			tv_techniciandetail_upload.setClickable(true);
			tv_techniciandetail_upload.setBackgroundDrawable(getResources().getDrawable(R.drawable.tohome_ss));
		}else if(u_jobstate.equals("3")){
			tv_techniciandetail_upload.setText("离线中");
			tv_techniciandetail_upload.setClickable(false);
			tv_techniciandetail_upload.setBackgroundDrawable(getResources().getDrawable(R.drawable.tohome_sc));
		}
		// The three pictures span the full width at half its height; a 1080-pixel screen gives
		// 1080×540.
		ViewGroup.LayoutParams param = iv_technician_first.getLayoutParams();
		param.width=screenWidth;
		param.height=screenWidth/2;
		iv_technician_first.setLayoutParams(param);
		
		ViewGroup.LayoutParams paramd = iv_technician_second.getLayoutParams();
		paramd.width=screenWidth;
		paramd.height=screenWidth/2;
		iv_technician_second.setLayoutParams(paramd);
		
		ViewGroup.LayoutParams parama = iv_technician_third.getLayoutParams();
		parama.width=screenWidth;
		parama.height=screenWidth/2;
		iv_technician_third.setLayoutParams(parama);
		
		// The bottom thumbnail is one third of the width. Its height divides before multiplying:
		// 1080/16 = 67 and 67*3 = 201, whereas 1080*3/16 would give 202.
		ViewGroup.LayoutParams paramss = iv_technician_bottom.getLayoutParams();
		paramss.width=screenWidth/3;
		paramss.height=screenWidth/16*3;
		iv_technician_bottom.setLayoutParams(paramss);
		
		tv_top_middle.setText("技师详情");
	}
	/**
	 * 设置监听器
	 */
	private void setLisenter() {
		li_technician_detail.setOnClickListener(this);
		li_technician_comment.setOnClickListener(this);
		iv_homepage_back.setOnClickListener(this);
		tv_techniciandetail_upload.setOnClickListener(this);
		tv_techniciandetail_liaotian.setOnClickListener(this);
		li_technician_first.setOnClickListener(this);
	}
	/**
	 * Tab flag: 0 while the detail tab is selected, 1 while the comment tab is selected.
	 */
	int biaoji=0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.tv_techniciandetail_upload:
			// Booking needs job state "1" or "2" and a logged-in user; otherwise the user is sent
			// to login or told that the technician is resting.
			if(u_jobstate.equals("1")||u_jobstate.equals("2")){
				u_login = getSharedPreferences("userinfo", Activity.MODE_PRIVATE).getString("userlogin", "0");
				if(!u_login.equals("1")){
					ToastUtils.Short(TechnicianDetailActivity.this, "请登录账号");
					Intent intent2 = new Intent(TechnicianDetailActivity.this,LoginActivity.class);
					startActivity(intent2);
				}else{
					Intent intent = new Intent(TechnicianDetailActivity.this,AppointmentOneActivity.class);
					intent.putExtra("s_j_id", s_j_id);
					intent.putExtra("s_t_id", s_t_id);
					startActivity(intent);
				}
			}else{
				Toast.makeText(TechnicianDetailActivity.this, "技师休息暂不接单", 300).show();
			}
			break;
		case R.id.tv_techniciandetail_liaotian:
			// u_tel stays null until the detail reply is parsed, and also when that parse fails
			// before reaching it.
			if (u_tel == null) {
				ToastUtils.Short(TechnicianDetailActivity.this, "添加好友失败");
				break;
			}
			try {
				Bundle bundle = new Bundle();
				// Sends a Hyphenate contact request to u_tel and then opens the chat with u_tel as
				// "userId". If addContact throws, the chat screen is not opened.
				EMClient.getInstance().contactManager().addContact(u_tel, u_tel+"申请添加您为好友");
				Intent intent = new Intent(TechnicianDetailActivity.this,ChatActivity.class);
				bundle.putString("userId", u_tel);
				intent.putExtras(bundle);
				startActivity(intent);
			} catch (HyphenateException e) {
				Toast.makeText(TechnicianDetailActivity.this, "添加好友失败", 100).show();
				e.printStackTrace();
			}
			break;
		// Detail tab: its label and underline turn red, the detail block is shown and the comment
		// list is hidden.
		case R.id.li_technician_detail:
			tv_technician_detail.setTextColor(getResources().getColor(R.color.red));
			view_detail.setBackgroundColor(getResources().getColor(R.color.red));
			tv_technician_number_two.setTextColor(getResources().getColor(R.color.black_one));
			view_comment.setBackgroundColor(getResources().getColor(R.color.white));
			biaoji = 0;
			li_technician_first.setVisibility(View.VISIBLE);
			lv_techinician_listmain.setVisibility(View.GONE);
			break;
		// Comment tab: this swaps the highlight and visibility, and every tap fetches the comments
		// again.
		case R.id.li_technician_comment:
			tv_technician_detail.setTextColor(getResources().getColor(R.color.black_one));
			view_detail.setBackgroundColor(getResources().getColor(R.color.white));
			tv_technician_number_two.setTextColor(getResources().getColor(R.color.red));
			view_comment.setBackgroundColor(getResources().getColor(R.color.red));
			biaoji = 1;
			li_technician_first.setVisibility(View.GONE);
			lv_techinician_listmain.setVisibility(View.VISIBLE);
			getCommentData();
			break;
		// Tapping the detail block goes through the same login and job-state checks as the booking
		// button.
		case R.id.li_technician_first:
			if(u_jobstate.equals("1")||u_jobstate.equals("2")){
				u_login = getSharedPreferences("userinfo", Activity.MODE_PRIVATE).getString("userlogin", "0");
				if(!u_login.equals("1")){
					ToastUtils.Short(TechnicianDetailActivity.this, "请登录账号");
					Intent intent2 = new Intent(TechnicianDetailActivity.this,LoginActivity.class);
					startActivity(intent2);
				}else{
					Intent intent = new Intent(TechnicianDetailActivity.this,AppointmentOneActivity.class);
					intent.putExtra("s_j_id", s_j_id);
					intent.putExtra("s_t_id", s_t_id);
					startActivity(intent);
				}	
			}else{
				Toast.makeText(TechnicianDetailActivity.this, "技师休息暂不接单", 300).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 获取评论数据
	 */
	private void getCommentData() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Same parameter as the detail request; the reply is parsed on this worker thread
				// before it reaches the handler.
				String res = ConnectWeb.sendPost("https://api.massage-app.example/zuliao/technicianApi/getTechnicianComment", new String[]{"s_j_id"}, new String[]{s_j_id});
				try {
						if (res != null && !"".equals(res)) {
							// "res" holds either a plain code string or a nested JSON string that
							// carries "Listdates".
							String hotclick = new JSONObject(res).getString("res");
							// 暂无评论
							if ("3001".equals(hotclick)) {
								Message message = Message.obtain();
								message.obj = res;
								message.what = 1123;
								handler.sendMessage(message);
							} else {
								String hotclicks = new JSONObject(hotclick).getString("Listdates");
								// The literal "null" is checked because getString returns that
								// text for a JSON null.
								if(hotclicks==null||"null".equals(hotclicks)){
									handler.sendEmptyMessage(1123);
								}else{
									// Each row copies seven keys from the parsed map; a key absent
									// from the map is stored with a null value.
									List<Map<String, String>> hotclickmap = JsonTool.getListByJson(hotclicks, 11);
									List<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
									for (int i = 0; i < hotclickmap.size(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("p_a_score", hotclickmap.get(i).get("p_a_score"));
										map.put("p_a_content", hotclickmap.get(i).get("p_a_content"));
										map.put("p_u_id", hotclickmap.get(i).get("p_u_id")); 
										map.put("p_a_time", hotclickmap.get(i).get("p_a_time"));
										map.put("u_pic", hotclickmap.get(i).get("u_pic"));
										map.put("u_name", hotclickmap.get(i).get("u_name"));
										map.put("p_a_show", hotclickmap.get(i).get("p_a_show"));
										rows.add(map);
									}
									Message message = Message.obtain();
									message.obj = rows;
									// Case 11 replaces the adapter's data with these rows.
									message.what = 11;
									handler.sendMessage(message);
								}	
							}
					} else {
						// A null or empty reply shows a toast and closes the dialog directly from
						// this thread, with no message sent.
						ToastUtils.Short(TechnicianDetailActivity.this, "当前网络不可用");
						wating.stopProgressDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.Short(TechnicianDetailActivity.this, "网络拥堵,请稍后再试");
					wating.stopProgressDialog();
				}
			}
		}).start();
	}
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			// The dialog is closed for every message, whatever its code.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(), "The current network is not available.", 300)
						.show();
				break;
			case 11:
				// The list is cleared and refilled, and a new adapter is set each time, so
				// repeated tab taps do not pile up rows.
				lis_action.clear();
				lis_action.addAll((List<HashMap<String, Object>>) msg.obj);
				TechnicianCommentAdapter adapt = new TechnicianCommentAdapter(TechnicianDetailActivity.this, lis_action);
				lv_techinician_listmain.setAdapter(adapt);
				adapt.notifyDataSetChanged();
				break;
			case 1123:
				Toast.makeText(TechnicianDetailActivity.this, "暂无评论,抢沙发~~", 300).show();
				break;
			case 15:
			try{
				// "res" is matched against three codes, each of which only shows a toast. Any
				// other value must be a JSON object, or getJSONObject throws and the busy toast
				// appears.
				JSONObject jo = new JSONObject(msg.obj.toString());
				if(jo.getString("res").equals("3000")){
					Toast.makeText(getApplicationContext(), "系统异常", 300).show();		
				}else if(jo.getString("res").equals("3001")){
					Toast.makeText(getApplicationContext(), "账户或密码不对", 300).show();
				}else if(jo.getString("res").equals("3004")){
					Toast.makeText(getApplicationContext(), "账号尚未审核通过", 300).show();
				}else{
					JSONObject jo1=jo.getJSONObject("res");
					// getString throws on a missing key and stops the fill at that point, so
					// fields read earlier stay set while the views stay unfilled.
					s_j_info = jo1.getString("s_j_info").toString();
					s_j_name = jo1.getString("s_j_name");
					s_j_buwei = jo1.getString("s_j_buwei");
					s_j_serviceTime = jo1.getString("s_j_serviceTime");
					u_pic = jo1.getString("u_pic");
					u_id = jo1.getString("u_id");
					s_j_scope = jo1.getString("s_j_scope");
					s_u_id = jo1.getString("s_u_id");
					s_j_action = jo1.getString("s_j_action");
					s_j_tiaoli = jo1.getString("s_j_tiaoli");
					s_j_state = jo1.getString("s_j_state");
					nums = jo1.getString("nums");
					s_j_time = jo1.getString("s_j_time");
					s_j_pic = jo1.getString("s_j_pic");
					u_score = jo1.getString("u_score");
					u_tel = jo1.getString("u_tel");
					u_username = jo1.getString("u_username");
					imageLoader.displayImage(u_pic, civ_technician_head, options);
					tv_technician_name.setText(u_username);
					// A non-numeric score makes parseFloat throw, which lands in the catch below.
					technician_ratingbar.setRating(Float.parseFloat(u_score));
					tv_technician_number.setText(nums+"人选择了Ta");
					tv_technician_info.setText(s_j_info);
					tv_technician_fuwu_name.setText(s_j_name);
					tv_technician_fuwu_info.setText(s_j_tiaoli);
					// serviceTime is split on "/" into price and minutes: "98/60" shows "98元" and
					// "/60分钟". With no slash, sd[1] throws and the catch shows the busy toast.
					String[] sd = s_j_serviceTime.split("/");
					tv_technician_fuwu_money.setText(sd[0]+"元");
					tv_technician_fuwu_time.setText("/"+sd[1]+"分钟");
					// s_j_pic is a JSON array of image URLs. Only indexes 0 to 2 are drawn, an
					// empty entry leaves that view as the layout set it, and the first picture
					// also fills the bottom thumbnail.
					if(s_j_pic!=null&&!"".equals(s_j_pic)){
						JSONArray ja = new JSONArray(s_j_pic);
						for (int i = 0; i < ja.length(); i++) {
							if (!"".equals(ja.get(i))&&ja.get(i)!=null) {	
								if(i==0){
									iv_technician_first.setVisibility(View.VISIBLE);
									imageLoader.displayImage(""+ja.get(i), iv_technician_first, options);
									imageLoader.displayImage(""+ja.get(i), iv_technician_bottom, options);
								}else if(i==1){
									iv_technician_second.setVisibility(View.VISIBLE);
									imageLoader.displayImage(""+ja.get(i), iv_technician_second, options);
								}else if(i==2){
									iv_technician_third.setVisibility(View.VISIBLE);
									imageLoader.displayImage(""+ja.get(i), iv_technician_third, options);
								}
							}
						}
					}else{
						// With no picture string, all three large pictures are hidden.
						iv_technician_first.setVisibility(View.GONE);
						iv_technician_second.setVisibility(View.GONE);
						iv_technician_third.setVisibility(View.GONE);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
			}
				break;
			default:
				break;
			}
		};
	};

}
