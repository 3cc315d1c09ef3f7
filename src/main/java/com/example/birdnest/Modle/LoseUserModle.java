/*
 * Holds a parsed response listing reward offers with their lose_ details: a result code, a message
 * and a list of ObjBean entries. Unlike the other beans in these files, ObjBean here declares only
 * a fifteen-argument constructor and no no-argument one, so code that creates an entry directly
 * must pass every value at once, and its offer_status is an int rather than a String. Both classes
 * implement Serializable.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, changing the fields of either class changes the computed one,
 * so copies serialized before the change no longer deserialize.
 */
public class LoseUserModle implements Serializable {


    /**
     * code : 0
     * message : 操作成功
     * obj : [{"offer_reward_id":"6","offer_reward_name":"测试借口悬赏","offer_reward_price":"999","offer_reward_status":"2","lose_date":"","lose_desc":"测试","lose_place":"not","lose_filepath":"/Content/Upload/202106/record/2021060212040958c6f.png;/Content/Upload/202106/record/20210602120409702b4.png","lose_inserttime":"","lose_sex":"0","lose_age":"0"}]
     */

    private String code;
    private String message;
    /**
     * Null when the response carries no obj, and handed out by getObj as the same list, not a
     * copy.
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
     * One offer record. The sample record has no ontop, stateprice, offer_status, offer_phone or
     * offer_apply keys, so those are not filled from a response that leaves them out.
     */
    public static class ObjBean implements Serializable {
        /**
         * offer_reward_id : 6
         * offer_reward_name : 测试借口悬赏
         * offer_reward_price : 999
         * offer_reward_status : 2
         * lose_date :
         * lose_desc : 测试
         * lose_place : not
         * lose_filepath : /Content/Upload/202106/record/2021060212040958c6f.png;/Content/Upload/202106/record/20210602120409702b4.png
         * lose_inserttime :
         * lose_sex : 0
         * lose_age : 0
         * offer_apply : 是否有人申请 儿童是否申请0 想找寻的人是不是自己0表示不是/1表示是
         */

        private String offer_apply;
        private String ontop;

        public String getOntop() {
            return ontop;
        }

        public void setOntop(String ontop) {
            this.ontop = ontop;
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

        /**
         * stateprice is set only through the constructor or this setter; it is not in the sample,
         * so a parsed record without the key returns null here.
         */
        public String getStateprice() {
            return stateprice;
        }

        public void setStateprice(String stateprice) {
            this.stateprice = stateprice;
        }

        private String offer_reward_id;
        private String offer_reward_name;
        private String offer_reward_price;
        /**
         * Compare this status as a string, for example "2".equals(getOffer_reward_status()) for
         * the sample value 2.
         */
        private String offer_reward_status;//悬赏状态  状态是0:已发布 1:未支付 2:已支付 3:已取消\r\n  _xs_reward_state 0表示该订单存在 1表示删除
        private String lose_date;
        private String lose_desc;
        private String lose_place;
        /**
         * The sample holds two upload paths joined by ';' in one string, so showing each image
         * means splitting on ';', and a single path gives a one-element array.
         */
        private String lose_filepath;
        private String lose_inserttime;
        private String lose_sex;
        private String lose_age;
        private String stateprice;
        /**
         * An int, unlike the String offer_status in the other beans, so it cannot be null and is 0
         * if never assigned; compare it with == against an int, not with equals on a string.
         */
        private int offer_status;
        private String offer_phone;

        public int getOffer_status() {
            return offer_status;
        }

        public void setOffer_status(int offer_status) {
            this.offer_status = offer_status;
        }

        public String getOffer_phone() {
            return offer_phone;
        }

        public void setOffer_phone(String offer_phone) {
            this.offer_phone = offer_phone;
        }

        /**
         * offer_apply is the only field the constructor leaves out, so it stays null until this
         * setter runs or a parser fills it.
         */
        public String getOffer_apply() {
            return offer_apply;
        }

        public void setOffer_apply(String offer_apply) {
            this.offer_apply = offer_apply;
        }


        /**
         * Assigns each argument to the field of the same name. Fourteen of the fifteen parameters
         * are Strings, so passing ontop where offer_phone belongs, or swapping stateprice and
         * ontop, still compiles and silently stores the wrong values; only offer_status, the last
         * one, is an int.
         */
        public ObjBean(String offer_reward_id, String offer_reward_name,
                       String offer_reward_price,
                       String offer_reward_status, String lose_date,
                       String lose_desc, String lose_place, String lose_filepath,
                       String lose_inserttime, String lose_sex, String lose_age,String stateprice,String ontop,String offer_phone,int offer_status) {
            this.offer_reward_id = offer_reward_id;
            this.offer_reward_name = offer_reward_name;
            this.offer_reward_price = offer_reward_price;
            this.offer_reward_status = offer_reward_status;
            this.lose_date = lose_date;
            this.lose_desc = lose_desc;
            this.lose_place = lose_place;
            this.lose_filepath = lose_filepath;
            this.lose_inserttime = lose_inserttime;
            this.lose_sex = lose_sex;
            this.lose_age = lose_age;
            this.stateprice = stateprice;
            this.ontop = ontop;
            this.offer_phone = offer_phone;
            this.offer_status = offer_status;
        }
    }
}
