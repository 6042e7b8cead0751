/*
 * Calls CardJosnUtil.parseCard and parseStack directly on hand-written JSON strings and checks the
 * beans they build. parseCard gets the FinalDb, so items already recorded through ReadedUtil come
 * back marked read. Each test builds its input, parses it once and inspects the resulting cards,
 * items and stocks.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.StackBean;
import com.zenbefen.android.factory.util.CardJosnUtil;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * CardJosnUtil 的解析规则：缺卡片、空卡片、内容条数、广告、样式号、已读、配图地址和股票涨跌。
 */
@RunWith(RobolectricTestRunner.class)
public class CardJosnUtilTest {

    /**
     * An ad item whose material parts are joined in the order host, dir, filepath, filename,
     * giving h/d/p/a.png.
     */
    private static final String AD = "{\"content_id\":\"a1\",\"link\":\"local\",\"cssid\":\"6\","
            + "\"material\":{\"host\":\"h/\",\"dir\":\"d/\",\"filepath\":\"p/\",\"filename\":\"a.png\"}}";

    private List<CardBean> parse(String data) throws Exception {
        return CardJosnUtil.parseCard(Util.getFinalDb(), data);
    }

    @Test
    public void missingOrEmptyCardListGivesNull() throws Exception {
        // Absent, empty and empty-array input all give null rather than an empty list.
        assertNull(parse(null));
        assertNull(parse(""));
        assertNull(parse("[]"));
    }

    @Test
    public void cardWithoutContentKeepsItsAds() throws Exception {
        // contentnumber 为 "0" 或缺少时不读 content，广告照样读
        List<CardBean> cards = parse("[{\"id\":\"1\",\"contentnumber\":\"0\",\"content\":[{\"content_id\":\"9\",\"cssid\":\"2\"}],\"ads\":[" + AD + "]},"
                + "{\"id\":\"2\",\"ads\":[" + AD + "]},"
                + "{\"id\":\"3\",\"contentnumber\":\"2\"}]");
        // Card 1 has a content entry but contentnumber 0, so only its ad becomes an item. Card 2
        // has no contentnumber and also gets just its ad. Card 3 promises two items but carries
        // neither content nor ads.
        assertEquals(3, cards.size());
        CardItemBean ad = cards.get(0).getCardItems().get(0);
        assertEquals(1, cards.get(0).getCardItems().size());
        assertTrue(ad.isAD());
        assertEquals("h/d/p/a.png", ad.getMaterial());
        assertEquals(1, cards.get(1).getCardItems().size());
        // 说有内容却没有 content、也没有广告的卡片是空的
        assertEquals(0, cards.get(2).getCardItems().size());
    }

    @Test
    public void emptyContentArrayLeavesNoItems() throws Exception {
        // 空的 content 数组解析为 null，其后的广告也就接不上
        List<CardBean> cards = parse("[{\"id\":\"1\",\"contentnumber\":\"1\",\"content\":[],\"ads\":[" + AD + "]}]");
        assertEquals(1, cards.size());
        // Unlike card 3 above, which ends with an empty item list, this card's items are null and
        // its ad is lost as well.
        assertNull(cards.get(0).getCardItems());
    }

    @Test
    public void cardFlagsAndItemFields() throws Exception {
        FinalDb fdb = Util.getFinalDb();
        // Recording news/77 as read before parsing is what makes item 77's isRead true while item
        // 78 stays false.
        ReadedUtil.saveReaded(fdb, "news", "77");
        // Card 2 sets both border flags opposite to the defaults that card 1 gets.
        List<CardBean> cards = parse("[{\"id\":\"1\",\"title\":\"要闻\",\"is_title\":\"1\",\"contentnumber\":\"2\",\"more_link\":\"news\",\"content\":["
                + "{\"content_id\":\"77\",\"module_id\":\"news\",\"title\":\"t\",\"cssid\":\"3\",\"param\":{\"cssid\":\"7\",\"card_mark\":\"热\"},"
                + "\"indexpic\":{\"host\":\"http://x/\",\"dir\":\"pics/\",\"filepath\":\"\",\"filename\":\"red.png\"},"
                + "\"childs_data\":[{\"host\":\"http://x/\",\"dir\":\"\",\"filepath\":\"\",\"filename\":\"b.png\",\"title\":\"c\",\"outlink\":\"local\"}]},"
                + "{\"content_id\":\"78\",\"cssid\":\"2\",\"indexpic\":\"\"}]},"
                + "{\"id\":\"2\",\"dingbian_outer_show\":\"0\",\"dingbian_inner_show\":\"1\"}]");
        CardBean card = cards.get(0);
        assertEquals("要闻", card.getTitle());
        assertEquals("1", card.getIs_title());
        assertEquals("news", card.getMore_link());
        // 边框标记缺省：外 "1"，内 "0"
        assertEquals("1", card.getDingbian_outer_show());
        assertEquals("0", card.getDingbian_inner_show());
        assertEquals("0", cards.get(1).getDingbian_outer_show());
        assertEquals("1", cards.get(1).getDingbian_inner_show());

        CardItemBean read = card.getCardItems().get(0);
        // param 里的样式号盖过外层的
        assertEquals("7", read.getCssid());
        assertEquals("热", read.getCard_mark());
        assertFalse(read.isAD());
        assertTrue(read.isRead());
        assertEquals("http://x/pics/red.png", read.getIndexpic().getUrl());
        assertEquals("http://x/b.png", read.getChilds_data().get(0).getUrl());
        assertEquals("local", read.getChilds_data().get(0).getOutlink());

        CardItemBean unread = card.getCardItems().get(1);
        assertFalse(unread.isRead());
        assertEquals("2", unread.getCssid());
        // An empty string for indexpic, like a missing childs_data, leaves the field null.
        assertNull(unread.getIndexpic());
        assertNull(unread.getChilds_data());
    }

    @Test
    public void stockRiseFallAndBadData() throws Exception {
        List<StackBean> stocks = CardJosnUtil.parseStack("[{\"name\":\"甲\",\"nowPrice\":\"10.5\",\"yestodayClosePrice\":\"10\"},"
                + "{\"name\":\"乙\",\"nowPrice\":\"9.5\",\"yestodayClosePrice\":\"10\"},"
                + "{\"name\":\"丙\",\"nowPrice\":\"10\",\"yestodayClosePrice\":\"10\"},"
                + "{\"name\":\"丁\",\"nowPrice\":\"停牌\"}]");
        assertEquals(4, stocks.size());
        assertEquals("10.5", stocks.get(0).getNowPrice());
        // The change is 10.5 - 10 = +0.5, and 0.5 / 10 gives 5.0%; the sign is written on both
        // parts.
        assertEquals("+0.5 +5.0%", stocks.get(0).getRange());
        assertTrue(stocks.get(0).getRise());
        assertEquals("-0.5 -5.0%", stocks.get(1).getRange());
        assertFalse(stocks.get(1).getRise());
        // 不涨不跌算涨
        assertEquals("+0.0 +0.0%", stocks.get(2).getRange());
        assertTrue(stocks.get(2).getRise());
        // 现价不是数字时只有名称
        assertEquals("丁", stocks.get(3).getName());
        // 丁 has a non-numeric price and no yestodayClosePrice, so only its name survives.
        assertNull(stocks.get(3).getNowPrice());
        assertNull(stocks.get(3).getRange());

        assertNull(CardJosnUtil.parseStack("[]"));
        // An empty array gives null, while text that is not JSON gives an empty list.
        assertEquals(0, CardJosnUtil.parseStack("ERR").size());
    }
}
