/*
 * Two parameterless callbacks a list view calls: one to refresh, one to load more.
 */
package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * XListView 的回调：下拉松手后 onRefresh，底部"加载更多"被点或滚到最后一行时 onLoadMore。
 */
public interface IXListViewListener {

    void onRefresh();

    void onLoadMore();
}
