/*
 * Shows a booking screen for one service item and turns the user's choices into an order request
 * for PayActivity. onResume reads the saved address id and starts a background POST carrying
 * s_j_id and u_id. The reply reaches the handler on the main thread, which fills the item name,
 * price, picture, address and four detail texts. The submit button only opens the confirm dialog
 * when data has loaded, an address id exists and paixu has moved off 200, and it ignores taps that
 * come within two seconds of the last one. Four header rows each expand and collapse a detail
 * panel.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.AppointmentOnePopWindow;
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

public class AppointmentOneActivity extends BaseActivity implements
		View.OnClickListener {
	
	
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	public static String s_j_id;
	/**
	 * Static, so its value is shared with any other code that touches this class and is not reset
	 * when the screen is recreated. 200 is the value the submit check treats as no time chosen,
	 * and it is also passed into the time popup.
	 */
	public static int paixu = 200;
	private String lat,lng;
	/**
	 * Both are sent to PayActivity unchanged, as the "quan" and "q_id" extras.
	 */
	public static String ticket_bj = "1";
	public static String q_id = "";
	private RelativeLayout rl_appointment_address,rl_appointment_time,rl_appointment_ticket,rl_tiaolijibing,rl_zhenduibuwei,
	rl_xiangmufanwei,rl_gongnengtexiao;
	private ImageView iv_homepage_back,iv_appointment_left,iv_tiaolijibing,iv_zhenduibuwei,iv_xiangmufanwei,iv_gongnengtexiao;
	private TextView tv_top_middle,tv_appointment_money,tv_appointment_zhifu,tv_appointment_name,tv_appointment_companyname
	,tv_tiaolijibing,tv_zhenduibuwei,tv_xiangmufanwei,tv_gongnengtexiao;
	private TextView tv_appointment_address;
	public TextView tv_appointment_time,tv_appointment_ticket;
	private EditText et_appointment_info,et_appointment_num;
	private LinearLayout li_tiaolijibing,li_zhenduibuwei,li_xiangmufanwei,li_gongnengtexiao;
	
	private int screenWidth;
	/**
	 * Time in milliseconds of the last accepted submit tap. onCreate sets it, so a tap within two
	 * seconds of opening the screen is ignored too.
	 */
	long t1;
	public static AppointmentOneActivity instance = null;
	/**
	 * t_a_id starts empty so the submit check can call equals on it. onResume and the server reply
	 * overwrite it.
	 */
	String s_t_id,s_price,s_min,s_u_id,proname,u_username,u_pic,min_price,address,u_id,t_a_id = ""
	,t_a_name,t_a_tel,t_a_add1,t_a_add2;
	String s_j_tiaoli = "",s_j_buwei = "",s_j_scope = "",s_j_action = "";
	/**
	 * Formats the total with two decimals, for example 294 becomes "294.00".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;//加载图片的设置
	/**
	 * Tap counters for the four expandable rows: an odd count means the panel is open.
	 */
	int gn = 0;
	int xd = 0;
	int jj = 0;
	int xddd = 0;
	private Wating wating = new Wating();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		MyApplication.getInstance().addActivityLinshi(this);
		setContentView(R.layout.activity_appointment);
		instance = this;
		t1 = new Date().getTime();

		screenWidth =getWindowManager().getDefaultDisplay().getWidth();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏和导航栏
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}	
		
		SharedPreferences sp = this.getSharedPreferences("userinfo", this.MODE_PRIVATE);//登陆
		// "0" is the fallback when no user id has been saved.
		u_id = sp.getString("u_id", "0");
		
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.a) // resource
													// or
													// drawable
				.showImageOnFail(R.drawable.a) // resource or drawable
				.resetViewBeforeLoading()
				.cacheOnDisc()// 设置下载的图片是否缓存在SD卡中
				.cacheInMemory()// 设置下载的图片是否缓存在内存中
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)// 图片的解码类型
				.displayer(new FadeInBitmapDisplayer(300)).build();// 设置图片淡入的动画时间
		
		Intent intent = getIntent();
		s_t_id = intent.getStringExtra("s_t_id");
		// Static, and it is the id sent with every data request from getAppointmentData.
		s_j_id = intent.getStringExtra("s_j_id");
		findView();
		fillData();
		
		setLisenter();
	}
	@Override
	protected void onResume() {
		SharedPreferences sp = this.getSharedPreferences("userinfo", this.MODE_PRIVATE);//登陆
		// Read again on every resume, so an address id saved while another screen was in front is
		// picked up before the reload.
		t_a_id = sp.getString("u_address", "");
		getAppointmentData();
		super.onResume();
	}
	
	private void findView() {
		rl_tiaolijibing = (RelativeLayout) findViewById(R.id.rl_tiaolijibing);
		tv_tiaolijibing = (TextView) findViewById(R.id.tv_tiaolijibing);
		li_tiaolijibing = (LinearLayout) findViewById(R.id.li_tiaolijibing);
		iv_tiaolijibing = (ImageView) findViewById(R.id.iv_tiaolijibing);
		
		rl_zhenduibuwei = (RelativeLayout) findViewById(R.id.rl_zhenduibuwei);
		tv_zhenduibuwei = (TextView) findViewById(R.id.tv_zhenduibuwei);
		li_zhenduibuwei = (LinearLayout) findViewById(R.id.li_zhenduibuwei);
		iv_zhenduibuwei = (ImageView) findViewById(R.id.iv_zhenduibuwei);
		
		rl_xiangmufanwei = (RelativeLayout) findViewById(R.id.rl_xiangmufanwei);
		tv_xiangmufanwei = (TextView) findViewById(R.id.tv_xiangmufanwei);
		li_xiangmufanwei = (LinearLayout) findViewById(R.id.li_xiangmufanwei);
		iv_xiangmufanwei = (ImageView) findViewById(R.id.iv_xiangmufanwei);
		
		rl_gongnengtexiao = (RelativeLayout) findViewById(R.id.rl_gongnengtexiao);
		tv_gongnengtexiao = (TextView) findViewById(R.id.tv_gongnengtexiao);
		li_gongnengtexiao = (LinearLayout) findViewById(R.id.li_gongnengtexiao);
		iv_gongnengtexiao = (ImageView) findViewById(R.id.iv_gongnengtexiao);
		
		iv_homepage_back = (ImageView)findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView)findViewById(R.id.tv_top_middle);
		tv_appointment_zhifu = (TextView)findViewById(R.id.tv_appointment_zhifu);
		iv_appointment_left = (ImageView)findViewById(R.id.iv_appointment_left);
		tv_appointment_companyname = (TextView)findViewById(R.id.tv_appointment_companyname);
		
		rl_appointment_address = (RelativeLayout)findViewById(R.id.rl_appointment_address);
		tv_appointment_address = (TextView)findViewById(R.id.tv_appointment_address);
		
		tv_appointment_name = (TextView)findViewById(R.id.tv_appointment_name);
		tv_appointment_money = (TextView)findViewById(R.id.tv_appointment_money);
		tv_appointment_time = (TextView)findViewById(R.id.tv_appointment_time);
		
		et_appointment_info = (EditText)findViewById(R.id.et_appointment_info);
		et_appointment_num = (EditText)findViewById(R.id.et_appointment_num);
		rl_appointment_time = (RelativeLayout)findViewById(R.id.rl_appointment_time);
		rl_appointment_ticket = (RelativeLayout)findViewById(R.id.rl_appointment_ticket);
		tv_appointment_ticket = (TextView)findViewById(R.id.tv_appointment_ticket);
		
	}    
	private void getAppointmentData() {
		
		// The handler closes this dialog for any message it receives, so each request must end in
		// exactly one message.
		wating.startProgressDialog(AppointmentOneActivity.this);
		
		// The POST runs off the main thread, and the handler carries the result back to the UI
		// thread.
		new Thread(new Runnable() {
			public void run() {
				String[] pName = { "s_j_id","u_id" };
				String[] pValue = { s_j_id,u_id};
				String res = ConnectWeb.sendPost("https://app.example/zuliao/technicianApi/userSubscribeTechnician",
						pName, pValue);

				Message message = Message.obtain();
				message.obj = res;
				// 15 selects the branch of the handler that parses the booking data.
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();
		

	}
	/**
	 * Created on the main thread as a field initializer, so handleMessage runs on the UI thread
	 * and may touch views.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@SuppressLint("NewApi") @ Override

		public void handleMessage(Message msg) {

			// Runs before the switch, so the dialog closes whatever the message code is.
			wating.stopProgressDialog();
			switch (msg.what) {
			
			case CODE_NO_NET:// 网络环境判断
				
				Toast.makeText(getApplicationContext(), "The current network is not available.",
						300).show();	
				break;

				
			case 15://用户约我
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					String res = jo.getString("res");
					
					// When "res" is the code 3001 there is no data: a toast is shown and the
					// fields stay as they were, so s_price remains null and submit is refused.
					if(res.equals("3001")){
						Toast.makeText(getApplicationContext(), "暂无数据",
								300).show();
						return;
					}
					
					
					
					
					// On success "res" holds an object. Each value is read with "" + get, so a
					// JSON null becomes the text "null" rather than a Java null.
					JSONObject jo1 = jo.getJSONObject("res");
					s_u_id = "" + jo1.get("s_u_id");
					u_username = "" + jo1.get("u_username");
					proname = "" + jo1.get("proname");
					u_pic = "" + jo1.get("u_pic");
					min_price = "" + jo1.get("min_price");
					address =   "" + jo1.get("address");
					s_j_tiaoli = "" + jo1.get("s_j_tiaoli");
					s_j_buwei = "" + jo1.get("s_j_buwei");
					s_j_scope = "" + jo1.get("s_j_scope");
					s_j_action = "" + jo1.get("s_j_action");
					
					tv_tiaolijibing.setText(s_j_tiaoli);
					tv_zhenduibuwei.setText(s_j_buwei);
					tv_xiangmufanwei.setText(s_j_scope);
					tv_gongnengtexiao.setText(s_j_action);
					
					// An empty address hides the label. The text "null" matches neither branch,
					// which leaves the earlier address fields untouched.
					if(address.equals("")){
						tv_appointment_address.setVisibility(View.INVISIBLE);
					}else if((address!=null)&&(!("").equals(address))&&(!("null").equals(address))){
							JSONObject jod = new JSONObject(address);
							t_a_add1 = jod.getString("t_a_add1");
							t_a_name = jod.getString("t_a_name");
							t_a_tel = jod.getString("t_a_tel");
							t_a_add2 = jod.getString("t_a_add2");
							t_a_id = jod.getString("t_a_id");
							// t_a_add1 holds "lng;lat". When it has no ';', lng and lat keep their
							// old values, which may be null.
							if(t_a_add1.split(";").length>1){
								lng = t_a_add1.split(";")[0];
								lat = t_a_add1.split(";")[1];
							}
							// The server's address id is stored, so the next onResume starts with
							// the same address already selected.
							SharedPreferences myshared=getSharedPreferences("userinfo", MODE_PRIVATE); 
							SharedPreferences.Editor editor =myshared.edit(); 
							editor.putString("u_address", t_a_id);
							editor.commit();        
					}
					tv_appointment_name.setText(proname);
					tv_appointment_money.setText(min_price+"(元/分钟)");
					// min_price must contain '/', for example "98/60" gives s_price "98" and s_min
					// "60". Without it, temp[1] throws, the catch below absorbs it, and the
					// picture and company name lines are skipped.
					String[] temp = min_price.split("/");
					s_price = temp[0];
					s_min = temp[1];
					imageLoader.displayImage(u_pic, iv_appointment_left, options); 
					tv_appointment_companyname.setText(u_username);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	private void fillData() {
		tv_top_middle.setText("我要预约");
		ViewGroup.LayoutParams params = iv_appointment_left.getLayoutParams();
		// Sets the picture to a 4:3 box sized from the screen width, for example 360 by 270 on a
		// 1080 pixel screen.
		params.width = screenWidth/3;
		params.height = screenWidth/4;
		iv_appointment_left.setLayoutParams(params);
				
	}
	
	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_appointment_zhifu.setOnClickListener(this);
		
		rl_appointment_address.setOnClickListener(this);
		rl_appointment_time.setOnClickListener(this);
		rl_appointment_ticket.setOnClickListener(this);
		rl_tiaolijibing.setOnClickListener(this);
		rl_zhenduibuwei.setOnClickListener(this);
		rl_xiangmufanwei.setOnClickListener(this);
		rl_gongnengtexiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_appointment_zhifu:
			// This debounce lets a tap through only when more than 2000 ms have passed since t1,
			// and each accepted tap resets t1.
			if(t1 == 0){
				t1 = new Date().getTime();
			}else{
				long curTime = new Date().getTime();
				if (curTime - t1 > 2000) {
					t1 = curTime;
					// s_price stays null until a successful reply has been parsed, so this blocks
					// ordering before the data has loaded.
					if(s_price == null){
						ToastUtils.Short(this,"暂无数据");
						return;
					}
					// t_a_id is empty only when no address is saved and the server sent none.
					if(t_a_id.equals("")){
						ToastUtils.Short(this,"请选择用户信息");
						return;
					}
					// Ordering is refused until paixu has been changed from 200.
					if(paixu == 200){
						ToastUtils.Short(this,"请选择师傅时间");
						return;
					}
					
					
					
					String nums2 = et_appointment_num.getText().toString();//数量
					// An empty field, or the text "null", counts as one item.
					if("".equals(nums2)||("null").equals(nums2)){
						nums2 = "1";
					}
					// The text must parse as an int, otherwise parseInt throws here.
					final int nums3 = Integer.parseInt(nums2);
					
					AlertDialog.Builder builder=new AlertDialog.Builder(AppointmentOneActivity.this,AlertDialog.THEME_HOLO_LIGHT);
					builder.setTitle("提示");
					// Total = s_price × count, for example "98" with 3 items shows 294.00.
					builder.setMessage("共订购了"+nums3+"份,总价为："+df.format(Double.parseDouble(s_price)*nums3)+",确定要购买吗?");
					builder.setIcon(R.drawable.icon);
					builder.setCancelable(false);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The quantity is read again when the dialog is confirmed and gets the
							// same empty-means-one rule, so the count sent to payment is the
							// field's value at that moment.
							String nums = et_appointment_num.getText().toString();//数量
							Intent intent = new Intent(AppointmentOneActivity.this,PayActivity.class);
							intent.putExtra("s_t_id", s_t_id);
							intent.putExtra("conname", u_username);
							intent.putExtra("t_a_id", t_a_id);
							intent.putExtra("lng", lng);
							intent.putExtra("lat", lat);
							// The time text is taken straight from the label, whatever the time
							// popup last wrote there.
							intent.putExtra("u_y_time", tv_appointment_time.getText().toString());//预约时间
							intent.putExtra("u_y_remark", et_appointment_info.getText().toString());//备注
							intent.putExtra("s_t_proname", proname);
							intent.putExtra("s_min", s_min);
							if("".equals(nums)||("null").equals(nums)){
								nums = "1";
							}
							intent.putExtra("nums", nums);//数量
							intent.putExtra("s_price", s_price);//标价
							intent.putExtra("u_id", u_id);
							intent.putExtra("u_y_linkname", t_a_name);//用户信息
							intent.putExtra("u_y_tel", t_a_tel);//用户信息
							intent.putExtra("u_y_add1", t_a_add1);//用户信息
							intent.putExtra("u_y_add2", t_a_add2);//用户信息
							intent.putExtra("quan", ticket_bj);
							intent.putExtra("q_id", q_id);
							// Tags the payment request with a "where" code; the ticket screen
							// opened below gets a different one.
							intent.putExtra("where", "2");
							startActivity(intent);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog adlg=builder.create();
					adlg.show();
				}
			}
			break;
		case R.id.rl_appointment_address://用户信息
			// Opens the address screen. The id it saves is read back in onResume.
			Intent intent2 = new Intent(AppointmentOneActivity.this,AddressManagerActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_appointment_time://预约时间
			// The popup gets this activity and the current paixu value.
			AppointmentOnePopWindow morePopWindow1=new AppointmentOnePopWindow(AppointmentOneActivity.this,paixu);
			morePopWindow1.showPopupWindow(rl_appointment_time);
			break;
		case R.id.rl_appointment_ticket://服务券选择
			Intent intent3 = new Intent(AppointmentOneActivity.this,TicketPackageActivity.class);
			intent3.putExtra("where", "3");
			startActivity(intent3);
			break;
		case R.id.rl_tiaolijibing://调理疾病
			 
			 // First tap makes gn 1, which shows the panel with the up arrow. The second tap makes
			 // it 2, which hides it again. The three branches below work the same way with their
			 // own counters.
			 gn++;
			 	if(gn%2 == 1){
			 		iv_tiaolijibing.setBackgroundDrawable(getResources().getDrawable(R.drawable.up));
			 		li_tiaolijibing.setVisibility(View.VISIBLE);
			 	}else{
			 		iv_tiaolijibing.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
			 		li_tiaolijibing.setVisibility(View.GONE);
			 	}
				break;
		case R.id.rl_zhenduibuwei://诊断部位
			xd++;
			if(xd%2 == 1){
				iv_zhenduibuwei.setBackgroundDrawable(getResources().getDrawable(R.drawable.up));
				li_zhenduibuwei.setVisibility(View.VISIBLE);
			}else{
				iv_zhenduibuwei.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
				li_zhenduibuwei.setVisibility(View.GONE);
			}
				break;
		case R.id.rl_xiangmufanwei://项目范围
			jj++;
			if(jj%2 == 1){
				iv_xiangmufanwei.setBackgroundDrawable(getResources().getDrawable(R.drawable.up));
				li_xiangmufanwei.setVisibility(View.VISIBLE);
			}else{
				iv_xiangmufanwei.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
				li_xiangmufanwei.setVisibility(View.GONE);
			}
				break;
		case R.id.rl_gongnengtexiao://功能特效
			xddd++;
			if(xddd%2 == 1){
				iv_gongnengtexiao.setBackgroundDrawable(getResources().getDrawable(R.drawable.up));
				li_gongnengtexiao.setVisibility(View.VISIBLE);
			}else{
				iv_gongnengtexiao.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
				li_gongnengtexiao.setVisibility(View.GONE);
			}
				break;
		case R.id.iv_homepage_back:
			// Closes only this screen. The activity lists in MyApplication, where onCreate added
			// it, are left as they are.
			finish();
			break;
		default:
			break;
		}
	}

}
