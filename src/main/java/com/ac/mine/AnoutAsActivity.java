/*
 * Shows an "About us" page whose HTML text comes from the server. findView triggers getAboutAs,
 * which posts with no parameters on a worker thread and hands the raw response to the main-thread
 * handler as message 15. The handler reads the "res" value. Known error codes produce toasts;
 * otherwise it takes the s_adout string into d_info and calls init. init wraps that string in a
 * small HTML page and loads it into the WebView.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;

import org.json.JSONObject;

public class AnoutAsActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private WebView aboutas_webViewcon;
	/**
	 * HTML fragment from the server's s_adout field; init reads it.
	 */
	String d_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anout_as);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		
		findView();
		fillData();
		setLisenter();
	}
	private void findView() {
		iv_homepage_back=(ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle=(TextView) findViewById(R.id.tv_top_middle);
		aboutas_webViewcon=(WebView) findViewById(R.id.aboutas_webViewcon);
		getAboutAs();
	}
	Wating wating=new Wating();
	private void getAboutAs() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Empty name and value arrays send a POST with no form fields.
				String res=ConnectWeb.sendPost("https://app.shop.example/zuliao/userApi/getAboutUs", new String[]{},new String[]{});
				Message message=Message.obtain();
				message.obj=res;
				message.what=15;
				handler.sendMessage(message);
				
			}

			
		

	}

).start();
}
	@SuppressLint("NewApi") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			wating.stopProgressDialog();
			switch (msg.what) {
			// 网络故障
			case CODE_NO_NET:
				Toast.makeText(
						getApplicationContext(),
						"The current network is not available.",
						300).show();
				break;

			case CODE_FAILURE:
				
				break;

			// A null or non-JSON response throws inside the try and shows the congestion toast.
			case 15:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// Only 3000, 3001 and 3004 are treated as errors; any other res must be a JSON
					// object, or getJSONObject throws into the catch.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "系统异常", 300).show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "评价失败", 300).show();
					}else if (jo.getString("res").equals("3004")) {
						Toast.makeText(getApplicationContext(), "账号尚未审核通过", 300).show();
					} else {
						JSONObject jo1=jo.getJSONObject("res");
						d_info=jo1.getString("s_adout");
						init();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				
				break;
			}
		};
	};

	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	private void fillData() {
		tv_top_middle.setText("关于我们");
	}
	
	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		default:
			break;
		}
	}
	 @SuppressWarnings("deprecation")
		private void init() {
    	// Without d_info the view is looked up again and given an empty URL instead of content.
    	if(d_info!=null){
			aboutas_webViewcon.setScrollContainer(false);
			aboutas_webViewcon.setScrollbarFadingEnabled(false);
			aboutas_webViewcon.setVerticalScrollBarEnabled(false);//取消垂直滑动条
			aboutas_webViewcon.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);//设置webview滚动条重叠在内容窗口上
			WebSettings settings = aboutas_webViewcon.getSettings();
			settings.setDefaultTextEncodingName("UTF-8");
	    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			settings.setBuiltInZoomControls(false);
			settings.setSupportZoom(false);
	    StringBuffer str = new StringBuffer();
	    	// Wraps the text in a padded paragraph with break-all wrapping, and appends a style
	    	// that scales every image to full width with its height kept in proportion.
	    	str.append(
					"<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body><p style=\"word-break:break-all; padding:12px;\">")
					.append(d_info).append("</p></body></html>")
					.append("<style>\n "
							+ " \n" + "img{\n"
							+ " width:100%;\n" + " height:auto;\n" + "}\n"
							+ " \n" + "</style>");
			// Empty base URL and history URL; the markup is passed as UTF-8 text/html.
			aboutas_webViewcon.loadDataWithBaseURL("", str.toString(), "text/html",
					"UTF-8", "");
    	}else{
    		aboutas_webViewcon = (WebView) findViewById(R.id.aboutas_webViewcon);
			aboutas_webViewcon.loadUrl("");
    	}
	}
	 
	 /**
	  * Returns true only when there is an active network that reports itself available; no active
	  * network gives false.
	  */
	 boolean internetable(){
			ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			//ConnectivityManager类中 NetworkInfo用来描述一个接口的状态。
			NetworkInfo info = cManager.getActiveNetworkInfo();

			//Method isAvailable() returns the state of network availability.
			if(info != null && info.isAvailable()){
				return true ;
			}else {
				return false;
			}
		}
	
}
