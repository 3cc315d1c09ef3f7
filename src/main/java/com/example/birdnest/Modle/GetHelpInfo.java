/*
 * Gson target for help-center content, with one title and its body text per obj entry.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 帮助内容（getHelpInfo）。
 * code : 200
 * message : 操作成功
 * obj : [{"help_title":"如何赠送","help_info":"..."}]
 */
public class GetHelpInfo implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String help_title;
        /**
         * Title and body share one entry, so a list of n entries yields n help items in the order
         * the server sends them.
         */
        private String help_info;

        public String getHelp_title() {
            return help_title;
        }

        public String getHelp_info() {
            return help_info;
        }
    }
}
