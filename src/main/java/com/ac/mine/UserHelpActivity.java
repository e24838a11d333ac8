/*
 * Loads help text from the server on a worker thread and shows it in a WebView. The worker posts
 * the raw reply as message 15. The main-thread handler parses it as JSON, where "res" is either a
 * string code (3000, 3001, 3004) that only raises a toast, or an object whose s_help field becomes
 * d_info. init then wraps d_info in an HTML page and loads it.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class UserHelpActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private WebView userhelp_webViewcon;
	Wating wating = new Wating();
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	String d_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_help);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		userhelp_webViewcon = (WebView)findViewById(R.id.userhelp_webViewcon);
		getUserHelpData();
	}

	private void getUserHelpData() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The request has no parameters, and the reply is passed on unchecked; a null
				// reply makes msg.obj.toString() throw in the handler, which lands in its catch
				// and shows the busy-network toast.
				String res = ConnectWeb.sendPost("https://api.example/zuliao/userApi/getUserHelp", new String[] {},new String[] {});// 链接网络
				Message message = Message.obtain();
				message.obj = res;
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();

	}

	private void fillData() {
		tv_top_middle.setText("用户帮助");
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
		}
	}

	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Stopped first so the dialog closes whichever branch runs, including the exception
			// path.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;
			case 15:
				JSONObject jo;
				try {
					jo = new JSONObject(msg.obj.toString());
					// When "res" is an object, org.json's getString returns its JSON text, which
					// matches none of the codes, so control reaches the else branch.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(getApplicationContext(), "系统异常", 300)
								.show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "评价失败", 300)
								.show();
					} else if (jo.getString("res").equals("3004")) {
						Toast.makeText(getApplicationContext(), "账号尚未审核通过",
								300).show();
					} else {
						// Throws if "res" is some other plain string; that case also ends in the
						// catch toast.
						JSONObject jo1 = jo.getJSONObject("res");
						d_info = jo1.getString("s_help");
						// d_info is set before init runs, so init sees the freshly parsed text.
						init();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300)
							.show();
				}
				break;
			}
		};
	};
	private void init() {
		if (d_info != null) {
			userhelp_webViewcon.setScrollContainer(false);
			userhelp_webViewcon.setScrollbarFadingEnabled(false);
			userhelp_webViewcon.setVerticalScrollBarEnabled(false); // 隐藏滚动条
			userhelp_webViewcon
					.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			WebSettings settings = userhelp_webViewcon.getSettings();
			settings.setDefaultTextEncodingName("UTF-8");
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 设置单列布局，来自适应屏幕
			settings.setBuiltInZoomControls(false); // 不显示缩放控件
			settings.setSupportZoom(false); // 不支持缩放
			// The help text is inserted as raw HTML inside a padded paragraph with word-break so
			// long unbroken text wraps, and the trailing style stretches images to the view width
			// with proportional height.
			StringBuffer str = new StringBuffer();
			str.append(
					"<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body><p style=\"word-break:break-all; padding:12px;\">")
					.append(d_info)
					.append("</p></body></html>")
					.append("<style>\n \nimg{\n width:100%;\n height:auto;\n}\n \n</style>");
			// Content is loaded as a UTF-8 HTML string rather than fetched from a URL; empty
			// strings are passed as base and history URLs.
			userhelp_webViewcon.loadDataWithBaseURL("", str.toString(),
					"text/html", "UTF-8", "");
		} else {
			userhelp_webViewcon = (WebView) findViewById(R.id.aboutas_webViewcon);
			userhelp_webViewcon.loadUrl("");
		}
	}

	/**
	 * Returns true only when an active network exists and reports itself available; a missing
	 * active network gives false.
	 */
	boolean internetable() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}
}
