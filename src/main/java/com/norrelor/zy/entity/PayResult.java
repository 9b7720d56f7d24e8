package com.norrelor.zy.entity;

import java.util.Map;

/**
 * Result of an Alipay payV2 call, read from the Map the SDK returns. Not a server reply:
 * resultStatus "9000" means the payment succeeded.
 */
public class PayResult {

    /**
     * Values of the map keys "resultStatus", "result" and "memo". A key that is missing, or a null
     * map, leaves its field null.
     */
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            if ("resultStatus".equals(key)) {
                resultStatus = entry.getValue();
            } else if ("result".equals(key)) {
                result = entry.getValue();
            } else if ("memo".equals(key)) {
                memo = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
