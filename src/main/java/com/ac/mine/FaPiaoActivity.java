/*
 * Collects invoice details for an order, posts them to the server and shows the result. onCreate
 * takes the order type, order number and amount from the launching Intent and shows the amount. A
 * submit click copies every field into the String fields. Only when all seven are non-empty does
 * it start a progress dialog and post them from a background thread. That thread passes the raw
 * response to the handler in a Message; the handler stops the dialog, maps the response code to a
 * toast and closes the screen on success.
 */
package com.ac.mine;

import android.content.Context;
import android.content.Intent;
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
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.R;

import org.json.JSONObject;

/**
 *  发票
 */
public class FaPiaoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_invoice_detail_submit;//提交
	private EditText et_fapiao_name;//发票名称
	private TextView tv_fapiao_money;//发票金额
	private EditText et_fapiao_shouname;//收货人姓名
	private EditText et_fapiao_type;//发票类型
	private EditText et_fapiao_phone;//收货人手机号
	private EditText et_fapiao_youbian;//收货人邮编
	private EditText et_fapiao_place;//收货人居住地址
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	
	/**
	 * One dialog instance is shared by both paths: onClick starts it before the thread is
	 * launched, and the handler stops it for whatever message arrives.
	 */
	Wating wating=new Wating();
	/**
	 * i_type and i_orderno are set only from Intent extras and posted unchanged; getStringExtra
	 * gives null when the launcher omits them.
	 */
	String i_type;
	String i_orderno;
	String fapiao_name;
	String fapiao_money;
	String fapiao_shouname;
	String fapiao_type;
	String fapiao_phone;
	String fapiao_youbian;
	String fapiao_place;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fa_piao);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow(); 
			   window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		              window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
		}  
		Intent intent =getIntent();
		i_type=intent.getStringExtra("i_type");
		i_orderno=intent.getStringExtra("i_orderno");
		// The amount arrives under the extra key "i_counts", not a key named after the field.
		fapiao_money=intent.getStringExtra("i_counts");
		// findView must run first, because fillData and setLisenter dereference the views it
		// binds.
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		tv_invoice_detail_submit=(TextView)findViewById(R.id.tv_invoice_detail_submit);
		et_fapiao_name=(EditText)findViewById(R.id.et_fapiao_name);
		et_fapiao_shouname=(EditText)findViewById(R.id.et_fapiao_shouname);
		tv_fapiao_money=(TextView)findViewById(R.id.tv_fapiao_money);
		et_fapiao_type=(EditText)findViewById(R.id.et_fapiao_type);
		et_fapiao_phone=(EditText)findViewById(R.id.et_fapiao_phone);
		et_fapiao_youbian=(EditText)findViewById(R.id.et_fapiao_youbian);
		et_fapiao_place=(EditText)findViewById(R.id.et_fapiao_place);
		iv_homepage_back= (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle= (TextView) findViewById(R.id.tv_top_middle);
	}

	private void fillData() {
		tv_fapiao_money.setText(fapiao_money);
		tv_top_middle.setText("索取发票");
	}

	private void setLisenter() {
		tv_invoice_detail_submit.setOnClickListener(this);
		iv_homepage_back.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back://返回
				finish();
			break;
		case R.id.tv_invoice_detail_submit://提交
			fapiao_name=et_fapiao_name.getText().toString();
			// The amount is read back from the view filled in fillData rather than from the Intent
			// field, so the posted value is whatever that view shows.
			fapiao_money=tv_fapiao_money.getText().toString();
			fapiao_shouname=et_fapiao_shouname.getText().toString();
			fapiao_type=et_fapiao_type.getText().toString();
			fapiao_phone=et_fapiao_phone.getText().toString();
			fapiao_youbian=et_fapiao_youbian.getText().toString();
			fapiao_place=et_fapiao_place.getText().toString();
			// No trimming is done, so a field holding only spaces passes this check; one empty
			// field sends the user to the toast branch instead of the network.
			if (!fapiao_name.equals("") && !fapiao_money.equals("")&& !fapiao_shouname.equals("") && 
					!fapiao_type.equals("")&&!fapiao_phone.equals("")&& !fapiao_youbian.equals("") && !fapiao_place.equals("")) {
				wating.startProgressDialog(FaPiaoActivity.this);
				// The request runs off the main thread because Android refuses network access on
				// the UI thread.
				new Thread(new Runnable() {			
					@Override
					public void run() {
						SharedPreferences shared= getSharedPreferences("userinfo", Context.MODE_PRIVATE);
						// Keys and values pair by position: i_title gets the invoice name,
						// i_content gets the typed invoice type and i_counts gets the amount, so
						// both arrays must be reordered together.
						String res = ConnectWeb.sendPost("https://app.volunteer-service.example/zuliao/userApi/invoice", new String[] { "i_type", 
								"i_orderno","i_title","i_content","i_counts","i_get_uname","i_get_utel","i_get_code","i_get_address" },
								new String[] { i_type,i_orderno,fapiao_name,fapiao_type,fapiao_money,fapiao_shouname,fapiao_phone,fapiao_youbian,fapiao_place});
						Message message = Message.obtain();
						message.obj = res;
						// This what value must equal the handler's case label or the response is
						// ignored.
						message.what = 291;
						handler.sendMessage(message);
					}
				}).start();
			}else {
				ToastUtils.Short(FaPiaoActivity.this, "请完善相关信息");
			}
			break;	
			default:
			break;
		}
	}
	/**
	 * Created as a field of an activity built on the main thread, so it is bound to the main
	 * looper and handleMessage may touch views and toasts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			wating.stopProgressDialog();
			switch (msg.what) {		
			case 291:
				try {
					// A null response makes msg.obj.toString() throw. Malformed JSON or a missing
					// "res" key throws too, and every such case ends in the catch toast.
					JSONObject jo=new JSONObject(msg.obj.toString());
					// The codes "3000", "3001" and "3002" all show the same retry toast and keep
					// the screen open for another attempt.
					if(jo.getString("res").equals("3000")){
						Toast.makeText(getApplicationContext(), "申请失败，可能网络原因，再试一次", 300).show();
					}else if(jo.getString("res").equals("3001")){
						Toast.makeText(getApplicationContext(), "申请失败，可能网络原因，再试一次", 300).show();
					}else if(jo.getString("res").equals("3002")){
						Toast.makeText(getApplicationContext(), "申请失败，可能网络原因，再试一次", 300).show();
					}else if(jo.getString("res").equals("2001")){
						// "2001" reports a pending request awaiting administrator confirmation and
						// also leaves the screen open.
						Toast.makeText(getApplicationContext(), "已提交申请，请等待管理员确认", 300).show();
					}else{
						// Any code not listed above counts as success, including unexpected ones,
						// and closes the screen.
						Toast.makeText(getApplicationContext(), "申请成功", 300).show();
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;
			}
		};
	};

}
