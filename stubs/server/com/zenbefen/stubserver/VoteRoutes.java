/*
 * Stand-in server routes for votes, special topics and event sign-ups; seed data in data/vote.json.
 */
package com.zenbefen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 投票：分类、投票列表、投票详情（选项分页）、图片验证码、投票（计票，按种子的 allow_repeat 拒绝重复投票，
 * 需登录的查会员、需验证码的核对验证码）；专题：列表（带轮播）、专题详情、专题内容；报名：全部与我的，活动的报名页。
 */
public class VoteRoutes implements NewsServer.Routes {

    /** 最近启动的服务器上的这一区，测试经静态方法读它的状态 */
    private static VoteRoutes current;

    private final NewsServer server;
    private final JSONArray sorts;
    private final JSONArray votes;
    private final JSONArray specials;
    private final JSONArray contents;
    private final JSONArray signups;
    /** 已投过的人：投票 id + "/" + 会员 token 或设备号 */
    private final Set<String> voted = new HashSet<String>();
    /** 发出的验证码：session_id → 验证码 */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();
    private String lastSession;

    VoteRoutes(NewsServer server) throws IOException {
        this.server = server;
        JSONObject seed = server.seed("vote");
        sorts = seed.getJSONArray("vote_sorts");
        votes = seed.getJSONArray("votes");
        specials = seed.getJSONArray("specials");
        contents = seed.getJSONArray("special_contents");
        signups = seed.getJSONArray("signups");
        current = this;
    }

    /** 最近发出的验证码（如同用户看到的图片上的字），供测试读取 */
    public static String lastVerifyCode() {
        synchronized (current) {
            return current.lastSession == null ? null : current.codes.get(current.lastSession);
        }
    }

    /** 某投票选项当前的票数，供测试查看 */
    public static int optionTotal(String voteId, String optionId) {
        synchronized (current) {
            JSONObject o = option(current.vote(voteId), optionId);
            return o == null ? -1 : o.getIntValue("total");
        }
    }

    /** 编辑把专题里的一条内容改到另一个栏目（之后的专题内容按新栏目回答） */
    public static void moveSpecialContent(String special, String article, String column) {
        synchronized (current) {
            for (int i = 0; i < current.contents.size(); i++) {
                JSONObject c = current.contents.getJSONObject(i);
                if (special.equals(c.getString("special")) && article.equals(c.getString("article"))) {
                    c.put("column", column);
                }
            }
        }
    }

    @Override
    public synchronized boolean handle(String path, Map<String, String> q, HttpExchange ex) throws IOException {
        String body;
        if ("/vote/node".equals(path)) {
            body = voteNode();
        } else if ("/vote/list".equals(path)) {
            body = voteList(q);
        } else if ("/vote/detail".equals(path)) {
            body = voteDetail(q);
        } else if ("/vote/verifycode".equals(path)) {
            body = verifyCode(q);
        } else if ("/vote/vote".equals(path)) {
            body = vote(q);
        } else if ("/special/list".equals(path)) {
            body = specialList(q);
        } else if ("/special/detail".equals(path)) {
            body = specialDetail(q);
        } else if ("/special/content".equals(path)) {
            body = specialContent(q);
        } else if ("/signup/list".equals(path)) {
            body = signups(q, false);
        } else if ("/signup/feedback_list".equals(path)) {
            body = signups(q, true);
        } else if ("/signup/page".equals(path)) {
            signupPage(ex, q.get("id"));
            return true;
        } else {
            return false;
        }
        NewsServer.json(ex, 200, body);
        return true;
    }

    // ---------------------------------------------------------------- 投票

    private String voteNode() {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < sorts.size(); i++) {
            JSONObject s = sorts.getJSONObject(i);
            JSONObject o = new JSONObject(true);
            o.put("id", s.getString("id"));
            o.put("name", s.getString("name"));
            o.put("indexpic", server.img(s.getString("pic")));
            arr.add(o);
        }
        return arr.toJSONString();
    }

    /** 按 sortid 筛（没有时全部），offset/count 分页（缺省 0 和 20） */
    private String voteList(Map<String, String> q) {
        String sort = q.get("sortid");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < votes.size(); i++) {
            JSONObject v = votes.getJSONObject(i);
            if (sort == null || sort.length() == 0 || sort.equals(v.getString("sort"))) {
                found.add(v);
            }
        }
        int offset = NewsServer.toInt(q.get("offset"), 0);
        int count = NewsServer.toInt(q.get("count"), 20);
        JSONArray arr = new JSONArray();
        for (int i = offset; i >= 0 && i < found.size() && i < offset + count; i++) {
            JSONObject v = found.get(i);
            JSONObject o = new JSONObject(true);
            o.put("id", v.getString("id"));
            o.put("title", v.getString("title"));
            o.put("indexpic", server.img(v.getString("pic")));
            o.put("status_flag", v.getString("status_flag"));
            o.put("status_text", v.getString("status_text"));
            o.put("is_user_login", v.getString("is_user_login"));
            arr.add(o);
        }
        return arr.toJSONString();
    }

    /** 一项投票，选项按 offset/count 分页（缺省 0 和 10），还有下一页时 is_next_page 为 1 */
    private String voteDetail(Map<String, String> q) {
        JSONObject v = vote(q.get("id"));
        if (v == null) {
            return NewsServer.error("NO_VOTE", "投票不存在");
        }
        JSONObject o = new JSONObject(true);
        for (String key : new String[]{"id", "title", "describes", "status_flag", "status_text", "option_type",
                "min_option", "max_option", "is_verifycode", "verify_type", "is_user_login", "video_url", "audio_url", "duration"}) {
            if (v.containsKey(key)) {
                o.put(key, v.getString(key));
            }
        }
        o.put("indexpic", server.img(v.getString("pic")));
        if (v.containsKey("video_pic")) {
            o.put("video_img", server.img(v.getString("video_pic")));
        }
        JSONArray options = v.getJSONArray("options");
        int total = 0;
        for (int i = 0; i < options.size(); i++) {
            total += options.getJSONObject(i).getIntValue("total");
        }
        o.put("total", String.valueOf(total));
        int offset = NewsServer.toInt(q.get("offset"), 0);
        int count = NewsServer.toInt(q.get("count"), 10);
        JSONArray arr = new JSONArray();
        for (int i = offset; i >= 0 && i < options.size() && i < offset + count; i++) {
            arr.add(optionJson(options.getJSONObject(i)));
        }
        o.put("is_next_page", offset + count < options.size() ? "1" : "0");
        o.put("options", arr);
        return o.toJSONString();
    }

    private JSONObject optionJson(JSONObject p) {
        JSONObject o = new JSONObject(true);
        o.put("id", p.getString("id"));
        o.put("title", p.getString("title"));
        o.put("describes", p.containsKey("describes") ? p.getString("describes") : "");
        o.put("total", p.getString("total"));
        if (p.containsKey("pics")) {
            JSONArray pics = new JSONArray();
            for (int i = 0; i < p.getJSONArray("pics").size(); i++) {
                pics.add(server.img(p.getJSONArray("pics").getString(i)));
            }
            o.put("pics", pics);
        }
        for (String key : new String[]{"video_url", "audio_url", "duration"}) {
            if (p.containsKey(key)) {
                o.put(key, p.getString(key));
            }
        }
        if (p.containsKey("video_pic")) {
            o.put("video_img", server.img(p.getString("video_pic")));
        }
        if (p.containsKey("publish")) {
            JSONObject pub = p.getJSONObject("publish");
            JSONObject po = new JSONObject(true);
            po.put("module", pub.getString("module"));
            po.put("id", pub.getString("id"));
            po.put("content_fromid", pub.getString("id"));
            po.put("title", pub.getString("title"));
            po.put("brief", pub.getString("brief"));
            po.put("indexpic", server.img(pub.getString("pic")));
            o.put("publish", po);
        }
        return o;
    }

    /** 新的验证码：4 位数字，记在 session_id 下；图片是占位图 */
    private String verifyCode(Map<String, String> q) {
        if (vote(q.get("type")) == null) {
            return NewsServer.error("NO_VOTE", "投票不存在");
        }
        String session = "vs" + (codes.size() + 1);
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(session, code);
        lastSession = session;
        JSONObject o = new JSONObject(true);
        o.put("session_id", session);
        o.put("img", server.img("purple"));
        return o.toJSONString();
    }

    /**
     * 投票：option_id 是逗号分隔的选项 id。依次检查：投票存在且进行中、需登录时 token 有效、
     * 需验证码时验证码对、选项属于该投票且个数在 min_option..max_option 内、不允许重复时这个人没投过。
     * 通过后每个选项加一票。
     */
    private String vote(Map<String, String> q) {
        JSONObject v = vote(q.get("id"));
        if (v == null) {
            return NewsServer.error("NO_VOTE", "投票不存在");
        }
        if (!"ing".equals(v.getString("status_flag"))) {
            return NewsServer.error("VOTE_CLOSED", "投票已结束");
        }
        String token = q.get("access_token");
        JSONObject user = server.user(token);
        if ("1".equals(v.getString("is_user_login")) && user == null) {
            return NewsServer.error("NO_ACCESS_TOKEN", "请先登录");
        }
        if ("1".equals(v.getString("is_verifycode"))) {
            String code = codes.get(q.get("session_id"));
            if (code == null || !code.equals(q.get("verify_code"))) {
                return NewsServer.error("VERIFY_CODE_ERROR", "验证码错误");
            }
            codes.remove(q.get("session_id"));
        }
        String ids = q.get("option_id");
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            JSONObject o = option(v, id.trim());
            if (o == null) {
                return NewsServer.error("NO_OPTION", "请选择投票选项");
            }
            if (!chosen.contains(o)) {
                chosen.add(o);
            }
        }
        if (chosen.size() < v.getIntValue("min_option") || chosen.size() > v.getIntValue("max_option")) {
            return NewsServer.error("OPTION_COUNT", "请选择" + v.getString("min_option") + "到" + v.getString("max_option") + "项");
        }
        String voter = v.getString("id") + "/" + (user != null ? user.getString("member_id") : "device:" + q.get("device_token"));
        if (!"1".equals(v.getString("allow_repeat")) && voted.contains(voter)) {
            return NewsServer.error("VOTED", "您已经投过票了");
        }
        voted.add(voter);
        for (JSONObject o : chosen) {
            o.put("total", o.getIntValue("total") + 1);
        }
        JSONObject o = new JSONObject(true);
        o.put("result", "success");
        o.put("copywriting_credit", user != null ? "投票成功，积分+2" : "");
        return o.toJSONString();
    }

    private JSONObject vote(String id) {
        for (int i = 0; id != null && i < votes.size(); i++) {
            if (id.equals(votes.getJSONObject(i).getString("id"))) {
                return votes.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject option(JSONObject vote, String id) {
        JSONArray options = vote == null ? new JSONArray() : vote.getJSONArray("options");
        for (int i = 0; i < options.size(); i++) {
            if (options.getJSONObject(i).getString("id").equals(id)) {
                return options.getJSONObject(i);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- 专题

    /** 专题列表，offset/count 分页；第一页另给 slide=1 的专题作轮播 */
    private String specialList(Map<String, String> q) {
        int offset = NewsServer.toInt(q.get("offset"), 0);
        int count = NewsServer.toInt(q.get("count"), 20);
        JSONArray list = new JSONArray();
        for (int i = offset; i >= 0 && i < specials.size() && i < offset + count; i++) {
            list.add(specialJson(specials.getJSONObject(i)));
        }
        JSONArray slide = new JSONArray();
        for (int i = 0; offset == 0 && i < specials.size(); i++) {
            JSONObject s = specials.getJSONObject(i);
            if ("1".equals(s.getString("slide"))) {
                JSONObject o = new JSONObject(true);
                o.put("id", s.getString("id"));
                o.put("title", s.getString("title"));
                o.put("indexpic", server.img(s.getString("pic")));
                o.put("module_id", "special");
                o.put("outlink", "");
                slide.add(o);
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("slide", slide);
        body.put("list", list);
        return body.toJSONString();
    }

    private JSONObject specialJson(JSONObject s) {
        JSONObject o = new JSONObject(true);
        o.put("id", s.getString("id"));
        o.put("title", s.getString("title"));
        o.put("indexpic", server.img(s.getString("pic")));
        o.put("brief", s.getString("brief"));
        o.put("create_time", s.getString("create_time"));
        o.put("summary", s.getJSONArray("summary"));
        return o;
    }

    /** 一个专题：{"slide":[专题自己的轮播],"list":[专题]} */
    private String specialDetail(Map<String, String> q) {
        JSONObject s = special(q.get("id"));
        if (s == null) {
            return NewsServer.error("NO_SPECIAL", "专题不存在");
        }
        JSONArray slide = new JSONArray();
        JSONArray slides = s.getJSONArray("slides");
        for (int i = 0; i < slides.size(); i++) {
            JSONObject d = slides.getJSONObject(i);
            JSONObject o = new JSONObject(true);
            o.put("id", d.getString("id"));
            o.put("title", d.getString("title"));
            o.put("indexpic", server.img(d.getString("pic")));
            o.put("module_id", d.getString("module_id"));
            o.put("outlink", d.getString("outlink"));
            slide.add(o);
        }
        JSONArray list = new JSONArray();
        list.add(specialJson(s));
        JSONObject body = new JSONObject(true);
        body.put("slide", slide);
        body.put("list", list);
        return body.toJSONString();
    }

    /** 专题下的内容（文章列表条目加栏目名和行样式），offset/count 分页；没有时是 "[]" */
    private String specialContent(Map<String, String> q) {
        String id = q.get("id");
        if (special(id) == null) {
            return NewsServer.error("NO_SPECIAL", "专题不存在");
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < contents.size(); i++) {
            if (id.equals(contents.getJSONObject(i).getString("special"))) {
                found.add(contents.getJSONObject(i));
            }
        }
        int offset = NewsServer.toInt(q.get("offset"), 0);
        int count = NewsServer.toInt(q.get("count"), 20);
        JSONArray arr = new JSONArray();
        for (int i = offset; i >= 0 && i < found.size() && i < offset + count; i++) {
            JSONObject c = found.get(i);
            JSONObject o = server.item(article(c.getString("article")));
            o.put("column_name", c.getString("column"));
            o.put("cssid", c.getString("cssid"));
            o.put("create_time", o.getString("publish_time"));
            arr.add(o);
        }
        return arr.toJSONString();
    }

    private JSONObject special(String id) {
        for (int i = 0; id != null && i < specials.size(); i++) {
            if (id.equals(specials.getJSONObject(i).getString("id"))) {
                return specials.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject article(String id) {
        for (int i = 0; i < server.articles.size(); i++) {
            if (id.equals(server.articles.getJSONObject(i).getString("id"))) {
                return server.articles.getJSONObject(i);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- 报名

    /** 全部报名，或（mine）登录会员自己的报名；offset/count 分页，缺省 0 和 20 */
    private String signups(Map<String, String> q, boolean mine) {
        JSONObject user = server.user(q.get("access_token"));
        if (mine && user == null) {
            return NewsServer.error("NO_ACCESS_TOKEN", "请先登录");
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < signups.size(); i++) {
            JSONObject s = signups.getJSONObject(i);
            if (!mine || user.getString("member_id").equals(s.getString("member"))) {
                found.add(s);
            }
        }
        int offset = NewsServer.toInt(q.get("offset"), 0);
        int count = NewsServer.toInt(q.get("count"), 20);
        JSONArray arr = new JSONArray();
        for (int i = offset; i >= 0 && i < found.size() && i < offset + count; i++) {
            JSONObject s = found.get(i);
            JSONObject o = new JSONObject(true);
            o.put("title", s.getString("title"));
            o.put("indexpic", server.img(s.getString("pic")));
            o.put("prize", s.getString("prize"));
            o.put("process", s.getString("process"));
            o.put("url", server.host + "signup/page?id=" + s.getString("id"));
            arr.add(o);
        }
        return arr.toJSONString();
    }

    /** 一项活动的报名页（网页）：活动名、图片、审核状态和奖项；没有这项活动时 404 */
    private void signupPage(HttpExchange ex, String id) throws IOException {
        for (int i = 0; i < signups.size(); i++) {
            JSONObject s = signups.getJSONObject(i);
            if (s.getString("id").equals(id)) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + s.getString("title") + "</title></head><body><h3>"
                        + s.getString("title") + "</h3><img src=\"" + server.host + "pics/" + s.getString("pic") + ".png\"><p>"
                        + ("1".equals(s.getString("process")) ? "已审核" : "未审核")
                        + (s.getString("prize").length() > 0 ? "，奖项：" + s.getString("prize") : "") + "</p></body></html>";
                NewsServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        NewsServer.send(ex, 404, "text/html; charset=utf-8", "<html><body>没有这项活动</body></html>".getBytes(StandardCharsets.UTF_8));
    }
}
