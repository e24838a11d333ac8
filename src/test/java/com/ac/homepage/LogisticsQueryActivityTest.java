/*
 * Walks from the Mine tab through the order screens to the shipped order's row and checks the
 * tracking intent's extras. It then checks that the tracking screen lists three entries, newest
 * first, and that its back arrow closes it.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ac.AppTest;
import com.ac.mine.OrderCenterTwoActivity;
import com.ac.mine.OrderMainActivity;
import com.ac.volunteer.R;

import org.junit.Test;

/** Parcel tracking as the seeded user reaches it: Mine → 我的订单 → 商品订单 → the shipped order's 查看物流. */
public class LogisticsQueryActivityTest extends AppTest {

	@Test
	public void theShippedOrdersParcelIsListedNewestFirst() {
		login(USER, PASSWORD);
		Activity mine = mineTab();
		click(mine, R.id.li_setting_order);
		OrderMainActivity hub = start(OrderMainActivity.class, next(mine));
		click(hub, R.id.tv_ordermain_first);
		OrderCenterTwoActivity orders = start(OrderCenterTwoActivity.class, next(hub));
		// The row is found by order number, so its position in the list does not matter.
		View row = orderRow(orders, "G202405010900000001");
		// Only an order awaiting receipt offers parcel tracking.
		assertEquals("待收货", text(row, R.id.tv_type_order));
		tap(row, R.id.tv_look_order, "查看物流");
		Intent tracking = next(orders);
		// The extras number, code and name are joined with spaces: the waybill number, the courier
		// code and the product name.
		assertEquals("SF1000000001 shunfeng 艾草足浴包", tracking.getStringExtra("number") + " "
				+ tracking.getStringExtra("code") + " " + tracking.getStringExtra("name"));

		LogisticsQueryActivity activity = start(LogisticsQueryActivity.class, tracking);
		ListView list = (ListView) activity.findViewById(R.id.lv_query);
		// The tracking screen receives its entries without a wait, so three rows are already
		// present when it is checked.
		assertEquals(3, list.getAdapter().getCount());
		// Row 0 holds the latest entry, delivery in progress. Row 2 holds the earliest, the
		// pickup.
		assertEquals("2024-05-02 09:15:00 【郑州市】快递员正在派送，请保持电话畅通", rowText(list, 0, R.id.tv_logistics_time) + " "
				+ rowText(list, 0, R.id.tv_logistics_context));
		assertEquals("【郑州市】快件已由康足堂发货，快递员已揽收", rowText(list, 2, R.id.tv_logistics_context));
		// The back arrow at the top closes the screen.
		click(activity, R.id.iv_community_left);
		assertTrue(activity.isFinishing());
	}
}
