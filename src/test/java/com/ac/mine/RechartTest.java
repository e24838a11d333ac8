/*
 * Checks the balance screen, RechartActivity, for the fixed test account. It shows the stored
 * u_money followed by "元", copies the same value into the "userinfo" preferences, and its three
 * rows open the withdrawal, top-up and red-packet change screens.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ac.AppTest;
import com.ac.volunteer.R;
import com.easemob.redpacketui.ui.RPChangeActivity;

import org.junit.Test;

public class RechartTest extends AppTest {

	@Test
	public void showsTheBalanceAndOpensWithdrawTopUpAndRedPackets() {
		login(USER, PASSWORD);
		String money = store().user(USER).get("u_money");
		RechartActivity balance = start(RechartActivity.class);
		TextView yue = (TextView) balance.findViewById(R.id.tv_rechart_yue);
		// The balance label is filled after a load, so the test waits for it instead of reading it
		// right after start.
		waitUntil(() -> (money + "元").equals(yue.getText().toString()));
		assertEquals(money, prefs("userinfo").getString("u_money", ""));

		click(balance, R.id.rl_rechart_tixian);
		assertEquals(ReflectActivity.class.getName(), next(balance).getComponent().getClassName());
		click(balance, R.id.rl_rechart_chongzhi);
		assertEquals(RechargeActivity.class.getName(), next(balance).getComponent().getClassName());
		click(balance, R.id.rl_rechart_hongbao);
		assertEquals(RPChangeActivity.class.getName(), next(balance).getComponent().getClassName());
	}
}
