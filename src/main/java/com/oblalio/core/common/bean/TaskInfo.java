package com.oblalio.core.common.bean;

/**
 * One task of a heartbeat answer. For "report_order", data2 is the order number and data3 the
 * amount.
 */
public class TaskInfo {

    private String type;
    private String data2;
    private String data3;

    public String getType() {
        return type;
    }

    public String getData2() {
        return data2;
    }

    public String getData3() {
        return data3;
    }
}
