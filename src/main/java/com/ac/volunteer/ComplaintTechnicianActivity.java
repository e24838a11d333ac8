/*
 * Sends a complaint about one technician. The record id p_j_id comes from the launching intent,
 * and the user id comes from the "userinfo" preferences. The submit label checks that text was
 * entered, and TousuData posts it on a worker thread. handler, on the main thread, closes the
 * progress dialog and, based on the reply's res field, either reports failure or reports success
 * and closes the screen.
 */
package com.ac.volunteer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.ac.util.ToastUtils;
import com.ac.util.Wating;

import org.json.JSONObject;

public class ComplaintTechnicianActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_homepage_back;
	private TextView tv_top_middle, tv_complain_submit;
	private EditText et_complain_content;
	private String p_j_id;
	String u_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this); // 添加Activity到MyApplication实例中
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_technician);
		Intent intent = getIntent();
		p_j_id = intent.getStringExtra("p_j_id");
		SharedPreferences preferuserinfos = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Defaults to "0" when no user id is stored; p_j_id is null if the intent lacks that
		// extra.
		u_id = preferuserinfos.getString("u_id", "0");
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		et_complain_content = (EditText) findViewById(R.id.et_complain_content);
		tv_complain_submit = (TextView) findViewById(R.id.tv_complain_submit);
	}

	private void fillData() {
		tv_top_middle.setText("投诉技师");
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_complain_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.tv_complain_submit:
			// Only empty text is rejected; any other content is sent unchanged.
			if (et_complain_content.getText().toString().equals("")) {
				ToastUtils.Short(this, "请输入投诉内容");
			} else {
				TousuData();
			}
			break;
		}
	}

	private void TousuData() {
		// Started on the main thread and stopped at the top of handleMessage for every reply.
		wating.startProgressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				// The complaint text is read on the worker thread at send time; what 15 tags the
				// reply for handler.
				String res = ConnectWeb
						.sendPost(
								"https://api.example/zuliao/technicianApi/userComplaintTechnician",
								new String[] { "u_id", "j_t_content", "p_j_id" },
								new String[] {
										u_id,
										et_complain_content.getText()
												.toString(),p_j_id });
				Message message = Message.obtain();
				message.obj = res;
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();
	}

	private static final int CODE_FAILURE = 10;
	private static final int CODE_NO_NET = 0;
	Wating wating = new Wating();
	// 这个是接收你后台传来的数据
	private Handler handler = new Handler() {

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;
			case 15: {
				try {
					// A null reply, text that is not JSON, or a missing res key throws and is
					// reported by the catch as network congestion.
					JSONObject jo = new JSONObject(msg.obj.toString());
					// 3000, 3001 and 3002 all show the same failure toast and keep the screen open
					// for another try; any other res shows success and finishes.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "投诉失败", 300)
								.show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "投诉失败", 300)
								.show();
					} else if (jo.getString("res").equals("3002")) {
						Toast.makeText(getApplicationContext(), "投诉失败", 300)
								.show();
					} else {
						Toast.makeText(getApplicationContext(), "投诉成功", 300)
								.show();
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试",
							300).show();
				}

			}
			}
		}
	};
}
