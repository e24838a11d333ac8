/*
 * Tests the withdrawal form, ReflectActivity. A complete request for no more than the balance
 * lowers u_money, writes a withdrawal row and a bill line, and closes the screen. An incomplete
 * form, or an amount above the balance, is refused and leaves the balance unchanged.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ac.AppTest;
import com.ac.volunteer.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ReflectTest extends AppTest {

	@Test
	public void aWithdrawalLowersTheBalanceAndWritesABill() {
		String phone = newLoggedInUser();
		// The balance is set directly, so the withdrawal leaves 300.00 − 100 = 200.00.
		store().user(phone).put("u_money", "300.00");
		ReflectActivity reflect = fill("100");
		click(reflect, R.id.tv_reflect_submit);
		waitToast("申请成功");
		assertTrue(reflect.isFinishing());
		assertEquals("200.00", store().user(phone).get("u_money"));
		String uid = store().user(phone).get("u_id");
		Map<String, String> w = newest("withdrawals", "u_id", uid);
		assertEquals("张三 工商银行 6222000011112222 100", w.get("name") + " " + w.get("yinhangName") + " "
				+ w.get("cardnumber") + " " + w.get("money"));
		List<Map<String, String>> bills = store().bills(uid);
		// The user's last bill records the withdrawal as a negative amount.
		assertEquals("提现 -100.00", bills.get(bills.size() - 1).get("u_b_title") + " "
				+ bills.get(bills.size() - 1).get("u_b_money"));
	}

	@Test
	public void emptyFieldsOrMoreThanTheBalanceAreRefused() {
		String phone = newLoggedInUser();
		ReflectActivity reflect = fill("100");
		// Clearing only the card number is enough to trigger the incomplete-form refusal.
		type(reflect, R.id.et_reflect_number, "");
		click(reflect, R.id.tv_reflect_submit);
		waitToast("请完善相关信息");

		// A fresh, complete form; the new user's balance of 0.00 is below 100, so the request is
		// refused and the screen stays open.
		reflect = fill("100");
		click(reflect, R.id.tv_reflect_submit);
		waitToast("账户余额不足");
		assertFalse(reflect.isFinishing());
		assertEquals("0.00", store().user(phone).get("u_money"));
	}

	/**
	 * Starts a new form on each call and fills all four fields; callers clear a field to test a
	 * refusal.
	 */
	private static ReflectActivity fill(String money) {
		ReflectActivity reflect = start(ReflectActivity.class);
		type(reflect, R.id.et_reflect_name, "张三");
		type(reflect, R.id.et_reflect_yinhang, "工商银行");
		type(reflect, R.id.et_reflect_number, "6222000011112222");
		type(reflect, R.id.et_reflect_money, money);
		return reflect;
	}
}
