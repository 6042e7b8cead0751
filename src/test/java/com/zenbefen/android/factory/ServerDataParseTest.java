/*
 * Checks how server JSON becomes app data under Robolectric. JsonUtil.parseModule builds module
 * beans from a "module" array. JsonUtil.parseAd writes the launch ad fields to shared preferences
 * and always moves on through the listener. NewsJsonUtil.getNewsBeanList turns either a bare array
 * or an object with slide and list arrays into news beans, taking the read flag from the FinalDb
 * store. The ad test keeps one preference instance and one call counter across its steps, so each
 * assertion depends on the calls made before it.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.interfaces.AdDownLoadListener;
import com.zenbefen.android.factory.util.NewsJsonUtil;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 服务器返回内容的解析：模块列表、启动广告与新闻列表。
 */
@RunWith(RobolectricTestRunner.class)
public class ServerDataParseTest {

    @Test
    public void moduleListFullAndEmpty() {
        // The second module has an icon object whose host, dir, filepath and filename are expected
        // to be joined in that order into one address.
        List<ModuleBean> modules = JsonUtil.parseModule("{\"module\":["
                + "{\"id\":\"1\",\"module_id\":\"news\",\"name\":\"新闻\",\"type\":\"1\"},"
                + "{\"id\":\"7\",\"module_id\":\"shop\",\"name\":\"商城\",\"type\":\"2\",\"url\":\"http://localhost/shop\","
                + "\"icon\":{\"host\":\"http://localhost/\",\"dir\":\"pics/\",\"filepath\":\"\",\"filename\":\"a.png\"}}]}");
        assertEquals(2, modules.size());
        assertEquals("news", modules.get(0).getModule_id());
        assertEquals("新闻", modules.get(0).getTitle());
        assertEquals("2", modules.get(1).getType());
        assertEquals("http://localhost/shop", modules.get(1).getOutlink());
        // With an empty filepath the joined icon is host + "pics/" + "" + "a.png".
        assertEquals("http://localhost/pics/a.png", modules.get(1).getIcon());

        // An empty array gives an empty list, but a body with no "module" key or an empty string
        // gives null, so callers must handle both results.
        assertTrue(JsonUtil.parseModule("{\"module\":[]}").isEmpty());
        assertNull(JsonUtil.parseModule("{\"ad\":{}}"));
        assertNull(JsonUtil.parseModule(""));
    }

    @Test
    public void adIsStoredAndListenerCalledOnce() {
        // A one-element array lets the anonymous listener change the count while the captured
        // reference stays final.
        final int[] calls = new int[1];
        AdDownLoadListener listener = new AdDownLoadListener() {
            @Override
            public void onNext() {
                calls[0]++;
            }
        };
        SharedPreferenceService sf = SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication());

        // 非强制广告：只记链接、时间与跳过
        JsonUtil.parseAd("{\"ad\":{\"before\":{\"force\":\"0\",\"time\":\"5\",\"link\":\"null\",\"is_over\":\"0\"}},\"module\":[]}", listener);
        // onNext runs exactly once per parseAd call, whatever the ad holds.
        assertEquals(1, calls[0]);
        // The literal text "null" in link is stored as an empty string, so the default "x" is not
        // returned.
        assertEquals("", sf.get("AD_LINK", "x"));
        assertEquals("5", sf.get("AD_TIME", ""));
        assertEquals("0", sf.get("AD_ISOVER", ""));

        // 强制但没有图片：清掉已存的图片地址
        sf.put("AD_IMG", "http://localhost/old.png");
        // A forced ad with no image field clears the AD_IMG value that was put just before.
        JsonUtil.parseAd("{\"ad\":{\"before\":{\"force\":\"1\",\"time\":\"3\",\"link\":\"local\"}}}", listener);
        assertEquals(2, calls[0]);
        assertEquals("", sf.get("AD_IMG", "x"));
        assertEquals("local", sf.get("AD_LINK", ""));

        // 没有广告或不是 JSON 时直接往下走
        JsonUtil.parseAd("{\"module\":[]}", listener);
        JsonUtil.parseAd("[]", listener);
        // Both the body with no ad key and the JSON array still call onNext once each, taking the
        // count from 2 to 4.
        assertEquals(4, calls[0]);
    }

    @Test
    public void newsListFromArrayOrSlideObject() {
        FinalDb fdb = Util.getFinalDb();
        // Marks item "2" of module "news" as read before parsing, so only the second bean comes
        // back read.
        ReadedUtil.saveReaded(fdb, "news", "2");
        String item1 = "{\"id\":\"1\",\"title\":\"甲\",\"module_id\":\"news\","
                + "\"indexpic\":{\"host\":\"http://localhost/\",\"dir\":\"pics/\",\"filepath\":\"\",\"filename\":\"red.png\",\"imgwidth\":\"320\",\"imgheight\":\"180\"}}";
        String item2 = "{\"id\":\"2\",\"title\":\"乙\",\"module_id\":\"news\"}";

        ArrayList<NewsBean> plain = NewsJsonUtil.getNewsBeanList(fdb, "[" + item1 + "," + item2 + "]", 0);
        assertEquals(2, plain.size());
        assertEquals("甲", plain.get(0).getTitle());
        assertEquals("http://localhost/pics/red.png", plain.get(0).getImg().url);
        // The width comes from the string "320" in indexpic and is parsed to an int.
        assertEquals(320, plain.get(0).getImg().width);
        assertFalse(plain.get(0).isRead());
        assertTrue(plain.get(1).isRead());

        String withSlide = "{\"slide\":[" + item1 + "],\"list\":[" + item1 + "," + item2 + "]}";
        ArrayList<NewsBean> first = NewsJsonUtil.getNewsBeanList(fdb, withSlide, 0);
        // On page 0 the result is 1 slide item plus 2 list items, with the slide item first and
        // flagged isSlide.
        assertEquals(3, first.size());
        assertTrue(first.get(0).isSlide());
        assertFalse(first.get(1).isSlide());
        // 只有第一页带轮播
        assertEquals(2, NewsJsonUtil.getNewsBeanList(fdb, withSlide, 20).size());

        // An empty array and an error object both give an empty list, not null.
        assertTrue(NewsJsonUtil.getNewsBeanList(fdb, "[]", 20).isEmpty());
        assertTrue(NewsJsonUtil.getNewsBeanList(fdb, "{\"ErrorCode\":\"E\",\"ErrorText\":\"错误\"}", 0).isEmpty());
    }
}
