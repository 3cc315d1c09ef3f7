/*
 * Matches phone-number strings against two fixed mobile patterns. A null string matches neither
 * pattern.
 */
package com.example.birdnest.Utils;

import java.util.regex.Pattern;

/**
 * 手机号校验。
 */
public class Utils {

    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 虚拟运营商号段：162、165、167、170、171 */
    private static final Pattern VIRTUAL_PHONE = Pattern.compile("^1(6[257]|7[01])\\d{8}$");

    /**
     * 是否为手机号
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 是否为虚拟运营商手机号
     */
    public static boolean checkPhone(String phone) {
        // Only the virtual-operator prefixes pass here. For example, "13800000000" satisfies
        // isPhone but not checkPhone.
        return phone != null && VIRTUAL_PHONE.matcher(phone).matches();
    }
}
