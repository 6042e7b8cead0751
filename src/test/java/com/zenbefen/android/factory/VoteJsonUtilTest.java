/*
 * Unit tests of VoteJsonUtil run on literal JSON strings, with no server involved. They cover the
 * sort list, the vote list, a vote's detail with options, pictures, media and linked content, and
 * a vote result body. They also check the defaults filled in for missing fields and the null
 * returned for input that cannot be used. IMG is one image object reused wherever the parser has
 * to build a picture address.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.bean.VoteBean;
import com.zenbefen.android.factory.bean.VoteOptionsBean;
import com.zenbefen.android.factory.bean.VoteSortBean;
import com.zenbefen.android.factory.util.VoteJsonUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * VoteJsonUtil：分类、投票列表、投票详情（对象或数组、选项、关联内容、媒体）和投票结果的解析。
 */
@RunWith(RobolectricTestRunner.class)
public class VoteJsonUtilTest {

    private static final String IMG = "{\"host\":\"http://h/\",\"dir\":\"pics/\",\"filepath\":\"a/\",\"filename\":\"x.png\"}";

    @Test
    public void sortsAndListsReadNamesPicturesAndFlags() throws Exception {
        // The sort's name is read into title, and its indexpic object is joined into one picture
        // address.
        ArrayList<VoteSortBean> sorts = VoteJsonUtil.getVoteSortList("[{\"id\":\"1\",\"name\":\"民生调查\",\"indexpic\":" + IMG + "}]");
        assertEquals(1, sorts.size());
        assertEquals("1", sorts.get(0).getId());
        assertEquals("民生调查", sorts.get(0).getTitle());
        assertEquals("http://h/pics/a/x.png", sorts.get(0).getPicUrl());

        // In the vote list, indexpic may be a plain string that is kept as it is, and the status
        // and login flags are copied as strings.
        ArrayList<VoteBean> votes = VoteJsonUtil.getVoteList("[{\"id\":\"3\",\"title\":\"评选\",\"indexpic\":\"http://h/y.png\","
                + "\"status_flag\":\"ing\",\"status_text\":\"进行中\",\"is_user_login\":\"1\"},{\"id\":\"4\",\"title\":\"调查\"}]");
        assertEquals(2, votes.size());
        assertEquals("http://h/y.png", votes.get(0).getPicUrl());
        assertEquals("ing", votes.get(0).getStatus_flag());
        assertEquals("进行中", votes.get(0).getStatus_text());
        assertEquals("1", votes.get(0).getIsLogin());
        // A missing is_user_login gives an empty string, not null, so callers can compare it
        // without a null check.
        assertEquals("", votes.get(1).getIsLogin());
    }

    @Test
    public void detailReadsLimitsOptionsMediaAndRelatedContent() {
        // Numbers arrive as strings: total, min_option and max_option are turned into ints, while
        // option_type, the flags and verify fields stay strings. An option's pics may mix image
        // objects and plain addresses.
        String json = "{\"id\":\"2\",\"title\":\"十件实事\",\"describes\":\"选2到3项\",\"indexpic\":" + IMG + ",\"total\":\"20\","
                + "\"status_flag\":\"ing\",\"option_type\":\"2\",\"min_option\":\"2\",\"max_option\":\"3\",\"is_next_page\":\"1\","
                + "\"is_verifycode\":\"1\",\"verify_type\":\"1\",\"is_user_login\":\"0\",\"video_url\":\"http://h/v.mp4\","
                + "\"video_img\":" + IMG + ",\"audio_url\":\"http://h/a.mp3\",\"duration\":\"45\\\"\","
                + "\"options\":[{\"id\":\"21\",\"title\":\"道路改造\",\"total\":\"5\",\"pics\":[" + IMG + ",\"http://h/b.png\"]},"
                + "{\"id\":\"22\",\"title\":\"供暖\",\"describes\":\"老旧小区\",\"total\":\"8\","
                + "\"publish\":{\"module\":\"live\",\"id\":\"7\",\"content_fromid\":\"70\",\"title\":\"直播\",\"brief\":\"b\",\"indexpic\":" + IMG + "}}]}";
        VoteBean bean = VoteJsonUtil.parse(json);
        assertEquals("十件实事", bean.getTitle());
        assertEquals("http://h/pics/a/x.png", bean.getIndexPic());
        // The string "20" becomes the int 20, as do the limits 2 and 3 below.
        assertEquals(20, bean.getTotal());
        assertEquals("2", bean.getOptionType());
        assertEquals(2, bean.getMin_option());
        assertEquals(3, bean.getMax_option());
        assertEquals("1", bean.getIs_next_page());
        assertEquals("1", bean.getIsVerifyCode());
        assertEquals("1", bean.getVerify_type());
        assertEquals("0", bean.getIsUserLogin());
        assertEquals("http://h/v.mp4", bean.getVideoUrl());
        assertEquals("http://h/pics/a/x.png", bean.getVideoImg());
        // The Java literal holds the JSON escape \", which decodes to a real quote, so the
        // duration reads as 45 followed by a double quote.
        assertEquals("45\"", bean.getDuration());
        // 没有 pics 时为 null，详情据此不显示图片区
        assertNull(bean.getPicArr());

        assertEquals(2, bean.getOptionsBean().size());
        VoteOptionsBean first = bean.getOptionsBean().get(0);
        assertEquals("21", first.getId());
        assertEquals(5, first.getTotal());
        // Both forms in pics end up as addresses: the object is joined and the plain string is
        // kept, giving two entries.
        assertEquals(2, first.getPicArr().size());
        assertEquals("http://h/b.png", first.getPicArr().get(1));
        VoteOptionsBean second = bean.getOptionsBean().get(1);
        assertEquals("老旧小区", second.getDescribes());
        // The option's publish object is flattened into p_ fields, with its indexpic joined into
        // p_imgInfo.
        assertEquals("live", second.getP_module());
        assertEquals("7", second.getP_id());
        assertEquals("70", second.getP_content_fromid());
        assertEquals("http://h/pics/a/x.png", second.getP_imgInfo());
    }

    @Test
    public void arrayFormVoteResultAndBadInput() {
        // A one-element array parses like the object itself; with no limits given, min and max
        // both default to 1.
        VoteBean bean = VoteJsonUtil.parse("[{\"id\":\"1\",\"title\":\"单选\"}]");
        assertEquals("单选", bean.getTitle());
        // 缺省单选：至少 1 项、至多 1 项，没有选项时是空列表
        assertEquals(1, bean.getMin_option());
        assertEquals(1, bean.getMax_option());
        assertTrue(bean.getOptionsBean().isEmpty());

        // A result body is parsed through the same entry point, and its credit text stays
        // readable.
        VoteBean result = VoteJsonUtil.parse("{\"result\":\"success\",\"copywriting_credit\":\"积分+2\"}");
        assertEquals("积分+2", result.getCopywriting_credit());

        // Text that is not JSON and an empty array both give null instead of throwing.
        assertNull(VoteJsonUtil.parse("not json"));
        assertNull(VoteJsonUtil.parse("[]"));
    }
}
