/*
 * Shows a paged list of votes for the sort id passed in the start bundle, titled from the bundle
 * or "调查" when that title is empty. Each onLoadMore builds a request URL with sortid and, for
 * later pages, the current item count as offset. A refresh first shows the cached reply for that
 * URL, then the network reply replaces it; later pages are appended from the network only.
 * VoteAdapter draws each vote with its status badge and picture, and a tap opens VoteDetail. When
 * the vote needs a login and no token is set, the tap goes through the login screen first.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.VoteBean;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VoteJsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;

public class VoteListActivity extends BaseSimpleActivity implements DataLoadListener {

    /**
     * left2Right reaches the base behaviour only while this is true.
     */
    private boolean mCanScroll2Left = true;
    private ListViewLayout mListView;
    private String id_2, title;
    private String url;

    /**
     * Holds only the page parsed last; the adapter keeps its own growing list.
     */
    private ArrayList<VoteBean> list = new ArrayList<VoteBean>();
    private VoteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = new ListViewLayout(mContext, null);
        setContentView(mListView);
        adapter = new VoteAdapter();
        mListView.setAdapter(adapter);
        // bundle comes from the base class; "id" becomes the sortid of every request.
        id_2 = bundle.getString("id");
        title = bundle.getString("title");
        actionBar.setTitle((TextUtils.isEmpty(title) ? "调查" : title));
        mListView.setListLoadCall(this);
        mListView.setEmptyImage(R.drawable.favor_nodata_2x);
        // Starts the first load through the listener set two lines above.
        mListView.firstLoad();
    }

    @Override
    public void left2Right() {
        if (mCanScroll2Left) {
            super.left2Right();
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // The URL is rebuilt on every call and kept in a field, because the success callback saves
        // under it after onLoadMore returns.
        url = ConfigureUtils.getUrl(api_data, "vote_list") + "&sortid=" + id_2;
        if (!isRefresh) {
            // The offset is the number of rows already held: with 20 rows the next request ends in
            // "&offset=20".
            url = url + "&offset=" + adapter.getCount();
        }
        // Each page gets its own cache key, but only the first page is shown from cache: a later
        // page comes from the network alone, so it is not appended twice.
        DBDetailBean dbBean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
        if (dbBean != null && isRefresh) {
            try {
                list = VoteJsonUtil.getVoteList(dbBean.getData());
                if (isRefresh)
                    adapter.clearData();
                adapter.appendData(list);
                mListView.updateRefreshTime(dbBean.getSave_time());
                mListView.showData(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String message) {
                if (ValidateHelper.isValidData(mContext, message)) {
                    // Every valid page is saved under its own URL, but only the refresh URL is
                    // ever read back from the cache.
                    Util.save(fdb, DBDetailBean.class, message, url);
                    try {
                        list = VoteJsonUtil.getVoteList(message);
                        if (isRefresh)
                            adapter.clearData();
                        adapter.appendData(list);
                        // A full page of 20 items allows load-more; a shorter page is the last one.
                        mListView.setPullLoadEnable(list.size() >= 20);
                        // An empty page shows the base class's failure layout, as well as whatever
                        // showData draws below.
                        if (list.size() <= 0) {
                            mLoadingFailureLayout.setVisibility(View.VISIBLE);
                        }
                        mListView.updateRefreshTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mListView.showData(true);
                    }
                } else {
                    // A reply that fails validation shows the empty state and leaves the current
                    // rows.
                    mListView.showEmpty();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {
                // The toast tells a missing connection apart from a failed request; in both cases
                // the failure view is shown.
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }

                mListView.showFailure();
            }
        });

    }


    /**
     * Adapter backed by its own list of VoteBean, filled by appendData and emptied by clearData.
     */
    class VoteAdapter extends DataListAdapter {

        private ArrayList<VoteBean> list = new ArrayList<VoteBean>();

        /**
         * Adds every element of the raw list and redraws the rows at once.
         */
        public void appendData(ArrayList data) {
            list.addAll(data);
            this.notifyDataSetChanged();
        }

        public void clearData() {
            // Does not redraw; callers follow it with appendData, whose notify shows the new rows
            // in one pass.
            this.list.clear();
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
            // The vote id must be a decimal whole number within long range, or Long.parseLong
            // throws NumberFormatException.
            return Long.parseLong(list.get(position).getId());
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated once per recycled row and their children cached in a ViewHolder
            // kept as the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.vote_list_item_1, null);
                holder.title = (TextView) convertView.findViewById(R.id.item_title);
                holder.marks = (TextView) convertView.findViewById(R.id.item_marks);
                holder.preview = (ImageView) convertView.findViewById(R.id.item_img);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.vote_list_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VoteBean model = list.get(position);
            holder.title.setText(model.getTitle());

            String status = model.getStatus_flag();
            // Only the flag "ing" gets the in-progress badge; a server status text, when present,
            // overrides the default label on either badge.
            if (!TextUtils.isEmpty(status) && "ing".equals(status)) {
                if (!Util.isEmpty(model.getStatus_text())) {
                    holder.marks.setText(model.getStatus_text());
                } else {
                    holder.marks.setText("投票进行中");
                }
                holder.marks.setBackgroundResource(R.drawable.vote_mark_in);
            } else {
                holder.marks.setBackgroundResource(R.drawable.vote_mark_over);
                if (!Util.isEmpty(model.getStatus_text())) {
                    holder.marks.setText(model.getStatus_text());
                } else {
                    // With no status text, "close" and "will" get their own labels and every other
                    // flag, null included, shows "ended".
                    if (TextUtils.equals("close", status)) {
                        holder.marks.setText("投票已关闭");
                    } else if (TextUtils.equals("will", status)) {
                        holder.marks.setText("投票即将开始");
                    } else {
                        holder.marks.setText("投票已结束");
                    }
                }
            }

            // Sizes use integer pixel math from the full screen width: for a width of 1080, the
            // picture is 1080*244/565 = 466 high and the row layout 1080*327/587 = 601 high, both
            // 15 dp narrower than the screen.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (Variable.WIDTH - Variable.DESITY * 15), Variable.WIDTH * 244 / 565);
            holder.preview.setLayoutParams(params);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) (Variable.WIDTH - Variable.DESITY * 15), Variable.WIDTH * 327 / 587);
            holder.layout.setLayoutParams(params1);

            if (TextUtils.isEmpty(model.getPicUrl())) {
                holder.preview.setImageResource(R.drawable.default_logo_50);
            } else {
                ImageLoaderUtil.loadingImg(mContext, model.getPicUrl(), holder.preview, (int) (Variable.WIDTH - Variable.DESITY * 15), Variable.WIDTH * 244 / 565);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection the tap only shows a toast.
                    if (!Util.isConnected()) {
                        showToast(R.string.no_connection, 100);
                    } else {
                        final Bundle bundle = new Bundle();
                        bundle.putString("id", model.getId());
                        // The title passed is this screen's title, not the vote's.
                        bundle.putString("title", title);
                        bundle.putString("isActive", model.getStatus_flag());
                        // Login is required only when the vote's isLogin is "1" and no user token
                        // is stored.
                        if (TextUtils.equals("1", model.getIsLogin()) && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                            // The callback is kept in a global, so it runs when the login screen
                            // finishes: after a login it opens the detail page, after a cancel it
                            // goes back, and it clears itself in both cases.
                            Variable.LOGIIN_CALLBACK = new ILoginCallBack() {

                                @Override
                                public void loginCallBack(Context context) {
                                    // No query map is joined; the id, title and status reach the
                                    // detail page through the bundle.
                                    Go2Util.goTo(mContext, Go2Util.join(sign, "VoteDetail", null), "", "", bundle);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                    ILoginCallBack.clearLoginCallBack();
                                }

                                @Override
                                public void loginGoBack(Context context) {
                                    ((BaseActivity) context).goBack();
                                    ILoginCallBack.clearLoginCallBack();
                                }
                            };
                            Go2Util.goLoginActivity(mContext, sign);
                        } else {
                            Go2Util.goTo(mContext, Go2Util.join(sign, "VoteDetail", null), "", "", bundle);
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView marks;
            TextView title;
            ImageView preview;
            LinearLayout layout;

        }
    }

}
