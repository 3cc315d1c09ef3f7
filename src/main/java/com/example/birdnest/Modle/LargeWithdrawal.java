/*
 * Holds a parsed response with a set of numeric limits, coefficients and prices for withdrawals
 * and paid viewing: a result code, a message and a list of ObjDTO entries. Every value arrives and
 * stays as text, so the code that applies a limit parses it first; the class itself checks
 * nothing.
 */
package com.example.birdnest.Modle;

import java.util.List;

public class LargeWithdrawal {

    /**
     * code : 0
     * message : 操作成功
     * obj : [{"huigou1":"10000","huigou2":"1000","huigou3":"3","tipricemin":"200","tipricemax":"20000","jypwdprice":"20","ageprice":"2000,20","compareprice":"5","rlprice":"500","lockxsprice":"02:00-04:00","tipricelarge":"200","tipricelargemin":"3"}]
     */

    private String code;
    private String message;
    /**
     * Null when the obj key is missing; the sample holds one entry, and reading get(0) needs a
     * null and size check first.
     */
    private List<ObjDTO> obj;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ObjDTO> getObj() {
        return obj;
    }

    public void setObj(List<ObjDTO> obj) {
        this.obj = obj;
    }

    /**
     * Field names match the sample keys one for one, and all twelve are Strings, so a value such
     * as 10000 must be parsed, for example with Integer.parseInt, before use; a missing key leaves
     * null, which parseInt rejects with NumberFormatException.
     */
    public static class ObjDTO {
        /**
         * huigou1 : 10000
         * huigou2 : 1000
         * huigou3 : 3
         * tipricemin : 200
         * tipricemax : 20000
         * jypwdprice : 20
         * ageprice : 2000,20
         * compareprice : 5
         * rlprice : 500
         * lockxsprice : 02:00-04:00
         * tipricelarge : 200
         * tipricelargemin : 3
         */

        private String huigou1;//提现时的汇勾系数
        private String huigou2;//修改密码修改提现密码时的系数
        private String huigou3;//用户重新审核的系数
        /**
         * Compare the bounds only after parsing: as strings, "500".compareTo("20000") is positive
         * because '5' sorts after '2', even though 500 is below 20000.
         */
        private String tipricemin;//币兑换的最小金额
        private String tipricemax;//币兑换的最大金额
        private String jypwdprice;//修改提现密码交易密码有关的赏金数量
        /**
         * The sample value packs two numbers into one string separated by a comma, so it is split
         * on ',' and each part parsed; splitting the sample gives 2000 and 20.
         */
        private String ageprice;//2000会员最大可见赏金数量,只能查看多少个赏金
        private String compareprice;//会员跨页查看赏金的系数
        private String rlprice;//会员查看一次锁定的信息耗费的赏金
        /**
         * Holds a time range as text in the sample, start and end joined by '-', so reading it
         * means splitting on '-' and parsing each side as hours and minutes.
         */
        private String lockxsprice;//隐藏的信息开始的时间到结束的时间
        private String tipricelarge;//币最大提现时可以减少多少作为手续费
        private String tipricelargemin;//最大提现手续费低于多少就按多少算,最小数

        public String getHuigou1() {
            return huigou1;
        }

        public void setHuigou1(String huigou1) {
            this.huigou1 = huigou1;
        }

        public String getHuigou2() {
            return huigou2;
        }

        public void setHuigou2(String huigou2) {
            this.huigou2 = huigou2;
        }

        public String getHuigou3() {
            return huigou3;
        }

        public void setHuigou3(String huigou3) {
            this.huigou3 = huigou3;
        }

        public String getTipricemin() {
            return tipricemin;
        }

        public void setTipricemin(String tipricemin) {
            this.tipricemin = tipricemin;
        }

        public String getTipricemax() {
            return tipricemax;
        }

        public void setTipricemax(String tipricemax) {
            this.tipricemax = tipricemax;
        }

        public String getJypwdprice() {
            return jypwdprice;
        }

        public void setJypwdprice(String jypwdprice) {
            this.jypwdprice = jypwdprice;
        }

        public String getAgeprice() {
            return ageprice;
        }

        public void setAgeprice(String ageprice) {
            this.ageprice = ageprice;
        }

        public String getCompareprice() {
            return compareprice;
        }

        public void setCompareprice(String compareprice) {
            this.compareprice = compareprice;
        }

        public String getRlprice() {
            return rlprice;
        }

        public void setRlprice(String rlprice) {
            this.rlprice = rlprice;
        }

        public String getLockxsprice() {
            return lockxsprice;
        }

        public void setLockxsprice(String lockxsprice) {
            this.lockxsprice = lockxsprice;
        }

        public String getTipricelarge() {
            return tipricelarge;
        }

        public void setTipricelarge(String tipricelarge) {
            this.tipricelarge = tipricelarge;
        }

        public String getTipricelargemin() {
            return tipricelargemin;
        }

        public void setTipricelargemin(String tipricelargemin) {
            this.tipricelargemin = tipricelargemin;
        }
    }
}
