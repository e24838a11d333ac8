/*
 * Converts a JSON array of objects into a list of string maps with Gson, gated by a numeric style.
 */
package com.ac.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonTool {

	/**
	 * Styles 4 through 12 all run the same Gson conversion, so any of them gives the same result;
	 * any other style ignores json and returns an empty list. Example: json [{"name":"a"}] with
	 * style 7 gives one map with name set to a, while style 2 gives an empty list.
	 */
	public static List<Map<String, String>> getListByJson(String json,int style)
			throws Exception {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		switch (style) {
		case 4:
			List<Map<String, String>> list4 = new ArrayList<Map<String, String>>();
			Gson gson4 = new Gson();
			// The ArrayList made on the line above is discarded; the returned list is the one Gson
			// builds, and Gson parse errors propagate to the caller through the throws clause.
			list4 = gson4.fromJson(json,
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
			return list4;
		case 5:
			List<Map<String, String>> list5 = new ArrayList<Map<String, String>>();
			Gson gson5 = new Gson();
			list5 = gson5.fromJson(json,
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
			return list5;
		case 6:
			List<Map<String, String>> list6 = new ArrayList<Map<String, String>>();
			Gson gson6 = new Gson();
			list6 = gson6.fromJson(json,
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
			return list6;
		case 7:
			List<Map<String, String>> list7 = new ArrayList<Map<String, String>>();
			Gson gson7 = new Gson();
			list7 = gson7.fromJson(json,
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
			return list7;
		case 8:
			List<Map<String, String>> list8 = new ArrayList<Map<String, String>>();
			Gson gson8 = new Gson();
			list8 = gson8.fromJson(json,
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
			return list8;
		case 9:
			List<Map<String, String>> list9 = new ArrayList<Map<String, String>>();
			Gson gson9 = new Gson();
			list9 = gson9.fromJson(json,
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
			return list9;
		case 10:
			List<Map<String, String>> list10 = new ArrayList<Map<String, String>>();
			Gson gson10 = new Gson();
			list10 = gson10.fromJson(json,
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
			return list10;
		case 11:
			List<Map<String, String>> list11 = new ArrayList<Map<String, String>>();
			Gson gson11 = new Gson();
			list11 = gson11.fromJson(json,
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
			return list11;
		case 12:
			List<Map<String, String>> list12 = new ArrayList<Map<String, String>>();
			Gson gson12 = new Gson();
			list12 = gson12.fromJson(json,
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
			return list12;
		default:
			break;
		}
		// Reached only for styles outside 4 to 12; the list is empty but not null.
		return list;
	}
	
}
