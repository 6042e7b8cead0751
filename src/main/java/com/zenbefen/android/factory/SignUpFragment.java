/*
 * Shows sign-up entries in a tabbed list, built on SignUpDataList, with an all tab and a mine tab.
 * getContentView builds the layout. onStart schedules loadTab to set up the tabs until data has
 * been shown once, and the list calls back into onLoadMore for each refresh or next page.
 * onLoadMore first shows the database copy saved under the same URL, then fetches from the network
 * and saves refresh replies back. onResume switches the active list between a login prompt and
 * content depending on whether a user token is set.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SignUpBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SignUpJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;
import com.zenbefen.android.factory.viewstyle.SignUpDataList;
import com.zenbefen.android.factory.viewstyle.item.SignUpItemView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class SignUpFragment extends BaseSimpleFragment implements DataLoadListener,
        ModuleBackEvent {

    /**
     * Built in getContentView; goBack, onResume and loadTab use it without a null check, so they
     * rely on the view already existing.
     */
    private SignUpDataList dataView;
    /**
     * Set true in the reply handler's finally block; while false, each onStart schedules another
     * loadTab.
     */
    private boolean dataIsInView = false;

    /**
     * Adapts SignUpBean to the generic item fields: process serves as the type, prize as the brief
     * and indexpic as the logo.
     */
    private ViewDataMapping mapping = new ViewDataMapping() {

        @Override
        public String getTitle(Object data) {

            return ((SignUpBean) data).getTitle();
        }

        @Override
        public String getOutlink(Object data) {
            return ((SignUpBean) data).getUrl();
        }

        @Override
        public String getLogo(Object data) {
            return ((SignUpBean) data).getIndexpic();
        }

        @Override
        public String getType(Object data) {
            return ((SignUpBean) data).getProcess();
        }

        @Override
        public String getBrief(Object data) {
            return ((SignUpBean) data).getPrize();
        }

    };

    private String url = "";

    /**
     * The back event reaches the base class only when dataView.isNonLeftView() is true; otherwise
     * it is ignored here.
     */
    @Override
    public void goBack() {
        if (dataView.isNonLeftView()) {
            super.goBack();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater inflater) {

        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        // Background comes from the template's globalBackground colour, defaulting to white.
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
        initBaseViews(mContentView);

        dataView = new SignUpDataList(mContext, R.layout.default_tag_pager_layout, module_data, actionBar);
        dataView.setMapping(mapping, fdb);
        dataView.setDataLoadListener(this);
        dataView.getTagLayout().setShowType(1);

        // openColumn defaults to "1"; when it is off the space view is hidden.
        boolean openColumn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"));
        if (!openColumn) {
            mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        }

        // Inserted at index 0 so it is drawn beneath the views already in the layout.
        mContentView.addView(dataView.getView(), 0);

        setListener();

        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setListener() {
        // A tap on the failure view rebuilds the tabs. loadTab hides the request view, and the
        // visibility changes here run after it, so the request view ends up showing.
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
    public void onStart() {
        super.onStart();
        // The 500 ms delay runs loadTab on the main thread after start; reinit runs on every
        // start.
        if (!dataIsInView) {
            mLoadingFailureLayout.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadTab();
                }
            }, 500);
        }
        if (dataView != null) {
            dataView.reinit();
        }
    }

    @Override
    public void onResume() {
        // With a token set, a list still showing the login prompt is switched to content with a
        // fresh adapter and paging off, then refreshed through onLoadMore. Posting defers this
        // until after the current message.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            final ListViewLayout listView = dataView.getSubView();
            if (listView != null) {
                final LinearLayout loginLayout = listView.getLoginLayout();
                if (loginLayout != null && loginLayout.getVisibility() == View.VISIBLE) {
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            listView.showContentLayout();
                            listView.setAdapter(new DataListAdapter(new DataListAdapter.ItemViewCallBack() {

                                @Override
                                public ItemView getItemView() {
                                    SignUpItemView itemView = new SignUpItemView(mContext, 1);
                                    itemView.init(mapping, module_data);
                                    return itemView;
                                }
                            }));

                            listView.setEmptyText("无相关数据");
                            listView.getListView().setPullLoadEnable(false);

                            onLoadMore(listView, true);
                        }
                    });
                }
            }
        } else {
            // Without a token, a list whose login prompt is hidden gets its list view hidden and
            // the prompt shown; the prompt's action opens the login screen with this fragment's
            // sign.
            final ListViewLayout listView = dataView.getSubView();
            if (listView != null) {
                final LinearLayout loginLayout = listView.getLoginLayout();
                if (loginLayout != null && loginLayout.getVisibility() == View.GONE) {
                    listView.getListView().setVisibility(View.GONE);
                    listView.showLoginLayout(new ListViewLayout.ILogin() {

                        @Override
                        public void goLogin() {
                            Go2Util.goLoginActivity(mContext, sign);
                        }
                    });
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        Log.d("app_factory", "adapter = " + adapter);
        // Nothing is loaded while the list has no adapter.
        if (adapter != null) {
            // A refresh starts at offset 0; a next-page load starts after the items held, so with
            // 20 shown the request carries offset=20.
            int offset = 0;
            if (!isRefresh) {
                offset = adapter.getCount();
            }
            TabData tab = xListLayout.getTab();

            // 未开启栏目时始终请求全部列表
            boolean openColumn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"));
            // Both endpoints are asked for 20 items. With columns on, feedback_list serves any tab
            // not titled 全部.
            if (!openColumn) {
                url = ConfigureUtils.getUrl(api_data, "list") + "&count=20";
            } else {
                if ("全部".equals(tab.getTitle())) {
                    url = ConfigureUtils.getUrl(api_data, "list") + "&count=20";
                } else {
                    url = ConfigureUtils.getUrl(api_data, "feedback_list") + "&count=20";
                    Log.d("app_factory", "url = " + url);
                }
            }
            url += "&offset=" + offset;
            // On a refresh of an empty list, the database copy saved under this same URL, offset
            // included, is shown first so something appears before the network reply.
            if (isRefresh && xListLayout.getAdapter().isEmpty()) {
                DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
                if (bean != null) {
                    ArrayList<SignUpBean> newItems = (ArrayList<SignUpBean>) SignUpJsonUtil.getRegisterData(bean.getData());

                    adapter.clearData();
                    xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    xListLayout.setRefreshTime(bean.getSave_time());
                    adapter.appendData(newItems);
                    xListLayout.showData(false);
                }
            }
            // Local lists skip the network request.
            if (!xListLayout.isLocal()) {
                mDataRequestUtil.request(url,
                        new DataRequestUtil.SuccessResponseListener() {

                            @Override
                            public void successResponse(String json) {
                                try {

                                    // Invalid data ends loading: a refresh also empties the list,
                                    // and paging is turned off.
                                    if (!ValidateHelper.isValidData(mActivity, json)) {
                                        if (isRefresh) {
                                            adapter.clearData();
                                        }
                                        xListLayout.setPullLoadEnable(false);
                                        return;
                                    }

                                    // Only refreshes are saved, so the stored key is always the
                                    // offset=0 URL, matching the lookup above.
                                    if (isRefresh) {
                                        Util.save(fdb, DBListBean.class, json, url);
                                    }

                                    ArrayList<SignUpBean> newItems = (ArrayList<SignUpBean>) SignUpJsonUtil.getRegisterData(json);

                                    // An empty next page shows a toast; an empty refresh keeps the
                                    // current items.
                                    if (newItems.size() == 0) {
                                        if (!isRefresh) {
                                            CustomToast.showToast(mContext, "没有更多数据", 0);
                                        }
                                    } else {
                                        if (isRefresh) {
                                            adapter.clearData();
                                            xListLayout.updateRefreshTime();
                                        }
                                        adapter.appendData(newItems);
                                    }

                                    // 20 is the requested page size: a full page of 20 keeps
                                    // paging on, while 13 items turn it off.
                                    xListLayout.setPullLoadEnable(newItems.size() >= 20);
                                } catch (Exception e) {
                                    // 解析失败时仍展示当前数据
                                } finally {
                                    // Runs on success, on invalid data and on a parse error, so
                                    // the list leaves its loading state after every reply.
                                    dataIsInView = true;
                                    xListLayout.showData(true);
                                }
                            }
                        }, new DataRequestUtil.ErrorResponseListener() {

                            @Override
                            public void errorResponse(String msg) {
                                // dataIsInView stays unchanged on an error, so the next onStart
                                // loads the tabs again.
                                xListLayout.showFailure();
                                ValidateHelper.showFailureError(mActivity, msg);
                            }
                        });
            }
        }
    }

    public void loadTab() {
        // Both tabs carry id "0"; onLoadMore tells them apart by title only.
        List<TabData> datas = new ArrayList<TabData>();
        datas.add(new TabData("全部", "0"));
        datas.add(new TabData("我的", "0"));
        dataView.setTabs(datas);
        dataView.show(false);

        // Once the tabs are shown, the request and failure views covering the list are hidden.
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // dataView is null if the content view was never built.
        if (dataView != null) {
            dataView.destory();
        }
    }

}
