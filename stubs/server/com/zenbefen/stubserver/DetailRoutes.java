/*
 * Stand-in server routes for the reading area: content detail (article, photo set, video news),
 * related content, the photo-set and video-news module lists, the comment count, and the
 * share credit update. Part of the stand-in news server used by the tests and the start.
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
 * 详情区接口。文章取自 seed.json 的 articles，图集、视频新闻与评论取自 data/detail.json。
 * 详情形状同 DetailJsonUtil 所读；图片对象同 NewsServer.img。
 */
class DetailRoutes implements NewsServer.Routes {
    private final NewsServer server;
    private final JSONArray columns;
    private final JSONArray photos;
    private final JSONArray videos;
    /** 评论（CommentRoutes 也往里加、从里读） */
    final JSONArray comments;
    private final JSONObject articlePics;

    DetailRoutes(NewsServer server) throws IOException {
        this.server = server;
        JSONObject seed = server.seed("detail");
        columns = seed.getJSONArray("columns");
        photos = seed.getJSONArray("photos");
        videos = seed.getJSONArray("videos");
        comments = seed.getJSONArray("comments");
        articlePics = seed.getJSONObject("article_pics");
    }

    @Override
    public boolean handle(String path, Map<String, String> q, HttpExchange ex) throws IOException {
        if ("/publish/detail_url".equals(path)) {
            NewsServer.json(ex, 200, detail(q.get("id")));
        } else if ("/publish/related_content_url".equals(path)) {
            NewsServer.json(ex, 200, relatedArticles(q));
        } else if ("/detail/columns".equals(path)) {
            NewsServer.json(ex, 200, columns(q.get("module")));
        } else if ("/detail/contents".equals(path)) {
            NewsServer.json(ex, 200, contents(q));
        } else if ("/detail/related".equals(path)) {
            NewsServer.json(ex, 200, relatedPhotos(q));
        } else if ("/comment/comment_count".equals(path)) {
            JSONObject o = new JSONObject(true);
            o.put("total", String.valueOf(commentsOf(q.get("cmid")).size()));
            NewsServer.json(ex, 200, o.toJSONString());
        } else if ("/userInfo/m_member_credit_rules_update".equals(path)) {
            NewsServer.json(ex, 200, creditUpdate(q));
        } else {
            return false;
        }
        return true;
    }

    /** 某条内容当前的评论数（供测试查看） */
    synchronized int commentCount(String cmid) {
        return commentsOf(cmid).size();
    }

    // ---------------------------------------------------------------- 详情

    private String detail(String id) {
        JSONObject p = find(photos, id);
        if (p != null) {
            JSONObject o = common(p, "tuji");
            JSONArray childs = new JSONArray();
            JSONArray pics = p.getJSONArray("pics");
            for (int i = 0; i < pics.size(); i++) {
                JSONObject img = server.img(pics.getJSONObject(i).getString("pic"));
                img.put("brief", pics.getJSONObject(i).getString("brief"));
                childs.add(img);
            }
            o.put("childs_data", childs);
            if (!pics.isEmpty()) {
                o.put("indexpic", server.img(pics.getJSONObject(0).getString("pic")));
            }
            return o.toJSONString();
        }
        JSONObject v = find(videos, id);
        if (v != null) {
            JSONObject o = common(v, "vod");
            o.put("content", v.getString("content"));
            o.put("indexpic", server.img(v.getString("pic")));
            o.put("video_url", server.host + "videos/" + v.getString("video"));
            o.put("duration", v.getString("duration"));
            o.put("ratio_width", v.getString("ratio_width"));
            o.put("ratio_height", v.getString("ratio_height"));
            return o.toJSONString();
        }
        JSONObject a = find(server.articles, id);
        if (a == null) {
            return NewsServer.error("NO_CONTENT", "内容不存在或已删除");
        }
        JSONObject o = common(a, "news");
        JSONArray material = new JSONArray();
        String content = "<p>" + a.getString("brief") + "</p>";
        if (a.getString("pic") != null && a.getString("pic").length() > 0) {
            material.add(server.img(a.getString("pic")));
            o.put("indexpic", server.img(a.getString("pic")));
            content += "<div m2o_mark=\"pic_0\" style=\"display:none\"></div>";
        }
        JSONArray extra = articlePics.getJSONArray(id);
        for (int i = 0; extra != null && i < extra.size(); i++) {
            content += "<div m2o_mark=\"pic_" + material.size() + "\" style=\"display:none\"></div>";
            material.add(server.img(extra.getString(i)));
        }
        o.put("content", content);
        o.put("material", material);
        return o.toJSONString();
    }

    /** 三种详情共有的字段 */
    private JSONObject common(JSONObject c, String module) {
        JSONObject col = column(c.getString("column"));
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("title", c.getString("title"));
        o.put("brief", c.getString("brief"));
        o.put("module_id", module);
        o.put("bundle_id", module);
        o.put("content_id", c.getString("id"));
        o.put("content_fromid", c.getString("id"));
        o.put("column_id", c.getString("column"));
        o.put("column_name", col == null ? "" : col.getString("name"));
        o.put("source", c.getString("source"));
        o.put("author", c.getString("author"));
        o.put("publish_time", NewsServer.epochSeconds(c.getString("time")));
        o.put("comment_num", String.valueOf(commentsOf(c.getString("id")).size()));
        o.put("is_comment", "1");
        o.put("keywords", "");
        o.put("content_url", server.host + module + "/" + c.getString("id") + ".html");
        o.put("content_material_list", "[]");
        return o;
    }

    /** 同栏目的其他文章，最多 5 条 */
    private String relatedArticles(Map<String, String> q) {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < server.articles.size() && arr.size() < 5; i++) {
            JSONObject a = server.articles.getJSONObject(i);
            if (a.getString("column").equals(q.get("column_id")) && !a.getString("id").equals(q.get("exclude_id"))) {
                arr.add(server.item(a));
            }
        }
        return arr.toJSONString();
    }

    /** 同模块的其他图集（关联图集），每条带索引图 */
    private String relatedPhotos(Map<String, String> q) {
        JSONArray arr = new JSONArray();
        JSONArray from = "vod".equals(q.get("module")) ? videos : photos;
        for (int i = 0; i < from.size(); i++) {
            JSONObject p = from.getJSONObject(i);
            if (p.getString("id").equals(q.get("exclude_id"))) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("id", p.getString("id"));
            o.put("title", p.getString("title"));
            o.put("module_id", q.get("module"));
            o.put("outlink", "");
            o.put("indexpic", server.img(indexPic(p)));
            arr.add(o);
        }
        return arr.toJSONString();
    }

    // ---------------------------------------------------------------- 列表

    private String columns(String module) {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < columns.size(); i++) {
            JSONObject c = columns.getJSONObject(i);
            if (c.getString("module").equals(module)) {
                JSONObject o = new JSONObject(true);
                o.put("id", c.getString("id"));
                o.put("name", c.getString("name"));
                o.put("title", "");
                o.put("linkurl", "");
                o.put("haveSecondColumn", "0");
                o.put("color", c.getString("color"));
                arr.add(o);
            }
        }
        return arr.toJSONString();
    }

    /** 图集或视频新闻列表，按时间从新到旧，offset/count 分页，条目的 module_id 是模块 */
    private String contents(Map<String, String> q) {
        String module = q.get("module");
        JSONArray from = "vod".equals(module) ? videos : photos;
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < from.size(); i++) {
            JSONObject c = from.getJSONObject(i);
            String columnId = q.get("column_id");
            if (columnId == null || columnId.length() == 0 || columnId.equals(c.getString("column"))) {
                found.add(c);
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
            JSONObject c = (JSONObject) found.get(i).clone();
            c.put("pic", indexPic(c));
            JSONObject o = server.item(c);
            o.put("module_id", module);
            JSONObject col = column(c.getString("column"));
            o.put("column_name", col == null ? "" : col.getString("name"));
            list.add(o);
        }
        return list.toJSONString();
    }

    // ---------------------------------------------------------------- 评论与积分

    private List<JSONObject> commentsOf(String cmid) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < comments.size(); i++) {
            if (comments.getJSONObject(i).getString("cmid").equals(cmid)) {
                list.add(comments.getJSONObject(i));
            }
        }
        return list;
    }

    /** 分享后加积分：登录的会员 credit1 加 2，返回 ShareCallBack 所读的数组 */
    private String creditUpdate(Map<String, String> q) {
        JSONObject u = server.user(q.get("access_token"));
        if (u == null) {
            return NewsServer.error("NO_LOGIN", "请先登录");
        }
        if (!"share".equals(q.get("operation"))) {
            return NewsServer.error("NO_RULE", "没有这个积分规则");
        }
        u.put("credit1", String.valueOf(NewsServer.toInt(u.getString("credit1"), 0) + 2));
        JSONObject credit1 = new JSONObject(true);
        credit1.put("title", "积分");
        credit1.put("img", server.img("orange"));
        JSONObject type = new JSONObject(true);
        type.put("credit1", credit1);
        JSONObject o = new JSONObject(true);
        o.put("updatecredit", true);
        o.put("copywriting_credit", "+2");
        o.put("credit_type", type);
        JSONArray arr = new JSONArray();
        arr.add(o);
        return arr.toJSONString();
    }

    // ---------------------------------------------------------------- 工具

    private static String indexPic(JSONObject c) {
        if (c.getJSONArray("pics") != null && !c.getJSONArray("pics").isEmpty()) {
            return c.getJSONArray("pics").getJSONObject(0).getString("pic");
        }
        return c.getString("pic");
    }

    private static JSONObject find(JSONArray arr, String id) {
        for (int i = 0; id != null && i < arr.size(); i++) {
            if (id.equals(arr.getJSONObject(i).getString("id"))) {
                return arr.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject column(String id) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.getJSONObject(i).getString("id").equals(id)) {
                return columns.getJSONObject(i);
            }
        }
        return server.column(id);
    }
}
