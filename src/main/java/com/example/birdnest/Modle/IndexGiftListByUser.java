/*
 * Holds one parsed response that lists gift records for a user: a result code, a message and a
 * list of ObjBean entries. Each entry is a single flat bean that carries the gift and its
 * purchase, the texts sent with it, an attached reward offer and the lose_ details that go with
 * that offer. Every value is stored as a String, numbers and status codes included, so callers
 * parse and compare them themselves. Both classes implement Serializable, so a whole response,
 * list included, can be written out as one object.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * The field names match the keys of the sample in the comment below, so a parser that maps keys by
 * field name fills them, and renaming a field breaks that match. With no serialVersionUID
 * declared, adding or removing a field changes the computed one, and copies serialized before the
 * change no longer read back.
 */
public class IndexGiftListByUser implements Serializable {


    /**
     * code : 0
     * message : 操作成功
     * obj : [{"gift_id":"31","gift_name":"导师课程超2","gift_typeid":"4","gift_typename":"教育","gift_zhaiyao":"测试数据专门用来测试","gift_money":"000.01","gift_active":"1","gift_firstpic":"","buy_id":"4","gift_liuyan":"节日快乐","gift_goodid":"32","gift_addtime":"2022-4-6 16:15:17","gift_buyback":"2","gift_txtdetails":"老友记啊可以大所大所多所多所骄傲大学生",
     * "gift_to":"发送对方","gift_txt":"接口传输数据","gift_fromphone":"赠送者","bind_reward":"1","offer_reward_id":"1","offer_reward_name":"悬赏　美人鱼","offer_reward_price":"555","offer_reward_status":"1","lose_date":"2021-09-28","lose_desc":"飞机马到成功","lose_place":"天上啊","lose_inserttime":"","lose_sex":"1","lose_age":"20","ontop":"1","offer_status":"0"}]
     * <p>
     * <p>
     * 爱心币：节日转赠，绑定悬赏，这部分属于所有
     */

    private String code;
    private String message;
    /**
     * Stays null when the response has no obj key, and may be an empty list, so callers check both
     * before reading, for example, get(0). Serializing the outer object also needs the list
     * instance itself to be serializable.
     */
    private List<ObjBean> obj;

    /**
     * The sample's success value is the string 0, so success checks compare with
     * "0".equals(getCode()) rather than parsing or using ==.
     */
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

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this response.
     */
    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /**
     * One record of the obj array. A key absent from a response leaves its field null rather than
     * empty, so null checks come before string methods such as isEmpty().
     */
    public static class ObjBean implements Serializable {
        /**
         * gift_id : 31
         * gift_name : 导师课程超2
         * gift_typeid : 4
         * gift_typename : 教育
         * gift_zhaiyao : 测试数据专门用来测试
         * gift_money : 000.01
         * gift_active : 1
         * gift_firstpic :
         * buy_id : 4
         * gift_liuyan : 节日快乐
         * gift_goodid : 32
         * gift_addtime : 2022-4-6 16:15:17
         * gift_buyback : 2
         * gift_txtdetails : 老友记啊可以大所大所多所多所骄傲大学生
         * <p>
         * gift_txt : 接口传输数据
         * gift_fromphone : 赠送者
         * bind_reward : 1
         * offer_reward_id : 1
         * offer_reward_name : 悬赏　美人鱼
         * offer_reward_price : 555
         * offer_reward_status : 1
         * lose_date : 2021-09-28
         * lose_desc : 飞机马到成功
         * lose_place : 天上啊
         * lose_inserttime :
         * lose_sex : 1
         * lose_age : 20
         * ontop : 1
         * offer_status : 0
         */

        private String gift_id;//礼品id
        private String gift_name;//礼品名字
        /**
         * gift_filepath, gift_url and gift_from do not appear in the sample record above, so they
         * stay null whenever a response leaves them out.
         */
        private String gift_filepath;//产品图片信息
        private String gift_typeid;//礼品栏目ID
        private String gift_typename;//礼品栏目名称
        private String gift_zhaiyao;//礼品描述
        /**
         * Kept as text: the sample value 000.01 keeps its leading zeros here, and only parsing it,
         * for example with new BigDecimal, yields 0.01 for arithmetic.
         */
        private String gift_money;//兑换价格
        /**
         * The codes are digits held in a String, so checks compare with equals, as in
         * "1".equals(getGift_active()), never with ==.
         */
        private String gift_active;//0显示 1隐藏 2审核待 3不通过
        private String gift_firstpic;//首图
        private String gift_url;//购买列表数据，购买ID数
        private String buy_id;//购买的ID
        private String gift_from;//赠送者昵称
        private String gift_liuyan;//购买时留言
        private String gift_goodid;//购买的商品ID
        /**
         * Stored as plain text; the sample shows month and day without zero padding, so a date
         * pattern that demands two digits for each would reject such values.
         */
        private String gift_addtime;//购买时间
        /**
         * Uses its own code values, separate from those of gift_active, so the two fields cannot
         * share one check.
         */
        private String gift_buyback;//2显示 1隐藏
        private String gift_txtdetails;//礼品详情信息

        /**
         * The lose_ fields and offer_phone carry the details that travel with the attached reward
         * offer in the same flat record; lose_filepath and offer_phone are not in the sample
         * record, so they are often null.
         */
        private String lose_age;
        private String lose_date;
        private String lose_desc;
        private String lose_filepath;
        private String lose_inserttime;
        private String lose_place;
        private String lose_sex;
        private String offer_phone;

        /**
         * From here down the fields hold the texts that go with the gift and the reward offer
         * bound to it; offer_reward_price is a numeric string, 555 in the sample, that must be
         * parsed before any arithmetic.
         */
        private String gift_txt;
        private String gift_fromphone;
        private String gift_to;
        private String bind_reward;
        private String offer_reward_id;
        private String offer_reward_name;
        private String offer_reward_price;
        private String offer_reward_status;
        private String offer_status;
        /**
         * Like the status fields, holds a digit as text, with 0 and 1 seen in the samples, so
         * compare it with equals.
         */
        private String ontop;


        public String getGift_id() {
            return gift_id;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public String getGift_name() {
            return gift_name;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public String getGift_filepath() {
            // 产品图片信息
            return gift_filepath;
        }

        public void setGift_filepath(String gift_filepath) {
            this.gift_filepath = gift_filepath;
        }

        public String getGift_typeid() {
            return gift_typeid;
        }

        public void setGift_typeid(String gift_typeid) {
            this.gift_typeid = gift_typeid;
        }

        public String getGift_typename() {
            return gift_typename;
        }

        public void setGift_typename(String gift_typename) {
            this.gift_typename = gift_typename;
        }

        public String getGift_zhaiyao() {
            return gift_zhaiyao;
        }

        public void setGift_zhaiyao(String gift_zhaiyao) {
            this.gift_zhaiyao = gift_zhaiyao;
        }

        public String getGift_money() {
            return gift_money;
        }

        public void setGift_money(String gift_money) {
            this.gift_money = gift_money;
        }

        public String getGift_active() {
            return gift_active;
        }

        public void setGift_active(String gift_active) {
            this.gift_active = gift_active;
        }

        public String getGift_firstpic() {
            return gift_firstpic;
        }

        public void setGift_firstpic(String gift_firstpic) {
            this.gift_firstpic = gift_firstpic;
        }

        public String getGift_url() {
            return gift_url;
        }

        public void setGift_url(String gift_url) {
            this.gift_url = gift_url;
        }

        public String getBuy_id() {
            return buy_id;
        }

        public void setBuy_id(String buy_id) {
            this.buy_id = buy_id;
        }

        public String getGift_from() {
            return gift_from;
        }

        public void setGift_from(String gift_from) {
            this.gift_from = gift_from;
        }

        public String getGift_liuyan() {
            return gift_liuyan;
        }

        public void setGift_liuyan(String gift_liuyan) {
            this.gift_liuyan = gift_liuyan;
        }

        public String getGift_goodid() {
            return gift_goodid;
        }

        public void setGift_goodid(String gift_goodid) {
            this.gift_goodid = gift_goodid;
        }

        public String getGift_addtime() {
            return gift_addtime;
        }

        public void setGift_addtime(String gift_addtime) {
            this.gift_addtime = gift_addtime;
        }

        public String getGift_buyback() {
            return gift_buyback;
        }

        public void setGift_buyback(String gift_buyback) {
            this.gift_buyback = gift_buyback;
        }

        public String getGift_txtdetails() {
            return gift_txtdetails;
        }

        public void setGift_txtdetails(String gift_txtdetails) {
            this.gift_txtdetails = gift_txtdetails;
        }

        public String getGift_to() {
            return gift_to;
        }

        public void setGift_to(String gift_to) {
            this.gift_to = gift_to;
        }

        public String getGift_txt() {
            return gift_txt;
        }

        public void setGift_txt(String gift_txt) {
            this.gift_txt = gift_txt;
        }

        public String getGift_fromphone() {
            return gift_fromphone;
        }

        public void setGift_fromphone(String gift_fromphone) {
            this.gift_fromphone = gift_fromphone;
        }

        public String getBind_reward() {
            return bind_reward;
        }

        public void setBind_reward(String bind_reward) {
            this.bind_reward = bind_reward;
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

        /**
         * Held as a String here, while LoseUserModle stores the same key as an int, so values read
         * from the two beans are compared in different ways.
         */
        public String getOffer_status() {
            return offer_status;
        }

        public void setOffer_status(String offer_status) {
            this.offer_status = offer_status;
        }
    }
}
