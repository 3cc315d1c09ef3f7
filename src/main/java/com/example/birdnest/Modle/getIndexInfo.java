/*
 * Holds the home-page video reply. Each entry gives a title, a summary, a cover image address and
 * a video address.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 首页视频（getIndexInfo）：info 标题，info2 简介，firstpic 封面，path 视频地址。
 * code : 200
 * message : 操作成功
 * obj : [{"info":"标题","info2":"简介","firstpic":"http://.../a.jpg","path":"http://.../a.mp4"}]
 */
public class getIndexInfo implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String info;
        private String info2;
        private String firstpic;
        private String path;

        public String getInfo() {
            return info;
        }

        public String getInfo2() {
            return info2;
        }

        public String getFirstpic() {
            return firstpic;
        }

        /**
         * In the sample both addresses are already full, so they can be loaded or played directly;
         * the class adds no host.
         */
        public String getPath() {
            return path;
        }
    }
}
