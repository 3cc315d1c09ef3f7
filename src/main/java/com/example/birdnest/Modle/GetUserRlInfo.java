/*
 * Carries the face-member lookup reply as a list of records. Each record gives a state code, an
 * expiry date, a memo and a phone number, all kept as plain strings.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 人脸会员信息（getRLUserInfo）。rluser_state："0" "2" "8" 等状态。
 * code : 200
 * message : 操作成功
 * obj : [{"rluser_state":"2","rluser_exptime":"2023-4-6","rluser_memo":"留言","rluser_phone":"13800000000"}]
 */
public class GetUserRlInfo implements Serializable {

    private String code;
    private String message;
    /**
     * getObj returns this list itself, not a copy, so callers share it and can change it; it is
     * null until something sets the field.
     */
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String rluser_state;
        private String rluser_exptime;
        private String rluser_memo;
        private String rluser_phone;

        /**
         * The state stays a string, so compare it with string values such as "2" using equals, not
         * as a number.
         */
        public String getRluser_state() {
            return rluser_state;
        }

        public String getRluser_exptime() {
            return rluser_exptime;
        }

        public String getRluser_memo() {
            return rluser_memo;
        }

        public String getRluser_phone() {
            return rluser_phone;
        }
    }
}
