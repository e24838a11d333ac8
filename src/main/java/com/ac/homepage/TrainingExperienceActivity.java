/*
 * Lets the user submit a training-experience text for the account stored as u_id. Submit refuses
 * empty input, shows a progress dialog and posts the text from a background thread. The response
 * returns as message 15, and the handler closes the dialog and reads the res code, then either
 * shows failure or closes the screen on success.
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

/**
 * 填写培训经历
 */
public class TrainingExperienceActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_homepage_back;
	private TextView tv_top_middle,tv_training_submit;
	private EditText et_training_input;
	private static final int CODE_NO_NET = 0;
    private static final int CODE_FAILURE = 10;
    String u_id;
	/**
	 * One dialog helper, started on submit and stopped by the handler on any message.
	 */
	Wating wating=new Wating();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(TrainingExperienceActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_experience);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
		}
		SharedPreferences sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		// Falls back to "0" when no user id is stored.
		u_id=sp.getString("u_id", "0");
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back=(ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle=(TextView) findViewById(R.id.tv_top_middle);
		et_training_input=(EditText) findViewById(R.id.et_training_input);
		tv_training_submit=(TextView) findViewById(R.id.tv_training_submit);
	}

	private void fillData() {
		tv_top_middle.setText("培训经历");
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_training_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_homepage_back:
			this.finish();
			break;
		case R.id.tv_training_submit:
			// Only an exactly empty field is refused; input of spaces alone passes.
			if(et_training_input.getText().toString().equals("")){
				ToastUtils.Short(TrainingExperienceActivity.this, "请输入培训经历内容");
				return;
			}
			wating.startProgressDialog(TrainingExperienceActivity.this);
			new Thread(new Runnable() {				
				@Override
				public void run() {
					// The text is read again on this thread at send time.
					String res = ConnectWeb.sendPost("https://app.homeservice.example/zuliao/postApi/addPeixunInfo", new String[]{"u_id","i_q_peixun"}, new String[]{u_id,et_training_input.getText().toString()});
					Message message = Message.obtain();
					message.obj = res;
					message.what = 15;
					handler.sendMessage(message);
				}
			}).start();
			break;
		}
	}
	private Handler handler = new Handler() {
        @SuppressLint("NewApi") @Override
        public void handleMessage(Message msg) {
        	// Stopped first, so the dialog closes on every outcome, including a parse failure.
        	wating.stopProgressDialog();
            switch (msg.what) {
            case 15:
                try {
                    // A null response makes toString throw, which lands in the catch and shows the
                    // busy-network toast.
                    JSONObject jo = new JSONObject(msg.obj.toString());
                    // Codes 3000, 3001 and 3002 all mean failure. Any other res value counts as
                    // success and closes the screen.
                    if (jo.getString("res").equals("3000")) {
                        Toast.makeText(getApplicationContext(), "添加失败", 300).show();
                    }else if(jo.getString("res").equals("3001")){
                        Toast.makeText(getApplicationContext(), "添加失败", 300).show();
                    }else if(jo.getString("res").equals("3002")){
                        Toast.makeText(getApplicationContext(), "添加失败", 300).show();
                    }else{
                        Toast.makeText(getApplicationContext(), "添加成功", 300).show();
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
                }
                break;
                case CODE_NO_NET:
                    Toast.makeText(getApplicationContext(), "The current network is not available.",300).show();
                    break; 
            }
        }
    };
}
