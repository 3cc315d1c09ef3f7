/*
 * Gson target for the agreement reply. obj carries the text as an HTML fragment per entry, so it
 * needs an HTML renderer to display as formatted text.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 用户协议 / 隐私协议（getXieyi）。
 * code : 200
 * message : 操作成功
 * obj : [{"info":"<p>...</p>"}]
 */
public class Agreement implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String info;

        public String getInfo() {
            return info;
        }
    }
}
