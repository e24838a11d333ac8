package com.ac.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.volunteer.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;


public class ShoppingCarActivityTest extends AppTest {

	@Test
	public void listsTheCartAndChecksOutTheChosenLine() throws Exception {
		String uId = store().user(newLoggedInUser()).get("u_id");
		addToCart(uId, "1", 1);
		addToCart(uId, "3", 2);
		ShoppingCarActivity activity = start(ShoppingCarActivity.class);
		ListView list = cart(activity, 2);
		assertEquals("艾草足浴包", rowText(list, 0, R.id.tv_title_shopcar_item));
		assertEquals("颜色：30包装", rowText(list, 0, R.id.tv_color_shopcar_item));
		// Spec 1 shows ￥39 each; the selected totals below are built from this price.
		assertEquals("￥39", rowText(list, 0, R.id.tv_price_shopcar_item));
		assertEquals("2", rowText(list, 1, R.id.et_num_shopcar_item));
		GridView liked = (GridView) activity.findViewById(R.id.gv_shoppingcar_gridview);
		waitUntil(() -> liked.getAdapter() != null);
		// The recommended grid is expected to hold four goods.
		assertEquals(4, liked.getAdapter().getCount());

		tap(list, 0, R.id.tv_shopcar_add_item);
		// Adding to an unselected line is refused with a toast, so its quantity stays 1.
		waitToast("请选中后修改");
		tap(list, 0, R.id.iv_car_select);
		// One selected line of 1 × 39 gives "¥ 39"; after the add, 2 × 39 gives "¥ 78".
		assertEquals("¥ 39", money(activity));
		tap(list, 0, R.id.tv_shopcar_add_item);
		assertEquals("2", rowText(list, 0, R.id.et_num_shopcar_item));
		assertEquals("¥ 78", money(activity));

		click(activity, R.id.tv_shoppingcar_fukuan);
		Intent next = next(activity);
		assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
		// Only the selected line is sent, as a JSON array in the "list" extra.
		JSONArray lines = new JSONArray(next.getStringExtra("list"));
		assertEquals(1, lines.length());
		JSONObject line = lines.getJSONObject(0);
		// The spec id and quantity are sent as semicolon-ended strings, with the total as "78".
		assertEquals("1;", line.getString("stands"));
		assertEquals("2;", line.getString("nums"));
		assertEquals("78", line.getString("priceAll"));
		// The cart screen finishes once it hands over to the confirm screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void selectAllThenDeleteALine() throws Exception {
		String uId = store().user(newLoggedInUser()).get("u_id");
		addToCart(uId, "1", 1);
		addToCart(uId, "7", 3);
		ShoppingCarActivity activity = start(ShoppingCarActivity.class);
		ListView list = cart(activity, 2);
		click(activity, R.id.cb_shopcar);
		// Select-all sums both lines: 39 for spec 1 plus 3 × 29 for spec 7 gives 126.
		assertEquals("¥ 126", money(activity));
		tap(list, 0, R.id.iv_car_select);
		// Deselecting row 0 drops its 39, leaving 87.
		assertEquals("¥ 87", money(activity));
		click(activity, R.id.cb_shopcar);
		assertEquals("¥ 126", money(activity));

		// Deleting uses the row's right-hand view; afterwards the server keeps only the spec 7
		// line.
		tap(list, 0, R.id.rl_test_right);
		waitToast("删除成功");
		assertEquals(1, where("cart", "u_id", uId).size());
		assertEquals("7", where("cart", "u_id", uId).get(0).get("c_p_d_id"));
		assertEquals(1, list.getAdapter().getCount());
		// The remaining line stays selected after the delete, so the total is 87.
		assertEquals("¥ 87", money(activity));
		tap(list, 0, R.id.iv_car_select);
		assertEquals("¥ 0", money(activity));
		// Deselecting and then reselecting the one line moves the total to 0 and back to 87.
		tap(list, 0, R.id.iv_car_select);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("颜色：一盒装", rowText(list, 0, R.id.tv_color_shopcar_item));
		assertEquals("¥ 87", money(activity));

		click(activity, R.id.tv_shoppingcar_fukuan);
		// Only the remaining spec 7 line is sent, with total "87".
		JSONArray lines = new JSONArray(next(activity).getStringExtra("list"));
		assertEquals(1, lines.length());
		assertEquals("7;", lines.getJSONObject(0).getString("stands"));
		assertEquals("87", lines.getJSONObject(0).getString("priceAll"));
	}

	@Test
	public void offlineTheCartSaysSoAndSelectAllWaits() {
		StandInServer.unavailable = true;
		ShoppingCarActivity activity = start(ShoppingCarActivity.class);
		waitToast("当前网络不可用");
		waitUntil(() -> !running(ShoppingCarActivity.class) && !ShadowDialog.getLatestDialog().isShowing());
		// Select-all is tapped on the empty list left by the failed load; the test only checks
		// that this completes without error.
		click(activity, R.id.cb_shopcar);
	}

	private static ListView cart(ShoppingCarActivity activity, int lines) {
		ListView list = (ListView) activity.findViewById(R.id.shoppingcar_listview_manager);
		// Waits for both an adapter and the expected row count, since the list fills after a load.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == lines);
		return list;
	}

	private static void tap(ListView list, int position, int id) {
		// Builds a fresh row from the adapter; performClick returns true only if the view has a
		// click listener.
		View row = list.getAdapter().getView(position, null, list);
		assertTrue(row.findViewById(id).performClick());
	}

	private static String money(ShoppingCarActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_shopcar_money)).getText().toString();
	}
}
