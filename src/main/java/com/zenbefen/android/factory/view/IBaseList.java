/*
 * Contract for a list row view, so that an adapter can configure it once per list and then bind it
 * once per item. The setters take the page items, cssid, page size, field mapping and style maps;
 * initView wires controls into a ListViewHolder using a FinalDb handle, and setData binds one
 * item.
 */
package com.zenbefen.android.factory.view;

import android.view.View;

import com.zenbefen.android.factory.bean.ViewDataMapping;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;
import java.util.Map;

/**
 * 列表里一行条目视图（BaseItemView 及各 ItemViewN）要做的事：
 * 先配样式（setModuleData、resetView），再建控件（initView），然后每条数据 setData。
 */
public interface IBaseList {

    /**
     * A raw ArrayList; the element type is up to each implementation.
     */
    void setList(ArrayList items);

    void setCssid(String cssid);

    void setParams(int items_per_page);

    void initView(ListViewHolder holder, View convertView, FinalDb fdb);

    void setData(ListViewHolder holder, Object data);

    void setMapping(ViewDataMapping mapping);

    void setModuleData(Map<String, String> module_data, Map<String, String> listStyle_data);

    void resetView(ListViewHolder holder, BaseItemView baseView);

    /**
     * Computes the index image size in pixels; SpecialItemView, for example, derives it from the
     * screen width.
     */
    void setImageSize();

    /**
     * 点击条目：打开详情并记为已读
     */
    void setListener(ListViewHolder holder);
}
