/*
 * Gson target for gifts; each entry holds an id and two image addresses.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 祝福礼物（getGiftList）。
 * code : 200
 * message : 操作成功
 * obj : [{"gift_id":"1","gift_path":"http://.../gift/1.png","gift_showpath":"http://.../gift/1.png"}]
 */
public class GetGiftList implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String gift_id;
        /**
         * gift_path and gift_showpath are separate keys even though the sample gives the same
         * address for both.
         */
        private String gift_path;
        private String gift_showpath;

        public String getGift_path() {
            return gift_path;
        }

        public String getGift_showpath() {
            return gift_showpath;
        }
    }
}
