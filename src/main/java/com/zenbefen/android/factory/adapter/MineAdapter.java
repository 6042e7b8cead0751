/*
 * Fills a grid of module tiles. Each tile is one column of the screen width and 100 dp tall, with
 * a title, an icon chosen by whether a user token is set, and a badge on the comment module. Every
 * getView call inflates a fresh view and binds it through setItemData. setCommentNum and
 * setItemData share two SharedPreferences keys: setCommentNum sets "NEW_COMMENT_CHECKED" to false
 * when the new comment total exceeds the stored "NEW_COMMENT_NUM". setItemData shows the badge
 * while that flag is false and a token is set.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

public class MineAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Public, and replaced as a whole by appentItem, so the caller's list object becomes the
     * adapter's own.
     */
    public ArrayList<ModuleBean> modulelList = new ArrayList<ModuleBean>();
    private int colunm = 3;
    private int commentNum = 0;

    public MineAdapter(Context mContext, int colunm) {
        this.mContext = mContext;
        this.colunm = colunm;
    }

    /**
     * When a different list is passed, the current list is emptied first, which also empties that
     * object for anyone else holding it; passing the same list only redraws.
     */
    public void appentItem(ArrayList<ModuleBean> list) {
        if (modulelList != list) {
            modulelList.clear();
        }
        modulelList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modulelList.size();
    }

    @Override
    public ModuleBean getItem(int position) {
        return modulelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        MineAdapter.ViewHolder holder = new MineAdapter.ViewHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_wx_grid_item, null);
        holder.mine_item_layout = (RelativeLayout) view.findViewById(R.id.mine_item_layout);
        holder.item_text = (TextView) view.findViewById(R.id.mine_item_title);
        holder.item_image = (ImageView) view.findViewById(R.id.mine_item_image);
        holder.item_lable = (ImageView) view.findViewById(R.id.mine_item_lable);
        setItemData(position, holder);

        // Width is Variable.WIDTH divided by the column count with integer division, so 1080 and 3
        // give 360 pixels per tile.
        view.setLayoutParams(new AbsListView.LayoutParams(Variable.WIDTH / colunm, Util.toDip(100)));
        return view;
    }

    public void setCommentNum(int num) {
        commentNum = num;
        // Compares the new total with the count stored under "NEW_COMMENT_NUM", read with 0 as the
        // value passed for a missing key.
        int saveNum = SharedPreferenceService.getInstance(mContext).get("NEW_COMMENT_NUM", 0);
        // A total below the stored count resets the stored count to 0; with 4 stored and a new
        // total of 2, the stored value becomes 0 and the flag is then cleared.
        if (commentNum < saveNum) {
            saveNum = 0;
            SharedPreferenceService.getInstance(mContext).put("NEW_COMMENT_NUM", saveNum);
        }
        // Nothing changes when the total is 0 or does not exceed the stored count. For example, 4
        // stored and a total of 6 sets the flag to false. The badge appears only on the next
        // redraw, since this method does not call notifyDataSetChanged.
        if (commentNum == 0 || saveNum >= commentNum)
            return;
        SharedPreferenceService.getInstance(mContext).put("NEW_COMMENT_CHECKED", false);
    }

    private void setItemData(int position, MineAdapter.ViewHolder holder) {
        ModuleBean bean = getItem(position);
        // A null bean, or a placeholder whose id is "-1" and whose title is the text "null", gets
        // a plain white tile with no title, icon or badge bound.
        if (bean == null || (TextUtils.equals(bean.getId(), "-1") && TextUtils.equals(bean.getTitle(), "null"))) {
            holder.mine_item_layout.setBackgroundColor(Color.WHITE);
            return;
        }
        holder.mine_item_layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.card_list_item_selected_bg));
        String moduleName = bean.getTitle();
        holder.item_text.setText(moduleName);
        // icon2 is used while a user token is set, and icon1 otherwise.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getIcon2(), holder.item_image);
        } else {
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getIcon1(), holder.item_image);
        }
        if (TextUtils.equals(bean.getModule_id(), "pinglun")) {
            // The badge shows only on the "pinglun" module, only when setCommentNum has set the
            // stored flag (read with true for a missing key) to false, and only while a user token
            // is present.
            boolean isChecked = SharedPreferenceService.getInstance(mContext).get("NEW_COMMENT_CHECKED", true);
            if (!isChecked && !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                Util.setVisibility(holder.item_lable, View.VISIBLE);
            } else {
                Util.setVisibility(holder.item_lable, View.GONE);
            }
        } else {
            Util.setVisibility(holder.item_lable, View.GONE);
        }

    }

    class ViewHolder {
        RelativeLayout mine_item_layout;
        TextView item_text;
        ImageView item_image;
        ImageView item_lable;
    }


}
