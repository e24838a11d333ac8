/*
 * Answers the index-info methods named by m from the store's carousel and news tables: carousel
 * pictures of one type, a carousel item's content, the news list and one news page; a method name
 * not handled here gives null.
 */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.listdates;
import static server.StandInServer.ok;
import static server.StandInServer.pick;
import static server.StandInServer.pickAll;
import static server.StandInServer.v;

import java.util.Map;

/**
 * Part of the stand-in backend (stubs/server): indexInfoApi — the carousel pictures (type "1" home
 * page, "2" news page) and the news (资讯).
 */
final class IndexInfoApi {

	static Object handle(Store s, String m, Map<String, String> p) {
		switch (m) {
		case "getAllCarouselPic":
			return ok(pickAll(s.where("carousel", "type", v(p, "type")), "t_p_id", "t_p_pic", "t_p_title"));
		case "getCarouselInfoById":
			Map<String, String> c = s.find("carousel", "t_p_id", v(p, "t_p_id"));
			// An id with no matching row answers fail("3001"), as does the news page below.
			return c == null ? fail("3001") : ok(pick(c, "t_p_content"));
		case "getAllZiXunList":
			return listdates(pickAll(s.table("news"), "z_id", "z_title", "z_sum", "z_pic", "z_time"));
		case "getZiXunPageById":
			Map<String, String> z = s.find("news", "z_id", v(p, "z_id"));
			return z == null ? fail("3001") : ok(pick(z, "z_title", "z_source", "z_time", "z_content"));
		default:
			return null;
		}
	}
}
