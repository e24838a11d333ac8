/*
 * Holds one cart line's values, all as strings. It has an empty constructor, a ten-argument
 * constructor that fills every field, and a getter and setter for each field. Nothing is parsed or
 * checked, so price, number and kucun stay text and may be null.
 */
package com.obnofen.swipelist.entity;

public class ShoppingCar {
	
	private String car_pic;
	private String car_name;
	private String car_color;
	private String car_price;
	private String car_number;
	private String car_kucun;
	private String c_p_id;
	private String c_p_d_id;
	private String c_id;
	/**
	 * Accessed through getCheck and setCheck rather than names built from the field.
	 */
	private String ischeck;
	
	
	
	public ShoppingCar(){
		
	}
	/**
	 * The argument order differs from the field order: car_pic comes sixth, after car_kucun, so
	 * callers must pass it in that slot.
	 */
	public ShoppingCar(String car_name, String car_color, String car_price,
			String car_number, String car_kucun, String car_pic, String c_p_id, String c_p_d_id,String c_id, String ischeck) {
		this.car_name = car_name;
		this.car_color = car_color;
		this.car_price = car_price;
		this.car_number = car_number;
		this.car_kucun = car_kucun;
		this.car_pic = car_pic;
		this.c_p_id = c_p_id;
		this.c_p_d_id = c_p_d_id;
		this.c_id = c_id;
		this.ischeck = ischeck;
	}
	
	public String getCar_name() {
		return car_name;
	}
	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}
	public String getCar_color() {
		return car_color;
	}
	public void setCar_color(String car_color) {
		this.car_color = car_color;
	}
	public String getCar_price() {
		return car_price;
	}
	public void setCar_price(String car_price) {
		this.car_price = car_price;
	}
	public String getCar_number() {
		return car_number;
	}
	public void setCar_number(String car_number) {
		this.car_number = car_number;
	}
	public String getCar_kucun() {
		return car_kucun;
	}
	public void setCar_kucun(String car_kucun) {
		this.car_kucun = car_kucun;
	}
	public String getCar_pic() {
		return car_pic;
	}
	public void setCar_pic(String car_pic) {
		this.car_pic = car_pic;
	}	
	public String getC_p_id() {
		return c_p_id;
	}
	public void setC_p_id(String c_p_id) {
		this.c_p_id = c_p_id;
	}
	public String getC_p_d_id() {
		return c_p_d_id;
	}
	public void setC_p_d_id(String c_p_d_id) {
		this.c_p_d_id = c_p_d_id;
	}
	public String getC_id() {
		return c_id;
	}
	public void setC_id(String c_id) {
		this.c_id = c_id;
	}
	public  String getCheck() {
		return ischeck;
	}
	public void setCheck(String ischeck ) {
		this.ischeck = ischeck;
	}	
}
