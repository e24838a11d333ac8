/*
 * Shows one merchant's details from the Intent extras that the merchant list supplies. fillData
 * splits the ';'-separated picture field into URLs for the image carousel and fills the name,
 * address and phone. It then calls init, which wraps the HTML content in a page and loads it into
 * the WebView. The address row opens JobMapActivity with the coordinates, and the phone row starts
 * an ACTION_CALL to s_j_tel. The WebView is reloaded each time the screen pauses.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ac.looppic.BaseActivity;
import com.ac.looppic.ImageCycleView;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商家详情
 * 
 */
public class MerchantdealsDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/** 返回键 */
	private ImageView iv_merchants_back;
	/** 广告栏 */
	private ImageCycleView iv_merchants_viewd;
	/** 标题 */
	private TextView tv_merchants_title;
	/** 地址 */
	private TextView tv_merchants_address;
	/** 电话 */
	private TextView tv_merchants_phone;
	/** 商品内容 */
	private WebView wb_mechants_webview;
	/** 地址 */
	private RelativeLayout rl_merchants_address;
	/** 电话 */
	private RelativeLayout rl_merchants_phone;
	/** 从前一页传过来的数据 */
	String s_id, s_j_content, s_j_name, s_j_time, s_j_pic, s_j_tel,
			s_j_address, s_j_jingdu, s_j_weidu;
	/** 存放照片的路径 */
	ArrayList<String> mImageUrls;
	/** 图片加载器 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_merchantdeals_detail);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		Intent intent = getIntent();
		s_id = intent.getStringExtra("s_id");
		s_j_content = intent.getStringExtra("s_j_content");
		s_j_name = intent.getStringExtra("s_j_name");
		s_j_time = intent.getStringExtra("s_j_time");
		s_j_pic = intent.getStringExtra("s_j_pic");
		s_j_tel = intent.getStringExtra("s_j_tel");
		s_j_address = intent.getStringExtra("s_j_address");
		s_j_jingdu = intent.getStringExtra("s_j_jingdu");
		s_j_weidu = intent.getStringExtra("s_j_weidu");
		findView();
		fillData();
		setLisenter();
	}

	/**
	 * 获取控件
	 */
	private void findView() {
		iv_merchants_back = (ImageView) findViewById(R.id.iv_merchants_back);
		iv_merchants_viewd = (ImageCycleView) findViewById(R.id.iv_merchants_viewd);
		tv_merchants_title = (TextView) findViewById(R.id.tv_merchants_title);
		tv_merchants_address = (TextView) findViewById(R.id.tv_merchants_address);
		tv_merchants_phone = (TextView) findViewById(R.id.tv_merchants_phone);
		wb_mechants_webview = (WebView) findViewById(R.id.wb_mechants_webview);
		iv_merchants_viewd = (ImageCycleView) findViewById(R.id.iv_merchants_viewd);
		rl_merchants_address = (RelativeLayout) findViewById(R.id.rl_merchants_address);
		rl_merchants_phone = (RelativeLayout) findViewById(R.id.rl_merchants_phone);
	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("NewApi")
	private void fillData() {
		String s_j_pictures[] = null;
		// A null or empty picture field skips carousel setup entirely.
		if (s_j_pic != null && !"".equals(s_j_pic)) {
			s_j_pictures = s_j_pic.split(";");
		}
		mImageUrls = new ArrayList<String>();
		if (s_j_pictures != null) {
			for (int i = 0; i < s_j_pictures.length; i++) {
				// A segment is kept only if it is at least three characters long, since its inner
				// substring must be non-empty. For example, "a;bc;x.png" keeps only "x.png",
				// because "bc" has an empty inner substring.
				if (s_j_pictures[i] != null && s_j_pictures[i].length() > 1
						&& !(s_j_pictures[i]).substring(1,
								(s_j_pictures[i]).length() - 1).equals("")) {
					mImageUrls.add(s_j_pictures[i]);

				}
			}
			// Builds a list parallel to mImageUrls, holding one blank string per kept URL, which
			// is passed alongside the URLs to the carousel.
			ArrayList<String> mImageUrl = new ArrayList<String>();
			for (int i = 0; i < mImageUrls.size(); i++) {
				mImageUrl.add(" ");
			}
			if (mImageUrl != null && mImageUrls != null)
				iv_merchants_viewd.setImageResources(mImageUrl, mImageUrls,
						mAdCycleViewListener);
		}
		tv_merchants_title.setText(s_j_name);
		tv_merchants_address.setText(s_j_address);
		tv_merchants_phone.setText(s_j_tel);
		init();
	}

	/**
	 * 广告栏点击事件
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
		}

		@SuppressLint("NewApi")
		@Override
		public void displayImage(String imageURL, ImageView imageView) {

			// Carousel images are loaded through the shared universal image loader instance.
			imageLoader.displayImage(imageURL, imageView);

		}
	};

	/**
	 * 注册监听
	 */
	private void setLisenter() {
		iv_merchants_back.setOnClickListener(this);
		rl_merchants_address.setOnClickListener(this);
		rl_merchants_phone.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_merchants_address:// 地址
			Intent intentd = new Intent(this, JobMapActivity.class);
			intentd.putExtra("weidu", s_j_weidu);
			intentd.putExtra("jingdu", s_j_jingdu);
			intentd.putExtra("i_z_comname", s_j_name);
			// The address and phone texts get their display labels here, before being passed to
			// the map screen.
			intentd.putExtra("i_z_address", "地址：" + s_j_address);
			intentd.putExtra("i_z_tel", "电话：" + s_j_tel);
			startActivity(intentd);
			break;
		case R.id.rl_merchants_phone:// 电话
			Intent intent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + s_j_tel);
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.iv_merchants_back:// 返回键
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化 网页显示数据
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// When content is present, it is shown inline with zoom and scrollbars disabled and the
		// page fitted to the screen width.
		if (s_j_content != null) {
			wb_mechants_webview.setScrollContainer(false);
			wb_mechants_webview.setScrollbarFadingEnabled(false);
			wb_mechants_webview.setVerticalScrollBarEnabled(false);
			wb_mechants_webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			WebSettings settings = wb_mechants_webview.getSettings();
			settings.setDefaultTextEncodingName("UTF-8");
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			settings.setBuiltInZoomControls(false);
			settings.setSupportZoom(false);
			settings.setJavaScriptEnabled(true);
			settings.setDisplayZoomControls(false);
			settings.setDomStorageEnabled(true);
			settings.setDatabaseEnabled(true);
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
			wb_mechants_webview.setWebChromeClient(new WebChromeClient());
			wb_mechants_webview.setWebViewClient(new WebViewClient());
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// On screens denser than 240 dpi, such as 320 or 480, the default font size is raised
			// to 40.
			if (dm.densityDpi > 240) {
				settings.setDefaultFontSize(40);
			}
			StringBuffer str = new StringBuffer();
			// The merchant HTML is inserted unchanged into a padded paragraph. The trailing style
			// block stretches every image to full width with proportional height.
			str.append(
					"<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body><p style=\"word-break:break-all; padding:12px;\">")
					.append(s_j_content)
					.append("</p></body></html>")
					.append("<style>\n \n" + "img{\n"
							+ " width:100%;\n height:auto;\n" + "}\n \n"
							+ "</style>");
			// An empty base URL and history URL are passed, so relative links in the content have
			// no base to resolve against.
			wb_mechants_webview.loadDataWithBaseURL("", str.toString(),
					"text/html", "UTF-8", "");
		} else {
			// Without content, the field is rebound to another WebView id, so later calls such as
			// onPause act on that view.
			wb_mechants_webview = (WebView) findViewById(R.id.aboutas_webViewcon);
			wb_mechants_webview.loadUrl("");
		}

	}

	/**
	 * Returns true only when an active network exists and reports itself available.
	 */
	boolean internetable() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	// 暂停时重新加载网页
	@Override
	protected void onPause() {
		// The page is reloaded before the activity pauses, so it is rebuilt from the current
		// content when the user returns.
		wb_mechants_webview.reload();
		super.onPause();
	}

}
