/*
 * Shows a video list whose tabs come from a column list, drawing first on the local store (fdb)
 * and then on the network. loadTab fills tag_list and, when the module's openColumn attribute is
 * true, turns each tag into a tab of dataView. dataView then calls back into onLoadMore to fetch
 * one page of items for a tab, keyed by offset. getContentView must run before onStart, because
 * onStart and loadTab use the dataView it builds. dataIsInView is set once a page request has
 * finished, so later starts skip reloading the tabs.
 */
package com.zenbefen.android.factory;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.style.Vod7DataList;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class VodTypeSevenFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {
    /**
     * Set only in the finally block of a page response; onStart checks it to decide whether to
     * show the progress layout and call loadTab again.
     */
    private boolean dataIsInView = false;
    /**
     * Filled first from the cached column list and then replaced by the network result; getTagIds
     * and the tab error callback both read it.
     */
    private ArrayList<TagBean> tag_list;
    private BaseDataList dataView;

    @Override
    public void goBack() {
    }

    /**
     * Joins all tag ids with commas, e.g. ids 3, 7 and 9 give "3,7,9". A null or empty list gives
     * "" because the trailing comma is only removed when something was appended.
     */
    public String getTagIds() {
        StringBuilder sb = new StringBuilder();
        if (tag_list != null) {
            for (int i = 0; i < tag_list.size(); i++) {
                sb.append(tag_list.get(i).getId() + ",");
            }
        }
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater
                .inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(
                ConfigureUtils.template_map, "globalBackground", ""));
        initBaseViews(mContentView);

        // The openColumn value is passed to the constructor and to enableTabBar; loadTab reads the
        // same key to decide whether to build tabs.
        dataView = new Vod7DataList(mContext, module_data, actionBar, ConvertUtils.toBoolean(ConfigureUtils
                .getMultiValue(module_data, "attrs/openColumn", "")));
        dataView.setDataLoadListener(this);
        dataView.enableTabBar(ConvertUtils.toBoolean(ConfigureUtils
                .getMultiValue(module_data, "attrs/openColumn", "")));

        dataView.getView().setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", ""));
        // Index 0 makes the list the first child, so it is drawn beneath the other children of the
        // inflated layout.
        mContentView.addView(dataView.getView(), 0);
        setListener();
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            loadTab();
        }
        // reinit runs on every start, even when the data is already shown.
        if (dataView != null)
            dataView.reinit();
    }


    private void setListener() {
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTab();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        TabData tab = xListLayout.getTab();
        String params = "";
        // A tab titled "NO" asks for all tags at once through getTagIds; any other tab must carry
        // a TagBean as its tag, as the tabs built in loadTab do.
        if ("NO".equals(tab.getTitle())) {
            params = params + "&fid=" + getTagIds();
        } else {
            params += "&fid=" + ((TagBean) tab.getTag()).getId();
        }
        final String url = ConfigureUtils.getUrl(api_data, "sub_column")
                + "&count=" + Variable.DEFAULT_COUNT + "&offset=" + offset
                + params;
        // Cached rows are shown only when refreshing an empty list. The cache key is the full URL
        // with offset 0, which matches the saves made below, since those happen only on refresh.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean dbBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbBean != null) {
                ArrayList<VodBean> items = VodJsonParse.getVodList(dbBean
                        .getData());
                adapter.clearData();
                // The refresh header is shown at 60 scaled by Variable.DESITY, and the time shown
                // is the save time of the cached copy.
                xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                xListLayout.setRefreshTime(dbBean.getSave_time());
                adapter.appendData(items);
                xListLayout.showData(false);
            }
        }

        if (!xListLayout.isLocal()) { //如果是本地数据，则不更新。
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    try {
                        if (!ValidateHelper.isValidData(mActivity, response))
                            return;
                        if (isRefresh) {
                            // Only refresh responses are stored, so the cache always holds the
                            // first page of each tab.
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        ArrayList<VodBean> items = VodJsonParse.getVodList(response);
                        // An empty page leaves the adapter untouched; only a load-more shows the
                        // no-more-data toast.
                        if (items.size() == 0) {
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, "没有更多数据", 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(items);

                        }
                        // Further pages are enabled only when a full page of DEFAULT_COUNT items
                        // came back; a shorter page is taken as the last.
                        xListLayout.setPullLoadEnable(items.size() >= Variable.DEFAULT_COUNT);
                    } catch (Exception e) {
                    } finally {
                        // The finally block also runs after the invalid-data early return and
                        // after a swallowed parse error, so the list is marked shown either way.
                        dataIsInView = true;
                        xListLayout.showData(true);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    xListLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, error);
                }
            });
        }
    }

    /**
     * Works in two phases. A cached column list is applied at once and calls show(true); then the
     * network request always follows and, on success, replaces the tags and calls show(false).
     */
    public void loadTab() {
        final String url = ConfigureUtils.getUrl(api_data, "ccolumn");
        Log.d("app_factory", "url = " + url);
        DBListBean listBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (listBean != null) {
            try {
                tag_list = JsonUtil.getTagBeanList(listBean.getData());
                if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", ""))) {
                    if (tag_list != null && tag_list.size() > 0) {
                        List<TabData> tabs = new ArrayList<>();
                        for (int i = 0; i < tag_list.size(); i++) {
                            tabs.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
                        }
                        dataView.setTabs(tabs);
                    }
                }

                dataView.show(true);
            } catch (Exception e) {
            } finally {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        }


        // The request is sent even after a cache hit. Its tags overwrite those from the cache, and
        // the response is saved under the same URL for the next start.
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, response))
                        return;
                    Util.save(fdb, DBListBean.class, response, url);
                    tag_list = JsonUtil.getTagBeanList(response);
                    // With no columns, only a toast is shown and dataView.show is not called, but
                    // the finally block still hides both status layouts.
                    if (tag_list == null || tag_list.size() == 0) {
                        CustomToast.showToast(mContext, "无栏目数据", 0);
                    } else {

                        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", ""))) {
                            List<TabData> tabs = new ArrayList<>();
                            for (int i = 0; i < tag_list.size(); i++) {
                                tabs.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
                            }
                            dataView.setTabs(tabs);
                        }
                        dataView.show(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
                mRequestLayout.setVisibility(View.GONE);
                // The failure layout appears only if nothing usable came from the cache; otherwise
                // the cached tabs are shown.
                if (tag_list == null || tag_list.size() == 0) {
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                } else {
                    dataView.show(false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dataView is created in getContentView, so it can be null if the view was never built.
        if (dataView != null)
            dataView.destory();
    }


}
