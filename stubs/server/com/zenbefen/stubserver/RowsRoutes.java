/*
 * Stand-in server routes for the list row styles and the second mixed list: columns and list items of the
 * modules "rows" and "rows2", taken from the seed articles, with the fields every row style binds.
 */
package com.zenbefen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * /rows/columns：模块（module）下 fid 的栏目；/rows/contents：栏目（column_id，没有时取模块全部栏目）的文章，
 * 分页同 /news/contents。cssid 参数是逗号分隔的行样式，按条目在整个列表里的序号轮流分给各条；
 * module_id 参数给条目换所属模块（缺省 news）。每条另带三张子图（childs_data）、关键词和视频（有时长的文章）。
 */
class RowsRoutes implements NewsServer.Routes {
    private final NewsServer server;
    private final JSONArray columns;
    private final JSONObject durations;

    RowsRoutes(NewsServer server) throws IOException {
        this.server = server;
        JSONObject seed = server.seed("rows");
        columns = seed.getJSONArray("columns");
        durations = seed.getJSONObject("durations");
    }

    @Override
    public boolean handle(String path, Map<String, String> q, HttpExchange exchange) throws IOException {
        if ("/rows/columns".equals(path)) {
            NewsServer.json(exchange, 200, columns(q));
            return true;
        }
        if ("/rows/contents".equals(path)) {
            NewsServer.json(exchange, 200, contents(q));
            return true;
        }
        return false;
    }

    private String columns(Map<String, String> q) {
        String module = q.get("module");
        String fid = q.get("fid");
        if (fid == null || fid.length() == 0) {
            fid = "0";
        }
        JSONArray arr = new JSONArray();
        for (int i = 0; i < columns.size(); i++) {
            JSONObject c = columns.getJSONObject(i);
            if (c.getString("module").equals(module) && fid.equals(c.getString("fid"))) {
                JSONObject o = new JSONObject(true);
                o.put("id", c.getString("id"));
                o.put("name", c.getString("name"));
                o.put("title", "");
                o.put("linkurl", "");
                o.put("haveSecondColumn", "0");
                arr.add(o);
            }
        }
        return arr.toJSONString();
    }

    private String contents(Map<String, String> q) {
        String module = q.get("module");
        String columnId = q.get("column_id");
        List<String> sources = new ArrayList<String>();
        for (int i = 0; i < columns.size(); i++) {
            JSONObject c = columns.getJSONObject(i);
            boolean match = columnId != null && columnId.length() > 0
                    ? columnId.equals(c.getString("id")) : c.getString("module").equals(module);
            if (match) {
                sources.add(c.getString("src"));
            }
        }
        if (sources.isEmpty()) {
            return NewsServer.error("NO_COLUMN", "没有这个栏目");
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < server.articles.size(); i++) {
            JSONObject a = server.articles.getJSONObject(i);
            if (sources.contains(a.getString("column"))) {
                found.add(a);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return y.getString("time").compareTo(x.getString("time"));
            }
        });

        String[] styles = q.get("cssid") == null ? new String[0] : q.get("cssid").split(",");
        String moduleId = q.get("module_id");
        int offset = NewsServer.toInt(q.get("offset"), 0);
        int count = NewsServer.toInt(q.get("count"), 20);
        JSONArray list = new JSONArray();
        for (int i = offset; i >= 0 && i < found.size() && i < offset + count; i++) {
            list.add(row(found.get(i), styles.length == 0 ? "" : styles[i % styles.length], moduleId));
        }
        JSONArray slide = new JSONArray();
        if ("1".equals(q.get("slide")) && offset == 0) {
            int num = NewsServer.toInt(q.get("num"), 5);
            for (int i = 0; i < found.size() && slide.size() < num; i++) {
                if ("1".equals(found.get(i).getString("slide"))) {
                    slide.add(row(found.get(i), "", moduleId));
                }
            }
        }
        if (slide.isEmpty()) {
            return list.toJSONString();
        }
        JSONObject body = new JSONObject(true);
        body.put("slide", slide);
        body.put("list", list);
        return body.toJSONString();
    }

    /** 列表条目：同 /news/contents 的字段，加上样式、三张子图、关键词和视频。 */
    private JSONObject row(JSONObject a, String cssid, String moduleId) {
        JSONObject o = server.item(a);
        o.put("cssid", cssid);
        if (moduleId != null && moduleId.length() > 0) {
            o.put("module_id", moduleId);
        }
        JSONObject c = server.column(a.getString("column"));
        o.put("keywords", c == null ? "" : c.getString("name"));
        // 三张子图：本条的图，再接着取两种别的颜色
        String[] pics = {"red", "orange", "green", "blue", "purple"};
        int start = 0;
        for (int i = 0; i < pics.length; i++) {
            if (pics[i].equals(a.getString("pic"))) {
                start = i;
            }
        }
        JSONArray childs = new JSONArray();
        for (int i = 0; i < 3; i++) {
            childs.add(server.img(pics[(start + i) % pics.length]));
        }
        o.put("childs_data", childs);
        String duration = durations.getString(a.getString("id"));
        if (duration != null) {
            JSONObject video = new JSONObject(true);
            video.put("host", server.host);
            video.put("dir", "videos");
            video.put("filepath", "/");
            video.put("filename", a.getString("id") + ".mp4");
            video.put("duration", duration);
            o.put("video", video);
        }
        return o;
    }
}
