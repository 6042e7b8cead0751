/*
 * Renders a single-level list of video items, one row each with a thumbnail, title, publish time
 * and optional play and comment counts, and opens the play page when a row is tapped. The list is
 * filled through appendData, which refreshes the view, and emptied with clearData, which leaves
 * the refresh to the next append. The two count flags are read once in the constructor, and the
 * time visibility once when a row is first inflated. Later changes to module_data therefore do not
 * reach rows that already exist.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.VodDetailBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频二级单层列表
 *
 */
public class VodNewSingleListAdapter extends DataListAdapter {

    /**
     * Backing list for getCount, getSize and getView. appendData adds to the end, so a bean
     * appended twice appears twice.
     */
    private List<VodDetailBean> items = new ArrayList<>();
    private Context mContext;
    private Map<String, String> module_data;
    private boolean showVodCommentNum, showVodPayNum;


    public VodNewSingleListAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        this.module_data = module_data;
        // Both count flags are parsed once from the module attributes, with "1" passed as the
        // default.
        showVodCommentNum = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showVodCommentNum", "1"));//是否显示评论
        showVodPayNum = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showVodPayNum", "1"));//是否显示播放数
    }

    @Override
    public void clearData() {
        // No notifyDataSetChanged here; the next appendData triggers the refresh.
        this.items.clear();
    }

    @Override
    public void appendData(ArrayList appendData) {
        this.items.addAll(appendData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public int getSize() {
        return this.items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A new row is inflated only when there is no view to recycle; otherwise the holder stored
        // in the view's tag supplies the child views.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vod_detail_typetwo_list_item, null);
            mHolder.vod_newdetail_list_item_image = (ImageView) convertView.findViewById(R.id.vod_newdetail_list_item_image);
            mHolder.vod_newdetail_list_item_title = (TextView) convertView.findViewById(R.id.vod_newdetail_list_item_title);
            mHolder.vod_newdetail_list_item_playnum = (TextView) convertView.findViewById(R.id.vod_newdetail_list_item_playnum);
            mHolder.vod_newdetail_list_item_commentnum = (TextView) convertView.findViewById(R.id.vod_newdetail_list_item_commentnum);
            mHolder.vod_newdetail_list_item_commentnum_img = (ImageView) convertView.findViewById(R.id.vod_newdetail_list_item_commentnum_img);
            mHolder.vod_newdetail_list_item_playnum_img = (ImageView) convertView.findViewById(R.id.vod_newdetail_list_item_playnum_img);
            mHolder.vod_newdetail_list_item_time = (TextView) convertView.findViewById(R.id.vod_newdetail_list_item_time);
            // Time visibility depends only on module configuration, so it is set once per inflated
            // row and kept when the row is recycled.
            Util.setVisibility(mHolder.vod_newdetail_list_item_time, ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showTime", "1")) ? View.VISIBLE : View.INVISIBLE);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final VodDetailBean bean = items.get(position);
        if (bean != null) {
            mHolder.vod_newdetail_list_item_title.setText(bean.getTitle());
            mHolder.vod_newdetail_list_item_time.setText(bean.getPublish_time());
            // A count and its icon show only when its flag is on and the value is neither empty
            // nor "0". A comment_num of "0" hides both; "12" shows both.
            Util.setVisibility(mHolder.vod_newdetail_list_item_commentnum_img, showVodCommentNum && !TextUtils.isEmpty(bean.getComment_num()) && !TextUtils.equals("0", bean.getComment_num()) ? View.VISIBLE : View.GONE);
            Util.setVisibility(mHolder.vod_newdetail_list_item_commentnum, showVodCommentNum && !TextUtils.isEmpty(bean.getComment_num()) && !TextUtils.equals("0", bean.getComment_num()) ? View.VISIBLE : View.GONE);
            Util.setVisibility(mHolder.vod_newdetail_list_item_playnum_img, showVodPayNum && !TextUtils.isEmpty(bean.getClick_num()) && !TextUtils.equals("0", bean.getClick_num()) ? View.VISIBLE : View.GONE);
            Util.setVisibility(mHolder.vod_newdetail_list_item_playnum, showVodPayNum && !TextUtils.isEmpty(bean.getClick_num()) && !TextUtils.equals("0", bean.getClick_num()) ? View.VISIBLE : View.GONE);
            // Text is written only for a visible count. A hidden count keeps whatever text the
            // recycled row held, but that text is not displayed.
            if (showVodPayNum && !TextUtils.isEmpty(bean.getClick_num()) && !TextUtils.equals("0", bean.getClick_num())) {
                mHolder.vod_newdetail_list_item_playnum.setText(bean.getClick_num());
            }
            if (showVodCommentNum && !TextUtils.isEmpty(bean.getComment_num()) && !TextUtils.equals("0", bean.getComment_num())) {
                mHolder.vod_newdetail_list_item_commentnum.setText(bean.getComment_num());
            }
            // The thumbnail is requested at 78 by 58 dip.
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), mHolder.vod_newdetail_list_item_image, Util.toDip(78), Util.toDip(58));
        }
        // A new listener is attached on each bind, so the click uses this position's bean rather
        // than the one the recycled row last showed.
        convertView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                VodUtil.goVodPlayDetail(mContext, bean, module_data);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        private ImageView vod_newdetail_list_item_image;
        private TextView vod_newdetail_list_item_title;
        private TextView vod_newdetail_list_item_playnum;
        private TextView vod_newdetail_list_item_commentnum;
        private ImageView vod_newdetail_list_item_commentnum_img;
        private ImageView vod_newdetail_list_item_playnum_img;
        private TextView vod_newdetail_list_item_time;
    }

}
