package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Billing stand-in for the Alipay SDK's PayTask (com.alipay.sdk), which no registry serves.
 * It never takes a payment: payV2 ALWAYS answers unpaid (resultStatus "6001", as when the user
 * cancels), because no payment service is available here.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Always unpaid: resultStatus "6001", empty result. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "用户取消：此处没有支付服务 (payment service not available here)");
        return answer;
    }
}
