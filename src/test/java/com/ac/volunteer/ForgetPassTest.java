/*
 * Covers resetting a password by SMS code. The first test requests a code and waits for the button
 * to read as sent. It types the code the store last issued for that phone, submits matching
 * passwords, expects a return to login, and then logs in with the new password. The second test
 * steps through the form's checks in order: missing fields, mismatched passwords, then a wrong
 * code, and confirms the stored password is unchanged.
 */
package com.ac.volunteer;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ac.AppTest;

import org.junit.Test;

public class ForgetPassTest extends AppTest {

	@Test
	public void aNewPasswordWithTheSmsCodeLogsIn() {
		String phone = newUser();
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_login_forget);
		ForgetPassActivity forget = start(ForgetPassActivity.class, next(login));
		type(forget, R.id.et_forget_phone, phone);
		click(forget, R.id.tv_forget_code);
		TextView code = (TextView) forget.findViewById(R.id.tv_forget_code);
		waitUntil(() -> "已发送".equals(code.getText().toString()));
		type(forget, R.id.et_forget_code, store().lastCode(phone));
		type(forget, R.id.et_forget_pass, "new12345");
		type(forget, R.id.et_forget_again, "new12345");
		click(forget, R.id.tv_forget_submit);
		assertEquals(LoginActivity.class.getName(), next(forget).getComponent().getClassName());
		waitUntil(forget::isFinishing);

		login(phone, "new12345");
		assertEquals(phone, prefs("userinfo").getString("u_tel", null));
	}

	@Test
	public void aWrongCodeKeepsTheOldPassword() {
		String phone = newUser();
		ForgetPassActivity forget = start(ForgetPassActivity.class);
		type(forget, R.id.et_forget_phone, phone);
		click(forget, R.id.tv_forget_submit);
		waitToast("请完善相关信息");
		// Any code passes this step because the mismatch message comes first; once the passwords
		// match, the third submit fails on the code alone.
		type(forget, R.id.et_forget_code, "x");
		type(forget, R.id.et_forget_pass, "new12345");
		type(forget, R.id.et_forget_again, "new54321");
		click(forget, R.id.tv_forget_submit);
		waitToast("两次密码不一致");
		type(forget, R.id.et_forget_again, "new12345");
		click(forget, R.id.tv_forget_submit);
		waitToast("验证码错误");
		assertEquals(PASSWORD, store().user(phone).get("u_psw"));
	}
}
