/*
 * Logs in as USER and checks what a successful login leaves behind: Main opened on tab "0", the
 * server's user fields copied into the userinfo preferences, the login flag set to "1", the chat
 * client signed in, the push alias set to the user id, and the message receiver registered. A
 * second test checks the empty-field and wrong-password prompts and that no login flag is written.
 */
package com.ac.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ac.AppTest;
import com.hyphenate.chat.EMClient;

import org.junit.Test;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

public class LoginTest extends AppTest {

	@Test
	public void loginKeepsTheUserAndOpensMain() {
		LoginActivity login = start(LoginActivity.class);
		// JPushInterface keeps the alias in a static field across tests, so clearing it first
		// means the later wait on the user id proves that this login set it.
		JPushInterface.setAliasAndTags(login, "", null, null); // as a logout leaves it
		type(login, R.id.et_login_phone, USER);
		type(login, R.id.et_login_pass, PASSWORD);
		click(login, R.id.tv_login_submit);
		Intent main = next(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("0", main.getStringExtra("where"));
		waitUntil(login::isFinishing);

		Map<String, String> user = store().user(USER);
		for (String key : new String[] { "u_id", "u_tel", "u_pic", "u_sex", "u_type", "u_state", "u_name" }) {
			assertEquals(key, user.get(key), prefs("userinfo").getString(key, null));
		}
		assertEquals("1", prefs("userinfo").getString("userlogin", null));
		assertEquals(USER, EMClient.getInstance().getCurrentUser());
		waitUntil(() -> user.get("u_id").equals(JPushInterface.getAlias()));
		assertTrue(registered(LoginActivity.MessageReceiver.class));
	}

	@Test
	public void wrongPasswordOrEmptyFieldsShowTheMessages() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_login_phone, USER);
		click(login, R.id.tv_login_submit);
		waitToast("请完善相关信息");
		type(login, R.id.et_login_pass, PASSWORD + "0");
		click(login, R.id.tv_login_submit);
		waitToast("账户或密码不对");
		assertFalse(login.isFinishing());
		assertEquals("0", prefs("userinfo").getString("userlogin", "0"));
	}
}
