/*
 * Shows comments in a list, one CommentBean per row, with card styling taken from a module
 * configuration map. getView reuses rows through a ViewHolder kept in the row's tag. For each row
 * it picks a display name, formats the publish time, applies optional card margins and color,
 * hides the divider on the last row and loads the avatar. addList appends a further page to the
 * same list and redraws, so the list given to the constructor must be non-null and accept
 * additions.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.List;
import java.util.Map;

/**
 * 评论
 */

public class ContributeCommentAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list reference, so addList and any outside changes act
     * on the same list.
     */
    private List<CommentBean> list;
    private Context mContext;
    /**
     * Configuration map that is read again on every getView call for the card spacing and card
     * color keys.
     */
    private Map<String, String> module_data;

    public ContributeCommentAdapter(List<CommentBean> list, Context mContext, Map<String, String> module_data) {
        super();
        this.list = list;
        this.mContext = mContext;
        this.module_data = module_data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, which also makes the last-row divider check in getView
        // compare against -1.
        return list == null ? 0 : list.size();
    }

    /**
     * Requires a non-null list from the constructor, because the new page is added to it in place.
     */
    public void addList(List<CommentBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever comments are added ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.submit_comment_list_item, null);
            holder.mNameTv = convertView.findViewById(R.id.submit_comment_name_tv);
            holder.mTimeTv = convertView.findViewById(R.id.submit_comment_time_tv);
            holder.mContentTv = convertView.findViewById(R.id.submit_comment_content_tv);
            holder.mAvatar = convertView.findViewById(R.id.submit_comment_avatar);
            holder.submit_comment_list_layout = convertView.findViewById(R.id.submit_comment_list_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name falls back in order: nickname, then a label built from the app name for the two
        // client user names, then the raw user name. For example, an empty nickname with user name
        // "ios客户端" shows the app name followed by "iOS用户".
        CommentBean bean = list.get(position);
        if (!TextUtils.isEmpty(bean.getNickName())) {
            holder.mNameTv.setText(bean.getNickName());
        } else if ("Android客户端".equals(bean.getUserName())) {
            holder.mNameTv.setText(mContext.getString(R.string.app_name) + "Android用户");
        } else if ("ios客户端".equals(bean.getUserName())) {
            holder.mNameTv.setText(mContext.getString(R.string.app_name) + "iOS用户");
        } else {
            holder.mNameTv.setText(bean.getUserName());
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both spacings default to "0", so without configuration the block below is skipped and
        // the row keeps the layout's own params and background. Only the top margin is set for
        // vertical space, so the bottom margin stays 0.
        int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"));
        int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0"));
        if (card_horizontal_space > 0 || card_vertical_space > 0) {
            lp.leftMargin = Util.parseSize320(card_horizontal_space);
            lp.rightMargin = Util.parseSize320(card_horizontal_space);
            lp.topMargin = Util.parseSize320(card_vertical_space);
            holder.submit_comment_list_layout.setLayoutParams(lp);
            holder.submit_comment_list_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
        }
        // Only the last row hides its divider; every other row shows it again.
        if (position == getCount() - 1) {
            convertView.findViewById(R.id.submit_comment_line).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.submit_comment_line).setVisibility(View.VISIBLE);
        }
        String pubTime = bean.getPubTime();// 评论发表时间
        // pubTime is taken as seconds. Appending "000" to the string turns it into milliseconds
        // before parsing, so "123" becomes 123000. A non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        String timeStr = TextUtils.isEmpty(pubTime) ? "" : DataConvertUtil.getRefrshTime(Long.parseLong(bean.getPubTime() + "000"), "yyyy-MM-dd HH:mm");
        holder.mTimeTv.setText(timeStr);
        holder.mContentTv.setText(bean.getContent());
        // With no avatar the default picture is shown, so a recycled row does not keep the
        // previous row's picture.
        if (!Util.isEmpty(bean.getAvatar())) {
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), holder.mAvatar, Util.toDip(35), Util.toDip(35));
        } else {
            holder.mAvatar.setImageResource(R.drawable.contribute_user_default_icon);
        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation, so later binds skip findViewById.
     */
    class ViewHolder {
        TextView mNameTv;
        TextView mTimeTv;
        TextView mContentTv;
        CircleImageView mAvatar;
        LinearLayout submit_comment_list_layout;
    }

}
