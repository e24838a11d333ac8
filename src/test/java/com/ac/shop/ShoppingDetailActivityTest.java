/*
 * Tests the goods detail screen, opened by the open helper with a p_id extra. The helper waits
 * until the title from the goods table is shown. The tests check the prices, labels, picture
 * pager, description and comments. They also check the spec popup with its stock-capped quantity,
 * and what the cart and buy-now buttons do logged in and logged out. The remaining tests cover
 * offline loads, goods with empty labels and pictures, and a spec whose stock is zero. Tests that
 * change stored rows put the old values back in finally blocks.
 */
package com.ac.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer;

public class ShoppingDetailActivityTest extends AppTest {

	@Test
	public void showsTheGoodsWithPicturesDescriptionAndComments() throws Exception {
		ShoppingDetailActivity activity = open("1");
		assertEquals("￥39", text(activity, R.id.tv_shoppingdetail_newpirce));
		assertEquals("价格￥59", text(activity, R.id.tv_shopdetail_old));
		assertEquals("快递：包邮", text(activity, R.id.tv_shoppingdetail_kuaidi));
		assertEquals("商家名称：康足堂", text(activity, R.id.tv_shopdetail_comname));
		assertEquals("包邮", text(activity, R.id.tv_biaoqian_second));
		// The pictures are the pager held as the first child of the picture container; goods 1 has
		// two.
		ViewPager pictures = (ViewPager) ((ViewGroup) activity.findViewById(R.id.iv_shoppingdetail_view)).getChildAt(0);
		assertEquals(2, pictures.getAdapter().getCount());
		WebView description = (WebView) activity.findViewById(R.id.shopdetail_webViewcon);
		// The description reaches the WebView through loadDataWithBaseURL, so the last data given
		// to it is read.
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("精选艾草"));

		List<Map<String, String>> comments = new ArrayList<>();
		for (Map<String, String> a : store().table("appraisals")) {
			// A comment belongs to these goods when its p_kind is "3" and its p_target is "1".
			if ("3".equals(a.get("p_kind")) && "1".equals(a.get("p_target"))) {
				comments.add(a);
			}
		}
		assertEquals("商品评论（" + comments.size() + "）", text(activity, R.id.tv_shoppingdetail_number));
		click(activity, R.id.li_shoppingdetail_comment);
		ListView list = (ListView) activity.findViewById(R.id.lv_shopping_listmain);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(comments.size(), list.getAdapter().getCount());
		// The first row shows the last matching comment in the table, so the list runs newest
		// first.
		assertEquals(comments.get(comments.size() - 1).get("p_a_content"), rowText(list, 0, R.id.tv_shopcomment_info));
	}

	@Test
	public void aSpecAndQuantityGoIntoTheCartOrStraightToTheOrder() throws Exception {
		String phone = newLoggedInUser();
		ShoppingDetailActivity activity = open("1");
		click(activity, R.id.tv_shoppingdetail_input);
		waitToast("请选择颜色数量");
		click(activity, R.id.tv_shoppingdetail_buynow);
		// Cart and buy-now show different prompts when no spec is chosen.
		waitToast("请选择颜色分类");

		click(activity, R.id.rela_checkcolor);
		assertTrue(popup().isShowing());
		View pop = popup().getContentView();
		assertTrue(pop.findViewById(R.id.btn_checkcolor).performClick());
		// Confirming the popup with no spec chosen is refused with a toast.
		waitToast("请选择颜色");
		GridView specs = (GridView) pop.findViewById(R.id.flow_check);
		assertTrue(specs.getAdapter().getView(1, null, specs).performClick());
		// The second grid entry is row 1 of the specs table, and its stock is shown.
		assertEquals("库存" + store().table("specs").get(1).get("h_p_d_kucun") + "件",
				((TextView) pop.findViewById(R.id.tv_stock_check)).getText().toString());
		assertTrue(pop.findViewById(R.id.tv_shop_check_add).performClick());
		// The quantity starts at 1, so one add gives "2".
		assertEquals("2", ((TextView) pop.findViewById(R.id.tv_shop_num)).getText().toString());
		assertTrue(pop.findViewById(R.id.btn_checkcolor).performClick());
		assertEquals("已选: 60包装  2件", text(activity, R.id.tv_check_color));

		click(activity, R.id.tv_shoppingdetail_input);
		waitToast("添加成功");
		String uId = store().user(phone).get("u_id");
		List<Map<String, String>> cart = where("cart", "u_id", uId);
		assertEquals(1, cart.size());
		assertEquals("2", cart.get(0).get("c_p_d_id"));
		// The cart row holds spec 2 with quantity 2.
		assertEquals("2", cart.get(0).get("nums"));

		// Moves the clock on one second so the buy-now tap is not taken as a quick repeat of the
		// cart tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(activity, R.id.tv_shoppingdetail_buynow);
		Intent next = next(activity);
		assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
		JSONArray list = new JSONArray(next.getStringExtra("list"));
		assertEquals(1, list.length());
		JSONObject line = list.getJSONObject(0);
		assertEquals(uId, line.getString("u_id"));
		assertEquals("2;", line.getString("stands"));
		assertEquals("2;", line.getString("nums"));
		// Two of spec 2 total 138.0, sent here as a number.
		assertEquals(138.0, line.getDouble("priceAll"), 0.001);
	}

	@Test
	public void noMoreThanTheStockGoesIntoTheCart() {
		newLoggedInUser();
		ShoppingDetailActivity activity = open("3");
		click(activity, R.id.rela_checkcolor);
		View pop = popup().getContentView();
		GridView specs = (GridView) pop.findViewById(R.id.flow_check);
		assertTrue(specs.getAdapter().getView(1, null, specs).performClick());
		// Row 5 of the specs table is the spec for the second entry of goods 3's grid.
		int stock = Integer.parseInt(store().table("specs").get(5).get("h_p_d_kucun"));
		// Starting from 1, this many adds would go one past the stock; the shown quantity equal to
		// the stock proves the last add was capped.
		for (int i = 0; i < stock; i++) {
			assertTrue(pop.findViewById(R.id.tv_shop_check_add).performClick());
		}
		assertEquals("" + stock, ((TextView) pop.findViewById(R.id.tv_shop_num)).getText().toString());
		assertTrue(pop.findViewById(R.id.btn_checkcolor).performClick());
		click(activity, R.id.tv_shoppingdetail_input);
		waitToast("添加成功");
		click(activity, R.id.tv_shoppingdetail_input);
		// The cart already holds the whole stock, so a second add is refused; the toast text ends
		// with a space.
		waitToast("库存不足 ");
	}

	@Test
	public void loggedOutItAsksForLogin() {
		// No user is logged in, so both buttons lead to the login screen.
		ShoppingDetailActivity activity = open("2");
		click(activity, R.id.tv_shoppingdetail_input);
		waitToast("请登录账号");
		assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
		click(activity, R.id.tv_shoppingdetail_buynow);
		assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void offlineTheCommentsSaySoAndTheSpecsWaitForTheGoods() {
		ShoppingDetailActivity activity = open("1");
		// Going offline after the goods have loaded makes only the comment load fail.
		StandInServer.unavailable = true;
		click(activity, R.id.li_shoppingdetail_comment);
		waitToast("当前网络不可用");
		waitUntil(() -> !running(ShoppingDetailActivity.class) && !ShadowDialog.getLatestDialog().isShowing());

		ShoppingDetailActivity failed = start(ShoppingDetailActivity.class, new Intent().putExtra("p_id", "1"));
		// A failed goods load shows a different message from the network-unavailable one.
		waitToast("网络拥堵,请稍后再试");
		click(failed, R.id.rela_checkcolor);
		// With no goods loaded, tapping the spec row opens no popup.
		assertNull(popup());
	}

	@Test
	public void goodsWithoutLabelsOrPicturesShowTheirDescription() {
		Map<String, String> goods = newest("goods", "p_id", "2");
		// put returns the previous values, which are kept so the finally block can restore the
		// shared rows.
		String label = goods.put("label", ""), imgs = goods.put("imgs", "");
		try {
			ShoppingDetailActivity activity = open("2");
			WebView description = (WebView) activity.findViewById(R.id.shopdetail_webViewcon);
			assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("香柏木"));
		} finally {
			goods.put("label", label);
			goods.put("imgs", imgs);
		}
	}

	@Test
	public void aSpecInStockAfterOneOutOfStockTakesOne() {
		Map<String, String> spec = newest("specs", "h_p_d_id", "3");
		// With spec 3's stock at zero, tapping the first entry and then the second ends with a
		// quantity of 1 for 深棕色.
		String stock = spec.put("h_p_d_kucun", "0");
		try {
			ShoppingDetailActivity activity = open("2");
			click(activity, R.id.rela_checkcolor);
			View pop = popup().getContentView();
			GridView specs = (GridView) pop.findViewById(R.id.flow_check);
			assertTrue(specs.getAdapter().getView(0, null, specs).performClick());
			assertTrue(specs.getAdapter().getView(1, null, specs).performClick());
			assertTrue(pop.findViewById(R.id.btn_checkcolor).performClick());
			assertEquals("已选: 深棕色  1件", text(activity, R.id.tv_check_color));
		} finally {
			spec.put("h_p_d_kucun", stock);
		}
	}

	private static ShoppingDetailActivity open(String pId) {
		Intent intent = new Intent();
		intent.putExtra("p_id", pId);
		ShoppingDetailActivity activity = start(ShoppingDetailActivity.class, intent);
		// The expected title comes from the goods table, so the wait ends only once the goods have
		// loaded.
		String title = newest("goods", "p_id", pId).get("p_title");
		waitUntil(() -> title.equals(text(activity, R.id.tv_shoppingdetail_title)));
		return activity;
	}
}
