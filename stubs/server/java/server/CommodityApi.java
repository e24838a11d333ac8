/*
 * Answers the commodity methods named by m from the store: the category list, a goods list
 * filtered by category and sorted by paixu, one goods page, and a goods item's appraisals. The
 * page gathers its parts from three tables: stock summed over the goods' specs rows, other goods
 * of the same category, and the goods-kind ("3") appraisals that OrdersApi keeps. A method name
 * not handled here gives null.
 */
package server;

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
 * Part of the stand-in backend (stubs/server): commodityApi — goods, their categories, specs
 * (table "specs", h_p_d_*) and appraisals.
 */
final class CommodityApi {

	static Object handle(Store s, String m, Map<String, String> p) {
		// g is found before the switch, but only the goods page reads it; it is null when no goods
		// row has this p_id.
		Map<String, String> g = s.find("goods", "p_id", v(p, "p_id"));
		switch (m) {
		case "getAllComCategory":
			return ok(pickAll(s.table("goods_categories"), "h_c_id", "h_c_name"));
		case "getAllCommodity":
			List<Map<String, String>> goods = new ArrayList<>();
			String cat = v(p, "p_category");
			for (Map<String, String> x : s.table("goods")) {
				// An empty or "0" category keeps every goods row; otherwise p_category must match
				// exactly, e.g. "2" keeps only rows whose p_category is "2".
				if (cat.isEmpty() || "0".equals(cat) || cat.equals(x.get("p_category"))) {
					goods.add(x);
				}
			}
			// paixu "1" price up, "2" price down, "3" rating down, anything else as stored
			Comparator<Map<String, String>> price = Comparator.comparingDouble(x -> Store.dbl(x.get("p_price1")));
			switch (v(p, "paixu")) {
			case "1":
				// List.sort is stable, so goods of equal price keep their stored order; prices 30,
				// 10, 20 come out 10, 20, 30.
				goods.sort(price);
				break;
			case "2":
				goods.sort(price.reversed());
				break;
			case "3":
				goods.sort(Comparator.comparingDouble((Map<String, String> x) -> Store.dbl(x.get("p_avg_comment"))).reversed());
				break;
			default:
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, String> x : goods) {
				Map<String, Object> r = pick(x, "p_id", "p_title", "p_price1", "p_avg_comment", "p_sold");
				r.put("z_pic", first(x.get("imgs")));
				out.add(r);
			}
			return listdates(out);
		case "getCommodityPageById":
			if (g == null) {
				return fail("3001");
			}
			Map<String, Object> d = pick(g, "p_id", "p_title", "p_title_info", "p_price1", "p_price2", "p_postage",
					"p_sold", "p_address", "p_desc", "p_avg_comment", "p_category", "p_date", "s_comname",
					"p_b_id", "p_x_id", "p_p_id", "p_c_id", "p_isshow", "p_gift");
			// Stock is the sum of h_p_d_kucun over the goods' specs; specs holding 5 and 3 give
			// p_stock "8".
			int stock = 0;
			for (Map<String, String> x : s.where("specs", "p_id", g.get("p_id"))) {
				stock += Store.num(x.get("h_p_d_kucun"));
			}
			d.put("p_stock", String.valueOf(stock));
			List<Map<String, Object>> about = new ArrayList<>();
			for (Map<String, String> x : s.where("goods", "p_category", g.get("p_category"))) {
				if (x != g) {
					about.add(obj("p_title", x.get("p_title"), "p_price1", x.get("p_price1"), "p_id", x.get("p_id")));
				}
			}
			d.putAll(obj("standard", pickAll(s.where("specs", "p_id", g.get("p_id")), "h_p_d_id", "h_p_d_name",
					"h_p_d_pic", "h_p_d_price1", "h_p_d_kucun"),
					"label", pics(g.get("label")), "imgs", pics(g.get("imgs")), "aboutProducts", about,
					"p_num_comment", String.valueOf(OrdersApi.appraisals(s, "3", g.get("p_id")).size())));
			return ok(d);
		case "getAllCommodityAppraise":
			return listdates(OrdersApi.appraisals(s, "3", v(p, "p_id")));
		default:
			return null;
		}
	}
}
