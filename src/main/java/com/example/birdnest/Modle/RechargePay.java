/*
 * Holds a payment-order reply whose data object carries the fields needed to start a WeChat
 * payment request.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;

/**
 * 微信下单（rechargePay、giftSendPay 等，paytype=2）：data 是 PayReq 需要的参数。
 * code : 200
 * message : 操作成功
 * data : {"appid":"wx...","partnerid":"1900000109","prepayid":"wx2017...","noncestr":"5K8264ILTKCH16CQ2502SI8ZNMTM67VS","timestamp":1490840662,"sign":"..."}
 */
public class RechargePay implements Serializable {

    private String code;
    private String message;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Unlike most replies in this package, data is a single object rather than a list, so there is
     * no entry index to pick.
     */
    public static class DataBean implements Serializable {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * Held as a long, unlike every other field here, so code that needs it as text must
         * convert it, for example with String.valueOf.
         */
        private long timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
