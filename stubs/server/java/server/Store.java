package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (stubs/server): the in-memory store. Every table is a list of flat
 * rows of strings, seeded from seed.json; the API classes read and change them. Tests read it
 * through StandInServer.store().
 */
public class Store {

	final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();

	Store(Path seed) throws Exception {
		String json = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
		Map<String, List<Map<String, String>>> data = new Gson().fromJson(json,
				new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
		for (Map.Entry<String, List<Map<String, String>>> e : data.entrySet()) {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> row : e.getValue()) {
				rows.add(new LinkedHashMap<>(row));
			}
			tables.put(e.getKey(), rows);
		}
	}

	/** The live rows of a table (users, orders, bills, addresses, coupons, cart, goods_orders …). */
	public synchronized List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The last SMS code sent to a phone, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** The live user record of a phone (u_id, u_tel, u_psw, u_name, u_money, u_type, u_state …), or null. */
	public synchronized Map<String, String> user(String phone) {
		return find("users", "u_tel", phone);
	}

	/** The live service order (technician or shop booking) with this order number, or null. */
	public synchronized Map<String, String> order(String orderno) {
		return find("orders", "u_y_orderno", orderno);
	}

	/** The bills of a user, oldest first. */
	public synchronized List<Map<String, String>> bills(String uId) {
		return where("bills", "u_id", uId);
	}

	Map<String, String> find(String table, String key, String value) {
		for (Map<String, String> row : table(table)) {
			if (value != null && value.equals(row.get(key))) {
				return row;
			}
		}
		return null;
	}

	List<Map<String, String>> where(String table, String key, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : table(table)) {
			if (value != null && value.equals(row.get(key))) {
				out.add(row);
			}
		}
		return out;
	}

	/** Adds a row under the next free numeric id. */
	Map<String, String> add(String table, String idKey, Map<String, String> row) {
		int max = 0;
		for (Map<String, String> r : table(table)) {
			max = Math.max(max, num(r.get(idKey)));
		}
		row.put(idKey, String.valueOf(max + 1));
		table(table).add(row);
		return row;
	}

	Map<String, String> userById(String uId) {
		return find("users", "u_id", uId);
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String stamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
