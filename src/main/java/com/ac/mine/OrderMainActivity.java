/*
 * Order hub screen that sends each of its three entries to its own order list: the first opens
 * OrderCenterTwoActivity, the second OrderCenterActivity and the third OrderCenterThirdActivity.
 * The back icon finishes the screen.
 */
package com.ac.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac.looppic.BaseActivity;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;

public class OrderMainActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_homepage_back;
	private TextView tv_top_middle, tv_ordermain_second, tv_ordermain_third,
			tv_ordermain_first;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 将当前activity存入MyApplication中
		MyApplication.getInstance().addActivity(this);

		// Registration with MyApplication happens before super.onCreate, the same way the order
		// list screens do it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_main);
		
		// On KitKat and later, both system bars are made translucent, so the layout draws beneath
		// them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		// findView must run first, because fillData and setLisenter dereference the view fields it
		// assigns.
		findView();
		fillData();
		setLisenter();

	}
	private void findView() {
		iv_homepage_back=(ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle=(TextView)findViewById(R.id.tv_top_middle);
		tv_ordermain_second=(TextView)findViewById(R.id.tv_ordermain_second);
		tv_ordermain_third=(TextView)findViewById(R.id.tv_ordermain_third);
		tv_ordermain_first=(TextView)findViewById(R.id.tv_ordermain_first);
	}
	private void fillData() {
		tv_top_middle.setText("订单中心");
	}
	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_ordermain_second.setOnClickListener(this);
		tv_ordermain_third.setOnClickListener(this);
		tv_ordermain_first.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
         // Each entry opens its screen without finishing this one, so pressing back on that screen
         // returns here.
         switch(v.getId()){
         case R.id.iv_homepage_back:
        	 finish();
        	 break;
         case R.id.tv_ordermain_first:
        	 Intent intent = new Intent(OrderMainActivity.this,
						 OrderCenterTwoActivity.class);
        	 startActivity(intent);
        	 break;
         case R.id.tv_ordermain_second:
        	 Intent intent1 = new Intent(OrderMainActivity.this,
						 OrderCenterActivity.class);
        	 startActivity(intent1);
        	 break;
         case R.id.tv_ordermain_third:
        	 Intent intent2 = new Intent(OrderMainActivity.this,
						 OrderCenterThirdActivity.class);
        	 startActivity(intent2);
        	 break;
         default:
        	 break;
         }
	}

}
