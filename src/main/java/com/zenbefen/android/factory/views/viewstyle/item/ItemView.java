/*
 * Base for list rows: it keeps the Context and the row View that the list shows, and subclasses
 * fill that view in setData.
 */
package com.zenbefen.android.factory.views.viewstyle.item;

import android.content.Context;
import android.view.View;

/**
 * 列表的一行（DataListAdapter 通过 ItemViewCallBack 要来）：子类在构造时把行布局放进 holder，
 * setData 把第 position 条数据填进去。
 */
public abstract class ItemView {

    protected Context mContext;
    /**
     * 这一行的视图，列表显示的就是它
     */
    protected View holder;

    /**
     * With this constructor, holder stays null until the subclass assigns it.
     */
    public ItemView(Context context) {
        this.mContext = context;
    }

    public ItemView(View holder) {
        this.holder = holder;
        this.mContext = holder.getContext();
    }

    public View getHolder() {
        return holder;
    }

    public abstract void setData(int position, Object data);
}
