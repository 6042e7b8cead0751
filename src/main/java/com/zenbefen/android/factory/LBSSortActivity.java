/*
 * Shows a list of nearby places filtered by area or distance and by category, with a drop-down
 * panel for choosing the filters. On creation it fetches the filter tree, seeds the tab labels and
 * a default distance filter, shows any cached list for that query and then requests a fresh one.
 * Pull-to-refresh replaces the list and load-more appends pages of 10, using the current row count
 * as the offset. The two tab buttons share one panel of three lists; a pick writes id_2, area_id
 * or distance_id, re-requests the list and closes the panel. Rows open a detail page, a navigation
 * page or a phone call, and the action-bar button hands the loaded rows to a map page.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LBSCategoryBean;
import com.zenbefen.android.factory.bean.LBSIndexpicBean;
import com.zenbefen.android.factory.bean.LBSSortBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.util.LBSJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMAlert.OnAlertSelectId;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LBS分类列表
 *
 */
public class LBSSortActivity extends BaseSimpleActivity {

    /**
     * Main result list, reloaded by getData and extended by getMoreData.
     */
    private XListView mListView;
    private FrameLayout mNoDataLayout;
    /**
     * mDistanceBtn and mCategoryBtn are the two filter tabs; mSortList is the panel body whose
     * size getViews sets from the screen width.
     */
    private LinearLayout mDistanceBtn, mCategoryBtn, mSortList;
    private TextView mDistanceText, mCategoryText, mCommentImg;
    private ImageView mDistanceIcon, mCategoryIcon;
    /**
     * Overlay holding the filter panel; show and hide toggle its visibility, and a tap on it
     * outside the lists closes the panel.
     */
    private LinearLayout mSortListLayout;
    /**
     * mSortList1 holds parent rows and mSortList2 their children when the data has two levels;
     * mSortList3 is a single flat list used for categories without any subsets.
     */
    private ListView mSortList1, mSortList2, mSortList3;
    /**
     * Slide animations, each played only when the panel actually changes visibility.
     */
    private Animation anim_top_in, anim_top_out;

    private String id_2;// 二级分类id
    private String distance_id = "1";// 距离
    private String fid;// 一级分类ID
    /**
     * Each assignment of area_id clears distance_id and the reverse, so after any pick only one of
     * the two carries a value in the request.
     */
    private String area_id = "";// 区域ID
    private String title;// 标题
    /**
     * Set only by setData when rows exist, so getMoreData does nothing until a non-empty page has
     * loaded.
     */
    private MyAdapter adapter;
    /**
     * This adapter is shared by the area tab and the category tab; setItems swaps in whichever
     * list the open tab needs.
     */
    private ListAdapter1 mListAdapter1;
    private ListAdapter2 mListAdapter2;
    private ListAdapter3 mListAdapter3;
    private int tab_state = 0;// tab_state=0(区域),tab_state=1(分类);
    private List<LBSCategoryBean> categorys;
    private List<LBSCategoryBean> areas;
    /**
     * -1 means the user has not picked a category yet, so setCategoryData falls back to the row
     * the server marks as selected.
     */
    private int category_cur_position = -1;
    /**
     * Starts at the first area, which is also the one onCreate's category load uses to seed the
     * default distance filter.
     */
    private int area_cur_position = 0;
    /**
     * Child list currently shown in mSortList2; a child click uses it as the key for remembering
     * the picked row.
     */
    private List<TagBean> cur_sub;
    /**
     * Remembers the picked child row per child list, so reopening the same parent highlights the
     * earlier choice instead of row 0.
     */
    private Map<List<TagBean>, Integer> map = new HashMap<List<TagBean>, Integer>();

    /**
     * True while the panel shows the area tab; isShowTab2 does the same for the category tab, and
     * at most one is true at a time.
     */
    private boolean isShowTab1 = false;
    private boolean isShowTab2 = false;

    /**
     * Menu id under which the map button is added, and which onMenuClick matches.
     */
    private final int MENU_RIGHT = 3;
    /**
     * Rows of the first page; MyAdapter keeps this same list object, so rows added by load-more
     * end up here too and reach the map page.
     */
    private ArrayList<LBSSortBean> items;

    @Override
    @SuppressLint({"InlinedApi", "InflateParams"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts location setup before any request, since every list URL carries Variable.LNG and
        // Variable.LAT.
        InitUtil.initLocation(mContext);
        // The inherited bundle holds the launch extras: id is the second-level category and fid
        // the first-level one.
        id_2 = bundle.getString("id");
        fid = bundle.getString("fid");
        title = bundle.getString("title");
        if (TextUtils.isEmpty(title)) {
            title = "身边";
        }
        actionBar.setTitle(title);
        View rootView = getLayoutInflater().inflate(R.layout.lbs_sort, null);
        setContentView(rootView);
        // Views must be found before setListeners attaches handlers to them.
        getViews();
        setListeners();
        // Tag 3 is the first-load path: labels and the default distance are set from the filter
        // data, then the cached and fresh list loads follow.
        getCategoryData(3); // 初始化二级分类选择数据
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // A text view is used as the right-hand menu button; setData and getData hide it when
        // there are no rows to show on a map.
        mCommentImg = Util.getNewTextView(this);
        mCommentImg.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff"));
        mCommentImg.setText("地图查看");
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 16sp.
        mCommentImg.setTextSize(2, 16);
        mCommentImg.setPadding(Util.toDip(15), 0, Util.toDip(15), 0);
        mCommentImg.setGravity(Gravity.CENTER);
        mCommentImg.setBackgroundResource(0);
        // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height.
        mCommentImg.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
        actionBar.addCustomerMenu(MENU_RIGHT, mCommentImg);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Case -2 closes the page; MENU_RIGHT opens the map only when at least one row is loaded.
        switch (mid) {
            case -2:
                finish();
                break;
            case MENU_RIGHT:
                if (items != null && items.size() > 0) {
                    // The inherited bundle field is replaced here by the outgoing extras; items is
                    // an ArrayList, so it can be passed as a Serializable.
                    bundle = new Bundle();
                    bundle.putSerializable("data", items);
                    bundle.putString("title", title);
                    Go2Util.startDetailActivity(mContext, sign, "LBSMap", null, bundle);
                }
            default:
                break;
        }
    }

    /**
     * 获取控件对象
     */
    public void getViews() {
        anim_top_in = AnimationUtils.loadAnimation(this, R.anim.anim_top_in);
        anim_top_out = AnimationUtils.loadAnimation(this, R.anim.anim_top_out);
        mListView = (XListView) findViewById(R.id.list_view);
        mListView.init(Util.toDip(33), 0);
        initBaseViews();
        mNoDataLayout = (FrameLayout) findViewById(R.id.lbs_sort_nodata_layout);
        mDistanceBtn = (LinearLayout) findViewById(R.id.lbs_sort_distance_btn);
        mCategoryBtn = (LinearLayout) findViewById(R.id.lbs_sort_category_btn);
        mDistanceText = (TextView) findViewById(R.id.lbs_sort_distance_text);
        mCategoryText = (TextView) findViewById(R.id.lbs_sort_category_text);
        mDistanceIcon = (ImageView) findViewById(R.id.lbs_sort_distance_icon);
        mCategoryIcon = (ImageView) findViewById(R.id.lbs_sort_category_icon);

        mSortListLayout = (LinearLayout) findViewById(R.id.lbs_sort_list_layout);
        mSortList = (LinearLayout) findViewById(R.id.lbs_sort_list);
        mSortList1 = (ListView) findViewById(R.id.list_view1);
        mSortList2 = (ListView) findViewById(R.id.list_view2);
        mSortList3 = (ListView) findViewById(R.id.list_view3);
        // Panel height is WIDTH/2 × 1.8125; with WIDTH 720 that is 360 × 1.8125 = 652.5, cast down
        // to 652 pixels.
        mSortList.setLayoutParams(new LinearLayout.LayoutParams(Variable.WIDTH, (int) (Variable.WIDTH / 2 * 1.8125)));
    }

    public void setListeners() {
        // A tap on the dimmed overlay closes the panel and clears both tab flags.
        mSortListLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hide(mCategoryText, mDistanceText, mCategoryIcon, mDistanceIcon);
                isShowTab1 = false;
                isShowTab2 = false;
            }
        });
        // Parent-row click: the filter is updated at once, but the list is only re-requested when
        // the parent has no children; otherwise the user must still pick a child in mSortList2.
        mSortList1.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int p, long arg3) {
                if (mListAdapter1 != null) {
                    mListAdapter1.setSelected(p);
                    LBSCategoryBean item = (LBSCategoryBean) mListAdapter1.getItem(p);
                    List<TagBean> sub = item.getSubset();
                    Log.d("lbsdebug", "sub = " + sub);
                    setSubData(sub);
                    // tab_state decides whether this parent is an area or a category, since both
                    // tabs share mListAdapter1.
                    if (tab_state == 0) {
                        mDistanceText.setText(item.getName());
                        area_id = item.getId();
                        // Picking an area clears the distance filter so the two are never sent
                        // together.
                        distance_id = "";
                        area_cur_position = p;
                    } else {
                        mCategoryText.setText(item.getName());
                        id_2 = item.getId();
                        category_cur_position = p;
                    }
                    if (sub == null || sub.size() <= 0) {
                        getData();
                        hide(mCategoryText, mDistanceText, mCategoryIcon, mDistanceIcon);
                        isShowTab1 = false;
                        isShowTab2 = false;
                    }
                }

            }
        });
        // Child-row click always ends the choice: it updates the filter, reloads, closes the panel
        // and records the row for setSubData.
        mSortList2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int p, long arg3) {
                if (mListAdapter2 != null) {
                    TagBean item = (TagBean) mListAdapter2.getItem(p);
                    // In the area tab a child is a distance option, so area_id is cleared; in the
                    // category tab it becomes the new id_2.
                    if (tab_state == 0) {
                        mDistanceText.setText(item.getName());
                        distance_id = item.getId();
                        area_id = "";
                        getData();
                    } else {
                        mCategoryText.setText(item.getName());
                        id_2 = item.getId();
                        getData();
                    }
                    hide(mCategoryText, mDistanceText, mCategoryIcon, mDistanceIcon);
                    isShowTab1 = false;
                    isShowTab2 = false;
                    // The row is stored against the child list from the last setSubData call, the
                    // list this click came from.
                    if (cur_sub != null && cur_sub.size() > 0) {
                        map.put(cur_sub, p);
                    }
                }

            }
        });
        // Flat-list click works like a parent without children: update the filter, reload and
        // close.
        mSortList3.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int p, long id) {
                if (mListAdapter3 != null) {
                    mListAdapter3.setSelected(p);
                    LBSCategoryBean item = (LBSCategoryBean) mListAdapter3.getItem(p);
                    if (tab_state == 0) {
                        mDistanceText.setText(item.getName());
                        area_id = item.getId();
                        distance_id = "";
                        area_cur_position = p;
                    } else {
                        mCategoryText.setText(item.getName());
                        id_2 = item.getId();
                        category_cur_position = p;
                    }
                    getData();
                    hide(mCategoryText, mDistanceText, mCategoryIcon, mDistanceIcon);
                    isShowTab1 = false;
                    isShowTab2 = false;
                }

            }
        });
        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh re-sends the first page with the current filters and replaces the
                // adapter in setData.
                getData();
            }

            @Override
            public void onLoadMore() {
                getMoreData();
            }
        });
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // Header positions never open a detail page. The id passed on comes from
                // MyAdapter.getItemId, which parses the bean id as a long.
                if (position >= mListView.getHeaderViewsCount()) {
                    bundle = new Bundle();
                    bundle.putString("id", id + "");
                    Go2Util.startDetailActivity(mContext, sign, "LBSDetail", null, bundle);

                }
            }
        });

        // Area tab: a second tap closes the panel; otherwise the area data is loaded once (tag 1)
        // or reused, and the panel opens.
        mDistanceBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tab_state = 0;
                if (isShowTab1) {
                    hide(mDistanceText, mCategoryText, mDistanceIcon, mCategoryIcon);
                    isShowTab1 = false;
                    isShowTab2 = false;
                } else {
                    if (areas == null) {
                        getCategoryData(1);
                    } else {
                        setAreaData();
                    }
                    // The panel opens even before a tag-1 request returns; its lists are filled
                    // when setAreaData runs in the response.
                    show(mDistanceText, mCategoryText, mDistanceIcon, mCategoryIcon);
                    isShowTab1 = true;
                    isShowTab2 = false;
                }
            }
        });

        // Category tab: same toggle as the area tab, using tag 2 and setCategoryData.
        mCategoryBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tab_state = 1;
                if (isShowTab2) {
                    hide(mDistanceText, mCategoryText, mDistanceIcon, mCategoryIcon);
                    isShowTab1 = false;
                    isShowTab2 = false;
                } else {
                    if (categorys == null) {
                        getCategoryData(2);
                    } else {
                        setCategoryData();
                    }
                    show(mCategoryText, mDistanceText, mCategoryIcon, mDistanceIcon);
                    isShowTab2 = true;
                    isShowTab1 = false;
                }
            }
        });

        // Retry after a failed load: show the loading view and hide every other state before
        // requesting again.
        mLoadingFailureLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoadingFailureLayout.setVisibility(View.GONE);
                mRequestLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.GONE);
                getData();
            }
        });

    }

    /**
     * Shows the cached copy of the first page, if any, with its saved time, then always asks the
     * network for a fresh one.
     */
    private void getDataFromDB() {
        // Built exactly like the URL in getData, because getData saves responses under that string
        // and this lookup must match it.
        String url = ConfigureUtils.getUrl(api_data, "lbs") + "&count=10" + "&sort_ids=" + id_2 + "&distance_id="
                + distance_id + "&area_id=" + area_id + "&local_baidu_longitude=" + Variable.LNG + "&local_baidu_latitude=" + Variable.LAT;
        DBListBean orgData = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (orgData != null) {
            setData(orgData.getData(), orgData.getSave_time());
        }
        getData();
    }

    private void getData() {
        mListView.showRefreshProgress(Util.toDip(80));
        // The request is still sent when offline; the error callback then shows the failure view
        // if nothing is on screen.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, Toast.LENGTH_SHORT);
        }

        String url = ConfigureUtils.getUrl(api_data, "lbs") + "&count=10" + "&sort_ids=" + id_2 + "&distance_id="
                + distance_id + "&area_id=" + area_id + "&local_baidu_longitude=" + Variable.LNG + "&local_baidu_latitude=" + Variable.LAT;
        Log.d("lbsdebug", "url = " + url);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                mListView.stopRefresh();
                mRequestLayout.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.GONE);
                // An invalid response is treated as an empty result, not as an error.
                if (Util.isValidData(mContext, response)) {
                    // The raw response is cached under the request URL, where getDataFromDB looks it up.
                    Util.save(fdb, DBListBean.class, response, url);
                    // The current time in milliseconds is shown as the refresh time.
                    setData(response, System.currentTimeMillis() + "");
                } else {
                    mListView.setAdapter(new MyAdapter(null));
                    mListView.setPullLoadEnable(false);
                    mCommentImg.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                mRequestLayout.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.GONE);
                mListView.stopRefresh();
                // The toast appears only when connected, because getData already warned about a
                // missing connection.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, Toast.LENGTH_SHORT);
                }
                // Rows already shown, such as cached ones, stay visible; the failure view appears
                // only when nothing is listed.
                if (items == null || items.size() <= 0) {
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Appends the next page; does nothing until a first non-empty page has created the adapter.
     */
    private void getMoreData() {
        if (adapter != null) {
            if (!Util.isConnected()) {
                showToast(R.string.no_connection, Toast.LENGTH_SHORT);
            }
            // The offset is the number of rows shown: after one full page of 10 the request asks
            // for offset=10.
            String url = ConfigureUtils.getUrl(api_data, "lbs") + "&count=10" + "&sort_ids=" + id_2 + "&distance_id="
                    + distance_id + "&area_id=" + area_id + "&local_baidu_longitude=" + Variable.LNG + "&local_baidu_latitude=" + Variable.LAT + "&offset="
                    + adapter.getCount();
            Log.d("lbsdebug", "url = " + url);
            mDataRequestUtil.request(url, new SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    mListView.stopLoadMore();
                    if (Util.isValidData(mContext, response)) {
                        List<LBSSortBean> list = LBSJsonParse.getLBSSortData(response);
                        if (list != null && list.size() > 0) {
                            adapter.appendItem(list);
                            // A full page of 10 keeps load-more on; a shorter one, such as 7 rows,
                            // means the end was reached.
                            mListView.setPullLoadEnable(list.size() >= 10 ? true : false);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    }
                }
            }, new ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                    mListView.stopLoadMore();
                    // After a failed page load, load-more stays off until a refresh calls setData
                    // again.
                    mListView.setPullLoadEnable(false);
                    if (Util.isConnected()) {
                        showToast(R.string.error_connection, Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    /**
     * Replaces the whole list from a first-page response; time is the label shown as the last
     * refresh.
     */
    private void setData(String json, String time) {
        mRequestLayout.setVisibility(View.GONE);
        // The cast needs the parser to return an ArrayList or null.
        items = (ArrayList<LBSSortBean>) LBSJsonParse.getLBSSortData(json);
        mListView.setRefreshTime(time);
        mListView.setVisibility(View.VISIBLE);
        if (items != null && items.size() > 0) {
            adapter = new MyAdapter(items);
            mListView.setAdapter(adapter);
            // Load-more is enabled only when the first page is full, matching count=10 in the URL.
            mListView.setPullLoadEnable(items.size() >= 10);
            mCommentImg.setVisibility(View.VISIBLE);
        } else {
            mListView.setAdapter(new MyAdapter(null));
            mListView.setPullLoadEnable(false);
            mCommentImg.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no first-level id, id_2 is sent as fid and id is empty; otherwise fid and id_2 go as
     * fid and id.
     */
    private void getCategoryData(int tag) {
        if (TextUtils.isEmpty(fid)) {
            getCategoryData(id_2, "", tag);
        } else {
            getCategoryData(fid, id_2, tag);
        }
    }

    /**
     * Tag 1 fills the area panel, tag 2 the category panel, and any other value runs the
     * first-load setup; each success replaces both categorys and areas.
     */
    private void getCategoryData(String fid, String id, final int tag) {
        String url = "";
        try {
            // The city name is UTF-8 encoded for the query; if that throws, url stays empty and
            // the request is made with it.
            url = ConfigureUtils.getUrl(api_data, "lbs_sort_all") + "&a=get_all_sort" + "&fid=" + fid + "&id=" + id + "&city="
                    + Util.enCodeUtf8(Variable.CITY_NAME);
        } catch (UnsupportedEncodingException e1) {
        }
        Log.d("lbsdebug", "url = " + url);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (Util.isValidData(mContext, response)) {
                    categorys = LBSJsonParse.getCategoryData(response);
                    areas = LBSJsonParse.getAreaData(response);
                    if (tag == 1) {
                        setAreaData();
                    } else if (tag == 2) {
                        setCategoryData();
                    } else {
                        // Every category marked "1" writes its name to the label, so the last
                        // marked one is shown.
                        if (categorys != null && categorys.size() > 0) {
                            for (LBSCategoryBean bean : categorys) {
                                if (bean.getSelected().equals("1")) {
                                    mCategoryText.setText(bean.getName());
                                }
                            }

                        }
                        // The first area names the tab, and its first child's id replaces the
                        // default distance_id before the list is loaded.
                        if (areas != null && areas.size() > 0) {
                            mDistanceText.setText(areas.get(0).getName());
                            if (areas.get(0).getSubset() != null && areas.get(0).getSubset().size() > 0) {
                                distance_id = areas.get(0).getSubset().get(0).getId();
                            }
                        }
                        // Reached only on the first-load path, so the list load waits for the
                        // filter defaults set above.
                        getDataFromDB();
                    }

                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // On first load the list is still requested with the default filters, so its
                // own failure handling can show the retry view.
                if (tag != 1 && tag != 2) {
                    getDataFromDB();
                }
            }
        });
    }

    /**
     * Once any category with children has been seen, this stays true, and the two-column layout is
     * used from then on.
     */
    private boolean isHasSub = false;

    /**
     * Picks the layout for the category tab: two columns if any category has children, else the
     * flat mSortList3.
     */
    private void setCategoryData() {
        if (categorys != null) {
            for (LBSCategoryBean bean : categorys) {
                if (bean.getSubset() != null && bean.getSubset().size() > 0) {
                    isHasSub = true;
                    break;
                }
            }
            if (isHasSub) {
                mSortList1.setVisibility(View.VISIBLE);
                mSortList2.setVisibility(View.VISIBLE);
                mSortList3.setVisibility(View.GONE);
                if (mListAdapter1 == null) {
                    mListAdapter1 = new ListAdapter1(categorys);
                    mSortList1.setAdapter(mListAdapter1);
                } else {
                    mListAdapter1.setItems(categorys);
                }
                if (categorys.size() > 0) {
                    // A position chosen earlier by the user wins; it is an index into categorys
                    // and must still be in range for the reloaded list.
                    if (category_cur_position >= 0) {
                        LBSCategoryBean item = categorys.get(category_cur_position);
                        mListAdapter1.setSelected(category_cur_position);
                        setSubData(item.getSubset());
                    } else {
                        // With no earlier pick, the row marked "1" by the server is highlighted,
                        // and its children are shown in the second column.
                        int size = categorys.size();
                        for (int i = 0; i < size; i++) {
                            LBSCategoryBean item = categorys.get(i);
                            if (item.getSelected().equals("1")) {
                                mListAdapter1.setSelected(i);
                                setSubData(item.getSubset());
                            }
                        }
                    }

                }
            } else {
                // Without children there is nothing for the second column, so only the flat list
                // is shown.
                mSortList1.setVisibility(View.GONE);
                mSortList2.setVisibility(View.GONE);
                mSortList3.setVisibility(View.VISIBLE);
                if (mListAdapter3 == null) {
                    mListAdapter3 = new ListAdapter3(categorys);
                    mSortList3.setAdapter(mListAdapter3);
                } else {
                    mListAdapter3.setItems(categorys);
                }
                if (categorys.size() > 0) {
                    if (category_cur_position >= 0) {
                        mListAdapter3.setSelected(category_cur_position);
                    } else {
                        int size = categorys.size();
                        for (int i = 0; i < size; i++) {
                            LBSCategoryBean item = categorys.get(i);
                            if (item.getSelected().equals("1")) {
                                mListAdapter3.setSelected(i);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Areas always use the two-column layout; the remembered area (default 0) is highlighted and
     * its children shown.
     */
    private void setAreaData() {
        mSortList1.setVisibility(View.VISIBLE);
        mSortList2.setVisibility(View.VISIBLE);
        mSortList3.setVisibility(View.GONE);
        if (areas != null) {
            if (mListAdapter1 == null) {
                mListAdapter1 = new ListAdapter1(areas);
                mSortList1.setAdapter(mListAdapter1);
            } else {
                mListAdapter1.setItems(areas);
            }
            if (areas.size() > 0) {
                mListAdapter1.setSelected(area_cur_position);
                setSubData(areas.get(area_cur_position).getSubset());
            }
        }
    }

    /**
     * Shows a child list in mSortList2 and highlights either the row remembered in map or, for a
     * list seen for the first time, row 0.
     */
    private void setSubData(List<TagBean> sub) {
        // Kept so the next child click stores its row under this same list.
        cur_sub = sub;
        if (mListAdapter2 == null) {
            mListAdapter2 = new ListAdapter2(sub);
            mSortList2.setAdapter(mListAdapter2);
        } else {
            mListAdapter2.setItems(sub);
        }
        if (sub != null && sub.size() > 0) {
            Log.d("lbsdebug", "map = " + map);
            if (map.get(sub) == null) {
                mListAdapter2.setSelected(0);
            } else {
                int p = map.get(sub);
                Log.d("lbsdebug", "p = " + p);
                mListAdapter2.setSelected(p);
            }
        }

    }

    /**
     * Adapter for the place rows; list is the same object passed in, so appendItem also grows the
     * caller's list.
     */
    private class MyAdapter extends BaseAdapter {

        private List<LBSSortBean> list;

        public MyAdapter(List<LBSSortBean> items) {
            list = items;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids must be decimal numbers that fit in a long; the list click handler passes
            // this value on as the detail page id.
            return Long.parseLong(list.get(position).getId());
        }

        /**
         * Needs a non-null list; getMoreData only calls it on the adapter that setData built from
         * a non-empty page.
         */
        public void appendItem(List<LBSSortBean> items) {
            list.addAll(items);
            notifyDataSetChanged();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and their child views cached in a ViewHolder; recycled
            // rows reuse the holder from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.lbs_sort_list_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.distance = (TextView) convertView.findViewById(R.id.item_distance);
                holder.address = (TextView) convertView.findViewById(R.id.item_address);
                holder.img = (CircleImageView) convertView.findViewById(R.id.item_img);
                holder.distance_icon = (ImageView) convertView.findViewById(R.id.item_distance_icon);
                holder.map_btn = (LinearLayout) convertView.findViewById(R.id.item_map_btn);
                holder.tel_btn = (LinearLayout) convertView.findViewById(R.id.item_tel_btn);
                holder.tel_icon = (ImageView) convertView.findViewById(R.id.item_tel_icon);
                holder.tel_text = (TextView) convertView.findViewById(R.id.item_tel_text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // final so the click listeners below act on this row's bean, even though the view is
            // later recycled for other rows.
            final LBSSortBean bean = list.get(position);
            // Quotes are doubled so the id cannot break out of the SQL literal
            List<LBSIndexpicBean> imgs = fdb.findAllByWhere(LBSIndexpicBean.class, "sort_id="
                    + "'" + String.valueOf(bean.getSort_id()).replace("'", "''") + "'");
            if (imgs != null && imgs.size() > 0 && imgs.get(0) != null) {
                ImageLoaderUtil.loadingImg(mContext, imgs.get(0).getImg_url(), holder.img, 180, 180);
            }
            if (!TextUtils.isEmpty(bean.getTitle())) {
                // The title is numbered from 1, so position 0 shows "1.Title".
                holder.name.setText((position + 1) + "." + bean.getTitle());
            }
            if (!TextUtils.isEmpty(bean.getAddress())) {
                holder.address.setText(bean.getAddress());
            }

            // Distance text and icon are hidden together when the bean has no distance.
            if (!TextUtils.isEmpty(bean.getDistance())) {
                holder.distance.setText(bean.getDistance());
                holder.distance.setVisibility(View.VISIBLE);
                holder.distance_icon.setVisibility(View.VISIBLE);
            } else {
                holder.distance.setVisibility(View.GONE);
                holder.distance_icon.setVisibility(View.GONE);
            }
            // A row without numbers gets a disabled, greyed call button.
            if (bean.getTel() != null && bean.getTel().size() > 0) {
                holder.tel_btn.setEnabled(true);
                holder.tel_icon.setImageResource(R.drawable.lbs_icon_call_2x);
                holder.tel_text.setTextColor(Color.parseColor("#000000"));
            } else {
                holder.tel_btn.setEnabled(false);
                holder.tel_icon.setImageResource(R.drawable.lbs_icon_call_1_2x);
                holder.tel_text.setTextColor(Color.parseColor("#B3B3B3"));
            }
            // Listeners are set on every bind, so a recycled row never keeps the bean of the row
            // it showed before.
            holder.map_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Navigation opens only when both coordinates are present.
                    if (!TextUtils.isEmpty(bean.getBaidu_longitude()) && !TextUtils.isEmpty(bean.getBaidu_latitude())) {
                        bundle = new Bundle();
                        bundle.putString("lng", bean.getBaidu_longitude());
                        bundle.putString("lat", bean.getBaidu_latitude());
                        bundle.putString("name", bean.getTitle());
                        Go2Util.startDetailActivity(mContext, sign, "LBSNav", null, bundle);
                    }
                }
            });
            holder.tel_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bean.getTel() != null && bean.getTel().size() > 0) {
                        // The numbers are copied to an array so the alert can list them and the
                        // chosen index can be mapped back to a number.
                        final String[] tels = bean.getTel().toArray(new String[bean.getTel().size()]);
                        MMAlert.showAlert(mContext, "选择电话", tels, null, new OnAlertSelectId() {

                            @Override
                            public void onClick(int whichButton) {
                                // Indexes beyond the list of numbers, such as other alert buttons,
                                // do nothing.
                                if (whichButton < tels.length) {
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tels[whichButton]));
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Parent-level list for areas or categories; the selected row gets a white background and blue
     * text, the others grey.
     */
    private class ListAdapter1 extends BaseAdapter {

        private List<LBSCategoryBean> list;
        /**
         * Starts at 0, so the first row is highlighted until setSelected is called.
         */
        private int selected = 0;

        public ListAdapter1(List<LBSCategoryBean> items) {
            list = items;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Only the highlight changes; invalidating makes the list redraw every row.
         */
        public void setSelected(int position) {
            selected = position;
            notifyDataSetInvalidated();
        }

        public void setItems(List<LBSCategoryBean> items) {
            list = items;
            notifyDataSetInvalidated();
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh, without reusing convertView, so no view state carries
            // over between rows.
            View view = getLayoutInflater().inflate(R.layout.lbs_category_list_item, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_layout);

            TextView name = (TextView) view.findViewById(R.id.item_name);
            name.setGravity(Gravity.CENTER_VERTICAL);
            name.setPadding(Util.dip2px(14), 0, 0, 0);
            View line = view.findViewById(R.id.item_line);
            line.setVisibility(View.GONE);
            LBSCategoryBean item = list.get(position);
            name.setText(item.getName());
            if (position == selected) {
                layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                name.setTextColor(Color.parseColor("#58a9ce"));
            } else {
                layout.setBackgroundColor(Color.parseColor("#F0F0F0"));
                name.setTextColor(Color.parseColor("#565656"));

            }
            return view;
        }

    }

    /**
     * Child-level list; the selected row shows through a blue underline and blue text, the others
     * grey.
     */
    private class ListAdapter2 extends BaseAdapter {

        private List<TagBean> list;
        private int selected = 0;

        public ListAdapter2(List<TagBean> sub) {
            list = sub;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelected(int position) {
            selected = position;
            notifyDataSetInvalidated();
        }

        /**
         * A null list is allowed: getCount then reports 0 and the column shows empty.
         */
        public void setItems(List<TagBean> sub) {
            list = sub;
            notifyDataSetChanged();
        }

        @SuppressLint({"InflateParams", "ViewHolder"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.lbs_category_list_item, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_layout);
            layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            TextView name = (TextView) view.findViewById(R.id.item_name);
            name.setGravity(Gravity.CENTER);
            View line = view.findViewById(R.id.item_line);
            TagBean item = list.get(position);
            name.setText(item.getName());
            // The underline color, not the background, marks the selected child.
            if (position == selected) {
                line.setBackgroundColor(Color.parseColor("#58a9ce"));
                name.setTextColor(Color.parseColor("#58a9ce"));
            } else {
                line.setBackgroundColor(Color.parseColor("#cbcbcb"));
                name.setTextColor(Color.parseColor("#9d9d9d"));
            }
            return view;
        }

    }

    @SuppressLint("ViewHolder")
    private class ListAdapter3 extends BaseAdapter {

        private List<LBSCategoryBean> list;
        private int selected = 0;

        public ListAdapter3(List<LBSCategoryBean> items) {
            list = items;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelected(int position) {
            selected = position;
            notifyDataSetInvalidated();
        }

        public void setItems(List<LBSCategoryBean> items) {
            list = items;
            notifyDataSetInvalidated();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.lbs_category_list_item, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_layout);

            TextView name = (TextView) view.findViewById(R.id.item_name);
            // Padding is cleared so the centred text spans the full row width.
            layout.setPadding(0, 0, 0, 0);
            name.setGravity(Gravity.CENTER);
            View line = view.findViewById(R.id.item_line);
            line.setBackgroundColor(Color.parseColor("#dddddd"));
            LBSCategoryBean item = list.get(position);
            name.setText(item.getName());
            if (position == selected) {
                layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                name.setTextColor(Color.parseColor("#58a9ce"));
            } else {
                layout.setBackgroundColor(Color.parseColor("#F0F0F0"));
                name.setTextColor(Color.parseColor("#565656"));
            }
            return view;
        }

    }

    /**
     * Caches a place row's child views so getView avoids repeated findViewById on recycled rows.
     */
    static class ViewHolder {
        TextView name;
        TextView distance;
        TextView address;
        CircleImageView img;
        ImageView distance_icon;
        LinearLayout map_btn, tel_btn;
        ImageView tel_icon;
        TextView tel_text;
    }

    /**
     * text1 and icon1 belong to the tab being opened and are highlighted; the other tab is reset.
     */
    private void show(TextView text1, TextView text2, ImageView icon1, ImageView icon2) {
        text1.setTextColor(Color.parseColor("#3b9ac6"));
        text2.setTextColor(Color.parseColor("#6a6a6a"));
        icon1.setImageResource(R.drawable.lbs_list_selection_open_2x);
        icon2.setImageResource(R.drawable.lbs_list_selection_default_2x);
        // The slide-in only plays when the panel was hidden, so switching tabs while it is open
        // swaps the content without animating again.
        if (mSortListLayout.getVisibility() == View.GONE) {
            mSortListLayout.setVisibility(View.VISIBLE);
            mSortListLayout.startAnimation(anim_top_in);
        }
    }

    /**
     * Resets both tabs, so the order of the arguments does not matter here.
     */
    private void hide(TextView text1, TextView text2, ImageView icon1, ImageView icon2) {
        text1.setTextColor(Color.parseColor("#6a6a6a"));
        text2.setTextColor(Color.parseColor("#6a6a6a"));
        icon1.setImageResource(R.drawable.lbs_list_selection_default_2x);
        icon2.setImageResource(R.drawable.lbs_list_selection_default_2x);
        // The slide-out plays only when the panel was visible, so repeated closes have no effect.
        if (mSortListLayout.getVisibility() == View.VISIBLE) {
            mSortListLayout.setVisibility(View.GONE);
            mSortListLayout.startAnimation(anim_top_out);
        }
    }
}
