/*
 * Tests the order confirm screen opened for a direct purchase. The static coupon fields on
 * ConfirmOrderActivity carry over between tests, so they are reset before each test. The first
 * test checks the default address, the totals, an address change picked up on resume, and the
 * extras handed to the pay screen. The other tests cover a user with no address and a coupon
 * chosen from the coupon list that lowers the total.
 */
package com.ac.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ac.AppTest;
import com.ac.mine.AddressManagerActivity;
import com.ac.mine.TicketPackageActivity;
import com.ac.volunteer.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;


public class ConfirmOrderActivityTest extends AppTest {

	@Before
	public void noCouponChosen() {
		// These are static, so a coupon chosen in an earlier test would otherwise still apply;
		// with them reset the pay intent carries quan "1".
		ConfirmOrderActivity.ticket = "1";
		ConfirmOrderActivity.q_id = "";
	}

	@Test
	public void showsTheLinesAndTheDefaultAddressThenOpensPay() throws Exception {
		String uId = store().user(newLoggedInUser()).get("u_id");
		address(uId, "李四", "1");
		// A controller is used instead of start so the test can pause and resume the screen later;
		// the order is two of spec 2.
		ActivityController<ConfirmOrderActivity> confirm = controller(ConfirmOrderActivity.class, buyNow(uId, "2", 2));
		ConfirmOrderActivity activity = confirm.get();
		waitUntil(() -> text(activity, R.id.tv_confirm_addressname).equals("下单人：李四"));
		assertEquals("13900000000", text(activity, R.id.tv_confirm_addressphone));
		assertEquals("下单地址文化路李四号", text(activity, R.id.tv_confirm_address));
		// Two of spec 2 show ￥138.00, a figure the detail test also gets for the same line.
		assertEquals("￥138.00", text(activity, R.id.tv_confirm_priceall2));
		assertEquals("共2件，合计：", text(activity, R.id.tv_confirm_nums));
		ListView lines = (ListView) activity.findViewById(R.id.lv_confirm_listmain);
		assertEquals("颜色：60包装", rowText(lines, 0, R.id.tv_color_shopconfirm_item));

		click(activity, R.id.rl_confirm_address);
		assertEquals(AddressManagerActivity.class.getName(), next(activity).getComponent().getClassName());
		// another address made the default in the address screens is the one shown on coming back
		post("ordersApi/userSetDefaultAddress", "t_a_id", address(uId, "赵六", "0"), "t_u_id", uId);
		// Pausing and resuming makes the screen fetch the default address again, which now belongs
		// to 赵六.
		confirm.pause().resume();
		waitUntil(() -> text(activity, R.id.tv_confirm_address).equals("下单地址文化路赵六号"));

		type(activity, R.id.et_confirm_info, "放在门口");
		click(activity, R.id.tv_confirm_pay);
		Intent pay = next(activity);
		assertEquals(PayTwoActivity.class.getName(), pay.getComponent().getClassName());
		// The pay extra is "138.0", unlike the shown "￥138.00".
		assertEquals("138.0", pay.getStringExtra("priceAll"));
		assertEquals("1", pay.getStringExtra("quan"));
		JSONObject line = new JSONArray(pay.getStringExtra("list")).getJSONObject(0);
		assertEquals("赵六", line.getString("username_get"));
		assertEquals("文化路赵六号", line.getString("useraddress_get"));
		assertEquals("放在门口", line.getString("info"));
		// The spec id is sent followed by a semicolon.
		assertEquals("2;", line.getString("stands"));
	}

	@Test
	public void withoutAnAddressItSendsTheUserToAddOne() {
		String uId = store().user(newLoggedInUser()).get("u_id");
		ConfirmOrderActivity activity = start(ConfirmOrderActivity.class, buyNow(uId, "1", 1));
		waitToast("无地址，请添加地址");
		assertEquals(AddressManagerActivity.class.getName(), next(activity).getComponent().getClassName());
		// With no address the screen both opens the address manager and finishes itself.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aChosenCouponIsTakenOffTheTotal() throws Exception {
		String uId = store().user(newLoggedInUser()).get("u_id");
		address(uId, "王五", "1");
		// Only a coupon made with "0" as its last argument is listed, which the single-row check
		// below relies on.
		String qId = coupon(uId, "20", "0");
		ActivityController<ConfirmOrderActivity> confirm = controller(ConfirmOrderActivity.class, buyNow(uId, "2", 2));
		ConfirmOrderActivity activity = confirm.get();
		waitUntil(() -> text(activity, R.id.tv_confirm_addressname).equals("下单人：王五"));

		click(activity, R.id.rl_confirm_youhuiquan);
		Intent coupons = next(activity);
		assertEquals(TicketPackageActivity.class.getName(), coupons.getComponent().getClassName());
		// The intent captured from the confirm screen is used to start the coupon list, so the
		// list opens in the confirm screen's mode.
		TicketPackageActivity ticket = start(TicketPackageActivity.class, coupons);
		ListView list = (ListView) ticket.findViewById(R.id.lv_ticket_listmain);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		// Tapping a coupon in this mode closes the list and fills the choice into the confirm
		// screen.
		assertTrue(ticket.isFinishing());
		assertEquals("已选择20元优惠券", text(activity, R.id.tv_confirm_youhui));
		// 138 minus the 20 coupon gives "118.0", shown without the "￥" used before a coupon is
		// chosen.
		assertEquals("118.0", text(activity, R.id.tv_confirm_priceall2));

		click(activity, R.id.tv_confirm_pay);
		Intent pay = next(activity);
		// With a coupon chosen, quan is "2" and the coupon's id goes along as q_id.
		assertEquals("2", pay.getStringExtra("quan"));
		assertEquals(qId, pay.getStringExtra("q_id"));
	}
}
