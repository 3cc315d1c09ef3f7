/*
 * Gson target for the user's location. Province, city and area each come as an id beside its
 * display name, all as strings.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/**
 * 用户所在地（getUserFrom）。
 * code : 200
 * message : 操作成功
 * obj : [{"provinceid":"1","province":"北京","cityid":"1","city":"北京","areaid":"1","area":"东城区"}]
 */
public class GetUserFrom implements Serializable {

    private String code;
    private String message;
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * Each id field pairs with the name field after it, such as provinceid "1" with province;
         * keep the pairs together when copying.
         */
        private String provinceid;
        private String province;
        private String cityid;
        private String city;
        /**
         * Area is the finest of the three levels.
         */
        private String areaid;
        private String area;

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
