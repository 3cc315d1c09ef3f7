/*
 * Gson target for gift categories, with each obj entry holding an id and a name.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 祝福礼物分类（getGiftTypeList）。
 * code : 200
 * message : 操作成功
 * obj : [{"gift_typeid":"1","gift_typename":"祝福"}]
 */
public class GetGiftTypeList implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * Filled by Gson through reflection; this class declares no getter for either field.
         */
        private String gift_typeid;
        private String gift_typename;
    }
}
