/*
 * Builds a tabbed list screen of user reports. It hosts a SubmitDataList of list pages and offers
 * a way into a separate editor route. Tabs come from a network column list in loadTabFromNet, then
 * loadTab appends fixed "all" and "mine" tabs parsed from the columnSet setting. Each list page
 * calls back into onLoadMore, which picks an endpoint by tab title and sortId, fills an empty list
 * from the fdb cache on refresh, then requests fresh rows. The fields datas, allName, mineName,
 * mineSign and sortId are written while tabs load and read by paging, page-change and onResume
 * code. onResume switches the "mine" tab between a login prompt and its list depending on whether
 * a user token is set.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.SubmitAdapter;
import com.zenbefen.android.factory.adapter.SubmitDataList;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SubmitBean;
import com.zenbefen.android.factory.bean.SubmitTagBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.ui.views.imageview.RoundAngleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SubmitJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 爆料模块
 */
public class ContributeFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {
    private SubmitAdapter adapter;
    /**
     * Set to true in the finally block of the first list response handler; while it stays false,
     * each onStart rebuilds datas and reloads the tabs.
     */
    private boolean dataIsInView = false;
    private String url;
    /**
     * Columns parsed from the network; they become the first tabs in datas, so a pager position
     * below tagList.size() indexes the same column here.
     */
    private ArrayList<SubmitTagBean> tagList;
    /**
     * Tab list handed to dataList: network columns first, then the "all" and "mine" tabs from
     * columnSet in the order they are listed.
     */
    private List<TabData> datas;
    private SubmitDataList dataList;
    /**
     * Column id sent as sort_id; set to the first column's id when tabs load, and to the selected
     * column's id when a column page is selected.
     */
    private int sortId;
    private ImageView mGuideImg;
    /**
     * Full titles of the "all" and "mine" tabs; onLoadMore and onPageSelected compare tab titles
     * against them to choose an endpoint.
     */
    private String allName;
    private String mineName;
    /**
     * Index in datas of the tab titled mineName, recomputed in each onResume; it stays 0 until a
     * match is found.
     */
    private int mineSign;
    /**
     * Unless this is "0", the module name is appended to the "all" and "mine" labels.
     */
    private String isMontageName;
    private String but_color;
    private String columnSet;
    private String cssid;
    private final int MENU_EDIT = 0x16;
    /**
     * Only the value "2" switches to the footer-button layout; any other value uses the action-bar
     * edit menu.
     */
    private String contributeListStyle = "1";//爆料主题样式
    private RoundAngleImageView mFooterSendImg;
    private RelativeLayout mFooterSendLayout;

    @Override
    protected View getContentView(LayoutInflater inflater) {

        // Read before the other settings because initView branches on it.
        contributeListStyle = ConfigureUtils.getMultiValue(module_data, "attrs/contributeListStyle", "");
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.submit_layout, null);
        mContentView = view;
        cssid = ConfigureUtils.getMultiValue(api_data, "cssid", "");
        // Column mode is on unless attrs/openColumn is "0"; a missing value counts as "1".
        dataList = new SubmitDataList(mContext, !TextUtils.equals("0", ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1")),
                module_data, actionBar, cssid);
        columnSet = ConfigureUtils.getMultiValue(module_data, "api/columnSet", "");
        isMontageName = ConfigureUtils.getMultiValue(module_data, "attrs/isMontageName", "1");
        dataList.setDataLoadListener(this);
        // Index 0 makes the list the first child, so it is drawn beneath the footer and the guide
        // image from the layout.
        view.addView(dataList.getView(), 0);
        view.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        initBaseViews(mContentView);
        initView();
        // Runs after the list view is created because it attaches a listener to dataList's pager.
        setListener();
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    private void initView() {
        // Empty until the flag "submitEnter" is stored, which happens on the first toast or on the
        // first dismissal of the guide.
        String isFirstEnter = mSharedPreferenceService.get("submit_is_first_enter", "");
        // The toast points at the edit menu and is shown only once, since the flag is stored right
        // after it.
        if (!TextUtils.equals(contributeListStyle, "2")) {
            if (TextUtils.isEmpty(isFirstEnter)) {
                showToast("点击右上角按钮进行" + (String) module_data.get("name") + "哦!", Toast.LENGTH_SHORT);
                mSharedPreferenceService.put("submit_is_first_enter", "submitEnter");
            }
        } else {
            // Style "2" shows a fixed footer send button and, until dismissed, a guide image over
            // the list.
            mFooterSendLayout = (RelativeLayout) mContentView.findViewById(R.id.submit_footer_layout);
            mFooterSendLayout.setVisibility(View.VISIBLE);
            mFooterSendImg = (RoundAngleImageView) mContentView.findViewById(R.id.submit_list_middle_fixed);
            //按钮颜色以该模块颜色为主，如果没填，就默认取模板颜色
            but_color = ConfigureUtils.getMultiValue(module_data, "attrs/button_backgroundcolor", "");
            if (TextUtils.isEmpty(but_color)) {
                // Falls back to the template's main colour, then to a built-in blue.
                but_color = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "colorScheme/main", "#2f8dd4");
            }
            mFooterSendImg.setBackgroundColor(ConfigureUtils.parseColor(but_color));
            mGuideImg = (ImageView) mContentView.findViewById(R.id.submit_guide_img);
            mFooterSendImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The first tap hides the guide and stores the flag; clearing mGuideImg makes
                    // later taps skip this block.
                    if (mGuideImg != null && mGuideImg.getVisibility() == View.VISIBLE) {
                        mSharedPreferenceService.put("submit_is_first_enter", "submitEnter");
                        mGuideImg.setVisibility(View.GONE);
                        mGuideImg = null;
                    }
                    onSubmitAction();
                }
            });
            // The guide appears only while the stored flag is not "submitEnter".
            if (!TextUtils.isEmpty(isFirstEnter) && isFirstEnter.equals("submitEnter")) {
                mGuideImg.setVisibility(View.GONE);
            } else {
                mGuideImg.setVisibility(View.VISIBLE);
                mGuideImg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mSharedPreferenceService.put("submit_is_first_enter", "submitEnter");
                        mGuideImg.setVisibility(View.GONE);
                        mGuideImg = null;
                        // Returning false leaves the touch unconsumed by this listener, so the
                        // view can still handle it.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Only the menu style adds the edit button, and it also removes the menu with id 1.
        if (!TextUtils.equals(contributeListStyle, "2")) {
            actionBar.addMenu(MENU_EDIT, R.drawable.navbar_icon_edit_selector);
            actionBar.removeMenu(1);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Ids other than MENU_EDIT go to the base class handler.
        switch (mid) {
            case MENU_EDIT:
                if (!TextUtils.equals(contributeListStyle, "2")) {
                    onSubmitAction();
                } else {
                    ((HomeEvent) getActivity()).rightClick();
                }
                break;
            default:
                super.onMenuClick(mid, v);
                break;
        }
    }


    /**
     * When attrs/need_contribute_login is "1" and no user token is set, a toast is shown and a
     * login callback is stored; the login screen opens one second later. Otherwise the editor
     * route opens at once.
     */
    private void onSubmitAction() {
        if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/need_contribute_login", ""))
                && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            showToast("请登录后再爆料", Toast.LENGTH_SHORT);
            Variable.LOGIIN_CALLBACK = new ILoginCallBack() {

                @Override
                public void loginCallBack(Context context) {
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ContributeEdit", null), "", "", null);
                    clearLoginCallBack();
                }
            };
            Handler logHandler = new Handler() {
                public void handleMessage(Message msg) {
                    Go2Util.goLoginActivity(mContext, sign);
                }
            };
            // The message fires after 1000 ms, so the toast is visible before the login screen
            // opens.
            logHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            Go2Util.goTo(mContext, Go2Util.join(sign, "ContributeEdit", null), "", "", null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new datas list lets loadTab fill it from scratch; the tab load starts 500 ms later on
        // the main thread's handler.
        if (!dataIsInView) {
            datas = new ArrayList<TabData>();
            mLoadingFailureLayout.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTabFromNet();
                }
            }, 500);
        }
        if (dataList != null) {
            dataList.reinit();
        }

    }

    @Override
    public void onResume() {

        // Finds the tab titled mineName; when there is no match, mineSign keeps its last value.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getTitle().equals(mineName)) {
                mineSign = i;
            }
        }

        //处理登录的问题
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            final ListViewLayout listView = dataList.getSubView(mineSign);
            if (listView != null) {
                final LinearLayout loginLayout = listView.getLoginLayout();
                if (loginLayout != null && loginLayout.getVisibility() == View.VISIBLE) {

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            listView.showContentLayout();
                            adapter = new SubmitAdapter(mContext, (String) module_data.get("sign"), true, cssid);
                            listView.setAdapter(adapter);
                            listView.setEmptyImage(R.drawable.submit_icon_null_2x);
                            listView.setEmptyTextColor("#999999");
                            listView.getListView().setPullLoadEnable(false);
                            // A refresh call, so onLoadMore requests offset 0.
                            onLoadMore(listView, true);
                        }
                    });

                } else {
                    listView.showContentLayout();
                    listView.getListView().setPullLoadEnable(false);
                    onLoadMore(listView, true);
                }
            }

        } else {
            // Without a token, the prompt replaces the list only if the page at mineSign is really
            // titled mineName and the prompt is not already showing.
            ListViewLayout listView = dataList.getSubView(mineSign);
            if (listView != null && TextUtils.equals(mineName, listView.getTab().getTitle())) {
                final LinearLayout loginLayout = listView.getLoginLayout();
                if (loginLayout != null && loginLayout.getVisibility() == View.GONE) {
                    listView.getListView().setVisibility(View.GONE);
                    listView.showLoginLayout(new ListViewLayout.ILogin() {

                        @Override
                        public void goLogin() {
                            Go2Util.goLoginActivity(mContext, sign);
                        }
                    });
                }
            }
        }
        // The base class resume runs after the mine tab has been updated.
        super.onResume();
    }

    private void setListener() {
        // Tapping the failure view calls loadTab again; it does not refetch the network columns.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadTab();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);

            }
        });

        ViewPager pager = dataList.getViewPager();
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                TabData tabdata = null;
                // A position past the end of datas leaves tabdata null, and the page then loads
                // without touching sortId.
                if (datas != null && position < datas.size()) {
                    tabdata = datas.get(position);
                }
                if (tagList == null || tabdata == null) {
                    dataList.getSubView(position).firstLoad();
                } else if (tabdata.getTitle().equals(mineName)
                        || tabdata.getTitle().equals(allName)) {
                    dataList.getSubView(position).firstLoad();
                } else {
                    try {
                        // A column tab takes its id from tagList at the same position; if parsing
                        // fails, the error is logged and the page is not loaded.
                        sortId = Integer.parseInt(tagList.get(position)
                                .getDataId());
                        dataList.getSubView(position).firstLoad();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Keeps the tag strip's highlight on the selected page.
                dataList.getTagLayout().updatePosition(position, true);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Moves the tag indicator by page index and scroll fraction while swiping.
                dataList.getTagLayout().move(arg0, arg1);
            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onLoadMore(final DataListView xListLayout,
                           final boolean isRefresh) {
        // A page without an adapter makes no request.
        DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter != null) {
            // A refresh starts at 0; paging continues from the rows already shown, e.g. with 20
            // rows loaded the request asks for offset=20.
            int offset = 0;
            if (!isRefresh) {
                offset = adapter.getCount();
            }
            TabData tab = xListLayout.getTab();
            // In column mode with more than one tab, the endpoint depends on the tab title: mine
            // uses contribute_show_self with token and user id, all uses contribute_show without a
            // filter, and a column tab adds its sort id, e.g. sortId 5 gives "&sort_id=5".
            if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"))
                    && datas.size() > 1) {
                if (!TextUtils.isEmpty(mineName) && mineName.equals(tab.getTitle())) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("access_token", Variable.SETTING_USER_TOKEN);
                    params.put("user_id", Variable.SETTING_USER_ID);
                    url = ConfigureUtils.getUrl(api_data, "contribute_show_self",
                            params);
                } else {
                    if (!TextUtils.isEmpty(allName) && allName.equals(tab.getTitle())) {
                        url = ConfigureUtils.getUrl(api_data, "contribute_show");
                    } else {
                        url = ConfigureUtils.getUrl(api_data, "contribute_show") + "&sort_id=" + sortId;
                    }
                }

            } else {
                // Otherwise the special endpoints apply only when columnSet also lists "mine" or
                // "all".
                if (!TextUtils.isEmpty(columnSet) && columnSet.contains("mine") && mineName.equals(tab.getTitle())) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("access_token", Variable.SETTING_USER_TOKEN);
                    params.put("user_id", Variable.SETTING_USER_ID);
                    url = ConfigureUtils.getUrl(api_data, "contribute_show_self",
                            params);
                } else {
                    if (!TextUtils.isEmpty(columnSet) && columnSet.contains("all") && allName.equals(tab.getTitle())) {
                        url = ConfigureUtils.getUrl(api_data, "contribute_show");
                    } else {
                        url = ConfigureUtils.getUrl(api_data, "contribute_show") + "&sort_id=" + sortId;
                    }
                }
            }
            // The offset is part of the url, so each page has its own cache key.
            url += "&offset=" + offset;
            if (isRefresh && xListLayout.getAdapter().isEmpty()) {
                DBListBean bean = Util.find(fdb, DBListBean.class,
                        url);
                if (bean != null) {
                    ArrayList<SubmitBean> newItems = SubmitJsonUtil.getSubmitList(bean.getData());
                    if (newItems != null && newItems.size() != 0) {
                        adapter.clearData();
                        // The refresh indicator is shown at 60 density-independent units,
                        // converted to pixels.
                        xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                        xListLayout.setRefreshTime(bean.getSave_time());
                        adapter.appendData(newItems);
                        xListLayout.showData(false);
                    }
                }
            }

            // Pages marked local skip the network request.
            if (!xListLayout.isLocal()) {
                mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        try {
                            // The return still runs the finally block, so the data view is shown
                            // and dataIsInView becomes true.
                            if (!ValidateHelper.isValidData(mActivity, response)) {
                                return;
                            }
                            if (isRefresh) {
                                // Only refresh responses are cached.
                                Util.save(fdb, DBListBean.class, response, url);
                            }
                            ArrayList<SubmitBean> newItems = SubmitJsonUtil.getSubmitList(response);
                            // An empty page shows "no more data" only when paging; an empty
                            // refresh keeps the rows already shown.
                            if (newItems.size() == 0) {
                                if (!isRefresh) {
                                    CustomToast.showToast(mContext, "没有更多数据", 0);
                                }
                            } else {
                                if (isRefresh) {
                                    adapter.clearData();
                                    xListLayout.updateRefreshTime();
                                }
                                adapter.appendData(newItems);
                            }
                            // Pull-to-load stays on only when a full page of 10 or more rows came
                            // back; e.g. 7 rows turn it off.
                            xListLayout.setPullLoadEnable(newItems.size() >= 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            dataIsInView = true;
                            xListLayout.showData(true);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                        // A failed request shows the failure view and the error message;
                        // dataIsInView stays unchanged.
                        xListLayout.showFailure();
                        ValidateHelper.showFailureError(mActivity, error);
                    }
                });
            }
        }
    }

    @Override
    public void goBack() {
        // Back leaves the fragment only when dataList reports no left view; otherwise the event is
        // ignored here.
        if (dataList.isNonLeftView()) {
            super.goBack();
        }
    }

    private void loadTabFromNet() {
        String url = ConfigureUtils.getUrl(api_data, "contribute_column");
        // Without a column endpoint, only the tabs from columnSet are built.
        if (url == null || TextUtils.isEmpty(url)) {
            loadTab();
            return;
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, response)) {
                        return;
                    }
                    // The raw column response is cached under the column url.
                    Util.save(fdb, DBListBean.class, response, url);
                    tagList = SubmitJsonUtil.getSubmitTag(response);
                    if (tagList != null && tagList.size() > 0) {
                        for (int i = 0; i < tagList.size(); i++) {
                            datas.add(new TabData(tagList.get(i).getName(),
                                    tagList.get(i)));
                            // Each pass sets sortId to the first column's id; a parse error stops
                            // the loop and is logged, and loadTab still runs.
                            sortId = Integer.parseInt(tagList.get(0)
                                    .getDataId());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadTab();
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On a network error the tabs from columnSet are still built.
                ValidateHelper.showFailureError(mActivity, error);
                loadTab();
            }
        });
    }

    public void loadTab() {
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(columnSet)) {
            // columnSet is a comma-separated list of items like "all=All" or "mine=My"; items
            // containing neither word are skipped. With module name "Tips" and montage on,
            // "all=All" gives allName "AllTips".
            String column[] = columnSet.split(",");
            for (String item : column) {
                String name;
                if (item.contains("all")) {
                    // The label is the text after the first "="; an item with nothing after "="
                    // throws an index exception.
                    name = item.split("=")[1];
                    if (!TextUtils.equals("0", isMontageName)) {
                        allName = name + (String) module_data.get("name");
                    } else {
                        allName = name;
                    }
                    // Special tabs carry their title string as the second value, while column tabs
                    // carry their SubmitTagBean.
                    datas.add(new TabData(allName, allName));
                } else if (item.contains("mine")) {
                    name = item.split("=")[1];
                    if (!TextUtils.equals("0", isMontageName)) {
                        mineName = name + (String) module_data.get("name");
                    } else {
                        mineName = name;
                    }
                    datas.add(new TabData(mineName, mineName));
                }
            }
        }
        dataList.setTabs(datas);
        // The names let dataList identify the all and mine pages.
        dataList.setName(allName, mineName);
        if (adapter != null) {
            adapter.setName(allName, mineName);
        }

        dataList.show(false);
        // setIsResume is true only when network columns were loaded.
        if (tagList != null && tagList.size() > 0) {
            dataList.setIsResume(true);
        } else {
            dataList.setIsResume(false);
        }

        dynamicChangeTab();
    }

    @Override
    protected void dynamicChangeTab() {
        // After Variable.DYNAMIC_TAB_DELAY, the pager scrolls to the inherited index; any
        // exception is ignored and the current page stays.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    dataList.getViewPager().setCurrentItem(index, true);
                } catch (Exception e) {

                }
            }
        }, Variable.DYNAMIC_TAB_DELAY);
    }
}
