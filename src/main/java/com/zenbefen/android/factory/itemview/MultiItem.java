/*
 * Builds one row of a mixed-style list by picking an item view class from the style's cssid
 * through reflection, with fixed views as a fallback. init creates the view, wires it to a fresh
 * ListViewHolder, and feeds it module data, style settings and mapping. It then sizes images,
 * resets the view and exposes it as holder. Afterwards setData and setList only forward to that
 * view, so init has to run before either of them.
 */
package com.zenbefen.android.factory.itemview;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.view.BaseItemView;
import com.zenbefen.android.factory.view.ItemView5;
import com.zenbefen.android.factory.view.ItemView9;
import com.zenbefen.android.factory.view.ListViewHolder;
import com.zenbefen.android.factory.views.css.CssStyle;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 混排列表的一行：按 cssid 找 view.ItemView&lt;cssid&gt;（用它的静态 getInstance(Context) 建），
 * 没有这个样式时图集模块用三小图 ItemView5，其他用左文右图 ItemView9。
 * 行样式取模块的 _listStyleSet 里这个 cssid 的配置，没有的项再取全局配置。
 */
public class MultiItem extends CssItem {

    /**
     * Prefix the cssid is appended to, so cssid "12" looks up the class ending in ItemView12.
     */
    private static final String ITEM_VIEW_CLASS = "com.zenbefen.android.factory.view.ItemView";

    private Map<String, String> listStyleSet;
    private String module_id;
    private BaseItemView itemView;
    private ListViewHolder viewHolder;

    public MultiItem(Map<String, String> module_data) {
        // Style overrides are parsed once per row from the module's _listStyleSet entry; an absent
        // entry is read as an empty string.
        listStyleSet = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data, "_listStyleSet", ""));
        module_id = ConfigureUtils.getMultiValue(module_data, "module_id", "");
    }

    @Override
    public void init(Context context, ViewDataMapping mapping, FinalDb fdb, CssStyle style,
                     Map<String, String> module_data) {
        itemView = getViewByCssid(context, style._cssid);
        viewHolder = new ListViewHolder();
        // Order matters: initView binds the holder's child views first, then module data, mapping
        // and image sizes are applied, and resetView runs last on the configured view.
        itemView.initView(viewHolder, itemView, fdb);
        itemView.setModuleData(module_data, listStyleSet);
        itemView.setMapping(mapping);
        itemView.setImageSize();
        itemView.resetView(viewHolder, itemView);
        holder = itemView;
    }

    @Override
    public void setData(int position, Object data) {
        itemView.setData(viewHolder, data);
    }

    @Override
    public void setList(ArrayList items) {
        itemView.setList(items);
    }

    private BaseItemView getViewByCssid(Context context, String cssid) {
        BaseItemView view = null;
        if (!TextUtils.isEmpty(cssid)) {
            Class<?> c = ReflectUtil.getClass(ITEM_VIEW_CLASS + cssid);
            // The class must exist and extend BaseItemView; otherwise it is skipped and the
            // fallback below applies.
            if (c != null && BaseItemView.class.isAssignableFrom(c)) {
                try {
                    // Calls the static getInstance(Context). Any reflection failure, such as a
                    // missing method, is logged and leaves view null.
                    view = (BaseItemView) c.getMethod("getInstance", Context.class).invoke(null, context);
                } catch (Exception e) {
                    LogUtil.e("MultiItem 无法创建 " + c.getName() + ": " + e);
                }
            }
        }
        // Reached for an empty cssid, an unknown class, or a failed getInstance.
        if (view == null) {
            if (TextUtils.equals("tuji", module_id)) {
                cssid = "5";
                view = ItemView5.getInstance(context);
            } else {
                cssid = "9";
                view = ItemView9.getInstance(context);
            }
        }
        // Records the cssid actually used, so a fallback to ItemView9 reports "9" rather than the
        // requested id.
        view.setCssid(cssid);
        return view;
    }
}
