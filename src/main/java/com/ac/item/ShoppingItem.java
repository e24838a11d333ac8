/*
 * Holds order and product-line data as String fields, each with a getter and setter that store and
 * return the value unchanged. Every field is null until set, and nothing is validated or derived.
 */
package com.ac.item;

public class ShoppingItem {

	private String o_k_daihao;
	private String o_k_orderno;  //订单号
	private String o_u_amountAll;  //合计
	private String oc_invoice;

	private String o_id;        //订单id

	private String productname;  //产品列表Name
	private String o_u_commentState;
	private String o_u_orderState;
	private String o_u_payState;
	/**
	 * o_u_orderno sits beside o_k_orderno as a separate field, so setting one leaves the other
	 * unchanged.
	 */
	private String o_u_orderno;
	/**
	 * o_u_amountAll, o_u_shipfee and price are all Strings, so any total has to parse them first
	 * and handle null.
	 */
	private String o_u_shipfee;

	private String proDetailsName;  //产品详情列表Name

	private String indexpic;   //规格图片
	private String num;        //规格数量
	private String price;      //价格
	private String stand;      //规格描述
	private String productid;  //产品Id


	public String getO_k_daihao() {
		return o_k_daihao;
	}

	public void setO_k_daihao(String o_k_daihao) {
		this.o_k_daihao = o_k_daihao;
	}

	public String getO_k_orderno() {
		return o_k_orderno;
	}

	public void setO_k_orderno(String o_k_orderno) {
		this.o_k_orderno = o_k_orderno;
	}

	public String getO_u_amountAll() {
		return o_u_amountAll;
	}

	public void setO_u_amountAll(String o_u_amountAll) {
		this.o_u_amountAll = o_u_amountAll;
	}

	public String getOc_invoice() {
		return oc_invoice;
	}

	public void setOc_invoice(String oc_invoice) {
		this.oc_invoice = oc_invoice;
	}

	public String getO_id() {
		return o_id;
	}

	public void setO_id(String o_id) {
		this.o_id = o_id;
	}

	public String getO_u_orderno() {
		return o_u_orderno;
	}

	public void setO_u_orderno(String o_u_orderno) {
		this.o_u_orderno = o_u_orderno;
	}

	public String getO_u_shipfee() {
		return o_u_shipfee;
	}

	public void setO_u_shipfee(String o_u_shipfee) {
		this.o_u_shipfee = o_u_shipfee;
	}

	public String getProDetailsName() {
		return proDetailsName;
	}

	/**
	 * The parameter is called name, but it writes proDetailsName, not productname.
	 */
	public void setProDetailsName(String name) {
		this.proDetailsName = name;
	}

	public String getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(String indexpic) {
		this.indexpic = indexpic;
	}

	public String getNum() {
		return num;
	}

	/**
	 * num is stored as text, so code that multiplies it by price must parse both values.
	 */
	public void setNum(String num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStand() {
		return stand;
	}

	public void setStand(String stand) {
		this.stand = stand;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getO_u_commentState() {
		return o_u_commentState;
	}

	public void setO_u_commentState(String o_u_commentState) {
		this.o_u_commentState = o_u_commentState;
	}

	public String getO_u_orderState() {
		return o_u_orderState;
	}

	public void setO_u_orderState(String o_u_orderState) {
		this.o_u_orderState = o_u_orderState;
	}

	public String getO_u_payState() {
		return o_u_payState;
	}

	public void setO_u_payState(String o_u_payState) {
		this.o_u_payState = o_u_payState;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}
}
