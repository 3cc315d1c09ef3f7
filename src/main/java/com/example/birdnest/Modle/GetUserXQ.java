/*
 * Lists the user's chosen interests as flat rows. Each row pairs one main category with one
 * subcategory, each given by id and name.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的兴趣（getUserXQ）：大类 mainid/mainname，小类 subid/subname。
 * code : 200
 * message : 操作成功
 * obj : [{"mainid":"1","mainname":"寻找亲人","subid":"11","subname":"老人"}]
 */
public class GetUserXQ implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * Every id here is a String, so matching ids against other category ids needs equals rather
     * than ==.
     */
    public static class ObjBean implements Serializable {
        private String mainid;
        private String mainname;
        private String subid;
        private String subname;

        public String getMainid() {
            return mainid;
        }

        public String getMainname() {
            return mainname;
        }

        public String getSubid() {
            return subid;
        }

        public String getSubname() {
            return subname;
        }
    }
}
