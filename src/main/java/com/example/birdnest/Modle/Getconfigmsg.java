/*
 * Carries the push-settings reply. Each list entry holds two on/off switches, kept as the strings
 * "1" or "0".
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 推送设置（getConfigMsg）："1" 开 / "0" 关。
 * code : 200
 * message : 操作成功
 * obj : [{"msg_gift":"1","msg_others":"1"}]
 */
public class Getconfigmsg implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String msg_gift;
        private String msg_others;

        /**
         * Returns the raw string, so a check must compare it with "1" rather than parse it as a
         * boolean.
         */
        public String getMsg_gift() {
            return msg_gift;
        }

        public String getMsg_others() {
            return msg_others;
        }
    }
}
