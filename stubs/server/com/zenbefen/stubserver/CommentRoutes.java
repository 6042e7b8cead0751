/*
 * Stand-in server routes for the comment area: comment lists with hot comments and paging, likes,
 * report reasons and reports, posting a comment or reply, and a member's own comments. Part of the
 * stand-in news server used by the tests and the start.
 */
package com.zenbefen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 评论区接口。评论与详情区共用一份（DetailRoutes.comments，评论数由它算），
 * 再加上 data/comment.json 的评论；举报理由也取自 data/comment.json。
 * 评论按 cmid 归属一条内容，请求没带 cmid 时用 cid。形状同 JsonUtil.getCommentBeanList /
 * getCommentReasonList、CommentJsonUtil.getScore 与 MyCommentBean 所读。
 */
public class CommentRoutes implements NewsServer.Routes {
    private static CommentRoutes current;

    private final NewsServer server;
    private final JSONArray comments;
    private final JSONArray reasons;
    /** 举报：comment_id、reason_id、member_id */
    private final List<JSONObject> reports = new ArrayList<JSONObject>();
    /** 评论列表被问过的查询参数，按先后 */
    private final List<Map<String, String>> asked = new ArrayList<Map<String, String>>();

    /** 登记在 DetailRoutes 之前（它不再回答评论列表），共用它的评论 */
    CommentRoutes(NewsServer server, List<NewsServer.Routes> registered) throws IOException {
        this.server = server;
        JSONArray shared = null;
        for (NewsServer.Routes r : registered) {
            if (r instanceof DetailRoutes) {
                shared = ((DetailRoutes) r).comments;
            }
        }
        JSONObject seed = server.seed("comment");
        comments = shared == null ? new JSONArray() : shared;
        comments.addAll(seed.getJSONArray("comments"));
        reasons = seed.getJSONArray("reasons");
        current = this;
    }

    @Override
    public boolean handle(String path, Map<String, String> q, HttpExchange ex) throws IOException {
        String body;
        if ("/comment/comment_url".equals(path)) {
            body = list(q);
        } else if ("/comment/comment_vote_url".equals(path)) {
            body = vote(q);
        } else if ("/comment/report_reason".equals(path)) {
            JSONObject o = new JSONObject(true);
            o.put("reason", reasons);
            body = o.toJSONString();
        } else if ("/comment/comment_report".equals(path)) {
            body = report(q);
        } else if ("/comment/addComment_url".equals(path)) {
            Map<String, String> fields = new HashMap<String, String>(q);
            NewsServer.body(ex, fields, new HashMap<String, byte[]>());
            body = add(fields);
        } else if ("/userInfo/comment".equals(path)) {
            body = mine(q);
        } else {
            return false;
        }
        NewsServer.json(ex, 200, body);
        return true;
    }

    /** 某条评论的一项（测试查看服务器存下的状态，"useful" 是赞数），没有这条评论时为 null */
    public static String commentField(String id, String field) {
        synchronized (current.server) {
            JSONObject c = current.find(id);
            return c == null ? null : c.getString(field);
        }
    }

    /** 某条评论收到的举报的理由 id，按举报先后 */
    public static List<String> reportReasons(String commentId) {
        synchronized (current.server) {
            List<String> list = new ArrayList<String>();
            for (JSONObject r : current.reports) {
                if (r.getString("comment_id").equals(commentId)) {
                    list.add(r.getString("reason_id"));
                }
            }
            return list;
        }
    }

    /** 某条内容下最新的一条评论的一项（测试查看），没有评论时为 null */
    public static String latestField(String cmid, String field) {
        synchronized (current.server) {
            List<JSONObject> list = current.of(cmid);
            return list.isEmpty() ? null : list.get(0).getString(field);
        }
    }

    /** 评论列表被问过的查询参数（测试查看客户端问的是哪个评论区） */
    public static List<Map<String, String>> listQueries() {
        synchronized (current.server) {
            return new ArrayList<Map<String, String>>(current.asked);
        }
    }

    // ---------------------------------------------------------------- 列表

    /**
     * 有 hot_comment（详情页传 1、评论页传 2）时是热门评论：有赞的按赞数从多到少取前 3 条；
     * 否则按时间从新到旧，offset/count 分页。
     */
    private String list(Map<String, String> q) {
        asked.add(q);
        List<JSONObject> list = of(key(q));
        String hot = q.get("hot_comment");
        if (hot != null && hot.length() > 0) {
            List<JSONObject> liked = new ArrayList<JSONObject>();
            for (JSONObject c : list) {
                if (NewsServer.toInt(c.getString("useful"), 0) > 0) {
                    liked.add(c);
                }
            }
            Collections.sort(liked, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject x, JSONObject y) {
                    return NewsServer.toInt(y.getString("useful"), 0) - NewsServer.toInt(x.getString("useful"), 0);
                }
            });
            list = liked.subList(0, Math.min(3, liked.size()));
        } else {
            int offset = NewsServer.toInt(q.get("offset"), 0);
            int count = NewsServer.toInt(q.get("count"), 20);
            list = offset >= list.size() ? new ArrayList<JSONObject>()
                    : list.subList(offset, Math.min(list.size(), offset + count));
        }
        JSONArray arr = new JSONArray();
        for (JSONObject c : list) {
            arr.add(out(c));
        }
        return arr.toJSONString();
    }

    private JSONObject out(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("content_title", title(c));
        o.put("content", c.getString("content"));
        o.put("contentid", c.getString("cmid"));
        o.put("cmid", c.getString("cmid"));
        o.put("username", c.getString("username"));
        o.put("member_id", c.getString("member_id"));
        o.put("author", c.getString("username"));
        o.put("pubtime", NewsServer.epochSeconds(c.getString("pubtime")));
        JSONObject info = new JSONObject(true);
        info.put("nick_name", c.getString("username"));
        if (c.containsKey("avatar")) {
            info.put("avatar", server.img(c.getString("avatar")));
        }
        o.put("member_info", info);
        o.put("useful", c.getString("useful"));
        o.put("reply_num", String.valueOf(replies(c.getString("id"))));
        o.put("state", "1");
        o.put("app_uniqueid", c.containsKey("app_uniqueid") ? c.getString("app_uniqueid") : "news");
        o.put("mod_uniqueid", c.containsKey("mod_uniqueid") ? c.getString("mod_uniqueid") : "news");
        JSONObject parent = find(c.getString("fid"));
        o.put("ori_content", parent == null ? "" : parent.getString("content"));
        o.put("ori_title", parent == null ? "" : title(parent));
        o.put("ori_username", parent == null ? "" : parent.getString("username"));
        o.put("tablename", "comment");
        return o;
    }

    // ---------------------------------------------------------------- 赞与举报

    /** 赞：这条评论的赞数加一，回答新的赞数 */
    private String vote(Map<String, String> q) {
        JSONObject c = find(q.get("id"));
        if (c == null) {
            return NewsServer.error("NO_COMMENT", "评论不存在或已删除");
        }
        c.put("useful", String.valueOf(NewsServer.toInt(c.getString("useful"), 0) + 1));
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("useful", c.getString("useful"));
        return o.toJSONString();
    }

    /** 举报：要登录；同一会员对同一条评论只记一次 */
    private String report(Map<String, String> q) {
        JSONObject u = server.user(q.get("access_token"));
        if (u == null) {
            return NewsServer.error("USER_NOT_LOGIN", "请先登录");
        }
        if (find(q.get("comment_id")) == null) {
            return NewsServer.error("NO_COMMENT", "评论不存在或已删除");
        }
        if (reason(q.get("reason_id")) == null) {
            return NewsServer.error("NO_REASON", "请选择举报理由");
        }
        JSONObject o = new JSONObject(true);
        for (JSONObject r : reports) {
            if (r.getString("comment_id").equals(q.get("comment_id")) && r.getString("member_id").equals(u.getString("member_id"))) {
                o.put("result", "您已举报过这条评论");
                return o.toJSONString();
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("comment_id", q.get("comment_id"));
        r.put("reason_id", q.get("reason_id"));
        r.put("member_id", u.getString("member_id"));
        reports.add(r);
        o.put("result", "举报成功");
        return o.toJSONString();
    }

    // ---------------------------------------------------------------- 发表

    /**
     * 发表评论或回复（带 fid）：要登录、要有内容与所属内容。会员在一条内容下的第一条评论
     * 加 1 积分（credit1），回答里带上；以后的评论不再加。
     */
    private String add(Map<String, String> f) {
        JSONObject u = server.user(f.get("access_token"));
        if (u == null) {
            return NewsServer.error("USER_NOT_LOGIN", "用户未登录");
        }
        String content = f.get("content") == null ? "" : f.get("content").trim();
        if (content.length() == 0) {
            return NewsServer.error("NO_CONTENT", "评论内容不能为空");
        }
        String cmid = f.get("cmid") != null && f.get("cmid").length() > 0 ? f.get("cmid") : f.get("content_id");
        if (cmid == null || cmid.length() == 0 || "null".equals(cmid)) {
            return NewsServer.error("NO_CONTENT_ID", "评论的内容不存在");
        }
        String fid = f.get("fid");
        if (fid != null && fid.length() > 0 && find(fid) == null) {
            return NewsServer.error("NO_COMMENT", "回复的评论不存在或已删除");
        }
        boolean first = true;
        int max = 0;
        for (int i = 0; i < comments.size(); i++) {
            JSONObject c = comments.getJSONObject(i);
            max = Math.max(max, NewsServer.toInt(c.getString("id"), 0));
            if (c.getString("cmid").equals(cmid) && u.getString("member_id").equals(c.getString("member_id"))) {
                first = false;
            }
        }
        SimpleDateFormat now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        now.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        JSONObject c = new JSONObject(true);
        c.put("id", String.valueOf(max + 1));
        c.put("cmid", cmid);
        if (fid != null && fid.length() > 0) {
            c.put("fid", fid);
        }
        c.put("content", content);
        c.put("username", u.getString("nick_name"));
        c.put("member_id", u.getString("member_id"));
        c.put("useful", "0");
        c.put("pubtime", now.format(new Date()));
        c.put("app_uniqueid", f.get("app_uniqueid"));
        c.put("mod_uniqueid", f.get("mod_uniqueid"));
        c.put("content_title", f.get("content_title"));
        comments.add(c);

        JSONObject o = new JSONObject(true);
        o.put("state", "1");
        if (first) {
            u.put("credit1", String.valueOf(NewsServer.toInt(u.getString("credit1"), 0) + 1));
            o.put("copywriting_credit", "积分+1");
            o.put("copywriting", "首次评论奖励");
        } else {
            o.put("copywriting_credit", "0");
            o.put("copywriting", "");
        }
        JSONArray arr = new JSONArray();
        arr.add(o);
        return arr.toJSONString();
    }

    // ---------------------------------------------------------------- 我的评论

    /** 我的评论：reply_my=1 是别人回复我的，否则是我发出的；从新到旧，offset/count 分页 */
    private String mine(Map<String, String> q) {
        JSONObject u = server.user(q.get("access_token"));
        if (u == null) {
            return NewsServer.error("USER_NOT_LOGIN", "请先登录");
        }
        String me = u.getString("member_id");
        boolean received = "1".equals(q.get("reply_my"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : sorted(comments)) {
            JSONObject parent = find(c.getString("fid"));
            if (received ? parent != null && me.equals(parent.getString("member_id")) && !me.equals(c.getString("member_id"))
                    : me.equals(c.getString("member_id"))) {
                found.add(c);
            }
        }
        int offset = NewsServer.toInt(q.get("offset"), 0);
        int count = NewsServer.toInt(q.get("count"), 20);
        JSONArray arr = new JSONArray();
        for (int i = offset; i >= 0 && i < found.size() && i < offset + count; i++) {
            JSONObject c = found.get(i);
            JSONObject parent = find(c.getString("fid"));
            JSONObject o = new JSONObject(true);
            o.put("content", c.getString("content"));
            o.put("content_title", title(c));
            o.put("ori_content", parent == null ? "" : parent.getString("content"));
            o.put("ori_username", parent == null ? "" : parent.getString("username"));
            o.put("pub_time", NewsServer.epochSeconds(c.getString("pubtime")));
            o.put("username", c.getString("username"));
            arr.add(o);
        }
        return arr.toJSONString();
    }

    // ---------------------------------------------------------------- 工具

    /** 评论所属内容：cmid，没带时 cid */
    private static String key(Map<String, String> q) {
        String cmid = q.get("cmid");
        return cmid != null && cmid.length() > 0 ? cmid : q.get("cid");
    }

    /** 一条内容的评论，从新到旧 */
    private List<JSONObject> of(String cmid) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : sorted(comments)) {
            if (c.getString("cmid").equals(cmid)) {
                list.add(c);
            }
        }
        return list;
    }

    private static List<JSONObject> sorted(JSONArray arr) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < arr.size(); i++) {
            list.add(arr.getJSONObject(i));
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                int t = y.getString("pubtime").compareTo(x.getString("pubtime"));
                return t != 0 ? t : NewsServer.toInt(y.getString("id"), 0) - NewsServer.toInt(x.getString("id"), 0);
            }
        });
        return list;
    }

    private int replies(String id) {
        int n = 0;
        for (int i = 0; i < comments.size(); i++) {
            n += id.equals(comments.getJSONObject(i).getString("fid")) ? 1 : 0;
        }
        return n;
    }

    private JSONObject find(String id) {
        for (int i = 0; id != null && i < comments.size(); i++) {
            if (id.equals(comments.getJSONObject(i).getString("id"))) {
                return comments.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject reason(String id) {
        for (int i = 0; id != null && i < reasons.size(); i++) {
            if (id.equals(reasons.getJSONObject(i).getString("reason_id"))) {
                return reasons.getJSONObject(i);
            }
        }
        return null;
    }

    /** 评论所属内容的标题：发表时带来的，否则按 cmid 找文章 */
    private String title(JSONObject c) {
        String t = c.getString("content_title");
        if (t != null && t.length() > 0) {
            return t;
        }
        for (int i = 0; i < server.articles.size(); i++) {
            if (server.articles.getJSONObject(i).getString("id").equals(c.getString("cmid"))) {
                return server.articles.getJSONObject(i).getString("title");
            }
        }
        return "";
    }
}
