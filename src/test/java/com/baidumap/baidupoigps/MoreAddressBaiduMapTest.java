/*
 * Opens the Baidu map picker and waits for the location fix's address to show. It checks for one
 * marker and a camera centred on that fix. It then confirms and checks that the screen closes and
 * that the userbaidumap preferences hold the longitude, latitude and address, with an empty
 * usercode.
 */
package com.baidumap.baidupoigps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.volunteer.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;

public class MoreAddressBaiduMapTest extends AppTest {

	@Test
	public void showsTheCurrentPlaceAndOnConfirmWritesItForTheAddressScreens() {
		MoreAddressBaiduMapActivity picker = start(MoreAddressBaiduMapActivity.class);
		TextView address = (TextView) picker.findViewById(R.id.tv_map_address);
		waitUntil(() -> address.getText().length() > 0);
		assertEquals("河南省郑州市金水区花园路1号", address.getText().toString());
		BaiduMap map = ((MapView) picker.findViewById(R.id.bmapView)).getMap();
		assertEquals(1, map.getMarkers().size());
		assertEquals(34.7466, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(113.6253, map.getMapStatus().target.longitude, 1e-9);

		click(picker, R.id.tv_map_sure);
		assertTrue(picker.isFinishing());
		SharedPreferences picked = prefs("userbaidumap");
		// The expected values are LocationClient's defaults when no location.* properties are set.
		// The trailing space comes from an empty usercode; a missing usercode would end the string
		// in "?" instead.
		assertEquals("113.6253 34.7466 河南省郑州市金水区花园路1号 ", picked.getString("userlng", "") + " "
				+ picked.getString("userlat", "") + " " + picked.getString("userbaiduaddress", "") + " "
				+ picked.getString("usercode", "?"));
	}
}
