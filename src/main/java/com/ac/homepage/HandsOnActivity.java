/*
 * Lets the user submit a work-experience text for the account held in the "userinfo" preferences.
 * A submit tap rejects empty text, then shows a waiting dialog and posts u_id and the text from a
 * background thread. The reply comes back to the main thread as message 15. The handler closes the
 * dialog there, and the "res" code decides between a failure toast and a success toast that also
 * closes the screen.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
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

import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;

import org.json.JSONObject;

public class HandsOnActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private EditText et_handson_work;
	private TextView tv_handson_submit;
	/**
	 * Read once in onCreate from preferences; it is "0" when no u_id is stored.
	 */
	String u_id;
	/**
	 * Started on submit and stopped by the handler whenever it receives a message.
	 */
	public Wating wating = new Wating();

	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hands_on);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		SharedPreferences mysharedPreferences = getSharedPreferences(
				"userinfo", MODE_PRIVATE);
		this.u_id = mysharedPreferences.getString("u_id", "0");
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		et_handson_work = (EditText) findViewById(R.id.et_handson_work);
		tv_handson_submit = (TextView) findViewById(R.id.tv_handson_submit);
	}

	private void fillData() {

		tv_top_middle.setText("工作经验");
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_handson_submit.setOnClickListener(this);
	}

	/**
	 * 添加工作经验
	 */
	private void handson() {
		// 执行后台异步任务
		// 生成子线程
		new Thread(new Runnable() {

			@SuppressWarnings("deprecation")
			public void run() {
				// The reply is posted even when it is null or empty, so the handler still runs and
				// closes the dialog.
				String res = ConnectWeb.sendPost("https://app.service.example/zuliao/postApi/addJobJingyanInfo", new String[] {
						"u_id","i_q_jobjingyan" }, new String[] { u_id,et_handson_work.getText().toString()});
				Message message = Message.obtain();
				message.obj = res;
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.tv_handson_submit:
			// Only completely empty text is rejected; text of spaces only is sent.
			if (et_handson_work.getText().toString().equals("")) {
				ToastUtils.Short(HandsOnActivity.this, "请输入工作经验内容");
				return;
			} else {
				wating.startProgressDialog(HandsOnActivity.this);
				handson();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		@SuppressWarnings({ "deprecation", "unused" })
		public void handleMessage(Message msg) {
			// Closing the dialog before the switch means any outcome dismisses it, a parse failure
			// included.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;
			case 15:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// Codes 3000, 3001 and 3002 each show the failure toast. Any other value
					// counts as success and finishes the activity.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "添加失败", 300)
								.show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "添加失败", 300)
								.show();
					} else if (jo.getString("res").equals("3002")) {
						Toast.makeText(getApplicationContext(), "添加失败", 300)
								.show();
					} else {
						Toast.makeText(getApplicationContext(), "添加成功", 300)
								.show();
						finish();
					}
				} catch (Exception e) {
					// Lands here when obj is null (toString throws), or when the text is not JSON
					// or has no "res" field.
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试",
							300).show();
				}
				break;
			}
		}
	};
}
