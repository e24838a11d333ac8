/*
 * Covers sign-up. The first test goes from login to the register screen, requests an SMS code for
 * a fresh number, and opens and checks the agreement screen. It then fills in the code and
 * password, ticks the agreement and submits. Finally it checks that Main opens on tab "0" and that
 * the new user is stored with push on and logged in through the preferences, chat and push. The
 * second test walks the checks in turn: no phone, a taken phone, an unticked agreement, a wrong
 * code and an existing account.
 */
package com.ac.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ac.AppTest;
import com.hyphenate.chat.EMClient;

import org.junit.Test;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

public class RegistTest extends AppTest {

	@Test
	public void registerWithTheSmsCodeLogsInAndOpensMain() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_login_regist);
		RegistActivity regist = start(RegistActivity.class, next(login));
		// Prefixing "18" to the last nine digits of nanoTime, zero-padded, gives eleven digits
		// that differ between runs. For example, nanoTime 123456789012 gives 18456789012.
		String phone = "18" + String.format("%09d", System.nanoTime() % 1000000000L);
		type(regist, R.id.et_login_phone, phone);
		click(regist, R.id.tv_regist_code);
		TextView code = (TextView) regist.findViewById(R.id.tv_regist_code);
		waitUntil(() -> "已发送".equals(code.getText().toString()));

		click(regist, R.id.tv_regist_xieyi);
		RegistXieyiActivity xieyi = start(RegistXieyiActivity.class, next(regist));
		assertEquals("注册协议", ((TextView) xieyi.findViewById(R.id.tv_top_middle)).getText().toString());

		type(regist, R.id.et_login_code, store().lastCode(phone));
		type(regist, R.id.et_login_pass, "abc12345");
		((CheckBox) regist.findViewById(R.id.cb_regist_xieyi)).setChecked(true);
		click(regist, R.id.tv_login_submit);
		Intent main = next(regist);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("0", main.getStringExtra("where"));
		waitUntil(regist::isFinishing);

		Map<String, String> user = store().user(phone);
		assertEquals("abc12345", user.get("u_psw"));
		assertEquals("1", user.get("u_push"));
		assertEquals(user.get("u_id"), prefs("userinfo").getString("u_id", null));
		assertEquals(phone, prefs("userinfo").getString("u_tel", null));
		assertEquals("1", prefs("userinfo").getString("userlogin", null));
		assertEquals(phone, EMClient.getInstance().getCurrentUser());
		assertEquals(user.get("u_id"), JPushInterface.getAlias());
		assertTrue(registered(RegistActivity.MessageReceiver.class));
	}

	@Test
	public void registerShowsTheMessagesOfItsChecks() {
		RegistActivity regist = start(RegistActivity.class);
		click(regist, R.id.tv_regist_code);
		waitToast("请输入手机号码");

		type(regist, R.id.et_login_phone, USER);
		click(regist, R.id.tv_regist_code);
		waitToast("手机号码已经被注册");

		String phone = "17" + String.format("%09d", System.nanoTime() % 1000000000L);
		type(regist, R.id.et_login_phone, phone);
		type(regist, R.id.et_login_code, "000000");
		type(regist, R.id.et_login_pass, PASSWORD);
		click(regist, R.id.tv_login_submit);
		waitToast("请勾选注册协议");
		((CheckBox) regist.findViewById(R.id.cb_regist_xieyi)).setChecked(true);
		click(regist, R.id.tv_regist_code);
		// lastCode stays null until the code request has reached the store, so the test waits for
		// it before reading.
		waitUntil(() -> store().lastCode(phone) != null);
		// The typed code always differs from the issued one: 111111 if the store issued 000000,
		// otherwise 000000.
		type(regist, R.id.et_login_code, store().lastCode(phone).equals("000000") ? "111111" : "000000");
		click(regist, R.id.tv_login_submit);
		waitToast("验证码错误");
		assertTrue(store().user(phone) == null);

		type(regist, R.id.et_login_phone, USER);
		click(regist, R.id.tv_login_submit);
		waitToast("账户已存在");
	}
}
