/*
 * Gson target for the buy-back history. Each obj entry is one record, and its fields are filled
 * from JSON keys with the same spelling.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 回购记录（buyBackList）。
 * code : 200
 * message : 操作成功
 * obj : [{"typename":"礼物回购","price":"10.00","inerttime":"2022-4-6 16:15:17"}]
 */
public class BuyBackListModle implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String typename;
        /**
         * Amount as text, such as "10.00". Parse it before summing, because string + would
         * concatenate.
         */
        private String price;
        private String inerttime;

        public String getTypename() {
            return typename;
        }

        public String getPrice() {
            return price;
        }

        public String getInerttime() {
            return inerttime;
        }
    }
}
