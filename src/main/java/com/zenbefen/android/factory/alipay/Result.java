/*
 * Turns a separator-delimited key=value string into a JSONObject. Items that have no usable key
 * are skipped.
 */
package com.zenbefen.android.factory.alipay;

import org.json.JSONObject;

/**
 * 支付宝结果串的解析。
 */
public class Result {

	/**
	 * 把 key={value};key={value} 形式的串拆成 JSON：split 分隔各项，每项第一个“=”前是键，
	 * 后面整段（含花括号）是值。拆不动的项略过。
	 */
	public static JSONObject string2JSON(String src, String split) {
		JSONObject json = new JSONObject();
		if (src == null) {
			// A null input gives an empty object, not null.
			return json;
		}
		// String.split treats split as a regular expression, so characters such as "|" or "." must
		// be escaped by the caller.
		String[] arr = src.split(split);
		for (int i = 0; i < arr.length; i++) {
			int index = arr[i].indexOf("=");
			// Skips items with no "=" (index -1) and items with an empty key (index 0).
			if (index <= 0) {
				continue;
			}
			try {
				// For example, "a={1};b={2}" with ";" gives a -> "{1}" and b -> "{2}". A repeated
				// key keeps its last value, because put replaces.
				json.put(arr[i].substring(0, index), arr[i].substring(index + 1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
