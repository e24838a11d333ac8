/*
 * Submits a self-evaluation text for the user whose id is stored in preferences. onCreate reads
 * u_id from the userinfo preferences, and the submit button sends u_id and the text from a
 * background thread, passing the raw reply to handler as message 15. The handler closes the
 * progress dialog, turns the reply code into a toast and closes the screen only on success.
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

public class SelfEvaluationActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_homepage_back;
	private TextView tv_top_middle,tv_selfevaluation_submit;
	private EditText et_selfevaluation_qiuzhi;
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	String u_id;
	Wating wating=new Wating();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_evaluation);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		// When no u_id is stored, the default "0" is sent with the request.
		u_id = preferences.getString("u_id", "0");
		findView();
		fillData();
		setLisenter();
	}
	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		et_selfevaluation_qiuzhi = (EditText) findViewById(R.id.et_selfevaluation_qiuzhi);
		tv_selfevaluation_submit = (TextView) findViewById(R.id.tv_selfevaluation_submit);
	}
	private void fillData() {
		tv_top_middle.setText("自我评价");
	}
	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_selfevaluation_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;	
		case R.id.tv_selfevaluation_submit:
			// Only a completely empty field is rejected; text made only of spaces passes and is
			// sent.
			if (et_selfevaluation_qiuzhi.getText().toString().equals("")) {
			
			ToastUtils.Short(this, "请输入自我评价内容");
			return;
			}
			// Shown before the thread starts and dismissed at the start of handleMessage.
			wating.startProgressDialog(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "https://app.volunteer-host.example/zuliao/postApi/addPersonalProfileInfo";
					String[] keys = { "u_id", "i_q_evaluate"};
					// The text is read when the thread runs rather than at the moment of the tap.
					String[] values = { u_id,et_selfevaluation_qiuzhi.getText().toString()};
					String res = ConnectWeb.sendPost(url, keys, values);
					Message message = Message.obtain();
					message.obj = res;
					message.what = 15;
					handler.sendMessage(message);
				}
			}).start();
			break;	
			default:
			break;
		}
		
	}
	/**
	 * Built on the main thread, so the toasts and finish run there.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();
				break;
			case 15:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// Codes 3000, 3001 and 3002 each show the same failure toast and keep the
					// screen open; any other string in res counts as success.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "添加失败", 300).show();
						return;
					}else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "添加失败", 300).show();
						return;
					}else if (jo.getString("res").equals("3002")) {
						Toast.makeText(getApplicationContext(), "添加失败", 300).show();
						return;
					}
					// On success a toast is shown and the activity finishes, returning to the
					// previous screen.
					Toast.makeText(getApplicationContext(), "添加成功", 300).show();
					finish();
				} catch (Exception e) {
					// Reached when the reply is not JSON or has no res key; the screen stays open
					// so the user can submit again.
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;
					default:
					break;
				}
		}
	};
}
