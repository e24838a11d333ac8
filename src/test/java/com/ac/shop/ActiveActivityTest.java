/*
 * Tests the goods list shown on the second main tab (tab(1)). Each test waits for the list's
 * adapter before reading rows. The first test checks that row texts are built from the goods table
 * and that tapping a row opens the detail screen with that goods id. The second test picks a
 * category and then a sort from their popups and checks each reload. It detects a reload by the
 * adapter instance changing. The last two tests check what happens when a load fails offline.
 */
package com.ac.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ac.AppTest;
import com.ac.volunteer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import server.StandInServer;

public class ActiveActivityTest extends AppTest {

	@Test
	public void listsTheGoodsAndOpensTheTappedOne() {
		ActiveActivity activity = (ActiveActivity) tab(1);
		ListView list = (ListView) activity.findViewById(R.id.lv_voluntrayactivities_listmain);
		List<Map<String, String>> goods = store().table("goods");
		// Every row in the goods table has to be listed, so the count must equal the table size.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == goods.size());
		assertEquals("商品", text(activity, R.id.tv_top_middle));
		Map<String, String> first = goods.get(0);
		assertEquals(first.get("p_title"), rowText(list, 0, R.id.tv_shopping_title));
		// The price is shown as "￥" followed by p_price1 exactly as stored, and the sold count is
		// wrapped as "月销…笔".
		assertEquals("￥" + first.get("p_price1"), rowText(list, 0, R.id.tv_shopping_price));
		assertEquals("月销" + first.get("p_sold") + "笔", rowText(list, 0, R.id.tv_shopping_number));

		clickRow(list, 1);
		Intent next = next(activity);
		assertEquals(ShoppingDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(goods.get(1).get("p_id"), next.getStringExtra("p_id"));
	}

	@Test
	public void categoryAndSortPopUpsReloadTheList() {
		ActiveActivity activity = (ActiveActivity) tab(1);
		ListView list = (ListView) activity.findViewById(R.id.lv_voluntrayactivities_listmain);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		click(activity, R.id.li_voluntary_activities_type);
		ListView categories = popupList();
		Map<String, String> category = store().table("goods_categories").get(0);
		assertEquals(store().table("goods_categories").size(), categories.getAdapter().getCount());
		assertEquals(category.get("h_c_name"), rowText(categories, 0, R.id.tv_popup_first));
		// The current adapter is kept so the wait below can see the list being replaced by the
		// category reload.
		Object before = list.getAdapter();
		clickRow(categories, 0);
		waitUntil(() -> list.getAdapter() != before);
		assertEquals(category.get("h_c_name"), text(activity, R.id.tv_activite_first));
		// Counts goods whose p_category equals the chosen category's h_c_id; for example, three
		// such goods mean the reloaded list must have three rows.
		int inCategory = 0;
		for (Map<String, String> g : store().table("goods")) {
			inCategory += category.get("h_c_id").equals(g.get("p_category")) ? 1 : 0;
		}
		assertEquals(inCategory, list.getAdapter().getCount());

		click(activity, R.id.li_voluntary_activities_time);
		ListView sorts = popupList();
		// The second sort row is the high-to-low price option.
		assertEquals("价格从高到低", rowText(sorts, 1, R.id.tv_popup_name));
		Object filtered = list.getAdapter();
		clickRow(sorts, 1);
		waitUntil(() -> list.getAdapter() != filtered);
		assertEquals("价格从高到低", text(activity, R.id.tv_activite_second));
		// Sorting must keep the category filter, so the count is unchanged.
		assertEquals(inCategory, list.getAdapter().getCount());
		// Checks each neighbouring pair, so a single out-of-order row fails the test.
		for (int i = 1; i < inCategory; i++) {
			assertTrue(price(list, i - 1) >= price(list, i));
		}
	}

	@Test
	public void offlineTheLoadsSaySoAndTheirWaitsEnd() {
		StandInServer.unavailable = true;
		ActiveActivity activity = (ActiveActivity) tab(1);
		click(activity, R.id.li_voluntary_activities_type);
		waitToast("当前网络不可用");
		// Both the worker and its progress dialog must be finished after the failed category load.
		waitUntil(() -> !running(ActiveActivity.class) && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void whileASortLoadsTheShownListStays() {
		ActiveActivity activity = (ActiveActivity) tab(1);
		ListView list = (ListView) activity.findViewById(R.id.lv_voluntrayactivities_listmain);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Going offline only after the first load has filled the list leaves rows in place for the
		// failed sort.
		StandInServer.unavailable = true;
		click(activity, R.id.li_voluntary_activities_time);
		clickRow(popupList(), 1);
		// Tapping row 0 while the sort load fails still opens goods 0, so the earlier list is
		// still the one shown.
		clickRow(list, 0);
		assertEquals(store().table("goods").get(0).get("p_id"), next(activity).getStringExtra("p_id"));
		waitToast("当前网络不可用");
		waitUntil(() -> !running(ActiveActivity.class));
	}

	private static double price(ListView list, int position) {
		// Drops the leading "￥" with substring(1); for example "￥39" parses to 39.0.
		return Double.parseDouble(rowText(list, position, R.id.tv_shopping_price).substring(1));
	}
}
