/*
 * Records read items in two places: the FinalDb DBReadedBean table and the in-memory
 * Variable.READED_ITEM_IDS. isReaded checks memory first and falls back to the database, then
 * caches each database hit in memory.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DBReadedBean;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 已读记录：点开一条内容时记下它的 id（DBReadedBean），列表再显示这条时标题换成已读的颜色。
 * 本次运行里记过或查到的 id 也放进 Variable.READED_ITEM_IDS，卡片列表刷新时直接用它判断。
 */
public class ReadedUtil {

    /**
     * 记一条已读，同一个 id 只存一行
     */
    public static void saveReaded(FinalDb fdb, String module_id, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Added to memory before the database check, so this run sees the id as read even when the
        // row already existed.
        Variable.READED_ITEM_IDS.add(id);
        List<DBReadedBean> list = fdb.findAllByWhere(DBReadedBean.class, "dataId=?", id);
        // A row is written only when none exists for this dataId. module_id is not part of the
        // match, so the same id from another module is not stored again.
        if (list.isEmpty()) {
            DBReadedBean bean = new DBReadedBean();
            bean.setDataId(id);
            bean.setModule_id(module_id);
            fdb.save(bean);
        }
    }

    /**
     * 这条内容是否已读
     */
    public static boolean isReaded(FinalDb fdb, String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (Variable.READED_ITEM_IDS.contains(id)) {
            return true;
        }
        // Misses are not cached, so an unread id queries the database on every call.
        List<DBReadedBean> list = fdb.findAllByWhere(DBReadedBean.class, "dataId=?", id);
        if (list.isEmpty()) {
            return false;
        }
        Variable.READED_ITEM_IDS.add(id);
        return true;
    }
}
