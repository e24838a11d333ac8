/*
 * Holds one order record as String fields, each with a getter and setter that do no checks.
 * toString joins most of the fields into one labelled line. Every field is null until set.
 */
package com.ac.item;

public class JianzhiOrderCenterItem {
    private String u_y_pic;
    private String u_y_payType;
    private String u_y_name;
    private String u_y_orderno;
    private String u_y_orderType;
    private String u_y_price;
    private String u_y_proname;
    private String u_y_nums;
    private String u_y_id;
    private String u_y_time;
    /**
     * Although the field is named state, callers reach it only through getU_state and setU_state.
     */
    private String state;
    /**
     * u_u_jingdu and u_u_weidu are Strings, so whatever text is set is stored without parsing.
     */
    private String u_u_jingdu;
    private String u_u_weidu;
    private String u_y_commentType;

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

    public String getU_y_commentType() {
        return u_y_commentType;
    }

    public void setU_y_commentType(String u_y_commentType) {
        this.u_y_commentType = u_y_commentType;
    }

    public String getU_state() {
        return state;
    }

    public void setU_state(String u_state) {
        this.state = u_state;
    }

    public String getU_y_time() {
        return u_y_time;
    }

    public void setU_y_time(String u_y_time) {
        this.u_y_time = u_y_time;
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

    @Override
    public String toString() {
        // Joins eleven labelled values with ---, for example u_y_pic:a.png---u_y_payType:null and
        // so on. It leaves out u_y_nums, u_y_id and u_y_commentType, and any unset field prints as
        // null.
        return "u_y_pic:"+getU_y_pic()+"---u_y_payType:"+getU_y_payType()
                +"---u_y_name："+getU_y_name()+"---u_y_orderno:"+getU_y_orderno()
                +"---u_y_orderType:"+getU_y_orderType()+"---u_y_price:"+getU_y_price()
                +"---u_y_proname:"+getU_y_proname()+"---u_y_time:"+getU_y_time()+"---state:"+getU_state()+"---u_u_jingdu:"+getU_u_jingdu()+"---u_u_weidu:"+getU_u_weidu();
    }
}
