/*
 * Stand-in server routes for the video-on-demand area: columns and sub-columns, live channels,
 * programme lists of a column, one programme with its player ads, and related programmes.
 * Part of the stand-in news server used by the tests and the start.
 */
package com.zenbefen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/**
 * 点播区接口，数据取自 data/vod.json。栏目对象同 VodJsonParse.getVodList 所读，
 * 节目对象同 VodJsonParse.getVodDetailBean 所读（视频地址 host+dir+"/"+filepath+filename），
 * 播放器广告同 JsonUtil.parse2AdBaseBean 所读。列表按 offset/count 分页。
 */
class VodRoutes implements NewsServer.Routes {
    private final NewsServer server;
    private final JSONArray columns;
    private final JSONArray programs;
    private final JSONArray lives;

    VodRoutes(NewsServer server) throws IOException {
        this.server = server;
        JSONObject seed = server.seed("vod");
        columns = seed.getJSONArray("columns");
        programs = seed.getJSONArray("programs");
        lives = seed.getJSONArray("lives");
    }

    @Override
    public boolean handle(String path, Map<String, String> q, HttpExchange ex) throws IOException {
        if ("/vod/column".equals(path)) {
            if (q.containsKey("id")) {
                JSONObject c = find(columns, q.get("id"));
                NewsServer.json(ex, 200, c == null ? NewsServer.error("NO_COLUMN", "栏目不存在") : column(c).toJSONString());
            } else if ("1".equals(q.get("recommend"))) {
                // 推荐：所有栏目的节目，从新到旧
                JSONArray list = new JSONArray();
                for (int i = 0; i < programs.size(); i++) {
                    list.add(program(programs.getJSONObject(i), q.get("module")));
                }
                NewsServer.json(ex, 200, page(list, q).toJSONString());
            } else {
                NewsServer.json(ex, 200, page(columnsOf("0"), q).toJSONString());
            }
        } else if ("/vod/ccolumn".equals(path)) {
            NewsServer.json(ex, 200, page(columnsOf("0"), q).toJSONString());
        } else if ("/vod/sub_column".equals(path)) {
            JSONArray list = new JSONArray();
            String fid = q.get("fid") == null ? "" : q.get("fid");
            for (String id : fid.split(",")) {
                list.addAll(columnsOf(id));
            }
            NewsServer.json(ex, 200, page(list, q).toJSONString());
        } else if ("/vod/live_detail".equals(path)) {
            NewsServer.json(ex, 200, lives().toJSONString());
        } else if ("/vod/vod".equals(path)) {
            NewsServer.json(ex, 200, page(programsOf(q.get("column_id"), null, q.get("module")), q).toJSONString());
        } else if ("/vod/item".equals(path)) {
            JSONObject p = find(programs, q.get("id"));
            NewsServer.json(ex, 200, p == null ? NewsServer.error("NO_CONTENT", "节目不存在或已删除") : item(p, q.get("module")).toJSONString());
        } else if ("/vod/vod_related".equals(path)) {
            // 同栏目的其他节目
            JSONObject p = find(programs, q.get("id"));
            String column = p == null ? q.get("column_id") : p.getString("column_id");
            NewsServer.json(ex, 200, page(programsOf(column, q.get("id"), q.get("module")), q).toJSONString());
        } else if ("/vod/related_content".equals(path)) {
            NewsServer.json(ex, 200, page(programsOf(q.get("column_id"), q.get("exclude_id"), q.get("module")), q).toJSONString());
        } else {
            return false;
        }
        return true;
    }

    private static JSONObject find(JSONArray array, String id) {
        for (int i = 0; i < array.size(); i++) {
            if (array.getJSONObject(i).getString("id").equals(id)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    /** offset/count 分页，count 缺省 20 */
    private static JSONArray page(JSONArray list, Map<String, String> q) {
        int offset = NewsServer.toInt(q.get("offset"), 0);
        int count = NewsServer.toInt(q.get("count"), 20);
        JSONArray out = new JSONArray();
        for (int i = Math.max(offset, 0); i < list.size() && out.size() < count; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private JSONArray columnsOf(String fid) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < columns.size(); i++) {
            if (columns.getJSONObject(i).getString("fid").equals(fid)) {
                list.add(column(columns.getJSONObject(i)));
            }
        }
        return list;
    }

    private JSONObject column(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("name", c.getString("name"));
        o.put("brief", c.getString("brief"));
        o.put("grade", c.getString("grade"));
        o.put("is_audio", "0");
        o.put("outlink", "");
        o.put("content_update_time", NewsServer.epochSeconds(c.getString("update")));
        o.put("indexpic", server.img(c.getString("pic")));
        JSONObject icon1 = new JSONObject(true);
        icon1.put("default", server.img(c.getString("pic")));
        JSONObject icon = new JSONObject(true);
        icon.put("icon_1", icon1);
        o.put("icon", icon);
        return o;
    }

    /** 栏目里的节目（column 为空时全部），去掉 exclude */
    private JSONArray programsOf(String column, String exclude, String module) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < programs.size(); i++) {
            JSONObject p = programs.getJSONObject(i);
            if ((column == null || column.length() == 0 || p.getString("column_id").equals(column))
                    && !p.getString("id").equals(exclude)) {
                list.add(program(p, module));
            }
        }
        return list;
    }

    private JSONObject program(JSONObject p, String module) {
        JSONObject o = new JSONObject(true);
        JSONObject c = find(columns, p.getString("column_id"));
        o.put("id", p.getString("id"));
        o.put("title", p.getString("title"));
        o.put("brief", p.getString("brief"));
        o.put("column_id", p.getString("column_id"));
        o.put("column_name", c == null ? "" : c.getString("name"));
        o.put("content_id", p.getString("id"));
        o.put("content_fromid", p.getString("id"));
        o.put("bundle_id", "vod");
        o.put("module_id", module == null ? "vod" : module);
        o.put("site_id", "1");
        o.put("keywords", "");
        o.put("is_audio", "0");
        o.put("outlink", "");
        o.put("content_url", "");
        o.put("publish_time", NewsServer.epochSeconds(p.getString("time")));
        o.put("click_num", p.getString("click_num"));
        o.put("comment_num", p.getString("comment_num"));
        o.put("indexpic", server.img(p.getString("pic")));
        JSONObject video = new JSONObject(true);
        video.put("host", server.host);
        video.put("dir", "videos");
        video.put("filepath", "");
        video.put("filename", p.getString("video"));
        video.put("aspect", p.getString("aspect"));
        o.put("video", video);
        return o;
    }

    /** 单个节目：节目对象加来源、时间文字和播放器的片头广告（图片，3 秒） */
    private JSONObject item(JSONObject p, String module) {
        JSONObject o = program(p, module);
        o.put("source", p.getString("source"));
        o.put("publish_time_format", p.getString("time").substring(0, 16));
        JSONObject ad = new JSONObject(true);
        String pic = p.getString("ad");
        if (pic != null && pic.length() > 0) {
            JSONObject start = new JSONObject(true);
            start.put("type", "image");
            start.put("link", "");
            JSONObject param = new JSONObject(true);
            param.put("time", "3");
            start.put("param", param);
            start.put("material", server.img(pic));
            ad.put("mvod_start", new JSONArray(Arrays.<Object>asList(start)));
        }
        o.put("ad", ad);
        return o;
    }

    private JSONArray lives() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < lives.size(); i++) {
            JSONObject l = lives.getJSONObject(i);
            JSONObject o = new JSONObject(true);
            o.put("id", l.getString("id"));
            o.put("name", l.getString("name"));
            o.put("m3u8", server.host + l.getString("m3u8"));
            o.put("aspect", l.getString("aspect"));
            JSONObject cur = new JSONObject(true);
            cur.put("program", l.getString("program"));
            o.put("cur_program", cur);
            JSONObject logo = new JSONObject(true);
            logo.put("rectangle", server.img(l.getString("pic")));
            o.put("logo", logo);
            list.add(o);
        }
        return list;
    }
}
