/*
 * Tests the Mine tab, SettingMainActivity. Logged out, it shows a placeholder name and 0元, and
 * every entry leads to the login screen with a toast. Logged in, it shows the user's name, photo
 * and balance, and each entry opens its own screen, except the comment entry, which a
 * non-technician is refused. An approved technician sees a changed label on the technician entry
 * and is refused the merchant entry.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ac.AppTest;
import com.ac.looppic.UpLoadPhotoActivity;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The Mine tab (SettingMainActivity). */
public class SettingMainTest extends AppTest {

	/**
	 * Entries in screen order; the logged-in test pairs each one with the same index in its
	 * screens array, so both arrays must change together.
	 */
	private static final int[] ENTRIES = { R.id.civ_mine_head, R.id.rl_setting_main_recharge, R.id.li_setting_change,
			R.id.li_setting_address, R.id.li_setting_order, R.id.li_setting_firend, R.id.li_setting_money,
			R.id.li_setting_shopping, R.id.li_setting_comment, R.id.li_setting_jishi, R.id.li_setting_feedback,
			R.id.li_setting_collect };

	@Test
	public void loggedOutTheTabShowsNoUserAndEveryEntryLeadsToTheLoginScreen() {
		SettingMainActivity mine = mineTab();
		assertEquals("未登录", text(mine, R.id.tv_setting_nickname));
		assertEquals("0元", text(mine, R.id.tv_setting_money));
		for (int id : ENTRIES) {
			click(mine, id);
			assertEquals(LoginActivity.class.getName(), next(mine).getComponent().getClassName());
			assertEquals("请登录账号", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void loggedInShowsPhotoNameAndBalanceAndOpensEachEntry() {
		Map<String, String> u = store().user(newUser());
		String id = u.get("u_id");
		post("userApi/saveAlterName", "u_id", id, "u_name", "小周");
		post("userApi/saveAlterPic", "u_id", id, "u_pic", "img/user1.png");
		post("pingApi/userRechargeSuccess", "u_id", id, "money", "88");
		login(u.get("u_tel"), PASSWORD);

		SettingMainActivity mine = start(SettingMainActivity.class);
		// The balance loads after start and shows two decimals: the 88 top-up appears as "88.00元"
		// and is also cached in the "userinfo" preferences.
		waitUntil(() -> "88.00元".equals(text(mine, R.id.tv_setting_money)));
		assertEquals("小周", text(mine, R.id.tv_setting_nickname));
		assertEquals("88.00", prefs("userinfo").getString("u_money", null));
		// Waits until the head view holds the user's picture, as isPicture checks it.
		waitUntil(() -> isPicture(mine.civ_mine_head.getDrawable()));
		// tv_mine_jiedan stays hidden for a user who is not a technician.
		assertEquals(View.GONE, mine.findViewById(R.id.tv_mine_jiedan).getVisibility());

		// The null at index 8 marks the comment entry, which gives a non-technician only a toast.
		Class<?>[] screens = { UpLoadPhotoActivity.class, RechartActivity.class, ChangePassActivity.class,
				AddressManagerActivity.class, OrderMainActivity.class, TicketPackageActivity.class,
				BillingCenterActivity.class, MerchantsSettledActivity.class, null, TechnicianApplicationActivity.class,
				FeedbackActivity.class, Mine_SettingActivity.class };
		for (int i = 0; i < ENTRIES.length; i++) {
			click(mine, ENTRIES[i]);
			if (screens[i] == null) {
				assertEquals("您不是技师，无权查阅", ShadowToast.getTextOfLatestToast());
				continue;
			}
			Intent next = next(mine);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The head entry (index 0) passes activity_uppic 4 to the upload screen, and entry
			// index 5 passes where "0" to TicketPackageActivity.
			if (i == 0) {
				assertEquals(4, next.getIntExtra("activity_uppic", 0));
			}
			if (i == 5) {
				assertEquals("0", next.getStringExtra("where"));
			}
		}
	}

	@Test
	public void anApprovedTechnicianSeesTheServiceProjectEntryAndNoMerchantApplication() {
		Map<String, String> u = store().user(newUser());
		// the back office approves the user as a technician
		u.put("u_type", "3");
		u.put("u_state", "1");
		login(u.get("u_tel"), PASSWORD);
		SettingMainActivity tech = start(SettingMainActivity.class);
		// Once approved as u_type "3" with u_state "1", the technician entry shows the project
		// application label.
		assertEquals("服务项目申请", text(tech, R.id.tv_ettinf_fuwu));
		click(tech, R.id.li_setting_shopping);
		assertEquals("您已申请技师，如需调整请联系客服", ShadowToast.getTextOfLatestToast());
	}

	private static boolean isPicture(Drawable d) {
		// Accepts only a bitmap drawable exactly 8 pixels wide, the width this test expects for
		// the user's picture.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 8;
	}
}
