package com.zenbefen.android.factory.itemview;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.views.css.CssStyle;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 按行样式（CssStyle）建出的一行：init 之后 holder 就是这一行的视图，
 * 列表复用这一行时只再调 setData/setList 换数据。
 */
public abstract class CssItem {

    /** 这一行的视图，放进列表 */
    public View holder;

    /**
     * 按样式建出行视图，赋给 holder
     */
    public abstract void init(Context context, ViewDataMapping mapping, FinalDb fdb, CssStyle style,
                              Map<String, String> module_data);

    /**
     * 把第 position 条数据显示到这一行
     */
    public abstract void setData(int position, Object data);

    /**
     * 整个列表的数据，点开一条时一起带到详情页
     */
    public abstract void setList(ArrayList items);
}
