package com.ac.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.mine.AddressManagerActivity;
import com.ac.mine.TicketPackageActivity;
import com.ac.util.ConnectWeb;
import com.ac.volunteer.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfirmOrderActivityTest extends AppTest {

	@Before
	public void noCouponChosen() {
		ConfirmOrderActivity.ticket = "1";
		ConfirmOrderActivity.q_id = "";
	}

	@Test
	public void showsTheLinesAndTheDefaultAddressThenOpensPay() throws Exception {
		String uId = store().user(newLoggedInUser()).get("u_id");
		addAddress(uId, "李四");
		ConfirmOrderActivity activity = confirm(uId, "2", 2);
		assertEquals("13900000000", text(activity, R.id.tv_confirm_addressphone));
		assertEquals("下单地址花园路1号", text(activity, R.id.tv_confirm_address));
		assertEquals("￥138.00", text(activity, R.id.tv_confirm_priceall2));
		assertEquals("共2件，合计：", text(activity, R.id.tv_confirm_nums));
		ListView lines = (ListView) activity.findViewById(R.id.lv_confirm_listmain);
		assertEquals("颜色：60包装", rowText(lines, 0, R.id.tv_color_shopconfirm_item));

		click(activity, R.id.rl_confirm_address);
		assertEquals(AddressManagerActivity.class.getName(), next(activity).getComponent().getClassName());

		type(activity, R.id.et_confirm_info, "放在门口");
		click(activity, R.id.tv_confirm_pay);
		Intent pay = next(activity);
		assertEquals(PayTwoActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("138.0", pay.getStringExtra("priceAll"));
		assertEquals("1", pay.getStringExtra("quan"));
		JSONObject line = new JSONArray(pay.getStringExtra("list")).getJSONObject(0);
		assertEquals("李四", line.getString("username_get"));
		assertEquals("花园路1号", line.getString("useraddress_get"));
		assertEquals("放在门口", line.getString("info"));
		assertEquals("2;", line.getString("stands"));
	}

	@Test
	public void withoutAnAddressItSendsTheUserToAddOne() {
		String uId = store().user(newLoggedInUser()).get("u_id");
		ConfirmOrderActivity activity = start(ConfirmOrderActivity.class, order(uId, "1", 1));
		waitToast("无地址，请添加地址");
		assertEquals(AddressManagerActivity.class.getName(), next(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aChosenCouponIsTakenOffTheTotal() throws Exception {
		String uId = store().user(newLoggedInUser()).get("u_id");
		addAddress(uId, "王五");
		String qId = addCoupon(uId, "20");
		ConfirmOrderActivity activity = confirm(uId, "2", 2);

		click(activity, R.id.rl_confirm_youhuiquan);
		Intent coupons = next(activity);
		assertEquals(TicketPackageActivity.class.getName(), coupons.getComponent().getClassName());
		TicketPackageActivity ticket = start(TicketPackageActivity.class, coupons);
		ListView list = (ListView) ticket.findViewById(R.id.lv_ticket_listmain);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		assertTrue(ticket.isFinishing());
		assertEquals("已选择20元优惠券", text(activity, R.id.tv_confirm_youhui));
		assertEquals("118.0", text(activity, R.id.tv_confirm_priceall2));

		click(activity, R.id.tv_confirm_pay);
		Intent pay = next(activity);
		assertEquals("2", pay.getStringExtra("quan"));
		assertEquals(qId, pay.getStringExtra("q_id"));
	}

	/** The confirm screen for n of a spec, as the goods page's "buy now" opens it, once the address has come. */
	static ConfirmOrderActivity confirm(String uId, String specId, int n) throws Exception {
		ConfirmOrderActivity activity = start(ConfirmOrderActivity.class, order(uId, specId, n));
		waitUntil(() -> text(activity, R.id.tv_confirm_addressname).startsWith("下单人："));
		return activity;
	}

	/** The goods page's "buy now" hand-off for n of a spec. */
	static Intent order(String uId, String specId, int n) {
		Map<String, String> spec = null;
		for (Map<String, String> s : store().table("specs")) {
			spec = specId.equals(s.get("h_p_d_id")) ? s : spec;
		}
		String title = null;
		for (Map<String, String> g : store().table("goods")) {
			title = g.get("p_id").equals(spec.get("p_id")) ? g.get("p_title") : title;
		}
		double all = n * Double.parseDouble(spec.get("h_p_d_price1"));
		Map<String, String> line = new LinkedHashMap<>();
		line.put("u_id", uId);
		line.put("num", "" + n);
		line.put("amount", spec.get("h_p_d_price1"));
		line.put("amountall", "" + all);
		line.put("ids", spec.get("p_id") + ";");
		line.put("nums", n + ";");
		line.put("stands", specId + ";");
		line.put("priceAll", "" + all);
		line.put("name", title);
		line.put("color", spec.get("h_p_d_name"));
		line.put("pic", spec.get("h_p_d_pic"));
		Intent intent = new Intent();
		intent.putExtra("list", new JSONArray().put(new JSONObject(line)).toString());
		return intent;
	}

	/** A default address saved as the address screen saves it. */
	static void addAddress(String uId, String name) {
		ConnectWeb.sendPost("http://app.shop.example/zuliao/ordersApi/userAddAddress",
				new String[] { "t_u_id", "t_a_tel", "t_a_name", "t_a_code", "t_a_add1", "t_a_add2", "t_a_state" },
				new String[] { uId, "13900000000", name, "", "113.6253;34.7466", "花园路1号", "1" });
	}

	/** An unused coupon of the user, as the back office hands one out; returns its id. */
	static String addCoupon(String uId, String amount) {
		Map<String, String> q = new LinkedHashMap<>();
		q.put("q_id", "t" + uId);
		q.put("u_id", uId);
		q.put("u_y_amount", amount);
		q.put("u_y_time", "2099-12-31");
		q.put("q_state", "0");
		store().table("coupons").add(q);
		return q.get("q_id");
	}

	private static String text(ConfirmOrderActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
