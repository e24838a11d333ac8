/*
 * Lets the user pay for a shop or technician booking whose details arrive as Intent extras, by
 * Alipay, WeChat Pay or a direct submit with no payment gateway. onClick picks one of three
 * routes: a form POST that returns payment parameters, a JSON POST through PaymentTask that
 * returns an order number and opens WXPayEntryActivity, or a direct booking POST. Network work
 * runs on worker threads and reports back to the main-thread handler by message code: 15 for
 * booking results, 16 for payment parameters and 17 for the Alipay outcome. The fields read in
 * onCreate, the chosen paymethod, the static URL and the order number in datas are shared by all
 * these routes.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bean.PaymentResult;

import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.NetUtils;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private TextView tv_submit;
	private CheckBox cb_pay_first;
	private CheckBox cb_pay_second;
	private CheckBox cb_pay_third;
	/**
	 * Passed to startActivityForResult in PaymentTask and matched in onActivityResult, so only
	 * that payment screen's result is handled.
	 */
	private final static int REQUEST_CODE_PAYMENT = 1;// 支付页面请求标识
	String s_t_id;
	String conname;
	String t_a_id;
	String u_y_time;
	String u_y_remark;
	String s_t_proname;
	String s_min;
	String nums;
	String s_price;
	String u_id;
	String s_s_id;
	String u_y_linkname;
	String u_y_tel;
	String u_y_add1;
	String u_y_add2;
	String u_y_nums;
	/**
	 * Time of the last accepted submit in milliseconds; zero means no submit yet, which sends
	 * onClick down the form-POST route instead of PaymentTask.
	 */
	long t1;
	String quan;
	String q_id;
	private Wating wating = new Wating();
	/**
	 * Order number parsed by PaymentTask; ShopData and JishiData later send it as "orderno", so
	 * they rely on PaymentTask having run first.
	 */
	String datas;
	/**
	 * Replaced in onCreate by the "lng" and "lat" extras and sent as u_u_jingdu and u_u_weidu.
	 */
	String jingdu = "";
	String weidu = "";
	/**
	 * "1" selects the shopsApi endpoints and "2" the technicianApi endpoints, both here and in
	 * every submit branch.
	 */
	String where;

	private static final int CODE_FAILURE = 10;
	private static final int CODE_NO_NET = 0;
	/**
	 * One-shot guard so a repeated code-16 reply cannot launch a second WeChat payment request.
	 */
	private boolean isWxPay = true;
	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message ends a request, so the progress dialog from onClick or the submit
			// helpers is dismissed first, whatever the code.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				// 判断网络是否连接
				Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();
				break;
			// Reply from a direct booking or a payment-success report; any parse error is
			// swallowed, leaving the screen open.
			case 15:// 提交订单结果
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// "3003" shows the insufficient-balance toast; "3001" and "3002" only dismiss
					// the dialog; any other value counts as success and closes the screen after a
					// short pause so the toast is seen.
					if (jo.getString("res").equals("3003")) {
						Toast.makeText(getApplicationContext(), "余额不足",300).show();
					}else if(jo.getString("res").equals("3001")||jo.getString("res").equals("3002")){
						
					}else{
						System.out.println("........测试是否成功........");
						Toast.makeText(getApplicationContext(), "生成订单成功", 200).show();
						Thread.sleep(300);
						finish();
					}
				} catch (Exception e) {
				}
				break;
			// Reply from the form-POST route; nothing happens unless "state" is the string "true".
			case 16:// 获取支付参数接口
				JSONObject json1;
				try {
					json1 = new JSONObject(msg.obj.toString());
					if (json1.getString("state").equals("true")) {
						JSONObject jsonObject = json1.getJSONObject("res");
						Log.e("订单号 == ", jsonObject.toString());
						// "2" is the value set by the first checkbox and takes the Alipay route;
						// any other value reads the WeChat fields below.
						if (paymethod.equals("2")) {
							String orderInfo = jsonObject.getString("result");
							pay(orderInfo);
						}else{
							String appid = jsonObject.getString("appid");
							String partnerid = jsonObject.getString("partnerid");
							String prepayid = jsonObject.getString("prepayid");
							String noncestr = jsonObject.getString("noncestr");
							String timestamp = jsonObject.getString("timestamp");
							String sign = jsonObject.getString("sign");
							Log.e("微信订单号 == ", appid);
							Toast.makeText(getApplicationContext(), "生成订单成功", 200).show();
							if(isWxPay){
								isWxPay = false;
								toWXPay(appid, partnerid, prepayid, noncestr, timestamp, sign);
							}													
						}						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 17:
				// msg.obj is the map returned by PayTask.payV2 in pay(), wrapped so its status can
				// be read.
				PaymentResult aliPayResult = new PaymentResult((Map<String, String>) msg.obj);
			    aliPayResult.getResult();
			    String resultStatus = aliPayResult.getResultStatus();
			    // 判断resultStatus 为“9000”则代表支付成功
			    switch (resultStatus) {
				case "9000":
					 Toast.makeText(PayActivity.this, "付款成功", Toast.LENGTH_SHORT).show();
					 finish();
					break;
				case "8000":
					break;
				case "4000":
					Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					break;
				case "5000":
					Toast.makeText(PayActivity.this, "请勿重复支付", Toast.LENGTH_SHORT).show();
					break;
				case "6001":
					Toast.makeText(PayActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
					break;
				case "6002":
					Toast.makeText(PayActivity.this, "网络连接出错，请检查网络连接", Toast.LENGTH_SHORT).show();
					break;
				case "6004":
					break;
				default:
					Toast.makeText(PayActivity.this, "支付出错啦", Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	
	String appointment_name;
	/**
	 * Starts at "2", matching the first checkbox; the second box sets "3" and the third box leaves
	 * the last value in place.
	 */
	String paymethod = "2";// 支付方式
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// Translucent status and navigation bars exist from KitKat on, so older releases skip
		// these flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		Intent intent = getIntent();
		s_t_id = intent.getStringExtra("s_t_id");
		conname = intent.getStringExtra("conname");
		t_a_id = intent.getStringExtra("t_a_id");
		u_y_time = intent.getStringExtra("u_y_time");
		u_y_remark = intent.getStringExtra("u_y_remark");
		s_t_proname = intent.getStringExtra("s_t_proname");
		s_min = intent.getStringExtra("s_min");
		nums = intent.getStringExtra("nums");
		s_price = intent.getStringExtra("s_price");
		u_id = intent.getStringExtra("u_id");
		s_s_id = intent.getStringExtra("s_s_id");
		u_y_linkname = intent.getStringExtra("u_y_linkname");
		u_y_tel = intent.getStringExtra("u_y_tel");
		u_y_add1 = intent.getStringExtra("u_y_add1");
		u_y_add2 = intent.getStringExtra("u_y_add2");
		where = intent.getStringExtra("where");
		quan = intent.getStringExtra("quan");
		q_id = intent.getStringExtra("q_id");
		jingdu = intent.getStringExtra("lng");
		weidu = intent.getStringExtra("lat");
		appointment_name = intent.getStringExtra("appointment_name");
		// A missing extra or the literal text "null" both become an empty name before it is sent
		// to the server.
		if (appointment_name == null||"null".equals(appointment_name)) {
			appointment_name = "";
		}
		u_y_nums = intent.getStringExtra("u_y_nums");
		// Sets the static URL that PaymentTask posts to; a value other than "1" or "2" leaves URL
		// as it was.
		if (where.equals("1")) {
			URL = "https://app.example/zuliao/shopsApi/userSubmitShopComboAnd";
		} else if (where.equals("2")) {
			URL = "https://app.example/zuliao/technicianApi/userSubmitTechnicianAnd";
		}
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		cb_pay_first = (CheckBox) findViewById(R.id.cb_pay_first);
		cb_pay_second = (CheckBox) findViewById(R.id.cb_pay_second);
		cb_pay_third = (CheckBox) findViewById(R.id.cb_pay_third);
	}

	private void fillData() {
		tv_top_middle.setText("在线支付");
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		// The three listeners keep at most one box checked by clearing the other two when one is
		// checked.
		cb_pay_first.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					paymethod = "2";
					// Setting an already checked box to true does not fire the listener again, so
					// this cannot recurse. Unchecking is not handled, so all boxes can end up
					// clear, which onClick catches.
					cb_pay_first.setChecked(true);
					cb_pay_second.setChecked(false);
					cb_pay_third.setChecked(false);
				}
			}
		});

		cb_pay_second
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							paymethod = "3";
							cb_pay_second.setChecked(true);
							cb_pay_first.setChecked(false);
							cb_pay_third.setChecked(false);
						}
					}
				});

		// Unlike the other two, this box does not change paymethod; onClick sends it to the
		// direct-booking helpers.
		cb_pay_third.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_pay_third.setChecked(true);
					cb_pay_second.setChecked(false);
					cb_pay_first.setChecked(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		// 提交预约
		case R.id.tv_submit:
			// A second guard, independent of the t1 check below, that rejects rapid double taps
			// before any work starts.
			boolean isFastDoubleClick = NetUtils.isFastDoubleClick();
			if (isFastDoubleClick) {
				Toast.makeText(this,"操作太快了，慢些",300).show();
			}else {
				
			// The dialog is dismissed again through a handler message, PaymentTask's finally block
			// or one of the explicit stop calls below.
			wating.startProgressDialog(PayActivity.this);
			// No earlier submit: payment parameters are fetched with a form POST and handled as
			// code 16, not through PaymentTask.
			if (t1 == 0) {// 第一次点击
				t1 = new Date().getTime();
				// 提交预约
				if (!cb_pay_first.isChecked() && !cb_pay_second.isChecked() && !cb_pay_third.isChecked()) {
					ToastUtils.Short(PayActivity.this,"请选择支付方式");
					wating.stopProgressDialog();
				} else {
					if (cb_pay_first.isChecked()) {
						// 加载预约会所数据
						if (where.equals("1")) {
							final String userURL = "https://app.example/zuliao/shopsApi/userSubmitShopComboAnd";
							// ConnectWeb.sendPost is run off the main thread and its reply is
							// handed to the handler.
							new Thread(new Runnable() {
											@Override
											public void run() {
												// The name and value arrays are written in matching
												// order, with u_y_paymethod carrying the current
												// paymethod.
												String res = ConnectWeb.sendPost(
														userURL,new String[] { "s_t_id", 
																			   "conname", 
																			   "t_a_id",
																			   "u_y_time", 
																			   "u_y_remark",
																			   "s_t_proname",
																			   "s_min", 
																			   "nums",
																			   "s_price", 
																			   "u_y_paymethod",
																			   "u_id", 
																			   "u_y_linkname", 
																			   "u_y_tel", 
																			   "u_y_add1",
																			   "u_y_add2",
																			   "quan",
																			   "q_id", 
																			   "u_u_jingdu", 
																			   "u_u_weidu", 
																			   "appointment_name", 
																			   "s_s_id" }, 
																   new String[] {s_t_id, 
																				 conname,
																				 t_a_id,
																				 u_y_time, 
																				 u_y_remark, 
																				 s_t_proname, 
																				 s_min,
																				 nums,
																				 s_price, 
																				 paymethod, 
																				 u_id,
																				 u_y_linkname,
																				 u_y_tel, 
																				 u_y_add1, 
																				 u_y_add2, 
																				 quan,
																				 q_id,
																				 jingdu,
																				 weidu, 
																				 appointment_name,
																				 s_s_id });
												Message message = Message.obtain();
												message.obj = res;
												message.what = 16; // 预约会所
												handler.sendMessage(message);
											}
							}).start();
						} else if (where.equals("2")) {
							// 加载预约数据
							final String userYuURL = "https://app.example/zuliao/technicianApi/userSubmitTechnicianAnd";
							new Thread(new Runnable() {
											@Override
											public void run() {
												// Technician bookings post to the technicianApi
												// endpoint and send an empty value for s_s_id.
												String res = ConnectWeb
														.sendPost(userYuURL,
																new String[] {
																		"s_t_id",
																		"conname",
																		"t_a_id",
																		"u_y_time",
																		"u_y_remark",
																		"s_t_proname",
																		"s_min", "nums",
																		"s_price",
																		"u_y_paymethod",
																		"u_id",
																		"u_y_linkname",
																		"u_y_tel",
																		"u_y_add1",
																		"u_y_add2",
																		"quan", "q_id",
																		"u_u_jingdu",
																		"u_u_weidu",
																		"appointment_name",
																		"s_s_id" },
																new String[] {
																		s_t_id,
																		conname,
																		t_a_id,
																		u_y_time,
																		u_y_remark,
																		s_t_proname,
																		s_min, nums,
																		s_price,
																		paymethod,
																		u_id,
																		u_y_linkname,
																		u_y_tel,
																		u_y_add1,
																		u_y_add2,
																		quan, q_id,
																		jingdu, weidu,
																		appointment_name,
																		"" });
												Message message = Message.obtain();
												message.obj = res;
												message.what = 16; // 预约技师
												handler.sendMessage(message);
											}
							}).start();
						}
					} else if (cb_pay_second.isChecked()) {
						// 加载预约会所数据
						if (where.equals("1")) {
							final String userURL = "https://app.example/zuliao/shopsApi/userSubmitShopComboAnd";
							new Thread(new Runnable() {
											@Override
											public void run() {
												// Same request as the first checkbox branch; the
												// difference is paymethod, which is "3" here, so
												// code 16 reads WeChat fields.
												String res = ConnectWeb.sendPost(
														userURL,
														new String[] { "s_t_id",
																"conname",
																"t_a_id",
																"u_y_time",
																"u_y_remark",
																"s_t_proname",
																"s_min", "nums",
																"s_price",
																"u_y_paymethod",
																"u_id", "u_y_linkname",
																"u_y_tel", "u_y_add1",
																"u_y_add2", "quan",
																"q_id", "u_u_jingdu",
																"u_u_weidu",
																"appointment_name",
																"s_s_id" },
														new String[] { s_t_id,
																conname, t_a_id,
																u_y_time, u_y_remark,
																s_t_proname, s_min,
																nums, s_price,
																paymethod, u_id,
																u_y_linkname,
																u_y_tel, u_y_add1,
																u_y_add2, quan, q_id,
																jingdu, weidu, appointment_name, s_s_id });
												Message message = Message.obtain();
												message.obj = res;
												message.what = 16; // 预约会所
												handler.sendMessage(message);
											}
										}).start();

						} else if (where.equals("2")) {
							// 加载预约数据
							final String userYuURL = "https://app.example/zuliao/technicianApi/userSubmitTechnicianAnd";
							new Thread(new Runnable() {
											@Override
											public void run() {
												String res = ConnectWeb.sendPost(
														userYuURL,
														new String[] {
																"s_t_id",
																"conname",
																"t_a_id",
																"u_y_time",
																"u_y_remark",
																"s_t_proname",
																"s_min", "nums",
																"s_price",
																"u_y_paymethod",
																"u_id",
																"u_y_linkname",
																"u_y_tel",
																"u_y_add1",
																"u_y_add2",
																"quan", "q_id",
																"u_u_jingdu",
																"u_u_weidu",
																"appointment_name",
																"s_s_id" },
														new String[] { s_t_id,
																conname, t_a_id,
																u_y_time,
																u_y_remark,
																s_t_proname, s_min,
																nums, s_price,
																paymethod, u_id,
																u_y_linkname,
																u_y_tel, u_y_add1,
																u_y_add2, quan,
																q_id,
																jingdu, weidu, appointment_name, "" });
												Message message = Message.obtain();
												message.obj = res;
												message.what = 16; // 预约技师
												handler.sendMessage(message);
											}
										}).start();
						}
					} else if (cb_pay_third.isChecked()) {
						// 直接预约数据
						if (where.equals("1")) {
							// Direct booking without a payment gateway; the reply comes back as
							// code 15.
							UserSubmitOneData();
						} else {
							UserSubmitTwoData();
						}
					}
				}
			}else {
			// A later submit is accepted only if more than 2000 ms have passed. Example: t1 is
			// 10000 and a click at 11500 gives 1500, so only the dialog is dismissed; a click at
			// 12500 is accepted and becomes the new t1.
			long curTime = new Date().getTime();
			if (curTime - t1 > 2000) {// 防止两次点击过快
				t1 = curTime;
				// 提交预约
				if (!cb_pay_first.isChecked() && !cb_pay_second.isChecked() && !cb_pay_third.isChecked()) {
					ToastUtils.Short(PayActivity.this,"请选择支付方式");
					wating.stopProgressDialog();
				} else {
					if (cb_pay_first.isChecked()) {// 支付宝支付
						// 加载预约会所数据
						if (where.equals("1")) {
							// Later submits go through PaymentTask, which posts the fields as JSON
							// to URL and opens the payment screen once an order number comes back.
							new PaymentTask()
									.execute(new PaymentRequest(s_t_id, conname,
											t_a_id, u_y_time, u_y_remark, s_t_proname, s_min, nums,
											s_price,
											paymethod, u_id, s_s_id,
											u_y_linkname, u_y_tel, u_y_add1,
											u_y_add2, quan, q_id, jingdu, weidu, appointment_name));
						} else if (where.equals("2")) {
							// 加载预约数据
							new PaymentTask()
									.execute(new PaymentRequest(s_t_id, conname,
											t_a_id, u_y_time, u_y_remark, s_t_proname, s_min, nums,
											s_price,
											paymethod, u_id, "",
											u_y_linkname, u_y_tel, u_y_add1,
											u_y_add2, quan, q_id, jingdu, weidu, appointment_name));
						}
					} else if (cb_pay_second.isChecked()) {// 微信支付
						// 加载预约会所数据
						if (where.equals("1")) {
							new PaymentTask()
									.execute(new PaymentRequest(s_t_id, conname,
											t_a_id, u_y_time, u_y_remark, s_t_proname, s_min, nums,
											s_price,
											paymethod, u_id, s_s_id,
											u_y_linkname, u_y_tel, u_y_add1,
											u_y_add2, quan, q_id, jingdu, weidu, appointment_name));
						} else if (where.equals("2")) {
							// 加载预约数据
							new PaymentTask()
									.execute(new PaymentRequest(s_t_id, conname,
											t_a_id, u_y_time, u_y_remark, s_t_proname, s_min, nums,
											s_price,
											paymethod, u_id, "",
											u_y_linkname, u_y_tel, u_y_add1,
											u_y_add2, quan, q_id, jingdu, weidu, appointment_name));
						}
					} else if (cb_pay_third.isChecked()) {
						// 直接预约数据
						if (where.equals("1")) {
							UserSubmitOneData();
						} else {
							UserSubmitTwoData();
						}
					}
				}
			} else {
				wating.stopProgressDialog();
			}
		 }
		}
			break;
		default:
			break;
		}
	}


	/**
	 * 调用微信支付
	 * 
	 */
	private void toWXPay(String appId,String partnerId,String prepayId,String nonceStr,String timeStamp, String sign) {
		// The WeChat API is created and registered with the app id from the server reply before
		// the request is sent.
		iwxapi = WXAPIFactory.createWXAPI(this, null); // 初始化微信api
		iwxapi.registerApp(appId); // 注册appid

		PayReq request = new PayReq();
		request.appId = appId;
		request.partnerId = partnerId;
		request.prepayId= prepayId;
		// Fixed package value for the app payment request; the other fields come unchanged from
		// the server reply.
		request.packageValue = "Sign=WXPay";
		request.nonceStr= nonceStr;
		request.timeStamp= timeStamp;
		request.sign= sign;
		iwxapi.sendReq(request);
		// The screen is closed straight after the request is handed to WeChat, so no payment
		// result comes back to this activity.
		finish();
	}
	
	/**
	 * 支付宝支付流程
	 * 
	 * @param orderInfo
	 */
	private void pay(String orderInfo) {
		// Copied into a final local so the anonymous Runnable can capture it.
		final String mOrderInfo = orderInfo;
		Runnable payRunnable = new Runnable() {
		    @Override
		    public void run() {
		    	PayTask pay = new PayTask(PayActivity.this);  // 构造PayTask 对象
				// payV2 blocks until the payment flow ends, which is why it runs on its own
				// thread; the result map reaches the handler as code 17.
				Map<String, String> result = pay.payV2(mOrderInfo, true);    // 调用支付接口，获取支付结果
				Message msg = new Message();
				msg.obj = result;
				msg.what = 17;
				handler.sendMessage(msg);
		    }
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 添加直接预约数据
	 */
	private void UserSubmitTwoData() {
		// Direct technician booking: no payment method or appointment name is sent, and the reply
		// is handled as code 15.
		wating.startProgressDialog(this);
		final String url = "https://app.example/zuliao/technicianApi/userSubmitTechnician2";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = ConnectWeb.sendPost(url, new String[] { "s_t_id",
						"conname", "t_a_id", "u_y_time", "u_y_remark",
						"s_t_proname", "s_min", "nums", "s_price", "u_id",
						"s_s_id", "u_y_linkname", "u_y_tel", "u_y_add1",
						"u_y_add2", "u_u_jingdu", "u_u_weidu", "quan", "q_id" },
						new String[] { s_t_id, conname, t_a_id, u_y_time,
								u_y_remark, s_t_proname, s_min, nums, s_price,
								u_id, s_s_id, u_y_linkname, u_y_tel, u_y_add1,
								u_y_add2, jingdu, weidu, quan, q_id });
				Message message = Message.obtain();
				message.obj = res;
				message.what = 15; // 预约
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 添加直接预约数据
	 */
	private void UserSubmitOneData() {
		// Direct shop booking, sending the same fields as the technician version plus
		// appointment_name; the reply is handled as code 15.
		wating.startProgressDialog(this);
		final String AAURL = "https://app.example/zuliao/shopsApi/userSubmitShopCombo2";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = ConnectWeb.sendPost(AAURL, new String[] { "s_t_id",
						"conname", "t_a_id", "u_y_time", "u_y_remark",
						"s_t_proname", "s_min", "nums", "s_price", "u_id",
						"s_s_id", "u_y_linkname", "u_y_tel", "u_y_add1",
						"u_y_add2", "u_u_jingdu", "u_u_weidu", "quan", "q_id", "appointment_name" },
						new String[] { s_t_id, conname, t_a_id, u_y_time,
								u_y_remark, s_t_proname, s_min, nums, s_price,
								u_id, s_s_id, u_y_linkname, u_y_tel, u_y_add1,
								u_y_add2, jingdu, weidu, quan, q_id, appointment_name });
				Message message = Message.obtain();
				message.obj = res;
				message.what = 15; // 预约
				handler.sendMessage(message);
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Handles the result of the screen opened by PaymentTask; any other request code or a
		 // cancelled result is ignored.
		 if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == RESULT_OK) {
				// 支付页面返回处理
				String result = data.getExtras().getString("pay_result");
				data.getExtras().getString("error_msg");
				data.getExtras().getString("extra_msg");
				if ("success".equals(result)) {
					Toast.makeText(this, "支付成功！", 1000).show();
					// After a successful payment, the order number in datas is reported to the
					// endpoint matching the booking type.
					if (where.equals("1")) {
						ShopData();
					} else if (where.equals("2")) {
						JishiData();
					}
				}
			}
		}
	}

	/**
	 * 支付成功后向后台发送订单号
	 */
	private void JishiData() {
		// Reports a paid technician order with the user id and the order number from PaymentTask;
		// the reply goes through code 15, which closes the screen on success.
		wating.startProgressDialog(this);
		final String shopurl = "https://app.example/zuliao/technicianApi/userPayTechnicianSuccess";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = ConnectWeb.sendPost(shopurl, new String[] { "u_id","orderno" },
						new String[] {u_id,datas});
				Message message = Message.obtain();
				message.obj = res;
				message.what = 15; // 预约
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 支付成功后向后台发送订单号
	 */
	private void ShopData() {
		// Shop counterpart of JishiData, posting the same two fields to the shopsApi success
		// endpoint.
		wating.startProgressDialog(this);
		final String shopurl = "https://app.example/zuliao/shopsApi/userPaySuccess";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = ConnectWeb.sendPost(shopurl, new String[] { "u_id","orderno" },
						new String[] {u_id,datas});
				Message message = Message.obtain();
				message.obj = res;
				message.what = 15; // 预约
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Joins the title with each non-empty message on its own line. Example: ("Paid", "", "ok")
	 * gives "Paid\nok", since the empty first message is skipped.
	 */
	public void showMsg(String title, String msg1, String msg2) {
		String str = title;
		if (null != msg1 && msg1.length() != 0) {
			str += "\n" + msg1;
		}
		if (null != msg2 && msg2.length() != 0) {
			str += "\n" + msg2;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(str);
		builder.setTitle("提示");
		builder.setPositiveButton("OK", null);
		builder.create().show();
	}

	/**
	 * Holder for the JSON body; Gson uses these field names as the keys, so renaming a field
	 * changes what the server receives.
	 */
	class PaymentRequest {
		String s_t_id;
		String conname;
		String t_a_id;
		String u_y_time;
		String u_y_remark;
		String s_t_proname;
		String s_min;
		String nums;
		String s_price;
		String u_y_paymethod;
		String u_id;
		String s_s_id;
		String u_y_linkname;
		String u_y_tel;
		String u_y_add1;
		String u_y_add2;
		String quan;
		String q_id;
		String u_u_jingdu;
		String u_u_weidu;
		String appointment_name;

		/**
		 * Several parameters are stored under the server's key names: time to u_y_time, des to
		 * u_y_remark, money to s_price, id to u_id, add to u_y_add1, lng to u_u_jingdu and lat to
		 * u_u_weidu.
		 */
		public PaymentRequest(String s_t_id, String conname, String t_a_id,
				String time, String des, String proname, String min, String nums,
				String money, String paymethod, String id, String s_s_id, String linkName, String tel, String add, String add2, String quan, String q_id, String lng, String lat, String appointment_name) {
			super();
			this.s_t_id = s_t_id;
			this.conname = conname;
			this.t_a_id = t_a_id;
			this.u_y_time = time;
			this.u_y_remark = des;
			this.s_t_proname = proname;
			this.s_min = min;
			this.nums = nums;
			this.s_price = money;
			this.u_y_paymethod = paymethod;
			this.u_id = id;
			this.s_s_id = s_s_id;
			this.u_y_linkname = linkName;
			this.u_y_tel = tel;
			this.u_y_add1 = add;
			this.u_y_add2 = add2;
			this.quan = quan;
			this.q_id = q_id;
			this.u_u_jingdu = lng;
			this.u_u_weidu = lat;
			this.appointment_name = appointment_name;
		}
	}

	/**
	 * Static, so it is set by the latest onCreate and read by PaymentTask on its background
	 * thread.
	 */
	private static String URL;

	/**
	 * Posts one PaymentRequest as JSON, keeps the returned order number, then opens the in-app
	 * payment screen; onPreExecute and onPostExecute do nothing.
	 */
	class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(PaymentRequest... pr) {
			Log.e("支付请求", pr.toString());
			// Only the first request passed to execute is used.
			PaymentRequest paymentRequest = pr[0];
			Gson gson = new Gson();
			String json = gson.toJson(paymentRequest);
			String data = null;
			try {
				// Any failure, such as an IOException, a reply that is not JSON or a missing
				// "orderNo", lands in the catch block and clears data.
				data = postJson(URL, json);
				JSONObject dataJson = new JSONObject(data);
				// Saved in the shared field so ShopData or JishiData can send it after the payment
				// screen returns.
				datas = dataJson.getString("orderNo");
				ToastUtils.Short(getApplicationContext(),datas);
			} catch (Exception e1) {
				e1.printStackTrace();
				data = null;
			}finally{
				// Runs on success and failure alike, so the dialog started in onClick is always
				// ended here.
				wating.stopProgressDialog();
			}
			// Toasts must be shown on the UI thread, so the failure message is posted there.
			if (data == null) {
				PayActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PayActivity.this, "暂无网络，请检查您的网络", 200).show();
					}
				});
				return null;
			} else {
				Intent intent = new Intent();
				String packageName = PayActivity.this.getPackageName();
				// The payment screen is found by class name under the app's own package, with
				// REQUEST_CODE_PAYMENT so onActivityResult can match its result.
				ComponentName componentName = new ComponentName(packageName,
						packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				PayActivity.this.startActivityForResult(intent,
						REQUEST_CODE_PAYMENT);
				return data;
			}
		}

		@Override
		protected void onPostExecute(String data) {

		}
	}

	private static String postJson(String url, String json) throws IOException {
		// Sends the body as UTF-8 JSON.
		MediaType JSON = MediaType
				.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(JSON, json);
		Request request = new Request.Builder().url(url).post(body).build();
		OkHttpClient client = new OkHttpClient();
		// execute() is synchronous, so callers must already be off the main thread, as PaymentTask
		// is.
		Response response = client.newCall(request).execute();
		// Returns the raw response body whatever the HTTP status; only IOException signals a
		// failure.
		return response.body().string();
	}

	/***************************************************
	 * 微信支付
	 ****************************************************/
    private IWXAPI iwxapi;

	/**
	 * 获取订单号
	 * 
	 * @return
	 */
	public String getOutTradeNo() {
		// 使用系统当前日期加随机数作为订单号
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		// The timestamp has 10 digits (month, day, hour, minute, second) and a random int is
		// appended, including its minus sign when negative; the first 15 characters are kept, so
		// "0101120000" plus "123456789" gives "010112000012345".
		Date date = new Date();
		String key = format.format(date);
		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}


}
