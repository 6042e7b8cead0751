/*
 * Plain settings for one list; row styles live in a map keyed by cssid and are created lazily by
 * get.
 */
package com.zenbefen.android.factory.views.css;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个列表的整体样式：几列（大于 1 时是瀑布流）、列表四周留白（按 640 宽设计稿）、
 * 头部是否放轮播图和轮播图高度（按 320 宽设计稿），以及按 cssid 取的各行样式。
 */
public class ThemeStyle {
    public int columnNum = 1;
    public int padding;
    public boolean showSlide;
    public int slideHeight = 200;

    private Map<String, CssStyle> styles = new HashMap<String, CssStyle>();

    /**
     * 取 cssid 对应的行样式，第一次用到时建一个
     */
    public CssStyle get(String cssid) {
        // Repeated calls with the same cssid return the same instance, so changes to it persist;
        // any new key, null included, adds an empty CssStyle.
        CssStyle style = styles.get(cssid);
        if (style == null) {
            style = new CssStyle();
            styles.put(cssid, style);
        }
        return style;
    }
}
