/*
 * Checks the change-password screen reached from the mine tab. A valid change is stored and the
 * new password then logs in. Each kind of wrong input shows its own message, and the stored
 * password stays PASSWORD. fill types the old, new and repeated passwords and submits them.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.ac.AppTest;
import com.ac.volunteer.R;

import org.junit.Test;

public class ChangePassTest extends AppTest {

	@Test
	public void theNewPasswordLogsIn() {
		String phone = newLoggedInUser();
		Activity mine = mineTab();
		click(mine, R.id.li_setting_change);
		ChangePassActivity change = start(ChangePassActivity.class, next(mine));
		fill(change, PASSWORD, "abcd1234", "abcd1234");
		// A successful change finishes the screen, and the success toast is checked after that.
		waitUntil(change::isFinishing);
		waitToast("修改成功");
		assertEquals("abcd1234", store().user(phone).get("u_psw"));

		login(phone, "abcd1234");
		assertEquals(phone, prefs("userinfo").getString("u_tel", null));
	}

	@Test
	public void theChecksShowTheirMessages() {
		String phone = newLoggedInUser();
		ChangePassActivity change = start(ChangePassActivity.class);
		fill(change, PASSWORD, "", "");
		waitToast("请完善信息");
		// "abc123" fails the new-password check that "abcd1234" passes.
		fill(change, PASSWORD, "abc123", "abc123");
		waitToast("请输入正确的密码");
		fill(change, PASSWORD, "abcd1234", "abcd12345");
		waitToast("两次密码不一致");
		// A wrong old password is reported only once both new entries pass and match.
		fill(change, "wrong1", "abcd1234", "abcd1234");
		waitToast("旧密码不正确");
		assertFalse(change.isFinishing());
		// None of the four refused submissions changed the stored password.
		assertEquals(PASSWORD, store().user(phone).get("u_psw"));
	}

	private static void fill(Activity change, String old, String pass, String again) {
		type(change, R.id.et_change_old, old);
		type(change, R.id.et_change_new, pass);
		type(change, R.id.et_change_again, again);
		click(change, R.id.tv_change_submit);
	}
}
