/*
 * Gson target for the profile reply, which Me maps only after checking code on the raw JSON; code
 * and message have no getters here.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 个人资料（getUserInfo）。sex：0未设置 1男 2女。
 * code : 200
 * message : 操作成功
 * obj : [{"name":"昵称","sex":"1","sign":"签名","phone":"13800000000","imgpath":"http://.../tou.jpg","provinceid":"1","province":"北京","cityid":"1","city":"北京","areaid":"1","area":"东城区"}]
 */
public class GetUserInfo implements Serializable {

    private String code;
    private String message;
    /**
     * Me reads only get(0) and takes name, phone and imgpath from that entry.
     */
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * Me shows a placeholder when this is empty, so an unset nickname can arrive as an empty
         * value.
         */
        private String name;
        /**
         * Sex arrives as a string code, so compare with "1".equals(sex) rather than numerically.
         */
        private String sex;
        private String sign;
        private String phone;
        private String imgpath;
        private String provinceid;
        private String province;
        private String cityid;
        private String city;
        private String areaid;
        private String area;

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getSign() {
            return sign;
        }

        public String getPhone() {
            return phone;
        }

        public String getImgpath() {
            return imgpath;
        }

        public String getProvinceid() {
            return provinceid;
        }

        public String getProvince() {
            return province;
        }

        public String getCityid() {
            return cityid;
        }

        public String getCity() {
            return city;
        }

        public String getAreaid() {
            return areaid;
        }

        public String getArea() {
            return area;
        }
    }
}
