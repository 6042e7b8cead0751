/*
 * Part of the stand-in content server (see NewsServer): the live endpoints of the live module —
 * channel details, the programme guide of a day, the chatroom of a channel and posting to it.
 * Channels, the daily schedule and the first messages come from stubs/server/data/live.json; the
 * guide is computed for the requested day, and posted messages and their files are kept in memory.
 */
package com.zenbefen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播接口：频道详情、某一天的节目单（zone 为相对今天的天数）、聊天室、发消息（表单或 multipart）。
 */
class LiveRoutes implements NewsServer.Routes {

    private final NewsServer server;
    private final JSONArray channels;
    private final JSONArray schedule;
    private final JSONArray messages;
    /** 直播模块栏目里列出的频道条目（module_id 为 live 或 hudong），不并入新闻条目 */
    private final JSONArray items;
    private int nextId = 100;

    LiveRoutes(NewsServer server) throws IOException {
        this.server = server;
        JSONObject seed = server.seed("live");
        channels = seed.getJSONArray("channels");
        schedule = seed.getJSONArray("schedule");
        messages = seed.getJSONArray("messages");
        server.columns.addAll(seed.getJSONArray("columns"));
        items = seed.getJSONArray("articles");
    }

    @Override
    public boolean handle(String path, Map<String, String> q, HttpExchange ex) throws IOException {
        if (path.startsWith("/live/stream/")) {
            // Any path under /live/stream/ gets an HLS playlist holding only the #EXTM3U header
            // line and no media segments, so a player that opens a channel or replay address here
            // finds nothing to play, whereas a real HLS live or replay playlist lists the media
            // segments to fetch.
            NewsServer.send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n".getBytes("UTF-8"));
            return true;
        }
        if (!path.startsWith("/live/")) {
            return false;
        }
        String op = path.substring("/live/".length());
        if ("contents".equals(op)) {
            NewsServer.json(ex, 200, contents(q));
            return true;
        }
        JSONObject channel = channel(q.get("channel_id"));
        if ("channel_detail".equals(op)) {
            JSONArray arr = new JSONArray();
            if (channel != null) {
                arr.add(channelJson(channel));
            }
            NewsServer.json(ex, 200, arr.toJSONString());
        } else if ("program".equals(op)) {
            NewsServer.json(ex, 200, channel == null ? "[]" : programs(channel, NewsServer.toInt(q.get("zone"), 0)).toJSONString());
        } else if ("channel_curr_topic".equals(op)) {
            if (channel == null) {
                NewsServer.json(ex, 200, NewsServer.error("NO_CHANNEL", "频道不存在"));
            } else {
                JSONObject info = new JSONObject(true);
                info.put("chatroom_id", channel.getString("chatroom_id"));
                info.put("indexpic_url", server.img(channel.getString("snap")));
                JSONObject o = new JSONObject(true);
                o.put("info", info);
                NewsServer.json(ex, 200, o.toJSONString());
            }
        } else if ("get_chatroom_messages".equals(op)) {
            NewsServer.json(ex, 200, messages(q));
        } else if ("replay_message".equals(op)) {
            Map<String, String> fields = new LinkedHashMap<String, String>(q);
            Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
            if ("POST".equals(ex.getRequestMethod())) {
                NewsServer.body(ex, fields, files);
            }
            NewsServer.json(ex, 200, post(fields, files));
        } else {
            return false;
        }
        return true;
    }

    /** 直播模块的条目表：新闻条目和频道条目按栏目（缺省按模块）挑出，新的在前，offset/count 分页；频道条目带自己的 module_id */
    private String contents(Map<String, String> q) {
        String module = q.get("module");
        String columnId = q.get("column_id");
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray all = new JSONArray();
        all.addAll(server.articles);
        all.addAll(items);
        for (int i = 0; i < all.size(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (columnId != null && columnId.length() > 0 ? columnId.equals(a.getString("column"))
                    : module != null && module.equals(columnModule(a.getString("column")))) {
                found.add(a);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return y.getString("time").compareTo(x.getString("time"));
            }
        });
        int offset = NewsServer.toInt(q.get("offset"), 0);
        int count = NewsServer.toInt(q.get("count"), 20);
        JSONArray list = new JSONArray();
        for (int i = offset; i >= 0 && i < found.size() && i < offset + count; i++) {
            JSONObject o = server.item(found.get(i));
            if (found.get(i).getString("module_id") != null) {
                o.put("module_id", found.get(i).getString("module_id"));
            }
            list.add(o);
        }
        return list.toJSONString();
    }

    private String columnModule(String id) {
        for (int i = 0; i < server.columns.size(); i++) {
            if (server.columns.getJSONObject(i).getString("id").equals(id)) {
                return server.columns.getJSONObject(i).getString("module");
            }
        }
        return null;
    }

    private JSONObject channel(String id) {
        for (int i = 0; id != null && i < channels.size(); i++) {
            if (id.equals(channels.getJSONObject(i).getString("id"))) {
                return channels.getJSONObject(i);
            }
        }
        return null;
    }

    /** 频道对象，字段同 LiveJsonParse.getChannelData 所读；当前和下一个节目按现在的时刻算 */
    private JSONObject channelJson(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("name", c.getString("name"));
        o.put("audio_only", c.getString("audio_only"));
        o.put("m3u8", server.host + c.getString("stream").substring(1));
        o.put("brief", c.getString("brief"));
        o.put("aspect", c.getString("aspect"));
        o.put("snap", server.img(c.getString("snap")));
        JSONObject logo = new JSONObject(true);
        logo.put("rectangle", server.img(c.getString("logo")));
        o.put("logo", logo);
        int now = nowIndex();
        JSONObject cur = new JSONObject(true);
        cur.put("program", schedule.getJSONObject(now).getString("theme"));
        cur.put("start_time", schedule.getJSONObject(now).getString("start"));
        o.put("cur_program", cur);
        if (now + 1 < schedule.size()) {
            JSONObject next = new JSONObject(true);
            next.put("program", schedule.getJSONObject(now + 1).getString("theme"));
            next.put("start_time", schedule.getJSONObject(now + 1).getString("start"));
            o.put("next_program", next);
        }
        o.put("channel_stream", new JSONArray());
        o.put("title", c.getString("name"));
        o.put("content_url", server.host + "live/share/" + c.getString("id"));
        return o;
    }

    /** 现在正在播的节目在节目表里的位置 */
    private int nowIndex() {
        String now = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
        for (int i = schedule.size() - 1; i >= 0; i--) {
            if (now.compareTo(schedule.getJSONObject(i).getString("start")) >= 0) {
                return i;
            }
        }
        return 0;
    }

    /** 某一天的节目单：今天正在播的 zhi_play=1；以前的可回看（回看地址带日期和开始时刻），以后的不可 */
    private JSONArray programs(JSONObject c, int zone) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, zone);
        String dates = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        int now = nowIndex();
        JSONArray arr = new JSONArray();
        for (int i = 0; i < schedule.size(); i++) {
            JSONObject s = schedule.getJSONObject(i);
            boolean past = zone < 0 || (zone == 0 && i < now);
            boolean live = zone == 0 && i == now;
            JSONObject o = new JSONObject(true);
            o.put("id", c.getString("id") + "-" + dates + "-" + i);
            o.put("theme", s.getString("theme"));
            o.put("display", past || live ? "1" : "0");
            o.put("zhi_play", live ? "1" : "0");
            o.put("m3u8", live ? server.host + c.getString("stream").substring(1)
                    : server.host + "live/stream/" + c.getString("id") + "-" + dates + "-" + s.getString("start").replace(":", "") + ".m3u8");
            o.put("start", s.getString("start"));
            o.put("end", s.getString("end"));
            o.put("dates", dates);
            o.put("stime", s.getString("start"));
            o.put("toff", "");
            arr.add(o);
        }
        return arr;
    }

    /** 聊天室消息：新的在后；offset 起往前数 count 条（缺省全部） */
    private synchronized String messages(Map<String, String> q) {
        String room = q.get("chatroom_id");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.getJSONObject(i).getString("chatroom_id").equals(room)) {
                found.add(messages.getJSONObject(i));
            }
        }
        int offset = NewsServer.toInt(q.get("offset"), 0);
        int count = NewsServer.toInt(q.get("count"), found.size());
        int end = Math.max(found.size() - offset, 0);
        int start = Math.max(end - count, 0);
        JSONArray arr = new JSONArray();
        for (int i = start; i < end; i++) {
            arr.add(messageJson(found.get(i)));
        }
        JSONObject o = new JSONObject(true);
        o.put("messages", arr);
        return o.toJSONString();
    }

    private JSONObject messageJson(JSONObject m) {
        JSONObject o = new JSONObject(true);
        o.put("id", m.getString("id"));
        o.put("session_id", m.getString("chatroom_id"));
        o.put("send_uid", m.getString("send_uid"));
        o.put("send_uname", m.getString("send_uname"));
        o.put("send_time", m.getString("send_time"));
        o.put("message", m.getString("message") == null ? "" : m.getString("message"));
        o.put("longtitude", m.getString("longitude") == null ? "" : m.getString("longitude"));
        o.put("latitude", m.getString("latitude") == null ? "" : m.getString("latitude"));
        if (m.getString("img") != null) {
            JSONArray imgs = new JSONArray();
            JSONObject img = new JSONObject(true);
            img.put("host", server.host);
            img.put("dir", "pics/");
            img.put("filepath", "");
            img.put("filename", m.getString("img"));
            imgs.add(img);
            o.put("imgs", imgs);
        }
        if (m.getString("audio") != null) {
            JSONArray audios = new JSONArray();
            JSONObject a = new JSONObject(true);
            a.put("host", server.host);
            a.put("filepath", "pics/");
            a.put("filename", m.getString("audio"));
            a.put("audio_duration", m.getString("audio_duration"));
            audios.add(a);
            o.put("audios", audios);
        }
        return o;
    }

    /** 发消息：要登录；文字、位置、一张图或一段语音至少有一样；文件存下来由 /pics/ 提供 */
    private synchronized String post(Map<String, String> f, Map<String, byte[]> files) {
        JSONObject user = server.user(f.get("access_token"));
        if (user == null) {
            return NewsServer.error("USER_NOT_LOGIN", "请先登录");
        }
        String text = f.get("message");
        if ((text == null || text.length() == 0) && files.isEmpty() && f.get("latitude") == null) {
            return NewsServer.error("NO_CONTENT", "消息不能为空");
        }
        String id = String.valueOf(nextId++);
        JSONObject m = new JSONObject(true);
        m.put("id", id);
        m.put("chatroom_id", f.get("chatroom_id"));
        m.put("send_uid", user.getString("member_id"));
        m.put("send_uname", user.getString("nick_name"));
        m.put("send_time", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("message", text);
        m.put("latitude", f.get("latitude"));
        m.put("longitude", f.get("longitude"));
        if (files.containsKey("imgs[]")) {
            String name = "chat_" + id + ".jpg";
            server.putPic(name, files.get("imgs[]"));
            m.put("img", name);
        }
        if (files.containsKey("audiofile")) {
            String name = "chat_" + id + ".amr";
            server.putPic(name, files.get("audiofile"));
            m.put("audio", name);
            m.put("audio_duration", f.get("audio_duration"));
        }
        messages.add(m);
        // 客户端读 message.status：1 已发布（这里不审核）
        JSONObject msg = new JSONObject(true);
        msg.put("id", id);
        msg.put("status", "1");
        JSONObject ok = new JSONObject(true);
        ok.put("message", msg);
        return ok.toJSONString();
    }
}
