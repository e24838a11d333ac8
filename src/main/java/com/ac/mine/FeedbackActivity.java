/*
 * Sends the user's feedback text and phone number to the server together with the stored user id.
 * onCreate reads the id from the "userinfo" preferences and binds the views. A submit click copies
 * both inputs into fields, and only when both are non-empty does FeedbackData post them from a
 * background thread. The handler then closes the progress dialog, turns the response code into a
 * toast and finishes the activity on success.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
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

/**
 *  意见反馈	
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_feedback_input;//反馈文本
	private EditText et_feedback_phone;//反馈手机号
	private TextView tv_feedback_submit;//提交反馈信息
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	Wating wating = new Wating();
	String feedback_input;
    String feedback_phone;
	String u_id;
	private static final int CODE_NO_NET = 0;//无网络
	private static final int CODE_FAILURE = 10;//失败
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow(); 
			   window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		              window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
		}  
		// The id defaults to "0" when the preference is absent, so a user without a stored id
		// still submits with "0".
		SharedPreferences shared = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		u_id=shared.getString("u_id", "0");
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back= (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle= (TextView) findViewById(R.id.tv_top_middle);
		et_feedback_input=(EditText)findViewById(R.id.et_feedback_input);
		et_feedback_phone=(EditText)findViewById(R.id.et_feedback_phone);
		tv_feedback_submit=(TextView)findViewById(R.id.tv_feedback_submit);
	}

	private void fillData() {
		tv_top_middle.setText("意见反馈");
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_feedback_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back://返回
			finish();
			break;
		case R.id.tv_feedback_submit://提交反馈信息
			feedback_input=et_feedback_input.getText().toString();
			feedback_phone=et_feedback_phone.getText().toString();
			// Both inputs must be non-empty; the strings are not trimmed, so spaces alone count as
			// input.
			if (!feedback_input.equals("") && !feedback_phone.equals("")) {
				FeedbackData();	
			}else {
				Toast.makeText(FeedbackActivity.this, "请完善相关信息", 100).show();
			}
			break;	
		}
	}

	/**
	 * Reads feedback_input and feedback_phone set in onClick, so it must only be called after they
	 * are assigned.
	 */
	private void FeedbackData() {
		wating.startProgressDialog(FeedbackActivity.this);
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// Values are matched to keys by position: f_content, u_id and tel.
				String res = ConnectWeb.sendPost("https://app.volunteer-service.example/zuliao/userApi/userSubmitComment", new String[] { "f_content", "u_id","tel"},
						new String[] { feedback_input,u_id,feedback_phone});
				Message message = Message.obtain();
				message.obj = res;
				// Must match the handler's case 15, or the dialog is stopped without any feedback
				// toast.
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * Bound to the main looper because the activity is created on the main thread, so toasts and
	 * finish() here run on the UI thread.
	 */
	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dismissed before the switch so every message, whatever its what value, closes the
			// dialog.
			wating.stopProgressDialog();
			switch (msg.what) {		
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),"The current network is not available.", 300).show();
				break;
			case 15:
				try {
					JSONObject jo=new JSONObject(msg.obj.toString());
					// "3000" shows a system error, "3001" a submission failure and "3004" an
					// unapproved account; all three keep the screen open.
					if(jo.getString("res").equals("3000")){
						Toast.makeText(getApplicationContext(), "系统异常", 300).show();
					}else if(jo.getString("res").equals("3001")){
						Toast.makeText(getApplicationContext(), "意见反馈提交失败", 300).show();
					}else if(jo.getString("res").equals("3004")){
						Toast.makeText(getApplicationContext(), "账号尚未审核通过", 300).show();
					}else{
						Toast.makeText(getApplicationContext(), "意见反馈提交成功", 300).show();
						finish();
					}
				} catch (Exception e) {
					// Reached on a null response, invalid JSON or a missing "res" key.
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;
			}
		};
	};
}
