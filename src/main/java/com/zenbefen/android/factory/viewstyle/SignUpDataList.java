/*
 * Shows a tabbed pager of sign-up lists with one ListViewLayout page per tab. The caller sets the
 * tabs, mapping and load listener, and show() then reuses existing pages by index and creates any
 * that are missing. The first page uses item type 0 and has no login check. Every later page
 * either gets an adapter that builds items for its own tab index, or a login prompt when no user
 * token is set at creation time. Selecting a page starts that page's first load half a second
 * later.
 */
package com.zenbefen.android.factory.viewstyle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.css.ThemeStyle;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;
import com.zenbefen.android.factory.viewstyle.item.SignUpItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class SignUpDataList extends SimplePagerView implements BaseDataList {


    /**
     * Passed to a page only when show() creates it, so it must be set before the first show().
     */
    private DataLoadListener dataLoadListener;
    /**
     * Item-view callbacks read this lazily, so rows created after a later setMapping use the new
     * mapping.
     */
    private ViewDataMapping mapping;
    /**
     * Sets how many pages show() builds; it must be set before show() when columns are shown, and
     * show() replaces it with one fixed tab otherwise.
     */
    private List<TabData> tabs;

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    public SignUpDataList(Context context, int tagPagerLayoutId, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context, tagPagerLayoutId, module_data, actionBar);
        // The tab strip sits 45 dp from the top; with columns, the lists start 35 dp lower (45 +
        // 35 = 80 dp) so they clear the strip.
        listTopMargin = Util.toDip(45);
        RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        lpTab.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lpTab);
        if (isShowColumn) {
            listTopMargin += Util.toDip(35);
        }
    }

    @Override
    public void setHeaderPagerSize(int headerPagerSize) {
    }


    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    public SignUpDataList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {
        this.mapping = mapping;
    }


    @Override
    public void show(boolean isLocal) {
        if (isShowColumn) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            // Without columns, any tabs set earlier are discarded for one fixed tab, so exactly
            // one page is built.
            tabs = new ArrayList<TabData>();
            tabs.add(new TabData("NO", "全部报名"));
            tabLayout.setVisibility(View.GONE);
        }
        if (views == null) {
            views = new ArrayList<View>();
        }
        // Pages are collected anew on each call; pages beyond the current tab count are dropped
        // once setViews receives this list.
        List<View> newViews = new ArrayList<View>();
        for (int i = 0; i < tabs.size(); i++) {

            final int tabIndex = i;

            ListViewLayout listView;

            if (i < views.size()) {
                listView = (ListViewLayout) views.get(i);
            } else {
                // Padding starts at 20 with no dip conversion; in the tabbed template the
                // configured menu height is added after conversion, e.g. menuHeight 50 gives 20 +
                // toDip(50).
                int bottomPadding = 20;

                if (MainUI.tabbed.name().equals(ConfigureUtils.template_map.get("temp_name"))) {
                    bottomPadding += Util.toDip(Integer.valueOf(ConfigureUtils.template_map.get("menuHeight")));
                }

                // First page: a list with item type 0 and pull-up loading off, built without any
                // token check.
                if (i == 0) {

                    listView = new ListViewLayout(getContext(), null, listTopMargin, bottomPadding);
                    listView.setListLoadCall(dataLoadListener);

                    listView.setAdapter(new DataListAdapter(new DataListAdapter.ItemViewCallBack() {
                        @Override
                        public ItemView getItemView() {
                            SignUpItemView itemView = new SignUpItemView(getContext(), 0);
                            itemView.init(mapping, module_data);
                            return itemView;
                        }
                    }));
                    listView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
                    listView.getListView().setPullLoadEnable(false);
                } else {
                    // Later pages use the constructor that also takes module data; whether they
                    // get an adapter is decided once here, from the token at creation time.
                    listView = new ListViewLayout(getContext(), null, listTopMargin, bottomPadding, true, module_data);
                    listView.setListLoadCall(dataLoadListener);
                    // With no user token the page shows a login prompt instead of an adapter, and
                    // the login screen receives the module's sign value.
                    if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
                        listView.showLoginLayout(new ListViewLayout.ILogin() {
                            @Override
                            public void goLogin() {
                                Go2Util.goLoginActivity(mContext,ConfigureUtils.getMultiValue(module_data,"sign",""));
                            }
                        });
                    }else {
                        listView.setAdapter(new DataListAdapter(new DataListAdapter.ItemViewCallBack() {
                            @Override
                            public ItemView getItemView() {
                                // Uses the index captured for this page, so items made later keep
                                // their own tab type.
                                SignUpItemView itemView = new SignUpItemView(getContext(), tabIndex);
                                itemView.init(mapping, module_data);
                                return itemView;
                            }
                        }));
                    listView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
                    listView.getListView().setPullLoadEnable(false);

                    }


                }
            }
            // Index, local flag and tab data are applied on every show(), to reused pages as well
            // as new ones.
            listView.setIndex(i);

            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));

            newViews.add(listView);
        }

        setViews(newViews);

        //添加头部tag
        tabLayout.setTags(tabs);

    }

    /**
     * Returns the second page, or null when there are fewer than two; the cast relies on show()
     * filling views with ListViewLayout pages.
     */
    public ListViewLayout getSubView() {
        if (views != null && views.size() > 1) {
            return (ListViewLayout) views.get(1);
        } else {
            return null;
        }
    }


    @Override
    public View getView() {
        return this;
    }


    @Override
    public void reinit() {

    }

    @Override
    public void setShowHeader(boolean isShowHeader) {

    }

    /**
     * After the base class handles the switch, the page's first load runs 500 ms later on the
     * shared handler, which looks up position in views at that moment.
     */
    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 500);

    }

    @Override
    public boolean isNonLeftView() {
        // True only while the tag layout reports the first position.
        if (getTagLayout().getPostion() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void setListAdapterType(int postion) {

    }

    @Override
    public void destory() {

    }


    @Override
    public ThemeStyle getThemeStyle() {
        return null;
    }

    /**
     * Always 0, whichever page is selected.
     */
    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }

}
