/*
 * Lets the user reorder tags in a drag grid and returns the new order. onCreate reads the tag list
 * and the selected index from the launching bundle, runs the list through ColumnSortUtil, and
 * shows it with the selected tag's id marked. Finish saves the order, finds the selected tag's new
 * position and returns both as the result. Back deletes the stored columns and leaves without
 * setting a result.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.TabDragAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.ColumnSortUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.views.drag.DragGridView;

import java.util.ArrayList;
import java.util.List;

public class TagsSortActivity extends BaseSimpleActivity {

    @InjectByName
    private ImageView tab_back;
    @InjectByName
    private DragGridView tab_drag_gridview;
    @InjectByName
    private TextView tab_finish;

    private List<TagBean> list = new ArrayList<TagBean>();
    private TabDragAdapter adapter;
    /**
     * Id of the tag selected when the screen opened; finish uses it to find that tag's new
     * position.
     */
    private String oldId;
    /**
     * Holds the incoming selected index, and after finish the index returned to the caller.
     */
    private int position;
    private ColumnSortUtil sortUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_sort_layout);
        Injection.init(this);

        // Index of the currently selected tag, as passed by the launching screen.
        position = bundle.getInt("index");
        actionBar.setVisibility(View.GONE);

        sortUtil = new ColumnSortUtil(fdb, sign);
        getTagList();
        if (list != null) {
            oldId = list.get(position).getId();
            adapter = new TabDragAdapter(this, list);
            adapter.setOldId(oldId);
            tab_drag_gridview.setAdapter(adapter);
        }

        setListener();
    }

    @SuppressWarnings("unchecked")
    private void getTagList() {
        ArrayList<TagBean> netList = bundle.getParcelableArrayList("tab_list");
        // The list passed under "tab_list" goes through sortUtil.getComparedList, and its result
        // is what the grid shows.
        list = (ArrayList<TagBean>) sortUtil.getComparedList(netList);
    }

    private void setListener() {
        tab_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backing out discards this module's stored column order rather than keeping a partial edit.
                sortUtil.deleteAllColumn();
                goBack();
            }
        });
        tab_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<TagBean> new_list = (ArrayList<TagBean>) adapter.getTagList();
                if (new_list != null) {
                    // Linear search by id. If the old id is no longer in the list, position keeps
                    // the incoming index.
                    for (int i = 0; i < new_list.size(); i++) {
                        if (TextUtils.equals(oldId, new_list.get(i).getId())) {
                            position = i;
                            break;
                        }
                    }
                    // The order is stored before the result is returned.
                    sortUtil.saveColumn(new_list);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("tab_list", new_list);
                    bundle.putInt("index", position);
                    // The result is nested under "extra", with keys "tab_list" and "index".
                    intent.putExtra("extra", bundle);
                    setResult(RESULT_OK, intent);
                }
                // Reached whether or not a result was set; when the adapter returns null the
                // caller gets no result data.
                goBack();
            }
        });
    }

    @Override
    protected void left2Right() {

    }

    @Override
    protected void right2Left() {

    }

}
