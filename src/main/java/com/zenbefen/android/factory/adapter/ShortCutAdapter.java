/*
 * Lists shortcut modules in a popup, one row per ModuleBean with its icon and title. A click first
 * calls the optional listener with the clicked row, so the host can react (for example, by closing
 * the popup). It then opens the module through Go2Util. Rows are inflated once and reused, and
 * every bind re-attaches the click handler for the current bean.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 导航栏“快捷方式”弹窗的列表：每行一个模块（图标 + 名称），点一行先通知外面（收起弹窗），
 * 再按模块标识和外链打开该模块。
 */
public class ShortCutAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ModuleBean> list;
    /**
     * May be null. In that case a click only navigates.
     */
    private OnShortCutClickListener listener;

    public ShortCutAdapter(Context mContext, ArrayList<ModuleBean> list, OnShortCutClickListener listener) {
        this.mContext = mContext;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public ModuleBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shortcur_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.shortcut_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.shortcut_item_title);
        // Final so the click handler below captures this row's bean.
        final ModuleBean bean = list.get(position);
        title.setText(bean.getTitle());
        ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), icon);
        // Replaced on every bind, so a recycled row always opens the module it now shows, not the
        // one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Runs before navigation and receives the row view itself, not the list.
                    listener.onShortCutClick(v);
                }
                // 和其它模块入口一样：按模块标识拼出默认链接，有外链时外链优先
                Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", null), bean.getOutlink(), "", null);
            }
        });
        return convertView;
    }

    /**
     * Callback for the host, fired once per row click before the module opens.
     */
    public interface OnShortCutClickListener {
        void onShortCutClick(View view);
    }
}
