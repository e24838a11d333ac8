/*
 * Tests the franchise deals list, its category and sort popups, the franchise detail and behaviour
 * when the server is unavailable. The list loads asynchronously after the location is stored in
 * preferences, so franchises waits for the first adapter. Each later reload is detected by
 * comparing the adapter with the one captured before the click. The detail test reaches its screen
 * from a list row, while the last test builds the detail intent by hand to feed a picture string
 * with an empty piece.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ac.AppTest;
import com.ac.volunteer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class MerchantDealsTest extends AppTest {

	/**
	 * Waits only for the first adapter. Reloads after it are tracked by the callers.
	 */
	private static ListView franchises(MerchantDealsActivity deals) {
		ListView list = (ListView) deals.findViewById(R.id.lv_merchant_listmain);
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void franchiseListWithCategoryAndSortPopups() {
		MerchantDealsActivity deals = start(MerchantDealsActivity.class);
		ListView list = franchises(deals);
		// Two seeded franchises are listed.
		assertEquals(2, list.getAdapter().getCount());
		// The located longitude is written to the userinfo preferences before the list is
		// requested.
		assertEquals("113.6253", prefs("userinfo").getString("Longitude", ""));
		// fetched from the located position, nearer the first franchise
		assertEquals("康足堂品牌加盟", rowText(list, 0, R.id.tv_merchantdeals_name));

		click(deals, R.id.li_merchants_type);
		ListView classes = popupList();
		assertEquals("推拿理疗", rowText(classes, 2, R.id.tv_popup_first));
		// Keeps the current adapter so that the wait below can tell when the category reload has
		// replaced it.
		ListAdapter before = list.getAdapter();
		clickRow(classes, 2);
		// paixu holds the picked category's index, 2 here, and the popup closes on the pick.
		assertEquals(2, deals.paixu);
		assertFalse(popup().isShowing());
		waitUntil(() -> list.getAdapter() != before);
		assertEquals("康足堂品牌加盟", rowText(list, 0, R.id.tv_merchantdeals_name));

		click(deals, R.id.li_merchant_paixu);
		ListView sorts = popupList();
		assertEquals("价格从高到低", rowText(sorts, 1, R.id.tv_popup_name));
		ListAdapter sorted = list.getAdapter();
		clickRow(sorts, 1);
		// paixu1 holds the picked sort index, 1 for high-to-low.
		assertEquals(1, deals.paixu1);
		waitUntil(() -> list.getAdapter() != sorted);
	}

	@Test
	public void franchiseDetailShowsPicturesContentPlaceAndPhone() {
		MerchantDealsActivity deals = start(MerchantDealsActivity.class);
		ListView list = franchises(deals);
		// Chooses the row by name, 0 or 1, so the test does not depend on the distance order.
		int row = "康足堂品牌加盟".equals(rowText(list, 0, R.id.tv_merchantdeals_name)) ? 0 : 1;
		clickRow(list, row);
		MerchantdealsDetailActivity detail = start(MerchantdealsDetailActivity.class, next(deals));
		assertEquals("康足堂品牌加盟", text(detail, R.id.tv_merchants_title));
		assertEquals("郑州市金水区花园路88号", text(detail, R.id.tv_merchants_address));
		ViewGroup banner = (ViewGroup) detail.findViewById(R.id.iv_merchants_viewd);
		// The banner's first child is a ViewPager with one page for each picture of the franchise.
		assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
		WebView content = (WebView) detail.findViewById(R.id.wb_mechants_webview);
		// The detail content is rendered with loadDataWithBaseURL, so the loaded HTML is read from
		// the shadow.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("总部提供选址"));

		click(detail, R.id.rl_merchants_address);
		Intent map = next(detail);
		assertEquals(JobMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("34.7795", map.getStringExtra("weidu"));
		// The map intent's tel extra carries a label prefix, while the call intent below uses the
		// bare number.
		assertEquals("电话：400-600-0001", map.getStringExtra("i_z_tel"));
		click(detail, R.id.rl_merchants_phone);
		Intent call = next(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-600-0001", call.getData().toString());
	}

	@Test
	public void offlineReloadSaysNoNetworkEndsTheWaitAndKeepsTheRows() {
		MerchantDealsActivity deals = start(MerchantDealsActivity.class);
		ListView list = franchises(deals);
		StandInServer.unavailable = true;
		// Sort index 1 with the server unavailable gives the no-network toast.
		click(deals, R.id.li_merchant_paixu);
		clickRow(popupList(), 1);
		waitToast("当前网络不可用");
		click(deals, R.id.li_merchants_type);
		// The category tap also fails. The test waits until nothing is running for the screen and
		// the dialog has closed.
		waitUntil(() -> !running(MerchantDealsActivity.class) && !ShadowDialog.getLatestDialog().isShowing());
		// The rows loaded before the outage remain and still open the detail.
		clickRow(list, 0);
		assertEquals(MerchantdealsDetailActivity.class.getName(), next(deals).getComponent().getClassName());
	}

	@Test
	public void emptyPieceOfThePictureListIsSkipped() {
		// Two picture URLs joined by ";;" leave an empty piece between them. The banner still
		// shows only two pages, so the empty piece adds no page.
		MerchantdealsDetailActivity detail = start(MerchantdealsDetailActivity.class, new Intent()
				.putExtra("s_j_content", "<p>加盟</p>").putExtra("s_j_pic", "https://app.service.example/site/img/fr11.png;;"
						+ "https://app.service.example/site/img/fr12.png"));
		ViewGroup banner = (ViewGroup) detail.findViewById(R.id.iv_merchants_viewd);
		assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
	}
}
