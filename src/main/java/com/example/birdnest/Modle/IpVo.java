/*
 * Wraps one IPv4 address string; AppUtil.getIpVo fills it through setIp and then returns it.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;

/**
 * 本机的 IP（AppUtil.getIpVo），登录时作为 user_ip 发送。
 */
public class IpVo implements Serializable {

    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
