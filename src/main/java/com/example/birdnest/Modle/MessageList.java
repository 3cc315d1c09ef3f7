/*
 * Holds the message list reply. Each entry is a title, a body and a creation time, all plain
 * strings.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 消息（messageList）。
 * code : 200
 * message : 操作成功
 * obj : [{"message_title":"标题","message_body":"内容","add_time":"2022-4-6 16:15:17"}]
 */
public class MessageList implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String message_title;
        private String message_body;
        /**
         * The time is kept as the server's text and is never parsed here, so sorting by it
         * compares strings, not moments.
         */
        private String add_time;

        public String getMessage_title() {
            return message_title;
        }

        public String getMessage_body() {
            return message_body;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
