/*
 * Shows submissions as a pager of tabs, with one ListViewLayout per tab, each backed by its own
 * SubmitAdapter. The constructor and setName/setTabs prepare state, and show() then builds or
 * reuses one list per tab and hands them to the pager and the tab strip. A tab whose title equals
 * mineName becomes the user's own list, and it shows a login prompt when no user token is set.
 * Selecting a page starts that list's first load after a delay.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.css.ThemeStyle;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

@SuppressWarnings("unused,deprecation")
public class SubmitDataList extends SimplePagerView implements
        BaseDataList {
    private Map<String, String> module_data;
    private List<TabData> tabs;
    private int listTopMargin;
    private DataLoadListener dataLoadListener;
    private SubmitAdapter adapter;
    private String allName, mineName;
    private boolean isLogin = false;
    private boolean isResume = false;
    private FinalDb fdb;
    private boolean isShowColumn;
    private String columnSet;
    private String cssid;

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    /**
     * The tab strip sits 45 dip from the top, and lists start below it: 45 dip without the column
     * strip, or 45 + 35 = 80 dip with it.
     */
    public SubmitDataList(Context context, boolean isShowColumn, Map<String, String> map, HogeActionBar actionBar, String cssid) {
        super(context, R.layout.default_tag_pager_layout, map, actionBar);
        mContext = context;
        this.isShowColumn = isShowColumn;

        listTopMargin = Util.toDip(45);
        module_data = map;
        RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        lpTab.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lpTab);
        if (isShowColumn)
            listTopMargin += Util.toDip(35);

        columnSet = ConfigureUtils.getMultiValue(module_data, "api/columnSet", "");
        this.cssid = cssid;
    }

    public SubmitDataList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsResume(boolean isResume) {
        this.isResume = isResume;
    }

    public void setName(String allName, String mineName) {
        this.allName = allName;
        this.mineName = mineName;
    }

    /**
     * 设置列表
     *
     * @param tabs
     */
    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void show(boolean isLocal) {
        // Without the column strip, any tabs given to setTabs are replaced by a single tab titled
        // with the all_submit string.
        if (isShowColumn)
            tabLayout.setVisibility(View.VISIBLE);
        else {
            tabs = new ArrayList<TabData>();
            TabData tabData = new TabData("NO", getContext().getString(R.string.all_submit));
            tabs.add(tabData);
            tabLayout.setVisibility(View.GONE);
        }
        // A null view list, or a resume, empties the list, so every tab below gets a fresh
        // ListViewLayout. Otherwise tabs whose index already has a view reuse it.
        if (views == null || isResume) {
            views = new ArrayList<View>();
        }

        List<View> tmpViews = new ArrayList<View>();
        for (int i = 0; i < tabs.size(); i++) {
            ListViewLayout listView;
            if (i >= views.size()) {
                int marginBottom = 20;
                // Under the tabbed template the bottom margin also clears the menu bar, adding
                // menuHeight converted to dip to the base of 20.
                if (MainUI.tabbed == MainUI.valueOf(ConfigureUtils.template_map.get("temp_name"))) {
                    marginBottom += Util.toDip(ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuHeight", "0"), 1));
                }

                // Evaluated as (single tab, columnSet contains "mine" and the title equals
                // mineName) or (several tabs and the title equals mineName). Every other tab gets
                // the list of all submissions.
                if (tabs.size() <= 1 && !TextUtils.isEmpty(columnSet) && columnSet.contains("mine") && tabs.get(i).getTitle().equals(mineName) || (tabs.size() > 1 && tabs.get(i).getTitle().equals(mineName))) {
                    adapter = new SubmitAdapter(mContext, module_data.get("sign"), true, cssid);
                    adapter.setName(allName, mineName);
                    listView = new ListViewLayout(getContext(), null, listTopMargin, marginBottom, true, module_data);
                    listView.setListLoadCall(dataLoadListener);
                    // With no user token the own list shows a login prompt instead of an adapter.
                    // goLogin opens the login page and sets isLogin.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        listView.showLoginLayout(new ListViewLayout.ILogin() {
                            @Override
                            public void goLogin() {
                                Go2Util.goLoginActivity(mContext, module_data.get("sign"));
                                isLogin = true;
                            }
                        });
                    } else {
                        listView.setAdapter(adapter);
                        listView.setEmptyImage(R.drawable.submit_icon_null_2x);
                        listView.setEmptyTextColor("#999999");
                        // Own lists turn off pull-up loading, and the list of all submissions does
                        // the same below.
                        listView.getListView().setPullLoadEnable(false);
                    }
                } else {
                    listView = new ListViewLayout(getContext(), null, listTopMargin, marginBottom);
                    listView.setListLoadCall(dataLoadListener);
                    adapter = new SubmitAdapter(mContext, module_data.get("sign"), false, cssid);
                    adapter.setName(allName, mineName);
                    adapter.setName(allName, mineName);
                    listView.setAdapter(adapter);
                    listView.setEmptyImage(R.drawable.submit_icon_null_2x);
                    listView.getListView().setPullLoadEnable(false);
                }
            } else {
                listView = (ListViewLayout) views.get(i);
            }

            // Index, local flag and tab data are set on reused views too, so a view can move to a
            // new tab position.
            listView.setIndex(i);
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            tmpViews.add(listView);
        }
        // The pager views and the tab strip receive the same ordered tabs, so page i and tag i
        // match.
        setViews(tmpViews);
        tabLayout.setTags(tabs);
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isNonLeftView() {
        // Reports true only while the first tab is selected.
        if (getTagLayout().getPostion() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void reinit() {
    }

    @Override
    public void setMapping(ViewDataMapping dataMapping, FinalDb fdb) {
    }

    @Override
    public void setListAdapterType(int type) {

    }

    @Override
    public void destory() {
    }

    @Override
    public void setHeaderPagerSize(int size) {

    }

    @Override
    public void setShowHeader(boolean needShow) {

    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // Waits 500 ms before the first load of the selected list. The position is used directly
        // as an index into views.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 500);

    }

    @Override
    public ThemeStyle getThemeStyle() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    public ListViewLayout getSubView(int position) {
        // With several pages any position is returned. A single page is returned only when
        // columnSet contains "mine", and every other case gives null.
        if (views != null && views.size() > 1)
            return (ListViewLayout) views.get(position);
        else if (views != null && views.size() == 1 && !TextUtils.isEmpty(columnSet) && columnSet.contains("mine"))
            return (ListViewLayout) views.get(0);
        else
            return null;
    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }
}
