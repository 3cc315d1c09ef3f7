/*
 * Holds the memorial messages list. Each entry is an id, the message text and its insert time, all
 * as strings.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 思念留言（xlUserMsgList）。
 * code : 200
 * message : 操作成功
 * obj : [{"xlusermsg_id":"1","xlusermsg_info":"想念","xlusermsg_inserttime":"2022-4-6 16:15:17"}]
 */
public class XlUserMsgList implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String xlusermsg_id;
        private String xlusermsg_info;
        private String xlusermsg_inserttime;

        public String getXlusermsg_id() {
            return xlusermsg_id;
        }

        /**
         * The text is returned exactly as stored; this class applies no trimming and no length
         * limit.
         */
        public String getXlusermsg_info() {
            return xlusermsg_info;
        }

        public String getXlusermsg_inserttime() {
            return xlusermsg_inserttime;
        }
    }
}
