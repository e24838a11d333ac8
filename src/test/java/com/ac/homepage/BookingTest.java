/*
 * Drives the technician booking screen (AppointmentOneActivity) and the shop-package booking
 * screen (AppointmentActivity). Each flow goes through address, time, coupon, quantity and remark
 * choices until the pay tap yields the PayActivity intent. Validation toasts, a rebooking from My
 * Orders and the no-data path are also covered. Both screens keep their selections in static
 * fields, which outlive any one activity, so they are reset before each test. Every pay tap first
 * subtracts 2001 from the screen's t1 so the two-second guard against repeated taps does not
 * swallow it.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.mine.AddressManagerActivity;
import com.ac.mine.OrderCenterActivity;
import com.ac.mine.TicketPackageActivity;
import com.ac.volunteer.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.StandInServer;

public class BookingTest extends AppTest {

	/** What TechnicianDetailActivity gives for the seeded technician 李建国 (中式足疗, 98 yuan / 60 minutes). */
	private static final Intent TECHNICIAN = new Intent().putExtra("s_j_id", "1").putExtra("s_t_id", "2");

	@Before
	public void nothingChosenYet() {
		// Restores the static selection state both booking screens read; otherwise a choice from
		// an earlier test would still be in place.
		AppointmentOneActivity.paixu = 200;
		AppointmentOneActivity.ticket_bj = "1";
		AppointmentOneActivity.q_id = "";
		AppointmentActivity.paixu = 200;
		AppointmentActivity.ticket = "1";
		AppointmentActivity.q_id = null;
	}

	@Test
	public void aTechnicianIsBookedWithTheDefaultAddressATimeACouponAndGoesToPay() {
		String phone = newUser();
		String uId = store().user(phone).get("u_id");
		String tAId = address(uId, "王女士", "1");
		String qId = coupon(uId, "15", "0");
		login(phone, PASSWORD);

		AppointmentOneActivity a = start(AppointmentOneActivity.class, new Intent(TECHNICIAN));
		waitUntil(() -> "李建国".equals(text(a, R.id.tv_appointment_companyname)));
		assertEquals("中式足疗", text(a, R.id.tv_appointment_name));
		assertEquals("98/60(元/分钟)", text(a, R.id.tv_appointment_money));
		click(a, R.id.rl_appointment_time);
		pick(2);
		// The coupon screen is opened with where "3" from the technician booking screen; the
		// shop-package screen below passes "2".
		assertEquals("3", chooseCoupon(a));
		assertEquals("已选择15元优惠券", text(a, R.id.tv_appointment_ticket));
		type(a, R.id.et_appointment_num, "2");
		type(a, R.id.et_appointment_info, "请带精油");

		// The total is 2 × 98 = 196.00; the chosen coupon is not taken off in this dialog text.
		Intent pay = confirm(a, "共订购了2份,总价为：196.00,确定要购买吗?");
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// Map.of takes at most ten pairs, and this map uses exactly ten. Passing the key as the
		// assertion message names the extra that differs.
		Map<String, String> expected = Map.of("where", "2", "s_t_id", "2", "conname", "李建国", "t_a_id", tAId, "nums",
				"2", "s_price", "98", "u_y_linkname", "王女士", "u_y_remark", "请带精油", "quan", "2", "q_id", qId);
		for (Map.Entry<String, String> e : expected.entrySet()) {
			assertEquals(e.getKey(), e.getValue(), pay.getStringExtra(e.getKey()));
		}
		assertEquals("113.66", pay.getStringExtra("lng"));
	}

	@Test
	public void aTechnicianBookingNeedsAnAddressAndATimeAndTakesTheAddressChosenInTheAddressManager() {
		String phone = newUser();
		String uId = store().user(phone).get("u_id");
		login(phone, PASSWORD);
		ActivityController<AppointmentOneActivity> c = controller(AppointmentOneActivity.class, new Intent(TECHNICIAN));
		AppointmentOneActivity a = c.get();
		waitUntil(() -> "李建国".equals(text(a, R.id.tv_appointment_companyname)));
		// Moves the last-tap time back 2001 ms, which clears a two-second window whichever way its
		// bound is compared.
		a.t1 -= 2001;
		click(a, R.id.tv_appointment_zhifu);
		// With no address yet, pay is refused before the time is even checked.
		waitToast("请选择用户信息");

		address(uId, "王女士", "1");
		String other = address(uId, "刘先生", "0");
		click(a, R.id.rl_appointment_address);
		AddressManagerActivity m = start(AddressManagerActivity.class, next(a));
		ListView list = (ListView) m.findViewById(R.id.listview_manager);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Taps the check icon on the second row, which makes that address the default and writes
		// its id to userinfo's u_address, as asserted below.
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_check_item_shipping).performClick();
		waitToast("默认地址设置成功");
		// Pausing and then resuming the booking screen is what makes it pick up the new default
		// address. The reload is not immediate, so the test waits on t_a_name.
		c.pause().resume();
		waitUntil(() -> "刘先生".equals(a.t_a_name));
		assertEquals(other, prefs("userinfo").getString("u_address", ""));

		a.t1 -= 2001;
		click(a, R.id.tv_appointment_zhifu);
		waitToast("请选择师傅时间");
		click(a, R.id.rl_appointment_time);
		pick(0);
		// The total is 1 × 98 = 98.00, since no quantity was typed.
		Intent pay = confirm(a, "共订购了1份,总价为：98.00,确定要购买吗?");
		assertEquals(other, pay.getStringExtra("t_a_id"));
		assertEquals("刘先生", pay.getStringExtra("u_y_linkname"));
		assertEquals("1", pay.getStringExtra("nums"));
	}

	@Test
	public void aShopPackageIsBookedInStoreWithACouponAndGoesToPay() {
		String phone = newUser();
		String qId = coupon(store().user(phone).get("u_id"), "10", "0");
		login(phone, PASSWORD);
		// as MerchantsActivity gives it for the package 经典足疗 of 康足堂（金水店）, in store
		Intent book = new Intent().putExtra("s_t_pic", "").putExtra("companyname", "康足堂（金水店）").putExtra("s_t_id", "1")
				.putExtra("u_bus_type", "2");
		AppointmentActivity a = start(AppointmentActivity.class, book);
		waitUntil(() -> "经典足疗(60)".equals(text(a, R.id.tv_appointment_name)));
		assertEquals("98元", text(a, R.id.tv_appointment_money));
		type(a, R.id.et_appointment_num, "3");
		assertEquals("2", chooseCoupon(a));
		assertEquals("已选择10元优惠券", text(a, R.id.tv_appointment_ticket));

		// The total is 3 × 98 = 294.00.
		Intent pay = confirm(a, "共订购了3份,总价为：294.00,确定要购买吗?");
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		Map<String, String> expected = Map.of("where", "1", "s_t_id", "1", "s_s_id", "1", "conname", "康足堂（金水店）",
				"nums", "3", "s_price", "98", "quan", "2", "q_id", qId, "appointment_name", "");
		for (Map.Entry<String, String> e : expected.entrySet()) {
			assertEquals(e.getKey(), e.getValue(), pay.getStringExtra(e.getKey()));
		}
	}

	@Test
	public void aShopPackageAtHomeNeedsATechnicianNumberAnAddressAndATime() {
		String phone = newUser();
		String uId = store().user(phone).get("u_id");
		login(phone, PASSWORD);
		Intent book = new Intent().putExtra("s_t_pic", "").putExtra("companyname", "康足堂（金水店）").putExtra("s_t_id", "1")
				.putExtra("u_bus_type", "1");
		ActivityController<AppointmentActivity> c = controller(AppointmentActivity.class, book);
		AppointmentActivity a = c.get();
		waitUntil(() -> "经典足疗(60)".equals(text(a, R.id.tv_appointment_name)));
		a.t1 -= 2001;
		click(a, R.id.tv_appointment_zhifu);
		waitToast("请填写技师编号");
		type(a, R.id.et_appointment_name, "1");
		a.t1 -= 2001;
		click(a, R.id.tv_appointment_zhifu);
		waitToast("请选择用户信息");

		String tAId = address(uId, "王女士", "1");
		click(a, R.id.rl_appointment_address);
		AddressManagerActivity m = start(AddressManagerActivity.class, next(a));
		ListView list = (ListView) m.findViewById(R.id.listview_manager);
		// The manager screen only has to load; no row is tapped because the only address already
		// serves as the default.
		waitUntil(() -> list.getAdapter() != null);
		c.pause().resume();
		waitUntil(() -> "王女士".equals(a.t_a_name));
		a.t1 -= 2001;
		click(a, R.id.tv_appointment_zhifu);
		waitToast("请选择师傅时间");
		click(a, R.id.rl_appointment_time);
		pick(1);
		Intent pay = confirm(a, "共订购了1份,总价为：98.00,确定要购买吗?");
		assertEquals(tAId, pay.getStringExtra("t_a_id"));
		assertEquals("王女士", pay.getStringExtra("u_y_linkname"));
		assertEquals("文化路王女士号", pay.getStringExtra("u_y_add2"));
		// The technician number typed earlier arrives at PayActivity as appointment_name.
		assertEquals("1", pay.getStringExtra("appointment_name"));
	}

	@Test
	public void anUnpaidBookingIsBookedAgainFromMyOrdersForTheSameTechnician() {
		String phone = newUser();
		Map<String, String> user = store().user(phone);
		// A balance of 200.00 so the rebooked 98.00 order can be paid from it: 200.00 − 98.00 =
		// 102.00, asserted below.
		user.put("u_money", "200.00");
		String uId = user.get("u_id");
		String tAId = address(uId, "王女士", "1");
		// the user's earlier booking of 李建国, left unpaid in Alipay
		post("technicianApi/userSubmitTechnicianAnd", "s_t_id", "2", "conname", "李建国", "u_id", uId, "nums", "1",
				"quan", "1", "t_a_id", tAId, "u_y_paymethod", "2");
		login(phone, PASSWORD);

		OrderCenterActivity orders = start(OrderCenterActivity.class);
		ListView list = orderList(orders);
		waitUntil(() -> list.getAdapter() != null);
		// Row 0 is the earlier unpaid order, whose action button reads 去支付 and reopens the
		// technician booking screen.
		TextView again = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_assess_order);
		assertEquals("去支付", again.getText().toString());
		assertTrue(again.performClick());
		AppointmentOneActivity a = start(AppointmentOneActivity.class, next(orders));
		waitUntil(() -> "李建国".equals(text(a, R.id.tv_appointment_companyname)));
		click(a, R.id.rl_appointment_time);
		pick(0);
		PayActivity pay = start(PayActivity.class, confirm(a, "共订购了1份,总价为：98.00,确定要购买吗?"));
		((CheckBox) pay.findViewById(R.id.cb_pay_third)).setChecked(true);
		click(pay, R.id.tv_submit);
		waitToast("生成订单成功");
		assertEquals("102.00", user.get("u_money"));
		// Checks the newest order for this user: it must have u_y_payType "1", and its tech_uid
		// must be "2", matching the s_t_id "2" of the earlier booking.
		Map<String, String> paid = newest("orders", "u_id", uId);
		assertEquals("1", paid.get("u_y_payType"));
		assertEquals("2", paid.get("tech_uid"));
	}

	@Test
	public void payBeforeThePriceCameSaysThereIsNoData() {
		// The server fails every request, so each screen's load ends without a price.
		StandInServer.unavailable = true;
		// Setting a saved address and paixu 0 satisfies the address and time checks, so the tap
		// reaches the price check instead of an earlier toast.
		prefs("userinfo").edit().putString("u_address", "1").commit();
		AppointmentActivity.paixu = 0;
		AppointmentOneActivity.paixu = 0;
		// Runs both bus types, at-home "1" and in-store "2", through the same path.
		for (String type : new String[] { "1", "2" }) {
			AppointmentActivity a = start(AppointmentActivity.class, new Intent().putExtra("s_t_pic", "")
					.putExtra("companyname", "康足堂（金水店）").putExtra("s_t_id", "1").putExtra("u_bus_type", type));
			// The technician number satisfies the at-home variant's first check. The in-store
			// variant ignores it.
			type(a, R.id.et_appointment_name, "1");
			a.t1 -= 2001;
			noData(a);
		}
		AppointmentOneActivity one = start(AppointmentOneActivity.class, new Intent(TECHNICIAN));
		one.t1 -= 2001;
		noData(one);
	}

	/** Taps pay once the screen's load has ended (failed) and waits for 暂无数据. */
	private static void noData(Activity a) {
		// Waits until the screen's load has ended. The toast reset then keeps the failed load's
		// own toast from satisfying waitToast.
		waitUntil(() -> !running(a.getClass()));
		ShadowToast.reset();
		click(a, R.id.tv_appointment_zhifu);
		waitToast("暂无数据");
	}

	/** Opens the coupons from the booking screen and takes the first; the "where" it was opened with. */
	private static String chooseCoupon(Activity a) {
		click(a, R.id.rl_appointment_ticket);
		Intent tickets = next(a);
		TicketPackageActivity t = start(TicketPackageActivity.class, tickets);
		ListView list = (ListView) t.findViewById(R.id.lv_ticket_listmain);
		waitUntil(() -> list.getAdapter() != null);
		// Passes a null view, position 0 and id 0. The coupon screen then finishes itself, which
		// the next line asserts.
		list.performItemClick(null, 0, 0);
		assertTrue(t.isFinishing());
		return tickets.getStringExtra("where");
	}

	/** Taps pay (over two seconds after the last tap), checks the confirm dialog and confirms; the PayActivity intent. */
	private static Intent confirm(Activity a, String message) {
		// t1 is declared separately on each screen class, so the cast picks the right one. Any
		// other Activity type would throw ClassCastException.
		if (a instanceof AppointmentOneActivity) {
			((AppointmentOneActivity) a).t1 -= 2001;
		} else {
			((AppointmentActivity) a).t1 -= 2001;
		}
		click(a, R.id.tv_appointment_zhifu);
		confirm(message);
		// This is the intent started once the dialog is confirmed.
		return next(a);
	}
}
