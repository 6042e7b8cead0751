/*
 * Loads the department list from contribute_sort and shows the names in a ListView. A tap returns
 * the matching SubmitTagBean from departs. The list row position maps straight to the departs
 * index, because the names are built from departs in the same order.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.SubmitTagBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SubmitJsonUtil;
import com.zenbefen.android.factory.util.ValidateHelper;

import java.util.ArrayList;

/**
 * 爆料时选择部门：列出模块 contribute_sort 接口的部门，点一个就把它（SubmitTagBean，键 "bean"）带回。
 */
public class PublicOpinionSortActivity extends BaseSimpleActivity {

    /**
     * Replaced as a whole by the parsed list. It starts empty, so a tap before any data arrives
     * finds no item.
     */
    private ArrayList<SubmitTagBean> departs = new ArrayList<SubmitTagBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_opinion_sort_layout);
        actionBar.setTitle("选择部门");
        initBaseViews();
        final ListView listView = (ListView) findViewById(R.id.depart_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The whole bean is returned, not just its name.
                data.putExtra("bean", departs.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Shown before the request and hidden in both callbacks.
        mRequestLayout.setVisibility(View.VISIBLE);
        mDataRequestUtil.request(ConfigureUtils.getUrl(api_data, "contribute_sort"), new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                mRequestLayout.setVisibility(View.GONE);
                // On invalid data the method returns before building an adapter, so the list stays
                // empty.
                if (!ValidateHelper.isValidData(mActivity, response)) {
                    return;
                }
                // If parsing throws, departs keeps its previous value (at first an empty list),
                // and the list is built from that.
                try {
                    departs = SubmitJsonUtil.getSubmitTag(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Names are added in departs order so that the row position can index departs in
                // the click handler.
                ArrayList<String> names = new ArrayList<String>();
                for (SubmitTagBean bean : departs) {
                    names.add(bean.getName());
                }
                listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.public_opinion_sort_item, names));
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }
}
