/*
 * Gson target for the SMS code reply, with the code carried in an obj entry.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 短信验证码：app 拿到后自己比对。
 * code : 200
 * message : 操作成功
 * obj : [{"sms_code":"123456"}]
 */
public class GetSmsCode implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * A string keeps leading zeros: "012345" as an int would become 12345.
         */
        private String sms_code;

        public String getSms_code() {
            return sms_code;
        }
    }
}
