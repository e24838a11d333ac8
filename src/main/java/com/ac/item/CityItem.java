/*
 * One row of the region picker, also used for year, month and day choices; only c_p_name has a
 * setter.
 */
package com.ac.item;

/**
 * 省市区县条目（也用作年、月、日的选项）
 */
public class CityItem {

	private String p_id;
	private String c_id;
	private String c_p_name;

	public String getP_id() {
		return p_id;
	}

	public String getC_id() {
		return c_id;
	}

	public String getC_p_name() {
		return c_p_name;
	}

	public void setC_p_name(String c_p_name) {
		this.c_p_name = c_p_name;
	}
}
