/*
 * One shape serves three diary lists. Each entry carries a title, plain text, an HTML body and
 * four media slots: cover, paper, video and audio. Each slot appears twice, as a relative path for
 * saving and a full path for showing. In the sample, empty strings fill the slots that have
 * nothing.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 日记列表（XLGuxiangList、XLJiashuList、XLYangyuList）。path* 是相对路径，showpath* 是显示用的全路径，多个用逗号隔开；diary_richtext 是 Base64 的 html。
 * code : 200
 * message : 操作成功
 * obj : [{"diary_id":"1","diary_title":"标题","diary_text":"正文","diary_richtext":"PHA+Li4uPC9wPg==","diary_pathcover":"/a.jpg","diary_showpathcover":"http://.../a.jpg","diary_pathpaper":"","diary_showpathpaper":"","diary_pathvideo":"","diary_showpathvideo":"","diary_pathaudio":"","diary_showpathaudio":"","diary_inserttime":"2022-4-6 16:15:17"}]
 */
public class XLGuxiangList implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String diary_id;
        private String diary_title;
        private String diary_text;
        /**
         * The getter returns the Base64 text without decoding it. Decode it before rendering,
         * because AppUtil.getHtmlData only wraps HTML and does not decode anything.
         */
        private String diary_richtext;
        private String diary_pathcover;
        private String diary_showpathcover;
        private String diary_pathpaper;
        private String diary_showpathpaper;
        /**
         * Several items may be joined by commas, so split the value before use. In Java, an empty
         * string split on "," gives one empty element, not zero, so filter out empty pieces.
         */
        private String diary_pathvideo;
        private String diary_showpathvideo;
        private String diary_pathaudio;
        private String diary_showpathaudio;
        /**
         * Kept as text; nothing here parses or orders it.
         */
        private String diary_inserttime;

        public String getDiary_id() {
            return diary_id;
        }

        public String getDiary_title() {
            return diary_title;
        }

        public String getDiary_text() {
            return diary_text;
        }

        public String getDiary_richtext() {
            return diary_richtext;
        }

        public String getDiary_pathcover() {
            return diary_pathcover;
        }

        public String getDiary_showpathcover() {
            return diary_showpathcover;
        }

        public String getDiary_pathpaper() {
            return diary_pathpaper;
        }

        public String getDiary_showpathpaper() {
            return diary_showpathpaper;
        }

        public String getDiary_pathvideo() {
            return diary_pathvideo;
        }

        public String getDiary_showpathvideo() {
            return diary_showpathvideo;
        }

        public String getDiary_pathaudio() {
            return diary_pathaudio;
        }

        public String getDiary_showpathaudio() {
            return diary_showpathaudio;
        }

        public String getDiary_inserttime() {
            return diary_inserttime;
        }
    }
}
