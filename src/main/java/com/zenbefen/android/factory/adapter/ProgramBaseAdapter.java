/*
 * Holds the row rendering and state rules for one day's programme list. Subclasses supply only the
 * row layout and the highlight colour. getView fills the time and theme, asks stateText for the
 * status label, and colours the selected row. setSelectedItem is the only thing that moves the
 * highlight, and it redraws every row.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 直播节目单一天的列表：选中的（正在播的）一行高亮，已播完的可回看，未开始的显示"预告"。
 */
public abstract class ProgramBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected ArrayList<LiveProgramBean> items;
    /**
     * Stored only so subclasses can read per-module settings, such as ProgramTwoAdapter's colour.
     */
    protected Map<String, String> module_data;
    /** 高亮的一行，-1 表示没有 */
    protected int selectedItem = -1;

    public ProgramBaseAdapter(Context context, ArrayList<LiveProgramBean> items, Map<String, String> module_data) {
        this.mContext = context;
        this.items = items;
        this.module_data = module_data;
    }

    /** 一行的布局，里面有 program_time、program_theme、program_state 三个文字 */
    protected abstract int getItemLayout();

    /** 高亮行的文字颜色 */
    protected abstract int getSelectedColor();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout must contain program_time, program_theme and program_state, or the
            // lookups below return null.
            convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false);
        }
        LiveProgramBean bean = items.get(position);
        // There is no view holder, so all three lookups run on every bind.
        TextView time = (TextView) convertView.findViewById(R.id.program_time);
        TextView theme = (TextView) convertView.findViewById(R.id.program_theme);
        TextView state = (TextView) convertView.findViewById(R.id.program_state);
        time.setText(bean.getStart_time());
        theme.setText(bean.getTheme());
        state.setText(stateText(position));
        // Both colours are always set because rows are recycled. Without the #333333 branch, a row
        // reused from the highlighted position would stay highlighted.
        int color = position == selectedItem ? getSelectedColor() : Color.parseColor("#333333");
        time.setTextColor(color);
        theme.setTextColor(color);
        return convertView;
    }

    public void setSelectedItem(int position) {
        selectedItem = position;
        // Redraws every visible row, so the old highlight is cleared and the new one drawn in one
        // pass.
        notifyDataSetChanged();
    }

    /** 一行节目的状态文字：高亮的是"直播中"/"播放中"，还没开始的是"预告"，其余可回看 */
    protected String stateText(int position) {
        // Checks run in a fixed order and the first match wins. The selected row comes first, then
        // live rows where zhi_play is "1", then the time test, then display. For example, with
        // selectedItem 2, row 2 with zhi_play "1" gets "直播中", while row 4 with zhi_play "1" gets
        // "直播".
        LiveProgramBean bean = items.get(position);
        if (position == selectedItem) {
            return "1".equals(bean.getZhi_play()) ? "直播中" : "播放中";
        }
        if ("1".equals(bean.getZhi_play())) {
            return "直播";
        }
        // dates and start_time are joined into one yyyy-MM-dd HH:mm string and compared with the
        // current time in the same format. A true result is taken as "not started".
        boolean notStarted = DataConvertUtil.compareTime(bean.getDates() + " " + bean.getStart_time(),
                DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
        if (notStarted) {
            return "预告";
        }
        // A past programme whose display is "0" shows an empty label instead of "回看".
        return "0".equals(bean.getDisplay()) ? "" : "回看";
    }

    @Override
    public int getCount() {
        // A null list shows zero rows, so getView and stateText are never reached with it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
