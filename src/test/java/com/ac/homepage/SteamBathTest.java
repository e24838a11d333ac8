/*
 * Exercises the bath-shop list screen: choosing a class and a sort order from pop-up lists reloads
 * the shop ListView, and tapping a row opens the shop detail with its s_id. The second test makes
 * the backend unavailable mid-session and checks that a failed reload shows the offline toast,
 * ends the screen's work, and leaves the earlier rows clickable.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ac.AppTest;
import com.ac.volunteer.R;

import org.junit.Test;

import server.StandInServer;

public class SteamBathTest extends AppTest {

	@Test
	public void listsBathShopsOfTheChosenClassAndSort() {
		SteamBathActivity bath = start(SteamBathActivity.class);
		ListView shops = (ListView) bath.findViewById(R.id.lv_homepageshopping_listmain);
		click(bath, R.id.li_homepageshopping_type);
		// popupList() gives the list of the pop-up just opened; the chosen class label is copied
		// into tv_steambath_all.
		ListView classes = popupList();
		assertEquals("洗浴汗蒸", rowText(classes, 1, R.id.tv_popup_first));
		clickRow(classes, 1);
		waitUntil(() -> shops.getAdapter() != null);
		assertEquals("洗浴汗蒸", text(bath, R.id.tv_steambath_all));
		assertEquals(2, shops.getAdapter().getCount());

		click(bath, R.id.li_homepageshopping_paixu);
		ListView sorts = popupList();
		// A reload installs a new adapter, so waiting for a different instance shows that sort row
		// 2 has been applied.
		ListAdapter before = shops.getAdapter();
		clickRow(sorts, 2);
		waitUntil(() -> shops.getAdapter() != before);
		assertEquals("评价从低到高", text(bath, R.id.tv_steambath_second));
		// Sort row 2 orders by rating from low to high, so the lower-rated shop comes first, and
		// tapping it sends s_id "4".
		assertEquals("汉唐汗蒸馆", rowText(shops, 0, R.id.tv_tohome_shopping_name));
		assertEquals("清泉洗浴中心", rowText(shops, 1, R.id.tv_tohome_shopping_name));
		clickRow(shops, 0);
		Intent shop = next(bath);
		assertEquals(HomepageShoppingDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("4", shop.getStringExtra("s_id"));
	}

	@Test
	public void offlineRefreshSaysSoEndsAndKeepsTheRows() {
		SteamBathActivity bath = start(SteamBathActivity.class);
		ListView shops = (ListView) bath.findViewById(R.id.lv_homepageshopping_listmain);
		click(bath, R.id.li_homepageshopping_paixu);
		// A first successful load with sort row 0 fills the list, so the later failure has rows to
		// keep.
		clickRow(popupList(), 0);
		waitUntil(() -> shops.getAdapter() != null);
		// From here every request fails, so both the sort pick and the class tap take the offline
		// path.
		StandInServer.unavailable = true;
		click(bath, R.id.li_homepageshopping_paixu);
		clickRow(popupList(), 1);
		click(bath, R.id.li_homepageshopping_type);
		waitToast("当前网络不可用");
		waitUntil(() -> !running(SteamBathActivity.class));
		// The rows from the earlier load survive the failure and still open the shop detail.
		clickRow(shops, 0);
		assertEquals(HomepageShoppingDetailActivity.class.getName(), next(bath).getComponent().getClassName());
	}
}
