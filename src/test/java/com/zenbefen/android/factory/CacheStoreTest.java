/*
 * Exercises the url-keyed cache kept by Util.save and Util.find in the FinalDb from
 * Util.getFinalDb. A second save under the same url replaces the first, and a url with a single
 * quote still round-trips. An unknown url gives null, and deleteByWhere with a null condition
 * empties the table.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.util.Util;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 各界面的接口缓存：按 url 保存、查找与删除，同一 url 只留最新一条。
 */
@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

    @Test
    public void saveFindAndDeleteByUrl() {
        FinalDb fdb = Util.getFinalDb();
        Util.save(fdb, DBListBean.class, "[1]", "http://localhost/list?offset=0");
        Util.save(fdb, DBListBean.class, "[2]", "http://localhost/list?offset=0");
        // The single quote in this url checks that a lookup by url still matches it.
        Util.save(fdb, DBListBean.class, "[3]", "http://localhost/o'clock");

        DBListBean bean = Util.find(fdb, DBListBean.class, "http://localhost/list?offset=0");
        assertEquals("[2]", bean.getData());
        assertTrue(Long.parseLong(bean.getSave_time()) > 0);
        assertEquals("[3]", Util.find(fdb, DBListBean.class, "http://localhost/o'clock").getData());
        assertNull(Util.find(fdb, DBListBean.class, "http://localhost/none"));

        List<DBListBean> all = fdb.findAll(DBListBean.class);
        // There are two rows, not three, because the repeated url kept only its newest save.
        assertEquals(2, all.size());
        fdb.deleteByWhere(DBListBean.class, null);
        assertTrue(fdb.findAll(DBListBean.class).isEmpty());
    }
}
