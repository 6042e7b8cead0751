/*
 * Shows a video column's detail page: a header with a cover image, star rating, grade and
 * collapsible brief, above a paged list of the column's videos. onCreate builds the list and
 * header, picks an adapter from the module config, reads the column id and name from the bundle,
 * and starts a column-info request that fills the header. onStart triggers the first list load,
 * which the list layout routes back into onLoadMore. That method shows cached data on an empty
 * refresh, then fetches the page from the network, caches refresh responses and appends items. The
 * dataIsInView flag, set once a response is handled, stops later onStart calls from reloading.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.VodNewSingleListAdapter;
import com.zenbefen.android.factory.adapter.VodNewTwoWayListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodDetailBean;
import com.zenbefen.android.factory.bean.VodDetailInfoBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.ui.views.ExpandableTextView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.StarView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

public class VodDetailsTypeTwoActivity extends BaseSimpleActivity implements DataLoadListener {
    private ListViewLayout listViewLayout;
    private ImageView vod_newdetail_topview_indeximage;
    private StarView vod_newdetail_topview_starview;
    private TextView vod_newdetail_topview_grade;
    private ExpandableTextView vod_newdetail_topview_brief;
    private ImageView vod_newdetail_topview_expandimage;
    private RelativeLayout vod_newdetail_topview_layout;
    private View home_vod_newdetail_topview_mark;
    private TextView home_vod_newdetail_topview_title;
    private TextView home_vod_newdetail_topview_select;
    /**
     * Stays false until a list response has been handled, so each onStart retries the first load
     * while earlier attempts have only failed with a network error.
     */
    private boolean dataIsInView = false;
    /**
     * Filled from the bundle in onCreate and used in both request urls, so it must be set before
     * onStart runs the first load.
     */
    private String column_id = "";
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout mContentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", ""));
        initBaseViews(mContentView);
        // The base request layout is hidden because loading progress is shown on listViewLayout
        // instead.
        mRequestLayout.setVisibility(View.GONE);
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(15));
        listViewLayout.setListLoadCall(this);
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        listViewLayout.setHeaderView(getHeaderView());
        // A vod_detail_type of 2 selects the two-way adapter. Any other value, including the
        // default 0 when the attribute is missing, selects the single-column adapter.
        if (ConfigureUtils.getMultiNum(module_data, "attrs/vod_detail_type", 0) == 2) {
            listViewLayout.setAdapter(new VodNewTwoWayListAdapter(mContext, module_data));
        } else {
            listViewLayout.setAdapter(new VodNewSingleListAdapter(mContext, module_data));
        }
        listViewLayout.setEmptyText("无相关数据");
        // Paging starts disabled. onLoadMore turns it on only after a response carries a full
        // enough page.
        listViewLayout.getListView().setPullLoadEnable(false);
        mContentView.addView(listViewLayout, 0);
        setContentView(mContentView, false);
        // column_id is read only after the layout is set up. That is still early enough, because
        // onStart, and so the first list request, always runs after onCreate returns.
        column_id = bundle.getString("id");
        name = bundle.getString("name");
        actionBar.setTitle(name);
        // The header request runs independently of the list load, so the header and the list may
        // fill in either order.
        getTitleName();
    }

    @SuppressLint("InflateParams")
    private View getHeaderView() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.vod_detail_typetwo_list_topview, null);
        vod_newdetail_topview_indeximage = (ImageView) headView.findViewById(R.id.vod_newdetail_topview_indeximage);
        vod_newdetail_topview_starview = (StarView) headView.findViewById(R.id.vod_newdetail_topview_starview);
        vod_newdetail_topview_grade = (TextView) headView.findViewById(R.id.vod_newdetail_topview_grade);
        vod_newdetail_topview_brief = (ExpandableTextView) headView.findViewById(R.id.vod_newdetail_topview_brief);
        vod_newdetail_topview_expandimage = (ImageView) headView.findViewById(R.id.vod_newdetail_topview_expandimage);
        vod_newdetail_topview_layout = (RelativeLayout) headView.findViewById(R.id.vod_newdetail_topview_layout);
        home_vod_newdetail_topview_mark = headView.findViewById(R.id.home_vod_newdetail_topview_mark);
        home_vod_newdetail_topview_title = (TextView) headView.findViewById(R.id.home_vod_newdetail_topview_title);
        home_vod_newdetail_topview_select = (TextView) headView.findViewById(R.id.home_vod_newdetail_topview_select);
        home_vod_newdetail_topview_mark.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850"));
        // The header's widgets are only valid after getHeaderView returns, and getTitleName writes
        // to them, so the header must be built before that request is sent.
        vod_newdetail_topview_starview.setStarSzie(10, 4);
        vod_newdetail_topview_brief.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
            @Override
            public void onExpand(ExpandableTextView view) {
                // The arrow is shown here only when the brief really wraps past three lines. It is
                // never hidden here, so a brief that stays visible after collapsing keeps its
                // arrow. The icon swaps to the expanded form either way.
                if (vod_newdetail_topview_brief.getLineCount() > 3
                        && vod_newdetail_topview_expandimage.getVisibility() != View.VISIBLE) {
                    Util.setVisibility(vod_newdetail_topview_expandimage, View.VISIBLE);
                }
                vod_newdetail_topview_expandimage.setImageResource(R.drawable.vod_newdetail_topview_arraw2);
            }
        }).setOnCollapseListener(new ExpandableTextView.OnCollapseListener() {
            @Override
            public void onCollapse(ExpandableTextView view) {
                if (vod_newdetail_topview_brief.getLineCount() > 3
                        && vod_newdetail_topview_expandimage.getVisibility() != View.VISIBLE) {
                    Util.setVisibility(vod_newdetail_topview_expandimage, View.VISIBLE);
                }
                vod_newdetail_topview_expandimage.setImageResource(R.drawable.vod_newdetail_topview_arraw);
            }
        });
        // Tapping the brief text and tapping the arrow both toggle the same view, so the expand
        // and collapse listeners above handle the icon in both cases.
        vod_newdetail_topview_brief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vod_newdetail_topview_brief.toggle();
            }
        });
        vod_newdetail_topview_expandimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vod_newdetail_topview_brief.toggle();
            }
        });
        return headView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After one response has been handled, returning to this screen keeps the current list
        // instead of showing progress and reloading.
        if (!dataIsInView) {
            showProgressView(false, listViewLayout);
            listViewLayout.firstLoad();
        }
    }

    private void getTitleName() {
        // The column id is appended raw to the configured url, so an empty id still sends a
        // request, just with an empty id parameter.
        String url = ConfigureUtils.getUrl(api_data, "column") + "&id=" + column_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String state) {
                if (ValidateHelper.isHogeValidData(mContext, state)) {
                    VodDetailInfoBean bean = VodJsonParse.getVodDetailInfo(state);
                    try {
                        // The grade string is parsed as a float for the label and as an int for
                        // the stars. A grade like "4.5" gives the label 4.5, but Integer.valueOf
                        // throws, so the stars are left unset and the exception is swallowed.
                        vod_newdetail_topview_grade.setText("" + ConvertUtils.round(Float.valueOf(bean.getGrade()), 1));
                        vod_newdetail_topview_starview.setStarNum(Integer.valueOf(bean.getGrade()));
                    } catch (Exception e) {
                    }
                    actionBar.setTitle(bean.getName());
                    vod_newdetail_topview_brief.setText("简介：" + bean.getBrief());
                    ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), vod_newdetail_topview_indeximage,
                            Util.toDip(104), Util.toDip(78));
                    // The length includes the three-character prefix added above. A 38-character
                    // brief becomes 41 characters and shows the arrow, while a 37-character brief
                    // becomes 40 and hides it.
                    if (vod_newdetail_topview_brief.getText().length() > 40) {
                        Util.setVisibility(vod_newdetail_topview_expandimage, View.VISIBLE);
                    } else {
                        Util.setVisibility(vod_newdetail_topview_expandimage, View.GONE);
                    }
                }
            }
        }, null);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter != null) {
            int offset = 0;
            // A refresh always asks from offset 0. Loading more continues from the current item
            // count, so with 20 items shown the next request uses offset=20.
            if (!isRefresh) {
                offset = adapter.getSize();
            }
            final String url = ConfigureUtils.getUrl(api_data, "vod") + "&count=" + Variable.DEFAULT_COUNT + "&column_id="
                    + column_id + "&offset=" + offset;
            // Cached data is only used for a refresh into an empty list. The cache key is the full
            // url, including offset=0, so only first-page responses are ever looked up.
            if (isRefresh && xListLayout.getAdapter().isEmpty()) {
                DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
                if (dbListBean != null) {
                    ArrayList<VodDetailBean> items = VodJsonParse.getVodDetailList(dbListBean.getData());
                    adapter.clearData();
                    // The progress height is 60 scaled by the density factor and cut to an int, so
                    // at a factor of 1.5 it is 90.
                    xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    xListLayout.setRefreshTime(dbListBean.getSave_time());
                    adapter.appendData(items);
                    xListLayout.showData(false);
                }
            }
            // When the layout reports local mode, only the cached page above is shown and no
            // request is sent.
            if (!xListLayout.isLocal()) {
                mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String state) {
                        try {
                            // Invalid data shows the failure view and returns. The finally block
                            // still runs, so dataIsInView becomes true and no retry happens on the
                            // next onStart.
                            if (!ValidateHelper.isValidData(mActivity, state)) {
                                showLoadingFailureContainer(false, listViewLayout);
                                return;
                            }
                            showContentView(false, listViewLayout);
                            if (isRefresh) {
                                // Only refresh responses are cached, under the offset-0 url, so
                                // the cache always holds the first page.
                                Util.save(fdb, DBListBean.class, state, url);
                            }
                            ArrayList<VodDetailBean> items = VodJsonParse.getVodDetailList(state);
                            Log.d("app_factory", "size = " + items.size());
                            // An empty page leaves the existing items in place. The no-more-data
                            // toast appears only when loading more; an empty refresh shows no
                            // toast and keeps the old items.
                            if (items.size() == 0) {
                                if (!isRefresh) {
                                    CustomToast.showToast(mContext, "没有更多数据", 0);
                                }
                            } else {
                                // The old items are cleared only once a non-empty refresh arrives,
                                // so a failed or empty refresh never blanks the list.
                                if (isRefresh) {
                                    adapter.clearData();
                                    xListLayout.updateRefreshTime();
                                }
                                adapter.appendData(items);
                            }
                            // Paging stays on only when this page had at least 15 items. With 12
                            // items it turns off, whatever Variable.DEFAULT_COUNT asked for.
                            xListLayout.setPullLoadEnable(items.size() >= 15);
                        } catch (Exception e) {
                        } finally {
                            // the list is shown on every path, including invalid data
                            dataIsInView = true;
                            xListLayout.showData(true);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // On a network error dataIsInView stays false, so the next onStart shows
                        // progress and tries the first load again.
                        showLoadingFailureContainer(false, listViewLayout);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only asks the VM to collect, and it may do nothing.
        System.gc();
    }

}
