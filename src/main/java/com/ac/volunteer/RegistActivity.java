/*
 * Registration screen that collects a phone number, a verification code and a password, requests
 * the code, registers, and on success logs the user in at once. Each network call runs on its own
 * thread and posts the raw reply to the shared handler with a what code: 14 for the code request,
 * 15 for registration, 16 for login and 17 for the push registration call; the handler runs on the
 * main thread and closes the progress dialog first. The calls must chain in this order: a
 * successful registration triggers login; a successful login stores the profile and sets the push
 * alias; a successful alias starts getFirstPushData, whose reply closes this screen.
 */
package com.ac.volunteer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ac.jpush.ExampleUtil;
import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.Wating;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.Set;

import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private EditText et_login_phone,et_login_code,et_login_pass;
	private TextView tv_regist_code,tv_login_submit,tv_regist_xieyi;
	private CheckBox cb_regist_xieyi;
	/**
	 * Filled from the inputs at click time; the worker threads read these fields later, so each
	 * request sends the values from the most recent click.
	 */
	String login_phone,login_code,login_pass;
	/**
	 * Set from the login reply before the push alias is set, and then posted by getFirstPushData.
	 */
	String u_id = "";
	/**
	 * One dialog helper for all requests: each request starts it and the handler stops it on every
	 * message it receives.
	 */
	Wating wating = new Wating();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		// The translucent bar flags are only applied on API 19 and above.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// findView must run first, because fillData and setLisenter use the views it assigns.
		findView();
		fillData();
		setLisenter();


	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_code = (EditText) findViewById(R.id.et_login_code);
		et_login_pass = (EditText) findViewById(R.id.et_login_pass);
		tv_regist_code = (TextView) findViewById(R.id.tv_regist_code);
		tv_login_submit = (TextView) findViewById(R.id.tv_login_submit);
		tv_regist_xieyi = (TextView) findViewById(R.id.tv_regist_xieyi);
		cb_regist_xieyi = (CheckBox) findViewById(R.id.cb_regist_xieyi);
	}

	private void fillData() {
		tv_top_middle.setText("注册");
		
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_regist_code.setOnClickListener(this);
		tv_login_submit.setOnClickListener(this);
		tv_regist_xieyi.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.tv_login_submit:
			login_phone = et_login_phone.getText().toString();
			login_code = et_login_code.getText().toString();
			login_pass = et_login_pass.getText().toString();
			// The agreement box is checked before the fields, so with the box unchecked the
			// agreement toast shows even when every field is empty. Only fully empty fields are
			// rejected; a value made of spaces is sent as typed.
			if(cb_regist_xieyi.isChecked()){
				if(login_phone.equals("")||login_code.equals("")||login_pass.equals("")){
					Toast.makeText(RegistActivity.this, "请完善相关信息", 100).show();
				}else{
					PersonalData();
				}
			}else{
				Toast.makeText(RegistActivity.this, "请勾选注册协议", 100).show();
			}
			break;
		case R.id.tv_regist_code:
			// Requesting a code needs only the phone number.
			login_phone = et_login_phone.getText().toString();
			if(login_phone.equals("")){
				Toast.makeText(RegistActivity.this, "请输入手机号码", 100).show();
			}else{
				SendData();
			}
			break;
		case R.id.tv_regist_xieyi:
			intent = new Intent(RegistActivity.this, RegistXieyiActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the phone, code and password to the register endpoint; the reply comes back as what
	 * 15.
	 */
	private void PersonalData(){
		wating.startProgressDialog(RegistActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.example/zuliao/userApi/userRegister", new String[]{"u_tel","code","u_psw"}, new String[]{login_phone,login_code,login_pass});
				Message message = Message.obtain();
				message.obj = res;
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Requests a verification code for the phone; the reply comes back as what 14.
	 */
	private void SendData(){
		wating.startProgressDialog(RegistActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.example/zuliao/userApi/userRegisterSendCode", new String[]{"u_tel"}, new String[]{login_phone});
				Message message = Message.obtain();
				message.obj = res;
				message.what = 14;
				handler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * Called only from the handler after registration succeeds, and reuses the same phone and
	 * password; the reply comes back as what 16.
	 */
	private void LogindData(){
		wating.startProgressDialog(RegistActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.example/zuliao/userApi/userLogin", new String[]{"u_tel","u_psw"}, new String[]{login_phone,login_pass});
				Message message = Message.obtain();
				message.obj = res;
				message.what = 16;
				handler.sendMessage(message);
			}
		}).start();
	}
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	/**
	 * Built when the activity is created on the main thread, so handleMessage can touch views. A
	 * null reply makes msg.obj.toString() throw inside the try, which shows the network-busy
	 * toast.
	 */
	private Handler handler = new Handler(){
		@SuppressLint("NewApi") 
		@Override
		public void handleMessage(Message msg) {
			JSONObject jo = null;
			wating.stopProgressDialog();
			switch (msg.what) { 
			case CODE_NO_NET: 
				Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show(); 
				break; 
			case 14:
				try{
					jo = new JSONObject(msg.obj
							.toString());
					// res "3001" and "3000" are error toasts; any other value is taken as sent,
					// and the button text changes.
					if(jo.getString("res").equals("3001")){
						Toast.makeText(getApplicationContext(), "手机号码已经被注册", 300).show();
					}else if(jo.getString("res").equals("3000")){
						Toast.makeText(getApplicationContext(), "系统异常", 300).show();
					}else{
						tv_regist_code.setText("已发送");
					}
				}catch(Exception e){
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;
			// Codes 3000, 3001 and 3002 are errors; any other res counts as success and starts the
			// automatic login.
			case 15:
				try{
					jo = new JSONObject(msg.obj
							.toString());
					if(jo.getString("res").equals("3000")){
						Toast.makeText(getApplicationContext(), "系统异常", 300).show();
					}else if(jo.getString("res").equals("3001")){
						Toast.makeText(getApplicationContext(), "账户已存在", 300).show();
					}else if(jo.getString("res").equals("3002")){
						Toast.makeText(getApplicationContext(), "验证码错误", 300).show();
					}else{
						Toast.makeText(getApplicationContext(), "注册成功", 300).show();
						LogindData();
					}
				}catch(Exception e){
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;
			case 16:
				try{
					jo = new JSONObject(msg.obj
							.toString());
					// On success res holds an object, so getString returns its JSON text, which
					// matches none of the codes and falls through to the else branch that reads it
					// with getJSONObject.
					if(jo.getString("res").equals("3000")){
						Toast.makeText(getApplicationContext(), "系统异常", 300).show();
					}else if(jo.getString("res").equals("3001")){
						Toast.makeText(getApplicationContext(), "账户或密码不对", 300).show();
					}else if(jo.getString("res").equals("3004")){
						Toast.makeText(getApplicationContext(), "账号尚未审核通过", 300).show();
					}else{
						JSONObject jo1 = jo.getJSONObject("res");
						// Saves the profile and sets userlogin to "1"; SplishActivity reads that
						// flag from the same "userinfo" store.
						SharedPreferences myshared = getSharedPreferences("userinfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = myshared.edit();
						editor.putString("u_id", jo1.getString("u_id"));
						u_id = jo1.getString("u_id");
						editor.putString("u_tel", jo1.getString("u_tel"));
						editor.putString("u_pic", jo1.getString("u_pic"));
						editor.putString("u_sex", jo1.getString("u_sex"));
						editor.putString("u_type", jo1.getString("u_type"));
						editor.putString("u_state", jo1.getString("u_state"));
						editor.putString("userlogin", "1");
						// commit writes synchronously, so the values are stored before
						// MainActivity starts below.
						editor.commit();
						registerMessageReceiver();
						// The alias is the user id; the outcome arrives in mAliasCallback.
						JPushInterface.setAliasAndTags(getApplicationContext(), u_id, null, mAliasCallback);
						// Chat login uses the phone from the reply and the typed password. On
						// success, groups and conversations are loaded on the UI thread; progress
						// and errors are ignored.
						EMClient.getInstance().login(jo1.getString("u_tel"),login_pass,new EMCallBack() {//回调
							@Override
							public void onSuccess() {
								runOnUiThread(new Runnable() {
									public void run() {
										EMClient.getInstance().groupManager().loadAllGroups();
										EMClient.getInstance().chatManager().loadAllConversations();
									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(int code, String message) {
							}
						});
						// MainActivity starts straight away, without waiting for the chat login or
						// the alias result.
						Intent intent = new Intent(RegistActivity.this, MainActivity.class);
						intent.putExtra("where", "0");
						startActivity(intent);
					}
				}catch(Exception e){
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;
			// The reply from getFirstPushData is not inspected; its arrival alone closes this
			// screen.
			case 17:
				finish();
				break;
			}
		}

	};
	/**
	 * Code 0 goes on to getFirstPushData. Code 6002 retries after 1000 * 60 = 60000 ms, but only
	 * while connected. Any other code only builds a log string.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				getFirstPushData();
				break;
			case 6002:
				// 超时后60秒再次设置别名
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
			}
		}

	};
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Re-sends the alias carried in msg.obj with the same callback, so each further 6002 schedules
	 * another retry.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// 调用 JPush 接口来设置别名。
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj,
						null,
						mAliasCallback);
				break;

			default:
			}
		}
	};
	/**
	 * Posts the stored u_id; the reply arrives as what 17.
	 */
	private void getFirstPushData(){
		wating.startProgressDialog(RegistActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.example/zuliao/userApi/getPushReg", new String[]{"u_id"}, new String[]{u_id});
				Message message = Message.obtain();
				message.obj = res;
				message.what = 17;
				handler.sendMessage(message);
			}
		}).start();
	}
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.tiobon.ghr.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	/**
	 * Each call creates and registers a new receiver at system-high priority for
	 * MESSAGE_RECEIVED_ACTION.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	/**
	 * Builds a text from the message and extras of a matching broadcast, adding the extras line
	 * only when it is not empty.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}

	}
}
