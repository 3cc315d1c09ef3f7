/*
 * Holds the blessings received in the memorial hall. Each entry is a message id and a gift image
 * address.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 思念堂收到的祝福（xlUserGiftList）。
 * code : 200
 * message : 操作成功
 * obj : [{"xlusermsg_id":"1","xlusermsg_gift":"http://.../gift/1.png"}]
 */
public class XlUserGiftList implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String xlusermsg_id;
        private String xlusermsg_gift;

        public String getXlusermsg_id() {
            return xlusermsg_id;
        }

        /**
         * In the sample this is already a full address, unlike the path and showpath pairs in
         * other replies, so it can be loaded as it is.
         */
        public String getXlusermsg_gift() {
            return xlusermsg_gift;
        }
    }
}
