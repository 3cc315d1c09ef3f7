/*
 * Wraps the map returned by the Alipay SDK's payV2 call and copies the three known keys into
 * fields. Any other key is ignored, and a null map leaves every field null.
 */
package com.example.birdnest.Utils;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果：resultStatus（9000 为成功）、result（同步返回的 JSON）、memo。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * TextUtils.equals handles null, so a null key matches no branch and is skipped. Example:
     * {resultStatus=9000, extra=x} gives resultStatus "9000", with result and memo left null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
