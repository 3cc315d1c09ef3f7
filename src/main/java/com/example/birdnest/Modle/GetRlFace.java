/*
 * Gson target for the user's own registered faces, with one id and image address per obj entry.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 我的人脸（getRLFace）。
 * code : 200
 * message : 操作成功
 * obj : [{"rlface_id":"1","rlface_path":"http://.../face/1.jpg"}]
 */
public class GetRlFace implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * Compare ids with equals, since a value like "1" arrives as text.
         */
        private String rlface_id;
        private String rlface_path;

        public String getRlface_id() {
            return rlface_id;
        }

        public String getRlface_path() {
            return rlface_path;
        }
    }
}
