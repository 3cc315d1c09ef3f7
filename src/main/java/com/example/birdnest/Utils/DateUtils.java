/*
 * Formats a millisecond duration as a clock-style string; negative input counts as zero and
 * leftover milliseconds are dropped.
 */
package com.example.birdnest.Utils;

import java.util.Locale;

/**
 * 时长格式化。
 */
public class DateUtils {

    /**
     * 毫秒转 "mm:ss"，满一小时为 "H:mm:ss"。例如 95000 → "01:35"
     */
    public static String toTime(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            // For example, 3,725,000 ms is 3725 s, which is 1 h, 2 min and 5 s, giving "1:02:05".
            // Locale.US keeps the digits ASCII.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
