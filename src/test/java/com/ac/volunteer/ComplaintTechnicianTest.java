/*
 * Submits a complaint about a technician. An empty submit only shows a prompt and keeps the screen
 * open. A filled one shows success, closes the screen and adds a row to the complaints table
 * holding the user's id, the p_j_id passed in, and the text.
 */
package com.ac.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ac.AppTest;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class ComplaintTechnicianTest extends AppTest {

	@Test
	public void aComplaintNeedsATextAndIsStoredAgainstTheTechnician() {
		String phone = newLoggedInUser();
		// as My orders gives it for a done booking of 李建国 (s_j_id 1)
		ComplaintTechnicianActivity a = start(ComplaintTechnicianActivity.class, new Intent().putExtra("p_j_id", "1"));
		click(a, R.id.tv_complain_submit);
		waitToast("请输入投诉内容");
		assertFalse(a.isFinishing());

		type(a, R.id.et_complain_content, "迟到了半小时");
		click(a, R.id.tv_complain_submit);
		waitToast("投诉成功");
		assertTrue(a.isFinishing());
		List<Map<String, String>> all = store().table("complaints");
		// The newest complaint is taken to be the table's last row.
		Map<String, String> c = all.get(all.size() - 1);
		assertEquals(store().user(phone).get("u_id"), c.get("u_id"));
		assertEquals("1", c.get("p_j_id"));
		assertEquals("迟到了半小时", c.get("j_t_content"));
	}
}
