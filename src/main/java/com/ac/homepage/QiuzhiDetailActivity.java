/*
 * Shows one job seeker's detail page. It reads the login and share flags from the "userinfo"
 * preferences, then either fetches the detail at once or asks the user to share the app first.
 * Each network call runs on a background thread and posts its JSON reply to the handler on the
 * main thread, which parses it and fills the views. What 15 carries the detail reply and what 13
 * the share-record reply. After a share completes, the record is posted and the detail is fetched
 * again, so the page fills itself once sharing succeeds.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.view.KeyEvent;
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

public class QiuzhiDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	/**
	 * Header rows that, when clicked, collapse or expand the personal-info, self-evaluation and
	 * job-intention sections below them.
	 */
	private RelativeLayout rl_qiuzhi_first, rl_qiuzhi_second, rl_qiuzhi_third;
	private LinearLayout li_qiuzhi_first, li_qiuzhi_third;
	private ImageView iv_qiuzhi_first, iv_qiuzhi_second, iv_qiuzhi_third,
			iv_project_head3, iv_project_head4;
	private TextView tv_qiuzhi_first_name, tv_qiuzhi_first_birth,
			tv_qiuzhi_first_jingyan, tv_qiuzhi_first_sex,
			tv_qiuzhi_first_hunyin, tv_qiuzhi_first_high,
			tv_qiuzhi_first_mianmao, tv_qiuzhi_first_juzhu,
			tv_qiuzhi_first_hukou, tv_qiuzhi_first_address,
			tv_qiuzhi_first_phone, tv_qiuzhi_first_email,
			tv_qiuzhi_second_info, tv_qiuzhi_third_daogang,
			tv_qiuzhi_third_type, tv_qiuzhi_third_hangye, tv_qiuzhi_third_sary,
			tv_qiuzhidetail_phone;
	protected com.nostra13.universalimageloader.core.DisplayImageOptions options;

	/**
	 * Profile values are copied out of the "res" object of the detail reply in handleMessage; they
	 * stay null until that reply has been parsed.
	 */
	String i_q_yixiang, i_q_evaluate, i_z_hangye, i_q_type, i_z_money,
			i_q_wohnort, i_q_email, i_q_household, i_q_tel, i_u_id,
			i_q_birthday, i_z_height, i_q_hunyin, i_q_state, i_q_time,
			i_q_limit, i_q_sex, i_q_name, i_q_xinzi, i_c_id, i_q_gototime,
			i_z_jobtype, i_q_info, i_q_currxinzi, i_q_idcard;
	/**
	 * u_id, u_share and userlogin come from preferences, each defaulting to "0"; i_q_id is the
	 * record id from the launching intent.
	 */
	String u_id, u_share, userlogin,i_q_id;
	/**
	 * Click counters for the three section headers; an odd count means the section is collapsed.
	 */
	int first = 0, second = 0, third = 0;
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	/**
	 * Base directory for the screenshot; dialog1 appends a timestamped ".png" file name to it.
	 */
	String shareimgurl = Environment.getExternalStorageDirectory().getPath()
			+ File.separator;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The progress dialog is started before each request and stopped at the top of handleMessage,
	 * whatever message arrives.
	 */
	Wating wating = new Wating();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this screen with the application's activity list before the normal lifecycle
		// setup.
		MyApplication.getInstance().addActivity(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiuzhi_detail);
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		i_q_id = getIntent().getStringExtra("i_q_id");
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.a) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.a) // 设置图片加载或解码过程中发生错误显示的图片
				.resetViewBeforeLoading() // 设置图片在加载前重置、复位
				.cacheOnDisc() // 设置下载的图片缓存在SD卡中
				.cacheInMemory() // 设置下载的图片缓存在内存中
				.imageScaleType(ImageScaleType.EXACTLY) // 图片比例尺
				.bitmapConfig(Bitmap.Config.RGB_565) // 图片像素
				.displayer(new FadeInBitmapDisplayer(300)) // 设置加载到ImageView中的动画显示方效果
				.build();
		// Missing keys fall back to "0", which findView treats as not logged in and not shared.
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		u_id = sp.getString("u_id", "0");
		u_share = sp.getString("u_share", "0");
		userlogin = sp.getString("userlogin", "0");
		System.out.println(u_share + "`````````````");
		// findView must run after the preferences are read, because it branches on userlogin and
		// u_share and may start a request. The reply is handled later on the main thread, after
		// fillData and setLisenter have run.
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);

		tv_qiuzhi_first_name = (TextView) findViewById(R.id.tv_qiuzhi_first_name);
		tv_qiuzhi_first_birth = (TextView) findViewById(R.id.tv_qiuzhi_first_birth);
		tv_qiuzhi_first_jingyan = (TextView) findViewById(R.id.tv_qiuzhi_first_jingyan);
		tv_qiuzhi_first_sex = (TextView) findViewById(R.id.tv_qiuzhi_first_sex);
		tv_qiuzhi_first_hunyin = (TextView) findViewById(R.id.tv_qiuzhi_first_hunyin);
		tv_qiuzhi_first_high = (TextView) findViewById(R.id.tv_qiuzhi_first_high);
		tv_qiuzhi_first_mianmao = (TextView) findViewById(R.id.tv_qiuzhi_first_mianmao);
		tv_qiuzhi_first_juzhu = (TextView) findViewById(R.id.tv_qiuzhi_first_juzhu);
		tv_qiuzhi_first_hukou = (TextView) findViewById(R.id.tv_qiuzhi_first_hukou);
		tv_qiuzhi_first_address = (TextView) findViewById(R.id.tv_qiuzhi_first_address);
		tv_qiuzhi_first_phone = (TextView) findViewById(R.id.tv_qiuzhi_first_phone);
		tv_qiuzhi_first_email = (TextView) findViewById(R.id.tv_qiuzhi_first_email);
		tv_qiuzhi_second_info = (TextView) findViewById(R.id.tv_qiuzhi_second_info);
		tv_qiuzhi_third_daogang = (TextView) findViewById(R.id.tv_qiuzhi_third_daogang);
		tv_qiuzhi_third_type = (TextView) findViewById(R.id.tv_qiuzhi_third_type);
		tv_qiuzhi_third_hangye = (TextView) findViewById(R.id.tv_qiuzhi_third_hangye);
		tv_qiuzhi_third_sary = (TextView) findViewById(R.id.tv_qiuzhi_third_sary);

		rl_qiuzhi_first = (RelativeLayout) findViewById(R.id.rl_qiuzhi_first);
		li_qiuzhi_first = (LinearLayout) findViewById(R.id.li_qiuzhi_first);
		rl_qiuzhi_second = (RelativeLayout) findViewById(R.id.rl_qiuzhi_second);
		rl_qiuzhi_third = (RelativeLayout) findViewById(R.id.rl_qiuzhi_third);
		li_qiuzhi_third = (LinearLayout) findViewById(R.id.li_qiuzhi_third);
		iv_qiuzhi_first = (ImageView) findViewById(R.id.iv_qiuzhi_first);
		iv_qiuzhi_second = (ImageView) findViewById(R.id.iv_qiuzhi_second);
		iv_qiuzhi_third = (ImageView) findViewById(R.id.iv_qiuzhi_third);
		tv_qiuzhidetail_phone = (TextView) findViewById(R.id.tv_qiuzhidetail_phone);
		iv_project_head3 = (ImageView) findViewById(R.id.iv_project_head3);
		iv_project_head4 = (ImageView) findViewById(R.id.iv_project_head4);
		// userlogin "0" with u_share "1", or userlogin "1" with any u_share, fetches the detail.
		// userlogin "0" with u_share "0" shows the share prompt. Any other combination, such as
		// userlogin "0" with u_share "2", does neither and leaves the page empty.
		if (userlogin.equals("0") && u_share.equals("1")) {
			getQiuzhiDetailData();
		} else if (userlogin.equals("0") && u_share.equals("0")) {
			dialog1();
		} else if(userlogin.equals("1")){
			getQiuzhiDetailData();
		}
	}
	/**
	 * Posts the record id as "i_p_id" together with u_id, and sends the login flag as "state". The
	 * raw reply is delivered to the handler as what 15.
	 */
	private void getQiuzhiDetailData() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = ConnectWeb.sendPost(
						"https://app.footcare.example/zuliao/postApi/getJobHuntingDetail", new String[] {
								"i_p_id", "u_id", "state" }, new String[] {
								i_q_id, u_id, userlogin });
				// The handler was created on the main thread, so sending through it moves the view
				// updates off this worker thread.
				Message message = Message.obtain();
				message.obj = res;
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	private void fillData() {
		tv_top_middle.setText("个人信息");
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		rl_qiuzhi_first.setOnClickListener(this);
		rl_qiuzhi_second.setOnClickListener(this);
		rl_qiuzhi_third.setOnClickListener(this);
		tv_qiuzhidetail_phone.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.tv_qiuzhidetail_phone:
			// ACTION_CALL dials straight away using the phone number parsed from the detail reply;
			// the platform requires the call-phone permission for this.
			Intent intent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + i_q_tel);
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.rl_qiuzhi_first:
			// Sections start expanded. The first click makes the count 1 (odd), which hides the
			// section and shows the down arrow; the second click makes it 2, which shows it again
			// with the up arrow.
			first = first + 1;
			if (first % 2 == 1) {
				li_qiuzhi_first.setVisibility(View.GONE);
				iv_qiuzhi_first.setBackground(getResources().getDrawable(
						R.drawable.personal_down));
			} else {
				li_qiuzhi_first.setVisibility(View.VISIBLE);
				iv_qiuzhi_first.setBackground(getResources().getDrawable(
						R.drawable.personal_up));
			}
			break;
		case R.id.rl_qiuzhi_second:
			second = second + 1;
			if (second % 2 == 1) {
				tv_qiuzhi_second_info.setVisibility(View.GONE);
				iv_qiuzhi_second.setBackground(getResources().getDrawable(
						R.drawable.personal_down));
			} else {
				tv_qiuzhi_second_info.setVisibility(View.VISIBLE);
				iv_qiuzhi_second.setBackground(getResources().getDrawable(
						R.drawable.personal_up));
			}
			break;
		case R.id.rl_qiuzhi_third:
			third = third + 1;
			if (third % 2 == 1) {
				li_qiuzhi_third.setVisibility(View.GONE);
				iv_qiuzhi_third.setBackground(getResources().getDrawable(
						R.drawable.personal_down));
			} else {
				li_qiuzhi_third.setVisibility(View.VISIBLE);
				iv_qiuzhi_third.setBackground(getResources().getDrawable(
						R.drawable.personal_up));
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Routes replies by what: 13 is the share-record reply, CODE_NO_NET (0) is a no-network
	 * notice, and 15 is the detail reply.
	 */
	private Handler handler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			wating.stopProgressDialog();
			switch (msg.what) {
			case 13:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// A res of "3000", "3001" or "3002" shows a share-failed toast. Any other
					// value counts as success and fetches the detail again, now that sharing is
					// recorded.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "分享失败", 300)
								.show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "分享失败", 300)
								.show();
					} else if (jo.getString("res").equals("3002")) {
						Toast.makeText(getApplicationContext(), "分享失败", 300)
								.show();
					} else {
						Toast.makeText(getApplicationContext(), "分享成功",
								300).show();
						getQiuzhiDetailData();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "请检查网络", 300)
							.show();
				}
				break;
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;
			case 15:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// When "res" is an object, getString returns its JSON text, which matches
					// neither code, so control reaches getJSONObject. "3001" means no data toast,
					// and "3003" re-opens the share prompt.
					if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "暂无数据", 300)
								.show();
					} else if (jo.getString("res").equals("3003")) {
						dialog1();
					} else {
						JSONObject jo1 = jo.getJSONObject("res");

						i_q_yixiang = jo1.getString("i_q_yixiang").toString();
						i_q_evaluate = jo1.getString("i_q_evaluate").toString();
						i_z_hangye = jo1.getString("i_z_hangye").toString();
						i_q_type = jo1.getString("i_q_type").toString();
						i_z_money = jo1.getString("i_z_money").toString();
						i_q_wohnort = jo1.getString("i_q_wohnort").toString();
						i_q_email = jo1.getString("i_q_email").toString();
						i_q_household = jo1.getString("i_q_household")
								.toString();
						i_q_tel = jo1.getString("i_q_tel").toString();
						i_u_id = jo1.getString("i_u_id").toString();
						i_q_birthday = jo1.getString("i_q_birthday").toString();
						i_z_height = jo1.getString("i_z_height").toString();
						i_q_hunyin = jo1.getString("i_q_hunyin").toString();
						i_q_state = jo1.getString("i_q_state").toString();
						i_q_time = jo1.getString("i_q_time").toString();
						i_q_limit = jo1.getString("i_q_limit").toString();
						i_q_sex = jo1.getString("i_q_sex").toString();
						i_q_name = jo1.getString("i_q_name").toString();
						i_q_xinzi = jo1.getString("i_q_xinzi").toString();
						i_c_id = jo1.getString("i_c_id").toString();
						i_q_gototime = jo1.getString("i_q_gototime").toString();
						i_z_jobtype = jo1.getString("i_z_jobtype").toString();
						// With exactly two URLs both image views are shown, and with one only the
						// first. With none, or more than two, neither view is touched.
						JSONArray ja = jo1.getJSONArray("i_z_images");
						if (ja.length() == 2) {
							iv_project_head3.setVisibility(View.VISIBLE);
							iv_project_head4.setVisibility(View.VISIBLE);
							imageLoader.displayImage(ja.getString(0),
									iv_project_head3, options);
							imageLoader.displayImage(ja.getString(1),
									iv_project_head4, options);
						} else if (ja.length() == 1) {
							iv_project_head3.setVisibility(View.VISIBLE);
							imageLoader.displayImage(ja.getString(0),
									iv_project_head3, options);
						}

						i_q_info = jo1.getString("i_q_info").toString();
						i_q_currxinzi = jo1.getString("i_q_currxinzi")
								.toString();
						i_q_idcard = jo1.getString("i_q_idcard").toString();
						tv_qiuzhi_first_name.setText(i_q_name);
						tv_qiuzhi_first_birth.setText("(" + i_q_birthday + ")");
						// 经验年限 1:1-3年、2:3-5年、其他:5年以上
						if (i_q_limit.equals("1")) {
							tv_qiuzhi_first_jingyan.setText("1-3年工作经验");
						} else if (i_q_limit.equals("2")) {
							tv_qiuzhi_first_jingyan.setText("3-5年工作经验");
						} else {
							tv_qiuzhi_first_jingyan.setText("5年以上工作经验");
						}

						// 性别 1:男、2:女
						if (i_q_sex.equals("1")) {
							tv_qiuzhi_first_sex.setText("男");
						} else if (i_q_sex.equals("2")) {
							tv_qiuzhi_first_sex.setText("女");
						} else {
							tv_qiuzhi_first_sex.setText("保密");
						}

						// 婚姻状况 1:未婚、2:已婚
						if (i_q_hunyin.equals("1")) {
							tv_qiuzhi_first_hunyin.setText("未婚");
						} else if (i_q_hunyin.equals("2")) {
							tv_qiuzhi_first_hunyin.setText("已婚");
						} else {
							tv_qiuzhi_first_hunyin.setText("保密");
						}
						tv_qiuzhi_third_type.setText(i_q_yixiang);
						tv_qiuzhi_first_high.setText(i_z_height + "cm");
						// This label is fixed text and does not come from the reply.
						tv_qiuzhi_first_mianmao.setText("群众");
						tv_qiuzhi_first_juzhu.setText(i_q_wohnort);
						tv_qiuzhi_first_hukou.setText(i_q_household);
						tv_qiuzhi_first_address.setText(i_q_wohnort);
						tv_qiuzhi_first_phone.setText(i_q_tel);
						tv_qiuzhi_first_email.setText(i_q_email);
						tv_qiuzhi_second_info.setText(i_q_evaluate);
						// The arrival time is shown first and replaced only when i_q_state is "1"
						// to "4"; any other state keeps i_q_gototime.
						tv_qiuzhi_third_daogang.setText(i_q_gototime);
						if (i_q_state.equals("1")) {
							tv_qiuzhi_third_daogang.setText("离职-随时到岗");
						} else if (i_q_state.equals("2")) {
							tv_qiuzhi_third_daogang.setText("在职-暂不考虑");
						} else if (i_q_state.equals("3")) {
							tv_qiuzhi_third_daogang.setText("在职-考虑机会");
						} else if (i_q_state.equals("4")) {
							tv_qiuzhi_third_daogang.setText("在职-月内到岗");
						}
						tv_qiuzhi_third_hangye.setText(i_z_hangye);
						tv_qiuzhi_third_sary.setText(i_z_money);
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "请检查网络", 300)
							.show();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * A prompt that cannot be cancelled. Confirming takes a screenshot and opens the share sheet.
	 * Declining closes the dialog and finishes the activity, so the detail is never shown without
	 * a share.
	 */
	private void dialog1() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("提示");
		builder.setMessage("第一次查阅信息，需要您分享软件！\n是否确认分享?");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setCancelable(false);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The "yyyyMMddHHmmss" pattern yields a 14-digit timestamp, so each capture gets a
				// distinct file name down to the second.
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				String time = format
						.format(Long.valueOf(System.currentTimeMillis()));
				shareimgurl = shareimgurl + time + ".png";
				ScreenShot.shoot(QiuzhiDetailActivity.this, shareimgurl);
				showShare(QiuzhiDetailActivity.this);

			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}

	/**
	 * 分享
	 * 
	 * @param con
	 */
	public void showShare(Context con) {
		// The SDK is initialised with the given context before the share sheet is configured and
		// shown.
		ShareSDK.initSDK(con);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("健步坊_做足功夫");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("https://app.footcare.example/zuliao/slide/index.html");
		// text是分享文本
		oks.setText("关爱健康 从脚做起");
		oks.setImagePath("https://app.footcare.example/zuliao/logo.png");
		oks.setImageUrl("https://app.footcare.example/zuliao/logo.png");
		oks.setUrl("https://app.footcare.example/zuliao/slide/index.html");
		// comment是我对这条分享的评论
		oks.setComment("关爱健康 从脚做起");
		// site是分享此内容的网站名称
		oks.setSite("健步坊");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("https://app.footcare.example/zuliao/slide/index.html");
		// Errors and cancellations only show a toast, so u_share stays "0" and the prompt returns
		// on the next visit.
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int errorCode,
					Throwable throwable) {
				Toast.makeText(con, "分享失败", 100).show();
				
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Toast.makeText(con, "取消分享", 100).show();
				
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> data) {
				// Saves u_share "1" so later visits with userlogin "0" fetch the detail directly,
				// then records the share on the server.
				ToastUtils.Short(con, "分享成功");
				SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
				sp.edit().putString("u_share", "1").commit();
				getFirstData();
			}
		});
		// 启动分享
		oks.show(con);
	}
	/**
	 * Posts u_id to the share-record endpoint; the reply arrives at the handler as what 13, where
	 * success triggers a fresh detail fetch.
	 */
	private void getFirstData() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String res = ConnectWeb.sendPost(
						"https://app.footcare.example/zuliao/postApi/setUserFenxiang", new String[] { "u_id" },
						new String[] { u_id });
				Message message = Message.obtain();
				message.obj = res;
				message.what = 13;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Consumes the first Back key event (repeat count 0) by returning true, and lets every other
	 * key event through.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};
}
