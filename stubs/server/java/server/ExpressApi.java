package server;

import static server.StandInServer.ok;
import static server.StandInServer.pickAll;
import static server.StandInServer.v;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (stubs/server): stands in for the courier-tracking service
 * (express.example), an outside service of the couriers. It answers the records of one parcel, oldest
 * first, from the store's "express" table, keyed by carrier code and parcel number; [] for a parcel it
 * does not know. The shop's side ships a goods order (in the seed) by giving it o_k_daihao and
 * o_k_orderno and the parcel its records here.
 */
final class ExpressApi {

	static Object handle(Store s, String m, Map<String, String> p) {
		if (!"query".equals(m)) {
			return null;
		}
		List<Map<String, String>> records = new ArrayList<>();
		for (Map<String, String> r : s.where("express", "code", v(p, "code"))) {
			if (v(p, "number").equals(r.get("number"))) {
				records.add(r);
			}
		}
		return ok(pickAll(records, "time", "context"));
	}
}
