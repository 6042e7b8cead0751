package com.zenbefen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 网页模块区：网页模块的地址（webview/webview_url）、网页本身（web/page）和网页里支付宝支付用的订单
 * （baseset/orderDetailAlipay）。种子数据在 data/web.json。
 */
class WebRoutes implements NewsServer.Routes {
    private final NewsServer server;
    private final JSONObject seed;

    WebRoutes(NewsServer server) throws IOException {
        this.server = server;
        this.seed = server.seed("web");
    }

    @Override
    public boolean handle(String path, Map<String, String> q, HttpExchange exchange) throws IOException {
        if ("/webview/webview_url".equals(path)) {
            NewsServer.json(exchange, 200, webviewUrl(q.get("m_id")));
        } else if ("/web/page".equals(path)) {
            page(exchange, q.get("name"));
        } else if ("/baseset/orderDetailAlipay".equals(path)) {
            NewsServer.json(exchange, 200, order(q.get("order_id")));
        } else {
            return false;
        }
        return true;
    }

    /** 模块的网页地址：m_id 对应的页面，m_id 为空时是默认页面。 */
    private String webviewUrl(String mId) {
        String name = mId == null || mId.length() == 0 ? seed.getString("default_page") : mId;
        if (seed.getJSONObject("pages").getJSONObject(name) == null) {
            return NewsServer.error("NO_WEBVIEW", "该模块没有网页");
        }
        JSONObject o = new JSONObject(true);
        o.put("url", pageUrl(name));
        return o.toJSONString();
    }

    private String pageUrl(String name) {
        return server.host + "web/page?name=" + name;
    }

    private void page(HttpExchange exchange, String name) throws IOException {
        JSONObject p = name == null ? null : seed.getJSONObject("pages").getJSONObject(name);
        if (p == null) {
            NewsServer.send(exchange, 404, "text/html; charset=utf-8",
                    "<html><body>没有这个页面</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + p.getString("title") + "</title></head><body>"
                + p.getString("body") + "</body></html>";
        NewsServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** 订单详情，形状同 AliPayUtil.parseJsonDate 所读；三个回调页按订单号带上。 */
    private String order(String orderId) {
        if (orderId == null || orderId.length() == 0) {
            return NewsServer.error("NO_ORDER_ID", "缺少订单号");
        }
        JSONArray orders = seed.getJSONArray("orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (orderId.equals(o.getString("order_id"))) {
                JSONObject out = new JSONObject(true);
                out.put("order_id", o.getString("order_id"));
                out.put("title", o.getString("title"));
                out.put("brief", o.getString("brief"));
                out.put("price", o.getString("price"));
                out.put("callback", server.host + "web/alipay_notify?order_id=" + orderId);
                out.put("success_callback", pageUrl("pay_success") + "&order_id=" + orderId);
                out.put("cancel_callback", pageUrl("pay_cancel") + "&order_id=" + orderId);
                out.put("fail_callback", pageUrl("pay_fail") + "&order_id=" + orderId);
                return out.toJSONString();
            }
        }
        return NewsServer.error("ORDER_NOT_FOUND", "订单不存在");
    }
}
