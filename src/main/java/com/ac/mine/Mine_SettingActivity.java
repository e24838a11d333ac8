/*
 * A settings screen that sends taps on seven views to one onClick switch. The actions are: close
 * the screen, open the nickname, about or help screens, clear the image caches, share, or log out.
 * onCreate must run findView before fillData and setLisenter, because both dereference the view
 * fields. Logout works on shared state: it resets the login values in the "userinfo" preferences
 * that other screens read, starts MainActivity, clears the push alias and tags, logs out of the
 * chat client and finishes this screen.
 */
package com.ac.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ac.jpush.ExampleUtil;
import com.ac.looppic.BaseActivity;
import com.ac.util.ToastUtils;
import com.ac.volunteer.ChangeNicknameActivity;
import com.ac.volunteer.MainActivity;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Set;

public class Mine_SettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private TextView tv_minesetting_share;
	private TextView tv_minesetting_out;
	private TextView tv_minesetting_help;
	private TextView tv_minesetting_about;
	private TextView tv_minesetting_clear;
	private TextView tv_minesetting_nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is registered with the application object before super.onCreate runs.
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine__setting);
		
		// Translucent status and navigation bars are requested only on API 19 (KITKAT) and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		tv_minesetting_share = (TextView) findViewById(R.id.tv_minesetting_share);
		tv_minesetting_out = (TextView) findViewById(R.id.tv_minesetting_out);
		tv_minesetting_help = (TextView) findViewById(R.id.tv_minesetting_help);
		tv_minesetting_about = (TextView) findViewById(R.id.tv_minesetting_about);
		tv_minesetting_clear = (TextView) findViewById(R.id.tv_minesetting_clear);
		tv_minesetting_nickname = (TextView) findViewById(R.id.tv_minesetting_nickname);
	}

	private void fillData() {
		tv_top_middle.setText("设置中心");
	}

	/**
	 * Every view found in findView except the title routes to this activity's onClick, so new
	 * clickable views need both a listener here and a case there.
	 */
	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_minesetting_out.setOnClickListener(this);
		tv_minesetting_help.setOnClickListener(this);
		tv_minesetting_about.setOnClickListener(this);
		tv_minesetting_clear.setOnClickListener(this);
		tv_minesetting_nickname.setOnClickListener(this);
		tv_minesetting_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.tv_minesetting_nickname:
			Intent intent3 = new Intent(Mine_SettingActivity.this,ChangeNicknameActivity.class);
			startActivity(intent3);
			break;
		case R.id.tv_minesetting_clear:
			// Clears both the memory and disk caches of the shared ImageLoader instance, then
			// shows a short confirmation toast.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			ToastUtils.Short(Mine_SettingActivity.this, "缓存已清除");
			break;
		case R.id.tv_minesetting_about:
			Intent intent1 = new Intent(Mine_SettingActivity.this,
					AnoutAsActivity.class);
			this.startActivity(intent1);
			break;
		case R.id.tv_minesetting_help:
			Intent intent2 = new Intent(Mine_SettingActivity.this,
					UserHelpActivity.class);
			this.startActivity(intent2);
			break;
		case R.id.tv_minesetting_share:
			showShare(Mine_SettingActivity.this);
			break;
		case R.id.tv_minesetting_out:
			// Logout writes "0" to "userlogin" and "u_id" and blanks "u_pic". The order screens
			// read "u_id" with a default of "0", so after logout they query as if no id were
			// stored. commit writes synchronously before MainActivity starts.
			SharedPreferences myshared = getSharedPreferences("userinfo",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = myshared.edit();
			editor.putString("userlogin", "0");
			editor.putString("u_id", "0");
			editor.putString("u_pic", "");
			editor.commit();
			Intent intent = new Intent(Mine_SettingActivity.this,
					MainActivity.class);
			// MainActivity receives the extra "where" = "0" and is started before the push and
			// chat teardown calls below.
			intent.putExtra("where", "0");
			startActivity(intent);
			// 解除绑定极光推送
			JPushInterface.setAliasAndTags(getApplicationContext(), "", null,
					mAliasCallback);

			// 退出环信
			EMClient.getInstance().logout(true, new EMCallBack() {

				// On a chat logout error the screen is simply finished, without a toast.
				@Override
				public void onError(int code, String message) {
					finish();
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onSuccess() {
					// The success toast and finish are posted to the UI thread through
					// runOnUiThread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(Mine_SettingActivity.this, "注销成功", 100)
									.show();
							finish();
						}
					});

				}
			});

			// This screen also finishes right away without waiting for the chat logout callback,
			// so the finish calls in that callback run on an already finishing activity.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Initializes ShareSDK with the given context, then configures a OnekeyShare with title, text,
	 * image and link fields and disables SSO authorization. The listener set here reports error,
	 * cancel and completion as toasts on that same context, and show opens the share UI.
	 */
	public void showShare(final Context con) {
		ShareSDK.initSDK(con);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle("人人足_做足功夫");
		oks.setTitleUrl("https://app.backend.example/zuliao/slide/index.html");
		oks.setText("关爱健康 从脚做起");
		oks.setImagePath("https://app.backend.example/zuliao/logo.png");
		oks.setImageUrl("https://app.backend.example/zuliao/logo.png");
		oks.setUrl("https://app.backend.example/zuliao/slide/index.html");
		oks.setComment("关爱健康 从脚做起");
		oks.setSite("人人足");
		oks.setSiteUrl("https://app.backend.example/zuliao/slide/index.html");
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int errorCode, Throwable throwable) {
				Toast.makeText(con, "分享失败", 100).show();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Toast.makeText(con, "取消分享", 100).show();

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> data) {
				ToastUtils.Short(con, "分享成功");
			}

		});
		// 启动分享GUI
		oks.show(con);
	}

	/**
	 * Receives the push SDK's alias and tag result. Code 0 does nothing, code 6002 calls
	 * ExampleUtil.isConnected, and any other code builds a local message containing the code.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				break;

			case 6002:
				// 超时失败时检查网络状态
				ExampleUtil.isConnected(getApplicationContext());
				break;

			default:
				logs = "Failed with errorCode = " + code;
				break;
			}
		}

	};
}
