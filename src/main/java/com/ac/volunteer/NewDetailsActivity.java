/*
 * Shows one news article chosen by the z_id extra. getNewsData posts the raw POST response from a
 * worker thread to handler with what 15; the handler reads the title, source, time and HTML body,
 * fills the text views and calls init to render the body in the WebView. The header button opens a
 * one-click share sheet with fixed text and links, and the share result is shown as a toast. z_id
 * must be read before findView runs, because findView starts the request.
 */
package com.ac.volunteer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/*
 * 资讯详情
 */
public class NewDetailsActivity extends BaseActivity implements View.OnClickListener {
	
	private static final int CODE_FAILURE = 10;
	private static final int CODE_NO_NET = 0;
	private ImageView iv_homepage_back, iv_homepage_collect; // 分享按钮
	private TextView tv_top_middle,tv_newdetail_title,tv_newdetail_come,tv_newdetail_time; // 头标题
	private WebView newsdetail_webViewcon; // 文章内容webview
	String z_id, z_content,z_title,z_time,z_source;
	String shareimgurl = Environment.getExternalStorageDirectory().getPath()
			+ File.separator;
	Wating wating = new Wating();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 加入Activity集合
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_details);
		// 状态栏和导航栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Read before findView because the request sends this value. It is null if the launching
		// intent has no z_id extra.
		z_id= getIntent().getStringExtra("z_id");
		findView();
		fillData();
		setLisenter();
	}

	// 找控件
	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		tv_newdetail_title = (TextView) findViewById(R.id.tv_newdetail_title);
		tv_newdetail_come = (TextView) findViewById(R.id.tv_newdetail_come);
		tv_newdetail_time = (TextView) findViewById(R.id.tv_newdetail_time);
		newsdetail_webViewcon = (WebView) findViewById(R.id.newsdetail_webViewcon);
		iv_homepage_collect = (ImageView) findViewById(R.id.iv_homepage_collect);
		getNewsData();//获取资讯内容详情
	}
	
	private void getNewsData() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {// 启动子线程
					@Override
					public void run() {
						String res = ConnectWeb.sendPost("https://app.kangtu.example/zuliao/indexInfoApi/getZiXunPageById",
								new String[] { "z_id" },
								new String[] { z_id });

						// Case 15 is posted even when res is null. In that case msg.obj.toString()
						// throws in the handler, and the catch shows the busy-network toast.
						Message message = Message.obtain();
						message.obj = res;
						message.what = 15;
						handler.sendMessage(message);
					}
				}).start();
	}

	private void fillData() {
		tv_top_middle.setText("资讯详情");
		//分享
		iv_homepage_collect.setVisibility(View.VISIBLE);
		
		
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		iv_homepage_collect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.iv_homepage_collect:
			
			showShare(this);//分享
			break;
		

		}
	}
	
	public void showShare(final Context con) {
		 // The SDK is initialised on every share tap, just before the share sheet is built.
		 ShareSDK.initSDK(con);
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// title标题
			oks.setTitle("康途_做足功夫");
			// titleUrl是标题的网络链接
			oks.setTitleUrl("https://app.kangtu.example/zuliao/slide/index.html");
			// text是分享文本
			oks.setText("关爱健康 从脚做起");
			oks.setImagePath("https://app.kangtu.example/zuliao/logo.png");
			
			// 网络图片的url
			oks.setImageUrl("https://app.kangtu.example/zuliao/logo.png");
			// 分享链接
			oks.setUrl("https://app.kangtu.example/zuliao/slide/index.html");
			// comment是对这条分享的评论
			oks.setComment("关爱健康 从脚做起");
			
			oks.setSite("康途");
			// 分享来源网站的地址
			oks.setSiteUrl("https://app.kangtu.example/zuliao/slide/index.html");
			oks.setCallback(new PlatformActionListener() {
				
				@Override
				public void onError(Platform platform, int errorCode, Throwable throwable) {
					Toast.makeText(con, "分享失败", 100).show();
				}
				
				@Override
				public void onCancel(Platform platform, int action) {
					Toast.makeText(con, "取消分享", 100).show();
				}
				
				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> data) {
					ToastUtils.Short(con, "分享成功");
				}
			});
			// 启动分享GUI
			oks.show(con);

	}

	/**
	 * 初始化内容
	 */
	private void init() {
		// With no content, the else branch loads an empty URL in place of the HTML page.
		if(z_content!=null){
		newsdetail_webViewcon.setScrollContainer(false);//不作为滚动容器
		newsdetail_webViewcon.setScrollbarFadingEnabled(false);//滚动条不淡出
		newsdetail_webViewcon.setVerticalScrollBarEnabled(false); // 隐藏垂直滚动条
		newsdetail_webViewcon.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY); // 滚动条覆盖在内容外侧
		WebSettings settings = newsdetail_webViewcon.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//不显示缩放控件
		settings.setBuiltInZoomControls(false);
		//不支持缩放
		settings.setSupportZoom(false);
		StringBuffer str = new StringBuffer();
		//格式化html字符串
		str.append(
				"<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body><p style=\"word-break:break-all; padding:12px;\">")
				.append(z_content).append("</p></body></html>")
				.append("<style>\n "
						+ "\nimg{\n width:100%;\n height:auto;\n}\n \n</style>");
// 直接加载html字符串
		newsdetail_webViewcon.loadDataWithBaseURL("", str.toString(), "text/html", "UTF-8",
				"");
		}else {
			newsdetail_webViewcon = (WebView) findViewById(R.id.newsdetail_webViewcon);
			newsdetail_webViewcon.loadUrl("");
		}
	}
	
	/**
	 * 读取网络数据的消息提示
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Runs for every message, so the dialog shown in getNewsData always closes.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;
			case 15:// 资讯详情
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// A "res" value of "3001" means there is no article. Otherwise "res" must be
					// an object; getString returns its JSON text, so this comparison works for
					// both shapes.
					if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "暂无数据",
								300).show();
					} else {
					JSONObject jo1 = jo.getJSONObject("res");
					
					// If any of the four keys is missing, getString throws before any text view
					// changes, and the catch shows a toast.
					z_content = jo1.getString("z_content").toString();
					z_title=jo1.getString("z_title").toString();
					z_source=jo1.getString("z_source").toString();
					z_time=jo1.getString("z_time").toString();
					tv_newdetail_title.setText(z_title);
					tv_newdetail_come.setText(z_source);//来源
					tv_newdetail_time.setText(z_time);
					init();//加载资讯内容webview
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试",
							300).show();
				}
				break;

			}

		}
	};

	boolean internetable() {
		// Returns true only when an active network exists and reports itself available; with no
		// active network, getActiveNetworkInfo gives null and the method returns false.
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

}
