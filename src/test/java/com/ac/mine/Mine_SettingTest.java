/*
 * Checks the settings screen reached from the mine tab. Sharing builds a share with the app's
 * title and page. Clearing empties both the memory and the disk image cache, and help and about
 * load the server's texts into web views. Logout resets the stored login, logs out of the chat
 * client, clears the push alias and returns to the main screen.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.ac.AppTest;
import com.ac.volunteer.MainActivity;
import com.ac.volunteer.R;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class Mine_SettingTest extends AppTest {

	@Test
	public void shareClearCacheHelpAndAbout() throws Exception {
		login(USER, PASSWORD);
		Activity mine = mineTab();
		click(mine, R.id.li_setting_collect);
		Mine_SettingActivity settings = start(Mine_SettingActivity.class, next(mine));

		click(settings, R.id.tv_minesetting_share);
		// getLastShown returns the share the tap built, whose title and link are checked.
		OnekeyShare share = OnekeyShare.getLastShown();
		assertEquals("人人足_做足功夫", share.getTitle());
		assertEquals("https://app.backend.example/zuliao/slide/index.html", share.getUrl());

		ImageLoader loader = ImageLoader.getInstance();
		// A 1×1 bitmap is put into both caches so that the clear has something to remove in each.
		Bitmap picture = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		// The memory-cache key carries the "_1x1" size suffix after the image address, and the
		// disk-cache key is the bare address.
		loader.getMemoryCache().put("https://app.service.example/site/img/1.png_1x1", picture);
		loader.getDiskCache().save("https://app.service.example/site/img/1.png", picture);
		click(settings, R.id.tv_minesetting_clear);
		waitToast("缓存已清除");
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		// Clearing must leave the disk cache directory with no files.
		assertEquals(0, loader.getDiskCache().getDirectory().list().length);

		click(settings, R.id.tv_minesetting_help);
		UserHelpActivity help = start(UserHelpActivity.class, next(settings));
		// shows polls until the help web view has been given the s_help text.
		waitUntil(() -> shows(help, R.id.userhelp_webViewcon, "s_help"));

		click(settings, R.id.tv_minesetting_about);
		AnoutAsActivity about = start(AnoutAsActivity.class, next(settings));
		waitUntil(() -> shows(about, R.id.aboutas_webViewcon, "s_adout"));
	}

	@Test
	public void logoutLeavesTheMineTabLoggedOut() {
		login(USER, PASSWORD);
		// Logging in also logs USER into the chat client, so the logout below has a session to
		// end.
		assertEquals(USER, EMClient.getInstance().getCurrentUser());
		Mine_SettingActivity settings = start(Mine_SettingActivity.class);
		click(settings, R.id.tv_minesetting_out);
		Intent main = next(settings);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The main intent carries where "0".
		assertEquals("0", main.getStringExtra("where"));
		waitToast("注销成功");
		assertTrue(settings.isFinishing());
		SharedPreferences prefs = prefs("userinfo");
		// Logout writes "0" for userlogin and u_id and an empty u_pic, rather than removing the
		// keys.
		assertEquals("0", prefs.getString("userlogin", null));
		assertEquals("0", prefs.getString("u_id", null));
		assertEquals("", prefs.getString("u_pic", null));
		assertNull(EMClient.getInstance().getCurrentUser());
		assertEquals("", JPushInterface.getAlias());
	}

	/** Whether the screen's web view shows the server's text of that key. */
	private static boolean shows(Activity activity, int id, String key) {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL();
		// data stays null until loadDataWithBaseURL is called; the first row of the texts table
		// holds each page's text under its key.
		return data != null && data.data.contains(store().table("texts").get(0).get(key));
	}
}
