/*
 * Holds the reply of the openid lookup; only the openid has a getter, which returns the field
 * exactly as it was filled.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;

/**
 * 用户绑定的微信 openid（getUserOpenid），在顶层，没绑定时是 ""。
 * code : 200
 * message : 操作成功
 * openid : oUpF8uMuAJO_M2pxb1Q9zNjWeS6o
 */
public class GetUserOpenid implements Serializable {

    private String code;
    private String message;
    private String openid;

    public String getOpenid() {
        return openid;
    }
}
