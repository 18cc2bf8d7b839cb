package com.oblalio.core.common.bean;

/**
 * A stored order whose pay result is still to be checked (see PayOrderStatusDao).
 */
public class PayOrderStatus {

    private String order_no;
    private String status;
    /**
     * The access token the order was placed with.
     */
    private String account_token;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAccount_token() {
        return account_token;
    }

    public void setAccount_token(String account_token) {
        this.account_token = account_token;
    }
}
