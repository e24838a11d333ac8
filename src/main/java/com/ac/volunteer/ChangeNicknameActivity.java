/*
 * Lets the signed-in user change their nickname. The current nickname and user id are read from
 * the "userinfo" preferences, and the nickname is prefilled. Tapping the top-right label posts the
 * new name on a worker thread. handler, on the main thread, then closes the progress dialog and
 * reads the reply's res field to either show an error or show success and close the screen.
 */
package com.ac.volunteer;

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

import org.json.JSONObject;

public class ChangeNicknameActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_homepage_back;
	private TextView tv_top_middle, tv_top_right;
	private EditText et_change_nickanme;
	String nickname, u_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this); // 添加Activity到MyApplication实例中
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nickname);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		SharedPreferences sp = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		// Missing keys default to "0", so without a stored id the post goes out with u_id "0", and
		// a missing nickname is prefilled as "0".
		nickname = sp.getString("u_nickname", "0");
		u_id = sp.getString("u_id", "0");
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		et_change_nickanme = (EditText) findViewById(R.id.et_change_nickanme);
	}

	private void fillData() {
		tv_top_middle.setText("修改昵称");
		tv_top_right.setText("修改");
		tv_top_right.setVisibility(View.VISIBLE);
		et_change_nickanme.setText(nickname);

	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.tv_top_right:
			// Only an empty field is rejected; text made only of spaces is sent as is.
			if (et_change_nickanme.getText().toString().equals("")) {
				ToastUtils.Short(this, "请输入新昵称");
			} else {
				wating.startProgressDialog(this);
				new Thread(new Runnable() {
					public void run() {
						// The edit text is read inside run, so the name sent is whatever it holds
						// when the worker thread gets there; what 15 tags the reply for handler.
						String res = ConnectWeb
								.sendPost(
										"https://api.example/zuliao/userApi/saveAlterName",
										new String[] { "u_id", "u_name" },
										new String[] {
												u_id,
												et_change_nickanme.getText()
														.toString() });
						Message message = Message.obtain();
						message.obj = res;
						message.what = 15;
						handler.sendMessage(message);
					}
				}).start();
			}
			break;
		}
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
			// The dialog is closed first, on every message, whatever the outcome.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;
			case 15: {
				try {
					// msg.obj is the raw reply string; a null reply, text that is not JSON, or a
					// missing res key throws and lands in the catch below.
					JSONObject jo = new JSONObject(msg.obj.toString());
					// The three res values 3000, 3001 and 3002 each keep the screen open with the
					// same message; any other value counts as success and closes it.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "没有该用户",
								300).show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "没有该用户",
								300).show();
					} else if (jo.getString("res").equals("3002")) {
						Toast.makeText(getApplicationContext(), "没有该用户",
								300).show();
					} else {
						Toast.makeText(getApplicationContext(), "修改成功", 300)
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
