package com.oblalio.core.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The "ui" part of the user centre answer.
 */
public class UiFunctionBean {

    private List<UserFunctionBean> gift = new ArrayList<>();

    public List<UserFunctionBean> getGift() {
        return gift;
    }
}
