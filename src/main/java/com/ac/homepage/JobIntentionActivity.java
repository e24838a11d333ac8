/*
 * Submits a job-intention text for the u_id stored in the userinfo preferences. A submit tap
 * checks that the text is not empty, then posts u_id and the text on a worker thread. The raw
 * reply goes to the main-thread handler as what 15. The handler stops the progress dialog, shows a
 * failure toast for three res codes, and for any other res shows success and closes the screen.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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

public class JobIntentionActivity extends BaseActivity implements OnClickListener{

	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private EditText et_intention_qiuzhi;
	private TextView tv_jobintent_submit;
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	String u_id;
	
	public Wating wating = new Wating();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_intention);
		//设置沉浸状态栏
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		
		SharedPreferences sp = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// Defaults to "0" when no user id is saved; the value is sent as it is.
		u_id = sp.getString("u_id","0");
		
		findView();
		fillData();
		setLisenter();
	}
	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		et_intention_qiuzhi=(EditText) findViewById(R.id.et_intention_qiuzhi);
		tv_jobintent_submit=(TextView) findViewById(R.id.tv_jobintent_submit);
	}
	private void fillData() {
		tv_top_middle.setText("求职意向");
	}
	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.",
						300).show();
				break;
				
			case 15:
				try {
					// A null reply, or one that is not JSON with a res field, lands in the catch
					// and shows the busy-network toast instead of a result.
					JSONObject jo = new JSONObject(msg.obj.toString());
					// The codes 3000, 3001 and 3002 all show the same failure toast. Any other res
					// value counts as success.
					if (jo.getString("res").equals("3000")) {

						Toast.makeText(getApplicationContext(),
								"添加失败", 300).show();
					} else if (jo.getString("res").equals("3001")) {						
						Toast.makeText(getApplicationContext(),
								"添加失败", 300).show();
					}  else if (jo.getString("res").equals("3002")) {						
						Toast.makeText(getApplicationContext(),
								"添加失败", 300).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"添加成功", 300).show();
						// The screen closes only on success. After a failure it stays open with
						// the entered text still in place.
						finish();					
					}
				} catch (Exception e) {

					Toast.makeText(getApplicationContext(),
							"网络拥堵,请稍后再试", 300).show();
				}
										
				break;
				
			default:
				break;
			}
		};
	};
	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_jobintent_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:finish();break;
		case R.id.tv_jobintent_submit:
			// Only an exactly empty string is rejected; text made only of spaces is still sent.
			if(et_intention_qiuzhi.getText().toString().equals("")){
				ToastUtils.Short(this, "请输入求职意向");
			}else {
				wating.startProgressDialog(this);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						String p_name="u_id";
						String p_value=u_id;
						
						String p_name1="i_q_yixiang";
						// The text is read inside the worker, so what is sent is whatever the
						// field holds when the thread runs.
						String p_value1=et_intention_qiuzhi.getText().toString();
						String res = ConnectWeb
										.sendPost("https://app.168rrz.com/zuliao/postApi/addYixiangInfo",
												new String[] {p_name,p_name1},
												new String[] {p_value,p_value1});
																		
						// res is passed on even when null, and the handler's parse decides the
						// outcome.
						Message message = Message.obtain();
						message.obj = res;
						message.what = 15;
						handler.sendMessage(message);						
					}

				}).start();
				
			}
			break;
		default:break;
		}
	}
}
