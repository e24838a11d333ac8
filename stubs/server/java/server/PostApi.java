/*
 * Serves the jobs board from the store. Lists are filtered by category and ordered by salary band
 * through sorted. A résumé is made on first use by resume, then filled one field at a time through
 * part by the add methods. It is shown through view, which derives job name, salary text and
 * summary from the stored fields.
 */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.listdates;
import static server.StandInServer.ok;
import static server.StandInServer.pick;
import static server.StandInServer.pickAll;
import static server.StandInServer.pics;
import static server.StandInServer.v;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (stubs/server): postApi — the jobs board: job offers (table "jobs",
 * i_z_*), job intentions (the categories, c_id), applications, and the résumés (table "resumes",
 * one per user, i_q_*) that the résumé screens post part by part.
 */
final class PostApi {

	static final String[] SALARY = { "面议", "0-3000", "3000-6000", "6000-10000", "10000以上" };
	static final String[] JOB = { "i_z_id", "i_c_id", "i_u_id", "i_z_jobname", "i_z_describe", "i_z_xinzi", "i_z_area",
			"i_z_comname", "i_z_hangye", "i_z_neednumber", "i_z_fuli", "i_z_weidu", "i_z_jingdu", "i_z_property",
			"i_z_type", "i_z_content", "jobtitle", "i_z_address", "i_z_tel", "i_z_time", "i_z_size" };
	static final String[] RESUME = { "i_q_id", "i_u_id", "i_c_id", "i_q_name", "i_q_sex", "i_q_birthday", "i_q_tel",
			"i_q_state", "i_q_limit", "i_q_wohnort", "i_q_type", "i_q_idcard", "i_q_email", "i_q_xinzi", "i_q_currxinzi",
			"i_q_household", "i_q_hunyin", "i_q_yixiang", "i_q_evaluate", "i_q_time", "i_q_gototime", "i_z_height" };

	static Object handle(Store s, String m, Map<String, String> p) {
		Map<String, String> u = s.userById(v(p, "u_id"));
		switch (m) {
		case "getAllJobIntention":
			return ok(pickAll(s.table("job_intentions"), "c_id", "i_c_jobname"));
		case "getAllEmploymentInfo":
			return listdates(pickAll(sorted(s, "jobs", p, "i_z_xinzi"), "i_z_id", "i_z_describe", "i_z_xinzi",
					"i_z_jobname", "i_z_area", "i_z_comname"));
		case "getEmploymentDetail":
			Map<String, String> job = s.find("jobs", "i_z_id", v(p, "i_z_id"));
			if (job == null) {
				return fail("3001");
			}
			Map<String, Object> d = pick(job, JOB);
			d.put("i_z_images", pics(job.get("i_z_images")));
			return ok(d);
		case "userApplyPost":
			if (u == null || s.find("jobs", "i_z_id", v(p, "i_z_id")) == null) {
				return fail("3001");
			}
			for (Map<String, String> a : s.where("job_applications", "u_id", v(p, "u_id"))) {
				if (a.get("i_z_id").equals(v(p, "i_z_id"))) {
					return fail("3002");
				}
			}
			s.add("job_applications", "a_id", UserApi.row(p, "u_id", "i_z_id"));
			return ok("1");
		case "getAllJobHuntingInfo":
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, String> r : sorted(s, "resumes", p, "i_q_currxinzi")) {
				if (!r.get("i_q_name").isEmpty()) {
					list.add(pick(view(s, r), "i_q_id", "i_q_name", "i_c_jobname", "i_q_wohnort", "i_z_money", "i_q_info"));
				}
			}
			// the app shows this list last row first
			Collections.reverse(list);
			return listdates(list);
		case "getJobHuntingDetail":
			Map<String, String> r = s.find("resumes", "i_q_id", v(p, "i_p_id"));
			if (r == null) {
				return fail("3001");
			}
			// a visitor who is not logged in sees a résumé once the app has been shared
			if (!"1".equals(v(p, "state")) && u != null && !"1".equals(u.get("u_share"))) {
				return fail("3003");
			}
			Map<String, Object> x = pick(view(s, r), RESUME);
			x.putAll(pick(view(s, r), "i_z_money", "i_z_hangye", "i_z_jobtype", "i_q_info"));
			x.put("i_z_images", pics(r.get("i_z_images")));
			return ok(x);
		case "addJobHuntingInfo":
			u = s.userById(v(p, "i_u_id"));
			if (u == null) {
				return fail("3001");
			}
			r = resume(s, u);
			r.putAll(UserApi.row(p, "i_q_name", "i_q_sex", "i_q_birthday", "i_q_tel", "i_q_state", "i_q_limit",
					"i_q_wohnort", "i_q_type", "i_q_idcard", "i_q_email", "i_q_xinzi", "i_q_currxinzi", "i_q_household",
					"i_q_hunyin"));
			// this screen sends the chosen job intention's c_id under i_q_yixiang
			Map<String, String> want = s.find("job_intentions", "c_id", v(p, "i_q_yixiang"));
			r.put("i_c_id", v(p, "i_q_yixiang"));
			if (r.get("i_q_yixiang").isEmpty() && want != null) {
				r.put("i_q_yixiang", want.get("i_c_jobname"));
			}
			return ok("1");
		case "addYixiangInfo":
			return part(s, u, "i_q_yixiang", v(p, "i_q_yixiang"));
		case "addJobJingyanInfo":
			return part(s, u, "i_q_jobjingyan", v(p, "i_q_jobjingyan"));
		case "addPeixunInfo":
			return part(s, u, "i_q_peixun", v(p, "i_q_peixun"));
		case "addPersonalProfileInfo":
			return part(s, u, "i_q_evaluate", v(p, "i_q_evaluate"));
		case "setUserFenxiang":
			if (u != null) {
				u.put("u_share", "1");
			}
			return ok("1");
		default:
			return null;
		}
	}

	/** Rows of a table filtered by i_c_id ("0" all) and sorted by a salary code: paixu "1" up, "2" down. */
	static List<Map<String, String>> sorted(Store s, String table, Map<String, String> p, String salaryKey) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> r : s.table(table)) {
			String c = v(p, "i_c_id");
			if (c.isEmpty() || "0".equals(c) || c.equals(r.get("i_c_id"))) {
				rows.add(r);
			}
		}
		Comparator<Map<String, String>> by = Comparator.comparingInt(r -> Store.num(r.get(salaryKey)));
		rows.sort("2".equals(v(p, "paixu")) ? by.reversed() : by);
		return rows;
	}

	/** The user's résumé, made empty on first use. */
	static Map<String, String> resume(Store s, Map<String, String> u) {
		Map<String, String> r = s.find("resumes", "i_u_id", u.get("u_id"));
		if (r == null) {
			r = new LinkedHashMap<>();
			for (String k : RESUME) {
				r.put(k, "");
			}
			r.put("i_u_id", u.get("u_id"));
			r.put("i_q_time", Store.now().substring(0, 10));
			s.add("resumes", "i_q_id", r);
		}
		return r;
	}

	static Object part(Store s, Map<String, String> u, String key, String value) {
		if (u == null) {
			return fail("3001");
		}
		resume(s, u).put(key, value);
		return ok("1");
	}

	/** A résumé with the fields the screens read that follow from the others. */
	static Map<String, String> view(Store s, Map<String, String> r) {
		Map<String, String> x = new LinkedHashMap<>(r);
		Map<String, String> want = s.find("job_intentions", "c_id", r.get("i_c_id"));
		String job = want == null ? "" : want.get("i_c_jobname");
		int band = Store.num(r.get("i_q_currxinzi"));
		x.put("i_c_jobname", job);
		x.put("i_z_jobtype", job);
		x.put("i_z_money", band > 0 && band < SALARY.length ? SALARY[band] : SALARY[0]);
		x.put("i_q_info", v(r, "i_q_evaluate").isEmpty() ? v(r, "i_q_jobjingyan") : v(r, "i_q_evaluate"));
		return x;
	}
}
