/*
 * Feeds hand-written JSON arrays to SubmitJsonUtil and checks how each item becomes a SubmitBean.
 * It covers picture URLs joined from host, dir, path and file name under two key spellings, the
 * video source and aspect ratio with their fallbacks, and which items survive malformed input. The
 * tag parser is checked on its own because, unlike the list parser, it passes a JSONException on
 * to the caller.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.bean.SubmitBean;
import com.zenbefen.android.factory.bean.SubmitTagBean;
import com.zenbefen.android.factory.util.SubmitJsonUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 爆料接口的解析规则：图片两种键名、空地址、视频比例的回退、坏数据。
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitJsonUtilTest {

    @Test
    public void picturesAndVideoRatio() {
        // The first item has two pictures under each key, one with every part empty, and an aspect
        // of 16:0. The second item has no pictures and a non-numeric aspect.
        String json = "[{\"id\":\"7\",\"title\":\"t\",\"create_time\":\"2026-12-01 10:00:00\","
                + "\"pic\":[{\"host\":\"http://h/\",\"dir\":\"d/\",\"file_path\":\"p/\",\"file_name\":\"a.jpg\"},"
                + "{\"host\":\"\",\"dir\":\"\",\"file_path\":\"\",\"file_name\":\"\"}],"
                + "\"pics\":[{\"host\":\"http://h/\",\"dir\":\"d/\",\"filepath\":\"p/\",\"filename\":\"a.jpg\"},"
                + "{\"host\":\"\",\"dir\":\"\",\"filepath\":\"\",\"filename\":\"\"}],"
                + "\"video_url\":[{\"m3u8\":\"http://h/v.m3u8\",\"is_audio\":\"0\",\"aspect\":\"16:0\"}]},"
                + "{\"id\":\"8\",\"video_url\":[{\"m3u8\":\"x\",\"aspect\":\"wide\"}]}]";
        ArrayList<SubmitBean> list = SubmitJsonUtil.getSubmitList(json);
        assertEquals(2, list.size());
        SubmitBean first = list.get(0);
        // "pic" 用 file_path/file_name，空地址也保留；"pics" 用 filepath/filename，空地址跳过
        assertEquals("http://h/d/p/a.jpg", first.getPicList().get(0));
        assertEquals(2, first.getPicList().size());
        assertEquals(1, first.getPicsList().size());
        assertEquals("1", first.getPhotolog());
        assertEquals("http://h/v.m3u8", first.getVideoSource());
        // 比例里不为正的一边单独回退
        assertEquals("16", first.getRatioWidth());
        assertEquals("3", first.getRatioHeight());
        // 解析不了的比例整体回退成 4:3；没有图片时不设图片列表
        assertEquals("4", list.get(1).getRatioWidth());
        assertEquals("3", list.get(1).getRatioHeight());
        // The second item had neither picture key, so its pics list stays null instead of becoming
        // an empty list.
        assertNull(list.get(1).getPicsList());
    }

    @Test
    public void badDataKeepsWhatWasParsed() throws Exception {
        // An error object instead of an array yields an empty list, not an exception.
        assertTrue(SubmitJsonUtil.getSubmitList("{\"ErrorCode\":\"x\"}").isEmpty());
        // The string element fails to parse, but the object parsed before it stays in the result,
        // so the size is 1.
        assertEquals(1, SubmitJsonUtil.getSubmitList("[{\"id\":\"1\"},\"oops\"]").size());
        ArrayList<SubmitTagBean> tags = SubmitJsonUtil.getSubmitTag("[{\"id\":\"11\",\"name\":\"交通\",\"brief\":\"b\",\"py\":\"jt\"}]");
        assertEquals("11", tags.get(0).getDataId());
        assertEquals("交通", tags.get(0).getName());
        try {
            // A non-object element makes getSubmitTag throw. If the call returns normally, the
            // AssertionError fails the test.
            SubmitJsonUtil.getSubmitTag("[\"oops\"]");
            throw new AssertionError("分类解析出错时应抛给调用方");
        } catch (org.json.JSONException expected) {
            // 分类列表不吞异常
        }
    }
}
