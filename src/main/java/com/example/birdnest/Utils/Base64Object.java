/*
 * Converts text to and from Base64 through UTF-8 bytes, and each direction turns null or empty
 * input into an empty string.
 */
package com.example.birdnest.Utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 富文本内容与 Base64 互转（UTF-8）。
 */
public class Base64Object {

    /**
     * 字符串转 Base64（不换行）
     */
    public static String stringToBase64(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // NO_WRAP keeps the output on one line with no trailing newline, so the result can sit
        // inside other text or a request field.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Base64 转字符串
     */
    public static String base64ToString(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return "";
        }
        // DEFAULT decoding also accepts input that contains line breaks; input that is not valid
        // Base64 makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
