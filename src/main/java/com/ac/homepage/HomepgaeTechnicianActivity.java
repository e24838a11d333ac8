/*
 * Shows one technician's detail page. onCreate reads the technician id from the launching intent,
 * and findView binds the views and starts a background POST for that id. The reply comes back
 * through the main-thread handler, which parses the JSON and sets the name and avatar. It stores
 * the fields in s_s_headpic, s_s_name and s_s_info, and init then wraps s_s_info into an HTML page
 * for the WebView. setContentView must run before findView, and findView before fillData and
 * setLisenter, because those use the views it binds.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.looppic.BaseActivity;
import com.ac.looppic.CircleImageView;
import com.ac.util.ConnectWeb;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONObject;

public class HomepgaeTechnicianActivity extends BaseActivity implements
		OnClickListener {

	private ImageView iv_homepage_back;
	private TextView tv_top_middle,tv_homepagetechnician_name;
	private CircleImageView civ_homepagetechnician_head;
	private WebView homepagedetail_webViewcon;
	String s_s_id,s_s_headpic,s_s_name,s_s_info;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * Message code the handler treats as no network; the request thread itself only ever sends
	 * code 15.
	 */
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	public Wating wating = new Wating();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this activity with the application object before the base class setup runs.
		MyApplication.getInstance().addActivity(HomepgaeTechnicianActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepgae_technician);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Empty or failed avatar URLs fall back to the same drawable. RGB_565 stores 2 bytes per
		// pixel instead of the 4 used by ARGB_8888, at the cost of transparency.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.a)
				.showImageOnFail(R.drawable.a)
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
    	s_s_id=getIntent().getStringExtra("s_s_id");
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		civ_homepagetechnician_head = (CircleImageView) findViewById(R.id.civ_homepagetechnician_head);
		tv_homepagetechnician_name = (TextView) findViewById(R.id.tv_homepagetechnician_name);
		homepagedetail_webViewcon = (WebView) findViewById(R.id.homepagedetail_webViewcon);
		// The request starts here, before fillData and setLisenter. Its reply cannot be handled
		// until onCreate returns, because the handler runs on this same main thread.
		getHomepageData();
	}

	private void getHomepageData() {
		wating.startProgressDialog(this);
		// The network call runs off the main thread, and its result is handed back as a Message so
		// that views are only touched by the handler.
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = "https://app.backend.example/zuliao/shopsApi/getShopTechnicianById";
			    String[] field = {"s_s_id"};
			    String[] value = {s_s_id};
			    String data = ConnectWeb.sendPost(url, field, value);
			    Message message = Message.obtain();
			    message.obj = data;
			    // 15 must match the case in handleMessage that parses the reply; any other value
			    // would reach the default branch and only close the dialog.
			    message.what = 15;
			    handler.sendMessage(message);
			}
		});
		thread.start();
	}

	private void fillData() {
		tv_top_middle.setText("技师详情");
		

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
	
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to that
	 * thread's looper and its handleMessage may update views.
	 */
	private Handler handler = new Handler(){
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// The progress dialog is closed for every message, whatever its code.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(), "The current network is not available.",300).show();
				break;
			case 15:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// "res" holds either a status string or an object. For an object, getString
					// returns its JSON text, which is not "3001", so control moves on to the
					// object branch.
					if (jo.getString("res").equals("3001")) {
						Toast toast = Toast.makeText(getApplicationContext(), "暂无数据",
								300);
						toast.show();
					} else {
						JSONObject jo1 = jo.getJSONObject("res");
						s_s_headpic = jo1.getString("s_s_headpic").toString();
						s_s_name = jo1.getString("s_s_name").toString();
						s_s_info = jo1.getString("s_s_info").toString();
						
						tv_homepagetechnician_name.setText(s_s_name);
						imageLoader.displayImage(s_s_headpic, civ_homepagetechnician_head, options);
						init();

					}
				} catch (Exception e) {
					Toast toast = Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试",
							300);
					toast.show();

				}
				break;
			default:
				break;
			}
		}
	}; 

	private void init() {
		
		// Only reached after getString has succeeded, so the field has just been filled from the
		// reply.
		if(s_s_info != null) {
	        homepagedetail_webViewcon.setScrollContainer(false);
	        homepagedetail_webViewcon.setScrollbarFadingEnabled(false);
	        homepagedetail_webViewcon.setVerticalScrollBarEnabled(false);
	        homepagedetail_webViewcon.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	        WebSettings settings = homepagedetail_webViewcon.getSettings();
	        settings.setDefaultTextEncodingName("UTF-8");
	        // SINGLE_COLUMN lays text out to fit the view width, and zoom is off, so the
	        // description reads as a fixed column.
	        settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN); 
	        settings.setBuiltInZoomControls(false);
	        settings.setSupportZoom(false);
	        StringBuffer str = new StringBuffer();
	        String sheight = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
	        		"<body><p style=\"word-break:break-all; padding:12px;\">";
	
	        // The description is inserted as markup, so any tags it contains are rendered rather
	        // than shown as text.
	        sheight += ""+s_s_info+"";
	        str.append(sheight);
	        str.append("</p></body></html>");
	        // Scale images in the description to the page width
	        str.append("<style>\n \nimg{\n width:100%;\n height:auto;\n}\n \n</style>");
	        // The content is read as UTF-8, matching the meta tag above; both the base URL and the
	        // history URL are empty.
	        homepagedetail_webViewcon.loadDataWithBaseURL("", str.toString(), "text/html", "UTF-8", "");
		}else {
			homepagedetail_webViewcon = (WebView) findViewById(R.id.newsdetail_webViewcon);
		    homepagedetail_webViewcon.loadUrl("");
		}
		
	}

	/**
	 * Returns true only when an active network exists and reports itself available.
	 * getActiveNetworkInfo gives null when there is no default network.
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
