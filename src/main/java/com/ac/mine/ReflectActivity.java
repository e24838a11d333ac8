/*
 * Builds a request from four text fields and posts it, with the user id saved in the "userinfo"
 * preferences, to the server. The screen is titled "提现". A submit tap is throttled and checked for
 * empty fields before the POST starts on a worker thread. The reply reaches the main-thread
 * handler as message 15. The handler closes the progress dialog, then either shows an error toast
 * or confirms and closes the screen.
 */
package com.ac.mine;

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

import java.util.Date;

import org.json.JSONObject;

public class ReflectActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView iv_homepage_back;
	private TextView tv_top_middle,tv_reflect_submit;
	private EditText et_reflect_name,et_reflect_yinhang,et_reflect_number,et_reflect_money;
	
	String u_id,reflect_name,reflect_yinhang,reflect_number,reflect_money;
	
	/**
	 * CODE_NO_NET (0) has its own toast case in the handler; the submit thread sends only 15.
	 */
	private static final int CODE_NO_NET = 0,CODE_FAILURE = 10;
	/**
	 * 创建进度框
	 */
	Wating wating = new Wating();
	//防重复点击
	long lastTime ;
	private Handler handler = new Handler(){
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Closing the dialog first releases it on every outcome, the catch branch included.
			wating.stopProgressDialog();
			switch(msg.what){
			case CODE_NO_NET:
				// 当前网络不可用。
				Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();
				break;
				case 15:
					try{
	                    JSONObject jo = new JSONObject(msg.obj.toString());
	                    // "3000", "3001" and "3002" each have their own failure message. Any other
	                    // "res" value counts as success, and only then does the screen finish.
	                    if(jo.getString("res").equals("3000")){
	                        Toast.makeText(getApplicationContext(), "系统异常", 300).show();
	                    }else if(jo.getString("res").equals("3001")){
	                        Toast.makeText(getApplicationContext(), "账户余额不足", 300).show();
	                    }else if(jo.getString("res").equals("3002")){
	                        Toast.makeText(getApplicationContext(), "申请失败", 300).show();
	                    }else{
	                    	Toast.makeText(getApplicationContext(), "申请成功", 300).show();
	                    	finish();
	                    }
	                }catch (Exception e) {
	                    // Non-JSON replies or a missing "res" key land here and leave the form
	                    // open for another try.
	                    Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
	                }
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reflect);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
			getWindow().addFlags(  WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
		}
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Defaults to "0" when no user id is stored.
		u_id = sp.getString("u_id", "0");
		
		findView();
		fillData();
		setLisenter();
	}
	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		et_reflect_name = (EditText) findViewById(R.id.et_reflect_name);
		et_reflect_yinhang = (EditText) findViewById(R.id.et_reflect_yinhang);
		et_reflect_number = (EditText) findViewById(R.id.et_reflect_number);
		et_reflect_money = (EditText) findViewById(R.id.et_reflect_money);
		tv_reflect_submit = (TextView) findViewById(R.id.tv_reflect_submit);
	}
	private void fillData() {
		tv_top_middle.setText("提现");
	}
	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_reflect_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.tv_reflect_submit:
			// The inputs are copied into fields before the worker thread starts, because that
			// thread reads them when it builds the request.
			reflect_name = et_reflect_name.getText().toString();
			reflect_yinhang = et_reflect_yinhang.getText().toString();
			reflect_number = et_reflect_number.getText().toString();
			reflect_money = et_reflect_money.getText().toString();
				long curTime = new Date().getTime();
				// lastTime starts at 0, so the first tap passes. A tap at 5000 ms after one at
				// 4000 ms gives 1000 and is dropped, while one at 6500 ms gives 2500 and proceeds.
				// lastTime is updated before the empty-field check, so a tap rejected for missing
				// input still opens a new two-second window.
				if (curTime - lastTime > 2000) {
					lastTime = curTime;
					if(!reflect_name.equals("")&&!reflect_yinhang.equals("")&&!reflect_number.equals("")&&!reflect_money.equals("")){
						wating.startProgressDialog(this);
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Names and values pair by position: reflect_number goes out as
								// cardnumber, reflect_yinhang as yinhangName, and type is fixed at
								// "1".
								String res = ConnectWeb.sendPost("https://app.volunteer.example/zuliao/userApi/userSubmitTixian",
										new String[]{"u_id","type","name","cardnumber","money","yinhangName"},
										new String[]{u_id,"1",reflect_name,reflect_number,reflect_money,reflect_yinhang});
								
								Message message = Message.obtain();
								message.obj =res;
								message.what=15;
								handler.sendMessage(message);
							}
						}).start();
					}else{
						ToastUtils.Short(this, "请完善相关信息");
					}
				}
			break;
		}
	}

}
