/*
 * Holds the list of letter-paper backgrounds. Each entry has a stored relative path, a full
 * display path and a local selection flag.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 信纸（getXLDiaryPaper）。select 只用于界面选中状态。
 * code : 200
 * message : 操作成功
 * obj : [{"paper_path":"/Content/paper/1.jpg","paper_showpath":"http://.../Content/paper/1.jpg"}]
 */
public class GetXLDiaryPaper implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String paper_path;
        private String paper_showpath;
        /**
         * This flag is not part of the reply. It starts false and changes only through setSelect,
         * so right after loading no paper is selected until the UI marks one.
         */
        private boolean select;

        public String getPaper_path() {
            return paper_path;
        }

        public String getPaper_showpath() {
            return paper_showpath;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
