/*
 * Holds one list entry's strings for SwipeAdapter, which shows name, phone and info, marks the
 * entry with moren "1" as the default, and sends t_a_id in its requests.
 */
package com.obnofen.swipelist.entity;

public class WXMessage {
	private String address_name;
	private String address_phone;
	private String address_info;
	/**
	 * SwipeAdapter calls equals on this value, so it must not be null when bound.
	 */
	private String address_moren;
	private String t_a_id;

	public WXMessage() {

	}

	public WXMessage( String address_name,
			String address_phone, String address_info,String address_moren,String t_a_id) {
		this.address_name = address_name;
		this.address_phone = address_phone;
		this.address_info = address_info;
		this.address_moren = address_moren;
		this.t_a_id = t_a_id;
	}


	public String getAddress_name() {
		return address_name;
	}

	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}

	public String getAddress_phone() {
		return address_phone;
	}

	/**
	 * This setter has no underscore in its name, unlike its getter.
	 */
	public void setAddressphone(String address_phone) {
		this.address_phone = address_phone;
	}

	public String getAddress_info() {
		return address_info;
	}

	public void setAddress_info(String address_info) {
		this.address_info = address_info;
	}

	public String getAddress_moren() {
		return address_moren;
	}

	public void setAddress_moren(String address_moren) {
		this.address_moren = address_moren;
	}
	public String getT_a_id() {
		return t_a_id;
	}
	public void setT_a_id(String t_a_id) {
		this.t_a_id = t_a_id;
	}

}
