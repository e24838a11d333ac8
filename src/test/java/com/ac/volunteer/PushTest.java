package com.ac.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ac.AppTest;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Map;

public class PushTest extends AppTest {

	@Test
	public void registerAndLoginSetThePushAliasAndRegisterTheReceiver() {
		String tel = String.valueOf(15100000000L + System.nanoTime() % 100000000L);
		RegistActivity regist = start(RegistActivity.class);
		type(regist, R.id.et_login_phone, tel);
		click(regist, R.id.tv_regist_code);
		TextView code = (TextView) regist.findViewById(R.id.tv_regist_code);
		waitUntil(() -> "已发送".equals(code.getText().toString()));
		type(regist, R.id.et_login_code, store().lastCode(tel));
		type(regist, R.id.et_login_pass, PASSWORD);
		((CheckBox) regist.findViewById(R.id.cb_regist_xieyi)).setChecked(true);
		click(regist, R.id.tv_login_submit);
		waitUntil(regist::isFinishing);
		Map<String, String> user = store().user(tel);
		assertEquals(user.get("u_id"), JPushInterface.getAlias());
		assertEquals("1", user.get("u_push"));
		assertTrue(registered(RegistActivity.MessageReceiver.class));

		login(USER, PASSWORD);
		assertEquals(store().user(USER).get("u_id"), JPushInterface.getAlias());
		assertTrue(registered(LoginActivity.MessageReceiver.class));
	}

	private static boolean registered(Class<? extends BroadcastReceiver> type) {
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (type.isInstance(w.getBroadcastReceiver())
					&& w.getIntentFilter().hasAction(LoginActivity.MESSAGE_RECEIVED_ACTION)) {
				return true;
			}
		}
		return false;
	}
}
