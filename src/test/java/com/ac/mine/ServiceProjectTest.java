/*
 * An approved technician reaches ServiceProjectActivity from the Mine tab, uploads a photo, fills
 * the project form and publishes it. The test checks the saved project row, then reopens the form
 * to find it loaded, marked under review and locked. A form with only the name filled is refused.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ac.AppTest;
import com.ac.volunteer.R;

import org.junit.Test;

import java.util.Map;

public class ServiceProjectTest extends AppTest {

	@Test
	public void anApprovedTechnicianPublishesAProjectThatThenShowsUnderReview() {
		String phone = newUser();
		// u_state "1" marks the user as approved, which lets the Mine entry open the project form.
		store().user(phone).put("u_state", "1");
		login(phone, PASSWORD);
		SettingMainActivity mine = start(SettingMainActivity.class);
		click(mine, R.id.li_setting_jishi);
		ServiceProjectActivity form = start(ServiceProjectActivity.class, next(mine));
		photo(form, R.id.iv_project_head);
		type(form, R.id.et_project_name, "中药泡脚");
		type(form, R.id.et_project_fanwei, "金水区");
		// Price and minutes are saved together as "168/60", the same format the order tests use
		// for a technician's project.
		type(form, R.id.et_project_money, "168");
		type(form, R.id.et_project_min, "60");
		type(form, R.id.et_project_buwei, "足部");
		type(form, R.id.et_project_tiaoli, "失眠 乏力");
		type(form, R.id.et_projetc_texiao, "舒筋活络");
		type(form, R.id.et_projetc_jieshao, "草本药包泡脚加足底按摩");
		click(form, R.id.tv_project_submit);
		waitToast("发布成功");
		assertTrue(form.isFinishing());
		Map<String, String> project = newest("technicians", "u_id", store().user(phone).get("u_id"));
		assertEquals("中药泡脚", project.get("s_j_name"));
		assertEquals("168/60", project.get("s_j_serviceTime"));
		// A new project starts at s_j_state "0", and s_j_pic holds the address of the uploaded
		// photo.
		assertEquals("0", project.get("s_j_state"));
		assertTrue(project.get("s_j_pic").startsWith("https://app.service.example/site/upload/"));

		ServiceProjectActivity again = start(ServiceProjectActivity.class);
		// A pending project reopens with its values loaded, the submit button showing the review
		// state and the name field no longer focusable.
		waitUntil(() -> "审核中".equals(text(again, R.id.tv_project_submit)));
		assertEquals("168", text(again, R.id.et_project_money));
		assertEquals("60", text(again, R.id.et_project_min));
		assertFalse(again.findViewById(R.id.et_project_name).isFocusable());
	}

	@Test
	public void emptyFieldsAreRefused() {
		newLoggedInUser();
		ServiceProjectActivity form = start(ServiceProjectActivity.class);
		// Only one of the eight fields is filled before submitting.
		type(form, R.id.et_project_name, "中药泡脚");
		click(form, R.id.tv_project_submit);
		waitToast("请完善相关信息");
	}
}
