/*
 * Reads the status and result strings out of the map once; a key absent from the map makes its
 * getter return null.
 */
package com.solleza.greenindfair.pay;

import java.util.Map;

/**
 * Alipay's answer to a payment: resultStatus "9000" means paid.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> raw) {
        resultStatus = raw.get("resultStatus");
        result = raw.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
