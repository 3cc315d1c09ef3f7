/*
 * Holds the withdrawal history. Each entry records an id, an amount, a pay type, the target
 * account and a time, all as strings.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 提现记录（userTixianList）。withdrawal_paytype：1支付宝 其他微信；withdrawal_info 是收款账户。
 * code : 200
 * message : 操作成功
 * obj : [{"withdrawal_id":"1","withdrawal_price":"100.00","withdrawal_paytype":"1","withdrawal_info":"138****0000","withdrawal_inserttime":"2022-4-6 16:15:17"}]
 */
public class UserTixianList implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String withdrawal_id;
        private String withdrawal_price;
        /**
         * Compare with "1" for Alipay; every other value falls into the WeChat case, so an
         * unexpected value also shows as WeChat.
         */
        private String withdrawal_paytype;
        /**
         * Show this value as given; the class applies no masking or formatting of its own.
         */
        private String withdrawal_info;
        private String withdrawal_inserttime;

        public String getWithdrawal_id() {
            return withdrawal_id;
        }

        public String getWithdrawal_price() {
            return withdrawal_price;
        }

        public String getWithdrawal_paytype() {
            return withdrawal_paytype;
        }

        public String getWithdrawal_info() {
            return withdrawal_info;
        }

        public String getWithdrawal_inserttime() {
            return withdrawal_inserttime;
        }
    }
}
