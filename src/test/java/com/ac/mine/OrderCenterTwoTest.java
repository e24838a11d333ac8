/*
 * Tests the goods order list, OrderCenterTwoActivity. A logged-in user topped up to 500 orders two
 * units of spec 1, either unpaid or paid from the balance. The tests check row text, cancelling,
 * the shipped and received states, the goods review and quick tab switching. Shipping is simulated
 * by writing o_u_orderState straight into the store's order map and then tapping a tab so the list
 * reloads. Goods orders live in goods_orders and are keyed by o_u_orderno, apart from the service
 * orders.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.ac.AppTest;
import com.ac.volunteer.R;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

/** The user's goods orders (OrderCenterTwoActivity with OrderCenterTwoAdapter), ordered through the server. */
public class OrderCenterTwoTest extends AppTest {

	private Map<String, String> user;

	@Before
	public void userWithBalance() {
		user = store().user(newLoggedInUser());
		post("pingApi/userRechargeSuccess", "u_id", user.get("u_id"), "money", "500");
	}

	@Test
	public void unpaidOrderShowsItsLineAndIsCancelled() {
		Map<String, String> o = order("pingApi/createCommodityOrder");
		OrderCenterTwoActivity list = start(OrderCenterTwoActivity.class);
		assertEquals("待收货", text(list, R.id.rb_three));
		View row = orderRow(list, o.get("o_u_orderno"));
		assertEquals("未支付", text(row, R.id.tv_type_order));
		assertEquals("艾草足浴包 30包装 规格：30包装 ￥39 x2", text(row, R.id.tv_brand_order) + " "
				+ text(row, R.id.tv_title_order) + " " + text(row, R.id.tv_color_order) + " "
				+ text(row, R.id.tv_price_order) + " " + text(row, R.id.tv_num_order));
		// Two units at 39 with no freight give 0 + 2 × 39 = 78.00.
		assertEquals("运费：￥0    合计：￥78.00", text(row, R.id.tv_price1_order));

		tap(row, R.id.tv_delete_order, "取消订单");
		waitToast("取消成功");
		// Cancelling an unpaid goods order removes its row from goods_orders, whereas in the
		// service lists a cancel only changes state.
		assertFalse(store().table("goods_orders").contains(o));
		waitUntil(() -> orderList(list).getChildCount() == 0);
	}

	@Test
	public void shippedOrderWithoutTrackingSaysSoAndTheReceivedOrderIsReviewed() {
		Map<String, String> o = order("pingApi/userBalancePayCommodityOrderIOS");
		OrderCenterTwoActivity list = start(OrderCenterTwoActivity.class);
		assertEquals("待发货", text(orderRow(list, o.get("o_u_orderno")), R.id.tv_type_order));
		// A paid but unshipped order has no review button yet.
		assertEquals(View.GONE, orderRow(list, o.get("o_u_orderno")).findViewById(R.id.tv_assess_order).getVisibility());

		// The write is synchronized on the store so this state change does not interleave with
		// other access to the store from the app's requests.
		synchronized (store()) {
			o.put("o_u_orderState", "1"); // the shop ships, with no parcel the tracking service knows
		}
		list.findViewById(R.id.rb_three).performClick();
		waitUntil(() -> "待收货".equals(text(orderRow(list, o.get("o_u_orderno")), R.id.tv_type_order)));
		tap(orderRow(list, o.get("o_u_orderno")), R.id.tv_look_order, "查看物流");
		waitToast("暂无物流信息");
		assertNull(shadowOf(list).getNextStartedActivity());

		synchronized (store()) {
			o.put("o_u_orderState", "2"); // the parcel is received
		}
		list.findViewById(R.id.rb_four).performClick();
		waitUntil(() -> "已收货".equals(text(orderRow(list, o.get("o_u_orderno")), R.id.tv_type_order)));
		View row = orderRow(list, o.get("o_u_orderno"));
		tap(row, R.id.tv_assess_order, "去评价");
		Intent review = next(list);
		assertEquals("1 30包装 " + o.get("o_u_orderno") + " " + o.get("indexpic") + " 30包装",
				review.getStringExtra("productid") + " " + review.getStringExtra("stand") + " "
						+ review.getStringExtra("orderno") + " " + review.getStringExtra("indexpic") + " "
						+ review.getStringExtra("name"));

		CommentShopActivity c = start(CommentShopActivity.class, review);
		assertEquals("30包装", text(c, R.id.tv_comment_name));
		type(c, R.id.et_comment_info, "味道很好");
		((RatingBar) c.findViewById(R.id.rb_comment_star)).setRating(5);
		click(c, R.id.tv_top_right);
		waitToast("评价成功");
		Map<String, String> a = newest("appraisals", "p_u_id", user.get("u_id"));
		assertEquals("3 1 " + user.get("u_id") + " 味道很好 5 2", a.get("p_kind") + " " + a.get("p_target") + " "
				+ a.get("p_u_id") + " " + a.get("p_a_content") + " " + a.get("p_a_score") + " " + a.get("p_a_show"));
		// The review sets the order's comment state to "1", and a freshly started list then labels
		// the row as reviewed.
		assertEquals("1", o.get("o_u_commentState"));

		OrderCenterTwoActivity again = start(OrderCenterTwoActivity.class);
		assertEquals("已评价", text(orderRow(again, o.get("o_u_orderno")), R.id.tv_type_order));
	}

	@Test
	public void aQuickSecondTabShowsOnlyItsOwnOrders() {
		order("pingApi/createCommodityOrder");
		Map<String, String> paid = order("pingApi/userBalancePayCommodityOrderIOS");
		OrderCenterTwoActivity list = start(OrderCenterTwoActivity.class);
		orderRow(list, paid.get("o_u_orderno"));
		// Same quick-switch check as the other two order lists: only the paid order may remain.
		tapQuickly(list, R.id.rb_two, R.id.rb_three);
		assertEquals(1, orderList(list).getChildCount());
		orderRow(list, paid.get("o_u_orderno"));
	}

	/** Two of spec 1 (goods 1) ordered through the server as the pay screen does; the order's live line. */
	private Map<String, String> order(String api) {
		// res is a JSON array of order lines; this one asks for two units of spec 1 with a
		// receiver and an address.
		post(api, "u_id", user.get("u_id"), "u_y_paymethod", "2", "res",
				"[{\"stands\":\"1\",\"nums\":\"2\",\"username_get\":\"王女士\",\"useraddress_get\":\"花园路1号\"}]");
		return newest("goods_orders", "u_id", user.get("u_id"));
	}
}
