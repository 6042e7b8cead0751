/*
 * Decodes Base64 text with the Android decoder after dropping any data-URI prefix; null input
 * gives an empty array.
 */
package com.zenbefen.android.factory.util.security;

/**
 * Base64 解码（图形验证码等以 Base64 文本传来的数据）。
 */
public class Base64 {

	public static byte[] decode(String str) {
		if (str == null) {
			return new byte[0];
		}
		// 去掉 data:image/...;base64, 这样的前缀
		int comma = str.indexOf("base64,");
		if (comma >= 0) {
			// 7 is the length of "base64,", so decoding starts right after the comma.
			str = str.substring(comma + 7);
		}
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
