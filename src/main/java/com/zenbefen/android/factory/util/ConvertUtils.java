/*
 * Converts the strings found in configuration and responses into int, float, boolean and String
 * values, falling back to a default on null, blank, "null" or malformed input. It also URL-encodes
 * non-ASCII text, formats durations and rounds decimals.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;

/**
 * 配置值转换：配置和接口里的数字、开关都是字符串（开关用 "1"/"0"），这里转成 int/float/boolean，
 * 取不到或格式不对时用默认值。
 */
public class ConvertUtils {

    public static boolean toBoolean(String str) {
        return toBoolean(str, false);
    }

    /**
     * "1"、"true" 为真，"0"、"false" 为假（不分大小写），其他值返回默认值
     */
    public static boolean toBoolean(String str, boolean defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        // The text is trimmed first, so " TRUE " counts as true. Anything else, such as "yes" or
        // "", gives the default.
        String s = str.trim();
        if ("1".equals(s) || "true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("0".equals(s) || "false".equalsIgnoreCase(s)) {
            return false;
        }
        return defaultValue;
    }

    public static int toInt(String str) {
        return toInt(str, 0);
    }

    public static int toInt(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            // Only whole numbers parse, so "12.5" or "1,000" returns the default.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float toFloat(String str) {
        return toFloat(str, 0f);
    }

    public static float toFloat(String str, float defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 为空（null、空串或 "null"）时返回默认值
     */
    public static String toString(Object obj, String defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        // Compares the text form, so an object whose toString is "null" also gets the default.
        String s = obj.toString();
        if (TextUtils.isEmpty(s) || "null".equals(s)) {
            return defaultValue;
        }
        return s;
    }

    /**
     * 依次取第一个不为空（null、空串、"null"）的值，都为空时返回空串
     */
    public static String outFirstNotEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * 把地址里的中文（及其他非 ASCII 字符）按 UTF-8 做 URL 编码、空格换成 %20，其余字符原样保留，
     * 这样带中文参数的地址可以直接交给网络请求。
     */
    public static String convertChinese(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            // Walks by code point, so a character outside the BMP, stored as two chars, is encoded
            // as one four-byte UTF-8 sequence rather than two broken halves.
            int cp = str.codePointAt(i);
            int len = Character.charCount(cp);
            // Only non-ASCII text goes through URLEncoder, so ASCII such as & or / stays as it is,
            // and spaces become %20 rather than the encoder's +. For example, "a 北" gives
            // "a%20%E5%8C%97".
            if (cp > 0x7f) {
                try {
                    sb.append(URLEncoder.encode(str.substring(i, i + len), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported, so this is not expected to run.
                    throw new IllegalStateException(e);
                }
            } else if (cp == ' ') {
                sb.append("%20");
            } else {
                sb.append((char) cp);
            }
            i += len;
        }
        return sb.toString();
    }

    /**
     * 毫秒数写成“x小时x分钟”，不足一小时只写分钟，例如 900000 为“15分钟”，3900000 为“1小时5分钟”
     */
    public static String formatDuring(double millis) {
        // Truncates to whole minutes, e.g. 119999 ms gives 1分钟.
        long minutes = (long) (millis / 60000);
        long hours = minutes / 60;
        return (hours > 0 ? hours + "小时" : "") + (minutes % 60) + "分钟";
    }

    /**
     * 四舍五入到 scale 位小数，例如 round(5.346f, 2) 为 5.35
     */
    public static double round(float value, int scale) {
        // Going through Float.toString rounds the decimal digits the float prints as, not its
        // exact binary value.
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 为空（null、空串或 "null"）时返回 ""
     */
    public static String toString(Object obj) {
        return toString(obj, "");
    }
}
