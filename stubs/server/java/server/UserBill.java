package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.pickAll;
import static server.StandInServer.v;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (stubs/server): userBill, the balance and its bills. Every change of
 * a balance goes through add(), which writes a bill. Bill kinds (the type filter of getUserBillInfo):
 * "1" spending, "2" top-up or refund, "3" withdrawal; type "0" lists all.
 */
final class UserBill {

	static final int GROUPS_PER_PAGE = 3;

	static Object handle(Store s, String m, Map<String, String> p) {
		if (!"getUserBillInfo".equals(m)) {
			return null;
		}
		String type = v(p, "type");
		// newest first, grouped by month; a page holds up to three month groups
		Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
		List<Map<String, String>> bills = s.where("bills", "u_id", v(p, "u_id"));
		for (int i = bills.size() - 1; i >= 0; i--) {
			Map<String, String> b = bills.get(i);
			if (type.isEmpty() || "0".equals(type) || type.equals(b.get("u_b_kind"))) {
				String ym = b.get("ym");
				groups.computeIfAbsent(ym.substring(0, 4) + "年" + ym.substring(5) + "月", k -> new ArrayList<>()).add(b);
			}
		}
		List<String> keys = new ArrayList<>(groups.keySet());
		int page = Math.max(1, Store.num(v(p, "pageNums")));
		int from = (page - 1) * GROUPS_PER_PAGE;
		if (page > 1 && from >= keys.size()) {
			return fail("3001");
		}
		Map<String, Object> res = new LinkedHashMap<>();
		for (int i = from; i < Math.min(keys.size(), from + GROUPS_PER_PAGE); i++) {
			res.put(keys.get(i), pickAll(groups.get(keys.get(i)), "u_b_time", "u_b_title", "ym", "u_b_umoney", "u_b_money"));
		}
		return ok(res);
	}

	/** Changes a user's balance by delta and writes the bill. */
	static void add(Store s, Map<String, String> user, String title, double delta, String kind) {
		double balance = Store.dbl(user.get("u_money")) + delta;
		user.put("u_money", Store.money(balance));
		String now = Store.now();
		Map<String, String> b = new LinkedHashMap<>();
		b.put("u_id", user.get("u_id"));
		b.put("u_b_title", title);
		b.put("u_b_money", (delta >= 0 ? "+" : "") + Store.money(delta));
		b.put("u_b_umoney", Store.money(balance));
		b.put("u_b_time", now);
		b.put("ym", now.substring(0, 7));
		b.put("u_b_kind", kind);
		s.add("bills", "u_b_id", b);
	}
}
