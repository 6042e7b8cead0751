/*
 * Shows a list of location entries fetched from a configured API address, with an optional
 * disclaimer line pinned under the list. The list layout drives every fetch through onLoadMore. A
 * refresh into an empty list first shows the copy cached in the local database under the same URL,
 * then replaces it with the network result. Successful refreshes are cached again, and each
 * entry's index picture is written to the database on a background thread. onStart starts the
 * first load until some response has been handled, and tapping the failure layout retries.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.LBSAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LBSIndexpicBean;
import com.zenbefen.android.factory.bean.LBSListBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.LBSJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class LBSFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

    private ListViewLayout listViewLayout;
    /**
     * Set in the success callback's finally block, so it turns true after any handled response,
     * even one that failed validation or parsing; onStart then skips reloading. An error response
     * leaves it false, so the next onStart loads again.
     */
    private boolean dataIsInView = false;

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        // Background color comes from the module config, with white as the fallback.
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);

        initBaseViews(mContentView);

        String info = ConfigureUtils.getMultiValue(api_data, "disclaimer", "");
        int bottomSpace = 0;
        // A non-empty disclaimer gets a centered grey text view of height 3 * bottomSpace pinned
        // to the bottom, and the list later gets a bottom margin of the same height so they do not
        // overlap; with no disclaimer bottomSpace stays 0 and the margin is 0.
        if (!TextUtils.isEmpty(info)) {
            bottomSpace = Util.toDip(13);
            TextView disclaimer_tv = Util.getNewTextView(mContext);
            disclaimer_tv.setTextSize(10);
            disclaimer_tv.setTextColor(Color.parseColor("#999999"));
            disclaimer_tv.setGravity(Gravity.CENTER);
            disclaimer_tv.setText(info);
            RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 3 * bottomSpace);
            par.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mContentView.addView(disclaimer_tv, par);
        }

        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), 0);
        listViewLayout.setListLoadCall(this);
        listViewLayout.setAdapter(new LBSAdapter(mContext, module_data));
        listViewLayout.setEmptyText("无相关数据");
        listViewLayout.getListView().setPullLoadEnable(false);
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        par.bottomMargin = 3 * bottomSpace;
        // Inserted at child index 0, so the list is drawn beneath every view already in the
        // layout, including the disclaimer and the base request and failure layouts.
        mContentView.addView(listViewLayout, 0, par);

        setListener();

        return mContentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the loading view and hides the failure view before firstLoad, which comes back
        // through onLoadMore as a refresh.
        if (!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            listViewLayout.firstLoad();
        }

        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }

    }

    protected void setListener() {
        // Retry: restarts the first load and swaps the failure view for the loading view.
        mLoadingFailureLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listViewLayout.firstLoad();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    /**
     * Refresh loads start at offset 0, while loading more starts at the adapter's current count;
     * for example, with 20 rows shown a load-more requests the URL plus "&offset=20" and appends
     * the result.
     */
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // Hidden at once, because the list now shows cached rows or waits for the response itself.
        mRequestLayout.setVisibility(View.GONE);

        final DataListAdapter adapter = xListLayout.getAdapter();
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }

        final String url = ConfigureUtils.getUrl(api_data, "lbs_sort_new") + "&offset=" + offset;
        // Only a refresh into an empty list reads the cache, keyed by the exact URL, which for a
        // refresh always ends in "&offset=0", so the user sees the last saved list before the
        // network answers.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<LBSListBean> items = (ArrayList<LBSListBean>) LBSJsonParse.getLBSListData(bean.getData());
                adapter.clearData();
                adapter.appendData(items);
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isValidData(mActivity, response)) {
                        if (isRefresh) {
                            // Only refresh responses are cached, under the same URL the lookup
                            // above uses.
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        ArrayList<LBSListBean> items = (ArrayList<LBSListBean>) LBSJsonParse.getLBSListData(response);
                        // An empty page on load-more shows a "no more data" toast; an empty
                        // refresh leaves the adapter as it was, so cached rows stay visible.
                        if (items.size() == 0) {
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, "没有更多数据", 0);
                            }
                        } else {
                            // On refresh the index pictures are stored first, then the adapter is
                            // cleared so the new page replaces cached or older rows instead of
                            // following them.
                            if (isRefresh) {
                                saveDate(items);
                                adapter.clearData();
                            }
                            adapter.appendData(items);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Runs even when validation fails or parsing throws, so the list always leaves
                    // its loading state after a reply.
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // Shows the failure layout, whose click handler from setListener retries the load.
                ValidateHelper.showFailureError(mActivity, error);
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    // Stores the index picture of every sort (or sub sort) in the local database on a background thread
    private void saveDate(final ArrayList<LBSListBean> items) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (LBSListBean bean : items) {
                    // Entries with sub tags store one row per tag keyed by the tag id, using the
                    // tag's link URL as image or the parent's image when that is empty; entries
                    // without tags store one row keyed by their own id.
                    if (bean.getSubset() != null && bean.getSubset().size() > 0) {
                        for (TagBean tag : bean.getSubset()) {
                            List<LBSIndexpicBean> list = fdb.findAllByWhere(LBSIndexpicBean.class, "sort_id=" + sqlLiteral(tag.getId()));
                            // No row with this sort_id yet inserts a new one; otherwise the
                            // matching rows are updated with the new image.
                            if (list.size() == 0) {
                                LBSIndexpicBean module = new LBSIndexpicBean();
                                module.setSort_id(tag.getId());
                                if (TextUtils.isEmpty(tag.getLinkUrl())) {
                                    module.setImg_url(bean.getImage());
                                } else {
                                    module.setImg_url(tag.getLinkUrl());
                                }
                                fdb.save(module);
                            } else {
                                LBSIndexpicBean module = new LBSIndexpicBean();
                                module.setSort_id(tag.getId());
                                if (TextUtils.isEmpty(tag.getLinkUrl())) {
                                    module.setImg_url(bean.getImage());
                                } else {
                                    module.setImg_url(tag.getLinkUrl());
                                }
                                fdb.update(module, "sort_id=" + sqlLiteral(tag.getId()));
                            }
                        }
                    } else {
                        List<LBSIndexpicBean> list = fdb.findAllByWhere(LBSIndexpicBean.class, "sort_id=" + sqlLiteral(bean.getId()));
                        if (list.size() == 0) {
                            LBSIndexpicBean module = new LBSIndexpicBean();
                            module.setSort_id(bean.getId());
                            module.setImg_url(bean.getImage());
                            fdb.save(module);
                        } else {
                            LBSIndexpicBean module = new LBSIndexpicBean();
                            module.setSort_id(bean.getId());
                            module.setImg_url(bean.getImage());
                            fdb.update(module, "sort_id=" + sqlLiteral(bean.getId()));
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside it, so O'Hare becomes
     * 'O''Hare'; a null value becomes the text 'null'.
     */
    private static String sqlLiteral(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

}
