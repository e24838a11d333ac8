/*
 * Shows one job posting and lets the user apply for it, call the employer or open its location on
 * a map. Creation reads the posting id from the launching Intent and the user's id and login flag
 * from the "userinfo" preferences, then findView starts a background POST whose reply reaches the
 * main-thread handler as message 15 and fills both the position panel and the company panel.
 * Applying (message 14) and recording a share (message 13) follow the same pattern: a worker
 * thread posts, the handler parses the reply. The share dialog writes a screenshot, hands it to
 * ShareSDK, and the share callbacks may trigger the share record and a detail reload.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.ScreenShot;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 找工作详情界面
 */
public class JobHuntDetailActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_jobhunt_back;
	/**
	 * Detail labels for the position panel, written only by the message 15 branch of the handler.
	 */
	private TextView tv_huntdetail_title,tv_huntdetail_sary,tv_huntdetail_company,
					 tv_huntdetail_type,tv_huntdetail_number,tv_huntdetail_fabu,
					 tv_huntdetail_people,tv_huntdetail_area,tv_huntdetail_address,
					 tv_huntdetail_butie,tv_huntdetail_biaoqian,tv_huntdetail_info;
	/**
	 * Current user id from preferences, "0" when none is stored; sent with the detail, apply and
	 * share-record requests.
	 */
	String u_id;
	
	private static final int CODE_NO_NET=0,CODE_FAILURE=10;
	
	private TextView tv_huntdetail_zhiwei,tv_huntdetail_qiye,tv_huntdetail_upload;
	/**
	 * Selected tab: 0 shows the position panel and makes the bottom button apply, 1 shows the
	 * company panel and makes it place a call.
	 */
	int biaoji=0;
	private LinearLayout li_first,li_second;
	private RelativeLayout rl_first_map,rl_second_map;
	
	private TextView tv_huntdetail_company_second,
	 				 tv_huntdetail_type_second,
	 				 tv_huntdetail_guimo,
	 				 tv_hunedetail_hangye,
	 				 tv_hunedetail_address_second,
	 				 tv_huntdetail_info_second;
	private ImageView iv_zhiwei_head1,iv_zhiwei_head2,iv_zhiwei_head3,iv_zhiwei_head4;
	private ImageView iv_zhiwei_head5,iv_zhiwei_head6,iv_zhiwei_head7,iv_zhiwei_head8;
	/**
	 * Posting fields copied from the detail reply; they stay null until message 15 is handled, and
	 * onClick reads them for the call and map actions.
	 */
	String i_z_hangye,i_z_neednumber,i_z_id,i_z_fuli,i_u_id,i_z_weidu,i_z_jobname,i_z_property,
			i_z_type,i_z_area,i_z_comname,i_c_id,i_z_content,jobtitle,i_z_address,i_z_describe,
			i_z_jingdu,i_z_tel,i_z_xinzi,i_z_time,i_z_size;
	protected ImageLoader imageLoader=ImageLoader.getInstance();    //图片加载
	protected DisplayImageOptions options;                          //DisplayImageOption是用于设置图片显示的类
	/**
	 * Both come from preferences with default "0"; userlogin equal to "1" is the only value the
	 * code treats as logged in.
	 */
	String u_share,userlogin;
	/**
	 * Directory part of the screenshot path; dialog1 appends a timestamped file name to this field
	 * before sharing.
	 */
	String shareimgurl=Environment.getExternalStorageDirectory().getPath()+File.separator;;
	
	/**
	 * Progress dialog started before each request and stopped at the top of handleMessage.
	 */
	public Wating wating=new Wating();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered with the application before super.onCreate so the app-wide activity list
		// includes this screen.
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_hunt_detail);
		// Translucent status and navigation bars exist from API 19 (KITKAT), so older devices skip
		// the flags.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Posting id from the launching Intent; the detail request needs it, and the detail reply
		// later overwrites it with the server's value.
		i_z_id=getIntent().getStringExtra("i_z_id");
		
		// One options object shared by all eight image views loaded from the detail reply.
		options=new DisplayImageOptions.Builder()                   //设置图片显示样式
				.showImageForEmptyUri(R.drawable.a)              //设置图片Uri为空或者是错误的时候显示的图片
				.showImageOnFail(R.drawable.a)                   //设置图片下载或者解码过程中发生错误显示的图片
				.resetViewBeforeLoading()                           //设置图片加载前是否重置
				.cacheOnDisc()                    //设置下载的图片是否缓存在SD卡中
				.cacheInMemory()                                    //设置下载的图片是否缓存在内存中
				.imageScaleType(ImageScaleType.EXACTLY)             //设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)               //设置图片的解码类型
				.displayer(new FadeInBitmapDisplayer(300))       //设置图片下载显示动画
				.build();  
		
		// Preferences must be read before findView, because findView starts the detail request
		// whose worker thread reads u_id and userlogin.
		SharedPreferences sp=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		u_id=sp.getString("u_id","0");
		u_share=sp.getString("u_share","0");
		userlogin=sp.getString("userlogin", "0");
		
		// Order matters: views must exist before listeners are attached and before the handler
		// writes text into them.
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		tv_huntdetail_title=(TextView) findViewById(R.id.tv_huntdetail_title);
		tv_huntdetail_sary=(TextView) findViewById(R.id.tv_huntdetail_sary);
		tv_huntdetail_company=(TextView) findViewById(R.id.tv_huntdetail_company);
		tv_huntdetail_type=(TextView) findViewById(R.id.tv_huntdetail_type);
		tv_huntdetail_number=(TextView) findViewById(R.id.tv_huntdetail_number);
		tv_huntdetail_fabu=(TextView) findViewById(R.id.tv_huntdetail_fabu);
		tv_huntdetail_people=(TextView) findViewById(R.id.tv_huntdetail_people);
		tv_huntdetail_address=(TextView) findViewById(R.id.tv_huntdetail_address);
		tv_huntdetail_area=(TextView) findViewById(R.id.tv_huntdetail_area);
		tv_huntdetail_butie=(TextView) findViewById(R.id.tv_huntdetail_butie);
		tv_huntdetail_biaoqian=(TextView) findViewById(R.id.tv_huntdetail_biaoqian);
		tv_huntdetail_info=(TextView) findViewById(R.id.tv_huntdetail_info);
		iv_jobhunt_back=(ImageView) findViewById(R.id.iv_jobhuntdetail_back);
		
		tv_huntdetail_zhiwei=(TextView)findViewById(R.id.tv_huntdetail_zhiwei);
		tv_huntdetail_qiye=(TextView)findViewById(R.id.tv_huntdetail_qiye);
		tv_huntdetail_upload=(TextView)findViewById(R.id.tv_huntdetail_upload);
		
		li_first=(LinearLayout) findViewById(R.id.ic_first);
		li_second=(LinearLayout) findViewById(R.id.ic_second);
		
		tv_huntdetail_company_second=(TextView) findViewById(R.id.tv_huntdetail_company_second);
		tv_huntdetail_type_second=(TextView) findViewById(R.id.tv_huntdetail_type_second);
		tv_huntdetail_guimo=(TextView) findViewById(R.id.tv_huntdetail_guimo);
		tv_hunedetail_hangye=(TextView) findViewById(R.id.tv_hunedetail_hangye);
		tv_hunedetail_address_second=(TextView) findViewById(R.id.tv_hunedetail_address_second);
		tv_huntdetail_info_second=(TextView) findViewById(R.id.tv_huntdetail_info_second);
		rl_first_map=(RelativeLayout) findViewById(R.id.rl_first_map);
		rl_second_map=(RelativeLayout) findViewById(R.id.rl_second_map);
		
		iv_zhiwei_head1=(ImageView) findViewById(R.id.iv_zhiwei_head1);
		iv_zhiwei_head2=(ImageView) findViewById(R.id.iv_zhiwei_head2);
		iv_zhiwei_head3=(ImageView) findViewById(R.id.iv_zhiwei_head3);
		iv_zhiwei_head4=(ImageView) findViewById(R.id.iv_zhiwei_head4);
		iv_zhiwei_head5=(ImageView) findViewById(R.id.iv_zhiwei_head5);
		iv_zhiwei_head6=(ImageView) findViewById(R.id.iv_zhiwei_head6);
		iv_zhiwei_head7=(ImageView) findViewById(R.id.iv_zhiwei_head7);
		iv_zhiwei_head8=(ImageView) findViewById(R.id.iv_zhiwei_head8);
		
		// The detail request starts here, after every view lookup, so the reply never lands on an
		// unassigned field.
		getHuntDetailData();
	}

	/**
	 * Shows the progress dialog, then posts on a new thread so the network call stays off the main
	 * thread; the raw reply goes back as message 15.
	 */
	private void getHuntDetailData() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {      
			@Override		
			public void run() {  
				String url="https://app.example/zuliao/postApi/getEmploymentDetail";
				// Keys and values pair by index: u_id, i_z_id, and the login flag sent as "state".
				String[] key={"u_id","i_z_id","state"};
				String[] value={u_id,i_z_id,userlogin};
				String res=ConnectWeb.sendPost(url, key, value);
				System.out.println("res"+res);
				Message message=Message.obtain();
				message.obj=res;
				message.what=15;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	/**
	 * Created as a field, so it binds to the main thread's looper and every branch below may touch
	 * views directly.
	 */
	@SuppressLint("NewApi")
	private Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			// Each message ends one request, so the progress dialog closes whatever the outcome.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();
				break;
			// Reply to the share record from getFirstData: "3000", "3001" and "3002" show a
			// share-failure toast; any other res reloads the detail, which reopens the progress
			// dialog.
			case 13:
				try {
					JSONObject jo=new JSONObject(msg.obj.toString());
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "分享失败", 300).show();
					}else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "分享失败", 300).show();
					}else if (jo.getString("res").equals("3002")) {
						Toast.makeText(getApplicationContext(), "分享失败", 300).show();
					}else{
						getHuntDetailData();
					}
				} catch (Exception e) {
					// A reply that is not JSON, lacks "res" or is null makes the parse or toString
					// throw, and lands here.
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;
            // Reply to an application: "3000" and "3001" ask the user to retry, "3002" reports the
            // user already applied, and anything else counts as success.
            case 14:
            	try {
					JSONObject jo=new JSONObject(msg.obj.toString());
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "申请失败，再试一次", 300).show();
					}else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "申请失败，再试一次", 300).show();
					}else if (jo.getString("res").equals("3002")) {
						Toast.makeText(getApplicationContext(), "该用户已申请过这个职位了", 300).show();
					}else{
						Toast.makeText(getApplicationContext(), "申请成功", 300).show();
						// After a successful application the screen closes.
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;
            // Detail reply: a res of "3001" means no data; otherwise res must be an object holding
            // the posting.
            case 15:
            	try {
					JSONObject jo=new JSONObject(msg.obj.toString());
					if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "暂无数据", 300).show();
					}else{
						// If res is neither "3001" nor an object, this throws and the catch shows
						// the congestion toast; any field missing below also throws, leaving the
						// labels assigned before it unchanged.
						JSONObject jo1=jo.getJSONObject("res");
						i_z_hangye=jo1.getString("i_z_hangye").toString();//行业
						i_z_neednumber=jo1.getString("i_z_neednumber").toString();//需求人数
						i_z_id=jo1.getString("i_z_id").toString();//生成的id
						i_z_fuli=jo1.getString("i_z_fuli").toString();
						i_u_id=jo1.getString("i_u_id").toString();//用户id
						i_z_weidu=jo1.getString("i_z_weidu").toString();//纬度
						i_z_jobname=jo1.getString("i_z_jobname").toString();//职位名称
						i_z_property=jo1.getString("i_z_property").toString();//公司性质
						i_z_type=jo1.getString("i_z_type").toString();
						i_z_area=jo1.getString("i_z_area").toString();//区
						i_z_comname=jo1.getString("i_z_comname").toString();//公司名称
						i_c_id=jo1.getString("i_c_id").toString();//公司id
						i_z_content=jo1.getString("i_z_content").toString();//工作内容
						jobtitle=jo1.getString("jobtitle").toString();//职位标签
						
						i_z_address=jo1.getString("i_z_address").toString();//地址
						i_z_describe=jo1.getString("i_z_describe").toString();//描述
						i_z_jingdu=jo1.getString("i_z_jingdu").toString();//经度
						i_z_tel=jo1.getString("i_z_tel").toString();//电话
						i_z_xinzi=jo1.getString("i_z_xinzi").toString();//薪资 0表示面议  1为0-3000  2为3000-6000  3为6000-10000  4为10000以上
						i_z_time=jo1.getString("i_z_time").toString();//岗位创建时间
						i_z_size=jo1.getString("i_z_size").toString();    //公司规模  1为0-20人  2为20-50人 3为50-100人
						
						tv_huntdetail_title.setText(i_z_jobname);
						// Salary code to label, for example "2" gives "3000-6000/月"; an unlisted
						// code leaves the label as it was.
						if (i_z_xinzi.equals("0")) {
							tv_huntdetail_sary.setText("面议");
						}else if (i_z_xinzi.equals("1")) {
							tv_huntdetail_sary.setText("0-3000/月");
						}else if (i_z_xinzi.equals("2")) {
							tv_huntdetail_sary.setText("3000-6000/月");
						}else if (i_z_xinzi.equals("3")) {
							tv_huntdetail_sary.setText("6000-10000/月");
						}else if (i_z_xinzi.equals("4")) {
							tv_huntdetail_sary.setText("1W以上/月");
						}
						tv_huntdetail_company.setText(i_z_comname);
						// Company type code "1" or "2" fills both panels; other values leave both
						// labels untouched.
						if(i_z_property.equals("1")){
							tv_huntdetail_type.setText("性质  私营企业");
							tv_huntdetail_type_second.setText("民营企业");
						}else if (i_z_property.equals("2")) {
							tv_huntdetail_type.setText("性质  公营企业");
							tv_huntdetail_type_second.setText("公营企业");
						}
						// Size code to text, for example "2" sets "规模   20-50人" on the position
						// panel and "20-50人" on the company panel; codes outside 1 to 3 change
						// nothing.
						if (i_z_size.equals("1")) {
							tv_huntdetail_number.setText("规模   0-20人");
							tv_huntdetail_guimo.setText("0-20人");
						}else if (i_z_size.equals("2")) {
							tv_huntdetail_number.setText("规模   20-50人");
							tv_huntdetail_guimo.setText("20-50人");
						}else if (i_z_size.equals("3")) {
							tv_huntdetail_number.setText("规模   50-100人");
							tv_huntdetail_guimo.setText("50-100人");
						}
						// Fixed prefixes are added here, so the server sends bare values.
						tv_huntdetail_fabu.setText("发布   "+i_z_time);
						tv_huntdetail_people.setText("人数   "+i_z_neednumber);
						tv_huntdetail_area.setText("地区   "+i_z_area);
						tv_huntdetail_address.setText(i_z_address);
						tv_huntdetail_butie.setText(i_z_fuli);
						tv_huntdetail_biaoqian.setText(jobtitle);
						tv_huntdetail_info.setText(i_z_content);
						
						// Company panel repeats name, address and content, and adds the industry.
						tv_huntdetail_company_second.setText(i_z_comname);
						tv_hunedetail_hangye.setText(i_z_hangye);
						tv_hunedetail_address_second.setText(i_z_address);
						tv_huntdetail_info_second.setText(i_z_content);
						
						// Image URLs fill the head views in order: a count of n makes views 1 to n
						// visible and loads entry i into view i+1, for example 3 URLs fill views 1
						// to 3.
						JSONArray ja=jo1.getJSONArray("i_z_images");
						// An empty array or one longer than 8 matches no branch, so no view
						// changes visibility and nothing loads.
						if (ja.length()==8) {
							iv_zhiwei_head1.setVisibility(View.VISIBLE);
							iv_zhiwei_head2.setVisibility(View.VISIBLE);
							iv_zhiwei_head3.setVisibility(View.VISIBLE);
							iv_zhiwei_head4.setVisibility(View.VISIBLE);
							iv_zhiwei_head5.setVisibility(View.VISIBLE);
							iv_zhiwei_head6.setVisibility(View.VISIBLE);
							iv_zhiwei_head7.setVisibility(View.VISIBLE);
							iv_zhiwei_head8.setVisibility(View.VISIBLE);
							
							imageLoader.displayImage(ja.getString(0),iv_zhiwei_head1, options);
							imageLoader.displayImage(ja.getString(1),iv_zhiwei_head2, options);
							imageLoader.displayImage(ja.getString(2),iv_zhiwei_head3, options);
							imageLoader.displayImage(ja.getString(3),iv_zhiwei_head4, options);
							imageLoader.displayImage(ja.getString(4),iv_zhiwei_head5, options);
							imageLoader.displayImage(ja.getString(5),iv_zhiwei_head6, options);
							imageLoader.displayImage(ja.getString(6),iv_zhiwei_head7, options);
							imageLoader.displayImage(ja.getString(7),iv_zhiwei_head8, options);
						}else if (ja.length()==7) {
							iv_zhiwei_head1.setVisibility(View.VISIBLE);
							iv_zhiwei_head2.setVisibility(View.VISIBLE);
							iv_zhiwei_head3.setVisibility(View.VISIBLE);
							iv_zhiwei_head4.setVisibility(View.VISIBLE);
							iv_zhiwei_head5.setVisibility(View.VISIBLE);
							iv_zhiwei_head6.setVisibility(View.VISIBLE);
							iv_zhiwei_head7.setVisibility(View.VISIBLE);
							
							imageLoader.displayImage(ja.getString(0),iv_zhiwei_head1, options);
							imageLoader.displayImage(ja.getString(1),iv_zhiwei_head2, options);
							imageLoader.displayImage(ja.getString(2),iv_zhiwei_head3, options);
							imageLoader.displayImage(ja.getString(3),iv_zhiwei_head4, options);
							imageLoader.displayImage(ja.getString(4),iv_zhiwei_head5, options);
							imageLoader.displayImage(ja.getString(5),iv_zhiwei_head6, options);
							imageLoader.displayImage(ja.getString(6),iv_zhiwei_head7, options);
						}else if (ja.length()==6) {
							iv_zhiwei_head1.setVisibility(View.VISIBLE);
							iv_zhiwei_head2.setVisibility(View.VISIBLE);
							iv_zhiwei_head3.setVisibility(View.VISIBLE);
							iv_zhiwei_head4.setVisibility(View.VISIBLE);
							iv_zhiwei_head5.setVisibility(View.VISIBLE);
							iv_zhiwei_head6.setVisibility(View.VISIBLE);
							
							imageLoader.displayImage(ja.getString(0),iv_zhiwei_head1, options);
							imageLoader.displayImage(ja.getString(1),iv_zhiwei_head2, options);
							imageLoader.displayImage(ja.getString(2),iv_zhiwei_head3, options);
							imageLoader.displayImage(ja.getString(3),iv_zhiwei_head4, options);
							imageLoader.displayImage(ja.getString(4),iv_zhiwei_head5, options);
							imageLoader.displayImage(ja.getString(5),iv_zhiwei_head6, options);
						}else if (ja.length()==5) {
							iv_zhiwei_head1.setVisibility(View.VISIBLE);
							iv_zhiwei_head2.setVisibility(View.VISIBLE);
							iv_zhiwei_head3.setVisibility(View.VISIBLE);
							iv_zhiwei_head4.setVisibility(View.VISIBLE);
							iv_zhiwei_head5.setVisibility(View.VISIBLE);
							
							imageLoader.displayImage(ja.getString(0),iv_zhiwei_head1, options);
							imageLoader.displayImage(ja.getString(1),iv_zhiwei_head2, options);
							imageLoader.displayImage(ja.getString(2),iv_zhiwei_head3, options);
							imageLoader.displayImage(ja.getString(3),iv_zhiwei_head4, options);
							imageLoader.displayImage(ja.getString(4),iv_zhiwei_head5, options);
						}else if (ja.length()==4) {
							iv_zhiwei_head1.setVisibility(View.VISIBLE);
							iv_zhiwei_head2.setVisibility(View.VISIBLE);
							iv_zhiwei_head3.setVisibility(View.VISIBLE);
							iv_zhiwei_head4.setVisibility(View.VISIBLE);
							
							imageLoader.displayImage(ja.getString(0),iv_zhiwei_head1, options);
							imageLoader.displayImage(ja.getString(1),iv_zhiwei_head2, options);
							imageLoader.displayImage(ja.getString(2),iv_zhiwei_head3, options);
							imageLoader.displayImage(ja.getString(3),iv_zhiwei_head4, options);
						}else if (ja.length()==3) {
							iv_zhiwei_head1.setVisibility(View.VISIBLE);
							iv_zhiwei_head2.setVisibility(View.VISIBLE);
							iv_zhiwei_head3.setVisibility(View.VISIBLE);
							
							imageLoader.displayImage(ja.getString(0),iv_zhiwei_head1, options);
							imageLoader.displayImage(ja.getString(1),iv_zhiwei_head2, options);
							imageLoader.displayImage(ja.getString(2),iv_zhiwei_head3, options);
						}else if (ja.length()==2) {
							iv_zhiwei_head1.setVisibility(View.VISIBLE);
							iv_zhiwei_head2.setVisibility(View.VISIBLE);
							
							imageLoader.displayImage(ja.getString(0),iv_zhiwei_head1, options);
							imageLoader.displayImage(ja.getString(1),iv_zhiwei_head2, options);
						}else if (ja.length()==1) {
							iv_zhiwei_head1.setVisibility(View.VISIBLE);
							
							imageLoader.displayImage(ja.getString(0),iv_zhiwei_head1, options);
						}
					}					
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;
			default:
				break;
			}
		};
	};

	private void fillData() {
		
	}

	/**
	 * Every clickable view routes to onClick, which switches on the view id.
	 */
	private void setLisenter() {
		iv_jobhunt_back.setOnClickListener(this);
		tv_huntdetail_zhiwei.setOnClickListener(this);
		tv_huntdetail_qiye.setOnClickListener(this);
		tv_huntdetail_upload.setOnClickListener(this);
		rl_first_map.setOnClickListener(this);
		rl_second_map.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_jobhuntdetail_back:
			finish();
			break;
		case R.id.tv_huntdetail_zhiwei:
			// Position tab: red text and selected border on this tab, apply label on the button.
			biaoji=0;
			tv_huntdetail_zhiwei.setTextColor(getResources().getColor(R.color.red));
			tv_huntdetail_qiye.setTextColor(getResources().getColor(R.color.white));
			tv_huntdetail_upload.setText("申请职位");
			li_first.setVisibility(View.VISIBLE);
			li_second.setVisibility(View.GONE);
			tv_huntdetail_zhiwei.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhaopin_biankuang1));
			tv_huntdetail_qiye.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhaopin_biankuang));
			break;
		case R.id.tv_huntdetail_qiye:
			// Company tab: the button becomes a one-tap call to the posting's phone number.
			biaoji=1;
			tv_huntdetail_upload.setText("一键拨打");
			li_first.setVisibility(View.GONE);
			li_second.setVisibility(View.VISIBLE);
			tv_huntdetail_zhiwei.setTextColor(getResources().getColor(R.color.white));
			tv_huntdetail_qiye.setTextColor(getResources().getColor(R.color.red));
			tv_huntdetail_zhiwei.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhaopin_biankuang3));
			tv_huntdetail_qiye.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhaopin_biankuang2));
			break;
		case R.id.tv_huntdetail_upload://申请职位或拨打电话
			// Action follows biaoji as last set by a tab click, 0 when none was clicked.
			if (biaoji==0) {
				// Applying needs login; the reply returns as message 14 with the same user and
				// posting ids as the detail request.
				if (userlogin.equals("1")) {
					wating.startProgressDialog(this);
					new Thread(new Runnable() {      
						@Override		
						public void run() {  
							String url="https://app.example/zuliao/postApi/userApplyPost";
							String[] key={"u_id","i_z_id"};
							String[] value={u_id,i_z_id};
							String res=ConnectWeb.sendPost(url, key, value);
							Message message=Message.obtain();
							message.obj=res;
							message.what=14;
							handler.sendMessage(message);
						}
					}).start();
				}else{
					// Not logged in: prompt and open the login screen instead of applying.
					Toast.makeText(JobHuntDetailActivity.this, "请登录账号", 100).show();
					Intent intent=new Intent(JobHuntDetailActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}else if (biaoji==1) {
				// Dials the number from the detail reply; if the reply has not arrived, i_z_tel is
				// null and the URI becomes "tel:null".
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" +i_z_tel);
				intent.setData(data);
				startActivity(intent);
			}
			break;
		// Both map areas send the same extras; coordinates go as received, while address and phone
		// get display labels prepended here.
		case R.id.rl_first_map:
			Intent intents=new Intent(JobHuntDetailActivity.this,JobMapActivity.class);
			intents.putExtra("weidu", i_z_weidu);
			intents.putExtra("jingdu", i_z_jingdu);
			intents.putExtra("i_z_comname", i_z_comname);
			intents.putExtra("i_z_address", "地址："+i_z_address);
			intents.putExtra("i_z_tel", "电话："+i_z_tel);
			startActivity(intents);
			break;
		case R.id.rl_second_map:
			Intent intentd=new Intent(JobHuntDetailActivity.this,JobMapActivity.class);
			intentd.putExtra("weidu", i_z_weidu);
			intentd.putExtra("jingdu", i_z_jingdu);
			intentd.putExtra("i_z_comname", i_z_comname);
			intentd.putExtra("i_z_address", "地址："+i_z_address);
			intentd.putExtra("i_z_tel", "电话："+i_z_tel);
			startActivity(intentd);
			break;
		default:
			break;
		}
	}
	
	/**
	 *弹窗
	 */
	private void dialog1(){
		// Asks the user to share the app on first view; only the two buttons close it because
		// cancelling is turned off.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("提示");//设置对话框的标题
		builder.setMessage("第一次查阅信息，需要您分享软件！\n是否确认分享?");//设置对话框的显示内容
		builder.setIcon(R.drawable.ic_launcher);//设置对话框的图标
		builder.setCancelable(false);//设置对话框是否可以取消 false是不可以,默认true
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {//为对话框设置肯定的按钮
	           @Override 
	           public void onClick(DialogInterface dialog, int which) {	
	        	   // Timestamp down to the second makes the screenshot file name, such as a
	        	   // 14-digit number followed by ".png".
	        	   SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss");
	        	   String time=format.format(System.currentTimeMillis());
	        	   shareimgurl+=time+".png";
	        	   // The screenshot must exist at shareimgurl before showShare, which passes the
	        	   // same path to ShareSDK as the image.
	        	   ScreenShot.shoot(JobHuntDetailActivity.this,shareimgurl);
	        	   dialog.dismiss();//取消弹出框 

	        	   showShare();
	           } 
	        });
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {//为对话框设置否定的按钮 
	           @Override 
	           public void onClick(DialogInterface dialog, int which) { 
	        	   dialog.dismiss();//取消弹出框  
	        	   // Declining to share closes the screen.
	        	   finish();
	           } 
	        }); 
		Dialog dialog = builder.create();//获取dialog
		dialog.show();//显示对话框
	}
	
	
	/*
	 * ShareSDK分享
	 */
	private void showShare() {
		// ShareSDK is initialised before the share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		//关闭sso授权
		oks.setTitle("人人足");
		oks.setTitleUrl("https://app.example/zuliao/slide/index.html");
		oks.setText("人人足_做足功夫");
		oks.setImagePath(shareimgurl);//分享sdcard目录下的图片
		oks.setUrl("https://app.example/zuliao/slide/index.html");
		oks.setComment("人人足_做足功夫");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("https://app.example/zuliao/slide/index.html");
		// Callback results decide what follows: an error or success marks the user as shared, and
		// a cancel closes the screen.
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int errorCode, Throwable throwable) {	
				// A share error is also stored as u_share "1" and still records the share with the
				// server.
				SharedPreferences myshared= getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = myshared.edit();
				editor.putString("u_share","1");
				editor.commit();
				getFirstData();
			}
			
			@Override
			public void onCancel(Platform platform, int action) {	
				finish();
				Toast.makeText(JobHuntDetailActivity.this, "取消分享",100).show();	
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
				ToastUtils.Short(JobHuntDetailActivity.this,"分享成功");
				SharedPreferences myshared= getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = myshared.edit();
				editor.putString("u_share","1");
				editor.commit();
				// After a successful share, a logged-in user gets the detail reloaded directly,
				// while others go through the share record, whose reply can trigger the reload.
				if (userlogin.equals("1")) {
					getHuntDetailData();
				}else{
					getFirstData();
				}
			}
		});
		oks.show(JobHuntDetailActivity.this);
	}
	
	/**
	 * Records the share for u_id on a worker thread and reports the reply as message 13, which the
	 * handler turns into an error toast or a detail reload.
	 */
	private void getFirstData() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {                   //启动一个线程
			@Override
			public void run() {      //run方法
				String url="https://app.example/zuliao/postApi/setUserFenxiang";
				String[] key={"u_id"};
				String[] value={u_id};
		        String res=ConnectWeb.sendPost(url, key, value);
		        Message message=Message.obtain();
		        message.obj=res;
		        message.what=13;
		        handler.sendMessage(message);
			}                                     //run方法
		}).start();	
	}
}
