/*
 * Gson target for age-change purchase history. Each obj entry is one purchase with a name, price,
 * time, payment label and order number, all as strings.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 年龄变化购买记录（getPayChangeAgeList）。
 * code : 200
 * message : 操作成功
 * obj : [{"rlage_ru_name":"年龄变化","rlage_ru_price":"20","rlage_ru_inserttime":"2022-4-6 16:15:17","rlage_ru_paytype":"钱包","rlage_ru_num":"2022040616151700001"}]
 */
public class GetPayChangeAgeList implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String rlage_ru_name;
        private String rlage_ru_price;
        private String rlage_ru_inserttime;
        /**
         * In the sample this is display text, unlike the numeric codes in CostListModle's paytype.
         */
        private String rlage_ru_paytype;
        /**
         * The sample number has 19 digits, beyond int range, so it stays a string rather than
         * being parsed.
         */
        private String rlage_ru_num;

        public String getRlage_ru_name() {
            return rlage_ru_name;
        }

        public String getRlage_ru_price() {
            return rlage_ru_price;
        }

        public String getRlage_ru_inserttime() {
            return rlage_ru_inserttime;
        }

        public String getRlage_ru_paytype() {
            return rlage_ru_paytype;
        }

        public String getRlage_ru_num() {
            return rlage_ru_num;
        }
    }
}
