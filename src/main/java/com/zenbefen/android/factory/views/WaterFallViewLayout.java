/*
 * Turns the one-item-per-row adapter into a row adapter. toListAdapter wraps the DataListAdapter
 * in ColumnAdapter, which reports one row per columnCount items and builds each row as a
 * horizontal LinearLayout of equal-weight cells. The wrapper listens to the item adapter and
 * forwards every change or invalidation as a row change. columnCount is read on every call, so the
 * row math always uses the value set most recently.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.zenbefen.android.factory.adapter.DataListAdapter;

/**
 * 多列的列表页（主题 columnNum 大于 1 时用）：刷新、加载更多、空/失败状态都和 ListViewLayout 一样，
 * 只是每行并排放 columnCount 个条目，条目还是由同一个 DataListAdapter 生成。
 */
public class WaterFallViewLayout extends ListViewLayout {

    /** 建好后调用方马上按主题的列数设置 */
    private int columnCount = 2;

    public WaterFallViewLayout(Context context, AttributeSet attrs, int topMargin, int bottomMargin) {
        super(context, attrs, topMargin, bottomMargin);
    }

    @Override
    public void setColumnCount(int count) {
        columnCount = count;
    }

    @Override
    protected ListAdapter toListAdapter(DataListAdapter adapter) {
        return new ColumnAdapter(adapter);
    }

    /**
     * 把条目按 columnCount 个一行拼起来；最后一行不满时用空白补齐，保证每格等宽
     */
    private class ColumnAdapter extends BaseAdapter {
        private final DataListAdapter items;

        ColumnAdapter(DataListAdapter items) {
            this.items = items;
            // 条目增删时行也跟着刷新
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            // Rounds up: 5 items in 2 columns give (5+1)/2 = 3 rows, the last holding one item; 0
            // items give 0 rows.
            return (items.getCount() + columnCount - 1) / columnCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns only the first item of the row, e.g. row 2 with 2 columns yields item 4.
            return items.getItem(position * columnCount);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply row positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < columnCount; i++) {
                // Item index for column i of this row: row 2, column 1, with 2 columns, is item 5.
                int index = position * columnCount + i;
                View cell;
                if (index < items.getCount()) {
                    // Cells are built with a null convertView, so every row gets fresh item views.
                    cell = items.getView(index, null, row);
                } else {
                    cell = new View(parent.getContext());
                }
                // Width 0 with weight 1 splits the row evenly among all columnCount cells, the
                // blank fillers included.
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return row;
        }
    }
}
