package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TabHost;

import com.ac.AppTest;
import com.ac.looppic.UpLoadPhotoActivity;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.MainActivity;
import com.ac.volunteer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The Mine tab (SettingMainActivity). */
public class SettingMainTest extends AppTest {

	private static final int[] ENTRIES = { R.id.civ_mine_head, R.id.rl_setting_main_recharge, R.id.li_setting_change,
			R.id.li_setting_address, R.id.li_setting_order, R.id.li_setting_firend, R.id.li_setting_money,
			R.id.li_setting_shopping, R.id.li_setting_comment, R.id.li_setting_jishi, R.id.li_setting_feedback,
			R.id.li_setting_collect };

	@Test
	public void loggedOutEveryEntryLeadsToLoginAfterWhichTheTabShowsTheUser() {
		SettingMainActivity mine = mineTab();
		assertEquals("未登录", text(mine, R.id.tv_setting_nickname));
		assertEquals("0元", text(mine, R.id.tv_setting_money));
		Intent login = null;
		for (int id : ENTRIES) {
			click(mine, id);
			login = next(mine);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals("请登录账号", ShadowToast.getTextOfLatestToast());
		}

		Map<String, String> u = store().user(newUser());
		post("userApi/saveAlterName", "u_id", u.get("u_id"), "u_name", "小周");
		LoginActivity screen = start(LoginActivity.class, login);
		type(screen, R.id.et_login_phone, u.get("u_tel"));
		type(screen, R.id.et_login_pass, PASSWORD);
		click(screen, R.id.tv_login_submit);
		SettingMainActivity again = mineTab(next(screen));
		waitUntil(() -> "0.00元".equals(text(again, R.id.tv_setting_money)));
		assertEquals("小周", text(again, R.id.tv_setting_nickname));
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
		waitUntil(() -> "88.00元".equals(text(mine, R.id.tv_setting_money)));
		assertEquals("小周", text(mine, R.id.tv_setting_nickname));
		assertEquals("88.00", prefs("userinfo").getString("u_money", null));
		waitUntil(() -> isPicture(mine.civ_mine_head.getDrawable()));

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
			if (i == 0) {
				assertEquals(4, next.getIntExtra("activity_uppic", 0));
			}
			if (i == 5) {
				assertEquals("0", next.getStringExtra("where"));
			}
		}
	}

	@Test
	public void technicianApplicationUnderReviewThenApprovedTechnicianSetsJobState() {
		Map<String, String> u = store().user(newLoggedInUser());
		post("userApi/userApplyTechnician", "u_id", u.get("u_id"), "u_username", "周师傅", "u_sex", "1");
		login(u.get("u_tel"), PASSWORD);
		SettingMainActivity mine = start(SettingMainActivity.class);
		assertEquals(View.GONE, mine.findViewById(R.id.tv_mine_jiedan).getVisibility());
		click(mine, R.id.li_setting_jishi);
		assertEquals("正在审核中，请等待...", ShadowToast.getTextOfLatestToast());

		// the back office approves the application
		u.put("u_type", "3");
		u.put("u_state", "1");
		login(u.get("u_tel"), PASSWORD);
		SettingMainActivity tech = start(SettingMainActivity.class);
		assertEquals(View.VISIBLE, tech.findViewById(R.id.tv_mine_jiedan).getVisibility());
		assertEquals("服务项目申请", text(tech, R.id.tv_ettinf_fuwu));
		click(tech, R.id.li_setting_jishi);
		assertEquals(ServiceProjectActivity.class.getName(), next(tech).getComponent().getClassName());
		click(tech, R.id.li_setting_comment);
		assertEquals(JianzhiOrderActivity.class.getName(), next(tech).getComponent().getClassName());
		click(tech, R.id.li_setting_shopping);
		assertEquals("您已申请技师，如需调整请联系客服", ShadowToast.getTextOfLatestToast());

		click(tech, R.id.tv_mine_jiedan);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("设置成功");
		assertEquals("离线中", text(tech, R.id.tv_mine_jiedan));
		assertEquals("2", prefs("userinfo").getString("u_level", null));
		assertEquals("3", u.get("u_jobstate"));

		click(tech, R.id.tv_mine_jiedan);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "接单中".equals(text(tech, R.id.tv_mine_jiedan)));
		assertEquals("1", u.get("u_jobstate"));
	}

	/** The Mine tab of MainActivity started as the splash starts it (or with the given intent). */

	private static boolean isPicture(Drawable d) {
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 8;
	}
}
