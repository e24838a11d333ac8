/*
 * Hosts four embedded activities (HomePageActivity, ActiveActivity, MyMainActivity,
 * SettingMainActivity) as tabs of a TabHost driven by ActivityGroup's local activity manager.
 * onCreate reads the where extra and initTabs builds and sizes the tabs. The current tab's title
 * is coloured red and the others black_bottom, once at start and again on every tab change.
 * onResume and onPause forward to JPushInterface.
 */
package com.ac.volunteer;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ac.homepage.HomePageActivity;
import com.ac.mine.SettingMainActivity;
import com.ac.shop.ActiveActivity;
import com.ac.util.ConnectWeb;

// 主页activity
public class MainActivity extends ActivityGroup {
	private TabHost mTabHost;
	private String where;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		where = getIntent().getStringExtra("where");
		initTabs();
	}

	private void initTabs() {

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// setup must receive the local activity manager before addTab, because each tab's content
		// is an Intent started as an embedded activity.
		mTabHost.setup(this.getLocalActivityManager());// 必须设置
		mTabHost.setPadding(0, 0, 0, -15);
		Intent intent = new Intent(this, HomePageActivity.class);
		// Only "1" passes through; any other value, such as the "0" LoginActivity sends, reaches
		// the home tab as "0".
		if (where.equals("1")) {
			intent.putExtra("where", "1");
		} else {
			intent.putExtra("where", "0");
		}
		mTabHost.addTab(mTabHost
				.newTabSpec("Tab1")
				// 一选项卡对一个标签跟一个视图。
				.setIndicator(getString(R.string.tab_one),
						getResources().getDrawable(
								R.drawable.selector_main_bottum_one))
				.setContent(intent));
		// The variable is reused for each tab; addTab has already taken the previous Intent.
		intent = new Intent(this, ActiveActivity.class);
		mTabHost.addTab(mTabHost
				.newTabSpec("Tab2")
				.setIndicator(getString(R.string.tab_two),
						getResources().getDrawable(
								R.drawable.selector_main_bottum_two))
				.setContent(intent));

		intent = new Intent(this, MyMainActivity.class);
		mTabHost.addTab(mTabHost
				.newTabSpec("Tab3")
				.setIndicator(getString(R.string.tab_three),
						getResources().getDrawable(
								R.drawable.selector_main_bottum_three))
				.setContent(intent));

		intent = new Intent(this, SettingMainActivity.class);
		mTabHost.addTab(mTabHost
				.newTabSpec("Tab4")
				.setIndicator(getString(R.string.tab_four),
						getResources().getDrawable(
								R.drawable.selector_main_bottum_four))
				.setContent(intent));

		mTabHost.getTabWidget();

		// Sets each tab's height from R.dimen.x48 and applies the first colouring; the first tab
		// added becomes current, so tab 0 starts red.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) getResources()
					.getDimension(R.dimen.x48);

			View tabView = mTabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			// Both branches set a white background, so only the title colour marks the selection.
			if (mTabHost.getCurrentTab() == i) {//选中
				tabView.setBackgroundColor(getResources().getColor(R.color.white));
				tv.setTextColor(this.getResources().getColorStateList(
						R.color.red));
			} else {
				tabView.setBackgroundColor(getResources().getColor(R.color.white));
				tv.setTextColor(this.getResources().getColorStateList(
						R.color.black_bottom));
			}
		}

		// Recolours every tab on each change, since the previously selected tab must go back to
		// black_bottom.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {

					View tabView = mTabHost.getTabWidget().getChildAt(i);
					TextView tv = (TextView) mTabHost.getTabWidget()
							.getChildAt(i).findViewById(android.R.id.title);
					if (mTabHost.getCurrentTab() == i) {//选中
						tabView.setBackgroundColor(getResources().getColor(
								R.color.white));
						tv.setTextColor(MainActivity.this.getResources()
								.getColorStateList(R.color.red));
					} else {
						tabView.setBackgroundColor(getResources().getColor(
								R.color.white));
						tv.setTextColor(MainActivity.this.getResources()
								.getColorStateList(R.color.black_bottom));
					}

				}
			}
		});
	}

	/**
	 * Posts user id, longitude and latitude as u_id, u_jingdu and u_weidu on a worker thread; the
	 * reply is not read.
	 */
	private void FinishData(final String u_id, final String lng,
			final String lat) {
		new Thread(new Runnable() {

			public void run() {
				ConnectWeb.sendPost("https://app.example/zuliao/userApi/getLocation", new String[] { "u_id",
						"u_jingdu", "u_weidu" }, new String[] { u_id, lng, lat });

			}
		}).start();
	}

	@Override
	protected void onResume() {
		// Reads the u_id that LoginActivity saved in the userinfo preferences, with "" when
		// absent.
		SharedPreferences myshared = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		String uid = myshared.getString("u_id", "");
		if (uid != null && !"".equals(uid)) {
		}

		// JPushInterface.onResume here and onPause below follow this activity's lifecycle.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the options menu empty.
		return true;
	}

}
