/*
 * Gson target for background categories; each entry pairs an id with its display name.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 背景分类（getBgTypeList）。isselect 只用于界面选中状态。
 * code : 200
 * message : 操作成功
 * obj : [{"bg_typeid":"1","bg_typename":"山水"}]
 */
public class GetBgTypeList implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String bg_typeid;
        private String bg_typename;
        /**
         * Not sent by the server, so it is false after parsing and changes only through
         * setIsselect.
         */
        private boolean isselect;

        /**
         * The id is a string such as "1", so compare it with equals, not ==.
         */
        public String getBg_typeid() {
            return bg_typeid;
        }

        public String getBg_typename() {
            return bg_typename;
        }

        public boolean isIsselect() {
            return isselect;
        }

        public void setIsselect(boolean isselect) {
            this.isselect = isselect;
        }
    }
}
