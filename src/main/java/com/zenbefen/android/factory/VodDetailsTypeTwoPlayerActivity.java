/*
 * Shows a video-on-demand detail screen with an inline player and two swipeable tabs: related
 * videos, and a detail header above a comment list. onCreate builds both tabs and starts the
 * detail request. The success callback copies the parsed bean into fields, configures the player,
 * fills the header and triggers the first list load through resetAll. Both lists call back into
 * onLoadMore, which picks its request from the selected tab's tag, shows a cached first page from
 * the local database on an empty refresh, then fetches fresh data. The lists views, listViews,
 * tags and dataIsInViewList are indexed by tab, so entries must be added in the same order.
 */
package com.zenbefen.android.factory;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.adapter.VodNewSingleListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.VodDetailBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.ui.views.ExpandableTextView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VodDetailsTypeTwoPlayerActivity extends BaseSimpleActivity implements DataLoadListener, VideoViewLayout.VideoLayoutListener {
    private String url;
    private String requesturl;
    private String title, pic_url, content_url;

    /**
     * Ids copied from the detail bean in setVideodate, except id_2, which is the item id read from
     * the launch bundle and reused for comment setup and the share link.
     */
    private String column_id, bundle_id, content_id, module_id, content_fromid, id_2;

    private Map<String, String> share_map;

    /**
     * One flag per tab, in tab order, set to true once that tab's list has finished a network
     * response; a false flag makes page selection and resetAll load the tab.
     */
    private List<Boolean> dataIsInViewList = new ArrayList<>();



    private SimplePagerView dataView;
    /**
     * Selected tab index; onLoadMore reads it to choose the request type, and the success callback
     * reads it again to decide which flag to set.
     */
    private int currentindex = 0;
    private List<View> views = new ArrayList<>();
    private List<ListViewLayout> listViews = new ArrayList<>();
    private List<TabData> tags = new ArrayList<>();
    /**
     * Default 4:3 player ratio, overwritten from the bean before initVideoView hands it to the
     * player.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;
    private int listbackgroundcolor;
    private VodDetailBean bean;
    private TextView vod_detail_area, vod_detail_year, vod_detail_type, vod_detail_playernum;

    private ExpandableTextView vod_detail_brief;
    /**
     * Height of the tab bar, read in setTabPagerView before the lists are built, because each
     * list's top offset is derived from it.
     */
    private int tabHight;

    /**
     * Fields marked InjectByName are filled by Injection.init in onCreate, so nothing may touch
     * them before that call.
     */
    @InjectByName
    private LinearLayout video_detail_layout, tabpager_layout;
    @InjectByName
    private VideoViewLayout video_layout;
    @InjectByName
    private ImageView share_buttom, sharescreen_buttom;
    @InjectByName
    private TextView play_num;
    /**
     * Header views found in initDetailTopView; they stay null until it runs, which is why
     * setTopView checks vod_detail_area first.
     */
    private View vod_detail_mark, vod_detail_brief_line;


    private RelativeLayout vod_detail_mark_layout;
    @InjectByName
    private RelativeLayout vod_detail_player_extra;

    private ImageView vod_detail_expandimage;

    /**
     * Read from module attrs with a default of "1", so these features are on unless the
     * configuration turns them off.
     */
    private boolean showVodCommentNum, showVodPayNum;
    private String logo_url;

    /**
     * Request code passed to startActivityForResult when handing the video to the external
     * projection app.
     */
    private int ACTIVITY_NORMAL_CHANGE_SUCCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_detail_typetwo_player);
        // Injected views must exist before the visibility calls and listeners below use them.
        Injection.init(this);
        actionBar.setVisibility(View.GONE);
        showVodCommentNum = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showVodCommentNum", "1"));
        showVodPayNum = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showVodPayNum", "1"));
        // The detail request is asynchronous, so the tabs built next see no bean yet; the header
        // and lists are filled later from setVideodate.
        loadVideoData();
        // Must run before setListener, which reads dataView and the header views created here.
        setTabPagerView();
        setListener();
        // Sharing defaults to "0", so the button is hidden unless enabled; INVISIBLE keeps its
        // space in the layout.
        share_buttom.setVisibility(ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
                module_data, "attrs/isOpenShare", "0")) ? View.VISIBLE : View.INVISIBLE);
        sharescreen_buttom.setVisibility(ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
                ConfigureUtils.template_map, "hasScreenProjectionFunction", "0")) ? View.VISIBLE : View.INVISIBLE);


        Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
    }

    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        // Replaces the stored intent so later reads of the intent see the new item's extras.
        setIntent(i);
        // Clears every tab's loaded flag so resetAll reloads the lists for the new item.
        int size = dataIsInViewList.size();
        for (int j = 0; j < size; j++) {
            dataIsInViewList.set(j, false);
        }
        video_layout.setPlay_position(-1L);
        getModuleData();
        // The reload is posted to the main thread with a 100 ms delay rather than run directly.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadVideoData();
            }
        }, 100);
    }

    private void loadVideoData() {
        // Assigned synchronously before the request goes out, so id_2 is already set when
        // setTabPagerView runs in onCreate.
        id_2 = bundle.getString("id");
        // On the first call column_id has not yet been copied from a bean, so it is appended as
        // whatever the field holds.
        String data_url = ConfigureUtils.getUrl(api_data, "item") + "&id=" + id_2 + "&column_id=" + column_id;
        mDataRequestUtil.request(data_url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                // Invalid payloads and network errors both leave the screen as it was, since the
                // error listener is empty and only valid data reaches setVideodate.
                if (ValidateHelper.isValidData(VodDetailsTypeTwoPlayerActivity.this, t)) {
                    try {
                        bean = VodJsonParse.getVodDetailBean(new JSONObject(t));
                        setVideodate();
                    } catch (JSONException e) {
                        // A parse failure is only printed; bean keeps its previous value.
                        e.printStackTrace();
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String t) {

            }
        });
    }

    /**
     * Fields are copied before the three calls below because initVideoView reads title, logo and
     * ratios, and the list requests read the ids.
     */
    private void setVideodate() {
        url = bean.getVideo();
        ratioWidth = bean.getRatioWidth();
        ratioHeight = bean.getRatioHeight();
        logo_url = bean.getLogo();
        title = bean.getTitle();
        pic_url = bean.getIndexpic();
        content_url = bean.getContent_url();
        share_map = bean.getShareMap();
        column_id = bean.getColumn_id();
        bundle_id = bean.getBundle_id();
        module_id = bean.getModule_id();
        content_id = bean.getContent_id();
        content_fromid = bean.getContent_fromid();
        initVideoView();
        setTopView();
        resetAll();
    }

    private void initVideoView() {
        // Sizes the player from the bean's aspect ratio and the screen width, marks it as non-live
        // and starts in portrait layout.
        video_layout.setVideoLayoutBaseData(module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                .displayLogo(logo_url).setProgramName(title).setLiveVideoData(false, content_fromid)
                .setOnVideoLayoutListener(this).setTopBarShowBack(true).onOrientationPortrait();
        // A null or empty video URL shows a toast instead of loading the player.
        if (!"".equals(url) && url != null) {
            loadVideoUrl(url);
        } else {
            showToast("无效地址！", 100);
        }

    }

    /**
     * Resumes the player, then loads the selected tab if it has never finished a load; a second
     * branch refreshes the comment tab again when it is selected and already loaded.
     */
    protected void resetAll() {
        video_layout.onResume();
        if (dataIsInViewList.get(currentindex) == false) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    onLoadMore(listViews.get(currentindex), true);
                }
            }, 100);
        }
        if (currentindex == 1 && dataIsInViewList.get(1) == true) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    onLoadMore(listViews.get(1), true);
                }
            }, 100);
        }
    }

    private void setTabPagerView() {
        dataView = new SimplePagerView(mContext, R.layout.default_tag_pager_layout,
                module_data, actionBar);
        dataView.enableTabBar(true);
        dataView.getTagLayout().setShowType(1);
        // Read before the lists are created, because initRelatedView and initDetailView use it as
        // their top offset.
        tabHight = dataView.getTagLayout().getTagHeight();

        // getTags also fills views and listViews as a side effect, so setViews must come after it.
        List<TabData> tags = getTags();

        dataView.getTagLayout().setTags(tags);
        dataView.setViews(views);
        tabpager_layout.addView(dataView);
    }

    /**
     * Appends to the tags field and returns it; tag order must match the order the two init
     * methods add their views, related at 0 and comment at 1, and a second call would duplicate
     * every tab.
     */
    private List<TabData> getTags() {
        tags.add(new TabData("相关", "related"));
        tags.add(new TabData("详情·评论", "comment"));
        initRelatedView();
        initDetailView();
        return tags;
    }

    private void initRelatedView() {

        // Top offset of tab height plus 10, passed through Util.toDip, keeps the list below the
        // tab bar.
        final ListViewLayout relatedList = new ListViewLayout(mContext, null, Util.toDip(tabHight + 10), 0);

        relatedList.setListLoadCall(this);
        relatedList.setAdapter(new VodNewSingleListAdapter(mContext, module_data));
        relatedList.setEmptyText("没有相关信息");
        relatedList.setEmptyTextColor("#999999");
        relatedList.setBackgroundColor(listbackgroundcolor);
        relatedList.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Load-more stays off until a response returns a full page, which onLoadMore checks.
        relatedList.getListView().setPullLoadEnable(false);
        // The flag, view and list are appended together so the three stay on the same index.
        dataIsInViewList.add(false);
        views.add(relatedList);
        listViews.add(relatedList);
    }

    private void initDetailView() {
        View comment_layout = LayoutInflater.from(mContext).inflate(
                R.layout.vod_detail_typetwo_player_comment, null);
        // The comment list sits inside an inflated wrapper: views receives the wrapper while
        // listViews receives the list itself, so both still line up at index 1.
        LinearLayout list_layout = (LinearLayout) comment_layout.findViewById(R.id.list_layout);
        TextView comment_img = (TextView) comment_layout.findViewById(R.id.comment_img);
        comment_img.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                comment();
            }
        });

        ListViewLayout detailList = new ListViewLayout(mContext, null, Util.toDip(tabHight + 10), 0);
        detailList.setListLoadCall(this);
        detailList.setHeaderView(initDetailTopView());
        NewCommentListAdapter comment_adapter = new NewCommentListAdapter(mContext, mDataRequestUtil, sign, fdb);
        // Bundle data is fixed at creation time; id_2 is set by then, but the ids copied from the
        // bean are not, because the detail request has not returned.
        comment_adapter.setBundleData(id_2, content_id, module_id, null, column_id, null, id_2);
        comment_adapter.setCloseOther(false);
        detailList.setAdapter(comment_adapter);
        detailList.setEmptyText("没有相关评论");
        detailList.setEmptyTextColor("#999999");
        detailList.setBackgroundColor(listbackgroundcolor);
        detailList.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        detailList.getListView().setPullLoadEnable(false);
        dataIsInViewList.add(false);
        listViews.add(detailList);
        list_layout.addView(detailList);
        views.add(comment_layout);
    }

    private View initDetailTopView() {
        View topView = LayoutInflater.from(mContext).inflate(
                R.layout.vod_detail_typetwo_player_top, null);
        vod_detail_area = (TextView) topView.findViewById(R.id.vod_detail_area);
        vod_detail_year = (TextView) topView.findViewById(R.id.vod_detail_year);
        vod_detail_type = (TextView) topView.findViewById(R.id.vod_detail_type);
        vod_detail_playernum = (TextView) topView.findViewById(R.id.vod_detail_playernum);
        vod_detail_mark = topView.findViewById(R.id.vod_detail_mark);
        vod_detail_brief_line = topView.findViewById(R.id.vod_detail_brief_line);
        vod_detail_brief = (ExpandableTextView) topView.findViewById(R.id.vod_detail_brief);
        vod_detail_expandimage = (ImageView) topView.findViewById(R.id.vod_detail_expandimage);
        vod_detail_mark_layout = (RelativeLayout) topView.findViewById(R.id.vod_detail_mark_layout);
        // Marker colour comes from module attrs, with a fallback value when unset.
        vod_detail_mark.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
                "attrs/button_backgroundcolor", "#ef4850"));
        // Does nothing at this point because bean is still null; setVideodate calls setTopView
        // again once data arrives.
        setTopView();
        return topView;
    }

    private void setTopView() {
        if (vod_detail_area != null && bean != null) {
            vod_detail_area.setText("地区：" + Variable.CITY_NAME);
            // publish_time is read as seconds and multiplied by 1000 into milliseconds before
            // formatting as a date, so it must be numeric text; "1500000000" becomes 1500000000000
            // ms.
            vod_detail_year.setText("年份：" + DataConvertUtil.timestampToString(Long.valueOf(bean.getPublish_time()) * 1000, "yyyy-MM-dd"));
            vod_detail_type.setText("类型：" + ConvertUtils.toString(bean.getColumn_name()));
            // The extra bar is shown if any one of play count, sharing or screen projection is
            // enabled, and removed from layout otherwise.
            Util.setVisibility(vod_detail_player_extra, showVodPayNum || ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
                    module_data, "attrs/isOpenShare", "0")) || ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
                    ConfigureUtils.template_map, "hasScreenProjectionFunction", "0")) ? View.VISIBLE : View.GONE);
            // Play count needs the feature flag, a non-empty count and a count other than "0"; a
            // count of "0" hides both count views but keeps their space.
            Util.setVisibility(vod_detail_playernum, showVodPayNum && !TextUtils.isEmpty(bean.getClick_num())
                    && !TextUtils.equals(bean.getClick_num(), "0") ? View.VISIBLE : View.INVISIBLE);
            Util.setVisibility(play_num, showVodPayNum && !TextUtils.isEmpty(bean.getClick_num())
                    && !TextUtils.equals(bean.getClick_num(), "0") ? View.VISIBLE : View.INVISIBLE);
            if (showVodPayNum && !TextUtils.isEmpty(bean.getClick_num())&& !TextUtils.equals(bean.getClick_num(), "0") ) {
                vod_detail_playernum.setText("播放次数：" + ConvertUtils.toString(bean.getClick_num()));
                play_num.setText(ConvertUtils.toString(bean.getClick_num() + "次播放"));
            }

            if (TextUtils.isEmpty(bean.getBrief())) {
                vod_detail_brief.setVisibility(View.GONE);
                vod_detail_brief_line.setVisibility(View.GONE);
            } else {
                vod_detail_brief.setVisibility(View.VISIBLE);
                vod_detail_brief_line.setVisibility(View.VISIBLE);
                vod_detail_brief.setText("简介：" + ConvertUtils.toString(bean.getBrief()));
                // The length includes the prefix added above; text over 40 characters shows the
                // expand arrow, anything shorter hides it.
                if(vod_detail_brief.getText().length()>40){vod_detail_expandimage.setVisibility(View.VISIBLE);
                }else{
                    vod_detail_expandimage.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

    private void setListener() {
        share_buttom.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                share();
            }
        });
        // On selecting a tab, moves the indicator and, if that tab has never loaded, shows its
        // progress, scrolls to the top and refreshes it after 100 ms.
        dataView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int arg0) {
                currentindex = arg0;
                dataView.getTagLayout().updatePosition(arg0, false);
                if (dataIsInViewList.get(currentindex) == false) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ListViewLayout lsitview = listViews.get(currentindex);
                            lsitview.showRefreshProgress((int) (60 * Variable.DESITY));
                            lsitview.setSelection(0);
                            onLoadMore(lsitview, true);
                        }
                    }, 100);
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Drags the tab indicator along with the partial scroll offset.
                dataView.getTagLayout().move(arg0, arg1);
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Expand and collapse swap the arrow image; the arrow is also made visible when the brief
        // has more than three lines, which the 40-character check may have missed.
        vod_detail_brief.setOnExpandListener(new ExpandableTextView.OnExpandListener() {

            @Override
            public void onExpand(ExpandableTextView view) {
                if (vod_detail_brief.getLineCount() > 3 && vod_detail_expandimage.getVisibility() != View.VISIBLE)
                    vod_detail_expandimage.setVisibility(View.VISIBLE);
                vod_detail_expandimage.setImageResource(R.drawable.vod_newdetail_topview_arraw2);
            }
        }).setOnCollapseListener(new ExpandableTextView.OnCollapseListener() {

            @Override
            public void onCollapse(ExpandableTextView view) {
                if (vod_detail_brief.getLineCount() > 3 && vod_detail_expandimage.getVisibility() != View.VISIBLE)
                    vod_detail_expandimage.setVisibility(View.VISIBLE);
                vod_detail_expandimage.setImageResource(R.drawable.vod_newdetail_topview_arraw);
            }
        }).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vod_detail_brief.toggle();
            }
        });

        // The arrow toggles the brief the same way a tap on the text does.
        vod_detail_expandimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vod_detail_brief.toggle();
            }
        });
        sharescreen_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the projection app is installed, the video is handed to it; otherwise a
                // download page for it is opened through an ACTION_VIEW intent.
                if (Util.isApkExist(mContext, "com.arcsoft.hrmtp")) {
                    goGRTNController(url, title);

                } else {

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri
                            .parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.arcsoft.hrmtp");
                    i.setData(content_url);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Launches a fixed component of the projection app with the video URL and title as extras; any
     * exception, such as the component not being found, is only printed.
     */
    private void goGRTNController(String url, String title) {
        try {
            Intent mIntent = new Intent();
            ComponentName comp = new ComponentName("com.arcsoft.hrmtp", "com.arcsoft.hrmt.SplashScreen");
            mIntent.setComponent(comp);
            mIntent.setAction("android.intent.action.VIEW");
            mIntent.putExtra("url", url);
            mIntent.putExtra("displayName", title);
            startActivityForResult(mIntent, ACTIVITY_NORMAL_CHANGE_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // Nothing is loaded for a list with no adapter.
        final DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter != null) {
            // Refresh always starts at 0; load-more uses the item count as the offset, so with 20
            // items loaded the next request asks from offset 20.
            int offset = 0;
            if (!isRefresh) {
                offset = adapter.getSize();
            }
            // The request type follows the selected tab, not the list passed in.
            final String mark = (String)tags.get(currentindex).getTag();
            Map<String, String> map = new HashMap<>();
            if ("comment".equals(mark)) {
                // The comment request sends content_fromid under three key names, together with
                // the column, module and bundle ids from the detail bean.
                map.put("cid", content_fromid);
                map.put("contentid", content_fromid);
                map.put("content_id", content_fromid);
                map.put("column_id", column_id);
                map.put("mod_uniqueid", module_id);
                map.put("app_uniqueid", bundle_id);
                map.put("offset", String.valueOf(offset));
                requesturl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);
            } else {
                // Related content is built from bean fields, so it is skipped until the detail has
                // loaded; exclude_id keeps the current item out of its own results.
                if (this.bean == null) {
                    return;
                }
                map.put("site_id", bean.getSite_id());
                map.put("column_id", bean.getColumn_id());
                map.put("title", bean.getTitle());
                map.put("exclude_id", bean.getContent_id());
                map.put("bundle_id", bean.getBundle_id());
                map.put("keywords", bean.getKeywords());
                map.put("offset", String.valueOf(offset));
                map.put("count", String.valueOf(Variable.DEFAULT_COUNT));
                requesturl = ConfigureUtils.getUrl(api_data, "related_content", map);
            }

            // On a refresh of an empty list, a response previously saved under the same request
            // URL is shown at once while the network request runs.
            if (isRefresh && xListLayout.getAdapter().isEmpty()) {
                DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, requesturl);
                if (bean != null) {
                    adapter.clearData();
                    xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    xListLayout.setRefreshTime(bean.getSave_time());
                    ArrayList<?> listItems;
                    if ("comment".equals(mark)) {
                        listItems = JsonUtil.getCommentBeanList(bean.getData());
                    } else {
                        listItems = VodJsonParse.getVodDetailList(bean.getData());
                    }
                    adapter.appendData(listItems);
                    xListLayout.showData(false);
                }
            }

            // Lists marked local skip the network request and keep only what the cache step
            // showed.
            if (!xListLayout.isLocal()) {
                mDataRequestUtil.request(requesturl, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String t) {
                        try {
                            // Invalid data clears the list on refresh and hides the marker layout;
                            // load-more keeps what is shown.
                            if (!ValidateHelper.isValidData(mActivity, t)) {
                                if (isRefresh) {
                                    adapter.clearData();
                                    vod_detail_mark_layout.setVisibility(View.GONE);
                                }
                                return;
                            }
                            // Only refresh responses are saved, so the cache for a URL always
                            // holds a first page.
                            if (isRefresh)
                                Util.save(fdb, DBListBean.class, t, requesturl);
                            ArrayList<?> listItems;
                            if ("comment".equals(mark)) {
                                listItems = JsonUtil.getCommentBeanList(t);
                            } else {
                                listItems = VodJsonParse.getVodDetailList(t);
                            }
                            int lsitsize = listItems.size();
                            // An empty page toasts "no more data" only on load-more; an empty
                            // refresh leaves the old items in place.
                            if (lsitsize == 0) {
                                if (!isRefresh)
                                    CustomToast.showToast(mContext, "没有更多数据", 0);
                            } else {
                                if (isRefresh) {
                                    adapter.clearData();
                                    xListLayout.setSelection(0);
                                    xListLayout.updateRefreshTime();
                                    vod_detail_mark_layout.setVisibility(View.VISIBLE);
                                }
                                adapter.appendData(listItems);
                            }
                            // A page shorter than DEFAULT_COUNT means there are no more pages, so
                            // pull-to-load is turned off.
                            xListLayout.setPullLoadEnable(lsitsize >= Variable.DEFAULT_COUNT);
                        } finally {
                            // Runs even on invalid data or a parse exception; it marks the tab at
                            // the current index when the response arrives and hides the progress
                            // indicator.
                            dataIsInViewList.set(currentindex, true);
                            xListLayout.showData(true);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // On failure the loaded flag stays false, so selecting the tab again
                        // retries.
                        xListLayout.showFailure();
                        ValidateHelper.showFailureError(mActivity, error);
                    }
                });
            }
        }
    }

    /**
     * Both swipe callbacks are overridden with empty bodies, so they take no action here.
     */
    @Override
    protected void left2Right() {
    }

    @Override
    protected void right2Left() {
    }

    @Override
    public void loadVideoUrl(String url) {
        video_layout.setVideoUrl(url);
    }

    @Override
    public void fullScreen() {
        // Only asks for landscape; the player and layout switch when the change reaches
        // onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void share() {
        // Share text combines the app name from resources with the video title.
        String content = "我正通过@" + getString(R.string.app_name) + " 客户端观看《" + title
                + "》 ";
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("module", sign);
        String outlink;
        // The share link extra is joined with "&" or "?" depending on whether the URL already has
        // a query; nothing is shared until the detail with a content URL has loaded.
        if (bean == null || content_url == null) {
            return;
        }
        if (content_url.contains("?")) {
            outlink = "&_hgOutLink=vod/NewsDetail&id=" + id_2;
        } else {
            outlink = "?_hgOutLink=vod/NewsDetail&id=" + id_2;
        }
        // For a content URL that already has a query, the extra is joined with "&", otherwise with
        // "?", and it always carries id_2 as the item id.
        bundle.putString("content_url", content_url + outlink);
        bundle.putString("pic_url", pic_url);
        Go2Util.goShareActivity(this, sign, bundle, share_map);
    }


    @Override
    public void comment() {
        // module_id is only set once the detail has loaded, so the comment screen cannot open
        // before then.
        if (!TextUtils.isEmpty(module_id)) {
            Bundle bundle = new Bundle();
            bundle.putString("cmid", id_2);
            bundle.putString("app_uniqueid", bundle_id);
            bundle.putString("mod_uniqueid", module_id);
            bundle.putString("content_id", content_id);
            bundle.putString("column_id", column_id);
            Go2Util.goToComment(mContext, sign, true, bundle);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the detail area and goes fullscreen; portrait restores both, and the two
        // branches call the bar tint setup with opposite flags.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            video_layout.onOrientationLandscape();
            video_detail_layout.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            video_layout.onOrientationPortrait();
            video_detail_layout.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
        }
    }

    @Override
    protected void onStop() {
        // The player is stopped and released before the base lifecycle calls run.
        video_layout.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        video_layout.onDestroy();
        super.onDestroy();
    }

    @Override
    public void back() {
        // In landscape, back first returns to portrait; a second back then leaves the screen
        // through goBack.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here so it goes through back() instead of the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
