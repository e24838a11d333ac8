/*
 * Resets a forgotten password in two network steps: the code link posts the phone number to
 * request a verification code, and the submit link posts phone, code and new password. onClick
 * copies the EditText contents into the string fields and then starts a worker thread through
 * SendData or PersonalData. Each worker hands the raw server reply to handler with what 14 (code
 * request) or 15 (reset). handler closes the shared Wating dialog and parses the reply on the main
 * thread. A reset reply outside the listed error codes opens LoginActivity and closes this screen.
 */
package com.ac.volunteer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.Wating;

import org.json.JSONObject;

public class ForgetPassActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private TextView tv_top_middle;
	private ImageView iv_homepage_back;

	private EditText et_forget_phone;
	private EditText et_forget_code;
	private EditText et_forget_pass;
	private EditText et_forget_again;
	private TextView tv_forget_code;
	private TextView tv_forget_submit;

	/**
	 * Filled from the inputs on each click, and read later by the worker threads, so they must be
	 * set before SendData or PersonalData starts.
	 */
	String forget_phone;
	String forget_pass;
	String forget_again;
	String forget_code;

	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	/**
	 * One dialog instance serves both requests: it is started in SendData and PersonalData and
	 * stopped at the top of every handleMessage.
	 */
	Wating wating = new Wating();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass);
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);

		et_forget_phone = (EditText) findViewById(R.id.et_forget_phone);
		et_forget_code = (EditText) findViewById(R.id.et_forget_code);
		et_forget_pass = (EditText) findViewById(R.id.et_forget_pass);
		et_forget_again = (EditText) findViewById(R.id.et_forget_again);
		tv_forget_code = (TextView) findViewById(R.id.tv_forget_code);
		tv_forget_submit = (TextView) findViewById(R.id.tv_forget_submit);

	}

	private void fillData() {
		tv_top_middle.setText("找回密码");
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_forget_code.setOnClickListener(this);
		tv_forget_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;

		case R.id.tv_forget_code:
			forget_phone = et_forget_phone.getText().toString();
			// Only the exact empty string is rejected, so input made only of spaces still sends a
			// request.
			if (forget_phone.equals("")) {
				Toast.makeText(this, "请输入手机号码", 100).show();
			} else {
				SendData();
			}
			break;
		case R.id.tv_forget_submit:
			forget_phone = et_forget_phone.getText().toString();
			forget_code = et_forget_code.getText().toString();
			forget_pass = et_forget_pass.getText().toString();
			forget_again = et_forget_again.getText().toString();
			// Blank fields are checked before the mismatch, e.g. pass "abc" and again "abd" both
			// non-blank reach the mismatch toast, and no request is sent.
			if (forget_phone.equals("") || forget_code.equals("")
					|| forget_pass.equals("") || forget_again.equals("")) {
				Toast.makeText(this, "请完善相关信息", 100).show();
			} else if (!forget_pass.equals(forget_again)) {
				Toast.makeText(this, "两次密码不一致", 100).show();
			} else {
				PersonalData();
			}
			break;
		}

	}

	/**
	 * Created on the main thread, so handleMessage runs there and can touch views and show toasts
	 * even though the replies come from worker threads.
	 */
	private Handler handler = new Handler() {

		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Stopped before the switch so the dialog closes for any what value, including ones
			// with no case.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;

			case 15:
				try {

					// A reply that is not JSON, lacks the res key, or is null (toString on null
					// throws) lands in the catch below and shows the network-busy toast.
					JSONObject jo = new JSONObject(msg.obj.toString());
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "系统异常", 300)
								.show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "账户已存在", 300)
								.show();
					} else if (jo.getString("res").equals("3002")) {
						Toast.makeText(getApplicationContext(), "验证码错误", 300)
								.show();
					} else {
						// Any res value other than 3000, 3001 or 3002 takes this branch.
						Toast.makeText(getApplicationContext(), "注册成功", 300)
								.show();
						Intent intent = new Intent(ForgetPassActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试",
							300).show();
				}

				break;
			case 14:
				try {

					JSONObject jo = new JSONObject(msg.obj.toString());
					if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "手机号码已经被注册", 300)
								.show();
					} else if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "系统异常", 300)
								.show();
					} else {
						// Only the label changes; the link keeps its listener, so another tap
						// sends a new code request.
						tv_forget_code.setText("已发送");
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试",
							300).show();
				}
				break;
			}

		}

	};

	private void PersonalData() {
		wating.startProgressDialog(ForgetPassActivity.this);
		new Thread(new Runnable() {

			public void run() {
				// Blocking POST run off the main thread; field names and values are passed as
				// parallel arrays in the same order.
				String res = ConnectWeb.sendPost("https://app.example/zuliao/userApi/userFindPassword", new String[] {
						"u_tel", "code", "u_psw" }, new String[] { forget_phone,
						forget_code, forget_pass, });
				Message message = Message.obtain();
				message.obj = res;
				// 15 routes this reply to the reset branch of handler.
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();
	}

	private void SendData() {
		wating.startProgressDialog(ForgetPassActivity.this);
		new Thread(new Runnable() {

			public void run() {
				String res = ConnectWeb.sendPost("https://app.example/zuliao/userApi/forgetSendCode",
						new String[] { "u_tel" }, new String[] { forget_phone });
				Message message = Message.obtain();
				message.obj = res;
				// 14 routes this reply to the code-request branch of handler.
				message.what = 14;
				handler.sendMessage(message);
			}
		}).start();
	}

}
