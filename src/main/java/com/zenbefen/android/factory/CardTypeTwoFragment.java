/*
 * Shows a card list from the module's "card" URL in the second card style, with an optional "more"
 * footer whose divider line is colored from module settings. getContentView builds the list,
 * footer and adapter and registers a refresh receiver that onDestroy unregisters. onStart
 * schedules a refresh after 100 ms until a server response has been handled. onLoadMore fills an
 * empty adapter from the database copy keyed by the request URL, then queries the network. A
 * refresh response is cached and replaces the list, and the last card decides the footer's side
 * padding.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.CardListTypeTwoAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.CardJosnUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

public class CardTypeTwoFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {
    private CardListTypeTwoAdapter cardAdapter;
    private ListViewLayout listViewLayout;
    private RelativeLayout moreView;
    private String moreLink;
    private RefreshModuleListBR mRefreshModuleListBR;
    /**
     * Becomes true in the success callback's finally block, whatever the response held. After
     * that, onStart stops scheduling the initial load, while an error keeps it false.
     */
    private boolean dataIsInView=false;

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    private RelativeLayout mContentView;
    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = (RelativeLayout) inflater.inflate(R.layout.cardlayout_main, null);
        // The default background here is light grey rather than white when "attrs/listBackground"
        // is unset.
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f5f5f5"));
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        initBaseViews(mContentView);
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        int menuHight = 0;
        try {
            // A missing or non-numeric menuHeight leaves 0, which is scaled and passed to
            // ListViewLayout.
            menuHight = Integer.valueOf(ConfigureUtils.template_map.get("menuHeight"));
        } catch (Exception e) {
            // menu height stays 0 when missing or not a number
        }
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(menuHight));
        listViewLayout.setListLoadCall(this);
        // Must follow the ListViewLayout creation, since the footer goes into its list view, and
        // precede setAdapter so older ListView versions show it.
        addFooterView(inflater);
        cardAdapter = new CardListTypeTwoAdapter(mContext, module_data, fdb);
        listViewLayout.setAdapter(cardAdapter);
        listViewLayout.setEmptyText("无相关数据");
        // Load-more paging is disabled, so onStart and the receiver drive loads with isRefresh
        // true.
        listViewLayout.getListView().setPullLoadEnable(false);
        // Index 0 keeps the list beneath the other children of the inflated layout.
        mContentView.addView(listViewLayout, 0);

        initBR();
        return mContentView;
    }


    @SuppressLint("InflateParams")
    private void addFooterView(LayoutInflater inflater) {
        moreLink = api_data.get("moreLink");
        // The footer is skipped only for the exact string "null". A null or empty link still adds
        // it, and tapping then returns home.
        if (!"null".equals(moreLink)) {
            moreView = (RelativeLayout) inflater.inflate(R.layout.home_cardnew_more,null);
            View cardnew_line_e0 = moreView.findViewById(R.id.cardnew_line_e0);
            // Color lookup chain: "card_item_baseline_color" first, then the module's
            // "attrs/listBackground" value, then Variable.DividerColor.
            cardnew_line_e0.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"card_item_baseline_color" ,ConfigureUtils.getMultiValue(module_data, "attrs/listBackground", Variable.DividerColor)));
            listViewLayout.getListView().addFooterView(moreView);
            listViewLayout.getListView().setDividerHeight(0);
            moreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Going home needs the host activity to implement HomeEvent, or the cast
                    // throws.
                    if (!TextUtils.isEmpty(moreLink)) {
                        Go2Util.goTo(mContext, "", moreLink, "", null);
                    } else {
                        ((HomeEvent) getActivity()).toHome();
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted through a main-thread Handler with a 100 ms delay, and repeated on every start
        // until dataIsInView is set.
        if(!dataIsInView){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(listViewLayout, true);
                }
            }, 100);
        }
        if(mContentView!=null){
            // Paired with removeIngoreView in onDestroy.
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // The full URL, with "&app_type=android" appended, is also the database key for find and
        // save.
        final String url = ConfigureUtils.getUrl(api_data, "card") + "&app_type=android";
        // Cached data is used only on a refresh into an empty adapter, so later refreshes skip it
        // and wait for the network.
        if (isRefresh && cardAdapter.getCount() == 0) {
            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<CardBean> cardItems = null;
                try {
                    cardItems = (ArrayList<CardBean>) CardJosnUtil.parseCard(fdb, dbListBean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cardAdapter.clearData();
                cardAdapter.appendData(cardItems);
                listViewLayout.getListView().setRefreshTime(dbListBean.getSave_time());
                xListLayout.showData(false);
            }
        }
        // The request is sent whether or not cached items were shown.
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        try {
                            // An early return still reaches finally, marking data as shown and
                            // calling showData(true).
                            if (!ValidateHelper.isValidData(mActivity,response)) return;
                                if (isRefresh) {
                                    // Only refresh results are written to the cache, which keeps
                                    // the first page for the next cold start.
                                    Util.save(fdb, DBListBean.class, response, url);
                                }
                                ArrayList<CardBean> cardItems = (ArrayList<CardBean>) CardJosnUtil.parseCard(fdb, response);
                                // With no items, a paging load shows a toast and a refresh keeps
                                // the current list unchanged.
                                if (cardItems.size() == 0) {
                                    if (!isRefresh)
                                        CustomToast.showToast(mContext, "没有更多数据", 0);
                                } else {
                                    if (isRefresh) {
                                        cardAdapter.clearData();
                                    }
                                    cardAdapter.appendData(cardItems);
                                    // Uses the final card of this response, not of the whole
                                    // adapter, to pad the footer.
                                    setMoreView(cardItems.get(cardItems.size() - 1));
                                }
                                listViewLayout.getListView().setRefreshTime(System.currentTimeMillis() + "");
                        } catch (Exception e) {
                        } finally {
                            dataIsInView = true;
                            listViewLayout.showData(true);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // Only reports the error; dataIsInView is not touched, so a later start
                        // retries.
                        ValidateHelper.showFailureError(mActivity,error);
                    }
                });
    }

    private void setMoreView(CardBean cardBean) {
        if (moreView != null) {
            // Example: "1" gives zero side padding, otherwise 15dp. Top and bottom padding is 10dp
            // in both cases.
            boolean outerShow = "1".equals(cardBean.getDingbian_outer_show());
            int left_and_right = Util.toDip(15);
            if(outerShow)
                left_and_right = 0;
            moreView.setPadding(left_and_right, Util.toDip(10), left_and_right, Util.toDip(10));
        }
    }

    private void initBR() {
        mRefreshModuleListBR = new RefreshModuleListBR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.REFRESH_MODULE_LIST);
        // Listens for Constants.REFRESH_MODULE_LIST on the context, so the receiver must be
        // unregistered in onDestroy.
        mContext.registerReceiver(mRefreshModuleListBR, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mContentView!=null){
            ConfigureUtils.removeIngoreView(mContentView);
        }
        if (mRefreshModuleListBR != null) {
            mContext.unregisterReceiver(mRefreshModuleListBR);
        }
    }

    public class RefreshModuleListBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast triggers a refresh through the same path as onStart.
            onLoadMore(listViewLayout, true);
        }
    }
}
