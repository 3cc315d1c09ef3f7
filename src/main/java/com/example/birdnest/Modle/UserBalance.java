/*
 * Holds the wallet reply. Each entry gives the available and frozen amounts as decimal strings.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 钱包余额（userBalance）：可用余额和冻结金额。
 * code : 200
 * message : 操作成功
 * obj : [{"user_balance":"100.00","user_dong":"0.00"}]
 */
public class UserBalance implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String user_balance;
        private String user_dong;

        /**
         * Amounts such as "100.00" are strings, so parse them with a decimal type before adding or
         * comparing them.
         */
        public String getUser_balance() {
            return user_balance;
        }

        public String getUser_dong() {
            return user_dong;
        }
    }
}
