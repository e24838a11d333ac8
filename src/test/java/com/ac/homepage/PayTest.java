/*
 * Tests the pay screen for a new logged-in user who has a default address. It covers paying a
 * technician booking or a shop package from the balance, missing method, double tap, insufficient
 * balance, and Alipay and WeChat orders that stay unpaid. user runs before each test and sets the
 * phone, user id and address id that the intents and balance helpers use. Each pay tap goes
 * through tap, which first idles the main looper for one second, because a tap within two seconds
 * of the previous one is refused. The balance is read and written directly on the stored user.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ac.AppTest;
import com.ac.mine.OrderCenterActivity;
import com.ac.mine.OrderCenterThirdActivity;
import com.ac.volunteer.R;
import com.ac.volunteer.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;
import java.util.Map;

import server.StandInServer;

public class PayTest extends AppTest {

	/**
	 * The fields are set by user before each test and read by the intent builders and the balance
	 * helpers.
	 */
	private String phone;
	private String uId;
	private String tAId;

	/** A new user, logged in, with a default address. */
	@Before
	public void user() {
		phone = newLoggedInUser();
		uId = store().user(phone).get("u_id");
		// "1" creates the new address as the default, and its id becomes t_a_id in the pay
		// intents.
		tAId = address(uId, "王女士", "1");
	}

	@Test
	public void aTechnicianPaidFromTheBalanceLowersItAndShowsInMyOrders() {
		// Starts with 200.00. The 98 yuan technician booking leaves 200.00 minus 98 = 102.00.
		money("200.00");
		PayActivity pay = start(PayActivity.class, technician());
		// cb_pay_third is the balance method.
		submit(pay, R.id.cb_pay_third);
		waitToast("生成订单成功");
		assertTrue(pay.isFinishing());
		assertEquals("102.00", money());
		Map<String, String> order = newest("orders", "u_id", uId);
		// A balance payment stores payType "1"; the unpaid orders further down keep "0".
		assertEquals("1", order.get("u_y_payType"));
		// tech_uid matches the s_t_id "2" sent by technician().
		assertEquals("2", order.get("tech_uid"));

		OrderCenterActivity orders = start(OrderCenterActivity.class);
		ListView list = orderList(orders);
		waitUntil(() -> list.getAdapter() != null);
		// The newest order is the first row, and the row text is the failure message.
		assertTrue(rows(list).get(0), rows(list).get(0).contains("订单号:" + order.get("u_y_orderno")));
		assertTrue(rows(list).get(0).contains("技师未接单"));
	}

	@Test
	public void aShopPackagePaidFromTheBalanceLowersItAndShowsInMyOrders() {
		// 300.00 minus 3 × 98 = 300.00 minus 294 = 6.00, the balance expected after paying.
		money("300.00");
		// as AppointmentActivity gives it for 3 × 经典足疗 (98 yuan) of 康足堂（金水店）, in store
		Intent extras = new Intent().putExtra("where", "1").putExtra("s_t_id", "1").putExtra("s_s_id", "1")
				.putExtra("conname", "康足堂（金水店）").putExtra("t_a_id", tAId).putExtra("u_y_time", "").putExtra("u_y_remark", "")
				.putExtra("u_y_nums", "3").putExtra("s_t_proname", "经典足疗").putExtra("s_min", "60").putExtra("nums", "3")
				.putExtra("s_price", "98").putExtra("u_id", uId).putExtra("quan", "1").putExtra("appointment_name", "");
		PayActivity pay = start(PayActivity.class, extras);
		submit(pay, R.id.cb_pay_third);
		waitToast("生成订单成功");
		assertEquals("6.00", money());
		Map<String, String> order = newest("orders", "u_id", uId);
		assertEquals("3", order.get("u_y_nums"));

		OrderCenterThirdActivity orders = start(OrderCenterThirdActivity.class);
		ListView list = orderList(orders);
		waitUntil(() -> list.getAdapter() != null);
		assertTrue(rows(list).get(0), rows(list).get(0).contains(order.get("u_y_orderno")));
	}

	@Test
	public void payingNeedsAMethodAndEnoughBalance() {
		PayActivity pay = start(PayActivity.class, technician());
		// A tap with no method checked gives a toast and shows no dialog.
		tap(pay);
		waitToast("请选择支付方式");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Sets the last tap time to now. The next tap idles only one second, which is within two
		// seconds, so it sends nothing.
		pay.t1 = new Date().getTime();
		submit(pay, R.id.cb_pay_third);
		assertFalse("a second tap within two seconds sends nothing", ShadowDialog.getLatestDialog().isShowing());

		// A fresh screen has no last tap. The new user's balance of 0.00 cannot cover 98, so no
		// order is created and the screen stays open.
		pay = start(PayActivity.class, technician());
		submit(pay, R.id.cb_pay_third);
		waitToast("余额不足");
		assertFalse(pay.isFinishing());
		assertEquals("0.00", money());
		assertTrue(store().table("orders").stream().noneMatch(o -> uId.equals(o.get("u_id"))));
	}

	@Test
	public void alipayAndWechatAnswerUnpaidAndTheOrdersStayUnpaid() {
		money("200.00");
		PayActivity pay = start(PayActivity.class, technician());
		// cb_pay_first is Alipay. Its answer is cancelled, so the created order keeps payType "0".
		submit(pay, R.id.cb_pay_first);
		waitToast("支付已取消");
		assertEquals("0", newest("orders", "u_id", uId).get("u_y_payType"));

		pay = start(PayActivity.class, technician());
		// cb_pay_second is WeChat. The order is created, the screen closes and the WeChat result
		// screen starts.
		submit(pay, R.id.cb_pay_second);
		waitToast("生成订单成功");
		assertTrue(pay.isFinishing());
		Intent answer = next(pay);
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		WXPayEntryActivity wx = start(WXPayEntryActivity.class, answer);
		assertTrue(wx.isFinishing());
		// The result screen finishes with pay_result "cancel", so the order stays unpaid.
		assertEquals("cancel", shadowOf(wx).getResultIntent().getStringExtra("pay_result"));
		assertEquals("0", newest("orders", "u_id", uId).get("u_y_payType"));
		// Two orders exist, one from each method, and the balance is untouched.
		assertEquals(2, where("orders", "u_id", uId).size());
		assertEquals("200.00", money());
	}

	@Test
	public void aWechatOrderThatFailsOpensNoPaymentScreen() {
		PayActivity pay = start(PayActivity.class, technician());
		// The first tap, with no method, records the tap time.
		tap(pay);
		// Moves the recorded time back 2001 ms. With the one-second idle in tap, the next tap
		// falls more than two seconds later and is not refused.
		pay.t1 -= 2001;
		StandInServer.unavailable = true;
		submit(pay, R.id.cb_pay_second);
		waitToast("暂无网络，请检查您的网络");
		// When the WeChat order fails, no activity is started.
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	/** What AppointmentOneActivity gives for one booking of 李建国 (中式足疗, 98 yuan / 60 minutes). */
	private Intent technician() {
		// s_price "98" and nums "1" give the 98 yuan total. u_y_add1 holds the coordinates as
		// longitude;latitude.
		return new Intent().putExtra("where", "2").putExtra("s_t_id", "2").putExtra("conname", "李建国")
				.putExtra("t_a_id", tAId).putExtra("lng", "113.66").putExtra("lat", "34.77").putExtra("u_y_time", "")
				.putExtra("u_y_remark", "").putExtra("s_t_proname", "中式足疗").putExtra("s_min", "60").putExtra("nums", "1")
				.putExtra("s_price", "98").putExtra("u_id", uId).putExtra("u_y_linkname", "王女士")
				.putExtra("u_y_tel", "13900000000").putExtra("u_y_add1", "113.66;34.77").putExtra("u_y_add2", "文化路王女士号")
				.putExtra("quan", "1").putExtra("q_id", "");
	}

	/**
	 * Checks the given method's CheckBox and then taps pay.
	 */
	private static void submit(Activity pay, int method) {
		((CheckBox) pay.findViewById(method)).setChecked(true);
		tap(pay);
	}

	/** Taps the pay button a second after any earlier tap (faster ones are refused as double taps). */
	private static void tap(Activity pay) {
		// Advances the main looper clock by one second, so that an earlier tap made through this
		// helper is not within the two-second window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(pay, R.id.tv_submit);
	}

	/**
	 * Writes the balance straight into the stored user as a two-decimal string.
	 */
	private void money(String money) {
		store().user(phone).put("u_money", money);
	}

	private String money() {
		return store().user(phone).get("u_money");
	}
}
