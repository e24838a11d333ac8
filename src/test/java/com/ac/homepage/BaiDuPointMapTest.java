/*
 * Tests the technician-tracking map screen. Orders are booked and moved along through direct
 * server posts: accepted by the technician's account, set out, then given a position. The map is
 * checked before the technician sets out (toast, no marker) and after (one marker, centred, zoom
 * 12). The second route reaches the map from My Orders' tracking button. A second test checks that
 * a login whose account u_id equals the order's u_y_id does not move the tracked marker.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.mine.OrderCenterActivity;
import com.ac.volunteer.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;

import java.util.Map;

public class BaiDuPointMapTest extends AppTest {

	@Test
	public void theTechnicianOnTheWayIsTrackedFromMyOrders() {
		String phone = newUser();
		// the user's booking of the seeded technician, paid from the balance
		Map<String, String> order = bookTechnician(phone);
		String orderno = order.get("u_y_orderno");
		String uYId = order.get("u_y_id");
		// the technician's phone accepts it
		Map<String, String> tech = store().user(TECHNICIAN);
		post("technicianApi/technicianAdoptOrder", "u_id", tech.get("u_id"), "orderno", orderno);
		login(phone, PASSWORD);

		BaiDuPointMap early = start(BaiDuPointMap.class, new Intent().putExtra("u_y_id", uYId));
		// Before setTechnicianStart is posted, the screen shows this toast and places no marker.
		waitToast("技师不在出发状态");
		assertTrue(map(early).getMarkers().isEmpty());

		// it sets out and reports where it is
		post("technicianApi/setTechnicianStart", "u_y_id", uYId);
		// The position reported is the technician's own stored coordinates, so the marker can be
		// compared against them below.
		String lng = tech.get("u_jingdu");
		String lat = tech.get("u_weidu");
		post("technicianApi/setTechnicianAddress", "u_y_id", uYId, "u_j_jingdu", lng, "u_j_weidu", lat);

		OrderCenterActivity orders = start(OrderCenterActivity.class);
		View row = orderRow(orders, orderno);
		assertEquals("未消费", text(row, R.id.tv_type_order));
		tap(row, R.id.tv_assess_order, "追踪技师");
		Intent next = next(orders);
		assertEquals(BaiDuPointMap.class.getName(), next.getComponent().getClassName());

		BaiDuPointMap a = start(BaiDuPointMap.class, next);
		assertEquals("技师追踪", ((TextView) a.findViewById(R.id.tv_top_middle)).getText().toString());
		// The marker is placed asynchronously, so the test waits for it. The coordinate
		// comparisons below use a tolerance of 1e-4 degrees.
		waitUntil(() -> !map(a).getMarkers().isEmpty());
		MarkerOptions marker = map(a).getMarkers().get(0);
		assertEquals(Double.parseDouble(lat), marker.getPosition().latitude, 1e-4);
		assertEquals(Double.parseDouble(lng), marker.getPosition().longitude, 1e-4);
		// The zoom must be exactly 12, and the map must be centred on the marker itself.
		assertEquals(12, map(a).getMapStatus().zoom, 0);
		assertEquals(marker.getPosition(), map(a).getMapStatus().target);
	}

	@Test
	public void someoneLoggingInElsewhereLeavesTheTrackedTechnicianWhereHeIs() {
		String booker = newUser();
		Map<String, String> order = bookTechnician(booker);
		// an account whose number is the booking's number
		String other = newUser();
		// The ids are compared as integers, and whichever side is behind advances. A lower account
		// id means another user is created; otherwise another order is booked. The loop repeats
		// until the account id equals the order's u_y_id.
		while (!id(other).equals(order.get("u_y_id"))) {
			if (Integer.parseInt(id(other)) < Integer.parseInt(order.get("u_y_id"))) {
				other = newUser();
			} else {
				order = bookTechnician(booker);
			}
		}
		onTheWay(order, "113.7000", "34.8000");
		// These system properties are set only around the login and cleared in finally, so other
		// tests never see them.
		System.setProperty("location.lat", "34.7000");
		System.setProperty("location.lng", "113.6000");
		try {
			login(other, PASSWORD);
		} finally {
			System.clearProperty("location.lat");
			System.clearProperty("location.lng");
		}

		BaiDuPointMap map = start(BaiDuPointMap.class, new Intent().putExtra("u_y_id", order.get("u_y_id")));
		waitUntil(() -> map(map).getMarkers().size() == 1);
		LatLng at = map(map).getMarkers().get(0).getPosition();
		// The marker stays at the 34.8 / 113.7 given by onTheWay, not at the 34.7 / 113.6 set
		// during the other account's login.
		assertEquals(34.8, at.latitude, 1e-4);
		assertEquals(113.7, at.longitude, 1e-4);
	}

	private static String id(String phone) {
		return store().user(phone).get("u_id");
	}

	/**
	 * Returns the BaiduMap behind the screen's bmapViewpoint MapView.
	 */
	private static com.baidu.mapapi.map.BaiduMap map(BaiDuPointMap a) {
		return ((MapView) a.findViewById(R.id.bmapViewpoint)).getMap();
	}
}
