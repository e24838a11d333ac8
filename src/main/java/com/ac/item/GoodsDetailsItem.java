/*
 * Carries goods data in three holders that never reference each other: the outer class with
 * product fields, and the static nested classes Standard and AboutProducts. Each field has a
 * getter and setter that store and return the value unchanged, with no checks. The outer numeric
 * fields are ints, so they hold whole numbers only and read as 0 when never set. Every Standard
 * field is a String, including h_p_d_price1, h_p_d_price2 and h_p_d_kucun.
 */
package com.ac.item;

public class GoodsDetailsItem {

    /**
     * An int left unset reads as 0, which a caller can't tell apart from a real 0 sent by the
     * server.
     */
    private int p_b_id;
    private String p_x_id;
    private int p_avg_comment;
    /**
     * p_postage is a String, unlike the int price fields, so any text that is set is kept
     * unparsed.
     */
    private String p_postage;
    private String p_p_id;
    private int p_num_comment;
    private int p_category;
    private int p_id;
    private String p_desc;
    /**
     * Prices are whole ints, so a fractional amount must be rounded or scaled by the caller before
     * it can be stored.
     */
    private int p_price1;
    private String p_address;
    private String p_date;
    private String p_title_info;
    private String p_c_id;
    /**
     * p_price2 is kept apart from p_price1, and nothing here relates the two or orders them.
     */
    private int p_price2;
    private int p_isshow;
    private String p_title;
    /**
     * p_stock and p_sold are independent ints. No setter compares them with each other or with
     * zero, so negative values are kept as given.
     */
    private int p_stock;
    private int p_sold;
    private String p_gift;

    public int getP_b_id() {
        return p_b_id;
    }
    public void setP_b_id(int p_b_id) {
        this.p_b_id = p_b_id;
    }

    public String getP_x_id() {
        return p_x_id;
    }
    public void setP_x_id(String p_x_id) {
        this.p_x_id = p_x_id;
    }

    public int getP_avg_comment() {
        return p_avg_comment;
    }
    public void setP_avg_comment(int p_avg_comment) {
        this.p_avg_comment = p_avg_comment;
    }

    public String getP_postage() {
        return p_postage;
    }
    public void setP_postage(String p_postage) {
        this.p_postage = p_postage;
    }

    public String getP_p_id() {
        return p_p_id;
    }
    public void setP_p_id(String p_p_id) {
        this.p_p_id = p_p_id;
    }

    public int getP_num_comment() {
        return p_num_comment;
    }
    public void setP_num_comment(int p_num_comment) {
        this.p_num_comment = p_num_comment;
    }

    public int getP_category() {
        return p_category;
    }
    public void setP_category(int p_category) {
        this.p_category = p_category;
    }

    public int getP_id() {
        return p_id;
    }
    public void setP_id(int p_id) {
        this.p_id = p_id;
    }

    public String getP_desc() {
        return p_desc;
    }
    public void setP_desc(String p_desc) {
        this.p_desc = p_desc;
    }

    public int getP_price1() {
        return p_price1;
    }
    public void setP_price1(int p_price1) {
        this.p_price1 = p_price1;
    }

    public String getP_address() {
        return p_address;
    }
    public void setP_address(String p_address) {
        this.p_address = p_address;
    }

    public String getP_date() {
        return p_date;
    }
    public void setP_date(String p_date) {
        this.p_date = p_date;
    }

    public String getP_title_info() {
        return p_title_info;
    }
    public void setP_title_info(String p_title_info) {
        this.p_title_info = p_title_info;
    }

    public String getP_c_id() {
        return p_c_id;
    }
    public void setP_c_id(String p_c_id) {
        this.p_c_id = p_c_id;
    }

    public int getP_price2() {
        return p_price2;
    }
    public void setP_price2(int p_price2) {
        this.p_price2 = p_price2;
    }

    public int getP_isshow() {
        return p_isshow;
    }
    public void setP_isshow(int p_isshow) {
        this.p_isshow = p_isshow;
    }

    public String getP_title() {
        return p_title;
    }
    public void setP_title(String p_title) {
        this.p_title = p_title;
    }

    public int getP_stock() {
        return p_stock;
    }
    public void setP_stock(int p_stock) {
        this.p_stock = p_stock;
    }

    public int getP_sold() {
        return p_sold;
    }
    public void setP_sold(int p_sold) {
        this.p_sold = p_sold;
    }

    public String getP_gift() {
        return p_gift;
    }
    public void setP_gift(String p_gift) {
        this.p_gift = p_gift;
    }

    /**
     * Being static, Standard can be created without an outer GoodsDetailsItem and shares no state
     * with one.
     */
    public static class Standard {

        private String h_p_d_kucun;
        private String h_p_d_name;
        private String h_p_d_id;
        private String h_p_d_pic;
        private String h_p_d_sold;
        /**
         * Unlike the outer p_price fields, both prices here are Strings, so a caller needing
         * numbers must parse them and handle null.
         */
        private String h_p_d_price2;
        private String h_p_d_price1;

        public String getH_p_d_kucun() {
            return h_p_d_kucun;
        }

        public void setH_p_d_kucun(String h_p_d_kucun) {
            this.h_p_d_kucun = h_p_d_kucun;
        }

        public String getH_p_d_name() {
            return h_p_d_name;
        }

        public void setH_p_d_name(String h_p_d_name) {
            this.h_p_d_name = h_p_d_name;
        }

        public String getH_p_d_id() {
            return h_p_d_id;
        }

        public void setH_p_d_id(String h_p_d_id) {
            this.h_p_d_id = h_p_d_id;
        }

        public String getH_p_d_pic() {
            return h_p_d_pic;
        }

        public void setH_p_d_pic(String h_p_d_pic) {
            this.h_p_d_pic = h_p_d_pic;
        }

        public String getH_p_d_sold() {
            return h_p_d_sold;
        }

        public void setH_p_d_sold(String h_p_d_sold) {
            this.h_p_d_sold = h_p_d_sold;
        }

        public String getH_p_d_price2() {
            return h_p_d_price2;
        }

        public void setH_p_d_price2(String h_p_d_price2) {
            this.h_p_d_price2 = h_p_d_price2;
        }

        public String getH_p_d_price1() {
            return h_p_d_price1;
        }

        public void setH_p_d_price1(String h_p_d_price1) {
            this.h_p_d_price1 = h_p_d_price1;
        }
    }

    /**
     * AboutProducts reuses the names p_title, p_price1 and p_id from the outer class but keeps its
     * own copies. Setting one never changes the other.
     */
    public static class AboutProducts {

        private String p_title;
        /**
         * img1 is the only image field here and stays null until set.
         */
        private String img1;
        private int p_price1;
        private int p_id;

        public String getImg1() {
            return img1;
        }

        public void setImg1(String img1) {
            this.img1 = img1;
        }

        public int getP_price1() {
            return p_price1;
        }

        public void setP_price1(int p_price1) {
            this.p_price1 = p_price1;
        }

        public String getP_title() {
            return p_title;
        }

        public void setP_title(String p_title) {
            this.p_title = p_title;
        }

        public int getP_id() {
            return p_id;
        }

        public void setP_id(int p_id) {
            this.p_id = p_id;
        }
    }
}
