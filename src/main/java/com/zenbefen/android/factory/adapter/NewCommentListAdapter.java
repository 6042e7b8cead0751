/*
 * Binds CommentBean items into CommentListNewItemLayout rows, giving each row the bundle, the
 * close-other flag and the report reasons, and styling its comment layout as a card from module
 * configuration read once per sign. setBundleData and setCloseOther must be called before rows are
 * first created, because only new rows receive these values. A praise tap runs goZanAction
 * directly or, when there is no user token, parks it in a global login callback and opens login.
 * goZanAction marks the bean locally, raises its count, refreshes the list and sends a vote
 * request.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ReasonBean;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommentListNewItemLayout;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class NewCommentListAdapter extends DataListAdapter {
    private Context mContext;
    private Bundle bundle;
    private ArrayList<ReasonBean> report_list;
    private int isExistReport;
    private String sign;
    private FinalDb fdb;
    private DataRequestUtil mDataRequestUtil;
    private boolean isColseOther = false;
    /**
     * Module configuration for sign, loaded once in the constructor and read for card spacing and
     * color on every bind.
     */
    private Map<String, String> module_data;

    public NewCommentListAdapter(Context mContext, DataRequestUtil mDataRequestUtil, String sign, FinalDb fdb) {
        super();
        this.mContext = mContext;
        this.mDataRequestUtil = mDataRequestUtil;
        this.sign = sign;
        this.fdb = fdb;
        module_data = ConfigureUtils.getModuleData(sign);
    }

    public void setCloseOther(boolean isCloseOther) {
        this.isColseOther = isCloseOther;
    }

    /**
     * Replaces the bundle with a new object; rows created before this call keep the Bundle they
     * were handed.
     */
    public void setBundleData(String cmid, String contentid, String mod_id, String app_id, String column_id, String content_title, String cid) {
        bundle = new Bundle();
        bundle.putString("cmid", cmid);
        bundle.putString("contentid", contentid);
        // 回复（CreateCommentActivity）和举报读的是 content_id
        bundle.putString("content_id", contentid);
        bundle.putString("mod_uniqueid", mod_id);
        bundle.putString("app_uniqueid", app_id);
        bundle.putString("column_id", column_id);
        bundle.putString("content_title", content_title);
        bundle.putString("cid", cid);
    }

    /**
     * Rows already shown are bound again, so they offer the report too.
     */
    public void setReportList(ArrayList<ReasonBean> report_list, int isExistReport) {
        this.report_list = report_list;
        this.isExistReport = isExistReport;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentListNewItemLayout view;

        // The row view is its own tag, so getTag returns the same CommentListNewItemLayout; the
        // bundle and close-other flag are set only here, when the row is created.
        if (convertView == null) {
            view = new CommentListNewItemLayout(mContext);
            view.setBundle(bundle);
            view.setCloseOther(isColseOther);
            view.setTag(view);
        } else {
            view = (CommentListNewItemLayout) convertView.getTag();
        }
        // Applied on every bind rather than only at creation, which is what lets
        // notifyDataSetChanged in setReportList reach recycled rows.
        view.setReportList(report_list, isExistReport);
        final CommentBean bean = (CommentBean) items.get(position);
        final ImageView zan = view.getZanImage();
        LinearLayout Comment_layout = view.getComment_layout();
        view.setComment(bean, fdb, sign);

        // Spacing comes from config strings that default to "0"; margins are set only when one
        // value is positive. For example, horizontal 10 and vertical 0 give left and right margins
        // of parseSize320(10), a top of parseSize320(0) and a bottom of 0, plus the card color,
        // which defaults to white.
        int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(
                module_data, "attrs/card_horizontal_space", "0"));
        int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(
                module_data, "attrs/card_vertical_space", "0"));
        if (card_horizontal_space > 0 || card_vertical_space > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(Util.parseSize320(card_horizontal_space), Util.parseSize320(card_vertical_space),
                    Util.parseSize320(card_horizontal_space), 0);
            Comment_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
                    "attrs/card_color", "#ffffff"));
            Comment_layout.setLayoutParams(lp);
        }

        // A new listener is set on each bind so the praise handler captures this row's position,
        // bean and zan image; report and reply do nothing here.
        view.setCommentItemListner(new CommentListNewItemLayout.ICommentItemClickListener() {

            @Override
            public void onReportAction() {
            }

            @Override
            public void onReplyAction() {
            }

            @Override
            public void onPraiseAction() {
                // An empty token means no logged-in user, so the praise is deferred through the
                // global login callback, which clears itself after it runs.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    Variable.LOGIIN_CALLBACK = new ILoginCallBack() {

                        @Override
                        public void loginCallBack(Context context) {
                            goZanAction(zan, position, bean);
                            clearLoginCallBack();
                        }
                    };
                    Go2Util.goLoginActivity(mContext, sign);
                } else {
                    goZanAction(zan, position, bean);
                }
            }
        });
        return view;
    }

    private void goZanAction(ImageView zan, int position, CommentBean bean) {
        zan.setImageResource(R.drawable.comment_like_active);
        zan.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.comment_praise_anim));

        SupportUtil.saveSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
        // useful holds a decimal count as a string, so "4" becomes "5"; a null or non-numeric
        // value makes parseInt throw NumberFormatException before the request below is built.
        bean.setUseful((Integer.parseInt(bean.getUseful()) + 1) + "");
        notifyDataSetChanged();

        // The local record and count change before the vote request is sent. The URL appends the
        // app, module, content and comment ids to the configured comment_vote_url, and request is
        // called with null for its other two arguments.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_vote_url")
                + "&app_uniqueid=" + bean.getApp_uniqueid()
                + "&mod_uniqueid=" + bean.getMod_uniqueid()
                + "&content_id=" + bean.getContentID()
                + "&id=" + bean.getId();
        mDataRequestUtil.request(url, null, null);
    }

}
