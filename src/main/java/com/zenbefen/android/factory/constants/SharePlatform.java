/*
 * Holds the share-platform keys as String constants. The values are case-sensitive and must match
 * the configuration text exactly.
 */
package com.zenbefen.android.factory.constants;

/**
 * 分享平台的键，同 template/share_plant 里的写法；分享面板按它取各平台的图标。
 */
public class SharePlatform {
	public static final String SHARE_SINA = "sina";
	public static final String SHARE_TENXUN = "tenXun";
	public static final String SHARE_MESSAGE = "message";
	public static final String SHARE_EMAIL = "email";
	public static final String SHARE_QQ = "qq";
	public static final String SHARE_QQZONE = "qqZone";
	public static final String SHARE_WEIXINFRIEND = "weiXinFriend";
	public static final String SHARE_WEIXINTIMELINE = "weiXinTimeline";
}
