/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as lowercase hex, two
 * characters per byte.
 */
package com.zenbefen.android.factory.util.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要：返回字符串（UTF-8）的 32 位小写十六进制 MD5。
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String GetMD5Code(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The high nibble comes first. & 0x0f removes the sign extension of negative
                // bytes, so byte -1 (0xff) gives "ff" and not an out-of-range index.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5 and UTF-8, so these branches are not expected
            // to run; they are rethrown as unchecked exceptions.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
