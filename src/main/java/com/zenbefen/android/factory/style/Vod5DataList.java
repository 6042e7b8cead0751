/*
 * Shows on-demand items as swipeable pages, one ListViewLayout per tab, each backed by a
 * VodTypeFiveAdapter. The constructor pins the tab bar below the action bar and, when columns are
 * shown, pushes the lists below both. show builds or reuses one list per tab; with columns hidden
 * it uses a single placeholder tab and hides the bar. Selecting a page triggers that list's first
 * load after a 300 ms delay. Many BaseDataList methods are empty here or return null or 0.
 */
package com.zenbefen.android.factory.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.VodTypeFiveAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.css.ThemeStyle;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class Vod5DataList
        extends SimplePagerView
        implements BaseDataList
{
    /**
     * Must be set before show, because only lists created there receive it; lists reused from an
     * earlier show keep the listener they were built with.
     */
    private DataLoadListener dataLoadListener;

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener)
    {
        this.dataLoadListener = dataLoadListener;
    }

    @Override
    public void setListAdapterType(int clickable)
    {

    }

    public Vod5DataList(Context context , Map<String, String> module_data , HogeActionBar actionBar , boolean isShowColumn)
    {
        super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
        this.isShowColumn = isShowColumn;
        if(isShowColumn) {
            // The lists' top offset is the tab height converted by Util.toDip plus the action bar
            // height; with columns hidden, the inherited listTopMargin is kept.
            listTopMargin = Util.toDip(tabLayout.getTagHeight()) + actionBar.getBarHeight();
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        // The tab bar always sits directly under the action bar, whether or not it is shown.
        lp.topMargin = actionBar.getBarHeight();
        tabLayout.setLayoutParams(lp);
    }

    @Override
    public void setHeaderPagerSize(int pages)
    {

    }

    /**
     * Stays null until setTabs unless columns are hidden, so show needs setTabs first when
     * isShowColumn is true.
     */
    private List<TabData> tabs;

    @Override
    public void setTabs(List<TabData> tabs)
    {
        this.tabs = tabs;
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public void setShowHeader(boolean isShow)
    {

    }

    @Override
    public void setMapping(ViewDataMapping viewMapping, FinalDb db)
    {

    }

    /**
     * This constructor leaves isShowColumn and the margins at their inherited values.
     */
    public Vod5DataList(Context context , AttributeSet attr)
    {
        super(context, attr);
    }

    @Override
    public void show(boolean isLocal)
    {
        if(isShowColumn) {
            tabLayout.setVisibility(View.VISIBLE);
        }else{
            // One placeholder tab makes show build exactly one list page, replacing any tabs set
            // earlier.
            tabs = new ArrayList<>();
            tabs.add(new TabData("NO" , "NO"));
            tabLayout.setVisibility(View.GONE);
        }
        if (views == null)
        {
            views = new ArrayList<View>();
        }

        // This local list shadows the views field. The field is read only to reuse lists by index,
        // and lists beyond the current tab count are dropped.
        List<View> views = new ArrayList<View>();

        for (int i = 0; i < tabs.size(); i++)
        {
            ListViewLayout listView;
            if (i >= this.views.size())
            {
                // The base bottom margin of 20 grows by the configured menuHeight, converted with
                // Util.toDip and defaulting to 50, when the main UI is tabbed.
                int bottomMargin = 20;
                if(ConfigureUtils.getMainUI() == MainUI.tabbed) {
                    bottomMargin += Util.toDip(ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuHeight", "50")));
                }
                listView = new ListViewLayout(getContext(),
                        null, listTopMargin, bottomMargin);
                listView.setListLoadCall(dataLoadListener);
                listView.setAdapter(new VodTypeFiveAdapter(getContext(), module_data));
                listView.setEmptyText("无相关数据");
                // Pull-up paging is switched off for each new list.
                listView.getListView().setPullLoadEnable(false);
            }
            else
            {
                listView = (ListViewLayout) this.views.get(i);
            }
            // Index, local flag and tab data are applied to reused lists too, so each one matches
            // its tab's current position.
            listView.setIndex(i);
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            views.add(listView);
        }
        setViews(views);
        tabLayout.setTags(tabs);
        // The tab bar stays hidden when columns are hidden.
        tabLayout.setVisibility(isShowColumn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageSelected(final int position)
    {
        super.onPageSelected(position);

        // The runnable reads the views field, not show's local list, and casts the entry at the
        // selected position to ListViewLayout 300 ms later.
        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 300);

    }

    @Override
    public boolean isNonLeftView()
    {

        // Returns true only when the tag layout reports position 0, the first tab.
        if (getTagLayout().getPostion() == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void reinit()
    {

    }

    @Override
    public void destory()
    {

    }

    /**
     * Returns null here, as does getThemeStyle; getPosition returns 0 regardless of the selected
     * tab.
     */
    @Override
    public View getCurrentListViewLayout() {
        return null;
    }

    @Override
    public ThemeStyle getThemeStyle()
    {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }
}
