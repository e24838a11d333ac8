/*
 * Books a technician for a new user, sets the technician on the way at the given coordinates, and
 * opens the order's map screen. The test waits for two markers and checks them: the technician
 * first, the customer second. The camera's target must sit at the customer's latitude. Coordinates
 * are compared within 1e-4 degrees.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ac.AppTest;
import com.ac.volunteer.R;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;

import org.junit.Test;

import java.util.Map;

public class OrderJianzhiMapTest extends AppTest {

	@Test
	public void showsTheTechnicianOnTheWayAndTheCustomer() {
		Map<String, String> order = bookTechnician(newUser());
		// onTheWay takes longitude then latitude, so "113.7000" and "34.8000" become a marker at
		// latitude 34.8 and longitude 113.7.
		onTheWay(order, "113.7000", "34.8000");
		OrderJianzhiMapActivity screen = start(OrderJianzhiMapActivity.class,
				new Intent().putExtra("u_y_id", order.get("u_y_id")));
		AMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
		// The markers are added asynchronously after the order is loaded.
		waitUntil(() -> map.getMarkers().size() == 2);
		LatLng technician = map.getMarkers().get(0).getPosition();
		assertEquals(34.8, technician.latitude, 1e-4);
		assertEquals(113.7, technician.longitude, 1e-4);
		LatLng customer = map.getMarkers().get(1).getPosition();
		// The customer's position comes from the booking made by bookTechnician.
		assertEquals(34.78, customer.latitude, 1e-4);
		assertEquals(113.69, customer.longitude, 1e-4);
		// The camera is centred on the customer, checked to 1e-9 degrees.
		assertEquals(customer.latitude, map.getCameraPosition().target.latitude, 1e-9);
	}
}
