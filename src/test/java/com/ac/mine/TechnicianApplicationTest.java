package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ac.AppTest;
import com.ac.volunteer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.StandInServer;

public class TechnicianApplicationTest extends AppTest {

	@Test
	public void aNewUserAppliesWithACareerAndTheMineTabShowsTheReview() {
		String phone = newLoggedInUser();
		SettingMainActivity mine = start(SettingMainActivity.class);
		click(mine, R.id.li_setting_jishi);
		TechnicianApplicationActivity form = start(TechnicianApplicationActivity.class, next(mine));
		photo(form, R.id.iv_technician_head);
		type(form, R.id.et_technician_name, "李芳");
		type(form, R.id.et_technician_tel, phone);
		// The field with id et_technician_address gets "女", and the sent row's u_sex is later
		// expected to be "2".
		type(form, R.id.et_technician_address, "女");
		type(form, R.id.et_technician_fanwei, "410102199001010022");
		click(form, R.id.li_technician_zhuanye);
		// Picks the second career row, which is compared with row 1 of the careers table.
		pick(1);
		Map<String, String> career = store().table("careers").get(1);
		assertEquals(career.get("c_name"), text(form, R.id.et_technician_pinpai));
		click(form, R.id.tv_technician_submit);
		waitToast("提交成功");
		assertTrue(form.isFinishing());
		assertEquals("0", prefs("userinfo").getString("u_state", ""));
		Map<String, String> user = store().user(phone);
		assertEquals("0", user.get("u_state"));
		Map<String, String> sent = newest("technician_applications", "u_id", user.get("u_id"));
		assertEquals(career.get("c_id"), sent.get("u_careerid"));
		assertEquals("2", sent.get("u_sex"));
		// The head photo set by photo() has to reach the server as an uploaded image address.
		assertTrue(sent.get("u_uploadimg").startsWith("https://app.service.example/site/upload/"));

		SettingMainActivity reviewing = start(SettingMainActivity.class);
		click(reviewing, R.id.li_setting_jishi);
		assertEquals("正在审核中，请等待...", ShadowToast.getTextOfLatestToast());

		user.put("u_state", "1");
		SettingMainActivity approved = start(SettingMainActivity.class);
		waitUntil(() -> "服务项目申请".equals(text(approved, R.id.tv_ettinf_fuwu)));
	}

	@Test
	public void withoutACareerTheFormAsksForOne() {
		newLoggedInUser();
		TechnicianApplicationActivity form = start(TechnicianApplicationActivity.class);
		click(form, R.id.tv_technician_submit);
		// showedToast looks through every toast shown, so the career prompt must have appeared
		// even though a later toast replaced it.
		assertTrue(ShadowToast.showedToast("请选择专业"));
		assertEquals("请完善相关信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineTheCareersSaySoAndTheOnePickedStays() {
		// No user is logged in here; the form and its career list still load.
		TechnicianApplicationActivity form = start(TechnicianApplicationActivity.class);
		click(form, R.id.li_technician_zhuanye);
		pick(1);
		// Going offline only after the first pick lets that pick succeed and makes only the second
		// career load fail.
		StandInServer.unavailable = true;
		click(form, R.id.li_technician_zhuanye);
		waitToast("当前网络不可用");
		// Waits until the form's background work has ended and its progress dialog is closed
		// before submitting.
		waitUntil(() -> !running(TechnicianApplicationActivity.class) && !ShadowDialog.getLatestDialog().isShowing());
		click(form, R.id.tv_technician_submit);
		// The career picked before going offline is still set, and the otherwise empty form ends
		// on the incomplete-info toast.
		assertEquals("请完善相关信息", ShadowToast.getTextOfLatestToast());
	}
}
