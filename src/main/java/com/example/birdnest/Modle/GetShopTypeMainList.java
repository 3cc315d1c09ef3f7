/*
 * Gson target for interest main categories, each entry holding an id and a name.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 兴趣大类（getShopTypeMainList）。
 * code : 200
 * message : 操作成功
 * obj : [{"id":"1","name":"寻找亲人"}]
 */
public class GetShopTypeMainList implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * The id is a string such as "1". Use equals for matches, and Integer.parseInt if a number
         * is needed.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
