/*
 * Gson target for the login reply, giving the account id and phone as strings in obj.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 登录（userlogin）。
 * code : 200
 * message : 操作成功
 * obj : [{"id":"1","phone":"13800000000"}]
 */
public class GetUserLogin implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * Compare ids with equals, never ==, since they arrive as strings.
         */
        private String id;
        private String phone;

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }
    }
}
