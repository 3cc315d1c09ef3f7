/*
 * Holds a parsed response of code, message and a list of ObjDTO entries, each with a state plus
 * u_name and u_zhanghu values, each of those with a separate _show variant. Gson's @SerializedName
 * ties each field to its JSON key, so fields and accessors can be renamed without changing which
 * key is read.
 */
package com.example.birdnest.Modle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BindInfo {

    /**
     * The key strings, not the field names, decide parsing; a missing key leaves the field null,
     * and obj may be null rather than an empty list.
     */
    @SerializedName("code")
    private String code;
    @SerializedName("message")
    private String message;
    @SerializedName("obj")
    private List<ObjDTO> obj;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ObjDTO> getObj() {
        return obj;
    }

    public void setObj(List<ObjDTO> obj) {
        this.obj = obj;
    }

    /**
     * Unlike the list models in this package, neither class implements Serializable, so Java
     * serialization of an instance fails with NotSerializableException.
     */
    public static class ObjDTO {

        @SerializedName("state")
        private String state;
        @SerializedName("u_name")
        private String uName;
        @SerializedName("u_name_show")
        private String uNameShow;
        @SerializedName("u_zhanghu")
        private String uZhanghu;
        @SerializedName("u_zhanghu_show")
        private String uZhanghuShow;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getUName() {
            return uName;
        }

        public void setUName(String uName) {
            this.uName = uName;
        }

        public String getUZhanghu() {
            return uZhanghu;
        }

        public void setUZhanghu(String uZhanghu) {
            this.uZhanghu = uZhanghu;
        }

        public String getUNameShow() {
            return uNameShow;
        }

        public void setUNameShow(String uNameShow) {
            this.uNameShow = uNameShow;
        }

        public String getUZhanghuShow() {
            return uZhanghuShow;
        }

        public void setUZhanghuShow(String uZhanghuShow) {
            this.uZhanghuShow = uZhanghuShow;
        }
    }
}
