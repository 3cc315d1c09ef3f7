package com.example.birdnest.Modle;

import java.io.Serializable;

/**
 * 支付宝下单（rechargePay、giftSendPay 等，paytype=1）：data 是交给 PayTask.payV2 的订单串。
 * code : 200
 * message : 操作成功
 * data : app_id=...&biz_content=...&sign=...
 */
public class AliPayModle implements Serializable {

    private String code;
    private String message;
    private String data;

    public String getData() {
        return data;
    }
}
