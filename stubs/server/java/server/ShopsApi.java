/*
 * Answers shop, package and technician queries from the store, shaping list rows with items and
 * detail pages with details. Their sales figures add packages booked through OrdersApi.sold to the
 * seeded counts. Booking, payment and appraisal calls are handed on to OrdersApi.
 */
package server;

import static server.StandInServer.dist;
import static server.StandInServer.fail;
import static server.StandInServer.first;
import static server.StandInServer.listdates;
import static server.StandInServer.obj;
import static server.StandInServer.ok;
import static server.StandInServer.pick;
import static server.StandInServer.pickAll;
import static server.StandInServer.pics;
import static server.StandInServer.v;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (stubs/server): shopsApi — shop classes, shops (type "1" home
 * service, "2" bath and sauna; u_bus_type "1" home visit, "2" in store, "4" both), their packages
 * (table "combos"), shop technicians (s_kinds "2" home visit, "1" in store), franchise offers,
 * and the bookings of packages (see OrdersApi).
 */
final class ShopsApi {

	static final String[] COMBO = { "s_comnumber", "a_notice", "a_label", "a_buwei", "s_info", "a_hint", "s_min",
			"a_vipPrice", "a_tiaoli", "a_action", "a_notice_daodian", "s_t_pic", "s_t_proname", "s_price" };

	static Object handle(Store s, String m, Map<String, String> p) {
		Map<String, String> shop = s.find("shops", "s_id", v(p, "s_id"));
		Map<String, String> combo = s.find("combos", "s_t_id", v(p, "s_t_id"));
		switch (m) {
		case "getAllShopsClass":
			return ok(pickAll(s.table("shop_classes"), "s_c_id", "s_c_name"));
		case "getAllShops":
			List<Map<String, String>> shops = new ArrayList<>();
			for (Map<String, String> x : s.table("shops")) {
				String cls = v(p, "s_c_id");
				if (x.get("type").equals(v(p, "type")) && (cls.isEmpty() || "0".equals(cls) || cls.equals(x.get("s_c_id")))) {
					shops.add(x);
				}
			}
			Comparator<Map<String, String>> by = null;
			switch (v(p, "paixu")) {
			case "1":
			case "2":
				by = Comparator.comparingDouble(x -> Store.dbl(x.get("s_renjun")));
				break;
			case "3":
			case "4":
				by = Comparator.comparingDouble(x -> Store.dbl(x.get("s_pingfen")));
				break;
			default:
			}
			if (by != null) {
				shops.sort(v(p, "paixu").equals("2") || v(p, "paixu").equals("4") ? by.reversed() : by);
			}
			return listdates(items(s, shops));
		case "getShopsReferrals":
			shops = new ArrayList<>(s.table("shops"));
			shops.sort(Comparator.comparingDouble((Map<String, String> x) -> Store.dbl(x.get("s_pingfen"))).reversed());
			return listdates(items(s, shops));
		case "getNearbyShops":
			shops = new ArrayList<>(s.table("shops"));
			shops.sort(Comparator.comparingDouble(x -> dist(x, "s_jingdu", "s_weidu", v(p, "u_jingdu"), v(p, "u_weidu"))));
			return listdates(items(s, shops));
		case "getAllShopsJiameng":
			List<Map<String, String>> offers = new ArrayList<>(s.table("franchises"));
			offers.sort(Comparator.comparingDouble(x -> dist(x, "s_j_jingdu", "s_j_weidu", v(p, "u_jingdu"), v(p, "u_weidu"))));
			return listdates(pickAll(offers, "s_j_id", "s_j_name", "s_j_info", "s_j_content", "s_j_time", "s_j_pic",
					"s_j_tel", "s_j_address", "s_j_jingdu", "s_j_weidu"));
		case "getShopsDetailsPage":
			return shop == null ? fail("3001") : ok(details(s, shop));
		case "getShopComboById":
			if (combo == null) {
				return fail("3001");
			}
			Map<String, Object> c = pick(combo, COMBO);
			c.putAll(obj("s_s_id", combo.get("s_id"), "a_sold", String.valueOf(sold(s, combo))));
			return ok(c);
		case "getShopComboComment":
			List<Map<String, Object>> list = OrdersApi.appraisals(s, "2", v(p, "s_t_id"));
			return list.isEmpty() ? fail("3001") : listdates(list);
		case "getShopTechnicianById":
			Map<String, String> t = s.find("shop_technicians", "s_s_id", v(p, "s_s_id"));
			return t == null ? fail("3001") : ok(pick(t, "s_s_headpic", "s_s_name", "s_s_info"));
		case "userSubscribeShopCombo":
			if (combo == null) {
				return fail("3001");
			}
			shop = s.find("shops", "s_id", combo.get("s_id"));
			Map<String, Object> address = OrdersApi.address(s, v(p, "u_id"));
			return ok(obj("s_s_id", shop.get("s_id"), "s_t_proname", combo.get("s_t_proname"), "s_price",
					combo.get("s_price"), "conname", shop.get("s_comname"), "pic", combo.get("s_t_pic"), "s_min",
					combo.get("s_min"), "address", address == null ? "" : address));
		case "userSubmitShopComboAnd":
			return OrdersApi.payOutside(s, p, "2");
		case "userSubmitShopCombo2":
			return OrdersApi.payFromBalance(s, p, "2");
		case "userPaySuccess":
			return OrdersApi.confirmPaid(s, p);
		case "userAppraiseShopCombo":
			if (combo == null) {
				return fail("3001");
			}
			OrdersApi.appraise(s, p, "2", combo.get("s_t_id"));
			return ok("1");
		default:
			return null;
		}
	}

	static int sold(Store s, Map<String, String> combo) {
		return Store.num(combo.get("a_sold")) + OrdersApi.sold(s, "u_s_id", combo.get("s_t_id"));
	}

	/** Shop list rows: the first picture and the first two packages. */
	static List<Map<String, Object>> items(Store s, List<Map<String, String>> shops) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> x : shops) {
			Map<String, Object> r = pick(x, "s_id", "s_comname", "s_pingfen", "s_renjun");
			r.put("s_pic", first(x.get("s_pic")));
			List<Map<String, String>> combos = s.where("combos", "s_id", x.get("s_id"));
			for (int i = 0; i < 2; i++) {
				Map<String, String> c = i < combos.size() ? combos.get(i) : null;
				r.put("s_t_proname" + (i + 1), c == null ? "" : c.get("s_t_proname"));
				r.put("s_price" + (i + 1), c == null ? "" : c.get("s_price"));
			}
			out.add(r);
		}
		return out;
	}

	static Map<String, Object> details(Store s, Map<String, String> shop) {
		Map<String, Object> d = pick(shop, "s_pingfen", "s_comnumber", "s_weidu", "s_openTime", "s_comname", "s_renjun",
				"s_jingdu", "s_info", "s_u_id", "s_address", "s_vipPrice", "s_tel", "u_bus_type");
		List<Map<String, String>> combos = s.where("combos", "s_id", shop.get("s_id"));
		int sales = Store.num(shop.get("s_sales"));
		for (Map<String, String> c : combos) {
			sales += OrdersApi.sold(s, "u_s_id", c.get("s_t_id"));
		}
		List<Map<String, String>> home = new ArrayList<>();
		List<Map<String, String>> inStore = new ArrayList<>();
		for (Map<String, String> t : s.where("shop_technicians", "s_id", shop.get("s_id"))) {
			("2".equals(t.get("s_kinds")) ? home : inStore).add(t);
		}
		String[] tk = { "s_s_id", "s_s_name", "s_s_headpic", "s_worksta", "s_kinds" };
		d.putAll(obj("s_sales", String.valueOf(sales), "s_pic", pics(shop.get("s_pic")),
				"project", pickAll(combos, "s_t_id", "s_t_proname", "s_t_pic", "s_price", "s_min", "s_info"),
				"allJishi", pickAll(home, tk), "allJishidaodian", pickAll(inStore, tk)));
		return d;
	}
}
