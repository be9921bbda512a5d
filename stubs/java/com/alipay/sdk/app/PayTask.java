// Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt here): it never takes a
// payment and always answers that the order was not paid (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo and showPayLoading, which the SDK's payV2 acts on.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "未支付");
        return result;
    }
}
