/*
 * Holds the reply to placing a gift order. Each list entry gives the order id and two prices, all
 * as strings.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 赠送下单（giftSend）：订单号和要付的金额。
 * code : 200
 * message : 操作成功
 * obj : [{"orderid":"2022040616151700001","orderprice":"10.00","view_price":"10.00"}]
 */
public class GiftSend implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String orderid;
        /**
         * Prices arrive as decimal strings such as "10.00", so any arithmetic or comparison needs
         * an explicit decimal parse first.
         */
        private String orderprice;
        private String view_price;

        public String getOrderid() {
            return orderid;
        }

        public String getOrderprice() {
            return orderprice;
        }

        public String getView_price() {
            return view_price;
        }
    }
}
