/*
 * Shows a tabbed pager with one data list per tab, using a list or waterfall layout whose adapter
 * moves leading slide items into an image carousel header and builds rows by CSS style id. show
 * reads the listener, mapping, database and tabs set through the setters, builds the pages it does
 * not have yet, reuses the rest by index, then hands them to the pager and the tab strip.
 * onPageSelected starts the selected page's first load after a short delay and gives its list to
 * the action bar. The inner adapter shares the outer mapping, theme, styleNames and
 * headerPagerSize fields, so every page reads the same style and slide settings.
 */
package com.zenbefen.android.factory.itemview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListHeadViewForGZ;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.WaterFallViewLayout;
import com.zenbefen.android.factory.views.css.CssStyle;
import com.zenbefen.android.factory.views.css.ThemeStyle;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class MultipleDataList extends SimplePagerView implements BaseDataList {

    private DataLoadListener dataLoadListener;
    private ViewDataMapping mapping;
    /**
     * When above zero, the first batch appended to an empty adapter gives its leading slide items
     * to the header carousel; show sets it to 5 whenever theme.showSlide is on.
     */
    private int headerPagerSize = 0;//头部滑动图片数量
    private FinalDb fdb;
    /**
     * A style's index in this list is the row view type returned by getItemViewType; getView adds
     * each new cssid it meets, and all pages share the list.
     */
    private List<String> styleNames = new ArrayList<>();//显示的几种样式
    /**
     * Holds one entry per page index; show creates entries only past the current size, and
     * onPageSelected looks pages up here by position.
     */
    private List<DataListView> dataViews = new ArrayList<>();//栏目对应的view集合
    private Context mContext;
    private ThemeStyle theme;
    private List<TabData> tabs;
    /**
     * Top offset handed to each new page and to sub-tag lists; it starts at zero and show adds the
     * column bar height to it.
     */
    private int listTopMargin = 0;
    /**
     * Reset to 20 for each new page; in the tabbed main UI the configured menu height, in dip, is
     * added on top.
     */
    private int bottomMargin = 20;
    private View staticSlideImageView;
    /**
     * Raw config string, turned into a boolean with ConvertUtils.toBoolean when a slide header is
     * filled.
     */
    private String shouldShowSlideTitle;
    /**
     * Number of row view types the adapter reports to the list.
     */
    private static int MAX_ITEM_COUNT = 10;

    public MultipleDataList(Context context, ThemeStyle styles, boolean isShowColumn,
                            String showTitle, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context, R.layout.default_tag_pager_layout, module_data, actionBar);

        this.mContext = context;
        this.theme = styles;
        this.isShowColumn = isShowColumn;
        listTopMargin = Util.toDip(0);
        // The tab strip's top margin is set here to listTopMargin, which is still zero at this
        // point.
        RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        lpTab.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lpTab);

        shouldShowSlideTitle = showTitle;
    }

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    @Override
    public void setHeaderPagerSize(int headerPagerSize) {
        this.headerPagerSize = headerPagerSize;
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {
        this.fdb = fdb;
        this.mapping = mapping;
    }

    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void show(boolean isLocal) {
        //开始加载数据
        if (isShowColumn && "default".equals(columnStyle)) {
            listTopMargin += Util.toDip(35);
        } else if (isShowColumn && "around".equals(columnStyle)) {
            listTopMargin += SMALLTABHIGHT;
        }
        if (isShowColumn) {
            if ("1".equals(ConfigureUtils.getMultiValue(module_data, "attrs/columnAverage", ""))) {
                tabLayout.setShowType(1);
            }
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            // Without a column bar a single tab titled "NO" is used, so exactly one page is built.
            tabs = new ArrayList<>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(View.GONE);
        }
        //设置view
        if (views == null) {
            views = new ArrayList<>();
        }
        List<View> newViews = new ArrayList<>();

        int tabpagersize = tabs.size();
        // Drop styles build only the first page, whatever the tab count.
        if ("drop".equals(columnStyle) || "drop_nopop".equals(columnStyle)) {
            tabpagersize = 1;
        }

        // For every style other than "default" the tab strip is hidden again, even if the column
        // bar was switched on above.
        if (!"default".equals(columnStyle)) {
            tabLayout.setVisibility(View.GONE);
            actionBar.hideDivider();
        }

        TabData mTabData;
        DataListView listView;
        for (int i = 0; i < tabpagersize; i++) {
            mTabData = tabs.get(i);
            // Only indexes past the existing pages are built; earlier pages are reused and just
            // get the new tab data below. With two pages already built and three tabs, only index
            // 2 is created.
            if (i >= dataViews.size()) {
                bottomMargin = 20;
                if (ConfigureUtils.mainUI == MainUI.tabbed) {
                    bottomMargin += Util.toDip(ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuHeight", "0"), 1));
                }
                // A theme with more than one column gets a waterfall layout with that column
                // count; otherwise a plain list is used.
                if (theme.columnNum > 1) {
                    listView = new WaterFallViewLayout(getContext(), null, listTopMargin, bottomMargin);
                    listView.setColumnCount(theme.columnNum);
                } else {
                    listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                }

                // Tags that report a second column start an asynchronous sub-tag request for this
                // page.
                if (mTabData.getTag() instanceof TagBean) {
                    TagBean tagBean = (TagBean) mTabData.getTag();
                    if (ConvertUtils.toBoolean(tagBean.getHaveSecondColumn())) {
                        listView.setModule_data(module_data);
                        loadSubTag(listView, tagBean);
                    }
                }

                if (theme.padding > 0) {
                    // Padding is scaled from a 640-wide design to the screen width: a theme
                    // padding of 20 on a 1080 px screen gives 20 / 640 * 1080 = 33.75, which is
                    // cast to 33.
                    int padding = (int) (theme.padding * 1.0 / 640 * Variable.WIDTH);
                    listView.getListView().setPadding(padding, padding, padding, padding);
                }
                listView.setListLoadCall(dataLoadListener);//设置数据加载监听器

                int tagsize = 0;
                // With a single tab tagsize stays 0, which is the value the drop header and drop
                // image get.
                if (tabs != null && tabs.size() > 1) {
                    tagsize = tabs.size();
                }
                if ("drop".equals(columnStyle)) {
                    listView.setColumnHeaderView(getColumnHeadView(), actionBar, ConfigureUtils.getMultiValue(module_data, "name", ""), tagsize, tabs.get(0).getTitle());
                } else if ("drop_nopop".equals(columnStyle)) {
                    actionBar.setDividerVisible(true);
                    TextView droptitle = actionBar.getDropTitle();
                    droptitle.setText(tabs.get(0).getTitle());
                    ListHeadViewForGZ.setDropRightImg(mContext, 1, tagsize, actionBar);
                }
                if (theme.showSlide) {
                    // Because headerPagerSize is a field, turning slides on here enables header
                    // extraction in the adapters of every page.
                    this.headerPagerSize = 5;
                    listView.setHeaderView(getSlideImage());
                }
                listView.setSecondHeaderView(getNewMessageView());
                // Each page gets its own adapter with a null item callback; pull-to-load starts
                // disabled.
                listView.setAdapter(new TDataAdapter(null));
                listView.setEmptyText("无相关数据");
                listView.setPullLoadEnable(false);
                listView.setListLoadCall(dataLoadListener);
                dataViews.add(listView);
            } else {
                listView = dataViews.get(i);
            }
            // Runs for new and reused pages alike, so every call refreshes the local flag and tab
            // data.
            listView.setLocal(isLocal);
            listView.setTabData(mTabData);
            newViews.add(listView.getView());
        }
        // The tab strip gets the full tab list even when drop styles built only one page.
        setViews(newViews);
        tabLayout.setTags(tabs);
    }

    /**
     * Builds the sub-tag URL from the api column_url plus the tag's id and name, and on success
     * turns each returned tag into a TabData. The margins are read when the response arrives, not
     * when the request starts. A null tag list from the parser leaves the page unchanged.
     */
    private void loadSubTag(final DataListView listView, TagBean tagBean) {
        Map<String, String> map;
        if (module_data != null) {
            map = ConfigureUtils.toMap(module_data.get("api"));
        } else {
            map = null;
        }
        String subTagUrl = ConfigureUtils.getUrl(map, "column_url", null) + "&fid=" + tagBean.getId() + "&name=" + tagBean.getName();
        DataRequestUtil.getInstance(mContext).request(subTagUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                ArrayList<TagBean> tag_list = JsonUtil.getTagBeanList(response);
                if (tag_list != null) {
                    List<TabData> datas = new ArrayList<>();
                    for (int i = 0; i < tag_list.size(); i++) {
                        datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
                    }
                    listView.setSubTagDates(datas, listTopMargin, bottomMargin);
                }
            }
        }, null);
    }

    /**
     * Header for the "drop" column style, filled from module_data with an empty second argument.
     */
    private View getColumnHeadView() {
        ListHeadViewForGZ view = new ListHeadViewForGZ(mContext);
        view.setDate(module_data, "");
        return view;
    }

    @Override
    public ThemeStyle getThemeStyle() {
        return theme;
    }

    /**
     * The carousel starts hidden; appendData makes it visible only when a batch begins with slide
     * items. Its height comes from theme.slideHeight through parseSize320.
     */
    private SlideImageView getSlideImage() {
        SlideImageView slideImageView = new SlideImageView(mContext, module_data, Variable.WIDTH, Util.parseSize320(theme.slideHeight)).setPageIndicator(0);
        slideImageView.setVisibility(View.GONE);
        return slideImageView;
    }

    /**
     * A hidden bold orange-on-black "latest news" banner; appendData either shows it or removes
     * it, depending on the page's getNewMsg.
     */
    private TextView getNewMessageView() {
        TextView textView = Util.getNewTextView(mContext);
        textView.setText("最新消息");
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(Color.parseColor("#ff8a08"));
        textView.setBackgroundColor(Color.parseColor("#000000"));
        textView.setTextSize(Util.dip2px(7));
        textView.setPadding(Util.dip2px(10), Util.dip2px(10), 0, Util.dip2px(10));
        textView.setVisibility(View.GONE);
        return textView;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setShowHeader(boolean isShowHeader) {

    }

    /**
     * Records the first page's header view, whatever position was selected; a failed cast or an
     * empty list is only printed. The first load is posted 300 ms later, and position has to be a
     * valid index into dataViews.
     */
    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        try {
            DataListView lv = (DataListView) views.get(0);
            View siv = ((TDataAdapter) lv.getAdapter()).getHeaderView();
            staticSlideImageView = siv;
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dataViews.get(position).firstLoad();
            }
        }, 300);

        if (actionBar != null) {
            actionBar.setListView(dataViews.get(position).getListView());
        }
    }

    @Override
    public void destory() {
        if (staticSlideImageView != null) {
        }
    }

    /**
     * True only while tab 0 is selected: then the result is whether the first page's slide header
     * is at image 0, or true when that header is not a SlideImageView. Any other tab gives false.
     */
    @Override
    public boolean isNonLeftView() {
        boolean result = false;
        if (getTagLayout().getPostion() == 0 && views != null && views.size() > 0) {
            View siv;
            DataListView lv = (DataListView) views.get(0);
            siv = ((TDataAdapter) lv.getAdapter()).getHeaderView();
            if (siv != null && siv instanceof SlideImageView) {
                result = ((SlideImageView) siv).getCurrentPos() == 0;
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void reinit() {
        if (staticSlideImageView != null) {
            try {
                DataListView lv = (DataListView) views.get(getTagLayout().getPostion());
                ((TDataAdapter) lv.getAdapter()).getHeaderView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
    public void setListAdapterType(int isAddAdapter) {

    }

    /**
     * The adapter behind each page. listViewLayout is cached from the inherited listView whenever
     * getHeaderView or getSecondHeaderView runs, and appendData reads that cached field.
     */
    protected class TDataAdapter extends DataListAdapter {
        private DataListView listViewLayout;

        public TDataAdapter(ItemViewCallBack itemViewCallBack) {
            super(itemViewCallBack);
        }

        public View getHeaderView() {
            listViewLayout = (DataListView) listView;
            return listViewLayout.getHeaderView();
        }

        public View getSecondHeaderView() {
            listViewLayout = (DataListView) listView;
            return listViewLayout.getSecondHeaderView();
        }

        /**
         * Hiding the header keeps the carousel hidden until a later append finds slide items
         * again.
         */
        @Override
        public void clearData() {
            super.clearData();
            View headerView = getHeaderView();
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void appendData(ArrayList newDatas) {
            // Runs only for the first batch into an empty adapter. The loop stops at the first
            // item that is not a slide, so [slide, slide, article, slide] gives a count of 2: the
            // carousel shows two images and the list receives the article and the last slide.
            if (headerPagerSize > 0 && getCount() == 0) {
                final SlideImageView slideImageView = (SlideImageView) listViewLayout.getHeaderView();
                int count = 0;
                final List headerItems = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                for (int i = 0; i < newDatas.size() && mapping.isSlide(newDatas.get(i)); i++) {
                    headerItems.add(newDatas.get(i));
                    titles.add(mapping.getTitle(headerItems.get(i)));
                    count = i + 1;
                }
                final int tCount = count;
                if (tCount == 0) {
                    slideImageView.setVisibility(View.GONE);
                } else {
                    slideImageView.setVisibility(View.VISIBLE);
                    // Titles are shown only if the config string converts to true; each image is
                    // filled lazily through initImageView.
                    slideImageView.setShowTitle(ConvertUtils.toBoolean(shouldShowSlideTitle)).setTitles(titles).setImages(tCount, new SlideImageView.LoadImageCallback() {
                        @Override
                        public void loadImage(int pos, SlideImageViewItem slideItem) {
                            initImageView(headerItems,pos,slideItem);
                        }
                    }).show();

                    // The batch is copied first because a subList of newDatas itself would no
                    // longer be valid once newDatas is cleared.
                    ArrayList tempList = new ArrayList();
                    tempList.addAll(newDatas);
                    newDatas.clear();
                    newDatas.addAll(tempList.subList(tCount, tempList.size()));
                }
            }
            // With no new messages the banner is removed from the list entirely instead of being
            // left hidden.
            if (getSecondHeaderView() != null) {
                if (!listViewLayout.getNewMsg()) {
                    listViewLayout.removeSecondHeaderView();
                } else {
                    getSecondHeaderView().setVisibility(View.VISIBLE);
                }
            }
            super.appendData(newDatas);
        }

        /**
         * A new row gets a MultiItem holder built with the theme style for the item's cssid, and
         * the holder is stored as the view's tag so recycled views can reuse it. If building the
         * holder fails, the exception is printed and the row gets no data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CssItem holder = null;
            if (convertView == null) {
                try {
                    String cssid = mapping.getCssid(items.get(position));
                    holder = new MultiItem(module_data);
                    if (!styleNames.contains(cssid)) {
                        styleNames.add(cssid);
                    }
                    LogUtil.log("cssid:%0", cssid);
                    CssStyle style = theme.get(cssid);
                    style._cssid = cssid;
                    holder.init(mContext, mapping, fdb, style, module_data);
                    convertView = holder.holder;
                    convertView.setTag(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder = (CssItem) convertView.getTag();
            }
            if (holder != null) {
                holder.setData(position, items.get(position));
                holder.setList(items);
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            String cssid = mapping.getCssid(items.get(position));
            // Known styles map to their index; an unseen one maps to size + 1. For example, with
            // styleNames [a, b], cssid c gives type 3.
            return styleNames.contains(cssid) ? styleNames.indexOf(cssid) : styleNames.size() + 1;
        }

        @Override
        public int getViewTypeCount() {
            return MAX_ITEM_COUNT;
        }

        /**
         * Fills the optional overlay with the item's date as "MM月dd日" and its title, then loads
         * the item image at screen width. Items without an image get the loading placeholder
         * instead.
         */
        private void initImageView(final List headerItems, final int pos, SlideImageViewItem slideItem) {
            if (slideItem.getSlider_suspend_view() != null) {
                slideItem.getSuspend_date().setText(DataConvertUtil.formatTime(mapping.getTime(headerItems.get(pos)), "MM月dd日"));
                slideItem.getSuspend_title().setText(mapping.getTitle(headerItems.get(pos)));
            }
            ImageView imageView = slideItem.getImageView();
            final ImageData data = mapping.getImg(headerItems.get(pos));
            if (data != null) {
                String path = data.url;
                // The decode height is 0.56 of the width; on a 1080 px screen that is (int) 604.8
                // = 604.
                ImageLoaderUtil.loadingImg(mContext, path, imageView, ImageLoaderUtil.loading_400, Variable.WIDTH, (int) (Variable.WIDTH * 0.56));
            } else {
                imageView.setImageResource(ImageLoaderUtil.loading_400);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the item through Go2Util, using its module id, its outlink, and
                    // a map holding its id and title.
                    Object o = headerItems.get(pos);
                    Map<String, String> map = new HashMap<>();
                    map.put("id",mapping.getId(o));
                    map.put("title",mapping.getTitle(o));
                    Go2Util.goTo(mContext, Go2Util.join( mapping.getModuleid(o), "",map), mapping.getOutlink(o), "",null);
                }
            });

        }
    }

}
