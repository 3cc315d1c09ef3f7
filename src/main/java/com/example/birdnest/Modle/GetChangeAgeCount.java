/*
 * Gson target for the age-change quota, holding the remaining and used counts as strings.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 年龄变化次数（getChangeAgeCount）：剩余 / 已用。
 * code : 200
 * message : 操作成功
 * obj : [{"rlage_shengcount":"3","rlage_yongcount":"1"}]
 */
public class GetChangeAgeCount implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * Parse before doing arithmetic: "3" + "1" gives "31", while Integer.parseInt of each
         * gives 3 + 1 = 4.
         */
        private String rlage_shengcount;
        private String rlage_yongcount;

        public String getRlage_shengcount() {
            return rlage_shengcount;
        }

        public String getRlage_yongcount() {
            return rlage_yongcount;
        }
    }
}
