/*
 * Holds a parsed response listing reward offers, each with a lock state: a result code, a message
 * and a list of ObjBean entries. Each entry carries the offer's name, price and status, the lose_
 * details attached to it, ontop and lock_state, all stored as Strings. Both classes implement
 * Serializable, so the whole response can be passed on as one serialized object.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * Field names must match the response keys for a by-name parser to fill them; with no
 * serialVersionUID, any change to the fields changes the computed one and stops older serialized
 * copies from reading back.
 */
public class LoseCheckLockModle implements Serializable {


    /**
     * code : 0
     * message : 操作成功
     * obj : [{"offer_reward_id":"10","offer_reward_name":"画着画着也就想你了","offer_reward_price":"11","offer_reward_status":"2","lose_date":"2021-06-09","lose_desc":"测试测试","lose_place":"测试地点","lose_inserttime":"","lose_sex":"1","lose_age":"25","ontop":"0","offer_status":"2","lock_state":"1",
     * "offer_reward_id":"8","offer_reward_name":"测试名字","offer_reward_price":"111","offer_reward_status":"2","lose_date":"2021-09-07","lose_desc":"二月八日","lose_place":"敦煌","lose_inserttime":"","lose_sex":"1","lose_age":"20","ontop":"1","offer_status":"0","lock_state":"2"}]
     * <p>
     * lock_state 是否锁定状态
     */

    private String code;
    private String message;
    /**
     * Null when the response has no obj; getObj returns this same list, so changes made through it
     * show up here.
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
     * One offer record. offer_reward_status, offer_status, ontop and lock_state hold digits as
     * text, so they are compared with equals, for example "1".equals(getLock_state()), with
     * lock_state showing 1 and 2 in the sample.
     */
    public static class ObjBean implements Serializable {
        /**
         * offer_reward_id : 10
         * offer_reward_name : 画着画着也就想你了
         * offer_reward_price : 11
         * offer_reward_status : 2
         * lose_date : 2021-06-09
         * lose_desc : 测试测试
         * lose_place : 测试地点
         * lose_inserttime :
         * lose_sex : 1
         * lose_age : 25
         * ontop : 0
         * offer_status : 2
         * lock_state : 1
         */

        private String offer_reward_id;
        private String offer_reward_name;
        /**
         * A numeric string such as 111 in the sample, so it must be parsed before arithmetic;
         * parsing null or an empty value throws NumberFormatException.
         */
        private String offer_reward_price;
        private String offer_reward_status;
        private String lose_date;
        private String lose_desc;
        private String lose_place;
        /**
         * lose_filepath and offer_phone are not in the sample record, so they stay null whenever a
         * response leaves them out.
         */
        private String lose_filepath;
        private String lose_inserttime;
        /**
         * lose_sex and lose_age are text too; the sample age 25 becomes a number only through
         * Integer.parseInt.
         */
        private String lose_sex;
        private String lose_age;
        private String ontop;
        private String offer_phone;
        private String offer_status;
        /**
         * Declared last, while its getter and setter come first; the order of members makes no
         * difference to a parser that matches by name.
         */
        private String lock_state;

        public String getLock_state() {
            return lock_state;
        }

        public void setLock_state(String lock_state) {
            this.lock_state = lock_state;
        }

        public String getOffer_reward_id() {
            return offer_reward_id;
        }

        public void setOffer_reward_id(String offer_reward_id) {
            this.offer_reward_id = offer_reward_id;
        }

        public String getOffer_reward_name() {
            return offer_reward_name;
        }

        public void setOffer_reward_name(String offer_reward_name) {
            this.offer_reward_name = offer_reward_name;
        }

        public String getOffer_reward_price() {
            return offer_reward_price;
        }

        public void setOffer_reward_price(String offer_reward_price) {
            this.offer_reward_price = offer_reward_price;
        }

        public String getOffer_reward_status() {
            return offer_reward_status;
        }

        public void setOffer_reward_status(String offer_reward_status) {
            this.offer_reward_status = offer_reward_status;
        }

        public String getLose_date() {
            return lose_date;
        }

        public void setLose_date(String lose_date) {
            this.lose_date = lose_date;
        }

        public String getLose_desc() {
            return lose_desc;
        }

        public void setLose_desc(String lose_desc) {
            this.lose_desc = lose_desc;
        }

        public String getLose_place() {
            return lose_place;
        }

        public void setLose_place(String lose_place) {
            this.lose_place = lose_place;
        }

        public String getLose_filepath() {
            return lose_filepath;
        }

        public void setLose_filepath(String lose_filepath) {
            this.lose_filepath = lose_filepath;
        }

        public String getLose_inserttime() {
            return lose_inserttime;
        }

        public void setLose_inserttime(String lose_inserttime) {
            this.lose_inserttime = lose_inserttime;
        }

        public String getLose_sex() {
            return lose_sex;
        }

        public void setLose_sex(String lose_sex) {
            this.lose_sex = lose_sex;
        }

        public String getLose_age() {
            return lose_age;
        }

        public void setLose_age(String lose_age) {
            this.lose_age = lose_age;
        }

        public String getOntop() {
            return ontop;
        }

        public void setOntop(String ontop) {
            this.ontop = ontop;
        }

        public String getOffer_phone() {
            return offer_phone;
        }

        public void setOffer_phone(String offer_phone) {
            this.offer_phone = offer_phone;
        }

        public String getOffer_status() {
            return offer_status;
        }

        public void setOffer_status(String offer_status) {
            this.offer_status = offer_status;
        }
    }
}
