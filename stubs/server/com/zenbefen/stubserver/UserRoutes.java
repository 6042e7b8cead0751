package com.zenbefen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 会员区（用户中心、我的页面、设置）：改资料、传头像、会员菜单、未读消息数、签到、积分排行、
 * 关于与规则页、积分商城页、意见反馈。会员是 NewsServer.users 里的那些，按 access_token 认人。
 */
public class UserRoutes implements NewsServer.Routes {

    private static UserRoutes current;

    private final NewsServer server;
    private final JSONObject seed;
    private final JSONArray feedback;
    /** member_id → 最近一次签到的日期（北京时间 yyyy-MM-dd） */
    private final Map<String, String> signed = new HashMap<String, String>();

    UserRoutes(NewsServer server) throws IOException {
        this.server = server;
        this.seed = server.seed("user");
        this.feedback = seed.getJSONArray("feedback");
        current = this;
    }

    /** 存下的意见反馈条数（测试查看服务器的状态） */
    public static int feedbackCount() {
        synchronized (current.server) {
            return current.feedback.size();
        }
    }

    /** 某条反馈的内容（从 0 起），没有为 null */
    public static String feedbackContent(int index) {
        synchronized (current.server) {
            return index < current.feedback.size() ? current.feedback.getJSONObject(index).getString("content") : null;
        }
    }

    @Override
    public boolean handle(String path, Map<String, String> q, HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>(q);
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        String body;
        if ("/userInfo/m_update_baseinfo".equals(path)) {
            NewsServer.body(ex, p, files);
            body = updateBaseInfo(p);
        } else if ("/userInfo/m_update_avatar".equals(path)) {
            NewsServer.body(ex, p, files);
            body = updateAvatar(p, files.get("avatar"));
        } else if ("/userInfo/rmenu".equals(path)) {
            JSONObject o = new JSONObject(true);
            o.put("module", seed.getJSONArray("rmenu"));
            body = o.toJSONString();
        } else if ("/userInfo/system_message_count".equals(path)) {
            body = messageCount(p);
        } else if ("/userInfo/m_membersign".equals(path)) {
            body = sign(p);
        } else if ("/userInfo/member_rank".equals(path)) {
            body = rank(p);
        } else if ("/userInfo/member_orderby".equals(path)) {
            body = orderBy();
        } else if ("/aboutus/aboutUs_url".equals(path)) {
            body = about(seed.getString("about_us"));
        } else if ("/userInfo/about_credits_rules".equals(path)) {
            body = about(seed.getString("credits_rules"));
        } else if ("/userInfo/about_members_rules".equals(path)) {
            body = about(seed.getString("members_rules"));
        } else if ("/userInfo/creditsshopurl".equals(path)) {
            JSONObject u = server.user(p.get("access_token"));
            String html = "<html><body><h3>积分商城</h3><p>"
                    + (u == null ? "登录后可兑换" : "可用积分：" + u.getString("credit1")) + "</p></body></html>";
            NewsServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return true;
        } else if ("/feedback/feedbeack_url".equals(path)) {
            body = feedback(p);
        } else {
            return false;
        }
        NewsServer.json(ex, 200, body);
        return true;
    }

    // ---------------------------------------------------------------- 接口

    /** 改昵称、邮箱、密码（改密码要对上原密码）；成功时是只含该会员的数组 */
    private String updateBaseInfo(Map<String, String> p) {
        JSONObject u = server.user(p.get("access_token"));
        if (u == null) {
            return NewsServer.error("NO_ACCESS_TOKEN", "请先登录");
        }
        String password = p.get("password");
        if (!empty(password) && !password.equals(u.getString("password"))) {
            if (!u.getString("password").equals(p.get("old_password"))) {
                return NewsServer.error("OLD_PASSWORD_ERROR", "原密码错误");
            }
            u.put("password", password);
        }
        if (!empty(p.get("nick_name"))) {
            u.put("nick_name", p.get("nick_name"));
        }
        if (!empty(p.get("email"))) {
            u.put("email", p.get("email"));
        }
        return one(u);
    }

    /** 存下上传的头像，之后 /pics/ 提供它 */
    private String updateAvatar(Map<String, String> p, byte[] avatar) {
        JSONObject u = server.user(p.get("access_token"));
        if (u == null) {
            return NewsServer.error("NO_ACCESS_TOKEN", "请先登录");
        }
        if (avatar == null || avatar.length == 0) {
            return NewsServer.error("NO_AVATAR", "没有收到头像");
        }
        String name = "avatar_" + u.getString("member_id") + "_" + System.currentTimeMillis();
        server.putPic(name + ".png", avatar);
        u.put("avatar", name);
        return one(u);
    }

    private String messageCount(Map<String, String> p) {
        JSONObject u = server.user(p.get("access_token"));
        if (u == null) {
            return NewsServer.error("NO_ACCESS_TOKEN", "请先登录");
        }
        int total = 0;
        JSONArray messages = seed.getJSONArray("messages");
        for (int i = 0; i < messages.size(); i++) {
            if (u.getString("member_id").equals(messages.getJSONObject(i).getString("member_id"))) {
                total++;
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("total", String.valueOf(total));
        JSONArray arr = new JSONArray();
        arr.add(o);
        return arr.toJSONString();
    }

    /** 签到：每人每天一次，加积分 */
    private String sign(Map<String, String> p) {
        JSONObject u = server.user(p.get("access_token"));
        if (u == null) {
            return NewsServer.error("NO_ACCESS_TOKEN", "请先登录");
        }
        String today = today();
        if (today.equals(signed.get(u.getString("member_id")))) {
            return NewsServer.error("ALREADY_SIGNED", "今天已经签到过了，明天再来吧");
        }
        signed.put(u.getString("member_id"), today);
        int credit = seed.getIntValue("sign_credit");
        u.put("credit1", String.valueOf(NewsServer.toInt(u.getString("credit1"), 0) + credit));
        JSONObject o = new JSONObject(true);
        o.put("status", "1");
        o.put("member_id", u.getString("member_id"));
        o.put("copywriting", "签到成功");
        o.put("copywriting_credit", "+" + credit);
        return o.toJSONString();
    }

    /** 当前会员的名次与积分 */
    private String rank(Map<String, String> p) {
        JSONObject u = server.user(p.get("access_token"));
        if (u == null) {
            return NewsServer.error("NO_ACCESS_TOKEN", "请先登录");
        }
        List<JSONObject> sorted = byCredit();
        JSONObject o = new JSONObject(true);
        o.put("rank", String.valueOf(sorted.indexOf(u) + 1));
        o.put("credit", u.getString("credit1"));
        JSONArray arr = new JSONArray();
        arr.add(o);
        return arr.toJSONString();
    }

    /** 全部会员按积分从高到低 */
    private String orderBy() {
        JSONArray arr = new JSONArray();
        for (JSONObject u : byCredit()) {
            JSONObject o = new JSONObject(true);
            o.put("u_id", u.getString("member_id"));
            o.put("credit1", u.getString("credit1"));
            o.put("nick_name", u.getString("nick_name"));
            JSONObject level = level(NewsServer.toInt(u.getString("credit1"), 0));
            o.put("digital", level.getString("digital"));
            o.put("digitalname", level.getString("digitalname"));
            if (u.getString("avatar").length() > 0) {
                o.put("avatar", server.img(u.getString("avatar")));
            }
            arr.add(o);
        }
        return arr.toJSONString();
    }

    private static String about(String html) {
        JSONObject o = new JSONObject(true);
        o.put("about", html);
        JSONArray arr = new JSONArray();
        arr.add(o);
        return arr.toJSONString();
    }

    /** 带 content 是提交一条反馈（按设备记下），否则是本设备的反馈历史 */
    private String feedback(Map<String, String> p) {
        String device = p.get("device_token") == null ? "" : p.get("device_token");
        if (p.containsKey("content")) {
            JSONObject o = new JSONObject(true);
            if (empty(p.get("content"))) {
                o.put("error", "内容不能为空");
                return o.toJSONString();
            }
            JSONObject f = new JSONObject(true);
            f.put("content", p.get("content"));
            f.put("create_time", now());
            f.put("device_token", device);
            f.put("client_type", p.get("client_type"));
            f.put("reply", new JSONArray());
            feedback.add(f);
            o.put("error", "");
            return o.toJSONString();
        }
        JSONArray arr = new JSONArray();
        for (int i = 0; i < feedback.size(); i++) {
            JSONObject f = feedback.getJSONObject(i);
            String owner = f.getString("device_token");
            if (owner == null || owner.equals(device)) {
                JSONObject o = new JSONObject(true);
                o.put("content", f.getString("content"));
                o.put("create_time", f.getString("create_time"));
                o.put("reply", f.getJSONArray("reply"));
                arr.add(o);
            }
        }
        return arr.toJSONString();
    }

    // ---------------------------------------------------------------- 帮手

    private String one(JSONObject u) {
        JSONArray arr = new JSONArray();
        arr.add(server.userJson(u));
        return arr.toJSONString();
    }

    private List<JSONObject> byCredit() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < server.users.size(); i++) {
            list.add(server.users.getJSONObject(i));
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return NewsServer.toInt(b.getString("credit1"), 0) - NewsServer.toInt(a.getString("credit1"), 0);
            }
        });
        return list;
    }

    /** 会员对象里的签到与等级：今天签过到 isSign 为 "1"；等级名按积分 */
    void grade(JSONObject u, JSONObject o) {
        o.put("isSign", today().equals(signed.get(u.getString("member_id"))) ? "1" : "0");
        String name = level(NewsServer.toInt(u.getString("credit1"), 0)).getString("digitalname");
        o.put("graname", name);
        o.put("groupname", name);
        o.put("digitalname", name);
    }

    /** 积分够得着的最高等级 */
    private JSONObject level(int credit) {
        JSONArray levels = seed.getJSONArray("levels");
        JSONObject level = levels.getJSONObject(0);
        for (int i = 0; i < levels.size(); i++) {
            if (credit >= levels.getJSONObject(i).getIntValue("credit")) {
                level = levels.getJSONObject(i);
            }
        }
        return level;
    }

    private static String today() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date());
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date());
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }
}
