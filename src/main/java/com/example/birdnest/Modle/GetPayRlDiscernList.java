/*
 * Models a list response whose obj entries each describe one rluser_ru_ record: an id, name,
 * price, a count in rluser_ru_num, a pay type and insert, expiry and update times. The envelope
 * and rows are Serializable, and every field is an unannotated String, so keys must match the
 * field names for a name-based mapper to fill them.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

public class GetPayRlDiscernList implements Serializable {

    private String code;
    private String message;
    /**
     * Null until set, which callers handle apart from an empty list.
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

    /**
     * Serializable like its outer class, since writing the envelope writes each row in obj.
     */
    public static class ObjBean implements Serializable {

        private String rluser_ru_id;
        private String rluser_ru_name;
        /**
         * Price and count are text; a total such as price "3.00" times num "2" needs both parsed
         * first, giving 6.00.
         */
        private String rluser_ru_price;
        private String rluser_ru_inserttime;
        /**
         * exptime is a String with no format fixed here, so comparing it to the current time
         * requires parsing with whatever format the values follow.
         */
        private String rluser_ru_exptime;
        private String rluser_ru_updatetime;
        private String rluser_ru_paytype;
        private String rluser_ru_num;

        public String getRluser_ru_id() {
            return rluser_ru_id;
        }

        public void setRluser_ru_id(String rluser_ru_id) {
            this.rluser_ru_id = rluser_ru_id;
        }

        public String getRluser_ru_name() {
            return rluser_ru_name;
        }

        public void setRluser_ru_name(String rluser_ru_name) {
            this.rluser_ru_name = rluser_ru_name;
        }

        public String getRluser_ru_price() {
            return rluser_ru_price;
        }

        public void setRluser_ru_price(String rluser_ru_price) {
            this.rluser_ru_price = rluser_ru_price;
        }

        public String getRluser_ru_inserttime() {
            return rluser_ru_inserttime;
        }

        public void setRluser_ru_inserttime(String rluser_ru_inserttime) {
            this.rluser_ru_inserttime = rluser_ru_inserttime;
        }

        public String getRluser_ru_exptime() {
            return rluser_ru_exptime;
        }

        public void setRluser_ru_exptime(String rluser_ru_exptime) {
            this.rluser_ru_exptime = rluser_ru_exptime;
        }

        public String getRluser_ru_updatetime() {
            return rluser_ru_updatetime;
        }

        public void setRluser_ru_updatetime(String rluser_ru_updatetime) {
            this.rluser_ru_updatetime = rluser_ru_updatetime;
        }

        public String getRluser_ru_paytype() {
            return rluser_ru_paytype;
        }

        public void setRluser_ru_paytype(String rluser_ru_paytype) {
            this.rluser_ru_paytype = rluser_ru_paytype;
        }

        public String getRluser_ru_num() {
            return rluser_ru_num;
        }

        public void setRluser_ru_num(String rluser_ru_num) {
            this.rluser_ru_num = rluser_ru_num;
        }
    }
}
