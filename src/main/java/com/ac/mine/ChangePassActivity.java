/*
 * Changes the signed-in user's password. onClick checks the three fields locally, and only when
 * all pass does ChangePass post u_id with the old and new password from a worker thread. The reply
 * returns to the handler as what 15, which closes the dialog and either reports an error or closes
 * the screen. The change_old and change_new fields are set in onClick and read by the worker
 * thread, so they are always assigned before ChangePass starts it.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;

import org.json.JSONObject;

public class ChangePassActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Message code the handler answers with a no-network toast.
	 */
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private EditText et_change_old,et_change_new,et_change_again;
	private TextView tv_change_submit;
	String u_id,change_old,change_new,change_again;
	Wating wating = new Wating();
	
	/**
	 * Runs on the main thread and stops the progress dialog before handling any message code.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();
				break;
			case 15:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// Codes "3000", "3001" and "3002" all show the same wrong-old-password toast;
					// any other res counts as success.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "旧密码不正确", 300).show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "旧密码不正确", 300).show();
					} else if (jo.getString("res").equals("3002")) {
						Toast.makeText(getApplicationContext(), "旧密码不正确", 300).show();
					} else {
						Toast.makeText(getApplicationContext(), "修改成功", 300).show();
						finish();
					}

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);   //加入Activity的管理
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		// 4.4及以上版本开启
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
			//透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//透明导航栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		SharedPreferences myshared = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		// Falls back to "0" when no user id is stored, and that value is still sent.
		u_id = myshared.getString("u_id", "0");
		findView();
		fillData();
		setLisenter();

	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		et_change_old = (EditText) findViewById(R.id.et_change_old);
		et_change_new = (EditText) findViewById(R.id.et_change_new);
		et_change_again = (EditText) findViewById(R.id.et_change_again);
		tv_change_submit = (TextView) findViewById(R.id.tv_change_submit);
	}

	private void fillData() {
		tv_top_middle.setText("修改密码");

	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_change_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.tv_change_submit:
			change_old = et_change_old.getText().toString();
			change_new = et_change_new.getText().toString();
			change_again = et_change_again.getText().toString();
			// Checks run in order: any empty field first, then the new password's length, then
			// whether the two entries match.
			if(change_old.equals("")||change_new.equals("")||change_again.equals("")){
				Toast.makeText(this, "请完善信息", 100).show();
			}else if(change_new.length()<8||change_new.length()>12){
				Toast.makeText(this, "请输入正确的密码", 100).show();
			}else if(!change_new.equals(change_again)){
				Toast.makeText(this, "两次密码不一致", 100).show();
			}else{
				ChangePass();
			}
			break;
		}

	}

	private void ChangePass() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Blocking network call kept off the main thread; the reply string is handed to
				// the handler under what 15.
				String res = ConnectWeb.sendPost("https://app.example/zuliao/userApi/userAlterPassword",
						new String[] { "u_id","old_psw","new_psw" }, 
						new String[] { u_id,change_old,change_new });

				Message message = Message.obtain();
				message.obj = res;
				message.what = 15;
				handler.sendMessage(message);

			}
		}).start();
	}
}
