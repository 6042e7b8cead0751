/*
 * Shows a scrolling list of cards fetched from the module's "card" URL, with an optional "more"
 * footer, and reloads it on start and on a refresh broadcast. getContentView builds the list,
 * footer and adapter and registers the broadcast receiver, which onDestroy unregisters. onStart
 * schedules a refresh 100 ms later until a server response has been handled once. onLoadMore first
 * fills an empty adapter from the database copy stored under the request URL, then always asks the
 * network. A refresh response is saved under that URL and replaces the items, and the last card of
 * a non-empty response sets the footer padding.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.CardListAdapter;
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
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

public class CardFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {
    private CardListAdapter cardAdapter;
    private ListViewLayout listViewLayout;
    private RelativeLayout moreView;
    private String moreLink;
    private RefreshModuleListBR mRefreshModuleListBR;
    /**
     * Set to true in the success callback's finally block, even when the response is invalid or
     * fails to parse. A network error leaves it false, so the next onStart tries the first load
     * again.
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
        // List background comes from the module's "attrs/listBackground" setting, with white as
        // the default.
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        initBaseViews(mContentView);
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        int menuHight = 0;
        try {
            // The parsed menu height is scaled by Util.toDip and passed to ListViewLayout beside a
            // scaled 45.
            menuHight = Integer.valueOf(ConfigureUtils.template_map.get("menuHeight"));
        } catch (Exception e) {
            // menu height stays 0 when missing or not a number
        }
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(menuHight));
        listViewLayout.setListLoadCall(this);
        // The footer is added before setAdapter below, which older Android ListView versions
        // required for footers to show.
        addFooterView(inflater);
        cardAdapter = new CardListAdapter(mContext, module_data, fdb);
        listViewLayout.setAdapter(cardAdapter);
        listViewLayout.setEmptyText("无相关数据");
        // Paging is off, so loads come with isRefresh true from onStart and the receiver, plus
        // whatever ListViewLayout triggers through setListLoadCall.
        listViewLayout.getListView().setPullLoadEnable(false);
        // Index 0 puts the list first among the layout's children, so siblings from the inflated
        // layout draw above it.
        mContentView.addView(listViewLayout, 0);

        // Registered every time the content view is built and unregistered only in onDestroy.
        initBR();
        return mContentView;
    }

    @SuppressLint("InflateParams")
    private void addFooterView(LayoutInflater inflater) {
        moreLink = api_data.get("moreLink");
        // Only the literal text "null" suppresses the footer. A missing key (null) or an empty
        // link still gets it, and a tap then goes home.
        if (!"null".equals(moreLink)) {
            moreView = (RelativeLayout) inflater.inflate(R.layout.home_card_more,null);
            listViewLayout.getListView().addFooterView(moreView);
            listViewLayout.getListView().setDividerHeight(0);
            moreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The else branch casts the host activity to HomeEvent, so the activity must
                    // implement it or the tap throws ClassCastException.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pure delegation to the base fragment, which calls getContentView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The handler posts to the main thread's looper, so the load runs on the UI thread after
        // 100 ms.
        if(!dataIsInView){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(listViewLayout, true);
                }
            }, 100);
        }
        if(mContentView!=null){
            // Registered here on each start and removed again in onDestroy.
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // If getUrl returns "X?id=3", the url is "X?id=3&app_type=android". The same string is the
        // cache key for both Util.find and Util.save.
        final String url = ConfigureUtils.getUrl(api_data, "card") + "&app_type=android";
        // The cached copy is shown only for a refresh into an empty list, giving content while the
        // network call is pending. showData(false) is used here, and the success path uses
        // showData(true).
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
        // The network request runs whether or not the cache supplied data.
        mDataRequestUtil.request(url,new DataRequestUtil.SuccessResponseListener() {
                        @Override
                        public void successResponse(String response) {
                            try {
                                // Returning early still runs the finally block, so the list is
                                // shown and dataIsInView becomes true.
                                if (!ValidateHelper.isValidData(mActivity,response)) {
                                    return;
                                }
                                if (isRefresh) {
                                    // Only refresh responses are stored, so the cache holds the
                                    // first page that the empty-list path reads back.
                                    Util.save(fdb, DBListBean.class, response,url);
                                }
                                ArrayList<CardBean> cardItems = (ArrayList<CardBean>) CardJosnUtil.parseCard(fdb, response);
                                // An empty result shows the no-more-data toast only when paging.
                                // On a refresh, the current items, including cached ones, are left
                                // in place.
                                if (cardItems.size() == 0) {
                                    if (!isRefresh)
                                        CustomToast.showToast(mContext, "没有更多数据", 0);
                                } else {
                                    if (isRefresh) {
                                        cardAdapter.clearData();
                                    }
                                    cardAdapter.appendData(cardItems);
                                    // The footer padding follows the last card in the response.
                                    setMoreView(cardItems.get(cardItems.size() - 1));
                                }
                                // The network path stamps the current epoch millis as text, while
                                // the cache path uses the stored save time.
                                listViewLayout.getListView().setRefreshTime(System.currentTimeMillis() + "");
                            } catch (Exception e) {
                            } finally {
                                dataIsInView = true;
                                listViewLayout.showData(true);
                            }
                        }
                    },new DataRequestUtil.ErrorResponseListener() {
                        @Override
                        public void errorResponse(String error) {
                            // dataIsInView stays false here, so a later onStart schedules another
                            // load.
                            ValidateHelper.showFailureError(mActivity,error);
                        }
                    });
    }

    private void setMoreView(CardBean cardBean) {
        if (moreView != null) {
            // Example: "1" gives 0 horizontal padding, any other value gives 15dp. Vertical
            // padding is 15dp either way.
            boolean outerShow = "1".equals(cardBean.getDingbian_outer_show());
            int left_and_right = Util.toDip(15);
            if(outerShow)
                left_and_right = 0;
            moreView.setPadding(left_and_right, Util.toDip(15), left_and_right, Util.toDip(15));
        }
    }


    private void initBR() {
        mRefreshModuleListBR = new RefreshModuleListBR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.REFRESH_MODULE_LIST);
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

    /**
     * 刷新fragment的广播接收者
     *
     */
    public class RefreshModuleListBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast forces a refresh. Because the adapter is usually non-empty by then,
            // the cache step is skipped and only the network result replaces the items.
            onLoadMore(listViewLayout, true);
        }
    }
}
