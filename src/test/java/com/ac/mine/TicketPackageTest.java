package com.ac.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ac.AppTest;
import com.ac.homepage.AppointmentOneActivity;
import com.ac.shop.ConfirmOrderActivity;
import com.ac.volunteer.R;

import org.junit.Before;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The user's coupons (TicketPackageActivity with TicketAdapter). */
public class TicketPackageTest extends AppTest {

	private Map<String, String> user;

	@Before
	public void userWithCoupons() {
		user = store().user(newLoggedInUser());
		grant("15", "1");
		grant("20", "0");
	}

	@Test
	public void mineTabListsTheUnusedCoupons() {
		SettingMainActivity mine = start(SettingMainActivity.class);
		click(mine, R.id.li_setting_firend);
		TicketPackageActivity coupons = start(TicketPackageActivity.class, next(mine));
		ListView list = (ListView) coupons.findViewById(R.id.lv_ticket_listmain);
		View row = row(list, R.id.tv_ticket_money, "￥20");
		assertEquals("优惠券金额20元", text(row, R.id.tv_ticket_money2));
		assertEquals("生效日期：2024-05-01", text(row, R.id.tv_ticket_time));
		assertEquals(1, list.getCount());
	}

	@Test
	public void aCouponPickedForAGoodsOrderOrABookingIsMarked() {
		post("ordersApi/userAddAddress", "t_u_id", user.get("u_id"), "t_a_name", "王女士", "t_a_tel", user.get("u_tel"),
				"t_a_add2", "花园路1号", "t_a_state", "1");
		Intent intent = new Intent().putExtra("list", "[{\"u_id\":\"" + user.get("u_id") + "\",\"num\":\"2\","
				+ "\"amount\":\"39\",\"amountall\":\"78.0\",\"ids\":\"1;\",\"nums\":\"2;\",\"stands\":\"1;\","
				+ "\"priceAll\":\"78.0\",\"name\":\"艾草足浴包\",\"color\":\"30包装\",\"pic\":\"\"}]");
		ConfirmOrderActivity order = start(ConfirmOrderActivity.class, intent);
		click(order, R.id.rl_confirm_youhuiquan);
		pick(next(order));
		assertEquals("2 " + q_id, ConfirmOrderActivity.ticket + " " + ConfirmOrderActivity.q_id);
		assertEquals("已选择20元优惠券", text(order, R.id.tv_confirm_youhui));
		assertEquals("58.0", text(order, R.id.tv_confirm_priceall2));

		AppointmentOneActivity booking = start(AppointmentOneActivity.class, new Intent().putExtra("s_j_id", "1"));
		click(booking, R.id.rl_appointment_ticket);
		pick(next(booking));
		assertEquals("2 " + q_id, AppointmentOneActivity.ticket_bj + " " + AppointmentOneActivity.q_id);
		assertEquals("已选择20元优惠券", text(booking, R.id.tv_appointment_ticket));
	}

	private String q_id;

	/** Opens the coupons as the caller does and picks the unused one. */
	private void pick(Intent intent) {
		TicketPackageActivity coupons = start(TicketPackageActivity.class, intent);
		ListView list = (ListView) coupons.findViewById(R.id.lv_ticket_listmain);
		View row = row(list, R.id.tv_ticket_money, "￥20");
		list.performItemClick(row, list.getPositionForView(row), 0);
		waitUntil(coupons::isFinishing);
	}

	/** The back office gives the user a coupon. */
	private void grant(String amount, String used) {
		List<Map<String, String>> all = store().table("coupons");
		Map<String, String> q = new LinkedHashMap<>();
		q.put("q_id", String.valueOf(1000 + all.size()));
		q.put("u_id", user.get("u_id"));
		q.put("u_y_amount", amount);
		q.put("u_y_time", "2024-05-01");
		q.put("q_state", used);
		synchronized (store()) {
			all.add(q);
		}
		q_id = q.get("q_id");
	}
}
