/*
 * Copies the three values of a payment result map into fields read back through getters; a key
 * missing from the map leaves its field null.
 */
package com.braneren.utils;

import java.util.Map;

/**
 * 支付宝支付结果, read from the result map (resultStatus, result, memo).
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
