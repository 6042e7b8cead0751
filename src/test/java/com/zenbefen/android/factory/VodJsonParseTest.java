/*
 * Checks VodJsonParse on small JSON samples. The column list accepts either name or title and
 * either indexpic or icon. A programme's video URL is joined from its parts, and its aspect is
 * split into integer width and height. Column info is read from an object or from the first array
 * element. Error objects, empty strings and text that is not JSON give empty lists, and an empty
 * array gives null info.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.bean.VodDetailBean;
import com.zenbefen.android.factory.bean.VodDetailInfoBean;
import com.zenbefen.android.factory.parse.VodJsonParse;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 点播接口的解析：栏目列表、节目列表、栏目简介、单个节目（视频地址与宽高比）。
 */
@RunWith(RobolectricTestRunner.class)
public class VodJsonParseTest {
    /**
     * One picture object used by every case. Its host, dir, filepath and filename concatenated in
     * that order give the expected icon URL.
     */
    private static final String IMG = "{\"host\":\"http://h/\",\"dir\":\"pics/\",\"filepath\":\"2024/\",\"filename\":\"a.png\"}";

    @Test
    public void columnListTakesNameOrTitleAndIndexpicOrIcon() {
        ArrayList<VodBean> list = VodJsonParse.getVodList("[{\"id\":\"1\",\"name\":\"栏目\",\"is_audio\":\"0\",\"outlink\":\"\","
                + "\"content_update_time\":\"100\",\"indexpic\":" + IMG + "},"
                + "{\"id\":\"2\",\"title\":\"节目\",\"icon\":" + IMG + "}]");
        assertEquals(2, list.size());
        assertEquals("栏目", list.get(0).getName());
        assertEquals("http://h/pics/2024/a.png", list.get(0).getIcon());
        assertEquals("100", list.get(0).getContent_update_time());
        assertEquals("节目", list.get(1).getName());
        assertEquals("http://h/pics/2024/a.png", list.get(1).getIcon());
        // An error object and an empty string both give an empty list, not null.
        assertEquals(0, VodJsonParse.getVodList("{\"ErrorCode\":\"x\"}").size());
        assertEquals(0, VodJsonParse.getVodList("").size());
    }

    @Test
    public void programmeJoinsVideoUrlAndReadsAspect() throws Exception {
        VodDetailBean bean = VodJsonParse.getVodDetailBean(new JSONObject("{\"id\":\"7\",\"title\":\"第一期\",\"column_id\":\"3\","
                + "\"module_id\":\"vodone\",\"publish_time\":\"1728732600\",\"click_num\":\"12\",\"indexpic\":" + IMG + ","
                + "\"video\":{\"host\":\"http://v/\",\"dir\":\"videos\",\"filepath\":\"2024/\",\"filename\":\"a.mp4\",\"aspect\":\"16:9\"}}"));
        // dir lacks a trailing slash here, yet the expected URL has one after it.
        assertEquals("http://v/videos/2024/a.mp4", bean.getVideo());
        // Aspect 16:9 is split at the colon into the ints 16 and 9.
        assertEquals(16, bean.getRatioWidth());
        assertEquals(9, bean.getRatioHeight());
        assertEquals("第一期", bean.getName());
        assertEquals("http://h/pics/2024/a.png", bean.getIcon());
        assertEquals("12", bean.getClick_num());

        // 没有视频或宽高比不对时按 4:3
        ArrayList<VodDetailBean> list = VodJsonParse.getVodDetailList("[{\"id\":\"8\",\"name\":\"栏目\"},"
                + "{\"id\":\"9\",\"video\":{\"host\":\"http://v/\",\"aspect\":\"0:9\"}}]");
        assertEquals(2, list.size());
        // With no video object the ratio is 4:3, and the title is taken from name.
        assertEquals(4, list.get(0).getRatioWidth());
        assertEquals(3, list.get(0).getRatioHeight());
        assertEquals("栏目", list.get(0).getTitle());
        // Aspect 0:9 has a zero width, and the width comes out as 4.
        assertEquals(4, list.get(1).getRatioWidth());
        // Text that is not JSON gives an empty list rather than an exception.
        assertTrue(VodJsonParse.getVodDetailList("not json").isEmpty());
    }

    @Test
    public void columnInfoFromObjectOrFirstOfArray() {
        VodDetailInfoBean info = VodJsonParse.getVodDetailInfo("{\"name\":\"栏目\",\"grade\":\"4\",\"brief\":\"简介\",\"indexpic\":" + IMG + "}");
        assertEquals("栏目", info.getName());
        assertEquals("4", info.getGrade());
        assertEquals("http://h/pics/2024/a.png", info.getIndexpic());
        assertEquals("二", VodJsonParse.getVodDetailInfo("[{\"name\":\"二\"}]").getName());
        // An empty array has no first element, so the result is null.
        assertNull(VodJsonParse.getVodDetailInfo("[]"));
    }
}
