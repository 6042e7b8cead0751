/*
 * Checks two pieces without the UI. CommentJsonUtil.getScore turns a post-comment response into
 * ScoreBean entries, and SupportUtil keeps like records in the FinalDb, keyed by module sign,
 * comment id and user id.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.bean.ScoreBean;
import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.util.CommentJsonUtil;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 发表评论回应的解析（CommentJsonUtil.getScore）和本地的点赞记录（SupportUtil）。
 */
@RunWith(RobolectricTestRunner.class)
public class CommentRulesTest {

    @Test
    public void scoreReadsStateAndCreditAndMarksBadEntries() {
        // The input has three entries: a full object, one with only state, and a bare string.
        List<ScoreBean> list = CommentJsonUtil.getScore("[{\"state\":\"1\",\"copywriting_credit\":\"积分+1\",\"copywriting\":\"首次评论奖励\"},"
                + "{\"state\":\"0\"},\"x\"]");
        assertEquals(3, list.size());
        assertEquals("1", list.get(0).getState());
        assertEquals("积分+1", list.get(0).getCopywriting_credit());
        assertEquals("首次评论奖励", list.get(0).getCopywriting());
        // 没有的键是空字符串
        assertEquals("0", list.get(1).getState());
        assertEquals("", list.get(1).getCopywriting_credit());
        // 不是对象的一项得到 null（发表页据此提示评论失败）
        assertNull(list.get(2));

        // An empty array gives an empty list, whereas an error object, non-JSON text or null gives
        // null.
        assertTrue(CommentJsonUtil.getScore("[]").isEmpty());
        // 错误对象或不是 JSON：null
        assertNull(CommentJsonUtil.getScore("{\"ErrorCode\":\"USER_NOT_LOGIN\",\"ErrorText\":\"用户未登录\"}"));
        assertNull(CommentJsonUtil.getScore("<html>"));
        assertNull(CommentJsonUtil.getScore(null));
    }

    @Test
    public void likeStoreKeepsOneRowPerModuleCommentAndUser() {
        FinalDb db = Util.getFinalDb();
        // A fresh database has no record, so the lookup returns an empty list rather than null.
        assertTrue(SupportUtil.getSupportDate(db, "news", "9101", "1").isEmpty());

        // Saving the same like twice still leaves a single row, both by lookup and in the whole
        // table.
        SupportUtil.saveSupportDate(db, "news", "9101", "1");
        SupportUtil.saveSupportDate(db, "news", "9101", "1");
        assertEquals(1, SupportUtil.getSupportDate(db, "news", "9101", "1").size());
        assertEquals(1, db.findAll(SupportBean.class).size());

        // 别的用户、别的评论、别的模块各算各的
        assertTrue(SupportUtil.getSupportDate(db, "news", "9101", "2").isEmpty());
        assertTrue(SupportUtil.getSupportDate(db, "news", "9102", "1").isEmpty());
        assertTrue(SupportUtil.getSupportDate(db, "vod", "9101", "1").isEmpty());
        SupportUtil.saveSupportDate(db, "news", "9101", "2");
        SupportUtil.saveSupportDate(db, "vod", "9101", "1");
        // news/9101/1, news/9101/2 and vod/9101/1 are three distinct keys, so there are three
        // rows.
        assertEquals(3, db.findAll(SupportBean.class).size());

        // 未登录时用户 id 是空字符串，也照样记
        SupportUtil.saveSupportDate(db, "news", "9103", "");
        assertEquals(1, SupportUtil.getSupportDate(db, "news", "9103", "").size());
    }
}
