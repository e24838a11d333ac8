package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.homepage.BaiDuPointMap;
import com.ac.volunteer.R;
import com.ac.volunteer.ServiceDemo;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class JianzhiOrderTest extends AppTest {

	@Test
	public void theTechnicianTakesAnOrderToTheEndWhileTheUserFollowsIt() {
		String booker = newUser();
		Map<String, String> order = bookTechnician(booker);
		String no = order.get("u_y_orderno");
		login(booker, PASSWORD);
		userSees(no, R.id.tv_type_order, "技师未接单");

		login(TECHNICIAN, PASSWORD);
		SettingMainActivity tab = start(SettingMainActivity.class);
		click(tab, R.id.li_setting_comment);
		JianzhiOrderActivity orders = start(JianzhiOrderActivity.class, next(tab));
		click(row(orders, no, R.id.tv_type_order, "新订单"), R.id.tv_assess_order);
		waitToast("接单成功");
		System.setProperty("location.lat", "34.8000");
		System.setProperty("location.lng", "113.7000");
		ServiceController<ServiceDemo> demo;
		try {
			click(row(orders, no, R.id.tv_look_order, "确认出发"), R.id.tv_look_order);
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(ServiceDemo.class.getName(), service.getComponent().getClassName());
			demo = Robolectric.buildService(ServiceDemo.class, service).create().startCommand(0, 1);
			row(orders, no, R.id.tv_look_order, "确认到达");
			waitUntil(() -> "113.7".equals(order.get("u_j_jingdu")));
		} finally {
			System.clearProperty("location.lat");
			System.clearProperty("location.lng");
		}

		login(booker, PASSWORD);
		OrderCenterActivity mine = userSees(no, R.id.tv_assess_order, "追踪技师");
		click(row(mine, no, R.id.tv_assess_order, "追踪技师"), R.id.tv_assess_order);
		Intent track = next(mine);
		assertEquals(order.get("u_y_id"), track.getStringExtra("u_y_id"));
		BaiDuPointMap map = start(BaiDuPointMap.class, track);
		MapView view = (MapView) map.findViewById(R.id.bmapViewpoint);
		waitUntil(() -> view.getMap().getMarkers().size() == 1);
		LatLng at = view.getMap().getMarkers().get(0).getPosition();
		assertEquals(34.8, at.latitude, 1e-4);
		assertEquals(113.7, at.longitude, 1e-4);

		login(TECHNICIAN, PASSWORD);
		orders = start(JianzhiOrderActivity.class);
		click(row(orders, no, R.id.tv_look_order, "确认到达"), R.id.tv_look_order);
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(ServiceDemo.class.getName(), stopped.getComponent().getClassName());
		demo.destroy();
		click(row(orders, no, R.id.tv_look_order, "确认完成"), R.id.tv_look_order);
		row(orders, no, R.id.tv_type_order, "已完成");
		assertEquals("2", order.get("u_y_orderType"));

		login(booker, PASSWORD);
		userSees(no, R.id.tv_type_order, "已完成");
	}

	@Test
	public void rejectingANewOrderGivesTheUserTheMoneyBack() {
		String booker = newUser();
		Map<String, String> order = bookTechnician(booker);
		String no = order.get("u_y_orderno");
		login(TECHNICIAN, PASSWORD);
		JianzhiOrderActivity orders = start(JianzhiOrderActivity.class);
		click(row(orders, no, R.id.tv_delete_order, "拒绝接单"), R.id.tv_delete_order);
		waitToast("拒绝成功");
		row(orders, no, R.id.tv_type_order, "取消订单");
		assertEquals("3", order.get("u_y_orderType"));
		assertEquals(500.0, Double.parseDouble(store().user(booker).get("u_money")), 0.001);
		login(booker, PASSWORD);
		userSees(no, R.id.tv_type_order, "取消订单");
	}

	@Test
	public void aDoneOrderShowsItsDetailsAndProgressAndCanBeDeleted() {
		Map<String, String> order = bookTechnician(newUser());
		String no = order.get("u_y_orderno");
		technicianApi("technicianAdoptOrder", new String[] { "u_id", "orderno" }, store().user(TECHNICIAN).get("u_id"), no);
		technicianApi("setTechnicianStart", new String[] { "u_y_id" }, order.get("u_y_id"));
		technicianApi("setTechnicianEnd", new String[] { "u_y_id" }, order.get("u_y_id"));
		technicianApi("finishServ", new String[] { "u_y_orderno" }, no);
		login(TECHNICIAN, PASSWORD);
		JianzhiOrderActivity orders = start(JianzhiOrderActivity.class);

		click(row(orders, no, R.id.tv_type_order, "已完成"), R.id.orderjsitemlinear);
		TechnicianOrderDetail detail = start(TechnicianOrderDetail.class, next(orders));
		waitUntil(() -> ("订单编号:" + no).equals(text(detail, R.id.tv_dingdanbianhao)));
		assertEquals("联系人:王先生", text(detail, R.id.technicitopshouhuoren));
		assertEquals("服务地址:郑州市金水区花园路8号", text(detail, R.id.technicitopshouhuodizhi));
		assertEquals(View.GONE, detail.findViewById(R.id.shopinfolinear).getVisibility());

		click(row(orders, no, R.id.tv_assess_order, "查看进度"), R.id.tv_assess_order);
		JinDuActivity progress = start(JinDuActivity.class, next(orders));
		waitUntil(() -> order.get("u_y_endTime").equals(text(progress, R.id.tv_day_time6)));
		assertEquals(order.get("u_y_startTime"), text(progress, R.id.tv_day_time2));
		assertEquals(View.VISIBLE, progress.findViewById(R.id.tv_day_time6).getVisibility());

		click(row(orders, no, R.id.tv_delete_order, "删除订单"), R.id.tv_delete_order);
		waitUntil(() -> ShadowToast.showedToast("删除成功"));
		assertEquals("1", order.get("tech_del"));
		View list = orders.findViewById(R.id.list_jianzhiorder_center);
		waitUntil(() -> list.getVisibility() == View.GONE || find(orders, no) == null);
	}

	@Test
	public void theTechnicianIsGuidedToTheCustomer() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Map<String, String> order = bookTechnician(newUser());
		String no = order.get("u_y_orderno");
		technicianApi("technicianAdoptOrder", new String[] { "u_id", "orderno" }, store().user(TECHNICIAN).get("u_id"), no);
		login(TECHNICIAN, PASSWORD);
		JianzhiOrderActivity orders = start(JianzhiOrderActivity.class);
		click(row(orders, no, R.id.tv_delete_order, "前往目标"), R.id.tv_delete_order);
		Intent guide = next(orders);
		assertEquals(BNDemoGuideActivity.class.getName(), guide.getComponent().getClassName());
		BNRoutePlanNode from = (BNRoutePlanNode) guide.getSerializableExtra(JianzhiOrderActivity.ROUTE_PLAN_NODE);
		assertEquals(113.6253, from.getLongitude(), 1e-4);
		BNDemoGuideActivity screen = start(BNDemoGuideActivity.class, guide);
		assertTrue(text(screen, R.id.tv_guide_start).startsWith("起点：113.62"));
	}

	/** The user's home-service orders, once the order's row shows the text. */
	private static OrderCenterActivity userSees(String no, int id, String text) {
		OrderCenterActivity mine = start(OrderCenterActivity.class);
		row(mine, no, id, text);
		return mine;
	}

	/** Waits until the screen's order list shows the order's row with this text in the view; returns the row. */
	private static View row(Activity screen, String no, int id, String text) {
		View[] row = new View[1];
		waitUntil(() -> (row[0] = find(screen, no)) != null
				&& text.equals(((TextView) row[0].findViewById(id)).getText().toString()));
		return row[0];
	}

	private static View find(Activity screen, String no) {
		ListView list = (ListView) screen.findViewById(screen instanceof OrderCenterActivity ? R.id.list_order_center
				: R.id.list_jianzhiorder_center);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (("订单号:" + no).equals(((TextView) row.findViewById(R.id.tv_title_orderno)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	private static void click(View row, int id) {
		assertTrue(row.findViewById(id).performClick());
	}
}
