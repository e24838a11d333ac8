/*
 * Shows a detail page for the item whose id arrives in the "t_p_id" intent extra. onCreate binds
 * the views, sets the title, wires the back button and then calls getWeb. getWeb shows a progress
 * dialog and posts the id to the server on a background thread. The thread reports back to the
 * handler: code 11 carries the "res" string, and code 0 covers any failure. The handler closes the
 * dialog, then either renders the "t_p_content" field as an HTML page in the WebView or shows a
 * network toast.
 */
package com.ac.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.util.ConnectWeb;
import com.ac.util.Wating;
import com.ac.volunteer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewActivity extends Activity implements View.OnClickListener {

	private ImageView back;

	private WebView web_advert;
	private TextView tv_head_middle;

	private String desc;

	private Wating wating = new Wating();
	private String t_p_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_rule_and_help);
		// Must be set before getWeb runs, because the worker thread reads this field; it is null
		// if the extra is absent.
		t_p_id = getIntent().getStringExtra("t_p_id");
		// findView has to run before initData and setListen, which dereference the views it
		// assigns.
		findView();
		initData();
		setListen();
		getWeb();
	}

	private void findView() {
		back = (ImageView) findViewById(R.id.back);
		web_advert = (WebView) findViewById(R.id.web_advert);
		tv_head_middle = (TextView) findViewById(R.id.tv_head_middle);
	}

	private void initData() {

		tv_head_middle.setText("详情");

	}

	private void setListen() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:

			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread, where the WebView may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed before the switch, so every message code clears it.
			wating.stopProgressDialog();
			switch (msg.what) {
			case 11:
				// String concatenation turns a null obj into "null", which fails JSON parsing and
				// lands in the catch.
				String res = msg.obj + "";
				JSONObject jo;
				try {
					jo = new JSONObject(res);
					// getString throws when the key is missing, jumping to the catch, so nothing
					// is loaded and no toast is shown.
					desc = jo.getString("t_p_content");

					if (desc!=null) {
						web_advert.setScrollContainer(false);
						web_advert.setScrollbarFadingEnabled(false);
						web_advert.setVerticalScrollBarEnabled(false);// 滚动条去掉
						web_advert
								.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

						WebSettings webSettings = web_advert.getSettings();
						webSettings.setDefaultTextEncodingName("UTF-8");// 设置网页的编码
						webSettings.setTextSize(WebSettings.TextSize.LARGEST);// 设置字体大小
						// Wide viewport together with overview mode makes the page fit the screen
						// width.
						webSettings.setUseWideViewPort(true);
						webSettings.setLoadWithOverviewMode(true);
						webSettings
								.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						webSettings.setBuiltInZoomControls(false);
						webSettings.setSupportZoom(true);
						StringBuffer buffer = new StringBuffer();
						// Wraps the raw content in a minimal UTF-8 page; break-all lets long
						// unbroken text wrap inside the 12px padding.
						buffer.append(
								"<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body>")
								.append("<p style=\"word-break:break-all; padding:12px;\">")
								.append(desc).append("</p></body></html>");
						web_advert.loadDataWithBaseURL("", buffer.toString(),
								"text/html", "UTF-8", "");
					}else{
						web_advert.loadUrl("");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				break;


			case 0:

				Toast.makeText(WebviewActivity.this, "网络有延时，请移步到网络好的地方",
						200).show();

				break;

			default:
				break;

			}
		}
    };

	// 获取轮播详情内容
	private void getWeb() {
		// 等待
		wating.startProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = ConnectWeb
						.sendPost(
								"https://app.example/api/indexInfoApi/getCarouselInfoById",
								new String[] { "t_p_id" },
								new String[] { t_p_id });
				// Success needs a non-empty "res" and a state of exactly "true"; for example
				// {"state":"false","res":"x"} sends 0, as do an empty body and a parse error.
				if (res != null && !"".equals(res)) {
					try {
						JSONObject jo = new JSONObject(res);
						String join_state = jo.getString("res");
						String state = jo.getString("state");
						if (!"".equals(join_state) && "true".equals(state)) {
							Message message = Message.obtain();
							// Forwards only the "res" value, which the handler parses again as a
							// JSON object.
							message.obj = join_state;
							message.what = 11;
							handler.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = 0;
							handler.sendMessage(message);
						}
					} catch (Exception e) {
						Message message = Message.obtain();
						message.what = 0;
						handler.sendMessage(message);
					}
				} else {
					Message message = Message.obtain();
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		}).start();

	}

}
