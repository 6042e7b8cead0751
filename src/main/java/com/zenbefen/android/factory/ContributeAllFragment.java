/*
 * Shows contributed items as swipeable column tabs, each tab holding a paged list. When the view
 * starts, loadTab shows any cached column list from the local store at once, then replaces it with
 * the network result. It falls back to one default tab when there is no URL, no columns or a
 * failed request. Paging between tabs updates the shared sortId. onLoadMore, called by each tab's
 * list, builds the item URL from that sortId plus an offset, and serves cached items first on an
 * empty refresh. The dataIsInView flag stops onStart from reloading tabs once any list has had a
 * network response.
 */
package com.zenbefen.android.factory;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.SubmitDataList2;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SubmitBean;
import com.zenbefen.android.factory.bean.SubmitTagBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SubmitJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class ContributeAllFragment extends BaseSimpleFragment implements DataLoadListener {

    /**
     * Style id read from the API config and passed to the list widget; empty when not configured.
     */
    private String cssid;
    private SubmitDataList2 dataList;
    private boolean dataIsInView = false;
    /**
     * Data id of the selected column, set by loadTab to the first column and by page changes, then
     * sent as sort_id in onLoadMore.
     */
    private int sortId;
    /**
     * Last item-list URL built by onLoadMore; the success callback reads this field when saving a
     * refresh response to the cache.
     */
    private String url;

    /**
     * Columns parsed from the last cached or network column response; index i matches ViewPager
     * page i.
     */
    private ArrayList<SubmitTagBean> tagList = new ArrayList<SubmitTagBean>();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The view is built once and reused, so later calls keep the same list and its loaded
        // pages.
        if (mContentView == null) {
            mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
            mContentView.findViewById(R.id.space).setVisibility(View.GONE);
            cssid = ConfigureUtils.getMultiValue(api_data, "cssid", "");
            // Column tabs are enabled unless attrs/openColumn is "0"; a missing value defaults to
            // "1", so tabs are on by default.
            dataList = new SubmitDataList2(mContext, !TextUtils.equals("0", ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1")), module_data, actionBar, cssid);
            dataList.setDataLoadListener(this);
            ((ViewGroup) mContentView).addView(dataList.getView(), 0);
            mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
            // setListener runs last because it attaches to dataList's ViewPager and to
            // mLoadingFailureLayout.
            initBaseViews(mContentView);
            setListener();
        }
        // Detaching from any earlier parent lets the cached view be returned again when the
        // fragment view is recreated; adding a view that still has a parent throws.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Until a list has loaded from the network, each start shows the loading overlay and
        // reloads the tabs after a 200 ms delay.
        if (!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            Handler mHandler2 = new Handler();
            mHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ContributeAllFragment.this.loadTab();
                }
            }, 200);
        }
        // reinit runs on every start, whether or not tabs are reloaded.
        if (dataList != null) {
            dataList.reinit();
        }
    }

    @Override
    public void goBack() {
        // Back leaves the fragment only when the list reports no left view; otherwise nothing
        // happens here.
        if (dataList.isNonLeftView()) {
            super.goBack();
        }
    }

    private void setListener() {
        // Tapping the failure overlay retries the column load and switches back to the loading
        // overlay.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTab();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });
        dataList.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                SubmitTagBean tabdata;
                // Position can reach past tagList when the default tab is shown, so tabdata stays
                // null and the page still gets its first load.
                if (tagList != null && position < tagList.size()) {
                    tabdata = tagList.get(position);
                } else
                    tabdata = null;

                if (tagList != null && tabdata != null) {
                    try {
                        // sortId is updated before firstLoad so onLoadMore requests the new
                        // column; a non-numeric data id throws here and skips firstLoad for that
                        // page.
                        sortId = Integer.parseInt(tagList
                                .get(position).getDataId());
                        dataList.getSubView(position).firstLoad();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dataList.getSubView(position).firstLoad();
                }
                // The tag strip highlights the settled page, while onPageScrolled moves its
                // indicator by the fractional offset during a swipe.
                dataList.getTagLayout().updatePosition(position, true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                dataList.getTagLayout().move(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void loadTab() {
        String url = ConfigureUtils.getUrl(api_data, "contribute_column");
        // Without a contribute_column URL, a single default "NO" tab is shown and no network call
        // is made.
        if (Util.isEmpty(url)) {
            List<TabData> datas = new ArrayList<TabData>();
            datas.add(new TabData("NO", "最新"));
            dataList.setTabs(datas);
            dataList.show(false);
            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.GONE);

        } else {
            // A cached column response, keyed by the URL, is shown first so tabs appear before the
            // network returns; parse errors are ignored, and the overlays are hidden either way.
            DBListBean bean = (DBListBean) Util.find(fdb,
                    DBListBean.class, url);
            if (bean != null) {
                try {

                    tagList = SubmitJsonUtil.getSubmitTag(bean
                            .getData());
                    if (tagList != null && tagList.size() > 0) {
                        List<TabData> datas = new ArrayList<TabData>();
                        for (int i = 0; i < tagList.size(); i++) {
                            datas.add(new TabData(tagList.get(i).getName(),tagList.get(i)));
                            // sortId always ends as the first column's id, matching page 0.
                            sortId=Integer.parseInt(tagList.get(0).getDataId());
                        }
                        dataList.setTabs(datas);
                    }
                    dataList.show(true);
                } catch (Exception e) {
                } finally {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                }
            }
            // The request runs even when the cache was used, and its result replaces the cached
            // tabs.
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    try {
                        // Invalid data returns early; the finally block still hides the overlays.
                        if(!ValidateHelper.isValidData(mActivity, response)){
                            return;
                        }

                        // Saved under the column URL so the next loadTab can show it from the
                        // cache.
                        Util.save(fdb, DBListBean.class, response, url);
                        tagList = SubmitJsonUtil.getSubmitTag(response);
                        if (tagList == null
                                || tagList.size() == 0) {
                            List<TabData> datas = new ArrayList<TabData>();
                            datas.add(new TabData("NO", "最新"));
                            dataList.setTabs(datas);
                            dataList.show(false);
                        } else if (!TextUtils.equals("0", ConfigureUtils
                                .getMultiValue(module_data,
                                        "attrs/openColumn", "1"))) {
                            // Reached only when columns exist and openColumn is not "0"; with "0",
                            // the else branch shows the list without setting tabs.
                            List<TabData> datas = new ArrayList<TabData>();
                            if (tagList != null && tagList.size() > 0) {
                                for (int i = 0; i < tagList
                                        .size(); i++) {
                                    datas.add(new TabData(tagList
                                            .get(i).getName(),tagList.get(i)));
                                    sortId=Integer.parseInt(tagList.get(0).getDataId());
                                }
                                dataList.setTabs(datas);
                            }
                            dataList.show(false);
                        } else {
                            dataList.show(false);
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
                    // A failed request falls back to the default tab, replacing any tabs set from
                    // the cache.
                    List<TabData> datas = new ArrayList<TabData>();
                    datas.add(new TabData("NO", "最新"));
                    dataList.setTabs(datas);
                    dataList.show(false);
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = (DataListAdapter) xListLayout.getAdapter();
        if (adapter == null)
            return;
        // A refresh starts at offset 0; loading more uses the adapter's count, so 20 shown items
        // give &offset=20.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        // The first two branches both append sort_id, so it is added whenever tagList holds at
        // least one column; with no columns the bare contribute_show URL is used.
        if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1")) && tagList.size() > 1) {
            url = ConfigureUtils.getUrl(api_data, "contribute_show") + "&sort_id=" + sortId;

        } else if (tagList != null && tagList.size() > 0) {
            url = ConfigureUtils.getUrl(api_data, "contribute_show") + "&sort_id=" + sortId;
        } else {
            url = ConfigureUtils.getUrl(api_data, "contribute_show");
        }
        url = url + "&offset=" + offset;
        // On a refresh of an empty list, cached items for this exact URL are shown first, with the
        // cache's save time as the refresh time.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<SubmitBean> newItems = SubmitJsonUtil.getSubmitList(bean.getData());
                if (newItems != null && newItems.size() != 0) {
                    adapter.clearData();
                    xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    xListLayout.setRefreshTime(bean.getSave_time());
                    adapter.appendData(newItems);
                    xListLayout.showData(false);
                }
            }
        }
        // Local lists make no request.
        if (!xListLayout.isLocal()) {
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    try {
                        if(!ValidateHelper.isValidData(mActivity, response)){
                            return;
                        }
                        // Only refreshes are cached, so cache entries hold first pages keyed by
                        // their &offset=0 URL.
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        ArrayList<SubmitBean> newItems = SubmitJsonUtil.getSubmitList(response);
                        // An empty refresh clears the list; an empty load-more keeps the items and
                        // shows a no-more-data toast.
                        if (newItems.size() == 0) {
                            if (isRefresh) {
                                adapter.clearData();
                            }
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
                        // Fewer than 10 new items counts as the last page: 7 items disable loading
                        // more, 10 keep it on.
                        xListLayout.setPullLoadEnable(newItems.size() < 10 ? false : true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Set after any success response, even invalid or unparsable, so onStart
                        // stops reloading tabs.
                        dataIsInView = true;
                        xListLayout.showData(true);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // Shows the list's failure state and an error message.
                    xListLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, error);
                }
            });
        }
    }

    @Override
    public void dynamicChangeTab() {
        // After 200 ms the pager animates back to the first tab; any exception here, such as a
        // null list, is ignored.
        Handler mHandler2 = new Handler();
        mHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dataList.getViewPager().setCurrentItem(0, true);
                } catch (Exception e) {
                }
            }
        }, 200);
    }

}
