/*
 * Shows a logistics tracking list passed in by the caller. onCreate reads the "infos" parcelable
 * list and three strings from the starting Intent, then reverses the list in place. It then binds
 * the views, gives the list to a LogisticsQueryAdapter and wires the back button.
 */
package com.ac.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ac.util.ExpressInfo;
import com.ac.volunteer.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 物流查询
 *
 */
public class LogisticsQueryActivity extends Activity implements
		View.OnClickListener {

	/**标题*/
	private ImageView iv_community_left;
	/**内容*/
	private ListView lv_query;

	private ArrayList<ExpressInfo> newlist,infoList;
	private String number,code,name;
	
	/**
	 * 加载
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_logistics_query);
		
		infoList = this.getIntent().getExtras().getParcelableArrayList("infos");
		// The list is reversed before the adapter receives it, so rows show in the opposite order
		// to how the caller sent them.
		Collections.reverse(infoList);
		number = this.getIntent().getStringExtra("number");
		code  = this.getIntent().getStringExtra("code");
		name = this.getIntent().getStringExtra("name");
		findView();
		initData();
		setListen();
	}

	/**
	 * 获取控件
	 */
	public void findView() {
		iv_community_left = (ImageView) findViewById(R.id.iv_community_left);
		lv_query = (ListView) findViewById(R.id.lv_query);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		lv_query.setAdapter(new LogisticsQueryAdapter(this,infoList));
			
	}

	/**
	 * 注册监听
	 */
	public void setListen() {
		iv_community_left.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		// Only the back image is registered, and it simply closes this screen.
		switch (v.getId()) {
		case R.id.iv_community_left:
			this.finish();
			break;
		default:
			break;
		}
	}

}
