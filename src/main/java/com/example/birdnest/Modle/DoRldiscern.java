/*
 * Gson target for a face search. Each obj entry is one stored face with its match score, contact
 * phone and note.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 人脸搜索结果（doRLDiscern）。
 * code : 200
 * message : 操作成功
 * obj : [{"rlface_path":"http://.../a.jpg","rlface_score":"87.5","rluser_phone":"13800000000","rluser_memo":"留言"}]
 */
public class DoRldiscern implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String rlface_path;
        /**
         * Score text like "87.5" needs Double.parseDouble, because Integer.parseInt throws on the
         * decimal point.
         */
        private String rlface_score;
        /**
         * Kept as a string, so the digits arrive exactly as sent.
         */
        private String rluser_phone;
        private String rluser_memo;

        public String getRlface_path() {
            return rlface_path;
        }

        public String getRlface_score() {
            return rlface_score;
        }

        public String getRluser_phone() {
            return rluser_phone;
        }

        public String getRluser_memo() {
            return rluser_memo;
        }
    }
}
