/*
 * Shows the user's comments in two tabs, one for comments received and one for comments sent, each
 * a paged ListViewLayout filled from the userInfo/comment API. initView builds both lists, wires
 * each to this activity as its DataLoadListener, starts a refresh for each, and then hands them to
 * the MyDataList pager and its tab bar. onLoadMore builds the request from the list's offset and
 * tab, and from the reply it clears, appends to and toggles paging on that list. current_pos,
 * updated as pages change, decides which list onResume refreshes and whether left2Right reaches
 * the base class.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.MyCommentAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.MyCommentBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的评论
 */
public class MyCommentActivity extends BaseSimpleActivity implements DataLoadListener {

    private MyDataList pagerView;
    private ArrayList<View> mViews = new ArrayList<View>();
    /**
     * The index of the selected tab, set in MyDataList.onPageSelected; it stays 0 until the user
     * changes page.
     */
    private int current_pos = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagerView = new MyDataList(mContext, R.layout.default_tag_pager_layout, module_data, actionBar);
        pagerView.getTagLayout().setShowType(1);
        pagerView.enableTabBar(true);
        setContentView(pagerView, false);

        initView();
    }


    @Override
    public void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("我的评论");
    }

    private void initView() {
        List<TabData> tags = new ArrayList<>();
        tags.add(new TabData("收到的评论", 0));
        tags.add(new TabData("发出的评论", 1));

        RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) pagerView.getTagLayout().getLayoutParams();
        // Offsets the tab bar downward by Util.toDip(45) through its top margin.
        lpTab.topMargin = Util.toDip(45);
        pagerView.getTagLayout().setTabStateList(getColumnTextColor());
        ImageView cursor_underline = (ImageView) pagerView.getTagLayout().getCursorView().findViewById(R.id.cursor_underline);
        cursor_underline.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#3d9ac6"));
        cursor_underline.setImageDrawable(null);

        // One list is built per tab, in tag order, so index 0 in mViews is the received tab that
        // onLoadMore checks for the reply_my filter.
        for (int i = 0, l = tags.size(); i < l; i++) {
            ListViewLayout listView = new ListViewLayout(this, null, Util.toDip(80), 8);
            listView.setListLoadCall(this);
            listView.setAdapter(new MyCommentAdapter(mContext));
            listView.setTabData(tags.get(i));
            listView.setEmptyHeadImage(R.drawable.default_null_icon);
            listView.setEmptyText("暂无相关数据");
            listView.setEmptyTextColor("#999999");
            // Pull-to-load starts off; onLoadMore turns it on only after a full page arrives.
            listView.getListView().setPullLoadEnable(false);
            mViews.add(listView);
            // Each list is refreshed immediately, and onResume then refreshes the current one
            // again, so the first tab is requested twice at startup.
            onLoadMore(listView, true);
        }
        pagerView.setViews(mViews);
        pagerView.getTagLayout().setTags(tags);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only the visible tab when returning to this screen; the other tab keeps its
        // data until it is selected again.
        if (mViews != null && mViews.size() > 0) {
            onLoadMore((ListViewLayout) mViews.get(current_pos), true);
        }
    }

    @Override
    protected void left2Right() {
        // The base left2Right behaviour runs only while the first tab is current.
        if (current_pos == 0) {
            super.left2Right();
        }
    }

    public static ColorStateList getColumnTextColor() {
        int selectColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#3d9ac6");
        int defaultColor = Color.parseColor("#757575");

        // The first entry matches any state without state_selected and gives #757575; selected
        // tabs take the theme's main color, which falls back to #3d9ac6.
        int[][] states = new int[][]{new int[]{-android.R.attr.state_selected}, new int[]{android.R.attr.state_selected},};
        int[] color = new int[]{defaultColor, selectColor};

        ColorStateList stateList = new ColorStateList(states, color);
        return stateList;
    }

    protected class MyDataList extends SimplePagerView {

        public MyDataList(Context context, int tagPagerLayoutId, Map<String, String> module_data, HogeActionBar actionBar) {
            super(context, tagPagerLayoutId, module_data, actionBar);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // The new position is recorded before firstLoad so that onResume and left2Right see
            // the tab now shown.
            current_pos = position;
            ((ListViewLayout) views.get(position)).firstLoad();
        }

        public boolean isNonLeftView() {
            if (getTagLayout().getPostion() == 0) {
                return true;
            }
            return false;
        }

    }


    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // A refresh asks from offset 0, while a load-more continues from the adapter's current
        // size; for example, with 20 rows already shown the request carries offset=20.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/comment")
                + "&my_comment=1"
                + "&access_token=" + Variable.SETTING_USER_TOKEN
                + "&offset=" + (isRefresh ? 0 : xListLayout.getAdapter().getCount())
                + "&count=" + Variable.DEFAULT_COUNT;
        // The filter follows the tab of the list passed in; both lists first load in initView,
        // while current_pos is still 0.
        if (mViews.indexOf(xListLayout) == 0) {
            url += "&reply_my=1";
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (isRefresh) {
                    // On a refresh the old rows are cleared before the reply is validated, so an
                    // invalid reply leaves the list empty.
                    xListLayout.getAdapter().clearData();
                    xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                }
                if (!ValidateHelper.isHogeValidData(mContext, t, false)) {
                    xListLayout.showData(true);
                    return;
                }
                ArrayList<MyCommentBean> list = JsonUtil.getJsonList(t, MyCommentBean.class);
                if (list != null && list.size() > 0) {
                    xListLayout.getAdapter().appendData(list);
                    // A page of at least 20 items keeps pull-to-load on and a shorter page turns
                    // it off; an empty or null list leaves the previous setting unchanged.
                    xListLayout.setPullLoadEnable(list.size() >= 20 ? true : false);
                }
                xListLayout.showData(true);
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String t) {
                // Errors are reported through ValidateHelper, and showData still runs so the list
                // leaves its loading state.
                ValidateHelper.showFailureError(mActivity,t);
                xListLayout.showData(true);
            }
        });
    }
}
