/*
 * Shows a booking screen for one company. The company name and picture arrive as intent extras.
 * The picture is sized from the screen width and loaded asynchronously with Universal Image
 * Loader, and the back arrow closes the screen.
 */
package com.ac.volunteer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac.looppic.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class AppointmentActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_top_middle, tv_appointment_zhifu;
	private ImageView iv_appointment_left, iv_homepage_back;
	private TextView tv_appointment_companyname;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private int screenWidth;
	String s_t_pic, companyname, s_t_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this); // 添加Activity到MyApplication实例中
		MyApplication.getInstance().addActivityLinshi(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment);
		// Width in pixels; fillData sizes the picture from it, so it must be read before fillData
		// runs.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		// Built before fillData, which passes it to displayImage. A null or empty picture URI, or
		// a failed load, shows R.drawable.a. Images are cached in memory and on disk, scaled to
		// exactly the view size, decoded as RGB_565 (2 bytes per pixel, no alpha) and faded in
		// over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.a)
				.showImageOnFail(R.drawable.a).resetViewBeforeLoading()
				.cacheOnDisc().cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		Intent intent = getIntent();
		s_t_pic = intent.getStringExtra("s_t_pic");
		companyname = intent.getStringExtra("companyname");
		s_t_id = intent.getStringExtra("s_t_id");
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);

		tv_appointment_zhifu = (TextView) findViewById(R.id.tv_appointment_zhifu);
		iv_appointment_left = (ImageView) findViewById(R.id.iv_appointment_left);
		tv_appointment_companyname = (TextView) findViewById(R.id.tv_appointment_companyname);
	}

	private void fillData() {
		tv_top_middle.setText("我要预约");
		ViewGroup.LayoutParams params = iv_appointment_left.getLayoutParams();
		// Width is a third and height a quarter of the screen width, a 4:3 box; for example, a
		// 1080 px screen gives 360 × 270.
		params.width = screenWidth / 3;
		params.height = screenWidth / 4;
		iv_appointment_left.setLayoutParams(params);
		imageLoader.displayImage(s_t_pic, iv_appointment_left, options);
		tv_appointment_companyname.setText(companyname);
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_appointment_zhifu.setOnClickListener(this);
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

}
