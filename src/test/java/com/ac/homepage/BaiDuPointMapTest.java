package com.ac.homepage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ac.AppTest;
import com.ac.volunteer.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;

import java.util.Map;

public class BaiDuPointMapTest extends AppTest {

	@Test
	public void someoneLoggingInElsewhereLeavesTheTrackedTechnicianWhereHeIs() {
		String booker = newUser();
		Map<String, String> order = bookTechnician(booker);
		// an account whose number is the booking's number
		String other = newUser();
		while (!id(other).equals(order.get("u_y_id"))) {
			if (Integer.parseInt(id(other)) < Integer.parseInt(order.get("u_y_id"))) {
				other = newUser();
			} else {
				order = bookTechnician(booker);
			}
		}
		onTheWay(order, "113.7000", "34.8000");
		System.setProperty("location.lat", "34.7000");
		System.setProperty("location.lng", "113.6000");
		try {
			login(other, PASSWORD);
		} finally {
			System.clearProperty("location.lat");
			System.clearProperty("location.lng");
		}

		BaiDuPointMap map = start(BaiDuPointMap.class, new Intent().putExtra("u_y_id", order.get("u_y_id")));
		MapView view = (MapView) map.findViewById(R.id.bmapViewpoint);
		waitUntil(() -> view.getMap().getMarkers().size() == 1);
		LatLng at = view.getMap().getMarkers().get(0).getPosition();
		assertEquals(34.8, at.latitude, 1e-4);
		assertEquals(113.7, at.longitude, 1e-4);
	}

	@Test
	public void aTechnicianWhoHasNotSetOutIsNotTracked() {
		Map<String, String> order = bookTechnician(newUser());
		technicianApi("technicianAdoptOrder", new String[] { "u_id", "orderno" }, id(TECHNICIAN), order.get("u_y_orderno"));
		start(BaiDuPointMap.class, new Intent().putExtra("u_y_id", order.get("u_y_id")));
		waitToast("技师不在出发状态");
	}

	private static String id(String phone) {
		return store().user(phone).get("u_id");
	}
}
