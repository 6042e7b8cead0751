package com.zenbefen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * 会员区：登录方式、帐号密码与手机/邮箱验证码登录、注册、找回与重设密码、绑定与解绑。
 * 会员就是 NewsServer.users 里的那些（m_member 也读它们）；第三方绑定记在会员的 "binds" 数组里。
 * 发出的短信/邮件验证码按号码或邮箱记下，测试用 sentCode 像手机那样读出来。
 */
public class AccountRoutes implements NewsServer.Routes {

    private static AccountRoutes current;

    private final NewsServer server;
    private final JSONArray plats;
    /** "mobile:号码" 或 "email:邮箱" → 最近一次发出的验证码 */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();

    AccountRoutes(NewsServer server) throws IOException {
        this.server = server;
        JSONObject seed = server.seed("account");
        plats = seed.getJSONArray("plats");
        server.users.addAll(seed.getJSONArray("users"));
        current = this;
    }

    /** 最近一次发给该手机号或邮箱的验证码（像用户在手机或邮箱里看到的那样），没有发过为 null。 */
    public static String sentCode(String mobileOrEmail) {
        synchronized (current.server) {
            String key = mobileOrEmail.contains("@") ? "email:" + mobileOrEmail : "mobile:" + mobileOrEmail;
            return current.codes.get(key);
        }
    }

    /** 按帐号、手机号或邮箱找到的会员的一项（测试查看服务器存下的状态），找不到为 null。 */
    public static String userField(String account, String field) {
        synchronized (current.server) {
            JSONObject u = current.find(account);
            return u == null ? null : u.getString(field);
        }
    }

    @Override
    public boolean handle(String path, Map<String, String> q, HttpExchange ex) throws IOException {
        if (!path.startsWith("/userInfo/m_")) {
            return false;
        }
        String name = path.substring("/userInfo/".length());
        Map<String, String> p = new LinkedHashMap<String, String>(q);
        if ("POST".equals(ex.getRequestMethod())) {
            NewsServer.body(ex, p, new HashMap<String, byte[]>());
        }
        String body;
        if ("m_plant".equals(name)) {
            body = plant();
        } else if ("m_login".equals(name)) {
            body = login(p);
        } else if ("m_check_mobile_bind".equals(name)) {
            body = checkBind(p);
        } else if ("m_sendcode".equals(name) || "m_mobile_sendcode".equals(name) || "m_mail_sendcode".equals(name)) {
            body = sendCode(name, p);
        } else if ("m_check_verifycode".equals(name)) {
            body = checkCode(p);
        } else if ("m_register".equals(name)) {
            body = register(p);
        } else if ("m_reset_password".equals(name)) {
            body = resetPassword(p);
        } else if ("m_select_verificationmode".equals(name)) {
            body = verificationModes(p);
        } else if ("m_reset_forgetpassword".equals(name)) {
            body = resetForgotten(p);
        } else if ("m_bind".equals(name)) {
            body = bind(p);
        } else if ("m_reset_mobile".equals(name) || "m_mobile_rebind".equals(name)) {
            body = rebind(p, "mobile", p.get("new_mobile"));
        } else if ("m_mail_rebind".equals(name)) {
            body = rebind(p, "email", p.get("new_email"));
        } else if ("m_third_band_modify".equals(name)) {
            body = setPassword(p);
        } else if ("m_third_unbind".equals(name)) {
            body = unbind(p);
        } else {
            return false;
        }
        NewsServer.json(ex, 200, body);
        return true;
    }

    // ---------------------------------------------------------------- 接口

    /** 登录方式与登录/注册按钮的配置，形状同 UserJsonUtil.getSettingList / getSettingConfigList 所读。 */
    private String plant() {
        JSONObject reg = new JSONObject(true);
        reg.put("url", "");
        reg.put("close", "0");
        reg.put("title", "注册");
        JSONObject login = new JSONObject(true);
        login.put("url", "");
        login.put("close", "0");
        login.put("title", "登录");
        login.put("password_hint", "请输入密码");
        login.put("member_name_hint", "手机号/邮箱/用户名");
        JSONObject config = new JSONObject(true);
        config.put("regConfig", reg);
        config.put("loginConfig", login);
        JSONObject o = new JSONObject(true);
        o.put("plat", plats);
        o.put("config", config);
        return o.toJSONString();
    }

    /**
     * 登录：带 mobile_verifycode 而无密码是短信快捷登录（未注册的号码验证后自动注册）；
     * 第三方平台按 type + platform_id 找绑定的会员（没有则新建）；其余按帐号/手机号/邮箱与密码。
     */
    private String login(Map<String, String> p) {
        String name = p.get("member_name");
        String type = p.get("type");
        String password = p.get("password");
        if (empty(name)) {
            return NewsServer.error("MEMBER_NAME_EMPTY", "用户名不能为空");
        }
        if (empty(password) && !empty(p.get("mobile_verifycode"))) {
            if (!useCode("mobile:" + name, p.get("mobile_verifycode"))) {
                return NewsServer.error("VERIFYCODE_ERROR", "验证码错误");
            }
            JSONObject u = find(name);
            if (u == null) {
                u = newUser(name, "", name, "");
            }
            return one(u);
        }
        if (isThird(type)) {
            JSONObject u = boundTo(type, p.get("platform_id"));
            if (u == null) {
                u = newUser(p.get("nick_name"), "", "", "");
                bindThird(u, type, p.get("platform_id"), p.get("nick_name"));
            }
            return one(u);
        }
        JSONObject u = find(name);
        if (u == null) {
            return NewsServer.error("MEMBER_NOT_EXIST", "用户不存在");
        }
        if (empty(password) || !password.equals(u.getString("password"))) {
            return NewsServer.error("PASSWORD_ERROR", "密码错误");
        }
        return one(u);
    }

    private String checkBind(Map<String, String> p) {
        String tel = p.get("tel");
        boolean bound = !empty(tel) ? findBy("mobile", tel) != null : findBy("email", p.get("email")) != null;
        return result("is_bind", bound ? "1" : "0");
    }

    /** 发验证码：m_sendcode / m_mobile_sendcode 发短信，m_mail_sendcode 发邮件；找回密码时按会员的手机或邮箱发。 */
    private String sendCode(String name, Map<String, String> p) {
        String target;
        if ("forget".equals(p.get("action"))) {
            target = targetOf(memberById(p.get("member_id")), p.get("type"));
        } else if ("m_mail_sendcode".equals(name)) {
            target = empty(p.get("email")) ? null : "email:" + p.get("email");
        } else {
            target = empty(p.get("mobile")) ? null : "mobile:" + p.get("mobile");
        }
        if (target == null) {
            return NewsServer.error("ACCOUNT_EMPTY", "手机号或邮箱不能为空");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        // The code is only stored under its target here and is never sent by SMS or mail, unlike a
        // real send-code endpoint. Tests read it through sentCode, and useCode removes it once it
        // has matched.
        codes.put(target, code);
        return result("result", "success");
    }

    private String checkCode(Map<String, String> p) {
        String target = target(p);
        String code = target == null ? null : codes.get(target);
        return result("result", code != null && code.equals(p.get("verifycode")) ? "1" : "0");
    }

    private String register(Map<String, String> p) {
        String name = p.get("member_name");
        boolean byEmail = "email".equals(p.get("type"));
        String code = byEmail ? p.get("email_verifycode") : p.get("mobile_verifycode");
        if (empty(name) || empty(p.get("password"))) {
            return NewsServer.error("MEMBER_NAME_EMPTY", "用户名和密码不能为空");
        }
        if (find(name) != null) {
            return NewsServer.error("MEMBER_EXIST", "该帐号已注册，请直接登录");
        }
        if (!useCode((byEmail ? "email:" : "mobile:") + name, code)) {
            return NewsServer.error("VERIFYCODE_ERROR", "验证码错误");
        }
        return one(newUser(name, p.get("password"), byEmail ? "" : name, byEmail ? name : ""));
    }

    /** 旧流程的忘记密码：手机号 + 短信验证码设新密码。 */
    private String resetPassword(Map<String, String> p) {
        JSONObject u = find(p.get("member_name"));
        if (u == null) {
            return NewsServer.error("MEMBER_NOT_EXIST", "用户不存在");
        }
        if (!useCode("mobile:" + u.getString("mobile"), p.get("verifycode"))) {
            return NewsServer.error("VERIFYCODE_ERROR", "验证码错误");
        }
        u.put("password", p.get("password"));
        return result("result", "success");
    }

    /** 找回密码可用的验证方式：会员绑定的手机和邮箱（MobileLoginUtil.getValidatePlat 读的是数组套数组）。 */
    private String verificationModes(Map<String, String> p) {
        JSONObject u = find(p.get("member_name"));
        if (u == null) {
            return NewsServer.error("MEMBER_NOT_EXIST", "用户不存在");
        }
        JSONArray modes = new JSONArray();
        if (!empty(u.getString("mobile"))) {
            modes.add(mode("shouji", u, u.getString("mobile")));
        }
        if (!empty(u.getString("email"))) {
            modes.add(mode("email", u, u.getString("email")));
        }
        if (modes.isEmpty()) {
            return NewsServer.error("NO_VERIFICATION_MODE", "该帐号未绑定手机或邮箱，无法找回密码");
        }
        JSONArray outer = new JSONArray();
        outer.add(modes);
        return outer.toJSONString();
    }

    private String resetForgotten(Map<String, String> p) {
        JSONObject u = memberById(p.get("member_id"));
        String target = targetOf(u, p.get("type"));
        if (target == null) {
            return NewsServer.error("MEMBER_NOT_EXIST", "用户不存在");
        }
        if (empty(p.get("password"))) {
            return NewsServer.error("PASSWORD_EMPTY", "密码不能为空");
        }
        if (!useCode(target, p.get("verifycode"))) {
            return NewsServer.error("VERIFYCODE_ERROR", "验证码错误");
        }
        u.put("password", p.get("password"));
        return result("result", "success");
    }

    /**
     * 绑定：手机或邮箱凭验证码绑定（可顺带设密码）；邮箱须在手机之后绑定，未绑手机时答 NOT_BIND_MOBILE；
     * 第三方平台记入 binds。
     */
    private String bind(Map<String, String> p) {
        JSONObject u = server.user(p.get("access_token"));
        if (u == null) {
            return NewsServer.error("NO_ACCESS_TOKEN", "请先登录");
        }
        String type = p.get("type");
        String account = p.get("platform_id");
        if ("shouji".equals(type) || "email".equals(type)) {
            String field = "shouji".equals(type) ? "mobile" : "email";
            if ("email".equals(field) && empty(u.getString("mobile"))) {
                return NewsServer.error("NOT_BIND_MOBILE", "请先绑定手机号");
            }
            JSONObject other = findBy(field, account);
            if (other != null && other != u) {
                return NewsServer.error("ACCOUNT_BOUND", "该帐号已被其他用户绑定");
            }
            String code = first(p.get("mobile_verifycode"), p.get("email_verifycode"), p.get("verifycode"));
            if (!useCode(field + ":" + account, code)) {
                return NewsServer.error("VERIFYCODE_ERROR", "验证码错误");
            }
            u.put(field, account);
            if (!empty(p.get("password"))) {
                u.put("password", p.get("password"));
            }
        } else if (isThird(type)) {
            if (boundTo(type, account) != null) {
                return NewsServer.error("ACCOUNT_BOUND", "该帐号已被其他用户绑定");
            }
            bindThird(u, type, account, first(p.get("third_name"), p.get("nick_name")));
        } else {
            return NewsServer.error("TYPE_ERROR", "不支持的绑定类型");
        }
        return result("is_exist_password", empty(u.getString("password")) ? "0" : "1");
    }

    /** 换绑手机或邮箱：新号码或新邮箱收到的验证码。 */
    private String rebind(Map<String, String> p, String field, String account) {
        JSONObject u = server.user(p.get("access_token"));
        if (u == null) {
            return NewsServer.error("NO_ACCESS_TOKEN", "请先登录");
        }
        if (empty(account)) {
            return NewsServer.error("ACCOUNT_EMPTY", "手机号或邮箱不能为空");
        }
        JSONObject other = findBy(field, account);
        if (other != null && other != u) {
            return NewsServer.error("ACCOUNT_BOUND", "该帐号已被其他用户绑定");
        }
        if (!useCode(field + ":" + account, p.get("verifycode"))) {
            return NewsServer.error("VERIFYCODE_ERROR", "验证码错误");
        }
        u.put(field, account);
        return result("result", "success");
    }

    private String setPassword(Map<String, String> p) {
        JSONObject u = server.user(p.get("access_token"));
        if (u == null) {
            return NewsServer.error("NO_ACCESS_TOKEN", "请先登录");
        }
        if (empty(p.get("password"))) {
            return NewsServer.error("PASSWORD_EMPTY", "密码不能为空");
        }
        u.put("password", p.get("password"));
        return result("result", "success");
    }

    private String unbind(Map<String, String> p) {
        JSONObject u = server.user(p.get("access_token"));
        if (u == null) {
            return NewsServer.error("NO_ACCESS_TOKEN", "请先登录");
        }
        JSONArray binds = u.getJSONArray("binds");
        for (int i = 0; binds != null && i < binds.size(); i++) {
            JSONObject b = binds.getJSONObject(i);
            if (b.getString("type").equals(p.get("type")) && b.getString("platform_id").equals(p.get("platform_id"))) {
                binds.remove(i);
                return result("result", "success");
            }
        }
        return NewsServer.error("NOT_BIND", "未绑定该帐号");
    }

    // ---------------------------------------------------------------- 会员与验证码

    /** 按帐号、手机号或邮箱找会员 */
    private JSONObject find(String account) {
        if (empty(account)) {
            return null;
        }
        for (int i = 0; i < server.users.size(); i++) {
            JSONObject u = server.users.getJSONObject(i);
            if (account.equals(u.getString("member_name")) || account.equals(u.getString("mobile"))
                    || account.equals(u.getString("email"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject findBy(String field, String value) {
        for (int i = 0; !empty(value) && i < server.users.size(); i++) {
            if (value.equals(server.users.getJSONObject(i).getString(field))) {
                return server.users.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject memberById(String id) {
        return findBy("member_id", id);
    }

    private JSONObject boundTo(String type, String platformId) {
        for (int i = 0; i < server.users.size(); i++) {
            JSONArray binds = server.users.getJSONObject(i).getJSONArray("binds");
            for (int j = 0; binds != null && j < binds.size(); j++) {
                JSONObject b = binds.getJSONObject(j);
                if (b.getString("type").equals(type) && b.getString("platform_id").equals(platformId)) {
                    return server.users.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private void bindThird(JSONObject u, String type, String platformId, String name) {
        JSONArray binds = u.getJSONArray("binds");
        if (binds == null) {
            binds = new JSONArray();
            u.put("binds", binds);
        }
        JSONObject b = new JSONObject(true);
        b.put("type", type);
        b.put("platform_id", platformId);
        b.put("third_name", name == null ? "" : name);
        binds.add(b);
    }

    private JSONObject newUser(String name, String password, String mobile, String email) {
        int id = 1;
        for (int i = 0; i < server.users.size(); i++) {
            id = Math.max(id, NewsServer.toInt(server.users.getJSONObject(i).getString("member_id"), 0) + 1);
        }
        JSONObject u = new JSONObject(true);
        u.put("member_id", String.valueOf(id));
        u.put("member_name", name);
        u.put("password", password == null ? "" : password);
        u.put("nick_name", name);
        u.put("mobile", mobile);
        u.put("email", email);
        u.put("access_token", "tok-" + UUID.randomUUID().toString());
        u.put("avatar", "");
        u.put("credit1", "0");
        u.put("credit2", "0");
        server.users.add(u);
        return u;
    }

    /** 请求所指的验证码收件方：mobile / email，或找回密码时的 member_id + type */
    private String target(Map<String, String> p) {
        if ("forget".equals(p.get("action"))) {
            return targetOf(memberById(p.get("member_id")), p.get("type"));
        }
        if (!empty(p.get("mobile"))) {
            return "mobile:" + p.get("mobile");
        }
        return empty(p.get("email")) ? null : "email:" + p.get("email");
    }

    private static String targetOf(JSONObject u, String type) {
        if (u == null) {
            return null;
        }
        if ("email".equals(type)) {
            return empty(u.getString("email")) ? null : "email:" + u.getString("email");
        }
        return empty(u.getString("mobile")) ? null : "mobile:" + u.getString("mobile");
    }

    /** 验证码对上了就用掉它 */
    private boolean useCode(String target, String code) {
        String sent = codes.get(target);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(target);
        return true;
    }

    private String one(JSONObject u) {
        JSONArray arr = new JSONArray();
        arr.add(server.userJson(u));
        return arr.toJSONString();
    }

    private static JSONObject mode(String type, JSONObject u, String account) {
        JSONObject o = new JSONObject(true);
        o.put("type", type);
        o.put("member_id", u.getString("member_id"));
        o.put("platform_id", account);
        return o;
    }

    private static String result(String key, String value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        JSONArray arr = new JSONArray();
        arr.add(o);
        return arr.toJSONString();
    }

    private static boolean isThird(String type) {
        return "qq".equals(type) || "weixin".equals(type) || "sina".equals(type) || "tencent".equals(type);
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    private static String first(String... values) {
        for (String v : values) {
            if (!empty(v)) {
                return v;
            }
        }
        return null;
    }
}
