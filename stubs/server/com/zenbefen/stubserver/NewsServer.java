/*
 * Stand-in for the news app's content server (the maker's content system, which is not rebuilt here), used by
 * the tests and the start. It runs in-process on the JDK's com.sun.net.httpserver, reads its seed content from
 * stubs/server/data/, keeps it in memory and computes every answer from that state and the request.
 */
package com.zenbefen.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 内容服务器替身：广告与模块菜单、设备登记、会员信息、新闻栏目与文章列表、占位图片。
 * 用法：NewsServer server = NewsServer.start(NewsServer.configPort()); ... server.stop();
 * 广告接口按应用配置（默认 main.json）里的主界面样式作答；配置了别的 main.json 的应用用 start(port, 那份 main.json)。
 * 业务错误按客户端的约定以 200 + {"ErrorCode":…,"ErrorText":…} 返回；未知路径返回 404 和同样的错误体。
 */
public class NewsServer {

    /** 数据目录与配置文件，相对项目根目录（Maven 运行时的工作目录） */
    static final String DATA_DIR = "stubs/server/data";
    static final String MAIN_JSON = "src/main/assets/android/main.json";

    /**
     * 各业务区的接口，每区一个类（XxxRoutes），在构造时登记到 routes；
     * handle 认得这个路径就作答并返回 true。业务区自己的种子数据放在 data/&lt;区名&gt;.json，用 seed(区名) 读。
     */
    interface Routes {
        boolean handle(String path, Map<String, String> q, HttpExchange exchange) throws IOException;
    }

    private final HttpServer http;
    final String host;
    /** 应用的 main.json：广告接口按其中 template.temp_name 的样式作答 */
    private final File mainJson;
    private final ShellRoutes shell;
    private final List<Routes> routes = new ArrayList<Routes>();
    private final UserRoutes userRoutes;

    // 内存中的状态
    private final JSONObject ad;
    private final JSONObject upInfo;
    final JSONArray modules;
    final JSONArray columns;
    final JSONArray articles;
    final JSONArray users;
    private final Map<String, byte[]> pics = new HashMap<String, byte[]>();
    private final List<Map<String, String>> devices = new ArrayList<Map<String, String>>();
    private final List<String> addresses = new ArrayList<String>();

    private NewsServer(HttpServer http, File mainJson) throws IOException {
        this.http = http;
        this.mainJson = mainJson;
        this.host = "http://localhost:" + http.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(new File(DATA_DIR, "seed.json").toPath()), StandardCharsets.UTF_8);
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        ad = seed.getJSONObject("ad");
        upInfo = seed.getJSONObject("up_info");
        modules = seed.getJSONArray("modules");
        columns = seed.getJSONArray("columns");
        articles = seed.getJSONArray("articles");
        users = seed.getJSONArray("users");
        File[] files = new File(DATA_DIR, "pics").listFiles();
        if (files != null) {
            for (File f : files) {
                pics.put(f.getName(), Files.readAllBytes(f.toPath()));
            }
        }
        // 业务区登记处：每区一行
        routes.add(new CardRoutes(this));
        routes.add(new WeatherRoutes(this));
        routes.add(new LbsRoutes(this));
        routes.add(new RowsRoutes(this));
        routes.add(new VoteRoutes(this));
        routes.add(new DetailRoutes(this));
        userRoutes = new UserRoutes(this);
        routes.add(userRoutes);
        routes.add(new AccountRoutes(this));
        routes.add(new WebRoutes(this));
        shell = new ShellRoutes(this);
        routes.add(shell);
        routes.add(new ContributeRoutes(this));
        routes.add(new VodRoutes(this));
        routes.add(new LiveRoutes(this));
        routes.add(0, new CommentRoutes(this, routes));
    }

    /** 业务区的种子数据 data/&lt;area&gt;.json；其中的 "modules" 并入模块菜单。 */
    JSONObject seed(String area) throws IOException {
        String text = new String(Files.readAllBytes(new File(DATA_DIR, area + ".json").toPath()), StandardCharsets.UTF_8);
        JSONObject o = JSON.parseObject(text, Feature.OrderedField);
        if (o.getJSONArray("modules") != null) {
            modules.addAll(o.getJSONArray("modules"));
        }
        return o;
    }

    /** 存一张图片（如上传的头像、投稿图片），之后由 /pics/&lt;name&gt; 提供。 */
    synchronized void putPic(String name, byte[] data) {
        pics.put(name, data);
    }

    /** 在 localhost 的指定端口启动（0 表示任取空闲端口）。 */
    public static NewsServer start(int port) throws IOException {
        return start(port, new File(MAIN_JSON));
    }

    /** 同上，为配置是 mainJson 的应用作答。 */
    public static NewsServer start(int port, File mainJson) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        final NewsServer server = new NewsServer(http, mainJson);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.handle(exchange);
            }
        });
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** main.json 里广告地址所写的端口，测试和启动都用它，端口只写在配置里一处。 */
    public static int configPort() throws IOException {
        String text = new String(Files.readAllBytes(new File(MAIN_JSON).toPath()), StandardCharsets.UTF_8);
        String url = JSON.parseObject(text).getJSONObject("api").getJSONObject("baseset").getString("advertisement");
        return new URL(url).getPort();
    }

    /** 收到的每个请求的地址（路径和查询串），供测试查看。 */
    public synchronized List<String> addresses() {
        return new ArrayList<String>(addresses);
    }

    /** 已登记的设备（每次登记的查询参数），供测试查看。 */
    public synchronized List<Map<String, String>> devices() {
        return new ArrayList<Map<String, String>>(devices);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        addresses.add(exchange.getRequestURI().toString());
        try {
            if (path.startsWith("/pics/") && pics.containsKey(path.substring(6))) {
                send(exchange, 200, "image/png", pics.get(path.substring(6)));
            } else if ("/baseset/advertisement".equals(path)) {
                json(exchange, 200, advertisement());
            } else if ("/baseset/device_info_url".equals(path)) {
                devices.add(q);
                JSONObject ok = new JSONObject(true);
                ok.put("result", "success");
                json(exchange, 200, ok.toJSONString());
            } else if ("/userInfo/m_member".equals(path)) {
                json(exchange, 200, member(q.get("access_token")));
            } else if ("/news/columns".equals(path)) {
                json(exchange, 200, columns(q));
            } else if ("/news/contents".equals(path)) {
                json(exchange, 200, contents(q));
            } else if (!routed(path, q, exchange)) {
                json(exchange, 404, error("NOT_FOUND", "没有这个接口：" + path));
            }
        } finally {
            exchange.close();
        }
    }

    private boolean routed(String path, Map<String, String> q, HttpExchange exchange) throws IOException {
        for (Routes r : routes) {
            if (r.handle(path, q, exchange)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- 接口

    /**
     * 启动广告、模块菜单和升级信息，形状同 JsonUtil.parseAd / parseModule / parseUpInfo 所读；
     * drawerList 样式的应用读分中部、列表、底部三段的菜单（MainDrawerActivity.parseData），广告在中部里（WelcomeActivity.parseAd）。
     */
    private String advertisement() throws IOException {
        JSONObject before = new JSONObject(true);
        before.put("image", img(ad.getString("pic")));
        before.put("force", ad.getString("force"));
        before.put("time", ad.getString("time"));
        before.put("link", ad.getString("link"));
        before.put("is_over", ad.getString("is_over"));
        before.put("forceShowAdImage", ad.getString("forceShowAdImage"));
        JSONObject adObj = new JSONObject(true);
        adObj.put("before", before);

        JSONArray moduleArr = new JSONArray();
        for (int i = 0; i < modules.size(); i++) {
            JSONObject m = modules.getJSONObject(i);
            JSONObject o = new JSONObject(true);
            o.put("id", m.getString("id"));
            o.put("module_id", m.getString("module_id"));
            o.put("name", m.getString("name"));
            o.put("type", m.getString("type"));
            o.put("url", "");
            o.put("type_name", "");
            o.put("brief", "");
            o.put("is_new_module", "0");
            o.put("is_open", "1");
            moduleArr.add(o);
        }

        JSONObject body = new JSONObject(true);
        String text = new String(Files.readAllBytes(mainJson.toPath()), StandardCharsets.UTF_8);
        if ("drawerList".equals(JSON.parseObject(text).getJSONObject("template").getString("temp_name"))) {
            body = shell.drawer();
            body.getJSONObject("middle").put("ad", adObj);
        } else {
            body.put("ad", adObj);
            body.put("module", moduleArr);
        }
        body.put("up_info", upInfo);
        return body.toJSONString();
    }

    /** 按 access_token 找种子里的会员，找不到为 null。 */
    JSONObject user(String token) {
        for (int i = 0; token != null && i < users.size(); i++) {
            if (token.equals(users.getJSONObject(i).getString("access_token"))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** 按 access_token 查会员，成功时是只含一个会员的数组（UserJsonUtil.getSettingList 所读）。 */
    private String member(String token) {
        if (token == null || token.length() == 0) {
            return error("NO_ACCESS_TOKEN", "请先登录");
        }
        for (int i = 0; i < users.size(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (token.equals(u.getString("access_token"))) {
                JSONArray arr = new JSONArray();
                arr.add(userJson(u));
                return arr.toJSONString();
            }
        }
        return error("NO_ACCESS_TOKEN", "登录已失效，请重新登录");
    }

    /** 栏目列表：module 的 fid 下的子栏目（fid 为空时取顶层），形状同 JsonUtil.getTagBeanList 所读。 */
    private String columns(Map<String, String> q) {
        String module = q.get("module");
        String fid = q.get("fid");
        if (fid == null || fid.length() == 0) {
            fid = "0";
        }
        JSONArray arr = new JSONArray();
        for (int i = 0; i < columns.size(); i++) {
            JSONObject c = columns.getJSONObject(i);
            if ((module == null || module.equals(c.getString("module"))) && fid.equals(c.getString("fid"))) {
                JSONObject o = new JSONObject(true);
                o.put("id", c.getString("id"));
                o.put("name", c.getString("name"));
                o.put("title", "");
                o.put("linkurl", "");
                o.put("haveSecondColumn", hasChildColumn(c.getString("id")) ? "1" : "0");
                o.put("color", c.getString("color"));
                arr.add(o);
            }
        }
        return arr.toJSONString();
    }

    /**
     * 文章列表：按 column_id（没有时按 module 下全部栏目）筛选，按发布时间从新到旧，
     * 取 offset 起的 count 条（缺省 0 和 20）。slide=1 且 offset 为 0 时另给 num 条推荐（缺省 5），
     * 用对象形式 {"slide":[…],"list":[…]}；否则是裸数组。一条都没有时是 "[]"。
     */
    private String contents(Map<String, String> q) {
        String module = q.get("module");
        String columnId = q.get("column_id");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < articles.size(); i++) {
            JSONObject a = articles.getJSONObject(i);
            JSONObject c = column(a.getString("column"));
            boolean match;
            if (columnId != null && columnId.length() > 0) {
                match = columnId.equals(a.getString("column"));
            } else {
                match = module == null || (c != null && module.equals(c.getString("module")));
            }
            if (match) {
                found.add(a);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return y.getString("time").compareTo(x.getString("time"));
            }
        });

        int offset = toInt(q.get("offset"), 0);
        int count = toInt(q.get("count"), 20);
        JSONArray list = new JSONArray();
        for (int i = offset; i >= 0 && i < found.size() && i < offset + count; i++) {
            list.add(item(found.get(i)));
        }

        JSONArray slide = new JSONArray();
        if ("1".equals(q.get("slide")) && offset == 0) {
            int num = toInt(q.get("num"), 5);
            for (int i = 0; i < found.size() && slide.size() < num; i++) {
                if ("1".equals(found.get(i).getString("slide"))) {
                    slide.add(item(found.get(i)));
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

    // ---------------------------------------------------------------- 数据转换

    /** 列表条目，字段同 NewsJsonUtil.getNewsBeanList 所读。 */
    JSONObject item(JSONObject a) {
        JSONObject c = column(a.getString("column"));
        JSONObject o = new JSONObject(true);
        o.put("id", a.getString("id"));
        o.put("title", a.getString("title"));
        o.put("brief", a.getString("brief"));
        o.put("module_id", "news");
        o.put("outlink", "");
        o.put("publish_time", epochSeconds(a.getString("time")));
        o.put("cssid", "");
        o.put("source", a.getString("source"));
        o.put("content_fromid", a.getString("id"));
        o.put("author", a.getString("author"));
        o.put("create_user", a.getString("author"));
        o.put("column_name", c == null ? "" : c.getString("name"));
        o.put("keywords", "");
        o.put("comment_num", a.getString("comment_num"));
        o.put("click_num", a.getString("click_num"));
        o.put("is_have_content_tuji", "0");
        o.put("is_have_content_video", "0");
        o.put("content_url", "");
        if (a.getString("pic") != null && a.getString("pic").length() > 0) {
            o.put("indexpic", img(a.getString("pic")));
        }
        return o;
    }

    /** 会员对象，字段同 UserJsonUtil.getSettingList 所读；不含密码。 */
    JSONObject userJson(JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.put("member_id", u.getString("member_id"));
        o.put("access_token", u.getString("access_token"));
        o.put("member_name", u.getString("member_name"));
        o.put("nick_name", u.getString("nick_name"));
        o.put("mark", "m2o");
        o.put("type", "m2o");
        o.put("mobile", u.getString("mobile"));
        o.put("email", u.getString("email"));
        o.put("is_exist_password", u.getString("password").length() > 0 ? "1" : "0");
        o.put("is_bind_mobile", u.getString("mobile").length() > 0 ? "1" : "0");
        o.put("is_bind_email", u.getString("email").length() > 0 ? "1" : "0");
        JSONObject credit = new JSONObject(true);
        credit.put("credit1", u.getString("credit1"));
        credit.put("credit2", u.getString("credit2"));
        o.put("credit", credit);
        userRoutes.grade(u, o);
        if (u.get("binds") != null) {
            o.put("bind", u.get("binds"));
        }
        if (u.getString("avatar").length() > 0) {
            o.put("avatar", img(u.getString("avatar")));
        }
        return o;
    }

    /** 图片对象 {"host","dir","filepath","filename","imgwidth","imgheight"}，宽高读自 PNG 头。 */
    JSONObject img(String name) {
        String file = name + ".png";
        byte[] png = pics.get(file);
        JSONObject o = new JSONObject(true);
        o.put("host", host);
        o.put("dir", "pics/");
        o.put("filepath", "");
        o.put("filename", file);
        // PNG 的 IHDR 块：第 16–19 字节是宽，第 20–23 字节是高
        o.put("imgwidth", png == null ? "0" : String.valueOf(readInt(png, 16)));
        o.put("imgheight", png == null ? "0" : String.valueOf(readInt(png, 20)));
        return o;
    }

    JSONObject column(String id) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.getJSONObject(i).getString("id").equals(id)) {
                return columns.getJSONObject(i);
            }
        }
        return null;
    }

    private boolean hasChildColumn(String id) {
        for (int i = 0; i < columns.size(); i++) {
            if (id.equals(columns.getJSONObject(i).getString("fid"))) {
                return true;
            }
        }
        return false;
    }

    static String error(String code, String text) {
        JSONObject o = new JSONObject(true);
        o.put("ErrorCode", code);
        o.put("ErrorText", text);
        return o.toJSONString();
    }

    /** 种子里的 "yyyy-MM-dd HH:mm:ss"（北京时间）转成客户端读的秒级时间戳。 */
    static String epochSeconds(String time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            return String.valueOf(f.parse(time).getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }

    private static int readInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** 查询参数；客户端有的值编码了有的没编码，解不开就用原文。重复的参数取最后一个。 */
    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    static void json(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** POST 请求体：表单字段（urlencoded 或 multipart 的文本段）放进 fields，multipart 的文件段放进 files（键为字段名）。 */
    static void body(HttpExchange exchange, Map<String, String> fields, Map<String, byte[]> files) throws IOException {
        byte[] data = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) {
            fields.putAll(query(new String(data, StandardCharsets.UTF_8)));
            return;
        }
        String b = type.substring(type.indexOf("boundary=") + 9);
        if (b.indexOf(';') >= 0) {
            b = b.substring(0, b.indexOf(';'));
        }
        byte[] boundary = ("--" + b.trim().replace("\"", "")).getBytes(StandardCharsets.UTF_8);
        int at = indexOf(data, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2; // 跳过 CRLF
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            int next = indexOf(data, boundary, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] part = java.util.Arrays.copyOfRange(data, headEnd + 4, next - 2); // 去掉段尾 CRLF
            String name = between(head, "name=\"", "\"");
            if (head.contains("filename=\"")) {
                files.put(name, part);
            } else {
                fields.put(name, new String(part, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String between(String s, String from, String to) {
        int a = s.indexOf(from);
        if (a < 0) {
            return "";
        }
        a += from.length();
        return s.substring(a, s.indexOf(to, a));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
