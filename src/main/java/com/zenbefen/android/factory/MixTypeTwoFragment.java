/*
 * Hosts a tabbed news list whose tabs ("columns") come from a column API or, when columns are
 * switched off, from a single tag built from the module settings. Tags are cached under the
 * request URL, so the cached copy is shown first and a network refresh then replaces it. A
 * local-city tag can be looked up first and inserted at a configured position. Each page asks for
 * articles through onLoadMore, which builds the content URL from the list's tab or sub-tag, or
 * from the tag last picked in the drop-down popup. In "drop" styles a list popup picks the tag,
 * and a cover-column menu opens a grid popup that switches the pager.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ColumnPopListAdapter;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.GridColumnPopListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ColumnSortUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.NewsJsonUtil;
import com.zenbefen.android.factory.util.TagSortUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.MultipleDataListTypeTwo;
import com.zenbefen.android.factory.views.ListHeadViewForGZ;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MixTypeTwoFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

    /**
     * Menu id that initActionBar adds when showCoverColumn is on; onMenuClick maps it to the grid
     * popup (type 1).
     */
    protected final int MENU_COLUMN = 4;

    /**
     * When 1, picking a tag in the list popup leaves the drop title text unchanged.
     */
    private int colomnUnchangeTitle;
    /**
     * One-based position for inserting localTag into tag_list; 2 puts it second, 0 or less skips
     * it.
     */
    private int localTagIndex = 1;
    private ArrayList<TagBean> tag_list;
    private String columnLocalCity;
    private TagBean localTag;
    /**
     * Set true once a content response has been handled; from then on onStart no longer reloads
     * the tabs.
     */
    private boolean dataIsInView = false;

    private MultipleDataListTypeTwo dataView;

    private ColumnSortUtil sortUtil;
    private TextView titleView;
    /**
     * Tag picked in the drop-down list popup; in drop styles onLoadMore uses it in place of the
     * list's own tab.
     */
    private TagBean localtagBean;
    /**
     * Non-null only while a popup exists; the dismiss listener clears it, so getColumnPop uses it
     * to choose between opening and closing.
     */
    private PopupWindow columnpop;
    /**
     * Built on the first initColumnPop call and then reused, so later calls show the same kind of
     * view whatever type they pass.
     */
    private View popView;
    private String columnStyle;

    /**
     * The list layout from the latest onLoadMore call; a tap in the list popup refreshes this
     * list.
     */
    private DataListView localListLayout;
    private boolean showCoverColumn = false;
    private Animation topInAnimation;
    private Animation bottomOutAnimation;

    /**
     * Adapts NewsBean items to the ViewDataMapping interface used by dataView; every method casts
     * its argument, so the list items must be NewsBean.
     */
    private ViewDataMapping mapping = new ViewDataMapping() {

        @Override
        public ImageData getImg(Object p) {
            return ((NewsBean) p).getImg();
        }

        @Override
        public String getTitle(Object p) {
            return ((NewsBean) p).getTitle();
        }

        @Override
        public String getBrief(Object p) {
            return ((NewsBean) p).getBrief();
        }

        @Override
        public boolean getRead(Object p) {
            return ((NewsBean) p).isRead();
        }

        @Override
        public String getType(Object p) {
            return ((NewsBean) p).getKeywords();
        }

        @Override
        public String getKeyWords(Object p) {
            return ((NewsBean) p).getKeywords();
        }

        @Override
        public String getSubTitle(Object p) {
            return ((NewsBean) p).getSub_title();
        }

        @Override
        public String getTime(Object p) {
            return ((NewsBean) p).getPublish_time();
        }

        @Override
        public String getOutlink(Object p) {
            return ((NewsBean) p).getOutlink();
        }

        // News, tuji and vod items use their own id; any other module uses the id of the source
        // content.
        @Override
        public String getId(Object p) {
            if ("news".equals(getModuleid(p)) || TextUtils.equals("tuji", getModuleid(p))
                    || TextUtils.equals("vod", getModuleid(p))) {
                return ((NewsBean) p).getId();
            }
            return ((NewsBean) p).getContent_fromid();
        }

        @Override
        public String getModuleid(Object p) {
            return ((NewsBean) p).getModule_id();
        }

        @Override
        public boolean isSlide(Object p) {
            return ((NewsBean) p).isSlide();
        }

        @Override
        public String getCssid(Object p) {
            return ((NewsBean) p).getCssid();
        }

        @Override
        public List<ImageData> getChilds(Object p) {
            return ((NewsBean) p).getImages();
        }

        // Reads the module's sign, the same for every item, and ignores the argument.
        @Override
        public String getSign(Object p) {
            return module_data.get("sign");
        }

        @Override
        public String getConent_fromid(Object p) {
            return ((NewsBean) p).getContent_fromid();
        }

        @Override
        public String getUname(Object p) {
            return ((NewsBean) p).getCreate_user();
        }

        @Override
        public String getCommentNum(Object p) {
            return ((NewsBean) p).getComment_num();
        }

        @Override
        public String getClickNum(Object p) {
            return ((NewsBean) p).getClick_num();
        }

        @Override
        public String getIs_have_content_video(Object p) {
            return ((NewsBean) p).getIs_have_content_video();
        }

        @Override
        public String getIs_have_content_tuji(Object p) {
            return ((NewsBean) p).getIs_have_content_tuji();
        }

        @Override
        public String getColumn_name(Object p) {
            return ((NewsBean) p).getColumn_name();
        }

        @Override
        public String getAuthor(Object p) {
            return ((NewsBean) p).getAuthor();
        }

        @Override
        public String getSource(Object p) {
            return ((NewsBean) p).getSource();
        }

        @Override
        public boolean isModule(Object p) {
            return ((NewsBean) p).isModule();
        }

        @Override
        public String getVideo(Object p) {
            return ((NewsBean) p).getVideo();
        }

        @Override
        public String getDuration(Object p) {
            return ((NewsBean) p).getDuration();
        }

        @Override
        public String getContent_url(Object p) {
            return ((NewsBean) p).getContent_url();
        }

    };

    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The base views are set up from this layout before dataView is added at index 0, so the
        // request and failure layouts stay on top of the list.
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        initBaseViews(mContentView);

        topInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in);
        bottomOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_out);
        columnLocalCity = ConfigureUtils.getMultiValue(module_data, "attrs/columnLocalCity", "");
        colomnUnchangeTitle = ConfigureUtils.getMultiNum(module_data, "attrs/colomnUnchangeTitle", 0);
        sortUtil = new ColumnSortUtil(fdb, sign);

        // Column tabs are on unless attrs/openColumn is exactly "0"; a missing value defaults to
        // "1".
        dataView = new MultipleDataListTypeTwo(mContext,
                !TextUtils.equals("0", ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1")),
                ConfigureUtils.getMultiValue(module_data, "attrs/shouldShowSlideTitle", "1"), module_data, actionBar);
        dataView.setFragment(this);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map,
                "attrs/listBackground", "globalBackground", "#ffffff"));
        showCoverColumn = ConvertUtils
                .toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showCoverColumn", "0"));
        dataView.setMapping(mapping, fdb);
        dataView.setDataLoadListener(this);
        dataView.setTabListener(listener);
        mContentView.addView(dataView.getView(), 0);
        // Tapping the failure layout runs onStart again, which reloads the tabs while no data has
        // been shown.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStart();
            }
        });
        return mContentView;
    }

    @Override
    protected void dynamicChangeTab() {
        // Moves the pager to the base class's index after Variable.DYNAMIC_TAB_DELAY; any
        // exception is swallowed, for example when the pager has no page at that index yet.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    dataView.getViewPager().setCurrentItem(index, true);
                } catch (Exception e) {
                }
            }
        }, Variable.DYNAMIC_TAB_DELAY);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Replaces menu 1 with the column menu that opens the grid popup.
        if (showCoverColumn) {
            actionBar.removeMenu(1);
            actionBar.addMenu(MENU_COLUMN, R.drawable.nav_icon_add);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case MENU_COLUMN:
                getColumnPop(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void goBack() {
        // Back is passed to the base class only when dataView reports isNonLeftView; otherwise the
        // event is consumed here and nothing happens.
        if (dataView != null && dataView.isNonLeftView()) {
            super.goBack();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tabs are fetched only until the first content response; with a columnLocalCity setting
        // the city lookup runs first and then calls loadTab itself.
        if (!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(columnLocalCity)) {
                loadTab();
            } else {
                loadLocateTab();
            }
        }
        if (dataView != null) {
            dataView.reinit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the tag layout is in outlink mode, returning to the fragment goes back to the first
        // page.
        if (dataView != null && dataView.getTagLayout().isOutLink()) {
            dataView.getViewPager().setCurrentItem(0, true);
        }
    }

    public void loadTab() {
        columnStyle = ConfigureUtils.getMultiValue(module_data, "attrs/columnStyle", "default");
        // All three drop styles swap the action bar title for a clickable drop title that opens
        // the list popup.
        if ("drop".equals(columnStyle) || "drop_nopop".equals(columnStyle) || "drop_fullpop".equals(columnStyle)) {
            setDropActionBar();
        }
        // With columns off, a single default tag is shown at once and no request is made.
        if (TextUtils.equals("0", ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"))) {
            setTagsToView();
            dataView.show(false);
            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.GONE);
        } else {
            // Tag request URL; the same string is the cache key for Util.find and Util.save.
            final String url = ConfigureUtils.getUrl(api_data, "column_url", null)
                    + "&fid=" + ConfigureUtils.getMultiValue(module_data, "column_id", "");

            // 读取缓存
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            // Cached tags are shown right away; the network request below still runs and replaces
            // them when it succeeds.
            if (bean != null) {
                try {
                    tag_list = JsonUtil.getTagBeanList(bean.getData());
                    tag_list = (ArrayList<TagBean>) sortUtil.getComparedList(tag_list);
                    setTagsToView();
                    dataView.show(false);
                } catch (Exception e) {
                    // do nothing
                } finally {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                }
            }

            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String data) {
                    try {
                        // On invalid data the cached tags, if any, stay in place.
                        if (!ValidateHelper.isValidData(mActivity, data)) {
                            dataView.show(false);
                            return;
                        }
                        Util.save(fdb, DBListBean.class, data, url);
                        tag_list = JsonUtil.getTagBeanList(data);
                        tag_list = (ArrayList<TagBean>) sortUtil.getComparedList(tag_list);
                        setTagsToView();
                        dataView.show(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mRequestLayout.setVisibility(View.GONE);
                        mLoadingFailureLayout.setVisibility(View.GONE);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String data) {
                    mRequestLayout.setVisibility(View.GONE);
                    // A failure with no tags at all shows the error and failure layout only while
                    // columns are on ("1"); otherwise the list is shown anyway.
                    if (tag_list == null || tag_list.size() == 0) {
                        if (TextUtils.equals("1",
                                ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"))) {
                            ValidateHelper.showFailureError(mActivity, data);
                            mLoadingFailureLayout.setVisibility(View.VISIBLE);
                        } else {
                            dataView.show(false);
                        }
                    } else {
                        dataView.show(false);
                    }
                }
            });
            // Runs right after the request is sent, without waiting for the response; the delay
            // gives the tabs time to appear.
            dynamicChangeTab();
        }
    }

    private void setTagsToView() {
        // Never leaves the list empty: with no tags, one tag is built from the module name and
        // column_id, and the tab bar is turned off.
        if (tag_list == null) {
            tag_list = new ArrayList<>();
        }
        if (tag_list.size() == 0) {
            TagBean def = new TagBean();
            def.setName(module_data.get("name"));
            def.setId(ConfigureUtils.getMultiValue(module_data, "column_id", ""));
            module_data.put(ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"), "0");
            dataView.enableTabBar(false);
            tag_list.add(def);
        }
        // The local tag is added once, checked with TagBean.equals; localTagIndex - 1 must not
        // exceed the list size or add throws. With index 2 and tags A, B it gives A, local, B.
        if (localTagIndex > 0 && localTag != null) {
            if (!tag_list.contains(localTag)) {
                tag_list.add(localTagIndex - 1, localTag);
            }
        }

        List<TabData> datas = new ArrayList<>();
        for (int i = 0; i < tag_list.size(); i++) {
            datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
        }
        dataView.setTabs(datas);
    }

    /**
     * Called by the tag sort screen with the new order and the tab to select; the tabs are rebuilt
     * and shown with the second show flag set.
     */
    TagSortUtil.ITagSort listener = new TagSortUtil.ITagSort() {
        @Override
        public void callBack(ArrayList<TagBean> list, final int index) {
            tag_list = list;
            setTagsToView();
            dataView.show(false, true);
            // 延迟等adapter变化后切到某个tab
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dataView.getViewPager().setCurrentItem(index, true);
                }
            }, 600);
        }
    };

    private void loadLocateTab() {
        // The setting is "index|defaultCity"; for "2|X", localTagIndex becomes 2 and X is used
        // when no district was located.
        String[] columnInfo = columnLocalCity.split("\\|");
        String defaultcity = "";
        // When the index part is not a number, localTagIndex keeps its value and the default city
        // stays empty; when there is no second part, only the default city stays empty.
        try {
            localTagIndex = Integer.valueOf(columnInfo[0]);
            if (TextUtils.isEmpty(defaultcity)) {
                defaultcity = columnInfo[1];
            }
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(Variable.LOCATION_DISTRICT_NAME)) {
            Variable.LOCATION_DISTRICT_NAME = defaultcity;
        }

        // The id "-1" is a placeholder until the lookup returns the server's id and name for the
        // city.
        localTag = new TagBean();
        localTag.setId("-1");
        localTag.setName(Variable.LOCATION_DISTRICT_NAME);
        localTag.setHaveSecondColumn("1");

        String url = ConfigureUtils.getUrl(api_data, "locate_column", null) + "&name="
                + Variable.LOCATION_DISTRICT_NAME;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String data) {
                // Only the first element of the response array is used.
                if (!TextUtils.isEmpty(data) && ValidateHelper.isHogeValidData(mContext, data)) {
                    try {
                        JSONArray cityarr = new JSONArray(data);
                        JSONObject cityobj = cityarr.getJSONObject(0);
                        localTag.setId(JsonUtil.parseJsonBykey(cityobj, "id"));
                        localTag.setName(JsonUtil.parseJsonBykey(cityobj, "name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // loadTab runs whether or not the lookup succeeds, so the tabs load with the
                // placeholder tag on failure.
                loadTab();
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String data) {
                loadTab();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataView != null) {
            dataView.destory();
        }
    }

    private void setDropActionBar() {
        actionBar.removeTitleViews();
        titleView = actionBar.setDropTitle("");
        titleView.setCompoundDrawablePadding(Util.toDip(5));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView = actionBar.getDropTitle();
                // The popup opens only when there is more than one tag and the drop title has
                // text.
                if (tag_list != null && tag_list.size() > 1 && titleView != null) {
                    if (!TextUtils.isEmpty(titleView.getText())) {
                        getColumnPop(0);
                    }
                }
            }
        });
    }

    public String getTagIds() {
        // Joins tag ids with commas, for example ids 3, 7 and 9 give "3,7,9"; gives an empty
        // string when there are no tags.
        StringBuilder sb = new StringBuilder();
        if (tag_list != null) {
            for (int i = 0; i < tag_list.size(); i++) {
                sb.append(tag_list.get(i).getId() + ",");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Shared between onLoadMore and its callback: zero on refresh, otherwise the number of items
     * the adapter already holds.
     */
    int offset = 0;

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        localListLayout = xListLayout;
        String params = "";
        // Loading more starts after the rows already shown; with 20 rows the next request uses
        // offset=20 and no slide parameters.
        if (!isRefresh) {
            offset = xListLayout.getAdapter().getCount();
        } else {
            offset = 0;
            // A refresh also asks for slide items, attrs/slidePicCount of them, 5 by default.
            params = "&slide=1&num=" + ConfigureUtils.getMultiValue(module_data, "attrs/slidePicCount", "5");
        }
        TabData tab;
        if (("drop".equals(columnStyle) || "drop_nopop".equals(columnStyle) || "drop_fullpop".equals(columnStyle))
                && localtagBean != null) {
            tab = new TabData(localtagBean.getName(), localtagBean);
        } else {
            tab = xListLayout.getTab();
        }
        // A tab titled "NO" adds no column parameters, so the request uses only the content URL,
        // count, offset and any slide parameters.
        if (!"NO".equals(tab.getTitle())) {
            String column_id = "";
            String column_name = "";
            TagBean subtag = xListLayout.getSubTag();
            // A sub-tag on the list takes priority over the tab's own tag; the name is sent UTF-8
            // encoded.
            if (subtag != null) {
                column_id = subtag.getId();
                try {
                    column_name = Util.enCodeUtf8(subtag.getName());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                column_id = ((TagBean) tab.getTag()).getId();
                try {
                    column_name = Util.enCodeUtf8(((TagBean) tab.getTag()).getName());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            params = params + "&column_id=" + column_id + "&column_name=" + column_name;
        }
        final DataListAdapter adapter = xListLayout.getAdapter();
        // The page size is fixed at 20, the same number used below to decide whether more can be
        // loaded.
        final String url = ConfigureUtils.getUrl(api_data, "content_url") + "&count=" + 20 + "&offset="
                + offset + params;
        // Only a refresh of an empty list reads the cache. Refresh URLs always have offset 0, so
        // there is one cache entry per column.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (null != bean) {
                hasNewMsg(bean.getData(), xListLayout);
                ArrayList<NewsBean> newItems = NewsJsonUtil.getNewsBeanList(fdb, bean.getData(), offset);
                adapter.clearData();
                if (!"drop".equals(columnStyle) && !"drop_nopop".equals(columnStyle)
                        && !"drop_fullpop".equals(columnStyle)) {
                    // Outside the drop styles, the refresh indicator is shown with a height of 60
                    // density units while the cached items are on screen.
                    xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                }
                xListLayout.setRefreshTime(bean.getSave_time());
                adapter.appendData(newItems);
                xListLayout.showData(false);
            }
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String data) {
                try {
                    // On invalid data the early return still runs the finally block, so the list
                    // leaves its loading state and dataIsInView becomes true.
                    if (!ValidateHelper.isValidData(mActivity, data)) {
                        return;
                    }
                    // Only the first page is cached, under the same URL the cache lookup above
                    // uses.
                    if (isRefresh) {
                        Util.save(fdb, DBListBean.class, data, url);
                    }
                    hasNewMsg(data, xListLayout);
                    ArrayList<NewsBean> newItems = NewsJsonUtil.getNewsBeanList(fdb, data, offset);
                    if (isRefresh) {
                        adapter.clearData();
                        xListLayout.updateRefreshTime();
                    }

                    // An empty page during a refresh leaves the list cleared; during a load-more
                    // only a "no more data" toast is shown.
                    if (newItems.size() == 0) {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, "没有更多数据", 0);
                        }
                    } else {
                        adapter.appendData(newItems);
                    }
                    // A short page turns pull-to-load off; 13 items stops paging, 20 keeps it on.
                    xListLayout.setPullLoadEnable(newItems.size() >= 20);
                } catch (Exception e) {
                } finally {
                    dataIsInView = true;
                    xListLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String data) {
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, data);
            }
        });
    }

    private void hasNewMsg(String data, DataListView xListLayout) {
        JSONObject airObject;
        JSONArray jsonArray;
        // Only a JSON object whose "tag" array has a first element sets the flag; a missing key or
        // an empty array throws JSONException, is caught, and the flag becomes false. An array
        // body is always false.
        if (data.startsWith("{")) {
            try {
                airObject = new JSONObject(data);
                jsonArray = airObject.getJSONArray("tag");
                if (jsonArray != null) {
                    if (jsonArray.get(0) != null) {
                        xListLayout.setNewMsg(true);
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        xListLayout.setNewMsg(false);
    }

    private void getColumnPop(int type) {
        if (tag_list != null) {
            // Acts as a toggle: a second tap plays the out animation, and the dismiss happens when
            // it ends.
            if (columnpop != null) {
                hideAnim(popView);
                actionBar.setDividerVisible(true);
            } else {
                initColumnPop(type);
                actionBar.setDividerVisible(false);
            }
        }
    }

    private void initColumnPop(int type) {
        if (popView == null) {
            switch (type) {
                case 0:
                    popView = getListPopView();
                    // Each popup open sets the drop indicator to state 2 with the tag count; a tap
                    // on a tag sets state 0 and a dismiss sets state 1, except in drop_fullpop.
                    if ("drop_fullpop".equals(columnStyle)) {
                        ListHeadViewForGZ.setDropBottomImg(mContext, 2, tag_list.size(), actionBar);
                    } else {
                        ListHeadViewForGZ.setDropRightImg(mContext, 2, tag_list.size(), actionBar);
                    }
                    break;
                case 1:
                    popView = getGridPopView();
                    break;
                default:
                    break;
            }
        }
        // The -1 sizes mean MATCH_PARENT in both directions, so the popup covers the screen below
        // the action bar and its root view takes taps outside the list.
        columnpop = new PopupWindow(popView, -1, -1, true);
        columnpop.setFocusable(true);
        columnpop.setBackgroundDrawable(new ColorDrawable(0));
        columnpop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (titleView != null) {
                    if (!TextUtils.isEmpty(titleView.getText())) {
                        if (!"drop_fullpop".equals(columnStyle)) {
                            ListHeadViewForGZ.setDropRightImg(mContext, 1, tag_list.size(), actionBar);
                        }
                    }
                }
                columnpop = null;
            }
        });
        // The window animation is off; the view animations in showAnim and hideAnim give the enter
        // and exit effects.
        columnpop.setAnimationStyle(0);
        columnpop.showAsDropDown(actionBar);
        showAnim(popView);

    }

    private void showAnim(View view) {
        if (view != null) {
            view.startAnimation(topInAnimation);
        }
    }

    private void hideAnim(View view) {
        if (view != null) {
            view.startAnimation(bottomOutAnimation);
            // Each call replaces the listener on the shared animation. Dismissal is posted to run
            // after the animation callback returns, and it happens only if the popup is still
            // showing.
            bottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (columnpop != null && columnpop.isShowing()) {
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                columnpop.dismiss();
                            }
                        });

                    }
                }
            });
        }
    }

    @SuppressLint({"NewApi", "InflateParams"})
    private View getListPopView() {
        int popsize = 0;
        // The list shows at most 8 rows; with 12 tags it is 8 rows tall and the rest scroll.
        if (tag_list.size() < 8) {
            popsize = tag_list.size();
        } else {
            popsize = 8;
        }
        final View columnpop_view = LayoutInflater.from(mContext).inflate(R.layout.column_pop_layout, null, false);
        ImageView column_pop_mark = (ImageView) columnpop_view.findViewById(R.id.column_pop_mark);
        ListView column_pop_list = (ListView) columnpop_view.findViewById(R.id.column_pop_list);
        final ColumnPopListAdapter columnAdapter = new ColumnPopListAdapter(mContext, tag_list, module_data);
        column_pop_list.setAdapter(columnAdapter);
        column_pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (tag_list.get(position) != null) {
                    localtagBean = tag_list.get(position);
                    // Reloads the current list from offset 0 for the picked tag; in drop styles
                    // onLoadMore now reads localtagBean.
                    onLoadMore(localListLayout, true);

                    localListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    localListLayout.setSelection(0);
                    if (!"drop_fullpop".equals(columnStyle)) {
                        ListHeadViewForGZ.setDropRightImg(mContext, 0, tag_list.size(), actionBar);
                    }
                    if (colomnUnchangeTitle != 1) {
                        TextView droptitle = actionBar.getDropTitle();
                        droptitle.setText(localtagBean.getName());
                    }
                    columnAdapter.setCurrentPosition(position);
                    hideAnim(columnpop_view);
                }
            }
        });
        // Any touch on the popup view starts the close. It returns false so the event continues to
        // the list.
        columnpop_view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                hideAnim(columnpop_view);
                return false;
            }
        });

        if ("drop_fullpop".equals(columnStyle)) {
            column_pop_list.setBackgroundResource(R.drawable.round_background_column_top);
            // Full-pop style: a centred list three quarters of the screen width and the screen
            // height minus 125 dip, with the mark image shown.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (Variable.WIDTH * 0.75), Variable.HEIGHT - Util.toDip(125));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            column_pop_list.setLayoutParams(lp);
            Util.setVisibility(column_pop_mark, View.VISIBLE);
        } else {
            column_pop_list.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground",
                    "#ffffff"));
            column_pop_list.setAlpha(0.9f);
            // The first row is measured with unspecified size specs, and the list height is that
            // row height times popsize; for a 48 px row and 5 tags, 240 px.
            View item = columnAdapter.getView(0, null, column_pop_list);
            item.measure(0, 0);
            int itemHight = item.getMeasuredHeight();
            column_pop_list.setLayoutParams(new LinearLayout.LayoutParams(-1, itemHight * popsize));
            Util.setVisibility(column_pop_mark, View.GONE);
        }
        return columnpop_view;
    }

    @SuppressLint({"NewApi", "InflateParams"})
    private View getGridPopView() {
        int columnNum = 4;
        int tagsize = tag_list.size();
        // Columns per row: up to 4 tags use one column each, 5 or 6 use 3, and 7 or more use 4;
        // rows round up, so 10 tags give 4 columns and 3 rows.
        if (tagsize <= 4) {
            columnNum = tagsize;
        } else if (4 < tagsize && tagsize < 7) {
            columnNum = 3;
        } else if (tagsize >= 7) {
            columnNum = 4;
        }
        int rownum;
        if (tagsize % columnNum == 0) {
            rownum = tagsize / columnNum;
        } else {
            rownum = tagsize / columnNum + 1;
        }
        final View gridcolumnpop_view = LayoutInflater.from(mContext).inflate(R.layout.gridcolumn_pop_layout, null,
                false);
        GridView column_pop_grid = (GridView) gridcolumnpop_view.findViewById(R.id.column_pop_grid);
        column_pop_grid.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground",
                "#ffffff"));
        column_pop_grid.setAlpha(0.9f);
        column_pop_grid.setNumColumns(columnNum);
        GridColumnPopListAdapter gridcolumnAdapter = new GridColumnPopListAdapter(mContext, tag_list);
        column_pop_grid.setAdapter(gridcolumnAdapter);
        column_pop_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tag_list.get(position) != null) {
                    hideAnim(gridcolumnpop_view);
                    // The grid position is used as the pager page, so the grid and the tabs must
                    // keep the same order.
                    dataView.getViewPager().setCurrentItem(position, true);
                }
            }
        });

        gridcolumnpop_view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                hideAnim(gridcolumnpop_view);
                return false;
            }
        });

        View item = gridcolumnAdapter.getView(0, null, column_pop_grid);
        item.measure(0, 0);
        int itemHight = item.getMeasuredHeight();
        // Height is rows times the measured first cell plus an 8 dp gap between rows; for 3 rows
        // of 60 px and an 8 dp gap of 16 px, 180 + 32 = 212 px.
        LinearLayout.LayoutParams gridpar = new LinearLayout.LayoutParams(-1, itemHight * rownum + Util.dip2px(8)
                * (rownum - 1));
        // The "around" style adds an 8 dp top margin above the grid.
        if ("around".equals(columnStyle)) {
            gridpar.setMargins(0, Util.dip2px(8), 0, 0);
        }
        column_pop_grid.setLayoutParams(gridpar);
        return gridcolumnpop_view;
    }

    private View getColumnHeadView(String title) {
        // Builds a ListHeadViewForGZ header filled with the module settings and the given title.
        ListHeadViewForGZ view = new ListHeadViewForGZ(mContext);
        view.setDate(module_data, title);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
    }
}
