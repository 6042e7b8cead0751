/*
 * Unit tests for LiveJsonParse that feed hand-written JSON strings to its static parsers and check
 * the resulting beans field by field. Each test covers the normal path and also malformed input:
 * missing blocks leave fields null, bad values fall back to defaults, and input with the wrong
 * structure yields an empty list or null. The shared IMG object has the picture shape that the
 * parser joins into a URL. The programme test also reads the static nowPosition, which the parser
 * sets as a side effect of each call.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.bean.AdBean;
import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.bean.LiveInteractiveMessageBean;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.parse.LiveJsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LiveJsonParse：频道、节目单（正在播的位置）、广告、聊天消息和直播列表的解析，以及出错时的结果。
 */
@RunWith(RobolectricTestRunner.class)
public class LiveJsonParseTest {

    private static final String IMG = "{\"host\":\"http://h/\",\"dir\":\"pics/\",\"filepath\":\"a/\",\"filename\":\"x.png\"}";

    /**
     * Wraps extra into a one-element channel array and asserts that exactly one channel comes
     * back; extra must start with a comma.
     */
    private static LiveChannelBean channel(String extra) {
        List<LiveChannelBean> list = LiveJsonParse.getChannelData("[{\"id\":\"1\",\"name\":\"新闻综合\"" + extra + "}]");
        assertEquals(1, list.size());
        return list.get(0);
    }

    @Test
    public void channelReadsPicturesProgrammesStreamsAndAds() {
        LiveChannelBean c = channel(",\"audio_only\":\"1\",\"save_time\":\"168\",\"m3u8\":\"http://h/a.m3u8\",\"aspect\":\"16:9\""
                + ",\"snap\":" + IMG + ",\"logo\":{\"rectangle\":" + IMG + "}"
                + ",\"cur_program\":{\"program\":\"午间新闻\",\"start_time\":\"12:00\"},\"next_program\":{\"program\":\"剧场\",\"start_time\":\"12:30\"}"
                + ",\"channel_stream\":[{\"m3u8\":\"http://h/hd.m3u8\",\"name\":\"高清\",\"stream_name\":\"hd\"}]"
                + ",\"ad\":{\"mlive_start\":[{\"type\":\"image\",\"link\":\"http://h/ad\",\"param\":{\"time\":\"5\"},\"material\":" + IMG + "}]"
                + ",\"mlive_pause\":[{\"type\":\"video\",\"material\":\"http://h/ad.mp4\"}]}");
        assertEquals("1", c.getAudio_only());
        assertEquals("168", c.getSave_time());
        // The aspect 16:9 is split at the colon into a width of 16 and a height of 9.
        assertEquals(16, c.getRatioWidth());
        assertEquals(9, c.getRatioHeight());
        assertEquals("http://h/pics/a/x.png", c.getSnap());
        assertEquals("http://h/pics/a/x.png", c.getLogo());
        assertEquals("午间新闻", c.getCur_program_name());
        assertEquals("12:30", c.getNext_program_time());
        assertEquals("hd", c.getChannel_stream().get(0).getStream_name());
        // The first mlive_start entry has type image, so its material is a picture object turned
        // into a URL, and its time comes from param.time.
        assertEquals("http://h/pics/a/x.png", c.getStart_ad().getMaterial());
        assertEquals("5", c.getStart_ad().getTime());
        // An entry of type video takes its material as a plain string.
        assertEquals("http://h/ad.mp4", c.getPause_ad().getMaterial());

        // 画面比例读不出或不为正时是 4:3；坏的码流表是空表；缺的块不影响频道
        for (String aspect : new String[] {"16", "a:b", "0:9"}) {
            // 16 has no colon, a:b is not numeric and 0:9 has a zero width, and each of them gives
            // 4:3; a string channel_stream gives an empty list, and the absent snap and ad blocks
            // give null.
            LiveChannelBean bad = channel(",\"aspect\":\"" + aspect + "\",\"channel_stream\":\"x\"");
            assertEquals(4, bad.getRatioWidth());
            assertEquals(3, bad.getRatioHeight());
            assertTrue(bad.getChannel_stream().isEmpty());
            assertNull(bad.getSnap());
            assertNull(bad.getStart_ad());
        }
        // 不是数组、元素不是对象：整个结果为空
        assertTrue(LiveJsonParse.getChannelData("{}").isEmpty());
        // A single number in the array discards the whole result, including the valid first
        // channel.
        assertTrue(LiveJsonParse.getChannelData("[{\"id\":\"1\"},3]").isEmpty());
    }

    @Test
    public void programmesMarkTheLastLiveOneAndTheFirstWhenNoneIs() {
        // Programmes 1 and 3 both have zhi_play 1; the later one wins, so nowPosition is 2, the
        // zero-based index of 晚间.
        ArrayList<LiveProgramBean> list = LiveJsonParse.parseJsonData("[{\"id\":\"1\",\"theme\":\"早间\",\"start\":\"07:00\",\"end\":\"08:00\""
                + ",\"dates\":\"2026-12-13\",\"toff\":\"3600\",\"display\":\"1\",\"zhi_play\":\"1\"},"
                + "{\"id\":\"2\",\"theme\":\"午间\",\"zhi_play\":\"0\",\"channel_stream\":[{\"m3u8\":\"http://h/b.m3u8\",\"name\":\"标清\"}]},"
                + "{\"id\":\"3\",\"theme\":\"晚间\",\"zhi_play\":\"1\"}]");
        assertEquals(3, list.size());
        // nowPosition is static and holds the value from the latest parseJsonData call, so this
        // check has to follow the parse it refers to.
        assertEquals(2, LiveJsonParse.nowPosition);
        // The keys start, end and toff map to start_time, end_time and duration.
        assertEquals("07:00", list.get(0).getStart_time());
        assertEquals("08:00", list.get(0).getEnd_time());
        assertEquals("3600", list.get(0).getDuration());
        // A programme without channel_stream keeps a null list, whereas the channel parser gives
        // an empty list for a bad one.
        assertNull(list.get(0).getChannel_stream());
        assertEquals("http://h/b.m3u8", list.get(1).getChannel_stream().get(0).getM3u8());

        assertEquals(1, LiveJsonParse.parseJsonData("[{\"id\":\"9\",\"zhi_play\":\"0\"}]").size());
        // When no programme is marked live, nowPosition falls back to 0.
        assertEquals(0, LiveJsonParse.nowPosition);
        // Text that cannot be parsed yields an empty list instead of an exception.
        assertTrue(LiveJsonParse.parseJsonData("not json").isEmpty());
    }

    @Test
    public void adUsesTheFirstItemAndItsTypeDecidesTheMaterial() throws Exception {
        assertNull(LiveJsonParse.parseAdBean(new JSONArray("[]")));
        assertNull(LiveJsonParse.parseAdBean(null));
        // Only the first element is read; its type is neither image nor video, so link is kept
        // while material and time stay null.
        AdBean other = LiveJsonParse.parseAdBean(new JSONArray("[{\"type\":\"text\",\"link\":\"l\",\"material\":\"m\"},{\"type\":\"video\"}]"));
        assertEquals("l", other.getLink());
        assertNull(other.getMaterial());
        assertNull(other.getTime());
    }

    @Test
    public void messagesReadPicturesFirstAudioAndLocation() {
        // The first message has two audios; only the first one is used, and the second, which has
        // no host, is ignored.
        List<LiveInteractiveMessageBean> list = LiveJsonParse.parseInteractiveMessageData("{\"messages\":["
                + "{\"id\":\"1\",\"send_uname\":\"网友\",\"message\":\"好\",\"longtitude\":\"115.5\",\"latitude\":\"38.2\""
                + ",\"send_uavatar\":" + IMG + ",\"imgs\":[" + IMG + "]"
                + ",\"audios\":[{\"host\":\"http://h/\",\"dir\":\"no/\",\"filepath\":\"v/\",\"filename\":\"1.amr\",\"audio_duration\":\"7\"},{\"filename\":\"2.amr\"}]},"
                + "{\"id\":\"2\",\"imgs\":[" + IMG + ",5]}]}");
        assertEquals(2, list.size());
        LiveInteractiveMessageBean m = list.get(0);
        // The longitude is read from the JSON key longtitude, spelled that way.
        assertEquals("115.5", m.getLongitude());
        assertEquals("38.2", m.getLatitude());
        assertEquals("http://h/pics/a/x.png", m.getSend_uavatar());
        assertEquals("http://h/pics/a/x.png", m.getImgs().get(0));
        // The audio URL is host + filepath + filename; dir is left out, so no/ does not appear in
        // it.
        assertEquals("http://h/v/1.amr", m.getAudio_url());
        assertEquals("7", m.getAudio_duration());
        // 有一张坏图时整条消息没有图片表；没有语音时语音地址为空
        assertNull(list.get(1).getImgs());
        assertNull(list.get(1).getAudio_url());

        // A body without a messages key gives an empty list, and a non-object element such as "x"
        // empties the whole list.
        assertTrue(LiveJsonParse.parseInteractiveMessageData("{\"list\":[]}").isEmpty());
        assertTrue(LiveJsonParse.parseInteractiveMessageData("{\"messages\":[{\"id\":\"1\"},\"x\"]}").isEmpty());
    }

    @Test
    public void liveListReadsProgrammesAndLogoOrNothing() {
        ArrayList<LiveBean> list = LiveJsonParse.getLiveData("[{\"id\":\"1\",\"module_id\":\"live\",\"name\":\"新闻综合\",\"audio_only\":\"0\""
                + ",\"outlink\":\"\",\"cur_program\":{\"program\":\"午间新闻\",\"start_time\":\"12:00\"}"
                + ",\"next_program\":{\"program\":\"剧场\",\"start_time\":\"12:30\"},\"logo\":{\"rectangle\":" + IMG + "}},{\"id\":\"2\"}]");
        // The second entry, which has only an id, is still kept, with a null logo.
        assertEquals(2, list.size());
        assertEquals("午间新闻", list.get(0).getProgram());
        assertEquals("12:00", list.get(0).getTime());
        assertEquals("剧场", list.get(0).getNextprogram());
        assertEquals("http://h/pics/a/x.png", list.get(0).getLogo());
        assertNull(list.get(1).getLogo());
        // A non-object element yields an empty list.
        assertTrue(LiveJsonParse.getLiveData("[1]").isEmpty());
    }
}
