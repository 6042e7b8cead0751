/*
 * Single-method callback through which a list page asks for a refresh or for the next page of
 * data.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * 列表取数据的回调：列表页（ListViewLayout 等）要数据时调它。
 * isRefresh 为 true 是刷新（首次加载、下拉刷新、失败重试、换子栏目），要从第一页取；
 * false 是加载更多，接着已有的条数往后取。取完后由实现方调用 listView 的 showData / showFailure。
 */
public interface DataLoadListener {

    void onLoadMore(DataListView listView, boolean isRefresh);
}
