/*
 * Shows comment rows for a DataListAdapter subclass, reading CommentBean objects by position from
 * the inherited items list. Each row shows an avatar, name, time, content and like count. A row is
 * inflated only when no recycled view is offered, and its child lookups are cached in a ViewHolder
 * stored as the view's tag.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

public class GDCommentListAdapter extends DataListAdapter {


    private Context mContext;
    private String sign;
    private LayoutInflater mInflater;
    public GDCommentListAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater=LayoutInflater.from(mContext);
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder ;
        if (convertView == null ) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.comment_list_item, null);
            holder.item_header=(CircleImageView) convertView.findViewById(R.id.item_header);
            holder.item_name=(TextView) convertView.findViewById(R.id.item_name);
            holder.item_content=(TextView) convertView.findViewById(R.id.item_content);
            holder.item_time=(TextView) convertView.findViewById(R.id.item_time);
            holder.item_zan=(TextView) convertView.findViewById(R.id.item_zan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast assumes every element of items is a CommentBean; any other type throws
        // ClassCastException here.
        CommentBean bean = (CommentBean) items.get(position);
        // A non-empty nickname wins; otherwise the user name is shown unchanged, with no
        // client-name substitution.
        if(!Util.isEmpty(bean.getNickName())){
            holder.item_name.setText(bean.getNickName());
        }else{
            holder.item_name.setText(bean.getUserName());
        }
        String pubTime = bean.getPubTime();// 评论发表时间
        // pubTime is in seconds and becomes milliseconds by appending "000" before parsing, so
        // "123" becomes 123000.
        String timeStr = TextUtils.isEmpty(pubTime) ? "" : DataConvertUtil.getRefrshTime(Long.parseLong(bean.getPubTime() + "000"), "yyyy-MM-dd HH:mm");
        holder.item_time.setText(timeStr);
        holder.item_content.setText(bean.getContent());
        // An empty useful count shows "0" instead of a blank like counter.
        holder.item_zan.setText(Util.isEmpty(bean.getUseful()) ? "0" : bean.getUseful());
        if(!TextUtils.isEmpty(bean.getAvatar())){
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), holder.item_header,Util.toDip(39),Util.toDip(39));
        }else{

            // Setting the default icon here keeps a recycled row from showing the previous
            // comment's avatar.
            holder.item_header.setImageResource(R.drawable.comment_user_default_icon);
        }

        return convertView;
    }


    class ViewHolder {
        CircleImageView item_header; //头像
        TextView item_name;
        TextView item_time;
        TextView item_content;
        TextView item_zan;
    }
}
