/*
 * Works out whole years of age from a birthday string against the device's current date. A bare
 * number is taken as an age already, and other text has its leading year, month and day read by a
 * regex. The result never goes below zero.
 */
package com.example.birdnest.Utils;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 由出生日期（yyyy-MM-dd，也接受 yyyy/M/d 和带时间的写法）算周岁。
 */
public class BirthdayToAgeUtil {

    /**
     * Anchored at the start: a four-digit year, then a month and a day of one or two digits, each
     * after any single non-digit; text after the day is ignored, so "1990/5/20 08:00" yields 1990,
     * 5 and 20.
     */
    private static final Pattern DATE = Pattern.compile("^\\s*(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})");

    /**
     * @param birthday 出生日期，如 "1990-05-20"
     * @return 周岁；未来的日期为 0；只有数字（已是年龄）时原样返回；无法解析时为 0
     */
    public static int BirthdayToAge(String birthday) {
        if (birthday == null) {
            return 0;
        }
        String text = birthday.trim();
        // One to three digits only; the number is returned unchanged.
        if (text.matches("\\d{1,3}")) {
            return Integer.parseInt(text);
        }
        Matcher m = DATE.matcher(text);
        if (!m.find()) {
            return 0;
        }
        int year = Integer.parseInt(m.group(1));
        int month = Integer.parseInt(m.group(2));
        int day = Integer.parseInt(m.group(3));

        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // Calendar.MONTH counts from zero, so one is added to compare with the 1–12 month from the
        // text.
        int nowMonth = now.get(Calendar.MONTH) + 1;
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        // 今年的生日还没到，减一岁
        if (nowMonth < month || (nowMonth == month && nowDay < day)) {
            // For example, a birthday of month 5, day 20 checked on month 5, day 19 is one year
            // short of the plain year difference.
            age--;
        }
        return Math.max(age, 0);
    }
}
