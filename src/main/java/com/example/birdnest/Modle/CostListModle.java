/*
 * Gson target for spending records, with one obj entry per payment and every value kept as a
 * string.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 消费记录。paytype 支付类型：0钱包支付 1支付宝支付 2微信支付；人脸比对的 memo 是相似度。
 * code : 200
 * message : 操作成功
 * obj : [{"typename":"人脸比对","paytype":"0","price":"5.00","inerttime":"2022-4-6 16:15:17","memo":"87"}]
 */
public class CostListModle implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String typename;
        /**
         * Compare with equals, as in "1".equals(paytype), since the code arrives as text and == on
         * strings compares references.
         */
        private String paytype;
        private String price;
        private String inerttime;
        /**
         * A similarity such as "87" is text; Integer.parseInt turns it into 87 for numeric checks.
         */
        private String memo;

        public String getTypename() {
            return typename;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getPrice() {
            return price;
        }

        public String getInerttime() {
            return inerttime;
        }

        public String getMemo() {
            return memo;
        }
    }
}
