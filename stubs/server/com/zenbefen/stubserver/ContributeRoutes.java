/*
 * Part of the stand-in content server (see NewsServer): the contribution ("爆料") endpoints of the
 * Contribute modules. Categories, quick phrases and the first contributions come from
 * stubs/server/data/contribute.json; posted contributions, their pictures and the satisfaction
 * votes are kept in memory.
 */
package com.zenbefen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 爆料接口：分类、快捷短语、全部/我的爆料列表、详情、满意度评价和发爆料（multipart）。
 * 列表只给已审核的；新发的爆料待审核，只在"我的"里出现。
 */
class ContributeRoutes implements NewsServer.Routes {

    private final NewsServer server;
    private final JSONArray sorts;
    private final JSONObject fastinput;
    private final JSONArray items;
    private int nextId = 1000;

    ContributeRoutes(NewsServer server) throws IOException {
        this.server = server;
        JSONObject seed = server.seed("contribute");
        sorts = seed.getJSONArray("sorts");
        fastinput = seed.getJSONObject("fastinput");
        items = seed.getJSONArray("contributions");
        // 种子里写 years_ago 的爆料是几年前的今天发的
        for (int i = 0; i < items.size(); i++) {
            JSONObject c = items.getJSONObject(i);
            if (c.containsKey("years_ago")) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.YEAR, -c.getIntValue("years_ago"));
                c.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day.getTime()));
            }
        }
    }

    /** 测试查看：已收到的全部爆料（含种子） */
    synchronized List<JSONObject> contributions() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < items.size(); i++) {
            list.add(items.getJSONObject(i));
        }
        return list;
    }

    @Override
    public boolean handle(String path, Map<String, String> q, HttpExchange ex) throws IOException {
        if (!path.startsWith("/contribute/")) {
            return false;
        }
        String op = path.substring("/contribute/".length());
        if ("column".equals(op) || "sort".equals(op)) {
            NewsServer.json(ex, 200, sorts(q.get("id")));
        } else if ("fastinput".equals(op)) {
            JSONArray phrases = fastinput.getJSONArray(q.get("id") == null ? "" : q.get("id"));
            NewsServer.json(ex, 200, (phrases == null ? new JSONArray() : phrases).toJSONString());
        } else if ("show".equals(op)) {
            NewsServer.json(ex, 200, list(q, null));
        } else if ("show_self".equals(op)) {
            JSONObject user = server.user(q.get("access_token"));
            if (user == null) {
                NewsServer.json(ex, 200, NewsServer.error("NO_ACCESS_TOKEN", "请先登录"));
            } else {
                NewsServer.json(ex, 200, list(q, user.getString("member_id")));
            }
        } else if ("detail".equals(op)) {
            JSONObject c = find(q.get("id"));
            if (c == null) {
                NewsServer.json(ex, 200, NewsServer.error("NO_CONTENT", "爆料不存在"));
            } else {
                JSONArray arr = new JSONArray();
                arr.add(out(c));
                NewsServer.json(ex, 200, arr.toJSONString());
            }
        } else if ("update_satisfy".equals(op)) {
            NewsServer.json(ex, 200, satisfy(q));
        } else if ("post".equals(op)) {
            Map<String, String> fields = new LinkedHashMap<String, String>();
            Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
            NewsServer.body(ex, fields, files);
            NewsServer.json(ex, 200, post(q, fields, files));
        } else {
            return false;
        }
        return true;
    }

    /** 分类：没有 id 时是顶层分类，有 id 时是它的下级（fid 等于 id 的） */
    private String sorts(String id) {
        String fid = id == null || id.length() == 0 ? "0" : id;
        JSONArray arr = new JSONArray();
        for (int i = 0; i < sorts.size(); i++) {
            JSONObject s = sorts.getJSONObject(i);
            if (fid.equals(s.getString("fid"))) {
                JSONObject o = new JSONObject(true);
                o.put("id", s.getString("id"));
                o.put("name", s.getString("name"));
                o.put("brief", s.getString("brief"));
                o.put("py", s.getString("py"));
                arr.add(o);
            }
        }
        return arr.toJSONString();
    }

    /** 列表：userId 为 null 时是已审核的（可按 sort_id 筛），否则是这个用户的全部；新的在前，按 offset/count 分页 */
    private synchronized String list(Map<String, String> q, String userId) {
        String sortId = q.get("sort_id");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = items.size() - 1; i >= 0; i--) {
            JSONObject c = items.getJSONObject(i);
            boolean match;
            if (userId != null) {
                match = userId.equals(c.getString("user_id"));
            } else {
                match = "1".equals(c.getString("audited"))
                        && (sortId == null || sortId.length() == 0 || sortId.equals(c.getString("sort_id")));
            }
            if (match) {
                found.add(c);
            }
        }
        int offset = NewsServer.toInt(q.get("offset"), 0);
        int count = NewsServer.toInt(q.get("count"), 10);
        JSONArray arr = new JSONArray();
        for (int i = offset; i >= 0 && i < found.size() && i < offset + count; i++) {
            arr.add(out(found.get(i)));
        }
        return arr.toJSONString();
    }

    private JSONObject find(String id) {
        for (int i = 0; id != null && i < items.size(); i++) {
            if (id.equals(items.getJSONObject(i).getString("id"))) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** 满意度：satisfy_score 为 1 记满意，为 0 记不满意 */
    private synchronized String satisfy(Map<String, String> q) {
        JSONObject c = find(q.get("id"));
        if (c == null) {
            return NewsServer.error("NO_CONTENT", "爆料不存在");
        }
        String key = "1".equals(q.get("satisfy_score")) ? "satisfy_score" : "unsatisfy_score";
        c.put(key, String.valueOf(NewsServer.toInt(c.getString(key), 0) + 1));
        c.put("satisfy", q.get("satisfy_score"));
        JSONObject ok = new JSONObject(true);
        ok.put("result", "success");
        return ok.toJSONString();
    }

    /** 发爆料：带了 access_token 就要有效；内容不能为空；图片存下来由 /pics/ 提供 */
    private synchronized String post(Map<String, String> q, Map<String, String> fields, Map<String, byte[]> files) {
        String token = q.get("access_token");
        JSONObject user = null;
        if (token != null && token.length() > 0) {
            user = server.user(token);
            if (user == null) {
                return NewsServer.error("USER_NOT_LOGIN", "登录已失效，请重新登录");
            }
        }
        String content = fields.get("content");
        if (content == null || content.trim().length() == 0) {
            return NewsServer.error("NO_CONTENT", "爆料内容不能为空");
        }
        String id = String.valueOf(nextId++);
        JSONObject c = new JSONObject(true);
        c.put("id", id);
        c.put("sort_id", fields.get("sort_id"));
        // 选了部门（did）的爆料交给该部门
        if (q.get("did") != null && q.get("did").length() > 0) {
            c.put("dname", sortName(q.get("did")));
        }
        c.put("user_id", user == null ? "0" : user.getString("member_id"));
        c.put("user_name", user == null ? "Android客户端" : user.getString("member_name"));
        c.put("nick_name", user == null ? "" : user.getString("nick_name"));
        c.put("client", "android");
        c.put("text", content);
        c.put("tel", fields.get("tel"));
        c.put("baidu_latitude", fields.get("baidu_latitude"));
        c.put("baidu_longitude", fields.get("baidu_longitude"));
        c.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.put("audited", "0");
        JSONArray pics = new JSONArray();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            if (f.getKey().startsWith("photos")) {
                String name = "contribute_" + id + "_" + pics.size() + ".jpg";
                server.putPic(name, f.getValue());
                pics.add(name);
            }
        }
        c.put("pics", pics);
        c.put("has_media", files.containsKey("videofile") ? "1" : "0");
        items.add(c);
        JSONObject ok = new JSONObject(true);
        ok.put("id", id);
        ok.put("msg", "提交成功");
        ok.put("copywriting_credit", "");
        JSONArray arr = new JSONArray();
        arr.add(ok);
        return arr.toJSONString();
    }

    /** 一条爆料，字段同 SubmitJsonUtil.getSubmitList 所读 */
    private JSONObject out(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("module_id", "contribute");
        o.put("user_id", c.getString("user_id"));
        o.put("user_name", c.getString("user_name"));
        o.put("nick_name", c.getString("nick_name"));
        o.put("client", c.getString("client"));
        o.put("create_time", c.getString("time"));
        o.put("name", sortName(c.getString("sort_id")));
        o.put("title", c.getString("text"));
        o.put("text", c.getString("text"));
        o.put("audit", "1".equals(c.getString("audited")) ? "已审核" : "待审核");
        String opinion = c.getString("opinion");
        if (opinion != null) {
            o.put("opinion", opinion);
        }
        if (c.getString("dname") != null) {
            o.put("dname", c.getString("dname"));
            o.put("sj_dept", c.getString("dname"));
        }
        o.put("is_follow", opinion != null ? "1" : "0");
        o.put("is_follow_text", opinion != null ? "已跟踪" : "未跟踪");
        o.put("satisfy_score", c.getString("satisfy_score") == null ? "0" : c.getString("satisfy_score"));
        o.put("unsatisfy_score", c.getString("unsatisfy_score") == null ? "0" : c.getString("unsatisfy_score"));
        if (c.getString("satisfy") != null) {
            o.put("satisfy", c.getString("satisfy"));
        }
        JSONArray names = c.getJSONArray("pics");
        if (names != null && names.size() > 0) {
            JSONArray pic = new JSONArray();
            JSONArray pics = new JSONArray();
            for (int i = 0; i < names.size(); i++) {
                String file = names.getString(i).contains(".") ? names.getString(i) : names.getString(i) + ".png";
                JSONObject p = new JSONObject(true);
                p.put("host", server.host);
                p.put("dir", "pics/");
                p.put("file_path", "");
                p.put("file_name", file);
                pic.add(p);
                JSONObject p2 = new JSONObject(true);
                p2.put("host", server.host);
                p2.put("dir", "pics/");
                p2.put("filepath", "");
                p2.put("filename", file);
                pics.add(p2);
            }
            o.put("pic", pic);
            o.put("pics", pics);
            o.put("indexpic", pic.getJSONObject(0));
        }
        o.put("videolog", "0");
        return o;
    }

    private String sortName(String id) {
        for (int i = 0; i < sorts.size(); i++) {
            if (sorts.getJSONObject(i).getString("id").equals(id)) {
                return sorts.getJSONObject(i).getString("name");
            }
        }
        return "";
    }
}
