/*
 * Builds a JSON array string with one object per map, holding only the given keys; empty input or
 * any failure gives an empty string.
 */
package com.ac.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListToJson {
	public static String toJson(ArrayList<HashMap<String, Object>> arrayList,
			String... keys) {
		if (arrayList == null || arrayList.size() == 0 || null == keys
				|| keys.length == 0) {
			return "";
		}
		try {
			JSONArray ja = new JSONArray();
			for (Map<String, Object> map : arrayList) {
				JSONObject jo = new JSONObject();
				for (String key : keys) {
					// A key missing from the map puts null, which removes it, so that object
					// simply lacks the key.
					jo.put(key, map.get(key));
				}
				ja.put(jo);
			}
			return ja.toString();
		} catch (Exception e) {
		}
		return "";
	}
}
