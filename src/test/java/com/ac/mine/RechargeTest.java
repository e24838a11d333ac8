/*
 * Tests RechargeActivity, where the chosen or typed amount and the checked payment method create a
 * recharge row for the logged-in user. The payment result then decides the toast and whether the
 * screen closes. In the first test both methods end unpaid and the balance stays at 0.00. The
 * second sets PaidSwitch.paid, and the Alipay payment then succeeds and closes the screen.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.ac.AppTest;
import com.ac.PaidSwitch;
import com.ac.volunteer.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RechargeTest extends AppTest {

	@Test
	public void unpaidTopUpsByAlipayOrWeChatLeaveTheBalance() {
		String phone = newLoggedInUser();
		RechargeActivity recharge = start(RechargeActivity.class);
		// The preset 100 button stores money "100.0", while a typed amount is stored as typed,
		// "88".
		click(recharge, R.id.tv_recharge_100);
		((CheckBox) recharge.findViewById(R.id.cb_pay_firsts)).setChecked(true);
		click(recharge, R.id.tv_recharge_submit);
		waitToast("支付已取消");
		// A cancelled payment still leaves a recharge row, with paymethod "2" for the first box
		// and "3" for the second.
		Map<String, String> order = recharges(phone).get(0);
		assertEquals("100.0", order.get("money"));
		assertEquals("2", order.get("paymethod"));

		((CheckBox) recharge.findViewById(R.id.cb_pay_seconds)).setChecked(true);
		// The two method boxes exclude each other: checking the second clears the first.
		assertFalse(((CheckBox) recharge.findViewById(R.id.cb_pay_firsts)).isChecked());
		click(recharge, R.id.tv_recharge_submit);
		waitToast("生成订单成功");
		Intent wechat = next(recharge);
		assertEquals("com.ac.volunteer.wxapi.WXPayEntryActivity", wechat.getComponent().getClassName());
		// The WeChat result returns as an intent to WXPayEntryActivity; here it carries -2, the
		// recharge row stays at r_state "0" and the screen stays open.
		assertEquals(-2, wechat.getIntExtra(IWXAPI.EXTRA_ERR_CODE, 0));
		assertEquals("3", recharges(phone).get(1).get("paymethod"));
		assertEquals("0", recharges(phone).get(1).get("r_state"));
		assertEquals("0.00", store().user(phone).get("u_money"));
		assertFalse(recharge.isFinishing());
	}

	@Test
	public void aPaidAlipayTopUpOfATypedAmountSaysPaidAndCloses() {
		String phone = newLoggedInUser();
		PaidSwitch.paid = true;
		RechargeActivity recharge = start(RechargeActivity.class);
		type(recharge, R.id.et_recharge_nume, "88");
		((CheckBox) recharge.findViewById(R.id.cb_pay_firsts)).setChecked(true);
		click(recharge, R.id.tv_recharge_submit);
		waitToast("付款成功");
		assertTrue(recharge.isFinishing());
		assertEquals("88", recharges(phone).get(0).get("money"));
	}

	@Test
	public void noPayMethodOrNoAmountIsRefused() {
		RechargeActivity recharge = start(RechargeActivity.class);
		// The method is checked before the amount: with nothing chosen the method toast appears,
		// and with a method but no amount the amount toast follows.
		click(recharge, R.id.tv_recharge_submit);
		waitToast("请选择充值方式");
		((CheckBox) recharge.findViewById(R.id.cb_pay_seconds)).setChecked(true);
		click(recharge, R.id.tv_recharge_submit);
		waitToast("请选择或输入金额");
	}

	private static List<Map<String, String>> recharges(String phone) {
		// Lists every recharge row of the user with that phone; the tests take index 0 and 1 as
		// the first and second top-up.
		return where("recharges", "u_id", store().user(phone).get("u_id"));
	}
}
