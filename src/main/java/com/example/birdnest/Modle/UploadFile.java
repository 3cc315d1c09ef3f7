/*
 * Holds the upload reply as a list of entries. Each entry is a pair of strings for the same
 * uploaded file.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 上传文件（uploadFile）：path 是存库的相对路径，fullpath 是显示用的全路径。
 * code : 200
 * message : 操作成功
 * obj : [{"path":"/Content/Upload/202204/a.jpg","fullpath":"http://.../Content/Upload/202204/a.jpg"}]
 */
public class UploadFile implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String path;
        private String fullpath;

        /**
         * Send the relative path back to the server and use fullpath only for display, since in
         * the sample only the full form includes the host.
         */
        public String getPath() {
            return path;
        }

        public String getFullpath() {
            return fullpath;
        }
    }
}
