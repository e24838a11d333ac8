/*
 * Dispatches checkout calls by method name. Goods orders are built unstored by goodsOrder and
 * saved by storeGoods. Balance payment also debits the bill and runs goodsPaid at once. A top-up
 * is stored unpaid, and the success call marks every recharge of the user paid and credits the
 * bill.
 */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.obj;
import static server.StandInServer.ok;
import static server.StandInServer.v;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (stubs/server): pingApi — checkout of goods
 * orders, top-ups and the payment replies. Alipay and WeChat never pay here: an order or top-up
 * made for them stays unpaid until the app reports the payment (userRechargeSuccess,
 * userPaySuccess …), which only test code can make the payment stand-ins do.
 */
final class PingApi {

	static Object handle(Store s, String m, Map<String, String> p) {
		Map<String, String> u = s.userById(v(p, "u_id"));
		double money = Store.dbl(v(p, "money"));
		switch (m) {
		case "getUserDefaultAddress":
			Map<String, Object> a = OrdersApi.address(s, v(p, "u_id"));
			return a == null ? fail("3001") : ok(a);
		case "createCommodityOrder":
			List<Map<String, String>> lines = goodsOrder(s, p);
			if (lines == null) {
				return fail("3001");
			}
			storeGoods(s, lines);
			return payReply(lines.get(0).get("o_u_orderno"), lines.get(0).get("o_u_amountAll"), v(p, "u_y_paymethod"));
		case "userBalancePayCommodityOrderIOS":
			lines = goodsOrder(s, p);
			if (lines == null) {
				return fail("3001");
			}
			double total = Store.dbl(lines.get(0).get("o_u_amountAll"));
			if (total > Store.dbl(u.get("u_money"))) {
				return fail("3003");
			}
			storeGoods(s, lines);
			UserBill.add(s, u, "商城购物", -total, "1");
			goodsPaid(s, lines);
			return ok(lines.get(0).get("o_u_orderno"));
		case "userRechargeAnd":
			if (u == null) {
				return fail("3001");
			}
			if (money <= 0) {
				return fail("3002");
			}
			Map<String, String> r = UserApi.row(p, "u_id", "money", "paymethod");
			r.put("r_state", "0");
			s.add("recharges", "r_id", r);
			r.put("r_orderno", "R" + Store.stamp() + String.format("%04d", Store.num(r.get("r_id"))));
			return payReply(r.get("r_orderno"), Store.money(money), v(p, "paymethod"));
		case "userRechargeSuccess":
			if (u == null) {
				return fail("3001");
			}
			if (money <= 0) {
				return fail("3002");
			}
			for (Map<String, String> x : s.where("recharges", "u_id", u.get("u_id"))) {
				x.put("r_state", "1");
			}
			UserBill.add(s, u, "账户充值", money, "2");
			return ok("1");
		default:
			return null;
		}
	}

	/** The reply to an order made for Alipay (paymethod "2": the order string) or WeChat ("3": the pay request). */
	static Map<String, Object> payReply(String orderno, String amount, String paymethod) {
		// The WeChat reply carries fixed appid, partnerid and sign values and reuses the order
		// number as prepay id and nonce, where WeChat Pay issues the prepay id and expects a
		// signature computed over the fields. The Alipay string holds only trade number, amount
		// and subject, with none of the app id or signature an Alipay order string carries.
		Object res = "3".equals(paymethod)
				? obj("appid", "wx-standin", "partnerid", "standin", "prepayid", orderno, "noncestr", orderno, "timestamp",
						String.valueOf(System.currentTimeMillis() / 1000), "sign", "standin")
				: obj("result", "out_trade_no=" + orderno + "&total_amount=" + amount + "&subject=足疗到家");
		Map<String, Object> reply = ok(res);
		reply.put("orderNo", orderno);
		return reply;
	}

	/**
	 * A new unpaid goods order, one row per spec, from the checkout lines in "res" (stands and nums
	 * ";"-separated), not yet stored. Null when a spec is unknown or short of stock.
	 */
	static List<Map<String, String>> goodsOrder(Store s, Map<String, String> p) {
		Map<String, String> u = s.userById(v(p, "u_id"));
		List<Map<String, String>> rows = new ArrayList<>();
		int oid = 1;
		for (Map<String, String> x : s.table("goods_orders")) {
			oid = Math.max(oid, Store.num(x.get("o_id")) + 1);
		}
		String no = "G" + Store.stamp() + String.format("%04d", oid);
		double total = 0;
		try {
			for (JsonElement e : JsonParser.parseString(v(p, "res")).getAsJsonArray()) {
				JsonObject l = e.getAsJsonObject();
				String[] stands = str(l, "stands").split(";");
				String[] nums = str(l, "nums").split(";");
				for (int i = 0; i < stands.length; i++) {
					Map<String, String> spec = s.find("specs", "h_p_d_id", stands[i]);
					int n = Store.num(i < nums.length ? nums[i] : "");
					if (u == null || spec == null || n < 1 || n > Store.num(spec.get("h_p_d_kucun"))) {
						return null;
					}
					Map<String, String> g = s.find("goods", "p_id", spec.get("p_id"));
					Map<String, String> r = new LinkedHashMap<>();
					r.put("o_id", String.valueOf(oid));
					r.put("o_u_orderno", no);
					r.put("u_id", u.get("u_id"));
					r.put("productid", g.get("p_id"));
					r.put("productname", g.get("p_title"));
					r.put("stand", spec.get("h_p_d_id"));
					r.put("proDetailsName", spec.get("h_p_d_name"));
					r.put("indexpic", spec.get("h_p_d_pic"));
					r.put("num", String.valueOf(n));
					r.put("price", spec.get("h_p_d_price1"));
					r.put("o_u_shipfee", str(l, "shipfee").isEmpty() ? "0" : str(l, "shipfee"));
					for (String k : new String[] { "username_get", "useraddress_get", "usertel_get", "info" }) {
						r.put(k, str(l, k));
					}
					for (String k : new String[] { "o_u_payState", "o_u_orderState", "o_u_commentState", "oc_invoice" }) {
						r.put(k, "0");
					}
					total += Store.dbl(r.get("price")) * n;
					rows.add(r);
				}
			}
		} catch (RuntimeException e) {
			return null;
		}
		if (rows.isEmpty()) {
			return null;
		}
		Map<String, String> q = OrdersApi.coupon(s, u, p);
		total = Math.max(0, total - (q == null ? 0 : Store.dbl(q.get("u_y_amount"))));
		for (Map<String, String> r : rows) {
			r.put("o_u_amountAll", Store.money(total));
			r.put("q_id", q == null ? "" : q.get("q_id"));
		}
		return rows;
	}

	/** Stores a goods order; the cart rows of its specs go. */
	static void storeGoods(Store s, List<Map<String, String>> rows) {
		for (Map<String, String> r : rows) {
			s.add("goods_orders", "o_l_id", r);
			for (Map<String, String> c : s.where("cart", "u_id", r.get("u_id"))) {
				if (c.get("c_p_d_id").equals(r.get("stand"))) {
					s.table("cart").remove(c);
				}
			}
		}
	}

	/** Marks a goods order paid: stock goes down, sales up, the coupon is used. */
	static void goodsPaid(Store s, List<Map<String, String>> rows) {
		for (Map<String, String> r : rows) {
			if ("1".equals(r.get("o_u_payState"))) {
				continue;
			}
			r.put("o_u_payState", "1");
			int n = Store.num(r.get("num"));
			Map<String, String> spec = s.find("specs", "h_p_d_id", r.get("stand"));
			Map<String, String> g = s.find("goods", "p_id", r.get("productid"));
			spec.put("h_p_d_kucun", String.valueOf(Store.num(spec.get("h_p_d_kucun")) - n));
			g.put("p_sold", String.valueOf(Store.num(g.get("p_sold")) + n));
			Map<String, String> q = s.find("coupons", "q_id", r.get("q_id"));
			if (q != null) {
				q.put("q_state", "1");
			}
		}
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
