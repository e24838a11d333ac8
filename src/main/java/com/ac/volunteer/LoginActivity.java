/*
 * Signs a user in: onClick checks phone and password, LoginData posts them from a worker thread,
 * and handler parses the reply on the main thread. On success the user record in the reply is
 * saved to the userinfo preferences. The push alias is then set to the user id, the chat client
 * logs in with the phone and the same password, and MainActivity opens with where set to "0". When
 * the alias callback reports 6002 and the device is connected, mHandler retries the alias after 60
 * seconds. The register and forgot-password links only start their activities.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ac.jpush.ExampleUtil;
import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.ToolLocation;
import com.ac.util.Wating;
import com.baidu.location.BDLocation;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.Set;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private EditText et_login_phone;
	private EditText et_login_pass;
	private TextView tv_login_submit;
	private TextView tv_login_regist;
	private TextView tv_login_forget;

	/**
	 * Read from the inputs on submit; login_pass is used again after the server reply for the chat
	 * login.
	 */
	String login_phone;
	String login_pass;

	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	Wating wating = new Wating();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		// Translucent status and navigation bar flags exist only from KitKat on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_pass = (EditText) findViewById(R.id.et_login_pass);
		tv_login_submit = (TextView) findViewById(R.id.tv_login_submit);
		tv_login_regist = (TextView) findViewById(R.id.tv_login_regist);
		tv_login_forget = (TextView) findViewById(R.id.tv_login_forget);

	}

	private void fillData() {
		tv_top_middle.setText("登录");
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_login_submit.setOnClickListener(this);
		tv_login_regist.setOnClickListener(this);
		tv_login_forget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.tv_login_submit:
			login_phone = et_login_phone.getText().toString();
			login_pass = et_login_pass.getText().toString();
			// Only exact empty strings are rejected, so input made only of spaces is still posted.
			if (login_phone.equals("") || login_pass.equals("")) {
				Toast.makeText(this, "请完善相关信息", 100).show();
			} else {
				LoginData();
			}
			break;
		case R.id.tv_login_regist:
			Intent intent = new Intent(this, RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_login_forget:
			Intent intent1 = new Intent(this, ForgetPassActivity.class);
			startActivity(intent1);
			break;
		}
	}

	private Handler handler = new Handler() {

		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Stopped before the switch so the dialog closes whatever the message.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;

			case 15:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// On success res holds a JSON object rather than a code. None of the three
					// codes match it, so the else branch reads res as an object.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "系统异常", 300)
								.show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "账户或密码不对", 300)
								.show();
					} else if (jo.getString("res").equals("3004")) {
						Toast.makeText(getApplicationContext(), "账号尚未审核通过", 300)
								.show();
					} else {
						// A missing user field throws JSONException into the catch below. Because
						// commit comes after all puts, nothing is saved and no navigation happens
						// in that case.
						JSONObject jo1 = jo.getJSONObject("res");

						SharedPreferences myshared = getSharedPreferences(
								"userinfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = myshared.edit();

						editor.putString("u_id", jo1.getString("u_id"));
						editor.putString("u_tel", jo1.getString("u_tel"));
						editor.putString("u_pic", jo1.getString("u_pic"));
						editor.putString("u_sex", jo1.getString("u_sex"));
						editor.putString("u_type", jo1.getString("u_type"));
						editor.putString("u_state", jo1.getString("u_state"));
						editor.putString("u_name", jo1.getString("u_name"));
						editor.putString("userlogin", "1");
						editor.commit();
						
						final String uid =jo1.getString("u_id");
						// A new MessageReceiver is created and registered on every successful
						// login.
						registerMessageReceiver();
						JPushInterface.setAliasAndTags(getApplicationContext(),
								jo1.getString("u_id"), null, mAliasCallback);
				
						// The chat login is asynchronous and does not hold up the navigation
						// below. Its callback can arrive off the UI thread, which is why onSuccess
						// posts its work through runOnUiThread.
						EMClient.getInstance().login(jo1.getString("u_tel"), login_pass, new EMCallBack(){ 
						    @Override      
						    public void onSuccess() {      

						runOnUiThread(new Runnable() {
						        @Override
						        public void run() {
						          // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
						          EMClient.getInstance().groupManager().loadAllGroups();
						          EMClient.getInstance().chatManager().loadAllConversations();  
						  		ToolLocation.requestLocation(LoginActivity.this, new ToolLocation.InterfaceBDLocation() {
						  			
						  			@Override
						  			public void onLocationSuccess(BDLocation location) {
						  			}
						  		}, false);
						        }
						      } );
						    }      
						    @Override      
						    public void onProgress(int progress, String status) {      
						    }      
						   
						    @Override      
						    public void onError(int code, String message) { 
						      // A chat login error is only printed; the app has already moved on
						      // to MainActivity.
						      System.out.println( "```````````" + message);
						    }      
						  });  
						
						
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						// MainActivity passes where "0" on to its home tab.
						intent.putExtra("where", "0");
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试",
							300).show();
				}
				break;
			}
		}

	};

	private void LoginData() {
		wating.startProgressDialog(LoginActivity.this);
		new Thread(new Runnable() {

			public void run() {
				String res = ConnectWeb.sendPost("https://app.example/zuliao/userApi/userLogin", new String[] {
						"u_tel", "u_psw" }, new String[] { login_phone,
						login_pass });
				Message message = Message.obtain();
				message.obj = res;
				// 15 routes this reply to the login branch of handler.
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();
	}

	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	/**
	 * Action the receiver filters on; onReceive also checks it with equals before reading extras.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.tiobon.ghr.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	// for receive customer msg from jpush server
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The filter is registered at the highest system priority.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents with the expected action are handled; extras are appended only when
			// ExampleUtil.isEmpty reports them as non-empty.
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

	/**
	 * Receives the alias result: code 0 needs nothing, 6002 schedules a retry, and any other code
	 * only builds a log string.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {

			switch (code) {
			case 0:

				break;

			case 6002:

				// 延迟 60秒来调用 Handler 设置别名
				if (ExampleUtil.isConnected(getApplicationContext())) {
					// 1000 * 60 = 60000 ms delay. Message 1001 carries the alias so the retry sets
					// the same value. Nothing is scheduled while disconnected.
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(1001, alias),
							1000 * 60);
				}
				break;

			default:
				String logs = "Failed with errorCode = " + code;

			}
		}

	};

	/**
	 * Main-thread handler for the delayed alias retry. Each retry reports back to mAliasCallback,
	 * so repeated 6002 results reschedule every 60 seconds while connected.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1001:

				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			default:

			}
		}
	};

}
