/*
 * Models a third freeze list response using the same code, message and obj envelope. Its ObjBean
 * rows have the lose_ and offer_reward_ fields and the locktime and unlocktime pair of
 * FreezeOthersListModle, plus dongphone and beidongphone, giving each row two phone fields besides
 * offer_phone. Every field is a plain unannotated String, so a name-matching mapper fills it from
 * the key spelled the same way, and a missing key leaves it null. Envelope and rows implement
 * Serializable so instances can pass through Java serialization as one object graph.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

public class FreezedByOthersListModle implements Serializable {

    /**
     * No constructor sets defaults, so each field is null until a setter or a mapper assigns it.
     */
    private String code;
    private String message;
    /**
     * Callers iterating obj must guard against null; the getter returns the stored reference as
     * is, so changes to the returned list change this object's data.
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
     * Defined separately from the other freeze ObjBean classes although most fields overlap; a
     * change to the shared lose_ or offer_reward_ fields has to be made in each class by hand.
     */
    public static class ObjBean implements Serializable {

        private String ontop;
        private String lose_desc;
        private String lose_place;
        private String lose_inserttime;
        private String lose_age;
        private String offer_reward_name;
        private String offer_status;
        private String lose_filepath;
        private String lose_sex;
        private String lose_date;
        private String offer_reward_status;
        private String offer_reward_id;
        private String state;
        private String locktime;
        private String unlocktime;
        /**
         * dongphone and beidongphone are the fields that set this row type apart; both are text
         * and stay null when their keys are absent.
         */
        private String dongphone;
        private String beidongphone;
        /**
         * offer_phone is a third, separate phone field, so the three can hold different numbers in
         * one row.
         */
        private String offer_phone;

        /**
         * As in the other row types, the price stays a String; convert it before comparing, since
         * text order ranks "9" above "10".
         */
        private String offer_reward_price;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getLocktime() {
            return locktime;
        }

        public void setLocktime(String locktime) {
            this.locktime = locktime;
        }

        public String getUnlocktime() {
            return unlocktime;
        }

        public void setUnlocktime(String unlocktime) {
            this.unlocktime = unlocktime;
        }

        public String getDongphone() {
            return dongphone;
        }

        public void setDongphone(String dongphone) {
            this.dongphone = dongphone;
        }

        public String getBeidongphone() {
            return beidongphone;
        }

        public void setBeidongphone(String beidongphone) {
            this.beidongphone = beidongphone;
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
