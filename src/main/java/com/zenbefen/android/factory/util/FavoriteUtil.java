/*
 * Stores favorites as FavorBean rows in a FinalDb, keyed by data_id and module_id. handlerFavor
 * toggles based on the state the caller passes in and then notifies the HandleFavor callback.
 * isFavor(fdb, ...) is the query callers use to learn that state. getFavorListByModule lists one
 * module's rows in the reverse of the order the database returns them.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.FavorBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 本地收藏：按内容 id 和模块（news / tuji / vod）存在 FinalDb 的 FavorBean 表里。
 */
public class FavoriteUtil {

    /** 收藏或取消收藏后的回调 */
    public interface HandleFavor {
        void addFavorite();

        void removeFavorite();
    }

    /** 查询收藏状态的回调，由调用方在里面调 isFavor(fdb, id, module) 更新界面 */
    public interface IsFavor {
        void isFavorite();
    }

    /**
     * Only invokes the callback; this overload does no database work.
     */
    public static void isFavor(IsFavor callback) {
        if (callback != null) {
            callback.isFavorite();
        }
    }

    /** 这条内容是否已收藏 */
    public static boolean isFavor(FinalDb fdb, String id, String module_id) {
        // String.valueOf turns a null id into the text "null", so the query still runs and matches
        // rows saved with that text.
        List<FavorBean> list = fdb.findAllByWhere(FavorBean.class, "data_id=? and module_id=?", String.valueOf(id), String.valueOf(module_id));
        return list != null && list.size() > 0;
    }

    /**
     * 已收藏时取消，否则收藏。map 取 id、module_id、title、pic1、pic2、pic3、count。
     */
    public static void handlerFavor(boolean isFavor, FinalDb fdb, Map<String, String> map, HandleFavor callback) {
        if (isFavor) {
            // Unfavoriting deletes every row for this id and module, not just one.
            removeFavor(fdb, map.get("id"), map.get("module_id"));
            if (callback != null) {
                callback.removeFavorite();
            }
        } else {
            // Deleting before saving keeps at most one row per id and module, even when the
            // caller's isFavor flag is out of date.
            removeFavor(fdb, map.get("id"), map.get("module_id"));
            FavorBean bean = new FavorBean();
            bean.setData_id(map.get("id"));
            bean.setModule_id(map.get("module_id"));
            bean.setTitle(map.get("title"));
            bean.setPic1(map.get("pic1"));
            bean.setPic2(map.get("pic2"));
            bean.setPic3(map.get("pic3"));
            bean.setCount(map.get("count"));
            // Save time is stored as milliseconds since the epoch, in text form.
            bean.setSave_time(String.valueOf(System.currentTimeMillis()));
            fdb.save(bean);
            if (callback != null) {
                callback.addFavorite();
            }
        }
    }

    public static void removeFavor(FinalDb fdb, String id, String module_id) {
        fdb.deleteByWhere(FavorBean.class, "data_id=? and module_id=?", String.valueOf(id), String.valueOf(module_id));
    }

    /** 某模块的收藏，新收藏的在前 */
    public static List<FavorBean> getFavorListByModule(FinalDb fdb, String module_id) {
        List<FavorBean> list = fdb.findAllByWhere(FavorBean.class, "module_id=?", String.valueOf(module_id));
        List<FavorBean> result = new ArrayList<FavorBean>();
        // Walks from the last index down to 0, reversing the order findAllByWhere returned.
        for (int i = list.size() - 1; i >= 0; i--) {
            result.add(list.get(i));
        }
        return result;
    }
}
