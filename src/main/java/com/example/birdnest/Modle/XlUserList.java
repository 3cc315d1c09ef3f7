/*
 * Holds the memorial-hall entries. Each gives an id, a name, a worship flag, xluser_xiang,
 * portrait and background paths in relative and full form, and four fractions that place the
 * portrait on the background. Only the worship flag can be changed locally, through its setter.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 思念堂（xlUserList）。location_* 是头像相对背景宽高的比例（0~1 的小数）；xluser_jisi "1" 表示已祭祀。
 * code : 200
 * message : 操作成功
 * obj : [{"xluser_id":"1","xluser_name":"名字","xluser_jisi":"0","xluser_xiang":"1","xluser_path":"/a.jpg","xluser_showpath":"http://.../a.jpg","xluser_pathbg":"/bg.jpg","xluser_showpathbg":"http://.../bg.jpg","location_x":"0.3","location_y":"0.2","location_width":"0.4","location_height":"0.4"}]
 */
public class XlUserList implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String xluser_id;
        private String xluser_name;
        private String xluser_jisi;
        private String xluser_xiang;
        private String xluser_path;
        private String xluser_showpath;
        private String xluser_pathbg;
        private String xluser_showpathbg;
        /**
         * Fractions of the background's size. With a 1000×800 px background, x "0.3" puts the
         * portrait's left edge at 300 px and y "0.2" puts its top at 160 px. Width and height
         * scale the same way.
         */
        private String location_x;
        private String location_y;
        /**
         * All four fractions are strings, so parse them, for example with Float.parseFloat; an
         * empty or malformed value throws NumberFormatException there.
         */
        private String location_width;
        private String location_height;

        public String getXluser_id() {
            return xluser_id;
        }

        public String getXluser_name() {
            return xluser_name;
        }

        public String getXluser_jisi() {
            return xluser_jisi;
        }

        public String getXluser_xiang() {
            return xluser_xiang;
        }

        public String getXluser_path() {
            return xluser_path;
        }

        public String getXluser_showpath() {
            return xluser_showpath;
        }

        public String getXluser_pathbg() {
            return xluser_pathbg;
        }

        public String getXluser_showpathbg() {
            return xluser_showpathbg;
        }

        public String getLocation_x() {
            return location_x;
        }

        public String getLocation_y() {
            return location_y;
        }

        public String getLocation_width() {
            return location_width;
        }

        public String getLocation_height() {
            return location_height;
        }

        /**
         * The only mutable field. Setting it to "1" changes what getXluser_jisi reports for this
         * object only; nothing is sent anywhere.
         */
        public void setXluser_jisi(String xluser_jisi) {
            this.xluser_jisi = xluser_jisi;
        }
    }
}
