package server;

import static server.StandInServer.abs;
import static server.StandInServer.fail;
import static server.StandInServer.listdates;
import static server.StandInServer.obj;
import static server.StandInServer.ok;
import static server.StandInServer.pick;
import static server.StandInServer.pickAll;
import static server.StandInServer.v;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (stubs/server): userApi — accounts, SMS codes (written to the log in
 * place of the SMS gateway), profile, wallet, help texts, applications, regions and uploads.
 * A user: u_type "1" user, "2" merchant, "3" technician; u_state "0" application under review,
 * "1" approved, "2" none or rejected.
 */
final class UserApi {

	static final SecureRandom RANDOM = new SecureRandom();

	static Object handle(Store s, String m, Map<String, String> p) {
		Map<String, String> u = s.userById(v(p, "u_id"));
		Map<String, String> byTel = s.user(v(p, "u_tel"));
		switch (m) {
		case "userLogin":
			if (byTel == null || !byTel.get("u_psw").equals(v(p, "u_psw"))) {
				return fail("3001");
			}
			return ok(pick(byTel, "u_id", "u_tel", "u_pic", "u_sex", "u_type", "u_state", "u_name"));
		case "userRegisterSendCode":
			return byTel != null ? fail("3001") : ok(sendCode(s, v(p, "u_tel")));
		case "forgetSendCode":
			return byTel == null ? fail("3001") : ok(sendCode(s, v(p, "u_tel")));
		case "userRegister":
			if (byTel != null) {
				return fail("3001");
			}
			if (!v(p, "code").equals(s.lastCode(v(p, "u_tel")))) {
				return fail("3002");
			}
			Map<String, String> n = new LinkedHashMap<>();
			for (String k : new String[] { "u_name", "u_pic", "u_sex", "u_jobstate", "u_jingdu", "u_weidu" }) {
				n.put(k, "");
			}
			n.put("u_tel", v(p, "u_tel"));
			n.put("u_psw", v(p, "u_psw"));
			n.put("u_type", "1");
			n.put("u_state", "2");
			n.put("u_money", "0.00");
			n.put("u_score", "0");
			n.put("u_share", "0");
			s.add("users", "u_id", n);
			return ok("1");
		case "userFindPassword":
			if (byTel == null) {
				return fail("3001");
			}
			if (!v(p, "code").equals(s.lastCode(v(p, "u_tel")))) {
				return fail("3002");
			}
			byTel.put("u_psw", v(p, "u_psw"));
			return ok("1");
		case "userAlterPassword":
			if (u == null || !u.get("u_psw").equals(v(p, "old_psw"))) {
				return fail("3001");
			}
			u.put("u_psw", v(p, "new_psw"));
			return ok("1");
		case "saveAlterName":
			return set(u, "u_name", v(p, "u_name"));
		case "saveAlterPic":
			return set(u, "u_pic", abs(v(p, "u_pic")));
		case "getPushReg":
			return set(u, "u_push", "1");
		case "getLocation":
			if (u != null) {
				u.put("u_jingdu", v(p, "u_jingdu"));
			}
			return set(u, "u_weidu", v(p, "u_weidu"));
		case "getUserInfos":
			List<Map<String, Object>> users = new ArrayList<>();
			for (String tel : v(p, "u_tels").split(",")) {
				Map<String, String> x = s.user(tel.trim());
				if (x != null) {
					users.add(pick(x, "u_id", "u_tel", "u_pic", "u_name", "u_sex"));
				}
			}
			return ok(users);
		case "getUidByUtel":
			return byTel == null ? fail("3001") : ok(pick(byTel, "u_id"));
		case "getUserState":
			return u == null ? fail("3001") : ok(pick(u, "u_state"));
		case "getUserMoney":
			return u == null ? fail("3001") : ok(pick(u, "u_money", "u_name"));
		case "getUserHelp":
			return ok(pick(s.table("texts").get(0), "s_help"));
		case "getAboutUs":
			return ok(pick(s.table("texts").get(0), "s_adout"));
		case "userSubmitComment":
			s.add("feedback", "f_id", row(p, "u_id", "f_content", "tel"));
			return ok("1");
		case "getTimeLine":
			Map<String, String> o = s.order(v(p, "u_y_orderno"));
			return o == null ? fail("3001") : ok(pick(o, "u_y_creatTime", "u_y_receiveTime", "u_y_startTime",
					"u_y_reachTime", "u_y_startServTime", "u_y_endServTime", "u_y_endTime"));
		case "getUserUnusedQuan":
			List<Map<String, String>> quan = new ArrayList<>();
			for (Map<String, String> q : s.where("coupons", "u_id", v(p, "u_id"))) {
				if ("0".equals(q.get("q_state"))) {
					quan.add(q);
				}
			}
			return ok(pickAll(quan, "q_id", "u_y_amount", "u_y_time"));
		case "invoice":
			return invoice(s, p);
		case "userSubmitTixian":
			double money = Store.dbl(v(p, "money"));
			if (u == null) {
				return fail("3000");
			}
			if (money <= 0) {
				return fail("3002");
			}
			if (money > Store.dbl(u.get("u_money"))) {
				return fail("3001");
			}
			UserBill.add(s, u, "提现", -money, "3");
			s.add("withdrawals", "w_id", row(p, "u_id", "name", "cardnumber", "money", "yinhangName"));
			return ok("1");
		case "getBusInfo":
			Map<String, String> b = s.find("merchants", "u_id", v(p, "u_id"));
			return ok(b == null ? "null" : pick(b, "u_scope", "u_phone", "u_state", "u_address", "u_uploadimg", "u_info",
					"u_username", "b_num", "b_username", "b_bankname", "u_bus_type"));
		case "userApplyMerchant":
			Map<String, String> old = s.find("merchants", "u_id", v(p, "u_id"));
			if (u == null || old != null && !"2".equals(old.get("u_state"))) {
				return fail("3002");
			}
			s.table("merchants").remove(old);
			Map<String, String> mer = row(p, "u_id", "u_username", "u_phone", "u_address", "u_scope", "u_info", "b_num",
					"b_username", "b_bankname", "u_bus_type");
			mer.put("u_uploadimg", abs(v(p, "u_uploadimg")));
			mer.put("u_state", "0");
			s.add("merchants", "m_id", mer);
			return ok("1");
		case "userApplyTechnician":
			if (u == null || !"2".equals(u.get("u_state"))) {
				return fail("3002");
			}
			Map<String, String> app = row(p, "u_id", "u_username", "u_phone", "u_idcard", "u_careerid", "u_sex");
			app.put("u_uploadimg", abs(v(p, "u_uploadimg")));
			s.add("technician_applications", "a_id", app);
			u.put("u_state", "0");
			return ok("1");
		case "getAllCarrers":
			return ok(pickAll(s.table("careers"), "c_id", "c_name"));
		case "getSheng":
			return regions(s, s.where("regions", "r_pid", "0"), "u_sheng");
		case "getShi":
			return regions(s, children(s, region(s, v(p, "u_sheng"), true)), "u_shi");
		case "getQu":
			return regions(s, children(s, region(s, v(p, "u_shi"), false)), "u_qu");
		case "uploadImg":
		case "userAlterPic":
			String file = p.get("_file");
			if (file == null) {
				return fail("3001");
			}
			if (u != null && "uploadImg".equals(m)) {
				// the résumé photos (PostJobActivirt) are uploaded with ?u_id=
				Map<String, String> r = PostApi.resume(s, u);
				r.put("i_z_images", (StandInServer.pics(r.get("i_z_images")).size() >= 2 ? "" : r.get("i_z_images") + ";") + abs(file));
			}
			return ok(file);
		default:
			return null;
		}
	}

	static String sendCode(Store s, String tel) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.codes.put(tel, code);
		System.out.println("stand-in SMS to " + tel + ": 您的验证码是 " + code);
		return "1";
	}

	static Object set(Map<String, String> u, String key, String value) {
		if (u == null) {
			return fail("3001");
		}
		u.put(key, value);
		return ok("1");
	}

	/** A new row with the given request parameters. */
	static Map<String, String> row(Map<String, String> p, String... keys) {
		Map<String, String> r = new LinkedHashMap<>();
		for (String k : keys) {
			r.put(k, v(p, k));
		}
		return r;
	}

	static Object invoice(Store s, Map<String, String> p) {
		String no = v(p, "i_orderno");
		List<Map<String, String>> orders = new ArrayList<>();
		if (s.order(no) != null) {
			orders.add(s.order(no));
		}
		orders.addAll(s.where("goods_orders", "o_u_orderno", no));
		if (orders.isEmpty()) {
			return fail("3001");
		}
		if (s.find("invoices", "i_orderno", no) != null) {
			return fail("2001");
		}
		for (Map<String, String> o : orders) {
			o.put("oc_invoice", "1");
		}
		s.add("invoices", "i_id", row(p, "i_type", "i_orderno", "i_title", "i_content", "i_counts", "i_get_uname",
				"i_get_utel", "i_get_code", "i_get_address"));
		return ok("1");
	}

	static Map<String, String> region(Store s, String name, boolean province) {
		for (Map<String, String> r : s.table("regions")) {
			if (r.get("r_name").equals(name) && "0".equals(r.get("r_pid")) == province) {
				return r;
			}
		}
		return null;
	}

	static List<Map<String, String>> children(Store s, Map<String, String> parent) {
		return parent == null ? new ArrayList<>() : s.where("regions", "r_pid", parent.get("r_id"));
	}

	static Object regions(Store s, List<Map<String, String>> rows, String nameKey) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> r : rows) {
			Map<String, Object> x = obj(nameKey, r.get("r_name"));
			if ("u_qu".equals(nameKey)) {
				x.put("u_weidu", r.get("r_weidu"));
				x.put("u_jingdu", r.get("r_jingdu"));
			}
			out.add(x);
		}
		return listdates(out);
	}
}
