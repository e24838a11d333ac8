/*
 * Shows the start point of a planned route, passed in the intent under
 * JianzhiOrderActivity.ROUTE_PLAN_NODE. The page enters JianzhiOrderActivity.activityList in
 * onCreate and leaves it in onDestroy, so the list reflects whether a guide page is open.
 */
package com.ac.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac.looppic.BaseActivity;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * 导航页面: 路线规划成功后由技师订单打开, 带着起点 routePlanNode
 */
public class BNDemoGuideActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private TextView tv_guide_start;
	private BNRoutePlanNode mBNRoutePlanNode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		// 导航页面只开一个, 技师订单据此判断
		JianzhiOrderActivity.activityList.add(this);
		setContentView(R.layout.activity_bn_guide);
		// Must be present in the intent; fillData reads it without a null check.
		mBNRoutePlanNode = (BNRoutePlanNode) getIntent().getSerializableExtra(JianzhiOrderActivity.ROUTE_PLAN_NODE);
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		tv_guide_start = (TextView) findViewById(R.id.tv_guide_start);
	}

	private void fillData() {
		tv_top_middle.setText("导航");
		// Longitude is printed before latitude.
		tv_guide_start.setText("起点：" + mBNRoutePlanNode.getLongitude() + "," + mBNRoutePlanNode.getLatitude());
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

	@Override
	protected void onDestroy() {
		// Removing before super keeps the list from naming a destroyed page.
		JianzhiOrderActivity.activityList.remove(this);
		super.onDestroy();
	}
}
