/*
 * Wraps one coin-record JSON object and reads each field from it at call time, so the object must
 * be non-null. A missing string comes back empty, and a missing value comes back as 0.
 */
package com.solleza.greenindfair.pay.bean;

import org.json.JSONObject;

/**
 * One coin record: value is the coins gained (positive) or spent; action "10" is a top-up paid
 * with amount yuan.
 */
public class UserCoinBean {
    private final JSONObject json;

    public UserCoinBean(JSONObject json) {
        this.json = json;
    }

    public String getIcon() {
        return json.optString("icon");
    }

    public String getPaytime() {
        return json.optString("paytime");
    }

    public String getRemark() {
        return json.optString("remark");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public int getValue() {
        return json.optInt("value");
    }

    public String getAction() {
        return json.optString("action");
    }

    public String getAmount() {
        return json.optString("amount");
    }
}
