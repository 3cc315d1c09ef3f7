/*
 * Gson target for the allowed gift price range.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;

/**
 * 礼物价格范围（getPriceRange）。obj 是一个对象，不是列表。
 * code : 200
 * message : 操作成功
 * obj : {"price_min":"0.01","price_max":"10000"}
 */
public class GetPriceRange implements Serializable {

    private String code;
    private String message;
    /**
     * obj is a single object, so a reply whose obj were an array would make Gson fail instead of
     * mapping.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String price_min;
        /**
         * Compare the bounds as numbers: as strings "10000" sorts before "9", but 9 < 10000 after
         * Double.parseDouble.
         */
        private String price_max;

        public String getPrice_min() {
            return price_min;
        }

        public String getPrice_max() {
            return price_max;
        }
    }
}
