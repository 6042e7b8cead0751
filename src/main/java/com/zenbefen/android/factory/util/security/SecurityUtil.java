/*
 * Encoding helpers used for request parameters: URL-safe Base64 of UTF-8 text, and random strings
 * of decimal digits.
 */
package com.zenbefen.android.factory.util.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * 接口签名（_hgsecret）用到的编码工具。ConfigureUtils.get_HG_Secret 把定位等信息拼成一段参数，
 * 用 encode 编码后直接放进 URL，再对编码结果加盐（代码里的占位盐 "YOUR_SECRET_SALT"）取 MD5 作 _hgsecretId。
 */
public class SecurityUtil {

    private static final Random RANDOM = new Random();

    /**
     * Base64（URL 安全字母表、不换行）编码 UTF-8 字符串，结果可直接拼进 URL 参数
     */
    public static String encode(String str) {
        try {
            // URL_SAFE uses - and _ in place of + and /, and NO_WRAP leaves out line breaks, but =
            // padding is still written.
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 指定位数的随机数字串，用作每次请求不同的 _hgtime
     */
    public static String getRandomData(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each position is an independent digit from 0 to 9, so leading zeros can occur; a
            // length of 0 gives an empty string.
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
