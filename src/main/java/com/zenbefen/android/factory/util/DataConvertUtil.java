/*
 * Turns the API's second-based timestamp strings into display text. Recent times become relative
 * phrases and older ones become formatted dates; there are also weekday and ordering helpers.
 * String inputs are multiplied by 1000 into milliseconds and then handed to the long overloads, so
 * both paths share the same thresholds. Every formatter is created inside the call with
 * Locale.CHINA, so no SimpleDateFormat instance is shared between calls or threads.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示的转换。接口里的发布时间（publish_time 等）是以秒计的时间戳字符串。
 */
public class DataConvertUtil {

    /**
     * Thresholds in milliseconds (60000, 3600000 and 86400000), compared against the distance from
     * the device clock.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 列表里的“多久以前”：一分钟内为“刚刚”，一小时内为“N分钟前”，一天内为“N小时前”，
     * 再早的按 format 显示日期。time 是秒数；不是数字时抛 NumberFormatException，调用方照原样显示。
     */
    public static String getRefrshTime(String time, String format) {
        // Seconds to milliseconds, e.g. "120" becomes 120000; a null time makes Long.parseLong
        // throw NumberFormatException as well.
        return getRefrshTime(Long.parseLong(time) * 1000, format);
    }

    /** 同上，time 是毫秒数 */
    public static String getRefrshTime(long millis, String format) {
        long diff = System.currentTimeMillis() - millis;
        // A timestamp later than the device clock gives a negative diff and is shown as an
        // absolute date instead of a negative count. Anything a full day old or more also takes
        // this branch.
        if (diff < 0 || diff >= DAY) {
            return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
        }
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            // Integer division truncates, e.g. a diff of 150000 ms gives 2 and the text "2分钟前".
            return diff / MINUTE + "分钟前";
        }
        // Reached only for diffs from one hour up to just under a day, so the count is always 1 to
        // 23.
        return diff / HOUR + "小时前";
    }

    /**
     * 把秒数时间戳按 format 显示，例如 "MM月dd日"；不是数字的（已经是日期文字）原样返回。
     */
    public static String formatTime(String time, String format) {
        // Null, empty and non-digit text come back unchanged. The trim lets surrounding spaces
        // pass the digit check, and a leading minus sign fails isDigitsOnly, so it is returned as
        // is.
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time.trim())) {
            return time;
        }
        long millis = Long.parseLong(time.trim()) * 1000;
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    /** 秒数时间戳文字转成毫秒；不是数字时抛 NumberFormatException */
    public static long timestampToLong(String time) {
        // trim is called before parsing, so a null time throws NullPointerException rather than
        // NumberFormatException.
        return Long.parseLong(time.trim()) * 1000;
    }

    /**
     * 当前时间按 format 显示，例如 "yyyy-MM-dd"。
     */
    public static String getNowTime(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /**
     * 按 format 读出的日期是星期几，如“星期一”；日期读不出时抛 ParseException。
     */
    public static String dayForWeek(String date, String format) throws java.text.ParseException {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(new SimpleDateFormat(format, Locale.CHINA).parse(date));
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 indexes the array,
        // which starts with 星期日.
        return weeks[c.get(java.util.Calendar.DAY_OF_WEEK) - 1];
    }

    /** 毫秒时间戳按 format 显示 */
    public static String timestampToString(long millis, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    /** 同上，time 是毫秒数，一天以前的显示成 yyyy-MM-dd HH:mm */
    public static String getRefrshTime(long millis) {
        return getRefrshTime(millis, "yyyy-MM-dd HH:mm");
    }

    /** 按 format 解析两个时间，first 晚于 second 时为 true；解析不了的算作不晚 */
    public static boolean compareTime(String first, String second, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.CHINA);
        try {
            // after is strict, so equal times give false. A parse failure or a null argument lands
            // in the catch and also gives false.
            return f.parse(first).after(f.parse(second));
        } catch (Exception e) {
            return false;
        }
    }
}
