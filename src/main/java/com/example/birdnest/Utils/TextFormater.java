/*
 * Turns a byte count into a short size string, stepping by 1024 between units.
 */
package com.example.birdnest.Utils;

import java.text.DecimalFormat;

/**
 * 文件大小格式化。
 */
public class TextFormater {

    /**
     * 字节数转 B / KB / MB / GB，保留两位小数。例如 1572864 → "1.50MB"
     */
    public static String getDataSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Sizes under 1024 print as whole bytes with no decimals. For example, 1023 gives "1023B",
        // while exactly 1024 gives "1.00KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024f) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / 1024f / 1024f) + "MB";
        } else {
            return format.format(size / 1024f / 1024f / 1024f) + "GB";
        }
    }
}
