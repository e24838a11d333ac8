package server;

import static server.StandInServer.abs;
import static server.StandInServer.dist;
import static server.StandInServer.fail;
import static server.StandInServer.listdates;
import static server.StandInServer.obj;
import static server.StandInServer.ok;
import static server.StandInServer.pick;
import static server.StandInServer.pickAll;
import static server.StandInServer.pics;
import static server.StandInServer.v;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (stubs/server): technicianApi — home technicians (table
 * "technicians", one service record s_j_* per technician account u_id), their bookings from the
 * technician's side (accept, reject, set out, arrive, finish, delete, position), appraisals and
 * complaints. Booking states: see OrdersApi.
 */
final class TechnicianApi {

	static final String[] SERVICE = { "s_j_id", "s_j_name", "s_j_info", "s_j_buwei", "s_j_serviceTime", "s_j_scope",
			"s_j_action", "s_j_tiaoli", "s_j_state", "s_j_time" };
	static final String[] TECH_ORDER = { "u_y_pic", "u_y_payType", "u_y_name", "u_y_orderno", "u_y_orderType",
			"u_y_price", "u_y_proname", "u_y_nums", "u_y_id", "u_y_time", "state", "u_u_jingdu", "u_u_weidu",
			"u_y_commentType" };

	static Object handle(Store s, String m, Map<String, String> p) {
		Map<String, String> t = s.find("technicians", "s_j_id", v(p, "s_j_id"));
		Map<String, String> u = s.userById(v(p, "u_id"));
		Map<String, String> byId = s.find("orders", "u_y_id", v(p, "u_y_id"));
		Map<String, String> mine = s.order(v(p, "orderno"));
		if (mine != null && !mine.get("tech_uid").equals(v(p, "u_id"))) {
			mine = null;
		}
		switch (m) {
		case "getAllTechnician":
			return listdates(all(s, p));
		case "getTechnicianDetails":
			if (t == null) {
				return fail("3001");
			}
			Map<String, String> tu = s.userById(t.get("u_id"));
			Map<String, Object> d = pick(t, SERVICE);
			d.putAll(pick(tu, "u_id", "u_pic", "u_score", "u_tel"));
			List<String> pl = pics(t.get("s_j_pic"));
			d.putAll(obj("s_u_id", tu.get("u_id"), "u_username", tu.get("u_name"), "s_j_pic", pl.isEmpty() ? "" : pl,
					"nums", String.valueOf(sales(s, t))));
			return ok(d);
		case "getTechnicianComment":
			List<Map<String, Object>> list = OrdersApi.appraisals(s, "1", v(p, "s_j_id"));
			return list.isEmpty() ? fail("3001") : listdates(list);
		case "userSubscribeTechnician":
			if (t == null) {
				return fail("3001");
			}
			tu = s.userById(t.get("u_id"));
			Map<String, Object> address = OrdersApi.address(s, v(p, "u_id"));
			return ok(obj("s_u_id", tu.get("u_id"), "u_username", tu.get("u_name"), "proname", t.get("s_j_name"),
					"u_pic", tu.get("u_pic"), "min_price", t.get("s_j_serviceTime"), "address", address == null ? "" : address,
					"s_j_tiaoli", t.get("s_j_tiaoli"), "s_j_buwei", t.get("s_j_buwei"), "s_j_scope", t.get("s_j_scope"),
					"s_j_action", t.get("s_j_action")));
		case "userSubmitTechnicianAnd":
			return OrdersApi.payOutside(s, p, "1");
		case "userSubmitTechnician2":
			return OrdersApi.payFromBalance(s, p, "1");
		case "userPayTechnicianSuccess":
			return OrdersApi.confirmPaid(s, p);
		case "userAppraiseTechnician":
			t = s.find("technicians", "s_j_id", v(p, "p_j_id"));
			if (t == null) {
				return fail("3001");
			}
			OrdersApi.appraise(s, p, "1", t.get("s_j_id"));
			double sum = 0;
			List<Map<String, Object>> all = OrdersApi.appraisals(s, "1", t.get("s_j_id"));
			for (Map<String, Object> a : all) {
				sum += Store.dbl((String) a.get("p_a_score"));
			}
			s.userById(t.get("u_id")).put("u_score", String.format("%.1f", sum / all.size()));
			return ok("1");
		case "userComplaintTechnician":
			if (s.find("technicians", "s_j_id", v(p, "p_j_id")) == null) {
				return fail("3001");
			}
			s.add("complaints", "j_t_id", UserApi.row(p, "u_id", "j_t_content", "p_j_id"));
			return ok("1");
		case "getServiceJS":
			t = s.find("technicians", "u_id", v(p, "u_id"));
			if (t == null) {
				return ok("null");
			}
			Map<String, Object> js = pick(t, SERVICE);
			js.putAll(obj("s_j_pic", StandInServer.first(t.get("s_j_pic")), "s_u_id", t.get("u_id")));
			return ok(js);
		case "techPublishProject":
			if (u == null) {
				return fail("3002");
			}
			if (s.find("technicians", "u_id", v(p, "u_id")) != null) {
				return fail("3001");
			}
			Map<String, String> n = UserApi.row(p, "u_id", "s_j_name", "s_j_scope", "s_j_serviceTime", "s_j_buwei",
					"s_j_tiaoli", "s_j_action", "s_j_info");
			n.put("s_j_pic", abs(v(p, "s_j_pic")));
			n.put("s_j_state", "0");
			n.put("s_j_time", Store.now());
			n.put("s_j_sold", "0");
			s.add("technicians", "s_j_id", n);
			return ok("1");
		case "technicianSetJobState":
			if (u == null) {
				return fail("3001");
			}
			if (!v(p, "u_jobstate").matches("[123]")) {
				return fail("3002");
			}
			u.put("u_jobstate", v(p, "u_jobstate"));
			return ok("1");
		case "technicianOrders":
			List<Map<String, String>> orders = new ArrayList<>();
			for (Map<String, String> o : s.where("orders", "tech_uid", v(p, "u_id"))) {
				// the tabs: "1" paid and not done, "2" done, else all
				String type = o.get("u_y_orderType");
				boolean open = "1".equals(o.get("u_y_payType")) && ("0".equals(type) || "1".equals(type));
				String tab = v(p, "type");
				if (!"1".equals(o.get("tech_del")) && ("1".equals(tab) ? open : !"2".equals(tab) || "2".equals(type))) {
					orders.add(o);
				}
			}
			Collections.reverse(orders);
			return ok(obj("totalCount", String.valueOf(orders.size()), "Listdates", pickAll(orders, TECH_ORDER)));
		case "technicianOrderDetail":
			Map<String, String> o = s.order(v(p, "orderno"));
			if (o == null) {
				return fail("3001");
			}
			Map<String, Object> od = pick(o, "u_y_linkname", "u_y_add2", "u_y_pic", "u_y_proname", "u_y_price",
					"u_y_nums", "u_y_payTime", "u_y_orderno", "u_y_creatTime", "u_y_remark", "shopname", "u_bus_type");
			od.put("u_y_name", s.userById(o.get("u_id")).get("u_name"));
			return ok(od);
		case "technicianAdoptOrder":
			if (!open(mine)) {
				return fail("3001");
			}
			mine.put("u_y_orderType", "1");
			mine.put("state", "0");
			mine.put("u_y_receiveTime", Store.now());
			return ok("1");
		case "technicianRejectOrder":
			if (!open(mine)) {
				return fail("3001");
			}
			mine.put("u_y_orderType", "3");
			mine.put("u_y_endTime", Store.now());
			OrdersApi.refund(s, mine, 1);
			return ok("1");
		case "technicianDelOrder":
			if (mine == null) {
				return fail("3001");
			}
			mine.put("tech_del", "1");
			return ok("1");
		case "setTechnicianStart":
			return step(byId, "0", "1", "u_y_startTime");
		case "setTechnicianEnd":
			// arriving starts the service
			Object r = step(byId, "1", "2", "u_y_reachTime");
			if ("2".equals(byId == null ? null : byId.get("state"))) {
				byId.put("u_y_startServTime", byId.get("u_y_reachTime"));
			}
			return r;
		case "finishServ":
			o = s.order(v(p, "u_y_orderno"));
			if (o == null || !"1".equals(o.get("u_y_orderType"))) {
				return fail("3001");
			}
			o.put("u_y_orderType", "2");
			o.put("u_y_endServTime", Store.now());
			o.put("u_y_endTime", Store.now());
			return ok("1");
		case "setTechnicianAddress":
			// ServiceDemo sends the position of the technician on the way to this booking
			boolean onTheWay = inProgress(byId) && "1".equals(byId.get("state"));
			Map<String, String> who = onTheWay ? s.userById(byId.get("tech_uid")) : null;
			if (onTheWay) {
				byId.put("u_j_jingdu", v(p, "u_j_jingdu"));
				byId.put("u_j_weidu", v(p, "u_j_weidu"));
			}
			if (who != null) {
				who.put("u_jingdu", v(p, "u_j_jingdu"));
				who.put("u_weidu", v(p, "u_j_weidu"));
			}
			return ok("1");
		case "getTechnicianAddress":
			if (byId == null) {
				return fail("3000");
			}
			if (!inProgress(byId) || !"1".equals(byId.get("state"))) {
				return fail("3004");
			}
			Map<String, Object> at = pick(byId, "u_j_jingdu", "u_j_weidu", "u_u_jingdu", "u_u_weidu");
			if (byId.get("u_j_jingdu").isEmpty()) {
				// no position sent for the booking yet: the technician's last one
				Map<String, String> tp = s.userById(byId.get("tech_uid"));
				at.putAll(obj("u_j_jingdu", tp.get("u_jingdu"), "u_j_weidu", tp.get("u_weidu")));
			}
			return "".equals(at.get("u_j_jingdu")) ? fail("3001") : ok(at);
		default:
			return null;
		}
	}

	/** A booking in progress (accepted) that has a technician. */
	static boolean inProgress(Map<String, String> o) {
		return o != null && "1".equals(o.get("u_y_orderType")) && !o.get("tech_uid").isEmpty();
	}

	/** A new paid booking waiting for its technician. */
	static boolean open(Map<String, String> o) {
		return o != null && "0".equals(o.get("u_y_orderType")) && "1".equals(o.get("u_y_payType"));
	}

	static Object step(Map<String, String> o, String from, String to, String timeKey) {
		if (!inProgress(o) || !from.equals(o.get("state"))) {
			return fail("3001");
		}
		o.put("state", to);
		o.put(timeKey, Store.now());
		return ok("1");
	}

	/** The technician with this account id, else the one with this name. */
	static Map<String, String> tech(Store s, String uId, String name) {
		Map<String, String> t = s.find("technicians", "u_id", uId);
		if (t == null) {
			Map<String, String> u = s.find("users", "u_name", name);
			t = u == null ? null : s.find("technicians", "u_id", u.get("u_id"));
		}
		return t;
	}

	static int sales(Store s, Map<String, String> t) {
		return Store.num(t.get("s_j_sold")) + OrdersApi.sold(s, "tech_uid", t.get("u_id"));
	}

	/** Approved technicians; type "1".."3" filters the job state; paixu 1/2 score up/down, 3/4 sales up/down, else nearest first. */
	static List<Map<String, Object>> all(Store s, Map<String, String> p) {
		List<Map<String, String>> techs = new ArrayList<>();
		for (Map<String, String> t : s.table("technicians")) {
			Map<String, String> u = s.userById(t.get("u_id"));
			String type = v(p, "type");
			if ("1".equals(t.get("s_j_state")) && "3".equals(u.get("u_type"))
					&& (!type.matches("[123]") || type.equals(u.get("u_jobstate")))) {
				techs.add(t);
			}
		}
		Comparator<Map<String, String>> by;
		switch (v(p, "paixu")) {
		case "1":
		case "2":
			by = Comparator.comparingDouble(t -> Store.dbl(s.userById(t.get("u_id")).get("u_score")));
			break;
		case "3":
		case "4":
			by = Comparator.comparingInt(t -> sales(s, t));
			break;
		default:
			by = Comparator.comparingDouble(t -> dist(s.userById(t.get("u_id")), "u_jingdu", "u_weidu",
					v(p, "u_jingdu"), v(p, "u_weidu")));
		}
		techs.sort(v(p, "paixu").equals("2") || v(p, "paixu").equals("4") ? by.reversed() : by);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> t : techs) {
			Map<String, String> u = s.userById(t.get("u_id"));
			Map<String, Object> x = pick(u, "u_pic", "u_score", "u_id", "u_sex", "u_jobstate");
			x.putAll(obj("s_j_id", t.get("s_j_id"), "comment", t.get("s_j_info"), "s_u_id", u.get("u_id"), "u_username",
					u.get("u_name")));
			out.add(x);
		}
		return out;
	}
}
