/*
 * Gson target for background images, plus a local select flag that is changed through setSelect.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 思念堂背景（getBgList）。select 只用于界面选中状态，不来自接口。
 * code : 200
 * message : 操作成功
 * obj : [{"bg_id":"1","bg_path":"/Content/bg/1.jpg","bg_showpath":"http://.../Content/bg/1.jpg"}]
 */
public class GetBgList implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String bg_id;
        private String bg_path;
        private String bg_showpath;
        private boolean select;

        /**
         * Lets code build entries by hand. Gson can still create instances without a no-argument
         * constructor, and select then stays false because the JSON has no such key.
         */
        public ObjBean(String bg_id, String bg_path, String bg_showpath, boolean select) {
            this.bg_id = bg_id;
            this.bg_path = bg_path;
            this.bg_showpath = bg_showpath;
            this.select = select;
        }

        /**
         * In the sample this is a site-relative path, while bg_showpath is the absolute address of
         * the same image.
         */
        public String getBg_path() {
            return bg_path;
        }

        public String getBg_showpath() {
            return bg_showpath;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
