/*
 * Holds one address record as plain fields, each with a getter and setter and no logic or checks.
 * t_a_state and t_a_id are ints that read as 0 until set, and the String fields stay null until
 * set.
 */
package com.ac.item;

/***
 * 地址Bean
 *
 */
public class AllAddressItem {
	private String t_a_add1;   //省市区县
	private String t_a_add2;    //详细地址
	private String t_a_code;   //邮编
	private String t_a_name;   //收货人
	private String t_a_tel;    //手机号
	/**
	 * Any int is stored exactly as given, since no range is enforced on state or id.
	 */
	private int t_a_state;
	private int t_a_id;
	
	
	public String getT_a_add1() {
		return t_a_add1;
	}
	public void setT_a_add1(String t_a_add1) {
		this.t_a_add1 = t_a_add1;
	}
	public String getT_a_name() {
		return t_a_name;
	}
	public void setT_a_name(String t_a_name) {
		this.t_a_name = t_a_name;
	}
	public String getT_a_tel() {
		return t_a_tel;
	}
	public void setT_a_tel(String t_a_tel) {
		this.t_a_tel = t_a_tel;
	}
	public String getT_a_add2() {
		return t_a_add2;
	}
	public void setT_a_add2(String t_a_add2) {
		this.t_a_add2 = t_a_add2;
	}
	public int getT_a_state() {
		return t_a_state;
	}
	public void setT_a_state(int t_a_state) {
		this.t_a_state = t_a_state;
	}
	public int getT_a_id() {
		return t_a_id;
	}
	public void setT_a_id(int t_a_id) {
		this.t_a_id = t_a_id;
	}
	public String getT_a_code() {
		return t_a_code;
	}
	public void setT_a_code(String t_a_code) {
		this.t_a_code = t_a_code;
	}
	
}
