/*
 * Binds tag names into a four-column drag-sort grid, inflating a fresh cell on every call and
 * styling it from the drag state kept by DragBaseAdapter. The first two positions are disabled,
 * and the first also loses its background and takes the main scheme colour. Cells at the held
 * position, at the next-to-last position while isVisible is false, and at the removed position are
 * shown blank.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.drag.DragBaseAdapter;

import java.util.List;

public class TabDragAdapter extends DragBaseAdapter {
    private AbsListView.LayoutParams grid_par;


    public TabDragAdapter(Context context, List<TagBean> list) {
        super(context, list);
        // Each cell is a quarter of Variable.WIDTH wide, which gives four cells per row.
        grid_par = new AbsListView.LayoutParams(Variable.WIDTH / 4, AbsListView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        convertView = LayoutInflater.from(context).inflate(
                R.layout.tag_sort_drag_item, null);
        final TextView item_text = (TextView) convertView.findViewById(R.id.life_sort_drag_item_title);
        final TagBean tab = (TagBean) getItem(position);
        item_text.setText(tab.getName());
        if (position == 0) {
            item_text.setBackgroundColor(0);
            item_text.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#666666"));
        }
        if (position == 0 || position == 1) {
            item_text.setEnabled(false);
        }
        // The held cell is blanked once. isChanged is cleared here, so the next bind shows its
        // text again unless the flag is set anew.
        if (isChanged && (position == holdPosition) && (!isItemShow)) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
            isChanged = false;
        }

        if (!isVisible && (position == tabsList.size() - 2)) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
        }

        if (remove_position == position) {
            item_text.setText("");
        }

        // Rows of four alternate their top padding. Position 5 is in row 1, which is odd, so it
        // gets 8 dip; position 9 is in row 2, which is even, so it gets 10 dip.
        if ((position / 4) % 2 == 0) {
            convertView.setPadding(0, Util.toDip(10), 0, 0);
        } else {
            convertView.setPadding(0, Util.toDip(8), 0, 0);
        }
        convertView.setLayoutParams(grid_par);
        return convertView;
    }

}
