/*
 * A tabbed pager of submission lists. Each tab gets a ListViewLayout backed by a SubmitAdapter,
 * and the tab strip is shown or hidden based on the tab count and the column flag. Callers hand
 * over the tabs and a DataLoadListener through the setters before calling show, which builds or
 * reuses one list per tab and passes them to the inherited pager. Selecting a page later triggers
 * that page's first load after a short delay. Several of the interface methods it implements do
 * nothing or return fixed values.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.css.ThemeStyle;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class SubmitDataList2 extends SimplePagerView implements BaseDataList {

    private List<TabData> tabs;
    /**
     * Top margin given to each newly built list. It stays 0 unless show finds a visible tab strip,
     * when it becomes 45 dip to clear the strip.
     */
    private int listTopMargin;
    private DataLoadListener dataLoadListener;

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    private Context mContext;
    /**
     * Holds only the adapter of the most recently created list; earlier lists keep their own
     * adapters through setAdapter.
     */
    private SubmitAdapter adapter;
    private Map<String, String> module_data;
    private String cssid;

    public SubmitDataList2(Context context, boolean isShowColumn, Map<String, String> module_data, HogeActionBar hogeActionBar, String cssid) {
        super(context, R.layout.default_tag_pager_layout, module_data, hogeActionBar);
        this.mContext = context;
        // Read in show to decide whether the tabs from setTabs are used or replaced by one
        // built-in tab.
        this.isShowColumn = isShowColumn;
        this.module_data = module_data;
        this.cssid = cssid;
    }

    @Override
    public void setHeaderPagerSize(int size) {
    }

    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {

    }

    public SubmitDataList2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setListAdapterType(int type) {
    }

    @Override
    public void show(boolean isLocal) {
        if (isShowColumn) {
            // A single tab titled "NO" marks the no-column case, so the strip is hidden. With
            // isShowColumn true, setTabs must have supplied at least one tab before this runs.
            if (tabs.size() <= 1 && tabs.get(0).getTitle().equals("NO")) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                listTopMargin = Util.toDip(45);
            }
        } else {
            // Without columns, any tabs from setTabs are replaced by one "NO" tab labelled with
            // the all-submissions string, so exactly one list is built.
            tabs = new ArrayList<>();
            tabs.add(new TabData("NO", getContext().getString(R.string.all_submit)));
            tabLayout.setVisibility(View.GONE);
        }
        if (views == null) {
            views = new ArrayList<>();
        }
        ListViewLayout listView;
        List<View> newViews = new ArrayList<>();
        // A list already held at an index is reused, and only indices beyond the current count get
        // a new ListViewLayout. For example, going from 2 tabs to 3 reuses lists 0 and 1 and
        // builds list 2. Reused lists keep the top margin they were built with.
        for (int i = 0; i < tabs.size(); i++) {
            if (i >= views.size()) {
                listView = new ListViewLayout(getContext(), null, listTopMargin, 20);
                listView.setListLoadCall(dataLoadListener);
                adapter = new SubmitAdapter(mContext, module_data.get("sign"), false, cssid);
                listView.setAdapter(adapter);
                listView.setEmptyImage(R.drawable.submit_icon_null_2x);
                listView.setEmptyTextColor("#999999");
                listView.getListView().setPullLoadEnable(false);
            } else {
                listView = (ListViewLayout) views.get(i);
            }
            // Index, local flag and tab are set again on every show, reused lists included, so
            // they follow the new tab order.
            listView.setIndex(i);
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            newViews.add(listView);
        }
        setViews(newViews);
        tabLayout.setTags(tabs);
    }

    /**
     * Valid only after show has filled views; the index is the tab position.
     */
    public ListViewLayout getSubView(int i){
        return (ListViewLayout) views.get(i);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setShowHeader(boolean isShowHeader) {

    }

    @Override
    public void destory() {

    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // Loading waits 500 ms after selection. The view at the position is looked up when the
        // task runs, not when it is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 500);
    }


    @Override
    public boolean isNonLeftView() {
        // True when the tab strip is at its first tab.
        return getTagLayout().getPostion() == 0;
    }

    @Override
    public void reinit() {

    }

    @Override
    public ThemeStyle getThemeStyle() {
        return null;
    }


}
