/*
 * Format checks for mobile numbers, phone numbers and email addresses. Each check rejects null or
 * empty input, trims the text, then matches a precompiled pattern.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号、电话号码与邮箱的格式校验。
 */
public class CheckUtil {

	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 座机：可带 3~4 位区号（0 开头，可用 - 隔开），号码 7~8 位 */
	private static final Pattern LANDLINE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 是否手机号 */
	public static boolean checkPHONE(String phone) {
		return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.trim()).matches();
	}

	/** 是否电话号码（手机或座机） */
	public static boolean checkTEL(String tel) {
		// Tries the mobile pattern first, then a landline such as 010-12345678.
		return !TextUtils.isEmpty(tel) && (checkPHONE(tel) || LANDLINE.matcher(tel.trim()).matches());
	}

	/** 是否邮箱 */
	public static boolean checkEMAIL(String email) {
		return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
	}
}
