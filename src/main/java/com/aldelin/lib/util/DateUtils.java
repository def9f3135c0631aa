/*
 * Parses and formats dates in Locale.CHINA, using a new SimpleDateFormat on each call.
 */
package com.aldelin.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具类
 */
public class DateUtils {

    public static final String PATTERN_YMD = "yyyy-MM-dd";
    public static final String PATTERN_YMD_HMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按指定格式解析日期字符串，格式不符时返回null
     */
    public static Date getFormatDate(String pattern, String dateStr) {
        if (dateStr == null) {
            return null;
        }
        try {
            // A new formatter per call because SimpleDateFormat is not thread-safe. Parsing is
            // lenient by default, so a month of 13 rolls into the next year instead of failing.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 日期转为 yyyy-MM-dd
     */
    public static String getSimpleFormatDate(Date date) {
        return new SimpleDateFormat(PATTERN_YMD, Locale.CHINA).format(date);
    }

    /**
     * 日期转为 yyyy-MM-dd
     */
    public static String getYMDFormatDateTime(Date date) {
        return new SimpleDateFormat(PATTERN_YMD, Locale.CHINA).format(date);
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getFormatDateTime() {
        // Uses the device's default time zone, as every method here does.
        return new SimpleDateFormat(PATTERN_YMD_HMS, Locale.CHINA).format(new Date());
    }
}
