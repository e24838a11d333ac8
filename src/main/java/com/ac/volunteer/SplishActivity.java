/*
 * Splash screen that waits 2900 ms, resets the stored Longitude to "0", opens MainActivity with
 * where set to "1", and finishes. While shown, it requests a location in onResume and pairs the
 * JPush onResume and onPause calls.
 */
package com.ac.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.ac.util.ToolLocation;
import com.baidu.location.BDLocation;

public class SplishActivity extends Activity {

	Intent mainIntent;
	String Login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splish);
		SharedPreferences myshared = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Defaults to "0" when nothing is stored; RegistActivity writes "1" after login.
		Login = myshared.getString("userlogin", "0");
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
		}
		
		// The handler is bound to the main thread, so the navigation runs there after the delay.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				SharedPreferences myshared = getSharedPreferences(
						"userinfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = myshared
						.edit();
				// Runs on every launch, before the main screen opens.
				editor.putString("Longitude", "0");
				editor.commit();
				mainIntent = new Intent(SplishActivity.this, MainActivity.class);
				mainIntent.putExtra("where", "1");
				startActivity(mainIntent);
				// Finishing removes the splash from the back stack, so Back does not return to it.
				finish();
			}

		}, 2900);
	}
	public String city = "", jingdu = "", weidu = "";
	@Override
	protected void onResume() {
		ToolLocation.requestLocation(this, new ToolLocation.InterfaceBDLocation() {
			public void onLocationSuccess(BDLocation location) {
			}
		}, true);
		// Paired with JPushInterface.onPause in onPause.
		JPushInterface.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}
}
