/*
 * Opens shop detail screens by s_id and checks what each shows and where its taps lead. Covered: a
 * dial intent, JobMapActivity with an AMap marker, package rows leading to MerchantsActivity, and
 * technician cells leading to the technician page. A shop shows either the at-home or the in-store
 * technician grid, switched by visibility. An unknown s_id or s_s_id gives 暂无数据 and starts no
 * screen.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.volunteer.R;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomepageShoppingDetailTest extends AppTest {

	@Test
	public void homeVisitShopShowsItsPlacePackagesAndTechnicians() {
		HomepageShoppingDetailActivity shop = start(HomepageShoppingDetailActivity.class,
				new Intent().putExtra("s_id", "2"));
		TextView title = (TextView) shop.findViewById(R.id.tv_homepage_shopping_title);
		waitUntil(() -> "悦足阁推拿".equals(title.getText().toString()));
		// The assertions on shop 2 below run without their own waits, after this second screen's
		// in-store grid has loaded.
		HomepageShoppingDetailActivity other = start(HomepageShoppingDetailActivity.class, new Intent().putExtra("s_id", "3"));
		GridView otherTechnicians = (GridView) other.findViewById(R.id.gv_homepgaeshopping_gridviewdaodian);
		waitUntil(() -> otherTechnicians.getAdapter() != null);
		assertEquals("会员价88元起", text(shop, R.id.tv_homepageshoping_huiyuan));
		assertEquals("专业推拿理疗团队，提供上门服务。", text(shop, R.id.tv_homepageshopping_info));
		ViewGroup banner = (ViewGroup) shop.findViewById(R.id.iv_loop_viewd);
		// The banner pager holds two images.
		assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

		click(shop, R.id.rl_homepageshoppingdetail_phone);
		// The phone tap yields an intent whose data is a tel: URI with the shop's number.
		assertEquals("tel:0371-65550002", next(shop).getData().toString());

		click(shop, R.id.rl_homepage_shopping_address);
		JobMapActivity map = start(JobMapActivity.class, next(shop));
		assertEquals("悦足阁推拿", text(map, R.id.tv_jobmap_comname));
		assertEquals("地址：郑州市中原区建设路56号", text(map, R.id.tv_jobmap_address));
		assertEquals("电话：0371-65550002", text(map, R.id.tv_jobmap_tel));
		LatLng at = ((MapView) map.findViewById(R.id.map)).getMap().getMarkers().get(0).getPosition();
		// The tolerance of 1e-9 requires the marker to carry the shop's coordinates exactly.
		assertEquals(34.7523, at.latitude, 1e-9);
		assertEquals(113.6101, at.longitude, 1e-9);

		ListView packages = (ListView) shop.findViewById(R.id.ls_homepageshopping_project);
		assertEquals("肩颈舒缓", rowText(packages, 0, R.id.tv_homepageshopping_fuwu_name));
		clickRow(packages, 0);
		Intent combo = next(shop);
		assertEquals(MerchantsActivity.class.getName(), combo.getComponent().getClassName());
		assertEquals("3", combo.getStringExtra("s_t_id"));
		assertEquals("悦足阁推拿", combo.getStringExtra("companyname"));
		// The package intent passes u_bus_type "1", the same value BookingTest uses for at-home
		// packages.
		assertEquals("1", combo.getStringExtra("u_bus_type"));

		assertEquals(View.VISIBLE, shop.findViewById(R.id.shangmenjishishop).getVisibility());
		GridView technicians = (GridView) shop.findViewById(R.id.gv_homepgaeshopping_gridview);
		// The grid appends 离线中 in brackets to an offline technician's name; the technician page
		// below shows the bare name.
		assertEquals("周师傅(离线中)", rowText(technicians, 0, R.id.tv_homepageshopping_grideviewname));
		clickRow(technicians, 0);
		HomepgaeTechnicianActivity technician = start(HomepgaeTechnicianActivity.class, next(shop));
		TextView name = (TextView) technician.findViewById(R.id.tv_homepagetechnician_name);
		waitUntil(() -> "周师傅".equals(name.getText().toString()));
		WebView info = (WebView) technician.findViewById(R.id.homepagedetail_webViewcon);
		// The technician's introduction is loaded as HTML through loadDataWithBaseURL.
		assertTrue(shadowOf(info).getLastLoadDataWithBaseURL().data.contains("专注肩颈调理"));
	}

	@Test
	public void inStoreShopShowsOnlyItsInStoreTechnicians() {
		HomepageShoppingDetailActivity shop = start(HomepageShoppingDetailActivity.class,
				new Intent().putExtra("s_id", "3"));
		GridView technicians = (GridView) shop.findViewById(R.id.gv_homepgaeshopping_gridviewdaodian);
		waitUntil(() -> technicians.getAdapter() != null);
		assertEquals("吴师傅", rowText(technicians, 0, R.id.tv_homepageshopping_grideviewname));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.daodianjishishop).getVisibility());
		// An in-store shop shows only the daodian grid and hides the shangmen one.
		assertEquals(View.GONE, shop.findViewById(R.id.shangmenjishishop).getVisibility());
	}

	@Test
	public void unknownShopOrTechnicianHasNoData() {
		HomepageShoppingDetailActivity shop = start(HomepageShoppingDetailActivity.class, new Intent().putExtra("s_id", "none"));
		waitToast("暂无数据");
		// Toasts are reset between phases so each waitToast can match only a toast raised after
		// the reset.
		ShadowToast.reset();
		click(shop, R.id.rl_homepageshoppingdetail_phone);
		click(shop, R.id.rl_homepage_shopping_address);
		waitToast("暂无数据");
		// Neither the phone tap nor the address tap started any activity for the unknown shop.
		assertNull(shadowOf(shop).getNextStartedActivity());
		ShadowToast.reset();
		// The technician page is keyed by s_s_id, and an unknown value gives the same 暂无数据 toast.
		start(HomepgaeTechnicianActivity.class, new Intent().putExtra("s_s_id", "none"));
		waitToast("暂无数据");
	}
}
