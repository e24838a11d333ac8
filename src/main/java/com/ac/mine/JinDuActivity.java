/*
 * Shows the progress timeline of one order. onCreate reads the order number from the "ordernum"
 * extra, and findView, after binding the views, starts a background POST for that order's
 * timeline. The handler parses the response on the main thread and writes up to seven timestamps
 * into tv_day_time to tv_day_time6. Any step that has no time yet takes the creation time and is
 * hidden. The title shows the order number.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.Wating;
import com.ac.volunteer.R;

import org.json.JSONObject;

/**
 *  进度
 */
public class JinDuActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private TextView tv_number;
	private TextView tv_day_time;
	private TextView tv_day_time1;
	private TextView tv_day_time2;
	private TextView tv_day_time3;
	private TextView tv_day_time4;
	private TextView tv_day_time5;
	private TextView tv_day_time6;
	private static final int CODE_NO_NET = 0;//无网络
	private static final int CODE_FAILURE = 10;//失败
	/**
	 * Holds the order number from the Intent; getStringExtra returns null when the "ordernum"
	 * extra is missing.
	 */
	String u_y_orderno;
	/**
	 * These fields are filled only by the handler, one per timeline step, and are reused to hold
	 * fallback values.
	 */
	String u_y_creatTime;
	String u_y_receiveTime;
	String u_y_startTime;
	String u_y_reachTime;
	String u_y_startServTime;
	String u_y_endServTime;
	String u_y_endTime;
	
	/**
	 * Started in getTimeData and stopped by the handler, so each request is paired with one
	 * dismissal.
	 */
	public Wating wating = new Wating();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jin_du);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow(); 
			   window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		              window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
		}  
		Intent intent =getIntent();
		u_y_orderno=intent.getStringExtra("ordernum");
		findView();
		fillData();
		setLisenter();
	}
	private void findView() {
		tv_day_time= (TextView) findViewById(R.id.tv_day_time);
		tv_day_time1= (TextView) findViewById(R.id.tv_day_time1);
		tv_day_time2= (TextView) findViewById(R.id.tv_day_time2);
		tv_day_time3= (TextView) findViewById(R.id.tv_day_time3);
		tv_day_time4= (TextView) findViewById(R.id.tv_day_time4);
		tv_day_time5= (TextView) findViewById(R.id.tv_day_time5);
		tv_day_time6= (TextView) findViewById(R.id.tv_day_time6);
		iv_homepage_back= (ImageView)findViewById(R.id.iv_homepage_back);
		tv_top_middle= (TextView) findViewById(R.id.tv_top_middle);
		tv_number= (TextView) findViewById(R.id.tv_number);
		// The request starts here, after every view is bound, so the handler can always write to
		// the time views, even if the response arrives before fillData and setLisenter run.
		getTimeData();
	}
	private void getTimeData() {
		wating.startProgressDialog(JinDuActivity.this);
        new Thread(new Runnable() {	
			@Override
			public void run() {
				// Posts only the order number, under the key u_y_orderno.
				String res = ConnectWeb.sendPost("https://app.volunteer-service.example/zuliao/userApi/getTimeLine", 
						new String[] { "u_y_orderno"},
						new String[] { u_y_orderno});	
				System.out.println("res"+res);
				Message message = Message.obtain();
				message.obj = res;
				// Must equal the handler's case 15 for the response to be parsed.
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();
	}
	private void fillData() {
		tv_top_middle.setText("进度");
		tv_top_middle.setText("订单编号："+u_y_orderno);
	}
	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back://返回
			finish();
			break;
		}
	}
	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			wating.stopProgressDialog();
			switch (msg.what) {		
			// A what of 0 shows the network-unavailable toast instead of parsing a response.
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),"The current network is not available.", 300).show();
				break;
			case 15:
                try {
                    JSONObject jo=new JSONObject(msg.obj.toString());
                    // The string "3001" means no timeline; any other value must be a JSON object,
                    // or getJSONObject throws and the catch toast appears.
                    if(jo.getString("res").equals("3001")){
						Toast.makeText(getApplicationContext(), "暂无数据", 300).show();
					}else{
				    	// All seven keys are read before any view is touched, so a missing key
				    	// throws to the catch and leaves every time view unchanged.
				    	JSONObject jo1=jo.getJSONObject("res");
				    	u_y_receiveTime =jo1.getString("u_y_receiveTime").toString();
				    	u_y_endTime =jo1.getString("u_y_endTime").toString();
						u_y_reachTime =jo1.getString("u_y_reachTime").toString();
						u_y_creatTime =jo1.getString("u_y_creatTime").toString();
						u_y_startTime =jo1.getString("u_y_startTime").toString();
						u_y_endServTime =jo1.getString("u_y_endServTime").toString();
						u_y_startServTime =jo1.getString("u_y_startServTime").toString();
						// The creation time is always shown and is the fallback for the later
						// steps.
						tv_day_time.setText(u_y_creatTime);
						// Steps without a time yet fall back to the creation time and stay hidden
						if(u_y_receiveTime.equals("")){
							u_y_receiveTime =u_y_creatTime;
							// INVISIBLE keeps the row's space, so the remaining steps stay
							// aligned. For example, creatTime "T0" with an empty receiveTime gives
							// tv_day_time1 the text "T0" but hides it.
							tv_day_time1.setVisibility(View.INVISIBLE);
						}
						tv_day_time1.setText(u_y_receiveTime);
						if(u_y_startTime.equals("")){
							u_y_startTime =u_y_creatTime;
							tv_day_time2.setVisibility(View.INVISIBLE);
						}
						tv_day_time2.setText(u_y_startTime);
						if(u_y_reachTime.equals("")){
							u_y_reachTime =u_y_creatTime;
							tv_day_time3.setVisibility(View.INVISIBLE);
						}
						tv_day_time3.setText(u_y_reachTime);
						if(u_y_startServTime.equals("")){
							u_y_startServTime =u_y_creatTime;
							tv_day_time4.setVisibility(View.INVISIBLE);
						}
						tv_day_time4.setText(u_y_startServTime);
						if(u_y_endServTime.equals("")){
							u_y_endServTime =u_y_creatTime;
							tv_day_time5.setVisibility(View.INVISIBLE);
						}
						tv_day_time5.setText(u_y_endServTime);
						if(u_y_endTime.equals("")){
							u_y_endTime =u_y_creatTime;
							tv_day_time6.setVisibility(View.INVISIBLE);
						}
						tv_day_time6.setText(u_y_endTime);
					}
                } catch (Exception e) {
                    // Covers a null response, invalid JSON and missing keys alike.
                    Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
                }					
				break;
			}
		};
	};
}
