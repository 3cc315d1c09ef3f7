/*
 * One shape serves both the top-up and the refund history lists. Each entry has an id, an amount,
 * a pay type and an insert time, all as strings.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 充值 / 退款记录（userRuList、userTuiList）。paytype：1支付宝 其他微信。
 * code : 200
 * message : 操作成功
 * obj : [{"id":"1","price":"100.00","paytype":"1","inserttime":"2022-4-6 16:15:17"}]
 */
public class UserRuList implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String id;
        private String price;
        private String paytype;
        private String inserttime;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Only "1" means Alipay. Under that rule any other value, including an empty or unknown
         * one, counts as WeChat, so test for "1" rather than for a WeChat code.
         */
        public String getPaytype() {
            return paytype;
        }

        public String getInserttime() {
            return inserttime;
        }
    }
}
