/*
 * Tests the coupon list that the Mine tab opens. One test seeds two coupons for a new user, opens
 * TicketPackageActivity through the Mine tab's intent, and checks that only one row is listed,
 * along with its texts. The other test starts the screen offline and checks that it shows the
 * network toast and that its loading work ends.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ac.AppTest;
import com.ac.volunteer.R;

import org.junit.Test;

import server.StandInServer;

/** The user's coupons (TicketPackageActivity with TicketAdapter). */
public class TicketPackageTest extends AppTest {

	@Test
	public void mineTabListsTheUnusedCoupons() {
		String uId = store().user(newLoggedInUser()).get("u_id");
		// The last argument is "1" for this coupon and "0" for the next one; only the "0" coupon
		// is expected in the list.
		coupon(uId, "15", "1");
		coupon(uId, "20", "0");
		SettingMainActivity mine = start(SettingMainActivity.class);
		click(mine, R.id.li_setting_firend);
		TicketPackageActivity coupons = start(TicketPackageActivity.class, next(mine));
		ListView list = (ListView) coupons.findViewById(R.id.lv_ticket_listmain);
		// Finds the row by its amount text, so the test does not depend on row order.
		View row = row(list, R.id.tv_ticket_money, "￥20");
		assertEquals("优惠券金额20元", text(row, R.id.tv_ticket_money2));
		assertEquals("生效日期：2024-05-01", text(row, R.id.tv_ticket_time));
		// Only one row is listed even though the user has two coupons.
		assertEquals(1, list.getCount());
	}

	@Test
	public void offlineThePageSaysSoAndItsWorkerEnds() {
		StandInServer.unavailable = true;
		// The "where" extra is given as "0", the same form the test passes when it opens the
		// screen directly.
		start(TicketPackageActivity.class, new Intent().putExtra("where", "0"));
		waitToast("当前网络不可用");
		waitUntil(() -> !running(TicketPackageActivity.class));
	}
}
