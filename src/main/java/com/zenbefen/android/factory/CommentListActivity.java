/*
 * Shows the comment list for one piece of content, fetched from the configured comment URL, and
 * lets the user open the comment composer. The configured commentStyle picks one of three list
 * adapters. Only "newCommentStyle" adds a header holding a separately loaded hot-comment list and
 * can load report reasons for both adapters. Views are built in init before initData binds
 * adapters to them, and each later load (resume, pull-to-refresh, load-more, retry) goes through
 * loadCommentList. That method swaps which view the list shows while empty, so loading, failure
 * and "no data" states appear in place of the list.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.CommentListAdapter;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.GDCommentListAdapter;
import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ReasonBean;
import com.zenbefen.android.factory.ui.views.NoScrollListview;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CommentListActivity extends BaseSimpleActivity implements IXListViewListener {
    private String cmid;
    private String app_id;
    private String mod_id;
    private String contentid;
    private String content_title;
    private String column_id;
    private String cid;
    /**
     * Declared as the base adapter type so any of the three style-specific adapters fits; it is
     * assigned only when the launch bundle is present.
     */
    private DataListAdapter commentAdapter;
    /**
     * Used only in "newCommentStyle", where it feeds the header's hot list.
     */
    private NewCommentListAdapter hotCommentAdapter;
    private XListView commentListView;
    private ImageView commentImageView;
    private Handler mHandler = new Handler();
    private List<CommentBean> commentList = Collections.synchronizedList(new LinkedList<CommentBean>());


    private View headView, newView, hotView, hot_comment_line, viewline;
    private RelativeLayout newLayout, hotLayout;
    private NoScrollListview hotlist;
    private View emptyView;
    /**
     * Falls back to "default" when not configured, which selects the plain CommentListAdapter.
     */
    private String commentStyle;

    private ArrayList<ReasonBean> report_list;
    /**
     * A value of 1 makes the new-style screen fetch report reasons; the configured default is 0.
     */
    private int isExistReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_layout);
        actionBar.setTitle("评论");
        commentStyle = ConfigureUtils.getMultiValue(module_data, ConfigureUtils.template_map, "commentStyle", "commentStyle", "default");
        isExistReport = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "isExistReport", 0);
        // init must run first because initData sets an adapter on hotlist, which initHeaderView
        // creates.
        init();
        initData();
    }

    @Override
    public void onMenuClick(int id, View view) {
        switch (id) {
            case -2:
                finish();
                break;
        }
    }

    /**
     * In the new style the hot comments are requested here and again in onResume, so they are
     * refreshed whenever the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (TextUtils.equals("newCommentStyle", commentStyle)) {
            loadHotCommentList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.equals("newCommentStyle", commentStyle)) {
            loadHotCommentList();
        }
        // Reloads the first page each time the screen resumes, replacing what was shown because
        // append is false.
        loadCommentList(5, 0, false, 0);
    }

    private void init() {
        commentImageView = (ImageView) findViewById(R.id.comment_img);
        commentListView = (XListView) findViewById(R.id.comment_list);
        commentListView.init(0, 0);
        commentListView.setXListViewListener(this);
        View view = new View(this);
        // A blank footer 50 density-scaled pixels tall, so the last comment can scroll clear of
        // the bottom edge.
        view.setLayoutParams(new AbsListView.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (50 * Variable.DESITY)));
        commentListView.addFooterView(view);

        // The "no comments" view is added to the list's parent at full screen size and is only
        // made the list's empty view after a successful response.
        emptyView = View.inflate(mContext, R.layout.empty, null);
        android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(Variable.WIDTH,
                Variable.HEIGHT);

        ((ViewGroup) commentListView.getParent()).addView(emptyView, lp);
        // Until a request runs, the list shows the failure layout when empty, so a tap on it can
        // start a load.
        commentListView.setEmptyView(mLoadingFailureLayout);
        // The header must be added before initData calls setAdapter, since the list's header view
        // wraps the adapter.
        if (TextUtils.equals("newCommentStyle", commentStyle)) {
            initHeaderView();
        }
        initBaseViews();
        setListener();
    }

    private void initHeaderView() {
        headView = LayoutInflater.from(mContext).inflate(R.layout.comment_list_head, null);
        hotlist = (NoScrollListview) headView.findViewById(R.id.list_hot);
        hotLayout = (RelativeLayout) headView.findViewById(R.id.comment_new_hot_view_layout);
        hotView = headView.findViewById(R.id.comment_new_hot_view);
        hotView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ef4850"));
        viewline = headView.findViewById(R.id.view);
        hot_comment_line = headView.findViewById(R.id.hot_comment_line);
        newLayout = (RelativeLayout) headView.findViewById(R.id.comment_new_view_layout);
        newView = headView.findViewById(R.id.comment_new_view);
        newView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ef4850"));
        // The hot section starts as laid out and is shown or hidden by loadHotCommentList
        // depending on whether any hot comments come back.
        commentListView.addHeaderView(headView);
    }

    public void setListener() {
        // Passes the launch bundle on so the composer targets the same content.
        commentImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println(bundle);
                Go2Util.goToComment(mContext, sign, true, bundle);
            }
        });
        // Tapping the failure layout retries both the hot list (new style only) and the first page
        // of comments.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.equals("newCommentStyle", commentStyle)) {
                    loadHotCommentList();
                }
                loadCommentList(100, 0, false, 0);

            }
        });
    }

    /**
     * Without a launch bundle no ids are read and no adapter is set.
     */
    private void initData() {
        if (bundle != null) {
            contentid = bundle.getString("content_id");
            cmid = bundle.getString("cmid");
            mod_id = bundle.getString("mod_uniqueid");
            app_id = bundle.getString("app_uniqueid");
            content_title = bundle.getString("content_title");
            column_id = bundle.getString("column_id");
            cid = bundle.getString("cid");

            // Both lists get their own NewCommentListAdapter with the same ids so their items can
            // act on the same content.
            if (TextUtils.equals("newCommentStyle", commentStyle)) {
                commentAdapter = new NewCommentListAdapter(mContext, mDataRequestUtil, sign, fdb);
                ((NewCommentListAdapter) commentAdapter).setBundleData(cmid, contentid, mod_id, app_id, column_id, content_title, cid);
                commentListView.setAdapter(commentAdapter);
                hotCommentAdapter = new NewCommentListAdapter(mContext, mDataRequestUtil, sign, fdb);
                hotCommentAdapter.setBundleData(cmid, contentid, mod_id, app_id, column_id, content_title, cid);
                hotlist.setAdapter(hotCommentAdapter);
                if (isExistReport == 1) {
                    getReportReasonList();
                }
            } else if (TextUtils.equals("gd", commentStyle)) {
                commentAdapter = new GDCommentListAdapter(mContext);
                commentListView.setAdapter(commentAdapter);
            } else {
                commentAdapter = new CommentListAdapter(mContext);
                commentListView.setAdapter(commentAdapter);
            }
            // Load-more stays off until a response shows that a full page came back.
            commentListView.setPullLoadEnable(false);
        }
    }

    /**
     * Fetches one page starting at offset; when append is false the adapter is cleared before the
     * new items are added, otherwise they go after the existing ones.
     */
    private void loadCommentList(long delayTime, final int offset, final boolean append, final int mRequestTag) {
        Map<String, String> params = new HashMap<String, String>();
        // "cid" starts as the content id and is overwritten below only when a separate cid was
        // supplied.
        params.put("cid", contentid);
        params.put("contentid", contentid);
        params.put("content_id", contentid);
        params.put("mod_uniqueid", mod_id);
        params.put("app_uniqueid", app_id);
        if (!TextUtils.isEmpty(cmid)) {
            params.put("cmid", cmid);
        }
        if (!TextUtils.isEmpty(cid)) {
            params.put("cid", cid);
        }
        params.put("column_id", column_id);
        params.put("content_title", content_title);
        params.put("offset", String.valueOf(offset));
        // Hides both earlier outcome views and shows the request layout as the list's empty view
        // while the request is in flight.
        mLoadingFailureLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        commentListView.setEmptyView(mRequestLayout);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", params);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                    // From here an empty list shows the "no comments" view rather than the loading
                    // or failure layout.
                    commentListView.setEmptyView(emptyView);
                    // Any result other than "success" ends the handler, with a toast when there is
                    // a message; the finally block still stops the pull indicators.
                    String ret = ValidateHelper.getHogeValidData(mActivity, response);
                    if (!TextUtils.equals("success", ret)) {
                        if (!TextUtils.isEmpty(ret)) {
                            showToast(ret, 0x66);
                        }
                        return;
                    }


                    // Parsing runs only after validation, and any exception while parsing or
                    // updating views is swallowed by the catch below.
                    ArrayList<CommentBean> array_comment = JsonUtil.getCommentBeanList(response);
                    if (!TextUtils.isEmpty(response) && array_comment.size() > 0) {
                        // A fresh load (offset 0 from resume, refresh or retry) clears old items,
                        // scrolls to the top and stamps the refresh time.
                        if (!append) {
                            commentAdapter.clearData();
                            commentListView.setSelection(0);
                            commentListView.setRefreshTime(System.currentTimeMillis() + "");
                        }
                        commentAdapter.appendData(array_comment);
                        // A page at least as long as Variable.DEFAULT_COUNT suggests more may
                        // exist: with a count of 20, a 20-item page enables load-more and a
                        // 12-item page disables it.
                        commentListView
                                .setPullLoadEnable(array_comment.size() >= Variable.DEFAULT_COUNT ? true : false);

                    } else if ((TextUtils.isEmpty(response) || TextUtils.equals("[]", response)) && offset != 0) {
                        // Shown only for a later page, so an empty first page shows the empty view
                        // without a toast.
                        showToast("没有更多评论", 0);
                    }


                } catch (Exception e) {
                } finally {
                    // Stops both indicators whatever path the success handler took.
                    commentListView.stopLoadMore();
                    commentListView.stopRefresh();
                }
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            // On failure the failure layout becomes the empty view, so an empty list shows the
            // retry target.
            @Override
            public void errorResponse(String error) {
                commentListView.stopLoadMore();
                commentListView.stopRefresh();
                mRequestLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                commentListView.setEmptyView(mLoadingFailureLayout);
                ValidateHelper.showFailureError(mActivity, error);

            }
        });

    }

    /**
     * Pull-to-refresh reloads the hot list (new style) and replaces the comment list from offset
     * 0.
     */
    @Override
    public void onRefresh() {
        if (TextUtils.equals("newCommentStyle", commentStyle)) {
            loadHotCommentList();
        }
        loadCommentList(100, 0, false, 1);
    }

    @Override
    public void onLoadMore() {
        // The next page starts at the adapter's own item count, which excludes header and footer;
        // with 40 comments shown the request asks for offset 40 and appends.
        loadCommentList(100, commentAdapter.getCount(), true, 1);

    }


    /**
     * Requests the same comment URL with hot_comment set to "2" and no offset, and always replaces
     * the hot list's contents.
     */
    private void loadHotCommentList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cid", contentid);
        params.put("contentid", contentid);
        params.put("content_id", contentid);
        params.put("mod_uniqueid", mod_id);
        params.put("app_uniqueid", app_id);
        if (!TextUtils.isEmpty(cmid)) {
            params.put("cmid", cmid);
        }
        if (!TextUtils.isEmpty(cid)) {
            params.put("cid", cid);
        }

        params.put("column_id", column_id);
        params.put("content_title", content_title);
        params.put("hot_comment", "2");
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", params);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // Validated without showing a message (the false argument) before parsing; a
                // response that fails this check leaves the hot section as it was.
                if (ValidateHelper.isHogeValidData(CommentListActivity.this, response, false)) {
                    try {
                        ValidateHelper.getHogeValidData(mActivity, response);
                        ArrayList<CommentBean> array_comment = JsonUtil.getCommentBeanList(response);
                        // Any hot comments make the hot header and its two divider lines visible
                        // and replace the old items.
                        if (!TextUtils.isEmpty(response) && array_comment.size() > 0) {
                            hotLayout.setVisibility(View.VISIBLE);
                            viewline.setVisibility(View.VISIBLE);
                            hot_comment_line.setVisibility(View.VISIBLE);
                            hotCommentAdapter.clearData();
                            hotlist.setSelection(0);
                            hotCommentAdapter.appendData(array_comment);

                        } else {
                            // With no hot comments the section and both lines are hidden, leaving
                            // only the regular list header.
                            hot_comment_line.setVisibility(View.GONE);
                            hotLayout.setVisibility(View.GONE);
                            viewline.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                }
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);

            }
        });

    }

    /**
     * 举报原因列表
     */
    private void getReportReasonList() {
        // Called only from initData in the new style when isExistReport is 1, and takes no query
        // parameters.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/report_reason", null);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // No error listener is passed, so a failed request leaves the adapters without
                // report reasons.
                if (ValidateHelper.isValidData(mContext, response)) {
                    report_list = JsonUtil.getCommentReasonList(response);
                    // The instanceof check keeps the cast safe should the main adapter be of
                    // another style.
                    if (commentAdapter != null && commentAdapter instanceof NewCommentListAdapter) {
                        ((NewCommentListAdapter) commentAdapter).setReportList(report_list, isExistReport);
                    }

                    // The hot list gets the same reasons so items in both lists can be reported.
                    if (hotCommentAdapter != null) {
                        hotCommentAdapter.setReportList(report_list, isExistReport);
                    }
                }
            }
        }, null);

    }
}
