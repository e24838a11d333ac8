// Stand-in for the red-packet SDK's change (零钱) screen: a plain screen saying it is the stand-in.
package com.easemob.redpacketui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class RPChangeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv_change = new TextView(this);
		tv_change.setText("红包零钱（红包服务的替身页面）");
		setContentView(tv_change);
	}
}
