/*
 * Holds one order record as String fields, each with a getter and setter. There is no logic,
 * validation or toString, and every field is null until set.
 */
package com.ac.item;

public class OrderCenterItem {
    /**
     * oc_invoice, appointment_name, u_s_id and u_y_min have no counterpart in
     * JianzhiOrderCenterItem, which otherwise carries the same u_y and u_u fields. No conversion
     * between the two types exists in this code.
     */
    private String oc_invoice;
    private String appointment_name;
    private String u_y_commentType;
    /**
     * The setter's parameter is named u_y_state, but getState and setState both read and write
     * this single field.
     */
    private String state;
    private String u_s_id;
    /**
     * u_y_time and u_y_min are separate Strings, and nothing here combines or checks them.
     */
    private String u_y_time;
    private String u_y_min;
    private String u_y_pic;
    private String u_y_payType;
    private String u_y_name;
    private String u_y_orderno;
    private String u_y_orderType;
    /**
     * u_y_price and u_y_nums are Strings, so any arithmetic must parse them and cope with null or
     * non-numeric text.
     */
    private String u_y_price;
    private String u_y_proname;
    private String u_y_nums;
    private String u_y_id;
    private String u_u_jingdu;
    /**
     * Latitude-style pairs are not implied by the type. Both fields accept any String
     * independently, so one can be set while the other stays null.
     */
    private String u_u_weidu;

    public String getU_u_jingdu() {
        return u_u_jingdu;
    }

    public void setU_u_jingdu(String u_u_jingdu) {
        this.u_u_jingdu = u_u_jingdu;
    }

    public String getU_u_weidu() {
        return u_u_weidu;
    }

    public void setU_u_weidu(String u_u_weidu) {
        this.u_u_weidu = u_u_weidu;
    }

    public String getOc_invoice() {
        return oc_invoice;
    }

    public void setOc_invoice(String oc_invoice) {
        this.oc_invoice = oc_invoice;
    }

    public String getAppointment_name() {
        return appointment_name;
    }

    public void setAppointment_name(String appointment_name) {
        this.appointment_name = appointment_name;
    }

    public String getU_y_commentType() {
        return u_y_commentType;
    }

    public void setU_y_commentType(String u_y_commentType) {
        this.u_y_commentType = u_y_commentType;
    }

    public String getState() {
        return state;
    }

    public void setState(String u_y_state) {
        this.state = u_y_state;
    }

    public String getU_s_id() {
        return u_s_id;
    }

    public void setU_s_id(String u_s_id) {
        this.u_s_id = u_s_id;
    }

    public String getU_y_time() {
        return u_y_time;
    }

    public void setU_y_time(String u_y_time) {
        this.u_y_time = u_y_time;
    }

    public String getU_y_min() {
        return u_y_min;
    }

    public void setU_y_min(String u_y_min) {
        this.u_y_min = u_y_min;
    }

    public String getU_y_pic() {
        return u_y_pic;
    }

    public void setU_y_pic(String u_y_pic) {
        this.u_y_pic = u_y_pic;
    }

    public String getU_y_payType() {
        return u_y_payType;
    }

    public void setU_y_payType(String u_y_payType) {
        this.u_y_payType = u_y_payType;
    }

    public String getU_y_name() {
        return u_y_name;
    }

    public void setU_y_name(String u_y_name) {
        this.u_y_name = u_y_name;
    }

    public String getU_y_orderno() {
        return u_y_orderno;
    }

    public void setU_y_orderno(String u_y_orderno) {
        this.u_y_orderno = u_y_orderno;
    }

    public String getU_y_orderType() {
        return u_y_orderType;
    }

    public void setU_y_orderType(String u_y_orderType) {
        this.u_y_orderType = u_y_orderType;
    }

    public String getU_y_price() {
        return u_y_price;
    }

    public void setU_y_price(String u_y_price) {
        this.u_y_price = u_y_price;
    }

    public String getU_y_proname() {
        return u_y_proname;
    }

    public void setU_y_proname(String u_y_proname) {
        this.u_y_proname = u_y_proname;
    }

    public String getU_y_nums() {
        return u_y_nums;
    }

    public void setU_y_nums(String u_y_nums) {
        this.u_y_nums = u_y_nums;
    }

    public String getU_y_id() {
        return u_y_id;
    }

    public void setU_y_id(String u_y_id) {
        this.u_y_id = u_y_id;
    }
}
