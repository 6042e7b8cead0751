/*
 * Records comment likes in FinalDb as SupportBean rows matched by sign, comment_id and user_id.
 * saveSupportDate checks for an existing row first, so each combination is stored at most once.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.SupportBean;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论点赞的本地记录：赞过的评论不能再赞（按模块、评论、用户区分）。
 */
public class SupportUtil {

    /** 这个用户在这个模块里赞过这条评论的记录，没有时是空列表 */
    public static ArrayList<SupportBean> getSupportDate(FinalDb fdb, String sign, String commentId, String userId) {
        List<SupportBean> list = fdb.findAllByWhere(SupportBean.class, "sign=? and comment_id=? and user_id=?",
                sign, commentId, userId);
        // The result is copied into a new ArrayList, and a null query result becomes an empty
        // list, so callers can always call size().
        return list == null ? new ArrayList<SupportBean>() : new ArrayList<SupportBean>(list);
    }

    /** 记下一次点赞；已经记过的不重复记 */
    public static void saveSupportDate(FinalDb fdb, String sign, String commentId, String userId) {
        // An existing row for the same sign, comment and user skips the save.
        if (getSupportDate(fdb, sign, commentId, userId).size() > 0) {
            return;
        }
        SupportBean bean = new SupportBean();
        bean.setSign(sign);
        bean.setComment_id(commentId);
        bean.setUser_id(userId);
        fdb.save(bean);
    }
}
