/*
 * Runs a checkout screen where the user picks one of three payment options and submits an order
 * that is posted to a server on a background thread. Each worker thread sends its reply to the
 * main-thread handler, keyed by what: 16 for the order-creation reply, 17 for the Alipay result
 * map, and 15 for the balance-payment and payment-success replies. In the case 16 branch,
 * paymethod "2" passes the server's result string to the Alipay PayTask, and any other value
 * builds a WeChat PayReq from the reply fields. The fields paymethod, type, seq_res and t1 are
 * written on the UI thread and read by the worker threads. A separate AsyncTask path posts JSON,
 * stores the returned orderNo in datas and starts an activity for result; a successful result
 * there calls UserSuccessData, which sends datas.
 */
package com.ac.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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

public class PayTwoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Set in onCreate and read only by PaymentTask through postJson; being static, it is shared by
	 * every instance of this activity.
	 */
	private static String URL;
	private ImageView iv_homepage_back;
	private TextView tv_top_middle, tv_submit;
	private CheckBox cb_pay_first, cb_pay_second, cb_pay_third;
	/**
	 * res, priceAll, quan and q_id come from the launching Intent and u_id from preferences; datas
	 * is filled only by PaymentTask.
	 */
	String res,priceAll,u_id,quan,type,datas,q_id;
	private IWXAPI iwxapi;//微信支付提供的一个类
	
	/**
	 * Copy of res taken on each accepted submit; the balance-payment thread sends this copy rather
	 * than res.
	 */
	String seq_res="";//(选择编号)
	/**
	 * In handler case 16, "2" chooses the Alipay branch and any other value the WeChat branch; the
	 * second checkbox sets it to "3".
	 */
	String paymethod="2";//支付方式
	 /**
	  * Passed to startActivityForResult in PaymentTask and matched in onActivityResult.
	  */
	 private static final int REQUEST_CODE_PAYMENT = 1;
		/**
		 * Time in milliseconds of the last accepted submit; 0 means no submit has been accepted
		 * yet.
		 */
		long t1;
   

    /**
     * Started before network work; handleMessage stops it first, so every message that reaches the
     * handler dismisses it.
     */
    private Wating wating = new Wating();
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	/**
	 * The field is initialised while the activity is built on the main thread, so messages posted
	 * by worker threads are handled on the main thread.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Runs before any branch, so the dialog closes even when the reply cannot be parsed.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET://无网络的情况下
				Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();
				break;
			case 15:
				//获取余额支付下单结果
				try {
					// A null or non-JSON reply throws here, and the catch below shows the
					// congestion toast.
					JSONObject jo2 = new JSONObject(msg.obj.toString());
					// Only the res values 3003, 3001 and 3002 count as failures and keep the
					// screen open. Any other value toasts success and finishes; for example
					// {"res":"3001"} shows 库存不足 and stays.
					if(jo2.getString("res").equals("3003")){
						Toast.makeText(getApplicationContext(), "余额不足", 300).show();						
					}else{
						if(jo2.getString("res").equals("3001")){
							Toast.makeText(getApplicationContext(), "库存不足", 300).show();				
						}else{
							if(jo2.getString("res").equals("3002")){
								Toast.makeText(getApplicationContext(), "库存不足", 300).show();	
							}else{
								Toast.makeText(getApplicationContext(), "生成订单成功", 300).show();	
								finish();
							}

						}
					
					}

				} catch (Exception e) {					
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();				

				}
				break;
				
			case 16:
				//获取订单下单结果
				try {
					// A JSONException here, or a missing key below, is only printed, and nothing
					// is shown to the user.
					JSONObject json = new JSONObject(msg.obj.toString());
					/*判断订单状态*/
					if (json.getString("state").equals("true")) {
	                     //获取res中的json数据
						JSONObject jsonObject = json.getJSONObject("res");
						Log.e("微信订单号 == ", jsonObject.toString());
	                       //如果是支付宝支付
					        if (paymethod.equals("2")) {
					        	 String orderInfo = jsonObject.getString("result");
                                 pay(orderInfo);
							} else {
								//获取包内容  参数比较多	一个个解析
								String appid =  jsonObject.getString("appid");
								String partnerid =  jsonObject.getString("partnerid");
								String prepayid = jsonObject.getString("prepayid");
								String noncestr = jsonObject.getString("noncestr");
								String timestamp = jsonObject.getString("timestamp");
								String sign = jsonObject.getString("sign");
		                        	
								Log.e("微信订单号 == ", appid);
								Toast.makeText(getApplicationContext(), "生成订单成功", 200).show();

								toWXPay(appid,partnerid,prepayid,noncestr,timestamp,sign);
							}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;			
			case 17:
				
				// msg.obj is the map returned by payV2 on the pay thread.
				@SuppressWarnings("unchecked")
				PaymentResult payResult = new PaymentResult((Map<String, String>) msg.obj);
				// 获取交易状态码，具体状态码参见开发文档
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// Only 9000 finishes the screen. 8000 and 6004 show nothing and leave it open, and
				// unlisted codes show the generic error toast.
				switch (resultStatus) {
				case "9000":
					Toast.makeText(PayTwoActivity.this, "付款成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case "8000":
					break;
				case "4000":
					Toast.makeText(PayTwoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					break;
				case "6001":
					Toast.makeText(PayTwoActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
					break;
				case "6002":
					Toast.makeText(PayTwoActivity.this, "网络连接出错，请检查网络连接", Toast.LENGTH_SHORT).show();
					break;
				case "5000":
					Toast.makeText(PayTwoActivity.this, "请勿重复支付", Toast.LENGTH_SHORT).show();
					break;
				case "6004":
					break;
				default:
					Toast.makeText(PayTwoActivity.this, "支付出错啦", Toast.LENGTH_SHORT).show();
				}
				
				break;

			default:
				break;
			}

		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers with the application object before the base onCreate runs.
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// Both translucent flags need API 19 or higher, which is exactly what > 18 checks.
		if (Build.VERSION.SDK_INT > 18) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		SharedPreferences sp2 = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Falls back to an empty string when no user is stored, and that value is sent to the
		// server as it is.
		u_id = sp2.getString("u_id", "");

		
		Intent intent = getIntent();
		// getStringExtra gives null for an absent extra, and these values are posted unchanged.
		res = intent.getStringExtra("list");
		priceAll = intent.getStringExtra("priceAll");
		quan = intent.getStringExtra("quan");
		q_id = intent.getStringExtra("q_id");

		URL = "https://app.shop.example/zuliao/pingApi/createCommodityOrder";
		
		// findView must come first, because fillData and setLisenter use the views it assigns.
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

		// Checking any box unchecks the other two, so the three act like radio buttons. Unchecking
		// does nothing, so all three can end up unchecked. The setChecked(false) calls re-enter
		// the other listeners with isChecked false, which return at once, so there is no loop.
		cb_pay_first.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					paymethod = "2";
					cb_pay_first.setChecked(true);
					cb_pay_second.setChecked(false);
					cb_pay_third.setChecked(false);
				}
			}
		});
		cb_pay_second.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					paymethod = "3";
					cb_pay_second.setChecked(true);
					cb_pay_first.setChecked(false);
					cb_pay_third.setChecked(false);
				}
			}
		});
		cb_pay_third.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Leaves paymethod at its last value; UserSubmitData sends "3" on its own.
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
		case R.id.tv_submit:
			// When this returns true, only a toast is shown and no dialog is started.
			if(NetUtils.isFastDoubleClick()){
			    Toast.makeText(PayTwoActivity.this, "操作太快了，慢些", 300).show();			   
				 break; 
			}else{
				// Every path below either starts a request or stops this dialog itself.
				wating.startProgressDialog(PayTwoActivity.this);
				// The first submit is accepted when t1 is 0; after that a submit needs more than
				// 2000 ms since the last accepted one. With t1=10000, a click at 11500 gives 1500
				// and only stops the dialog; a click at 12100 is accepted and sets t1=12100.
				if (t1 == 0) {
					t1 = new Date().getTime();
					seq_res=res;
					if (cb_pay_first.isChecked() || cb_pay_second.isChecked() || cb_pay_third.isChecked()) {
						// Checked in the order first, second, third. type records the choice for
						// UserSuccessData.
						if (cb_pay_first.isChecked()) {
							type = "alipay";
							CommodityOrderData();
						} else {
							if (cb_pay_second.isChecked()) {
								type = "wx";
								CommodityOrderData();
							} else {
								if (cb_pay_third.isChecked()) {
									UserSubmitData();
								}
							}

						}
					} else {
						ToastUtils.Short(PayTwoActivity.this, "请选择支付方式");
						wating.stopProgressDialog();
					}
				} else {
					long t2 = new Date().getTime();
					if (t2 - t1 > 2000) {// 当点击时间变为大于2000的时候，可以允许继续点击
						t1 = t2;
						seq_res=res;
						if (cb_pay_first.isChecked() || cb_pay_second.isChecked() || cb_pay_third.isChecked()) {
							if (cb_pay_first.isChecked()) {
								type = "alipay";
								// 支付宝
								CommodityOrderData();
							} else {
								if (cb_pay_second.isChecked()) {
									type = "wx";
									// 微信支付：
									CommodityOrderData();
								} else {
									if (cb_pay_third.isChecked()) {
										// 余额支付
										UserSubmitData();
									}
								}

							}
						} else {
							ToastUtils.Short(PayTwoActivity.this, "请选择支付方式");
							wating.stopProgressDialog();
						}
					} else {
						wating.stopProgressDialog();
					}
				}
			}
			break;
		}
	}
	/*下单：支付宝和微信先生成订单，结果交给 handler 的 16*/
	private void CommodityOrderData() {
		// Sends the live paymethod and res, not seq_res, and posts the raw reply as what 16.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://app.shop.example/zuliao/pingApi/createCommodityOrder";
				String[] str = new String[] { "u_y_paymethod", "res", "priceAll", "u_id", "quan", "q_id" };
				// Parallel to the name array, so the value at index i is sent under the name at
				// index i.
				String[] strArray = new String[] { paymethod, res, priceAll, u_id, quan, q_id };
				String reString = ConnectWeb.sendPost(url, str, strArray);
				Message message = Message.obtain();
				message.obj = reString;
				message.what = 16;
				handler.sendMessage(message);
			}
		}).start();
	}

	/*用户点击提交*/
	private void UserSubmitData() {
		wating.startProgressDialog(PayTwoActivity.this);		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://app.shop.example/zuliao/pingApi/userBalancePayCommodityOrderIOS";
				String[] str = new String[] { "u_y_paymethod","res", "priceAll", "u_id", "quan","q_id"};
				// The method is fixed at "3" whatever paymethod holds, and the reply is routed as
				// what 15.
				String[] strArray = new String[] {"3", seq_res,priceAll,u_id,quan,q_id};
				String reString = ConnectWeb.sendPost(url, str, strArray); 
			    Message message = Message.obtain();
				message.obj = reString;
				message.what = 15;
				handler.sendMessage(message);	
			}
		})
		.start();
		
	}
	/*支付宝*/
	private void pay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayTwoActivity.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(orderInfo, true);

				Message msg = new Message();
				msg.what = 17;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/*微信支付*/
	private void toWXPay(String appId,String partnerId,String prepayId, String nonceStr, String timeStamp, String sign) {  
		// Created with no app id; registerApp then uses the appid taken from the server reply.
		iwxapi = WXAPIFactory.createWXAPI(this, null); // 初始化一个WXAPI实例  
		iwxapi.registerApp(appId); // 将该app注册到微信  
		//实例化一个payReq.传入参数
		PayReq request = new PayReq();  
		request.appId = appId;  
		request.partnerId = partnerId;  
		request.prepayId= prepayId;  
		// Fixed value; every other field comes from the case 16 reply.
		request.packageValue = "Sign=WXPay";  
		request.nonceStr= nonceStr;  
		request.timeStamp= timeStamp;  
		request.sign= sign;  
		iwxapi.sendReq(request);//发送
		// Closes right after sending, so this screen never sees the WeChat outcome.
		finish();
	}  
	// 获取服务器返回的支付信息
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    // Acts only on request code 1 with RESULT_OK and a pay_result of exactly "success";
		    // errorMsg and extraMsg are read but not used.
		    if (requestCode == REQUEST_CODE_PAYMENT) {
		        if (resultCode == Activity.RESULT_OK) {
		        	String result = data.getExtras().getString("pay_result");
			        String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
			        String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
			        if ("success".equals(result)) {
						Toast.makeText(this, "支付成功！", 1000).show();
				        	UserSuccessData();
			        }
		        }
		    }
		}
	/*通知服务端用户支付成功*/
	private void UserSuccessData() {
		wating.startProgressDialog(PayTwoActivity.this);		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://app.shop.example/zuliao/ordersApi/userToPayCommodity2";
				String[] str = new String[] { "orderno","u_id", "o_u_amountAll", "paymethod"};
				// datas is set only by PaymentTask and type only on submit. Because the reply is
				// routed as what 15, it gets the same res-code checks as balance payment.
				String[] strArray = new String[] { datas,u_id,priceAll, type};
				String reString = ConnectWeb.sendPost(url, str, strArray);
				Message message = Message.obtain();
				message.obj = reString;
				message.what = 15;
				handler.sendMessage(message);
			}
		})
		.start();
		
	}
	 /*弹出框*/
	 public void showMsg(String title, String msg1, String msg2) {
	        // Adds each message on a new line only when it is non-null and non-empty. For example,
	        // title "A", msg1 "" and msg2 "B" give "A\nB".
	        String str = title;
	        if (null != msg1 && msg1.length() != 0) {
	            str += "\n" + msg1;
	        }
	        if (null != msg2 && msg2.length() != 0) {
	            str += "\n" + msg2;
	        }
	        AlertDialog.Builder builder = new AlertDialog.Builder(PayTwoActivity.this);
	        builder.setMessage(str);
	        builder.setTitle("提示");
	        builder.setPositiveButton("OK", null);
	        builder.create().show();
	    }

	    /*PaymentTask 调用的核心*/
	    private static String postJson(String url, String json) throws IOException {
	        // OkHttp's execute blocks the calling thread, and on Android network calls on the main
	        // thread throw, so this runs from doInBackground.
	        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
	        RequestBody body = RequestBody.create(mediaType, json);

	        Request request = new Request.Builder().url(url).post(body).build();

	        OkHttpClient client = new OkHttpClient();
	        Response response = client.newCall(request).execute();
	        return response.body().string();
	    }
       /*时间戳加随机数，取前15位作为订单号*/
	    public String getOutTradeNo() {
	        // The date part is 10 characters, and nextInt may be negative and add a '-'. Cutting
	        // to 15 characters keeps 5 from the random part: "0315142530" plus "-123456789" gives
	        // "0315142530-1234".
	        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
	        Date date = new Date();
	        String key = format.format(date);

	        Random r = new Random();
	        key = key + r.nextInt();
	        key = key.substring(0, 15);
	        return key;
	    }
	    /**
	     * Gson turns these fields into JSON keys named after the fields.
	     */
	    class PaymentRequest {
	        String u_y_paymethod;
		    String res;
		    String priceAll;
		    String u_id;
		    String quan;
		    String q_id;

	        public PaymentRequest(String u_y_paymethod,String res,String priceAll,String u_id,String quan,String q_id) {
	        	this.u_y_paymethod = u_y_paymethod;
	        	this.res = res;
	        	this.priceAll = priceAll;
	        	this.u_id = u_id;
	        	this.quan = quan;
	        	this.q_id = q_id;
	        }
	    }
	    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
	        @Override
	        protected void onPreExecute() {
	        }

	        @Override
	        protected String doInBackground(PaymentRequest... params) {
	            // Only the first request passed to execute is used.
	            PaymentRequest paymentRequest = params[0];
	            String data = null;
	            String json = new Gson().toJson(paymentRequest);
	            try {
	                // Posts to the URL set in onCreate and keeps orderNo in datas for
	                // UserSuccessData.
	                data = postJson(URL, json);
	                JSONObject dataJson=new JSONObject(data);
	                datas=dataJson.getString("orderNo");
	            } catch (Exception e) {
	                e.printStackTrace();
	            } finally {
                    // Stops the dialog whether the post succeeds or fails.
                    wating.stopProgressDialog();
	            }

	            // data is null only when postJson threw; a reply without orderNo still reaches the
	            // else branch.
	            if (data == null) {
	                PayTwoActivity.this.runOnUiThread(new Runnable() {
	                    public void run() {
	                        Toast.makeText(
	                        		PayTwoActivity.this,
	                                "暂无网络，请检查您的网络", 200).show();
	                    }
	                });
	                data = null;
	            } else {
				 /*启动支付结果页面*/				
					Intent intent = new Intent();
					String packageName = getPackageName();
					// Targets the .wxapi.WXPayEntryActivity class in this app's package; its
					// result comes back through onActivityResult.
					ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
					intent.setComponent(componentName);
					startActivityForResult(intent, REQUEST_CODE_PAYMENT);	
	            }
	            // Passed to onPostExecute, which does nothing with it.
	            return data;
	        }

	        @Override
	        protected void onPostExecute(String data) {

	        }
	    }
}
