/*
 * Displays a tabbed news list whose tabs come from configured column tags, with an optional
 * location tab spliced in. getContentView builds the data list view `dataView` and registers the
 * fragment as its load listener. onStart then runs loadLocateTab (when a local city is configured)
 * or loadTab directly. loadTab draws cached tags first, then refreshes them from the network and
 * passes them to setTagsToView. Each list page is fetched in onLoadMore, 20 items at a time from
 * an offset, with refresh pages cached by URL. A column picker popup (list or grid) toggles open
 * and closed through getColumnPop and closes by way of its hide animation.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataListUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.NewsJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListHeadViewForGZ;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the data list's load listener, so every page request for every tab comes back through
 * onLoadMore; ModuleBackEvent routes back presses through goBack.
 */
public class MixFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

    /**
     * Column tags behind the tabs; null until tags load, and setTagsToView turns null or empty
     * into a one-item list holding a default tag.
     */
    private ArrayList<TagBean> tag_list;
    /**
     * Menu id added to the action bar in cover mode and matched in onMenuClick to open the grid
     * picker.
     */
    protected final int MENU_COLUMN = 4;
    /**
     * Loaded once in getContentView; the end of bottomOutAnimation is what dismisses the popup.
     */
    private Animation topInAnimation, bottomOutAnimation;
    /**
     * Built on the first popup open and reused afterwards, so the type passed on that first open
     * fixes whether later opens show the list or the grid.
     */
    private View popView;
    /**
     * Non-null only while a popup is up; the dismiss listener resets it to null, which
     * getColumnPop uses as its open/closed flag.
     */
    private PopupWindow columnpop;
    /**
     * Tag picked in the drop-down list; in the drop styles onLoadMore uses it in place of the
     * list's own tab.
     */
    private TagBean localtagBean;
    /**
     * Read from config in loadTab; it stays null until then, and null behaves like a non-drop
     * style in every comparison.
     */
    private String columnStyle;
    private BaseDataList dataView;
    /**
     * Set to true in the finally block of the first content response, after which onStart no
     * longer reloads the tabs.
     */
    private boolean dataIsInView = false;//是否显示数据列表
    private TextView titleView;
    private boolean showCoverColumn = false;//是否开启遮罩模式
    private DataListView localListLayout;
    private TagBean localTag;
    /**
     * One-based position of the location tab, so 1 puts it first (list index 0); parsed from
     * columnLocalCity.
     */
    private int localTagIndex = 1;//定位频道排在第几个
    /**
     * Holds "position|default city", for example "2|X" gives localTagIndex 2 and default city X;
     * empty means no location tab.
     */
    private String columnLocalCity;
    /**
     * Adapts list items for the data list; every method casts the item to NewsBean, so any other
     * item type throws ClassCastException.
     */
    private ViewDataMapping mapping=new ViewDataMapping() {

        @Override
        public ImageData getImg(Object object) {
            return ((NewsBean) object).getImg();
        }

        @Override
        public String getTitle(Object object) {
            return ((NewsBean) object).getTitle();
        }

        @Override
        public String getBrief(Object object) {
            return ((NewsBean) object).getBrief();
        }

        @Override
        public boolean getRead(Object object) {
            return ((NewsBean) object).isRead();
        }

        @Override
        public String getType(Object object) {
            return ((NewsBean) object).getKeywords();
        }

        @Override
        public String getSubTitle(Object object) {
            return ((NewsBean) object).getSub_title();
        }

        @Override
        public String getTime(Object object) {
            return ((NewsBean) object).getPublish_time();
        }

        @Override
        public String getOutlink(Object object) {
            return ((NewsBean) object).getOutlink();
        }

        @Override
        public String getId(Object object) {
            // News, image-set and video items use their own id; every other module uses the id of
            // the content they came from.
            if ("news".equals(getModuleid(object))
                    || TextUtils.equals("tuji", getModuleid(object))
                    || TextUtils.equals("vod", getModuleid(object))) {
                return ((NewsBean) object).getId();
            }
            return ((NewsBean) object).getContent_fromid();
        }

        @Override
        public String getModuleid(Object object) {
            return ((NewsBean) object).getModule_id();
        }

        @Override
        public boolean isSlide(Object object) {
            return ((NewsBean) object).isSlide();
        }

        @Override
        public String getCssid(Object object) {
            return ((NewsBean) object).getCssid();
        }

        @Override
        public String getSource(Object object) {
            return ((NewsBean) object).getSource();
        }

        @Override
        public List<ImageData> getChilds(Object object) {
            return ((NewsBean) object).getImages();
        }

        @Override
        public String getSign(Object object) {
            // Ignores the item and returns the module's configured sign, so all items share it.
            return MixFragment.this.module_data.get("sign");
        }

        @Override
        public String getConent_fromid(Object object) {
            return ((NewsBean) object).getContent_fromid();
        }

        @Override
        public String getUname(Object object) {
            return ((NewsBean) object).getCreate_user();
        }

        @Override
        public String getIs_have_content_tuji(Object object) {
            return ((NewsBean) object).getIs_have_content_tuji();
        }

        @Override
        public String getIs_have_content_video(Object object) {
            return ((NewsBean) object).getIs_have_content_video();
        }
    };
    /**
     * Start index of the current page request: 0 on refresh, otherwise the adapter's current
     * count; response callbacks read this field when parsing.
     */
    int offset = 0;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView=(RelativeLayout) inflater.inflate(R.layout.main_layout, null);

        this.initBaseViews(mContentView);

        topInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in);
        bottomOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_out);

        // An empty value sends onStart straight to loadTab without a location tab.
        columnLocalCity = ConfigureUtils.getMultiValue(module_data, "attrs/columnLocalCity", "");
        dataView = DataListUtil.getDataList(mContext, module_data, actionBar);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,ConfigureUtils.template_map,"attrs/listBackground","globalBackground","#ffffff"));

        showCoverColumn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showCoverColumn", "0"));

        dataView.setMapping(mapping,fdb);
        dataView.setDataLoadListener(this);
        // Inserted at index 0 so the list is drawn beneath any views already in the layout, such
        // as the loading and failure layers.
        mContentView.addView(dataView.getView(), 0);
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retrying re-runs onStart; because dataIsInView is still false after a failed tab
                // load, the tab request is issued again.
                onStart();
            }
        });
        return mContentView;
    }

    @Override
    protected void dynamicChangeTab() {
        // Delayed by Variable.DYNAMIC_TAB_DELAY so the pager has pages before switching to the
        // inherited index; any exception (no pager yet, index out of range) is swallowed.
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
        // Cover mode swaps menu 1 for the column menu, which opens the grid picker.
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
        }
    }

    @Override
    public void goBack() {
        // Back is passed on only when the data list reports isNonLeftView; otherwise the press is
        // taken here and nothing happens.
        if (dataView != null && dataView.isNonLeftView())
            super.goBack();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tabs load only until content first arrives; the location path ends in loadTab as well.
        if (!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(columnLocalCity)) {
                loadTab();
            } else {
                loadLocateTab();
            }
        }
        // Runs on every start, even when the tab load above is skipped.
        if (dataView != null)
            dataView.reinit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the current tag is an outlink, returning to the fragment jumps the pager back to
        // the first page.
        if (dataView != null && dataView.getTagLayout().isOutLink())
            dataView.getViewPager().setCurrentItem(0, true);
    }

    public void loadTab() {
        columnStyle = ConfigureUtils.getMultiValue(module_data, "attrs/columnStyle", "default");
        // Both drop styles replace the action bar title with a drop-down title that opens the list
        // picker.
        if ("drop".equals(columnStyle) || "drop_nopop".equals(columnStyle)) {
            setDropActionBar();
        }
        String openColumn = ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1");
        // With columns off, no request is made; setTagsToView builds the single default tag and
        // the loading and failure layers are hidden at once.
        if (TextUtils.equals("0", openColumn)) {
            setTagsToView();
            dataView.show(false);
            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.GONE);
        } else {
            // The column request URL adds the configured column id as fid; the same string serves
            // as the cache key below.
            final String url = ConfigureUtils.getUrl(api_data, "column_url", null) + "&fid=" + ConfigureUtils.getMultiValue(module_data, "column_id", "");
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            // Cached tags are shown at once with show(true); the network request below still runs
            // and redraws the tabs. Parse errors on the cache are ignored, and the finally block
            // always hides both layers.
            if (bean != null) {
                try {
                    tag_list = JsonUtil.getTagBeanList(bean.getData());
                    setTagsToView();
                    dataView.show(true);
                } catch (Exception e) {
                } finally {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                }
            }
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    try {
                        // On invalid data the existing tabs are shown and the response is not
                        // cached; the finally block still hides the layers.
                        if (!ValidateHelper.isValidData(mActivity, response)) {
                            dataView.show(false);
                            return;
                        }
                        // Cached under the same URL key read above, so the next start can draw
                        // tags before the network answers.
                        Util.save(fdb, DBListBean.class, response, url);
                        tag_list = JsonUtil.getTagBeanList(response);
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
                public void errorResponse(String errorMsg) {
                    mRequestLayout.setVisibility(View.GONE);
                    // The failure layer appears only when neither the cache nor the network
                    // produced tags; with cached tags, the list is shown as it is.
                    if (tag_list == null || tag_list.size() == 0) {
                        String openColumn = ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1");
                        if (TextUtils.equals("1", openColumn)) {
                            ValidateHelper.showFailureError(mActivity, errorMsg);
                            mLoadingFailureLayout.setVisibility(View.VISIBLE);
                        } else {
                            dataView.show(false);
                        }
                    } else {
                        dataView.show(false);
                    }

                }
            });
            // Issued right after the request starts, not after the response, so the tab switch
            // depends only on the fixed delay.
            dynamicChangeTab();
        }
    }

    private void setTagsToView() {
        // Ensures at least one tab: an empty list gets a default tag taken from the module name
        // and column id, and the tab bar is hidden.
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
        // Inserts the location tag at position localTagIndex - 1; for example, index 2 with tags
        // [A, B] gives [A, local, B].
        if (localTagIndex > 0 && localTag != null) {
            tag_list.add(localTagIndex - 1, localTag);
        }
        List<TabData> datas = new ArrayList<>();
        // Each tab keeps its TagBean as the attached tag, which onLoadMore casts back to read the
        // column id and name.
        for (int i = 0; i < tag_list.size(); i++) {
            datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
        }
        dataView.setTabs(datas);
    }

    private void loadLocateTab() {
        // The pipe is escaped because split takes a regex. A non-number keeps localTagIndex at 1,
        // and a missing second part leaves defaultcity empty; both are caught.
        String columninfo[] = columnLocalCity.split("\\|");
        String defaultcity = "";
        try {
            localTagIndex = Integer.valueOf(columninfo[0]);
            if (TextUtils.isEmpty(defaultcity))
                defaultcity = columninfo[1];
        } catch (Exception e) {

        }

        // The default city fills the shared location name only when nothing has set it yet.
        if (TextUtils.isEmpty(Variable.LOCATION_DISTRICT_NAME)) {
            Variable.LOCATION_DISTRICT_NAME = defaultcity;
        }
        // Placeholder location tag with id "-1" and the current location name; a valid server
        // reply replaces its id and name.
        localTag = new TagBean();
        localTag.setId("-1");
        localTag.setName(Variable.LOCATION_DISTRICT_NAME);
        localTag.setHaveSecondColumn("1");

        String locate_url = ConfigureUtils.getUrl(api_data, "locate_column", null) + "&name=" + Variable.LOCATION_DISTRICT_NAME;
        mDataRequestUtil.request(locate_url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(response) && ValidateHelper.isHogeValidData(mContext, response)) {
                    try {
                        JSONArray citiesArray = new JSONArray(response);
                        // Takes the first city in the returned array; a malformed reply keeps the
                        // placeholder values.
                        JSONObject citiyobject = citiesArray.getJSONObject(0);
                        localTag.setId(JsonUtil.parseJsonBykey(citiyobject, "id"));
                        localTag.setName(JsonUtil.parseJsonBykey(citiyobject, "name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Success and failure both continue to loadTab, so the tabs load whether or not
                // the location lookup worked.
                loadTab();
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                loadTab();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataView != null) {
            // Lets the data list release its own resources when the fragment is destroyed.
            dataView.destory();
        }
    }

    private void setDropActionBar() {
        // Replaces the normal title with a drop-down title whose click opens the list picker.
        actionBar.removeTitleViews();
        titleView = actionBar.setDropTitle("");
        titleView.setCompoundDrawablePadding(Util.toDip(5));
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleView = actionBar.getDropTitle();
                // The picker opens only with more than one tag and non-empty title text; the title
                // view is fetched again from the action bar on each click.
                if (tag_list != null && tag_list.size() > 1) {
                    if (titleView != null && !TextUtils.isEmpty(titleView.getText())) {
                        getColumnPop(0);
                    }
                }
            }
        });
    }

    /**
     * Joins all tag ids with commas and drops the trailing comma, so ids 5 and 7 give "5,7"; it
     * returns an empty string when there are no tags.
     */
    public String getTagIds() {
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

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // Remembers the last list that asked for data; the drop-down picker refreshes that list.
        localListLayout = xListLayout;
        String params = "";
        offset = 0;
        if (!isRefresh) {
            // Loading more continues from the items already shown; with 20 items the next request
            // uses offset=20.
            offset = xListLayout.getAdapter().getCount();
        } else if (dataView.getThemeStyle().showSlide) {
            // A refresh of a slide theme also asks for slide items, five unless
            // attrs/slidePicCount says otherwise.
            params = "&slide=1&num=" + ConfigureUtils.getMultiValue(module_data, "attrs/slidePicCount", "5");
        }
        final TabData tab;
        if (("drop".equals(columnStyle) || "drop_nopop".equals(columnStyle)) && localtagBean != null) {
            tab = new TabData(localtagBean.getName(), localtagBean);
        } else {
            tab = xListLayout.getTab();
        }

        // A tab titled "NO" gets no column filter. Otherwise a sub-tag, when present, takes
        // priority over the tab's own tag. The name is UTF-8 encoded for the URL and stays empty
        // if encoding fails.
        if (!"NO".equals(tab.getTitle())) {
            String column_id = "";
            String column_name = "";
            TagBean subtag = xListLayout.getSubTag();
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
            params += "&column_id=" + column_id + "&column_name=" + column_name;
        }
        final DataListAdapter adapter = xListLayout.getAdapter();
        // Page size is fixed at 20, matching the hasmore test below.
        final String url = ConfigureUtils.getUrl(api_data, "content_url") + "&count=20&offset=" + offset + params;
        // A refresh of an empty list first shows the cached first page, so content appears before
        // the network answers.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class,
                    url);
            if (bean != null) {
                hasNewMsg(bean.getData(), xListLayout);
                ArrayList<NewsBean> newItems = NewsJsonUtil.getNewsBeanList(fdb, bean.getData(), offset);
                adapter.clearData();
                if (!"drop".equals(columnStyle) && !"drop_nopop".equals(columnStyle)) {
                    xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                }
                xListLayout.setRefreshTime(bean.getSave_time());
                adapter.appendData(newItems);
                xListLayout.showData(false);
            }
        }

        // Local lists stop after the cache step and never hit the network.
        if (!xListLayout.isLocal()) {
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    try {
                        boolean hasmore = false;
                        if (!ValidateHelper.isValidData(mActivity, response)) {
                            return;
                        }
                        if (isRefresh) {
                            // Only refresh pages are cached, so each cache entry holds a first
                            // page.
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        hasNewMsg(response, xListLayout);
                        ArrayList<NewsBean> newItems = NewsJsonUtil.getNewsBeanList(fdb, response, offset);
                        // Old items are cleared only after the new page parses, so a parse failure
                        // leaves the previous items in place.
                        if (isRefresh) {
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        if (newItems.size() == 0) {
                            if (!isRefresh)
                                CustomToast.showToast(mContext, "没有更多数据", 0);
                        } else {
                            adapter.appendData(newItems);
                        }
                        // A full page of 20 or more means more may exist; a shorter page turns off
                        // pull-to-load.
                        hasmore = newItems.size() >= 20;
                        xListLayout.setPullLoadEnable(hasmore);
                    } catch (Exception e) {
                    } finally {
                        // Runs even on the early return for invalid data, so the list is shown and
                        // tabs stop reloading once any response arrives.
                        dataIsInView = true;
                        xListLayout.showData(true);
                    }
                }

            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String errorMsg) {
                    xListLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, errorMsg);
                }
            });
        }
    }

    private void hasNewMsg(String response, DataListView xListLayout) {
        // Only object responses can carry a "tag" array. A missing key or an empty array throws
        // and is caught, so in both cases the flag ends up false.
        if (response.startsWith("{")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray tagArray = jsonObject.getJSONArray("tag");
                if (tagArray != null && tagArray.get(0) != null) {
                    xListLayout.setNewMsg(true);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        xListLayout.setNewMsg(false);
    }

    private void getColumnPop(int type) {
        // Works as a toggle: an open popup runs the hide animation, whose end dismisses it;
        // nothing happens before tags load.
        if (tag_list != null) {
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

        // The type only matters the first time; later opens reuse the view already built.
        if (popView == null) {
            switch (type) {
                case 0:
                    popView = getListPopView();
                    // Sets the drop title indicator state before the list first shows; the dismiss
                    // listener resets it.
                    ListHeadViewForGZ.setDropRightImg(mContext, 2, tag_list.size(), actionBar);
                    break;
                case 1:
                    popView = getGridPopView();
                    break;
            }
        }
        columnpop = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        columnpop.setFocusable(true);
        // A background drawable is set because PopupWindow needs one on older platform versions to
        // react to outside touches and the back key.
        columnpop.setBackgroundDrawable(new ColorDrawable(0));
        columnpop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (titleView != null && !TextUtils.isEmpty(titleView.getText())) {
                    ListHeadViewForGZ.setDropRightImg(mContext, 1, tag_list.size(), actionBar);
                }
                // Clearing the field lets the next getColumnPop call open a new popup.
                columnpop = null;
            }
        });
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
            // The listener is attached to the shared animation after it starts. The dismiss is
            // posted to the handler instead of being called inside the animation callback.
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

    /**
     * 展示下拉列表
     */
    @SuppressLint("NewApi")
    private View getListPopView() {
        // Shows at most eight rows, so a longer list scrolls; for example, 12 tags give a height
        // of 8 rows.
        int popsize = 8;
        if (tag_list.size() < 8) {
            popsize = tag_list.size();
        }
        final View columnpop_view = LayoutInflater.from(mContext).inflate(R.layout.column_pop_layout, null, false);
        ListView column_pop_list = (ListView) columnpop_view.findViewById(R.id.column_pop_list);
        column_pop_list.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", "#ffffff"));
        column_pop_list.setAlpha(0.9f);
        ColumnPopListAdapter columnAdapter = new ColumnPopListAdapter(mContext, tag_list, module_data);
        column_pop_list.setAdapter(columnAdapter);
        column_pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (tag_list.get(position) != null) {
                    // Picking a tag stores it for onLoadMore and forces a refresh of the last list
                    // that loaded, then scrolls to the top and shows the tag name as the title.
                    localtagBean = tag_list.get(position);
                    onLoadMore(localListLayout, true);
                    localListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    localListLayout.setSelection(0);
                    ListHeadViewForGZ.setDropRightImg(mContext, 0, tag_list.size(), actionBar);
                    TextView droptitle = actionBar.getDropTitle();
                    droptitle.setText(localtagBean.getName());
                    hideAnim(columnpop_view);
                }
            }
        });

        // Any touch on the popup's root view starts the hide animation; returning false lets the
        // touch continue to child views.
        columnpop_view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideAnim(columnpop_view);
                return false;
            }
        });

        // The list height is the first row's measured height times the visible row count, so all
        // rows are taken to have equal height.
        View item = columnAdapter.getView(0, null, column_pop_list);
        item.measure(0, 0);// 计算子项View 的宽高
        int itemHight = item.getMeasuredHeight(); // 获取子项View展开时的高
        column_pop_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHight * popsize));
        return columnpop_view;
    }

    /**
     * 展示九宫格列表
     */
    @SuppressLint("NewApi")
    private View getGridPopView() {
        // Column count: up to 4 tags use one column per tag, 5 or 6 tags use 3, and 7 or more use
        // 4. For example, 6 tags give 3 columns and 9 tags give 4.
        int columnNum = 4;
        int tagsize = tag_list.size();
        if (tagsize <= 4) {
            columnNum = tagsize;
        } else if (4 < tagsize && tagsize < 7) {
            columnNum = 3;
        } else if (tagsize >= 7) {
            columnNum = 4;
        }
        int rownum = 0;
        // Rows are the ceiling of tags over columns, so 6 tags in 3 columns give 2 rows and 9 tags
        // in 4 columns give 3.
        if (tagsize % columnNum == 0) {
            rownum = tagsize / columnNum;
        } else {
            rownum = tagsize / columnNum + 1;
        }
        final View gridcolumnpop_view = LayoutInflater.from(mContext).inflate(R.layout.gridcolumn_pop_layout, null, false);
        GridView column_pop_grid = (GridView) gridcolumnpop_view.findViewById(R.id.column_pop_grid);
        column_pop_grid.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", "#ffffff"));
        column_pop_grid.setNumColumns(columnNum);
        GridColumnPopListAdapter gridcolumnAdapter = new GridColumnPopListAdapter(mContext, tag_list);
        column_pop_grid.setAdapter(gridcolumnAdapter);
        column_pop_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid position equals the pager page because the tabs were built from
                // tag_list in the same order.
                if (tag_list.get(position) != null) {
                    hideAnim(gridcolumnpop_view);
                    dataView.getViewPager().setCurrentItem(position, true);
                }
            }
        });

        gridcolumnpop_view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideAnim(gridcolumnpop_view);
                return false;
            }
        });

        // Fallback row height estimated from screen width, used only when the adapter returns no
        // view to measure.
        int itemHight = (Variable.WIDTH - Util.dip2px(75)) / 3 + Util.dip2px(16);
        View item = gridcolumnAdapter.getView(0, null, column_pop_grid);
        if (item != null) {
            item.measure(0, 0);// 计算子项View 的宽高
            itemHight = item.getMeasuredHeight(); // 获取子项View展开时的高
        }
        // Height covers every row plus an 8dp gap between rows, so 3 rows of height h give 3h +
        // 16dp.
        LinearLayout.LayoutParams gridpar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHight * rownum + Util.dip2px(8) * (rownum - 1));
        // The around style adds an 8dp top margin above the grid.
        if ("around".equals(columnStyle)) {
            gridpar.setMargins(0, Util.dip2px(8), 0, 0);
        }
        column_pop_grid.setLayoutParams(gridpar);
        return gridcolumnpop_view;
    }

    private View getColumnHeadView(String title) {
        // Builds a header view from the module config with the given title.
        ListHeadViewForGZ view = new ListHeadViewForGZ(mContext);
        view.setDate(module_data, title);
        return view;
    }
}
