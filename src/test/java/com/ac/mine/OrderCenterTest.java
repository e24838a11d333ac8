/*
 * Drives the home-service order list against the server API. The setup registers a technician with
 * one project priced 100 for 60 minutes, and a logged-in user topped up to 500. Each test books
 * through an order endpoint and then works OrderCenterActivity rows, the detail and progress
 * screens, the complaint intent and the review form. The store maps and the map returned by book
 * are read again after UI actions, so their asserts see the server's updates. The endpoint ending
 * in "And" leaves the order unpaid, and the one ending in "2" pays from the balance, as the 400.00
 * balance after one booking shows.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;

import com.ac.AppTest;
import com.ac.volunteer.ComplaintTechnicianActivity;
import com.ac.volunteer.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The user's home-service orders (OrderCenterActivity with OrderCenterAdapter), booked through the server. */
public class OrderCenterTest extends AppTest {

	/**
	 * Both are live user rows from the store, set up again before each test; tech is the provider
	 * that book targets, and user is the customer whose balance the tests check.
	 */
	private Map<String, String> tech, user;

	@Before
	public void technicianAndUser() {
		tech = store().user(newUser());
		post("userApi/saveAlterName", "u_id", tech.get("u_id"), "u_name", "周师傅");
		// "100/60" carries the price together with the minutes, so a booking of one unit totals
		// 100.00.
		post("technicianApi/techPublishProject", "u_id", tech.get("u_id"), "s_j_name", "推拿", "s_j_serviceTime", "100/60");
		user = store().user(newLoggedInUser());
		post("pingApi/userRechargeSuccess", "u_id", user.get("u_id"), "money", "500");
	}

	@Test
	public void unpaidOrderShowsItsTechnicianAndTotalAndIsCancelledThenDeleted() {
		Map<String, String> o = book("technicianApi/userSubmitTechnicianAnd");
		OrderCenterActivity list = start(OrderCenterActivity.class);
		View row = orderRow(list, o.get("u_y_orderno"));
		assertEquals("未支付", text(row, R.id.tv_type_order));
		assertEquals("周师傅", text(row, R.id.tv_brand_order));
		assertEquals("共1个套餐    合计：￥100.00", text(row, R.id.tv_price1_order));

		// The delete button's role follows the order state: on an unpaid order it cancels, and
		// once the order is cancelled the same button deletes.
		tap(row, R.id.tv_delete_order, "取消订单");
		confirm("取消订单将扣除订单金额20%,确定要取消吗?");
		waitToast("取消成功");
		assertEquals("2", o.get("u_y_payType"));
		// The row is looked up again on each check because the list refreshes after the cancel,
		// and the earlier view may no longer show this order.
		waitUntil(() -> "取消支付".equals(text(orderRow(list, o.get("u_y_orderno")), R.id.tv_type_order)));

		tap(orderRow(list, o.get("u_y_orderno")), R.id.tv_delete_order, "删除订单");
		waitToast("删除成功");
		// Deletion shows up as the user_del flag on the order map, and the list then drops the
		// row.
		assertEquals("1", o.get("user_del"));
		waitUntil(() -> find(orderList(list), R.id.tv_title_orderno, "订单号:" + o.get("u_y_orderno")) == null);
	}

	@Test
	public void waitingOrderShowsDetailsAndProgressAndIsCancelledWithARefund() {
		Map<String, String> o = book("technicianApi/userSubmitTechnician2");
		// Booking through the paying endpoint took the price from the top-up: 500.00 − 100.00 =
		// 400.00.
		assertEquals("400.00", user.get("u_money"));
		OrderCenterActivity list = start(OrderCenterActivity.class);
		View row = orderRow(list, o.get("u_y_orderno"));
		assertEquals("技师未接单", text(row, R.id.tv_type_order));

		// Tapping the row body yields an intent with type "1", and the detail screen is started
		// from that intent, so it shows the same order's contact, address, remark and total.
		row.findViewById(R.id.orderjsitemlinear).performClick();
		Intent detail = next(list);
		assertEquals("1", detail.getStringExtra("type"));
		TechnicianOrderDetail d = start(TechnicianOrderDetail.class, detail);
		waitUntil(() -> "联系人:王女士".equals(text(d, R.id.technicitopshouhuoren)));
		assertEquals("服务地址:花园路1号", text(d, R.id.technicitopshouhuodizhi));
		assertEquals("周师傅", text(d, R.id.shopinfotext));
		assertEquals("合计：￥100.00", text(d, R.id.tv_color_heji));
		assertEquals("订单编号:" + o.get("u_y_orderno"), text(d, R.id.tv_dingdanbianhao));
		assertEquals("备注:轻一点", text(d, R.id.tv_dingdanbeizhu));

		// On a waiting order, tv_assess_order opens the progress screen and tv_look_order cancels;
		// on a finished order these buttons take other roles.
		tap(row, R.id.tv_assess_order, "查看进度");
		JinDuActivity progress = start(JinDuActivity.class, next(list));
		assertEquals("订单编号：" + o.get("u_y_orderno"), text(progress, R.id.tv_top_middle));
		waitUntil(() -> o.get("u_y_creatTime").equals(text(progress, R.id.tv_day_time)));
		// No technician has acted yet, so tv_day_time1 stays invisible, unlike the finished order,
		// whose tv_day_time3 is visible.
		assertEquals(View.INVISIBLE, progress.findViewById(R.id.tv_day_time1).getVisibility());

		tap(row, R.id.tv_look_order, "取消订单");
		confirm("取消订单将扣除订单金额20%,确定要取消吗?");
		waitToast("取消成功");
		assertEquals("4", o.get("u_y_orderType"));
		// Cancelling a paid order keeps 20% and refunds the rest: 400.00 + 100.00 × 0.8 = 480.00.
		assertEquals("480.00", user.get("u_money"));
		waitUntil(() -> "用户取消订单".equals(text(orderRow(list, o.get("u_y_orderno")), R.id.tv_type_order)));
	}

	@Test
	public void doneOrderShowsEveryStepAndIsReviewedAnonymously() {
		Map<String, String> o = book("technicianApi/userSubmitTechnician2");
		// These four calls move the order through acceptance, start, end and completion in that
		// order, after which the list shows it as done and progress has an end time.
		post("technicianApi/technicianAdoptOrder", "u_id", tech.get("u_id"), "orderno", o.get("u_y_orderno"));
		post("technicianApi/setTechnicianStart", "u_y_id", o.get("u_y_id"));
		post("technicianApi/setTechnicianEnd", "u_y_id", o.get("u_y_id"));
		post("technicianApi/finishServ", "u_y_orderno", o.get("u_y_orderno"));
		OrderCenterActivity list = start(OrderCenterActivity.class);
		View row = orderRow(list, o.get("u_y_orderno"));
		assertEquals("已完成", text(row, R.id.tv_type_order));

		tap(row, R.id.tv_delete_order, "查看进度");
		JinDuActivity progress = start(JinDuActivity.class, next(list));
		waitUntil(() -> o.get("u_y_endTime").equals(text(progress, R.id.tv_day_time6)));
		assertEquals(View.VISIBLE, progress.findViewById(R.id.tv_day_time3).getVisibility());

		tap(row, R.id.tv_look_order, "投诉技师");
		Intent complaint = next(list);
		assertEquals(ComplaintTechnicianActivity.class.getName(), complaint.getComponent().getClassName());
		assertEquals(o.get("u_s_id"), complaint.getStringExtra("p_j_id"));

		tap(row, R.id.tv_assess_order, "去评价");
		CommentActivity review = start(CommentActivity.class, next(list));
		assertEquals("周师傅", text(review, R.id.tv_comment_name));
		click(review, R.id.tv_top_right);
		// Submitting before any text is typed is refused with the incomplete-information toast.
		assertEquals("请完善相关信息", ShadowToast.getTextOfLatestToast());
		type(review, R.id.et_comment_info, "手法很好");
		((RatingBar) review.findViewById(R.id.rb_comment_star)).setRating(4);
		((CheckBox) review.findViewById(R.id.cb_comment_niming)).setChecked(true);
		click(review, R.id.tv_top_right);
		waitToast("评价成功");
		Map<String, String> a = newest("appraisals", "p_u_id", user.get("u_id"));
		assertEquals(user.get("u_id") + " 手法很好 4 1", a.get("p_u_id") + " " + a.get("p_a_content") + " "
				+ a.get("p_a_score") + " " + a.get("p_a_show"));
		assertEquals("1", o.get("u_y_commentType"));
		// This is the technician's only rating, so the score equals it: a rating of 4 gives "4.0".
		assertEquals("4.0", tech.get("u_score"));
	}

	@Test
	public void waitingOrderOnARecycledRowActsOnNoOtherOrder() {
		Map<String, String> waiting = book("technicianApi/userSubmitTechnician2");
		// Three extra unpaid orders, each cancelled, push the waiting order down, so its row is
		// reached by scrolling and built from a reused view.
		for (int i = 0; i < 3; i++) {
			post("ordersApi/userCancelOrder", "u_id", user.get("u_id"), "orderno",
					book("technicianApi/userSubmitTechnicianAnd").get("u_y_orderno"));
		}
		OrderCenterActivity list = start(OrderCenterActivity.class);
		View row = scrollTo(orderList(list), R.id.tv_title_orderno, "订单号:" + waiting.get("u_y_orderno"));
		assertEquals("等待接单", text(row, R.id.tv_delete_order));
		// performClick returns false when no click listener is set, so the waiting label must not
		// keep a listener left over from a cancelled order's row.
		assertFalse(row.findViewById(R.id.tv_delete_order).performClick());
	}

	@Test
	public void aQuickSecondTabShowsOnlyItsOwnOrders() {
		book("technicianApi/userSubmitTechnicianAnd");
		Map<String, String> paid = book("technicianApi/userSubmitTechnician2");
		OrderCenterActivity list = start(OrderCenterActivity.class);
		orderRow(list, paid.get("u_y_orderno"));
		// tapQuickly switches to rb_two and then to rb_three; only the later tab's orders, here
		// the single paid one, may remain.
		tapQuickly(list, R.id.rb_two, R.id.rb_three);
		assertEquals(1, orderList(list).getChildCount());
		orderRow(list, paid.get("u_y_orderno"));
	}

	/** Books the technician through the server as the pay screen does; the live order. */
	private Map<String, String> book(String api) {
		// Every booking uses one unit, a time slot, a contact, an address and a remark; the detail
		// test reads the contact, address and remark back.
		post(api, "u_id", user.get("u_id"), "s_t_id", tech.get("u_id"), "nums", "1", "u_y_time", "10:00-11:00",
				"u_y_linkname", "王女士", "u_y_add2", "花园路1号", "u_y_remark", "轻一点", "u_y_paymethod", "2");
		// Each booking adds an order row, so this user's newest row is the one just booked.
		return newest("orders", "u_id", user.get("u_id"));
	}
}
