/*
 * Checks the technician's order list. The tests cover a booked order taken through accept, depart,
 * arrive and finish; rejection with a refund; the details, progress and deletion of a done order;
 * route guidance and its two refusals; a quick switch between tabs; and the offline case.
 * bookTechnician returns the order's stored row, which is read again after each action. Orders
 * move on either through taps on the list or through direct posts to the technician API. row waits
 * for an order's row to show a given text in a given view, because the list reloads after every
 * action.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.ac.AppTest;
import com.ac.volunteer.R;
import com.ac.volunteer.ServiceDemo;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import server.StandInServer;

public class JianzhiOrderTest extends AppTest {

	@Test
	public void theTechnicianTakesAnOrderToTheEndReportingWhereHeIsOnTheWay() {
		// order is read again after each tap, so order.get shows what the server wrote for this
		// order.
		Map<String, String> order = bookTechnician(newUser());
		String no = order.get("u_y_orderno");
		login(TECHNICIAN, PASSWORD);
		SettingMainActivity tab = start(SettingMainActivity.class);
		click(tab, R.id.li_setting_comment);
		JianzhiOrderActivity orders = start(JianzhiOrderActivity.class, next(tab));
		// On a new order the status view shows 新订单 and the assess button offers to take it.
		tap(row(orders, no, R.id.tv_type_order, "新订单"), R.id.tv_assess_order, "立即接单");
		waitToast("接单成功");
		// These properties set the position the location code reports; they are cleared in finally
		// so later tests do not inherit them.
		System.setProperty("location.lat", "34.8000");
		System.setProperty("location.lng", "113.7000");
		ServiceController<ServiceDemo> demo;
		try {
			tap(row(orders, no, R.id.tv_look_order, "确认出发"), R.id.tv_look_order, "确认出发");
			// Departing starts ServiceDemo; Robolectric only records started services, so the test
			// builds the service from that intent and runs its start command itself.
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(ServiceDemo.class.getName(), service.getComponent().getClassName());
			demo = Robolectric.buildService(ServiceDemo.class, service).create().startCommand(0, 1);
			// While the order is on the way, the service sends the position set above, which the
			// store keeps as "113.7" and "34.8".
			row(orders, no, R.id.tv_look_order, "确认到达");
			waitUntil(() -> "113.7".equals(order.get("u_j_jingdu")) && "34.8".equals(order.get("u_j_weidu")));
		} finally {
			System.clearProperty("location.lat");
			System.clearProperty("location.lng");
		}

		// Arriving stops the service, and destroy then ends the controller the test built for it.
		tap(row(orders, no, R.id.tv_look_order, "确认到达"), R.id.tv_look_order, "确认到达");
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(ServiceDemo.class.getName(), stopped.getComponent().getClassName());
		demo.destroy();
		tap(row(orders, no, R.id.tv_look_order, "确认完成"), R.id.tv_look_order, "确认完成");
		row(orders, no, R.id.tv_type_order, "已完成");
		// A finished order has u_y_orderType "2"; a rejected one has "3", as the next test checks.
		assertEquals("2", order.get("u_y_orderType"));
	}

	@Test
	public void rejectingANewOrderGivesTheUserTheMoneyBack() {
		String booker = newUser();
		Map<String, String> order = bookTechnician(booker);
		String no = order.get("u_y_orderno");
		login(TECHNICIAN, PASSWORD);
		JianzhiOrderActivity orders = start(JianzhiOrderActivity.class);
		// The same tv_delete_order view offers rejection on a new order and other actions in later
		// states.
		tap(row(orders, no, R.id.tv_delete_order, "拒绝接单"), R.id.tv_delete_order, "拒绝接单");
		waitToast("拒绝成功");
		row(orders, no, R.id.tv_type_order, "取消订单");
		assertEquals("3", order.get("u_y_orderType"));
		// The refund shows as a balance of 500 for the booker.
		assertEquals(500.0, Double.parseDouble(store().user(booker).get("u_money")), 0.001);
		login(booker, PASSWORD);
		// The booker's own order center shows the same cancelled state for the order.
		assertEquals("取消订单", text(orderRow(start(OrderCenterActivity.class), no), R.id.tv_type_order));
	}

	@Test
	public void aDoneOrderShowsItsDetailsAndProgressAndCanBeDeleted() {
		Map<String, String> order = bookTechnician(newUser());
		String no = order.get("u_y_orderno");
		// These server calls take the order through accept, start, end and finish without touching
		// the list.
		post("technicianApi/technicianAdoptOrder", "u_id", store().user(TECHNICIAN).get("u_id"), "orderno", no);
		post("technicianApi/setTechnicianStart", "u_y_id", order.get("u_y_id"));
		post("technicianApi/setTechnicianEnd", "u_y_id", order.get("u_y_id"));
		post("technicianApi/finishServ", "u_y_orderno", no);
		login(TECHNICIAN, PASSWORD);
		JianzhiOrderActivity orders = start(JianzhiOrderActivity.class);

		// Tapping the row body opens the detail screen; performClick returns true only when a
		// listener handled the tap.
		assertTrue(row(orders, no, R.id.tv_type_order, "已完成").findViewById(R.id.orderjsitemlinear).performClick());
		TechnicianOrderDetail detail = start(TechnicianOrderDetail.class, next(orders));
		waitUntil(() -> ("订单编号:" + no).equals(text(detail, R.id.tv_dingdanbianhao)));
		assertEquals("联系人:王先生", text(detail, R.id.technicitopshouhuoren));
		assertEquals("服务地址:郑州市金水区花园路8号", text(detail, R.id.technicitopshouhuodizhi));
		// The shop-info block stays hidden for this order.
		assertEquals(View.GONE, detail.findViewById(R.id.shopinfolinear).getVisibility());

		tap(row(orders, no, R.id.tv_assess_order, "查看进度"), R.id.tv_assess_order, "查看进度");
		JinDuActivity progress = start(JinDuActivity.class, next(orders));
		// The progress screen shows the stored end time in its sixth step and the start time in
		// its second.
		waitUntil(() -> order.get("u_y_endTime").equals(text(progress, R.id.tv_day_time6)));
		assertEquals(order.get("u_y_startTime"), text(progress, R.id.tv_day_time2));
		assertEquals(View.VISIBLE, progress.findViewById(R.id.tv_day_time6).getVisibility());

		tap(row(orders, no, R.id.tv_delete_order, "删除订单"), R.id.tv_delete_order, "删除订单");
		waitUntil(() -> ShadowToast.showedToast("删除成功"));
		// Deleting on the technician's side sets tech_del to "1" on the order.
		assertEquals("1", order.get("tech_del"));
		View list = orders.findViewById(R.id.list_jianzhiorder_center);
		// When no order is left the list itself may be hidden, so either a hidden list or a
		// missing row counts.
		waitUntil(() -> list.getVisibility() == View.GONE
				|| find(list(orders), R.id.tv_title_orderno, "订单号:" + no) == null);
	}

	@Test
	public void theTechnicianIsGuidedToTheCustomer() {
		// The guidance path runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Map<String, String> order = bookTechnician(newUser());
		String no = order.get("u_y_orderno");
		post("technicianApi/technicianAdoptOrder", "u_id", store().user(TECHNICIAN).get("u_id"), "orderno", no);
		login(TECHNICIAN, PASSWORD);
		JianzhiOrderActivity orders = start(JianzhiOrderActivity.class);
		tap(row(orders, no, R.id.tv_delete_order, "前往目标"), R.id.tv_delete_order, "前往目标");
		Intent guide = next(orders);
		assertEquals(BNDemoGuideActivity.class.getName(), guide.getComponent().getClassName());
		// The start node's longitude and the guide screen's start text both carry 113.62…, so the
		// same position reaches both.
		BNRoutePlanNode from = (BNRoutePlanNode) guide.getSerializableExtra(JianzhiOrderActivity.ROUTE_PLAN_NODE);
		assertEquals(113.6253, from.getLongitude(), 1e-4);
		BNDemoGuideActivity screen = start(BNDemoGuideActivity.class, guide);
		assertTrue(text(screen, R.id.tv_guide_start).startsWith("起点：113.62"));
	}

	@Test
	public void noWayIsPlannedWithoutAPositionOrWithoutTheCustomers() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Map<String, String> accepted = bookTechnician(newUser());
		post("technicianApi/technicianAdoptOrder", "u_id", store().user(TECHNICIAN).get("u_id"), "orderno",
				accepted.get("u_y_orderno"));
		Map<String, String> nowhere = bookTechnician(newUser());
		// Both fields are cleared while holding the store's monitor, so code that synchronizes on
		// the store sees them change together.
		synchronized (store()) {
			nowhere.put("u_u_jingdu", ""); // the customer's position is not known
			nowhere.put("u_u_weidu", "");
		}
		// onTheWay puts the order into the on-the-way state with the technician's position, so its
		// row offers arrival.
		onTheWay(nowhere, "113.7", "34.8");
		login(TECHNICIAN, PASSWORD);
		JianzhiOrderActivity orders = start(JianzhiOrderActivity.class);
		// The row is found by its arrival label, but the tap goes to the guidance button; with the
		// customer's position blank, guidance is refused.
		tap(row(orders, nowhere.get("u_y_orderno"), R.id.tv_look_order, "确认到达"), R.id.tv_delete_order, "前往目标");
		waitToast("终点位置定位失败,请手动导航");

		// With the screen's own position cleared, guidance is refused even for an order whose
		// customer position is set.
		orders.jingdu = null; // the device has not reported a position yet
		tap(row(orders, accepted.get("u_y_orderno"), R.id.tv_look_order, "确认出发"), R.id.tv_delete_order, "前往目标");
		waitToast("请到空旷位置进行定位");
	}

	@Test
	public void aQuickSecondTabShowsOnlyItsOwnOrders() {
		bookTechnician(newUser());
		Map<String, String> done = bookTechnician(newUser());
		onTheWay(done, "113.7", "34.8");
		post("technicianApi/setTechnicianEnd", "u_y_id", done.get("u_y_id"));
		post("technicianApi/finishServ", "u_y_orderno", done.get("u_y_orderno"));
		login(TECHNICIAN, PASSWORD);
		JianzhiOrderActivity orders = start(JianzhiOrderActivity.class);
		row(orders, done.get("u_y_orderno"), R.id.tv_type_order, "已完成");
		// Two tabs are tapped in quick succession; the checks below fail if rows from the earlier
		// tab's load end up in the list.
		tapQuickly(orders, R.id.rb_jianzhi_two, R.id.rb_jianzhi_three);
		List<String> shown = rows(list(orders));
		// The set is as large as the list only when no row text repeats.
		assertEquals(shown.size(), new HashSet<>(shown).size());
		for (String r : shown) {
			assertTrue(r, r.contains("已完成"));
		}
	}

	@Test
	public void noNetworkEndsTheWaitForTheOrdersAndForADetail() {
		StandInServer.unavailable = true;
		start(JianzhiOrderActivity.class);
		// Each screen's failed load must end its wait; the detail screen must also stop running.
		waitToast("网络拥堵,请稍后再试");
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		start(TechnicianOrderDetail.class, new Intent().putExtra("orderno", "1").putExtra("type", "0"));
		waitUntil(() -> !running(TechnicianOrderDetail.class) && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits until the screen's order list shows the order's row with this text in the view; returns the row. */
	private static View row(Activity screen, String no, int id, String text) {
		// A one-element array lets the lambda keep the row it found, since a lambda cannot assign
		// a local variable.
		View[] row = new View[1];
		waitUntil(() -> (row[0] = find(list(screen), R.id.tv_title_orderno, "订单号:" + no)) != null
				&& text.equals(text(row[0], id)));
		return row[0];
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.list_jianzhiorder_center);
	}
}
