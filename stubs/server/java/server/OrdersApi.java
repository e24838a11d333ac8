package server;

import static server.StandInServer.fail;
import static server.StandInServer.first;
import static server.StandInServer.listdates;
import static server.StandInServer.obj;
import static server.StandInServer.ok;
import static server.StandInServer.pick;
import static server.StandInServer.pickAll;
import static server.StandInServer.v;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (stubs/server): ordersApi — addresses, regions, cart, goods orders,
 * and the service bookings (table "orders") that ShopsApi and TechnicianApi create through book().
 *
 * A booking: u_y_kind "1" home technician, "2" shop package. u_y_payType "0" unpaid, "1" paid,
 * "2" payment cancelled. u_y_orderType "0" awaiting the technician, "1" accepted / to be used,
 * "2" done, "3" rejected by the technician, "4" cancelled by the user. state (while orderType is
 * "1") "0" accepted, "1" set out, "2" arrived and serving. u_y_commentType "1" rated.
 * A goods order line: o_u_payState "0" unpaid / "1" paid (an unpaid order cancelled goes),
 * o_u_orderState "0" awaiting shipment, "1" shipped, "2" received (the shop's side: no call of the
 * app; a shipped order has the carrier code o_k_daihao and parcel number o_k_orderno that ExpressApi
 * tracks), o_u_commentState "0" / "1" rated.
 */
final class OrdersApi {

	static final String[] ORDER_ITEM = { "oc_invoice", "appointment_name", "u_y_commentType", "state", "u_s_id",
			"u_y_time", "u_y_pic", "u_y_payType", "u_y_name", "u_y_orderno", "u_y_orderType", "u_y_price",
			"u_y_proname", "u_y_nums", "u_y_id", "u_u_jingdu", "u_u_weidu" };
	static final String[] ADDRESS = { "t_a_id", "t_u_id", "t_a_name", "t_a_tel", "t_a_code", "t_a_add1", "t_a_add2",
			"t_a_state" };
	static final String[] GOODS_ITEM = { "o_u_amountAll", "oc_invoice", "productname", "o_u_commentState", "o_u_orderState", "o_u_payState", "o_u_orderno", "o_u_shipfee",
			"proDetailsName", "indexpic", "num", "price", "stand", "productid", "o_k_daihao", "o_k_orderno" };

	static Object handle(Store s, String m, Map<String, String> p) {
		String uId = v(p, "u_id");
		Map<String, String> a = s.find("addresses", "t_a_id", v(p, "t_a_id"));
		switch (m) {
		case "getAllAddressById":
			// the address list reads "3001" as "no address yet"
			List<Map<String, String>> all = s.where("addresses", "t_u_id", uId);
			return all.isEmpty() ? fail("3001") : ok(pickAll(all, ADDRESS));
		case "getAddressPageById":
			return a == null ? fail("3001") : ok(pick(a, ADDRESS));
		case "userAddAddress":
			if (s.userById(v(p, "t_u_id")) == null) {
				return fail("3001");
			}
			Map<String, String> n = UserApi.row(p, ADDRESS);
			s.add("addresses", "t_a_id", n);
			return setDefault(s, n, "1".equals(n.get("t_a_state")));
		case "savaAlertAddress":
			if (a == null) {
				return fail("3001");
			}
			a.putAll(UserApi.row(p, ADDRESS));
			return setDefault(s, a, "1".equals(a.get("t_a_state")));
		case "userDelAddress":
			return a == null ? fail("3000") : remove(s, "addresses", a);
		case "userSetDefaultAddress":
			return a == null ? fail("3000") : setDefault(s, a, true);
		case "getAllProvince":
			// provinces in the order of their codes (北京 11 first), as the picker's default province assumes
			List<Map<String, Object>> provinces = cities(s, "0");
			provinces.sort((x, y) -> Store.num((String) x.get("c_id")) - Store.num((String) y.get("c_id")));
			return ok(provinces);
		case "getCityById":
			return ok(cities(s, v(p, "p_id")));
		case "getXianById":
			return ok(cities(s, v(p, "c_id")));
		case "addToCart":
			return addToCart(s, p);
		case "getMyCart":
			List<Map<String, Object>> cart = new ArrayList<>();
			for (Map<String, String> c : s.where("cart", "u_id", uId)) {
				Map<String, String> spec = s.find("specs", "h_p_d_id", c.get("c_p_d_id"));
				Map<String, String> g = s.find("goods", "p_id", c.get("c_p_id"));
				Map<String, Object> x = pick(c, "c_id", "c_p_id", "c_p_d_id", "nums");
				x.putAll(obj("p_name", g.get("p_title"), "p_img", first(g.get("imgs"))));
				x.putAll(pick(spec, "h_p_d_name", "h_p_d_kucun", "h_p_d_price1", "h_p_d_price2"));
				cart.add(x);
			}
			return listdates(cart);
		case "deleteCare":
			Map<String, String> c = s.find("cart", "c_id", v(p, "c_id"));
			return c == null ? fail("3000") : remove(s, "cart", c);
		case "getUserLove":
			List<Map<String, String>> goods = new ArrayList<>(s.table("goods"));
			goods.sort((x, y) -> Store.num(y.get("p_sold")) - Store.num(x.get("p_sold")));
			List<Map<String, Object>> love = new ArrayList<>();
			for (Map<String, String> g : goods.subList(0, Math.min(4, goods.size()))) {
				Map<String, Object> x = pick(g, "p_id", "p_title", "p_price1");
				x.put("p_imgs", first(g.get("imgs")));
				love.add(x);
			}
			return listdates(love);
		case "getMyCommodityOrders":
			List<Map<String, String>> lines = new ArrayList<>();
			for (Map<String, String> l : s.where("goods_orders", "u_id", uId)) {
				if (inTab(v(p, "type"), l.get("o_u_payState"), !"2".equals(l.get("o_u_orderState")),
						l.get("o_u_commentState"))) {
					lines.add(l);
				}
			}
			Collections.reverse(lines);
			List<Map<String, Object>> rows = pickAll(lines, GOODS_ITEM);
			for (Map<String, Object> r : rows) {
				// stand: the spec's description (ShoppingItem), kept in the store as the spec's id
				r.put("stand", s.find("specs", "h_p_d_id", (String) r.get("stand")).get("h_p_d_name"));
			}
			return listdates(rows);
		case "userToPayCommodity2":
			List<Map<String, String>> order = s.where("goods_orders", "o_u_orderno", v(p, "orderno"));
			if (order.isEmpty()) {
				return fail("3001");
			}
			PingApi.goodsPaid(s, order);
			return ok("1");
		case "userAppraiseCommodity":
			if (s.find("goods", "p_id", v(p, "productid")) == null) {
				return fail("3001");
			}
			appraise(s, p, "3", v(p, "productid"));
			for (Map<String, String> l : s.where("goods_orders", "o_u_orderno", v(p, "orderno"))) {
				if (l.get("productid").equals(v(p, "productid"))) {
					l.put("o_u_commentState", "1");
				}
			}
			return ok("1");
		case "userFindTechnicianOrder":
			return listdates(userOrders(s, uId, "1", v(p, "type")));
		case "userFindShopsOrder":
			return listdates(userOrders(s, uId, "2", v(p, "type")));
		case "userCancelOrder":
			List<Map<String, String>> unpaid = s.where("goods_orders", "o_u_orderno", v(p, "orderno"));
			if (!unpaid.isEmpty()) {
				// an unpaid goods order that is cancelled goes
				if (!unpaid.get(0).get("u_id").equals(uId)) {
					return fail("3001");
				}
				if (!"0".equals(unpaid.get(0).get("o_u_payState"))) {
					return fail("3002");
				}
				s.table("goods_orders").removeAll(unpaid);
				return ok("1");
			}
			Map<String, String> o = s.order(v(p, "orderno"));
			if (o == null || !o.get("u_id").equals(uId)) {
				return fail("3001");
			}
			if (!"0".equals(o.get("u_y_payType"))) {
				return fail("3002");
			}
			o.put("u_y_payType", "2");
			return ok("1");
		case "userCancelOrder2":
		case "userCancelOrder3":
			o = s.order(v(p, "orderno"));
			if (o == null || !o.get("u_id").equals(uId)) {
				return fail("3001");
			}
			if (!"1".equals(o.get("u_y_payType")) || !"0".equals(o.get("u_y_orderType"))) {
				return fail("3002");
			}
			o.put("u_y_orderType", "4");
			o.put("u_y_endTime", Store.now());
			// the app warns that cancelling keeps 20% of the amount
			refund(s, o, 0.8);
			return ok("1");
		case "userDeteleTechnicianOrder":
			o = s.find("orders", "u_y_id", v(p, "u_y_id"));
			if (o == null) {
				return fail("3001");
			}
			o.put("user_del", "1");
			return ok("1");
		default:
			return null;
		}
	}

	static Object setDefault(Store s, Map<String, String> a, boolean isDefault) {
		if (isDefault) {
			for (Map<String, String> x : s.where("addresses", "t_u_id", a.get("t_u_id"))) {
				x.put("t_a_state", x == a ? "1" : "0");
			}
		}
		return ok("1");
	}

	/** The user's default address, else the first one, else null. */
	static Map<String, String> defaultAddress(Store s, String uId) {
		List<Map<String, String>> all = s.where("addresses", "t_u_id", uId);
		for (Map<String, String> a : all) {
			if ("1".equals(a.get("t_a_state"))) {
				return a;
			}
		}
		return all.isEmpty() ? null : all.get(0);
	}

	/** Regions under a parent as the app's CityItem: p_id the parent (a province its own id), c_id its own id. */
	static List<Map<String, Object>> cities(Store s, String parent) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> r : s.where("regions", "r_pid", parent)) {
			out.add(obj("p_id", "0".equals(parent) ? r.get("r_id") : parent, "c_id", r.get("r_id"), "c_p_name",
					r.get("r_name")));
		}
		return out;
	}

	static Object addToCart(Store s, Map<String, String> p) {
		Map<String, String> spec = s.find("specs", "h_p_d_id", v(p, "h_p_d_id"));
		int n = Store.num(v(p, "numbers"));
		if (s.userById(v(p, "u_id")) == null) {
			return fail("3002");
		}
		Map<String, String> c = null;
		for (Map<String, String> x : s.where("cart", "u_id", v(p, "u_id"))) {
			if (x.get("c_p_d_id").equals(v(p, "h_p_d_id"))) {
				c = x;
			}
		}
		int inCart = c == null ? 0 : Store.num(c.get("nums"));
		if (spec == null || n < 1 || n + inCart > Store.num(spec.get("h_p_d_kucun"))) {
			return fail("3001");
		}
		if (c == null) {
			c = UserApi.row(p, "u_id");
			c.put("c_p_id", spec.get("p_id"));
			c.put("c_p_d_id", spec.get("h_p_d_id"));
			s.add("cart", "c_id", c);
		}
		c.put("nums", String.valueOf(n + inCart));
		return ok("1");
	}

	/** The order-list tabs: "1" unpaid, "2" paid and not yet served or received, "3" not yet rated, else all. */
	static boolean inTab(String tab, String pay, boolean open, String comment) {
		switch (tab) {
		case "1":
			return "0".equals(pay);
		case "2":
			return "1".equals(pay) && open;
		case "3":
			return "1".equals(pay) && "0".equals(comment);
		default:
			return true;
		}
	}

	static Object remove(Store s, String table, Map<String, String> row) {
		s.table(table).remove(row);
		return ok("1");
	}

	/** A user's bookings of one kind, newest first, for a tab of inTab(). */
	static List<Map<String, Object>> userOrders(Store s, String uId, String kind, String tab) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> o : s.where("orders", "u_id", uId)) {
			String type = o.get("u_y_orderType");
			boolean open = "0".equals(type) || "1".equals(type);
			String comment = "2".equals(type) ? o.get("u_y_commentType") : "";
			if (kind.equals(o.get("u_y_kind")) && !"1".equals(o.get("user_del"))
					&& inTab(tab, o.get("u_y_payType"), open, comment)) {
				out.add(o);
			}
		}
		Collections.reverse(out);
		return pickAll(out, ORDER_ITEM);
	}

	/**
	 * A new booking from the pay screen's parameters, not yet stored: kind "1" books the home
	 * technician whose user id is s_t_id (or whose name is conname), kind "2" the shop package
	 * s_t_id, with the home technician whose number (s_j_id) is appointment_name when given.
	 * Prices come from the store; a coupon (quan "2", q_id) is taken off. Null when unknown.
	 */
	static Map<String, String> book(Store s, Map<String, String> p, String kind) {
		Map<String, String> u = s.userById(v(p, "u_id"));
		Map<String, String> o = UserApi.row(p, "u_id", "u_y_time", "u_y_remark", "u_y_linkname", "u_y_add2",
				"u_u_jingdu", "u_u_weidu", "appointment_name");
		Map<String, String> tech;
		String price;
		if ("1".equals(kind)) {
			tech = TechnicianApi.tech(s, v(p, "s_t_id"), v(p, "conname"));
			if (u == null || tech == null) {
				return null;
			}
			Map<String, String> tu = s.userById(tech.get("u_id"));
			price = tech.get("s_j_serviceTime").split("/")[0];
			o.putAll(Map.of("u_s_id", tech.get("s_j_id"), "u_y_name", tu.get("u_name"), "u_y_pic", tu.get("u_pic"),
					"u_y_proname", tech.get("s_j_name"), "shopname", tu.get("u_name"), "u_bus_type", "1"));
		} else {
			Map<String, String> c = s.find("combos", "s_t_id", v(p, "s_t_id"));
			if (u == null || c == null) {
				return null;
			}
			Map<String, String> shop = s.find("shops", "s_id", c.get("s_id"));
			tech = s.find("technicians", "s_j_id", v(p, "appointment_name"));
			price = c.get("s_price");
			o.putAll(Map.of("u_s_id", c.get("s_t_id"), "u_y_name", shop.get("s_comname"), "u_y_pic", c.get("s_t_pic"),
					"u_y_proname", c.get("s_t_proname"), "shopname", shop.get("s_comname"), "u_bus_type", v(p, "appointment_name").isEmpty() ? "2" : "1"));
		}
		int nums = Math.max(1, Store.num(v(p, "nums")));
		double total = Store.dbl(price) * nums;
		Map<String, String> q = coupon(s, u, p);
		if (q != null) {
			total = Math.max(0, total - Store.dbl(q.get("u_y_amount")));
		}
		o.put("u_y_kind", kind);
		o.put("tech_uid", tech == null ? "" : tech.get("u_id"));
		o.put("u_y_price", price);
		o.put("u_y_nums", String.valueOf(nums));
		o.put("u_y_amount", Store.money(total));
		o.put("q_id", q == null ? "" : q.get("q_id"));
		o.put("u_y_paymethod", v(p, "u_y_paymethod"));
		for (String k : new String[] { "u_y_payType", "u_y_orderType", "state", "u_y_commentType", "oc_invoice",
				"user_del", "tech_del" }) {
			o.put(k, "0");
		}
		for (String k : new String[] { "u_y_payTime", "u_y_receiveTime", "u_y_startTime", "u_y_reachTime",
				"u_y_startServTime", "u_y_endServTime", "u_y_endTime", "u_j_jingdu", "u_j_weidu" }) {
			o.put(k, "");
		}
		o.put("u_y_creatTime", Store.now());
		return o;
	}

	/** Stores a new booking under the next id and gives it its order number. */
	static Map<String, String> store(Store s, Map<String, String> o) {
		s.add("orders", "u_y_id", o);
		o.put("u_y_orderno", Store.stamp() + String.format("%04d", Store.num(o.get("u_y_id"))));
		return o;
	}

	/** The user's unused coupon named by q_id when quan is "2", else null. */
	static Map<String, String> coupon(Store s, Map<String, String> u, Map<String, String> p) {
		Map<String, String> q = s.find("coupons", "q_id", v(p, "q_id"));
		return "2".equals(v(p, "quan")) && q != null && u != null && u.get("u_id").equals(q.get("u_id"))
				&& "0".equals(q.get("q_state")) ? q : null;
	}

	/** Books and pays from the balance: "3003" when the balance is short. */
	static Object payFromBalance(Store s, Map<String, String> p, String kind) {
		Map<String, String> o = book(s, p, kind);
		if (o == null) {
			return fail("3001");
		}
		Map<String, String> u = s.userById(o.get("u_id"));
		if (Store.dbl(u.get("u_money")) < Store.dbl(o.get("u_y_amount"))) {
			return fail("3003");
		}
		o.put("u_y_paymethod", "1");
		store(s, o);
		UserBill.add(s, u, ("1".equals(kind) ? "预约技师：" : "预约套餐：") + o.get("u_y_proname"),
				-Store.dbl(o.get("u_y_amount")), "1");
		paid(s, o);
		return ok(o.get("u_y_orderno"));
	}

	/** Books for Alipay ("2") or WeChat ("3"); the booking stays unpaid until the app reports the payment. */
	static Object payOutside(Store s, Map<String, String> p, String kind) {
		Map<String, String> o = book(s, p, kind);
		if (o == null) {
			return fail("3001");
		}
		store(s, o);
		return PingApi.payReply(o.get("u_y_orderno"), o.get("u_y_amount"), v(p, "u_y_paymethod"));
	}

	/** userPaySuccess / userPayTechnicianSuccess: the app reports a payment made outside. */
	static Object confirmPaid(Store s, Map<String, String> p) {
		Map<String, String> o = s.order(v(p, "orderno"));
		if (o == null || !o.get("u_id").equals(v(p, "u_id"))) {
			return fail("3001");
		}
		if ("0".equals(o.get("u_y_payType"))) {
			paid(s, o);
		}
		return ok("1");
	}

	/** A paid booking waits for its technician; one without a technician is ready to be used at the shop. */
	static void paid(Store s, Map<String, String> o) {
		o.put("u_y_payType", "1");
		o.put("u_y_payTime", Store.now());
		o.put("u_y_orderType", o.get("tech_uid").isEmpty() ? "1" : "0");
		Map<String, String> q = s.find("coupons", "q_id", o.get("q_id"));
		if (q != null) {
			q.put("q_state", "1");
		}
	}

	/** Gives back a share of a booking paid from the balance. */
	static void refund(Store s, Map<String, String> o, double share) {
		if ("1".equals(o.get("u_y_paymethod")) && "1".equals(o.get("u_y_payType"))) {
			UserBill.add(s, s.userById(o.get("u_id")), "订单退款：" + o.get("u_y_proname"),
					Store.dbl(o.get("u_y_amount")) * share, "2");
		}
	}

	/** Number of paid bookings whose key has this value. */
	static int sold(Store s, String key, String value) {
		int n = 0;
		for (Map<String, String> o : s.where("orders", key, value)) {
			n += "1".equals(o.get("u_y_payType")) ? 1 : 0;
		}
		return n;
	}

	/** Stores an appraisal: kind "1" home technician, "2" shop package, "3" goods; the booking is marked rated. */
	static void appraise(Store s, Map<String, String> p, String kind, String target) {
		Map<String, String> a = UserApi.row(p, "p_u_id", "p_a_content", "p_a_show", "p_a_score", "orderno");
		a.put("p_kind", kind);
		a.put("p_target", target);
		a.put("p_a_time", Store.now());
		s.add("appraisals", "p_a_id", a);
		Map<String, String> o = s.order(v(p, "orderno"));
		if (o != null) {
			o.put("u_y_commentType", "1");
		}
	}

	/** Appraisals of one thing, newest first, with the author's picture and name. */
	static List<Map<String, Object>> appraisals(Store s, String kind, String target) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> a : s.where("appraisals", "p_target", target)) {
			if (kind.equals(a.get("p_kind"))) {
				Map<String, String> u = s.userById(a.get("p_u_id"));
				Map<String, Object> x = pick(a, "p_a_score", "p_a_content", "p_u_id", "p_a_time", "p_a_show");
				x.put("u_pic", u == null ? "" : u.get("u_pic"));
				x.put("u_name", u == null ? "" : u.get("u_name"));
				out.add(0, x);
			}
		}
		return out;
	}

	static Map<String, Object> address(Store s, String uId) {
		Map<String, String> a = defaultAddress(s, uId);
		return a == null ? null : pick(a, "t_a_id", "t_a_name", "t_a_tel", "t_a_add1", "t_a_add2");
	}
}
