/*
 * Shows the signed-in user's own contributions, or a login prompt when no user token is set. The
 * content view is inflated once and reused; each time it is handed out, the list and the login
 * button are set up again. onResume chooses between the login panel and the list and starts a
 * refresh. onLoadMore pages through the contribute_show_self API by offset. On a refresh into an
 * empty list it first shows the cached copy stored under the same URL, then replaces it with the
 * network result.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.SubmitAdapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SubmitBean;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.SubmitJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContributeMineFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater mInflater) {
        // Inflation and injection happen only on the first call; later calls reuse the same view
        // and the cssid read here.
        if (mContentView == null) {
            mContentView = (RelativeLayout) mInflater.inflate(R.layout.contribute_mine_layout, null);
            Injection.init(this, mContentView);
            mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
            cssid = ConfigureUtils.getMultiValue(api_data, "cssid", "");
        }
        // A view can have only one parent, so the reused view is detached from its previous
        // container before it is returned again.
        ViewGroup group = (ViewGroup) mContentView.getParent();
        if (group != null) {
            group.removeView(mContentView);
        }
        // Runs on every call, so a new SubmitAdapter replaces the previous one each time the view
        // is handed out.
        initListView();
        setListener();
        return mContentView;
    }

    @InjectByName
    private LinearLayout listview_layout;
    @InjectByName
    private LinearLayout login_layout;
    @InjectByName
    private ListViewLayout mlistView;
    @InjectByName
    private Button submit_login_btn;
    private SubmitAdapter adapter;
    private String cssid;

    private void initListView() {
        submit_login_btn.setBackgroundDrawable(ConfigureUtils.getButtonBgColor(new ColorDrawable(Color.parseColor("#dddddd")), new ColorDrawable(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#2f8dd2"))));
        // Base pull distance is 20; the tabbed template adds the configured menuHeight, converted
        // through Util.toDip.
        int mPullDistance = 20;
        if (MainUI.tabbed == MainUI.valueOf(ConfigureUtils.template_map.get("temp_name"))) {
            mPullDistance = mPullDistance + Util.toDip(ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuHeight", "0"), 1));
        }
        mlistView.getListView().init(0, mPullDistance);
        mlistView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", ""));
        mlistView.setListLoadCall(this);
        // Uses the cssid field, which is set only when the view is first inflated.
        adapter = new SubmitAdapter(mContext, module_data.get("sign"), true, cssid);
        mlistView.setAdapter(adapter);
        mlistView.setEmptyText("无相关数据");
        mlistView.setEmptyTextColor("#999999");
        mlistView.setEmptyHeadImage(R.drawable.default_null_icon);
        // Pull-up loading starts off; onLoadMore turns it back on only after a page of at least 10
        // items.
        mlistView.getListView().setPullLoadEnable(false);//不允许上拉加载，将脚部取消掉
        mlistView.getListView().setDividerHeight(0);
    }

    private void setListener() {
        submit_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in a global slot, so only the most recent login requester is called back;
                // both branches clear it after use.
                Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
                    @Override
                    public void loginCallBack(Context mContext) {
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        // With a token now present, onResume shows the list and starts a refresh
                        // itself, and onLoadMore then requests again.
                        onResume();
                        onLoadMore(mlistView, true);
                        clearLoginCallBack();
                    }

                    @Override
                    public void loginGoBack(Context mContext) {
                        ((BaseActivity) mContext).goBack();
                        clearLoginCallBack();
                    }
                };
                // Falls back to the literal "sign" when this fragment's sign is empty.
                Go2Util.goLoginActivity(mContext, Util.isEmpty(sign) ? "sign" : sign);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty or null token counts as logged out, so the list stays hidden and nothing is
        // requested.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Util.setVisibility(login_layout, View.VISIBLE);
            Util.setVisibility(listview_layout, View.GONE);
        } else {
            Util.setVisibility(login_layout, View.GONE);
            Util.setVisibility(listview_layout, View.VISIBLE);
            onLoadMore(mlistView, true);
        }
    }

    @Override
    public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
        if (adapter != null) {
            // A refresh asks from offset 0; a load-more continues after the rows already shown,
            // for example offset 10 when 10 rows are listed.
            int offset = 0;
            if (!isRefresh) {
                offset = adapter.getCount();
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", Variable.SETTING_USER_TOKEN);
            map.put("user_id", Variable.SETTING_USER_ID);
            map.put("offset", "" + offset);
            // The built URL, which includes token, user id and offset, is also the cache key for
            // Util.find and Util.save.
            final String url = ConfigureUtils.getUrl(api_data, "contribute_show_self", map);
            // The cache is only consulted for a refresh of an empty list, so cached rows never mix
            // with rows already on screen.
            if (isRefresh && xListLayout.getAdapter().isEmpty()) {
                DBListBean listBean = Util.find(fdb, DBListBean.class, url);
                if (listBean != null) {
                    ArrayList<SubmitBean> DBList = SubmitJsonUtil.getSubmitList(listBean.getData());
                    if (DBList != null && DBList.size() != 0) {
                        adapter.clearData();
                        // Shows the refresh header at 60 scaled by screen density while the cached
                        // rows are displayed.
                        xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                        xListLayout.setRefreshTime(listBean.getSave_time());
                        adapter.appendData(DBList);
                        xListLayout.showData(false);
                    }
                }
            }

            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String content) {
                    try {
                        // Invalid content returns early, but the finally block still calls
                        // showData(true).
                        if (!ValidateHelper.isValidData(mActivity, content)) {
                            return;
                        }
                        if (isRefresh) {
                            // Only refreshed pages are cached, so the cache always holds the first
                            // page for this user.
                            Util.save(fdb, DBListBean.class, content, url);
                        }
                        ArrayList<SubmitBean> list = SubmitJsonUtil.getSubmitList(content);
                        boolean isCanPullLoad = false;
                        // An empty refresh clears the list; an empty load-more leaves the rows in
                        // place and shows a toast instead.
                        if (list.size() == 0) {
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, "没有更多数据", 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(list);
                        }
                        // Fewer than 10 rows is taken as the last page, for example 7 rows
                        // disables pull-up loading.
                        if (list.size() >= 10) {
                            isCanPullLoad = true;
                        }
                        xListLayout.setPullLoadEnable(isCanPullLoad);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        xListLayout.showData(true);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // On a request error the list shows its failure state, and the error text goes
                    // to ValidateHelper for display.
                    xListLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, error);
                }
            });
        }

    }

}
