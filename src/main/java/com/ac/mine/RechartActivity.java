/*
 * Shows the user's balance (titled "余额") and opens three further screens from its rows. A cached
 * amount from the "userinfo" preferences is shown first. Each onResume then starts a background
 * POST for the current amount. The worker thread passes the raw reply to the main-thread handler
 * as message 15. The handler closes the progress dialog, displays the new amount and writes it
 * back to the same preferences, so the next visit starts from it. u_id and u_money are loaded in
 * onCreate, before onResume sends the request.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.easemob.redpacketui.utils.RedPacketUtil;

import org.json.JSONObject;

public class RechartActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_homepage_back;
	private TextView tv_top_middle,tv_top_right,tv_rechart_yue;
	private RelativeLayout rl_rechart_tixian,rl_rechart_chongzhi,rl_rechart_hongbao;
	
	/**
	 * Both are kept as strings and fall back to "0" when the preferences hold no entry, so the
	 * request is sent even without a stored id.
	 */
	String u_money,u_id;
	
	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static RechartActivity instance = null;
	
	private Handler handler = new Handler(){
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so the dialog opened in getMoneyData closes whether or not
			// the reply parses.
			wating.stopProgressDialog();
			switch(msg.what){
				//获取用户金额
				case 15:
					try{
	                    JSONObject jo = new JSONObject(msg.obj.toString());
	                    // Error codes arrive as plain strings in "res". Any other reply is read as
	                    // an object under the same key that carries u_money.
	                    if(jo.getString("res").equals("3000")){
	                        Toast.makeText(getApplicationContext(), "没有该用户", 300).show();
	                    }else if(jo.getString("res").equals("3001")){
	                        Toast.makeText(getApplicationContext(), "没有该用户", 300).show();
	                    }else if(jo.getString("res").equals("3002")){
	                        Toast.makeText(getApplicationContext(), "没有该用户", 300).show();
	                    }else{
	                    	JSONObject jo1 = jo.getJSONObject("res");
	                    	u_money = jo1.getString("u_money").toString();
	                    	tv_rechart_yue.setText(u_money+"元");
	                    	
	                    	//存数据
	            			SharedPreferences myshared = getSharedPreferences("userinfo", MODE_PRIVATE);
	            			SharedPreferences.Editor editor = myshared.edit();
	            			editor.putString("u_money",u_money);
	            			editor.commit();
	                    }
	                }catch (Exception e) {
	                    // A reply that is not JSON, or lacks "res" or u_money, ends here instead
	                    // of crashing the activity.
	                    Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
	                }
					break;
			}
		}
	};
	/**
	 * 创建进度框
	 */
	Wating wating = new Wating();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechart);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
			getWindow().addFlags(  WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
		}    
		instance = this;
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		u_money = sp.getString("u_money", "0");
		u_id = sp.getString("u_id", "0");
		
		findView();
		setLisenter();
	}
	@Override
	protected void onResume() {
		// Shows the cached amount at once, without the 元 suffix the handler adds later, then
		// refreshes it from the network.
		fillData();
		getMoneyData();
		super.onResume();
	}
	/**
	 * The blocking POST runs off the main thread. Views are only touched after handler receives
	 * the result, and its case 15 matches the what set here.
	 */
	private void getMoneyData() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.volunteer.example/zuliao/userApi/getUserMoney",new String[]{"u_id"},new String[]{u_id});
				Message message = Message.obtain();
				message.obj =res;
				message.what=15;
				handler.sendMessage(message);
			}
		}).start();
	}
	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_rechart_yue = (TextView) findViewById(R.id.tv_rechart_yue);
		rl_rechart_tixian = (RelativeLayout) findViewById(R.id.rl_rechart_tixian);
		rl_rechart_chongzhi = (RelativeLayout) findViewById(R.id.rl_rechart_chongzhi);
		rl_rechart_hongbao = (RelativeLayout) findViewById(R.id.rl_rechart_hongbao);
	}
	private void fillData() {
		tv_top_middle.setText("余额");
		tv_top_right.setVisibility(View.INVISIBLE);
		tv_top_right.setText("明细");
		
		tv_rechart_yue.setText(u_money);
	}
	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
		rl_rechart_tixian.setOnClickListener(this);
		rl_rechart_chongzhi.setOnClickListener(this);
		rl_rechart_hongbao.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		// Returning from either activity started here runs onResume again, so the balance is
		// fetched anew.
		switch(v.getId()){
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.tv_top_right:
			ToastUtils.Short(this, "敬请期待");
			break;
		case R.id.rl_rechart_tixian:
			intent = new Intent(this, ReflectActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_rechart_chongzhi:
			intent = new Intent(this, RechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_rechart_hongbao:
			RedPacketUtil.startChangeActivity(this);
			break;
		}
	}

}
