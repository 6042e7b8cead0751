/*
 * Stand-in server routes for the shell area (right-hand app list, module shortcuts), part of the stand-in news
 * server used by the tests and the start. Seed data: stubs/server/data/shell.json.
 */
package com.zenbefen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * 外壳区：baseset/app_right（右侧应用列表，形状同 JsonUtil.parseModule 所读的 {"module":[…]}）、
 * shell/shortcut（模块快捷入口，同样的 {"module":[…]}，JsonUtil.getModuleData 读其中的数组）、
 * 以及 drawerList 主界面的菜单 {"middle":{"module":[…]},"list":{…},"bottom":{…}}（NewsServer 的广告接口给这种应用的答复）。
 */
class ShellRoutes implements NewsServer.Routes {

    private final NewsServer server;
    private final JSONObject data;

    ShellRoutes(NewsServer server) throws IOException {
        this.server = server;
        this.data = server.seed("shell");
    }

    @Override
    public boolean handle(String path, Map<String, String> q, HttpExchange exchange) throws IOException {
        if ("/baseset/app_right".equals(path)) {
            NewsServer.json(exchange, 200, modules(data.getJSONArray("app_right")));
        } else if ("/shell/shortcut".equals(path)) {
            NewsServer.json(exchange, 200, modules(data.getJSONArray("shortcut")));
        } else {
            return false;
        }
        return true;
    }

    /** drawerList 主界面的模块菜单：分中部、列表、底部三段 */
    JSONObject drawer() {
        JSONObject drawer = data.getJSONObject("drawer");
        JSONObject body = new JSONObject(true);
        for (String part : new String[]{"middle", "list", "bottom"}) {
            body.put(part, JSONObject.parseObject(modules(drawer.getJSONArray(part))));
        }
        return body;
    }

    private String modules(JSONArray list) {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject m = list.getJSONObject(i);
            JSONObject o = new JSONObject(true);
            o.put("id", m.getString("id"));
            o.put("module_id", m.getString("module_id"));
            o.put("name", m.getString("name"));
            o.put("type", m.getString("type"));
            o.put("url", m.getString("url"));
            o.put("icon", server.img(m.getString("pic")));
            arr.add(o);
        }
        JSONObject body = new JSONObject(true);
        body.put("module", arr);
        return body.toJSONString();
    }
}
