/*
 * Reads a mix module's attrs into a ThemeStyle and two flags, then passes them to a
 * MultipleDataList together with the module map and the action bar. Absent keys take these
 * defaults: slide count 5 (so slides are shown), slide height 200, one column, column tabs on and
 * slide title "1".
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.itemview.MultipleDataList;
import com.zenbefen.android.factory.views.css.ThemeStyle;

import java.util.Map;

/**
 * 给混排模块（Mix）建内容列表：栏目标签加分页列表的 MultipleDataList，列表样式取自模块配置。
 */
public class DataListUtil {

    /**
     * 列表样式来自模块 attrs：
     * slidePicCount 为 0 时列表头部不放轮播图，slideHeight 是轮播图高度（320 宽设计稿，默认 200），
     * gridColumn 大于 1 时按这个列数显示成瀑布流（模块没配时取全局 _listStyleSet）。
     * openColumn 为 "0" 时不显示栏目标签，shouldShowSlideTitle 决定轮播图上是否显示标题。
     */
    public static BaseDataList getDataList(Context context, Map<String, String> module_data, HogeActionBar actionBar) {
        ThemeStyle theme = new ThemeStyle();
        // Only whether the count is positive is kept; the count itself is not passed to the list.
        theme.showSlide = ConfigureUtils.getMultiNum(module_data, "attrs/slidePicCount", 5) > 0;
        theme.slideHeight = ConfigureUtils.getMultiNum(module_data, "attrs/slideHeight", 200);
        // Unlike the two calls above, this lookup is given ConfigureUtils.list_style_map and the
        // key "gridColumn" as well as the module path.
        theme.columnNum = ConfigureUtils.getMultiNum(module_data, ConfigureUtils.list_style_map,
                "attrs/gridColumn", "gridColumn", 1);

        // Any value except "0", including the default "1" used when the key is unset, shows the
        // column tabs.
        boolean isShowColumn = !TextUtils.equals("0", ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"));
        // Passed on as the raw string, not converted to a boolean.
        String showTitle = ConfigureUtils.getMultiValue(module_data, "attrs/shouldShowSlideTitle", "1");
        return new MultipleDataList(context, theme, isShowColumn, showTitle, module_data, actionBar);
    }
}
