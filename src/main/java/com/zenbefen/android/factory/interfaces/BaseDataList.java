/*
 * Contract for a tabbed data list with one page per tab, each page holding its own list. The host
 * configures it with setMapping, setDataLoadListener and setTabs, and then show builds the pages.
 * Each page then asks the DataLoadListener for its data, and destory tears the list down.
 */
package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.views.css.ThemeStyle;
import com.zenbefen.android.factory.views.tab.TabLayout;

import net.tsz.afinal.FinalDb;

import java.util.List;

/**
 * 带栏目的数据列表（各种 *DataList）：一个栏目一页，每页一个列表。
 * 所在的 Fragment 先 setMapping / setDataLoadListener / setTabs，再 show 把页面建出来，
 * 每页要数据时回调 DataLoadListener。
 */
public interface BaseDataList {

    /**
     * Needs to be set before show, because the pages call it as soon as they want data.
     */
    void setDataLoadListener(DataLoadListener dataLoadListener);

    /**
     * 头部幻灯片取几条
     */
    void setHeaderPagerSize(int headerPagerSize);

    void setMapping(ViewDataMapping mapping, FinalDb fdb);

    void setTabs(List<TabData> tabs);

    /**
     * 按栏目建页面；isLocal 为 true 时各页只用本地缓存
     */
    void show(boolean isLocal);

    ThemeStyle getThemeStyle();

    View getView();

    void setShowHeader(boolean isShowHeader);

    /**
     * 注意拼写：destory，各实现和调用方都这么写
     */
    void destory();

    /**
     * 是否在最左边（第一个栏目且幻灯片在第一张），是才允许返回键/左滑离开模块
     */
    boolean isNonLeftView();

    /**
     * 页面重新显示时调用
     */
    void reinit();

    int getPosition();

    View getCurrentListViewLayout();

    /**
     * Takes an int flag that picks which list adapter the pages use.
     */
    void setListAdapterType(int isAddAdapter);

    MyViewPager getViewPager();

    TabLayout getTagLayout();

    /**
     * Turns the tab bar on or off.
     */
    void enableTabBar(boolean enable);
}
