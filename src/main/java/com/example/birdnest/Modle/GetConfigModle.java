/*
 * Models a configuration response: the code, message and obj envelope wraps a list of ObjBean
 * entries, each a set of String settings such as ageprice, rlprice, jypwdprice, the tipricemin and
 * tipricemax pair, compareprice, three huigou values and lockxsprice. Nothing here reads or checks
 * them; callers parse each value where they use it.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

public class GetConfigModle implements Serializable {

    private String code;
    private String message;
    /**
     * Callers reading an entry with obj.get(0) must first check the list is non-null and
     * non-empty, or get a NullPointerException or IndexOutOfBoundsException.
     */
    private List<ObjBean> obj;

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

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {

        private String ageprice;
        private String rlprice;
        /**
         * tipricemin and tipricemax are stored separately and nothing here keeps min below max; a
         * caller checking a value against them must parse both, e.g. "5" and "100" giving 5 and
         * 100, then test 5 <= x <= 100.
         */
        private String tipricemax;
        private String tipricemin;
        private String compareprice;
        private String jypwdprice;
        /**
         * huigou1 to huigou3 are three independent fields rather than a list, so adding a fourth
         * means a new field and accessors.
         */
        private String huigou1;
        private String huigou2;
        private String huigou3;
        private String lockxsprice;


        public String getLockxsprice() {
            return lockxsprice;
        }

        public void setLockxsprice(String lockxsprice) {
            this.lockxsprice = lockxsprice;
        }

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

        public String getTipricemax() {
            return tipricemax;
        }

        public void setTipricemax(String tipricemax) {
            this.tipricemax = tipricemax;
        }

        public String getTipricemin() {
            return tipricemin;
        }

        public void setTipricemin(String tipricemin) {
            this.tipricemin = tipricemin;
        }

        public String getAgeprice() {
            return ageprice;
        }

        public void setAgeprice(String ageprice) {
            this.ageprice = ageprice;
        }

        public String getJypwdprice() {
            return jypwdprice;
        }

        public void setJypwdprice(String jypwdprice) {
            this.jypwdprice = jypwdprice;
        }
    }
}
