/*
 * Holds the displayed items in one list and serves getCount, getItem and getItemId straight from
 * it. The default getView uses the holder pattern with an ItemView from ItemViewCallBack, while
 * subclasses may replace getView and the counts entirely. appendData and clearData change items
 * and always notify the list.
 */
package com.zenbefen.android.factory.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;

import java.util.ArrayList;

/**
 * 列表数据适配器的基类：items 里放当前显示的条目，下拉刷新时先 clearData 再 appendData，
 * 加载更多时只 appendData。每行怎么画由子类的 getView 决定；不派生时由 ItemViewCallBack 给的 ItemView 画。
 * listView 是装着这个适配器的列表（DataListView），子类从它取头部视图。
 */
public class DataListAdapter extends BaseAdapter {

    /**
     * A raw list so that any bean type fits; subclasses cast each element themselves.
     */
    protected ArrayList items = new ArrayList();
    protected DataListView listView;
    /**
     * Null when the no-argument constructor is used, so such subclasses must override getView.
     */
    protected ItemViewCallBack itemViewCallBack;

    /**
     * 由调用方提供每行视图的回调
     */
    public interface ItemViewCallBack {
        ItemView getItemView();
    }

    /** 自己造每行视图的子类用它 */
    public DataListAdapter() {
    }

    public DataListAdapter(ItemViewCallBack itemViewCallBack) {
        this.itemViewCallBack = itemViewCallBack;
    }

    /**
     * 列表设置适配器时把自己交进来
     */
    public void setListView(DataListView listView) {
        this.listView = listView;
    }

    /**
     * 追加一页数据并刷新列表
     */
    @SuppressWarnings("unchecked")
    public void appendData(ArrayList newDatas) {
        // Adds to the end without removing anything, so repeated pages accumulate in order.
        items.addAll(newDatas);
        notifyDataSetChanged();
    }

    /**
     * 清空数据并刷新列表
     */
    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the data is cleared or reordered.
        return position;
    }

    /**
     * 行视图由回调给的 ItemView 提供，复用时从 tag 取回同一个 ItemView 重新填数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView;
        // On first use a new ItemView is created and stored in the row's tag; recycled rows get
        // the same ItemView back from the tag.
        if (convertView == null) {
            itemView = itemViewCallBack.getItemView();
            convertView = itemView.getHolder();
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        // Data is set on every call, so a recycled row always shows the item at its current
        // position.
        itemView.setData(position, items.get(position));
        return convertView;
    }

    /**
     * 已有数据条数（翻页时作为 offset）
     */
    public int getSize() {
        return items.size();
    }
}
