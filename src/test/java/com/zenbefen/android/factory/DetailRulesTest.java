/*
 * Runs three helper groups on small inputs under Robolectric, so the database and org.json classes
 * work. value drives DetailJsonUtil's shared result string with an init, parse, get sequence. The
 * favourite test uses a recording callback to check how FavoriteUtil stores rows keyed by id plus
 * module. The last test feeds the detail, photo-set and related-list parsers partial or malformed
 * JSON and pins the empty or null results they give.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.bean.PhotosBean;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 详情模板的取值、收藏的存取、详情解析时缺字段的情形。
 */
@RunWith(RobolectricTestRunner.class)
public class DetailRulesTest {

    /**
     * Resolves a dotted key against obj through DetailJsonUtil's static state and returns the text
     * found, or "" when any segment is missing.
     */
    private static String value(JSONObject obj, String key) throws Exception {
        // The result string is static and shared, so it must be reset before every walk, or an
        // earlier match would leak into this lookup.
        DetailJsonUtil.initJsonString();
        // split takes a regex, so the dot is escaped; for example "indexpic.size.w" gives three
        // segments, and the walk starts at segment 0.
        DetailJsonUtil.parseJson(obj, key.split("\\."), 0);
        return DetailJsonUtil.getJsonString();
    }

    @Test
    public void templateKeysFollowDottedPathsAndMissingOnesAreEmpty() throws Exception {
        JSONObject obj = new JSONObject("{\"title\":\"标题\",\"indexpic\":{\"host\":\"http://h/\",\"size\":{\"w\":\"64\"}},\"n\":3}");
        assertEquals("标题", value(obj, "title"));
        assertEquals("http://h/", value(obj, "indexpic.host"));
        assertEquals("64", value(obj, "indexpic.size.w"));
        // A numeric JSON value comes back as its text, so 3 reads as "3".
        assertEquals("3", value(obj, "n"));
        assertEquals("", value(obj, "source"));
        assertEquals("", value(obj, "indexpic.dir"));
        // 中途不是对象
        assertEquals("", value(obj, "title.x"));
        // 上一次的值不带到下一次
        value(obj, "title");
        assertEquals("", value(obj, "author"));
    }

    @Test
    public void favouriteAddTwiceKeepsOneAndRemoveClears() throws Exception {
        FinalDb fdb = Util.getFinalDb();
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "81001");
        map.put("module_id", "tuji");
        map.put("title", "滹沱河畔秋色浓");
        map.put("pic1", "http://h/a.png");
        map.put("count", "3");
        // Records the order of callbacks so the last assertion can check that every call reported
        // its outcome.
        final List<String> calls = new ArrayList<String>();
        FavoriteUtil.HandleFavor record = new FavoriteUtil.HandleFavor() {
            @Override
            public void addFavorite() {
                calls.add("add");
            }

            @Override
            public void removeFavorite() {
                calls.add("remove");
            }
        };
        // false means add. The second identical add still fires addFavorite but must not create a
        // second row.
        FavoriteUtil.handlerFavor(false, fdb, map, record);
        FavoriteUtil.handlerFavor(false, fdb, map, record);
        List<FavorBean> list = FavoriteUtil.getFavorListByModule(fdb, "tuji");
        assertEquals(1, list.size());
        // The stored row keeps the map's count field as given.
        assertEquals("3", list.get(0).getCount());
        assertTrue(FavoriteUtil.isFavor(fdb, "81001", "tuji"));
        // 同一 id 换了模块是另一条
        assertFalse(FavoriteUtil.isFavor(fdb, "81001", "news"));

        // true means remove, and it deletes the row matching this map's id and module.
        FavoriteUtil.handlerFavor(true, fdb, map, record);
        assertFalse(FavoriteUtil.isFavor(fdb, "81001", "tuji"));
        assertTrue(FavoriteUtil.getFavorListByModule(fdb, "tuji").isEmpty());
        assertEquals("[add, add, remove]", calls.toString());
    }

    @Test
    public void detailWithAbsentFieldsParsesToEmptyValues() {
        // When a field is missing, the bean holds an empty string, an empty array, "[]" or 0
        // rather than null.
        NewsDetailBean bean = DetailJsonUtil.getNewsDetailContent("{\"id\":\"1\",\"title\":\"只有标题\"}");
        assertEquals("只有标题", bean.getTitle());
        assertEquals("", bean.getContent());
        assertEquals("", bean.getIndexpic());
        // The material list is stored as JSON text, so an absent list reads as "[]".
        assertEquals("[]", bean.getContent_material_list());
        assertEquals(0, bean.getMaterial().length);
        assertEquals(0, bean.getRatio_width());

        // 数组取第一个；图片对象拼成地址；没有 host 的图片跳过
        bean = DetailJsonUtil.getNewsDetailContent("[{\"id\":\"2\",\"ratio_width\":\"16\",\"indexpic\":{\"host\":\"http://h/\",\"dir\":\"p/\",\"filepath\":\"\",\"filename\":\"a.png\"},"
                + "\"material\":[{\"host\":\"http://h/\",\"dir\":\"p/\",\"filepath\":\"\",\"filename\":\"b.png\"},{\"dir\":\"x\"}]}]");
        assertEquals("2", bean.getId());
        assertEquals(16, bean.getRatio_width());
        assertEquals("http://h/p/a.png", bean.getIndexpic());
        // Two material entries go in, but the one with no host is dropped, leaving one URL joined
        // from host, dir, filepath and filename.
        assertEquals(1, bean.getMaterial().length);
        assertEquals("http://h/p/b.png", bean.getMaterial()[0]);

        // Text that is not JSON, and an empty array, both give null instead of a bean.
        assertNull(DetailJsonUtil.getNewsDetailContent("不是json"));
        assertNull(DetailJsonUtil.getNewsDetailContent("[]"));

        // A photo set with no childs_data has an empty image list and no related set.
        PhotosBean photos = DetailJsonUtil.getPhotosBean("{\"id\":\"3\",\"title\":\"图集\"}");
        assertEquals(0, photos.getImgs().size());
        assertNull(photos.getRelateImg());
        photos = DetailJsonUtil.getPhotosBean("{\"childs_data\":[{\"host\":\"http://h/\",\"dir\":\"\",\"filepath\":\"\",\"filename\":\"c.png\",\"brief\":\"说明\"}]}");
        // Each child's brief becomes the caption of its image.
        assertEquals("说明", photos.getImgs().get(0).content);

        // An error object gives an empty related list, while a plain array is read item by item.
        assertTrue(DetailJsonUtil.getRelateList("{\"ErrorCode\":\"x\"}").isEmpty());
        assertEquals("5", DetailJsonUtil.getRelateList("[{\"id\":\"5\"}]").get(0).getId());
    }
}
