/*
 * Holds the help categories reply. Each entry has a type id, a type name and an icon address.
 */
package com.example.birdnest.Session;

import java.util.List;

/**
 * 帮助分类（getHelpTypeList）。
 * code : 200
 * message : 操作成功
 * obj : [{"help_typeid":"1","help_typename":"常见问题","help_path":"http://.../help/1.png"}]
 */
public class Help {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * Neither this class nor its outer class implements Serializable, unlike the Modle replies, so
     * it cannot be put into a Bundle as a Serializable.
     */
    public static class ObjBean {
        private String help_typeid;
        private String help_typename;
        private String help_path;

        public String getHelp_typeid() {
            return help_typeid;
        }

        public String getHelp_typename() {
            return help_typename;
        }

        public String getHelp_path() {
            return help_path;
        }
    }
}
