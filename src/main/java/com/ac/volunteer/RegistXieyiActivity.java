package com.ac.volunteer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac.looppic.BaseActivity;

/**
 * 注册协议
 */
public class RegistXieyiActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_homepage_back;
	private TextView tv_top_middle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_xieyi);
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
	}

	private void fillData() {
		tv_top_middle.setText("注册协议");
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
}
