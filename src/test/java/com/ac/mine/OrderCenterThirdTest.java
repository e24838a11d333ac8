/*
 * Covers the shop-package order list, OrderCenterThirdActivity. A logged-in user topped up to 500
 * books package 1 through an unpaid ("And") or a balance-paid ("2") endpoint, and the tests check
 * tabs, row buttons and the screens those buttons open. The hub test also checks that the three
 * order entries open the goods, home-service and package lists. The done-order test then runs the
 * review and invoice flows, ending with a second invoice request for the same order that is turned
 * away. Store maps are read again after UI actions, so the asserts see server changes.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.ac.AppTest;
import com.ac.homepage.AppointmentActivity;
import com.ac.volunteer.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The user's shop-package orders (OrderCenterThirdActivity with OrderCenterThirdAdapter), booked through the server. */
public class OrderCenterThirdTest extends AppTest {

	private Map<String, String> user;

	@Before
	public void userWithBalance() {
		user = store().user(newLoggedInUser());
		post("pingApi/userRechargeSuccess", "u_id", user.get("u_id"), "money", "500");
	}

	@Test
	public void ordersHubLeadsToTheThreeListsWhoseTabsFilter() {
		OrderMainActivity hub = start(OrderMainActivity.class);
		int[] entries = { R.id.tv_ordermain_first, R.id.tv_ordermain_second, R.id.tv_ordermain_third };
		Class<?>[] lists = { OrderCenterTwoActivity.class, OrderCenterActivity.class, OrderCenterThirdActivity.class };
		// entries[i] and lists[i] are paired by index, so both arrays must keep the same order.
		for (int i = 0; i < 3; i++) {
			click(hub, entries[i]);
			assertEquals(lists[i].getName(), next(hub).getComponent().getClassName());
		}

		Map<String, String> unpaid = book("shopsApi/userSubmitShopComboAnd", "");
		Map<String, String> paid = book("shopsApi/userSubmitShopCombo2", "");
		OrderCenterThirdActivity list = start(OrderCenterThirdActivity.class);
		assertEquals("待服务", text(list, R.id.rb_three));
		orderRow(list, unpaid.get("u_y_orderno"));
		orderRow(list, paid.get("u_y_orderno"));
		// rb_two keeps only the unpaid order and rb_three only the paid one, while rb_four is
		// empty because nothing has finished yet.
		list.findViewById(R.id.rb_two).performClick();
		waitUntil(() -> orderList(list).getChildCount() == 1
				&& find(orderList(list), R.id.tv_title_orderno, "订单号:" + unpaid.get("u_y_orderno")) != null);
		list.findViewById(R.id.rb_three).performClick();
		waitUntil(() -> orderList(list).getChildCount() == 1
				&& find(orderList(list), R.id.tv_title_orderno, "订单号:" + paid.get("u_y_orderno")) != null);
		list.findViewById(R.id.rb_four).performClick();
		waitUntil(() -> orderList(list).getChildCount() == 0);
		tapQuickly(list, R.id.rb_two, R.id.rb_three); // the second before the first one's reply
		assertEquals(1, orderList(list).getChildCount());
		orderRow(list, paid.get("u_y_orderno"));
	}

	@Test
	public void unpaidOrderOpensTheBookingAgainAndIsCancelled() {
		Map<String, String> o = book("shopsApi/userSubmitShopComboAnd", "");
		OrderCenterThirdActivity list = start(OrderCenterThirdActivity.class);
		View row = orderRow(list, o.get("u_y_orderno"));
		assertEquals("未支付", text(row, R.id.tv_type_order));
		// Package 1 belongs to a shop, so the brand column shows the shop's name rather than a
		// technician's.
		assertEquals("康足堂（金水店）", text(row, R.id.tv_brand_order));

		// To pay an unpaid package order, the app restarts the booking on AppointmentActivity
		// instead of opening a payment screen.
		tap(row, R.id.tv_assess_order, "去支付");
		Intent again = next(list);
		assertEquals(AppointmentActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("1 康足堂（金水店） " + o.get("u_y_pic") + " 0", again.getStringExtra("s_t_id") + " "
				+ again.getStringExtra("companyname") + " " + again.getStringExtra("s_t_pic") + " "
				+ again.getStringExtra("u_bus_type"));

		// Unlike the home-service list, no confirm dialog is answered before this cancel.
		tap(row, R.id.tv_delete_order, "取消订单");
		waitToast("取消成功");
		assertEquals("2", o.get("u_y_payType"));
	}

	@Test
	public void waitingOrderIsCancelledAndItsRecycledRowActsOnNoOtherOrder() {
		Map<String, String> tech = store().user(newUser());
		post("technicianApi/techPublishProject", "u_id", tech.get("u_id"), "s_j_name", "推拿", "s_j_serviceTime", "100/60");
		// Passing the technician's project id as appointment_name books the package as a
		// home-technician order, which then waits for acceptance.
		Map<String, String> waiting = book("shopsApi/userSubmitShopCombo2",
				newest("technicians", "u_id", tech.get("u_id")).get("s_j_id"));
		// Three cancelled unpaid orders follow, so reaching the waiting order means scrolling over
		// reused rows.
		for (int i = 0; i < 3; i++) {
			post("ordersApi/userCancelOrder", "u_id", user.get("u_id"), "orderno",
					book("shopsApi/userSubmitShopComboAnd", "").get("u_y_orderno"));
		}
		OrderCenterThirdActivity list = start(OrderCenterThirdActivity.class);
		View row = scrollTo(orderList(list), R.id.tv_title_orderno, "订单号:" + waiting.get("u_y_orderno"));
		assertEquals("技师未接单", text(row, R.id.tv_type_order));
		assertEquals("等待接单", text(row, R.id.tv_delete_order));
		// performClick returns false only when no listener is attached, so the reused row must not
		// act on another order.
		assertFalse(row.findViewById(R.id.tv_delete_order).performClick());

		tap(row, R.id.tv_look_order, "取消订单");
		confirm("取消订单将扣除订单金额20%,确定要取消吗?");
		waitToast("取消成功");
		assertEquals("4", waiting.get("u_y_orderType"));
		// Package 1 costs 98.00, the amount the invoice in the done-order test shows. That gives
		// 500 − 98 = 402.00, and the 80% refund adds 78.40, for 480.40; the unpaid orders
		// cancelled above took nothing.
		assertEquals("480.40", user.get("u_money"));
	}

	@Test
	public void doneOrderShowsTheShopAndIsReviewedByNameAndGetsOneInvoice() {
		Map<String, String> o = book("shopsApi/userSubmitShopCombo2", "");
		// For a shop order, finishServ alone marks it done, with no accept, start or end calls.
		post("technicianApi/finishServ", "u_y_orderno", o.get("u_y_orderno"));
		OrderCenterThirdActivity list = start(OrderCenterThirdActivity.class);
		View row = orderRow(list, o.get("u_y_orderno"));
		assertEquals("已完成", text(row, R.id.tv_type_order));

		row.findViewById(R.id.orderjsitemlinear).performClick();
		TechnicianOrderDetail d = start(TechnicianOrderDetail.class, next(list));
		waitUntil(() -> "康足堂（金水店）".equals(text(d, R.id.shopinfotext)));
		// The detail screen of a shop order hides the technicidetailtops block while still showing
		// the shop.
		assertEquals(View.GONE, d.findViewById(R.id.technicidetailtops).getVisibility());

		tap(row, R.id.tv_assess_order, "去评价");
		Intent review = next(list);
		// The review intent carries where "2"; the saved appraisal gets p_kind "2", p_target 1
		// matching the booked s_t_id, and p_a_show "2" because the anonymity box stays unchecked.
		assertEquals("2", review.getStringExtra("where"));
		CommentActivity c = start(CommentActivity.class, review);
		type(c, R.id.et_comment_info, "环境不错");
		((RatingBar) c.findViewById(R.id.rb_comment_star)).setRating(5);
		click(c, R.id.tv_top_right);
		waitToast("评价成功");
		Map<String, String> a = newest("appraisals", "p_u_id", user.get("u_id"));
		assertEquals("2 1 环境不错 5 2", a.get("p_kind") + " " + a.get("p_target") + " " + a.get("p_a_content") + " "
				+ a.get("p_a_score") + " " + a.get("p_a_show"));

		// An invoice request goes through a confirm dialog before the form opens.
		tap(row, R.id.tv_delete_order, "索取发票");
		confirm("如果需要发票可向提供服务的商家咨询，或由本平台代扣代开但发票邮寄费由申请开票一方承担");
		Intent invoice = next(list);
		FaPiaoActivity f = start(FaPiaoActivity.class, invoice);
		// The form opens with 98.00 as the amount, and the saved invoice repeats it in i_counts.
		assertEquals("98.00", text(f, R.id.tv_fapiao_money));
		click(f, R.id.tv_invoice_detail_submit);
		assertEquals("请完善相关信息", ShadowToast.getTextOfLatestToast());
		fill(f);
		click(f, R.id.tv_invoice_detail_submit);
		waitToast("申请成功");
		Map<String, String> i = newest("invoices", "i_orderno", o.get("u_y_orderno"));
		assertEquals("1 " + o.get("u_y_orderno") + " 个人 服务费 98.00 王女士", i.get("i_type") + " " + i.get("i_orderno") + " "
				+ i.get("i_title") + " " + i.get("i_content") + " " + i.get("i_counts") + " " + i.get("i_get_uname"));
		// A freshly started list shows the invoiced and reviewed row with both its invoice and
		// review buttons gone.
		View invoiced = orderRow(start(OrderCenterThirdActivity.class), o.get("u_y_orderno"));
		assertEquals(View.GONE, invoiced.findViewById(R.id.tv_delete_order).getVisibility());
		assertEquals(View.GONE, invoiced.findViewById(R.id.tv_assess_order).getVisibility());

		// Reusing the same intent asks for a second invoice on the same order, which brings a
		// pending-request toast instead of another success.
		FaPiaoActivity again = start(FaPiaoActivity.class, invoice);
		fill(again);
		click(again, R.id.tv_invoice_detail_submit);
		waitToast("已提交申请，请等待管理员确认");
	}

	/**
	 * Fills all six invoice fields; each submit test first sends the form empty to check the
	 * refusal.
	 */
	private static void fill(Activity f) {
		type(f, R.id.et_fapiao_name, "个人");
		type(f, R.id.et_fapiao_type, "服务费");
		type(f, R.id.et_fapiao_shouname, "王女士");
		type(f, R.id.et_fapiao_phone, "13900000000");
		type(f, R.id.et_fapiao_youbian, "450000");
		type(f, R.id.et_fapiao_place, "花园路1号");
	}

	/** Books package 1 through the server as the pay screen does, with a home technician when given; the live order. */
	private Map<String, String> book(String api, String technician) {
		// s_t_id "1" is the package; the technician argument is empty for plain shop bookings.
		post(api, "u_id", user.get("u_id"), "s_t_id", "1", "nums", "1", "appointment_name", technician,
				"u_y_linkname", "王女士", "u_y_add2", "花园路1号", "u_y_paymethod", "2");
		return newest("orders", "u_id", user.get("u_id"));
	}
}
