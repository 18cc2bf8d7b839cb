package com.oblalio.core.common.bean;

import java.io.Serializable;

/**
 * One payment the game asks for. Travels in intents to the pay screens, and the pay page reads it
 * as JSON, so the field names are the names the order uses.
 * UnionSDK.pay checks the fields by reflection: null fields and int fields left at 0 are logged,
 * except pay_type and union_extend, which the pay page fills in later.
 */
public class PayInfo implements Serializable {

    private String out_trade_no;
    private int total_charge;
    private String access_token;
    private String async_callback_url;
    private String product_id;
    private String product_name;
    private int product_amount;
    private String product_desc;
    private int rate;
    private String role_id;
    private String role_name;
    private String server_id;
    private String currency_code;
    /**
     * The payment channel chosen on the pay page.
     */
    private int pay_type;
    /**
     * Pass-through data, sent as "extend" with the order.
     */
    private String union_extend;
    /**
     * Discount and pay coins of the member login, shown by the pay page.
     */
    private double game_rate;
    private int pay_coin;

    public String getOutTradeNo() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public int getTotal_charge() {
        return total_charge;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAsync_callback_url() {
        return async_callback_url;
    }

    public void setAsync_callback_url(String async_callback_url) {
        this.async_callback_url = async_callback_url;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public int getProduct_amount() {
        return product_amount;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getExtend() {
        return union_extend;
    }

    public void setExtend(String extend) {
        this.union_extend = extend;
    }

    public void setGame_rate(double game_rate) {
        this.game_rate = game_rate;
    }

    public void setPay_coin(int pay_coin) {
        this.pay_coin = pay_coin;
    }
}
