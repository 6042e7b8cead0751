/*
 * Names the keys for template-wide settings as public static final strings, with no methods or
 * state. Unlike the module keys, these carry no attrs prefix. Most are single names, and the
 * colorScheme entries are slash paths such as colorScheme/main. Several field names differ from
 * their values in case or spelling, so the value is the key text. As compile-time constants, the
 * values are inlined into the classes that read them.
 */
package com.zenbefen.android.factory.constants;

public class TemplateConstants {
	public static final String ad_style = "ad_style";
	public static final String statusbar_color = "statusbar_color";
	public static final String share_plant = "share_plant";
	public static final String temp_name = "temp_name";
	/**
	 * This field and navigate_magin_left hold the identical string, so either one resolves to the
	 * same key.
	 */
	public static final String navigateMaginLeft = "navigate_magin_left";
	public static final String navigate_magin_left = "navigate_magin_left";
	public static final String navigate_magin_percent = "navigate_magin_percent";
	public static final String tabStyle = "tabStyle";
	public static final String globalBackground = "globalBackground";
	public static final String navBgAlpha = "navBgAlpha";
	public static final String textDetailsDatabaseCacheTime = "textDetailsDatabaseCacheTime";
	public static final String contentDetailStyle = "contentDetailStyle";
	/**
	 * The four colorScheme keys share the colorScheme/ segment and differ only in the last part:
	 * main, secondary, thread and nav.
	 */
	public static final String colorScheme_main = "colorScheme/main";
	public static final String colorScheme_secondary = "colorScheme/secondary";
	public static final String colorScheme_thread = "colorScheme/thread";
	public static final String push_type = "push_type";
	public static final String drawerLeftListItemHight = "drawerLeftListItemHight";
	public static final String colorScheme_nav = "colorScheme/nav";
	public static final String navbarDividerColor = "navbarDividerColor";
	/**
	 * The value is all lower case (tabmoduleselectcolor) though the field is camel case. The Alpha
	 * key below keeps a mixed-case value, tabmoduleselectcolorAlpha.
	 */
	public static final String tabModuleSelectColor = "tabmoduleselectcolor";
	public static final String tabModuleSelectColorAlpha = "tabmoduleselectcolorAlpha";
	public static final String commentStyle = "commentStyle";
	/**
	 * The field is camel case but the key is comment_count_style, with underscores.
	 */
	public static final String commentCountStyle = "comment_count_style";
	public static final String userCenterType = "userCenterType";
	public static final String userLoginType = "userLoginType";
	public static final String userInfoHeight = "userInfoHeight";

	/**
	 * The four padding keys are plain names with no menu or module prefix.
	 */
	public static final String paddingLeft = "paddingLeft";
	public static final String paddingRight = "paddingRight";
	public static final String paddingTop = "paddingTop";
	public static final String paddingBottom = "paddingBottom";

	public static final String userTemplateSet = "userTemplateSet";
	public static final String navBarBackground = "navBarBackground";
	public static final String navBarTitle = "navBarTitle";
	public static final String uploadProgressColor = "uploadProgressColor";

	public static final String menuSize = "menuSize";
	/**
	 * Here the field is lower case and the value is camel case: webViewStyle.
	 */
	public static final String webviewstyle = "webViewStyle";
    public static final String webviewDownRefresh = "webviewDownRefresh";

	/**
	 * Resolves to show_menu_navigate, not showMenuNavigate.
	 */
	public static final String showMenuNavigate = "show_menu_navigate";
	public static final String shareTypeForNew = "shareTypeForNew";
	public static final String solidify = "solidify";
	public static final String moduleSizePercent = "moduleSizePercent";
	public static final String rightmenuTextNormalColor = "rightmenuTextNormalColor";
	public static final String moduleListTopDistance = "moduleListTopDistance";
	public static final String moduleNavTitleColor = "moduleNavTitleColor";
	/**
	 * Both separator keys spell line in lower case in their values, e.g. moduleSeparatorlineWidth.
	 */
	public static final String moduleSeparatorLineColor = "moduleSeparatorlineColor";
	public static final String moduleSeparatorLineWidth = "moduleSeparatorlineWidth";
	public static final String moduleSpacing = "moduleSpacing";

	public static final String mainModule = "mainModule";

	public static final String menuBackgroundColor = "menuBackgroundColor";
	/**
	 * menuBackgroundAlpha and menuBackgroundColorAlpha are two distinct keys, and neither value is
	 * derived from the other.
	 */
	public static final String menuBackgroundAlpha = "menuBackgroundAlpha";
	public static final String menuBackgroundColorAlpha = "menuBackgroundColorAlpha";


	public static final String menuDividerColor = "menuDividerColor";
	public static final String menuDividerHeight = "menuDividerHeight";

	public static final String menuHeight = "menuHeight";
	public static final String menuTopHeight = "menuTopHeight";
	public static final String menuTopBgColor = "menuTopBgColor";
	public static final String menuTextNormalColor = "menuTextNormalColor";
	public static final String menuBottomHeight = "menuBottomHeight";
	public static final String menuBottomBgColor = "menuBottomBgColor";
	public static final String menuTextSize = "menuTextSize";
	public static final String menuGravity = "menuGravity";
	public static final String menuFirstShowTime = "menuFirstShowTime";
	/**
	 * Same text as UserInfoConstants.showUserInfo without its userInfo/ prefix, so the two keys do
	 * not collide.
	 */
	public static final String showUserInfo = "showUserInfo";
	public static final String menuBottomBgColorAlpha = "menuBottomBgColorAlpha";

	public static final String menuTopBgColorAlpha = "menuTopBgColorAlpha";
	public static final String menuCheckedColor = "menuCheckedColor";
	public static final String menuItemHeight = "menuItemHeight";
	public static final String menuIconSize = "menuIconSize";
	public static final String menuItemBgNormalColor = "menuItemBgNormalColor";
	public static final String menuItemBgPressColor = "menuItemBgPressColor";
	public static final String menuItemBgNormalAlpha = "menuItemBgNormalAlpha";
	public static final String menuItemBgPressAlpha = "menuItemBgPressAlpha";
	public static final String menuTextPressColor = "menuTextPressColor";

	public static final String leftMenuWeight = "leftMenuWeight";
	public static final String showWeatherInfo = "showWeatherInfo";
	public static final String showDrawerShade = "showDrawerShade";
	public static final String exitType = "exitType";
	public static final String hasScreenProjectionFunction = "hasScreenProjectionFunction";

	/**
	 * showWeather and showWeatherInfo are separate keys with different text.
	 */
	public static final String showWeather = "showWeather";
	public static final String hasModuleCustomization = "hasModuleCustomization";
	public static final String hasRefreshAdvertisement = "hasRefreshAdvertisement";
}
