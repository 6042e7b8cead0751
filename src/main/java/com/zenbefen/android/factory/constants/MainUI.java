/*
 * Lists the accepted home-page style names. Names are looked up with valueOf, so renaming a
 * constant breaks any configuration still using the old text, and an unknown name throws
 * IllegalArgumentException.
 */
package com.zenbefen.android.factory.constants;

/**
 * 首页样式，取值即 main.json 里 template.temp_name 的文字（MainUI.valueOf 按名字取）。
 * ConfigureUtils.getMainActivity 据此选首页：
 * tabbed 底部标签（MainTabActivity），magazine 杂志样式（MainMetroActivity），
 * drawerList 抽屉列表（MainDrawerActivity），drawerRight 只有右侧菜单（MainSlideOnlyRightActivity），
 * aihangzhou（MainMetroActivity2），wifisz 宫格（MainGridActivity），
 * drawer2 左右侧滑（走默认的 MainSlideActivity，样式取 leftSlideStyle）。
 */
public enum MainUI {
    tabbed, magazine, drawerList, drawerRight, drawer2, aihangzhou, wifisz
}
