package com.ac.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.PaidSwitch;
import com.ac.mine.OrderCenterTwoActivity;
import com.ac.volunteer.R;
import com.ac.volunteer.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class PayTwoActivityTest extends AppTest {

	@Before
	public void noCouponChosen() {
		ConfirmOrderActivity.ticket = "1";
		ConfirmOrderActivity.q_id = "";
	}

	@Test
	public void paidFromTheBalanceTheOrderShowsAndTheCartLinesGo() {
		String phone = newLoggedInUser();
		Map<String, String> user = store().user(phone);
		user.put("u_money", "500.00");
		addToCart(user.get("u_id"), "1", 2);
		addToCart(user.get("u_id"), "7", 1);

		PayTwoActivity pay = payScreen(user.get("u_id"), "1", 2);
		assertEquals("在线支付", ((TextView) pay.findViewById(R.id.tv_top_middle)).getText().toString());
		submit(pay, R.id.cb_pay_third);
		waitToast("生成订单成功");
		assertTrue(pay.isFinishing());
		// 500.00 minus the 78.00 order total leaves 422.00.
		assertEquals("422.00", user.get("u_money"));
		List<Map<String, String>> orders = where("goods_orders", "u_id", user.get("u_id"));
		assertEquals(1, orders.size());
		assertEquals("1", orders.get(0).get("o_u_payState"));
		assertEquals("78.00", orders.get(0).get("o_u_amountAll"));
		List<Map<String, String>> cart = where("cart", "u_id", user.get("u_id"));
		assertEquals(1, cart.size());
		// Only the cart line for the purchased spec 1 is removed; the spec 7 line stays.
		assertEquals("7", cart.get(0).get("c_p_d_id"));

		OrderCenterTwoActivity center = start(OrderCenterTwoActivity.class);
		ListView list = orderList(center);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("艾草足浴包", rowText(list, 0, R.id.tv_brand_order));
	}

	@Test
	public void noMethodShortBalanceAndShortStockShowTheAppsMessages() {
		Map<String, String> user = store().user(newLoggedInUser());
		String uId = user.get("u_id");
		PayTwoActivity pay = payScreen(uId, "1", 1);
		// Box 0 ticks no method.
		submit(pay, 0);
		waitToast("请选择支付方式");
		// The method check happens before any request, so no progress dialog is left open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		submit(payScreen(uId, "1", 1), R.id.cb_pay_third);
		waitToast("余额不足");
		// A new user's balance is "0.00" and stays there after the refused payment.
		assertEquals("0.00", user.get("u_money"));

		// Reads spec 6's stock so the order can ask for exactly one more than that.
		int stock = Integer.parseInt(newest("specs", "h_p_d_id", "6").get("h_p_d_kucun"));
		pay = payScreen(uId, "6", stock + 1);
		submit(pay, R.id.cb_pay_third);
		waitToast("库存不足");
		assertFalse(pay.isFinishing());
		// No order row is created for any of the refused attempts.
		assertEquals(0, where("goods_orders", "u_id", uId).size());
	}

	@Test
	public void alipayAndWeChatGoThroughTheBillingStandIns() {
		String phone = newLoggedInUser();
		Map<String, String> user = store().user(phone);
		user.put("u_money", "500.00");
		String uId = user.get("u_id");

		PayTwoActivity pay = payScreen(uId, "7", 1);
		submit(pay, R.id.cb_pay_first);
		waitToast("支付已取消");
		assertFalse(pay.isFinishing());
		// A cancelled Alipay payment still leaves an order row, unpaid, and the balance unchanged.
		assertEquals("0", where("goods_orders", "u_id", uId).get(0).get("o_u_payState"));
		assertEquals("500.00", user.get("u_money"));
		// Alipay tapped again soon sends nothing and its wait ends; three seconds on it makes the order again
		submit(pay, R.id.cb_pay_first);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Moves the last-tap time back by 3000 so the next tap counts as three seconds later.
		pay.t1 -= 3000;
		// Clears earlier toasts so the wait below needs a fresh cancel toast rather than the first
		// one.
		ShadowToast.reset();
		submit(pay, R.id.cb_pay_first);
		waitToast("支付已取消");
		// Two orders exist: the first tap and this one; the held-back tap in between made none.
		assertEquals(2, where("goods_orders", "u_id", uId).size());

		PaidSwitch.paid = true;
		pay = payScreen(uId, "7", 1);
		submit(pay, R.id.cb_pay_first);
		waitToast("付款成功");
		assertTrue(pay.isFinishing());

		PaidSwitch.paid = false;
		pay = payScreen(uId, "8", 1);
		submit(pay, R.id.cb_pay_second);
		waitToast("生成订单成功");
		Intent answer = next(pay);
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// With paid off, the WeChat result screen is started with error code -2.
		assertEquals(-2, answer.getIntExtra(IWXAPI.EXTRA_ERR_CODE, 0));
		assertTrue(pay.isFinishing());
		// Four orders: two cancelled Alipay ones, one paid Alipay one and this WeChat one, which
		// stays unpaid.
		assertEquals(4, where("goods_orders", "u_id", uId).size());
		assertEquals("0", where("goods_orders", "u_id", uId).get(3).get("o_u_payState"));
		assertEquals("500.00", user.get("u_money"));
	}

	/** The pay screen as the confirm screen opens it for n of a spec (with a default address). */
	private static PayTwoActivity payScreen(String uId, String specId, int n) {
		// Adds a default address only the first time, so repeated calls for one user don't add
		// more addresses.
		if (where("addresses", "t_u_id", uId).isEmpty()) {
			address(uId, "赵六", "1");
		}
		ConfirmOrderActivity confirm = confirmOrder(uId, specId, n);
		// Moves the main looper on by one second before the pay tap so it is not taken as a quick
		// repeat.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(confirm, R.id.tv_confirm_pay);
		// The pay screen is started with the confirm screen's own intent, so it gets exactly that
		// screen's extras.
		return start(PayTwoActivity.class, next(confirm));
	}

	/** Ticks the pay method's box (none for 0) and submits, a while after the last tap. */
	private static void submit(PayTwoActivity pay, int box) {
		// Leaves all boxes as they are when box is 0, for the no-method case.
		if (box != 0) {
			((CheckBox) pay.findViewById(box)).setChecked(true);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(pay, R.id.tv_submit);
	}
}
