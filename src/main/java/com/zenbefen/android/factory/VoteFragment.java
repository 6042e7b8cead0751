/*
 * Shows a vote screen: a sliding header of up to five vote entries, then a list of vote categories
 * below it. The header load starts first, 500 ms after onStart, and on success it calls
 * listViewLayout.firstLoad(); on a failed header request with header items already held, it calls
 * onLoadMore directly. Both loads show cached JSON from fdb at once and then replace it with the
 * network reply. header_items and dataIsInView are shared between these callbacks. The header's
 * items open the VoteDetail page.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VoteBean;
import com.zenbefen.android.factory.bean.VoteSortBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VoteJsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class VoteFragment extends BaseSimpleFragment implements DataLoadListener {

    private ListViewLayout listViewLayout;
    /**
     * Becomes true only in the finally block of a category-list reply; until then every onStart
     * schedules another header load.
     */
    private boolean dataIsInView = false;
    private LinearLayout mHeaderView;
    /**
     * The initializer is always overwritten in getContentView, where the configured default is 3.
     */
    private int showNumRow = 2;
    private float vote_rate = 1;
    private int type = 0;
    /**
     * Last parsed header list, kept so the error path of loadHeader can tell whether anything is
     * on screen.
     */
    private ArrayList<VoteBean> header_items;

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater mInflater) {
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(64));
        // Row count, width/height ratio and node type are read before the adapter is built,
        // because all three are passed to its constructor.
        showNumRow = ConfigureUtils.getMultiNum(module_data, "attrs/showNumRow", 3);
        vote_rate = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data, "attrs/widthHeightPercent", "1"));
        type = ConfigureUtils.getMultiNum(module_data, "attrs/voteNodeType", 0);
        // The empty header container is attached here, before setAdapter; later loads only swap
        // its children and never add another header.
        initHeader();
        listViewLayout.setListLoadCall(this);
        listViewLayout.setAdapter(new VoteSortAdapter(mContext, sign, showNumRow, vote_rate, type));
        listViewLayout.setEmptyText("无相关数据");
        // Both pull gestures are turned off, so category loads start only from firstLoad, the
        // header error path or a retry tap.
        listViewLayout.getListView().setPullLoadEnable(false);
        listViewLayout.getListView().setPullRefreshEnable(false);
        // The progress offset is 60 dp turned into pixels with the screen density.
        listViewLayout.showRefreshProgress((int) (60 * Variable.DESITY));
        listViewLayout.setBackgroundColor(Color.WHITE);
        setListener();
        return listViewLayout;
    }

    private void initHeader() {
        mHeaderView = new LinearLayout(mContext);
        listViewLayout.getListView().addHeaderView(mHeaderView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The delayed load is skipped once category data has been shown, so returning to the
        // fragment does not request again.
        if (!dataIsInView) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadHeader();
                }
            }, 500);
        }
        // The null check covers onStart running before getContentView has built the layout.
        if (listViewLayout != null)
            ConfigureUtils.addIngoreView(listViewLayout);
    }

    protected void setListener() {
        // A tap on the failure view restarts from the header load, because the category list is
        // loaded only after it.
        listViewLayout.getmFailureLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadHeader();
                listViewLayout.getmRequestLayout().setVisibility(View.VISIBLE);
                listViewLayout.getmFailureLayout().setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final String url = ConfigureUtils.getUrl(api_data, "vote_node");
        final DataListAdapter adapter = xListLayout.getAdapter();
        // Cached JSON is stored under the request URL as its key; when a copy exists it is shown
        // before the network reply.
        DBListBean dbBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (dbBean != null) {
            try {
                ArrayList<VoteSortBean> sortItems = VoteJsonUtil.getVoteSortList(dbBean.getData());
                // Clearing first makes the cached list replace whatever the adapter holds.
                adapter.clearData();
                adapter.appendData(sortItems);
                listViewLayout.setRefreshTime(dbBean.getSave_time());
            } catch (Exception e) {
            } finally {
                listViewLayout.showData(true);
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String jsonStr) {
                try {
                    if (ValidateHelper.isValidData(mActivity, jsonStr)) {
                        // Only refresh replies are saved, so the cache holds the first list.
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, jsonStr, url);
                        }
                        ArrayList<VoteSortBean> sortItems = VoteJsonUtil.getVoteSortList(jsonStr);
                        // An empty reply keeps the current rows; only a non-refresh load reports
                        // "no more data".
                        if (sortItems.size() == 0) {
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, "没有更多数据", 0);
                            }
                        } else {
                            adapter.clearData();
                            adapter.appendData(sortItems);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Set even when parsing throws, so a later onStart does not schedule the
                    // header load again.
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {
                // A failed request shows the failure view even if cached rows are on screen.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, message);
            }
        });
    }

    /**
     * 加载投票列表
     */
    public void loadHeader() {
        final String url = ConfigureUtils.getUrl(api_data, "vote_list");
        // Cached header items are drawn at once; the network reply below rebuilds the header.
        DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (dbListBean != null) {
            try {
                header_items = VoteJsonUtil.getVoteList(dbListBean.getData());
                createHeaderViews(header_items);
            } catch (Exception e) {
            }
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String jsonStr) {
                try {
                    // Hidden at the start of any success reply, which clears a failure left by a
                    // retry.
                    listViewLayout.getmFailureLayout().setVisibility(View.GONE);
                    if (ValidateHelper.isValidData(mActivity, jsonStr)) {
                        // The reply is saved before parsing, so the next start can draw from
                        // cache.
                        Util.save(fdb, DBListBean.class, jsonStr, url);
                        header_items = VoteJsonUtil.getVoteList(jsonStr);
                        setHeader(header_items);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {

                ValidateHelper.showFailureError(mActivity, message);
                // With no header items from the cache or an earlier reply there is nothing to
                // show, so the failure view appears; otherwise the category list is still
                // requested as a refresh.
                if (header_items == null || header_items.size() == 0) {
                    listViewLayout.showFailure();
                } else {
                    onLoadMore(listViewLayout, true);
                }
            }
        });
    }

    /**
     * 设置列表
     */
    private void setHeader(ArrayList<VoteBean> header_items) {
        createHeaderViews(header_items);
        // The category list is started here, only after a valid header reply has been drawn.
        listViewLayout.firstLoad();
    }

    /*
     * 创建投票列表
     */
    private void createHeaderViews(List<VoteBean> data_list) {
        // 如果数据list无数据，则不加载头布局
        if (data_list == null || data_list.size() == 0)
            return;
        // 获取推荐列表title进行显示
        List<String> titles = new ArrayList<String>();
        int l = data_list.size();
        // At most five entries are used: for 8 items, i runs 0 to 4 and gives five titles, and
        // setImages then gets a count of 5.
        for (int i = 0; i < l && i < 5; i++) {
            titles.add(data_list.get(i).getTitle());
        }
        // The slider is full screen width and 0.487 of it high, since the density term is
        // multiplied by 0; on a 1080-pixel width that is (int) 525.96 = 525.
        SlideImageView slideImageView = new SlideImageView(mContext, module_data, Variable.WIDTH, (int) ((Variable.WIDTH - 0 * Variable.DESITY) * 0.487f)).setPageIndicator(0).setTitles(titles).setImages(titles.size(),
                new SlideImageView.LoadImageCallback() {

                    @Override
                    public void loadImage(int pos, SlideImageViewItem slideItem) {
                        // 加载并显示图片，视情况，分别有固定图片，网络图片两种情况。。。
                        initImageView(data_list, pos, slideItem);
                    }
                }).show();
        // A cached header followed by the network reply calls this method twice, so old slides are
        // removed before the new one is added.
        if (mHeaderView.getChildCount() > 0) {
            mHeaderView.removeAllViews();
        }
        mHeaderView.addView(slideImageView);

        // Node type 1 stacks a 9 dp light grey strip under the slider; other types add only the
        // slider.
        if (type == 1) {
            mHeaderView.setOrientation(LinearLayout.VERTICAL);
            View view = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.toDip(9));
            view.setLayoutParams(lp);
            view.setBackgroundColor(0xfff4f4f4);
            mHeaderView.addView(view);
        }
    }

    /*
     * 投票列表图片加载
     */
    private void initImageView(final List<VoteBean> childs_data, final int pos, final SlideImageViewItem slideItem) {
        ImageView imageView = slideItem.getImageView();
        final String imgurl = childs_data.get(pos).getPicUrl();
        // An empty picture URL shows the placeholder; a URL is loaded at the same size as the
        // slider, with the placeholder shown while it loads.
        if (!TextUtils.isEmpty(imgurl)) {
            ImageLoaderUtil.loadingImg(mContext, imgurl, imageView, ImageLoaderUtil.loading_400, Variable.WIDTH, (int) ((Variable.WIDTH - 0 * Variable.DESITY) * 0.487f));
        } else {
            imageView.setImageResource(ImageLoaderUtil.loading_400);
        }

        imageView.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View view) {

                // The item is looked up at tap time from the same list the slider was built from.
                VoteBean bean = childs_data.get(pos);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", bean.getId());
                // The item's status flag is passed to the detail page as "isActive".
                map.put("isActive", bean.getStatus_flag());
                Go2Util.goTo(mContext, Go2Util.join(sign, "VoteDetail", map), "", "", null);
            }
        });

    }

}
