/*
 * Stand-in for the Alipay SDK's PayTask, compiled with the app. Alipay is a billing service and is
 * not rebuilt: no payment is ever made here, and every order answers unpaid, as if the user had left
 * the cashier ("6001"). Only test code may make a payment succeed.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers the order unpaid: resultStatus "6001", with the order echoed back in result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", orderInfo == null ? "" : orderInfo);
        result.put("memo", "用户中途取消");
        return result;
    }
}
