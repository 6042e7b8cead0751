/*
 * Answers three card-home paths from the seed that is read once when the class is built.
 * /card/cards turns one module's seed cards into card objects with content and ad items.
 * /card/stock returns the seed stock array unchanged. /baseset/app_module_customization lists
 * every server module with an is_open level. For any other path, handle returns false and sends
 * nothing. Content items look up their articles by id in server.articles.
 */
package com.zenbefen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * 卡片首页：模块的卡片（CardJosnUtil.parseCard 所读）、股票行情（CardJosnUtil.parseStack 所读），
 * 以及首页模块宫格用的模块定制（JsonUtil.parseFixedModuleIcon / parseModule 所读）。
 * 种子在 data/card.json。
 */
class CardRoutes implements NewsServer.Routes {
    private final NewsServer server;
    private final JSONObject cards;
    private final JSONArray stocks;
    private final JSONObject customization;

    CardRoutes(NewsServer server) throws IOException {
        this.server = server;
        JSONObject seed = server.seed("card");
        cards = seed.getJSONObject("cards");
        stocks = seed.getJSONArray("stocks");
        customization = seed.getJSONObject("customization");
    }

    @Override
    public boolean handle(String path, Map<String, String> q, HttpExchange exchange) throws IOException {
        if ("/card/cards".equals(path)) {
            NewsServer.json(exchange, 200, cards(q));
        } else if ("/card/stock".equals(path)) {
            NewsServer.json(exchange, 200, stocks.toJSONString());
        } else if ("/baseset/app_module_customization".equals(path)) {
            NewsServer.json(exchange, 200, customization());
        } else {
            return false;
        }
        return true;
    }

    /** 模块 module 的全部卡片；只给 app_type=android 的请求。 */
    private String cards(Map<String, String> q) {
        if (!"android".equals(q.get("app_type"))) {
            return NewsServer.error("NO_APP_TYPE", "缺少客户端类型");
        }
        JSONArray seedCards = cards.getJSONArray(q.get("module") == null ? "" : q.get("module"));
        if (seedCards == null) {
            return NewsServer.error("NO_MODULE", "没有这个模块的卡片");
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < seedCards.size(); i++) {
            JSONObject c = seedCards.getJSONObject(i);
            JSONObject o = new JSONObject(true);
            o.put("id", c.getString("id"));
            o.put("title", c.getString("title"));
            o.put("is_title", c.getString("is_title"));
            o.put("cardbg", "");
            JSONArray content = new JSONArray();
            JSONArray seedContent = c.getJSONArray("content");
            for (int k = 0; k < seedContent.size(); k++) {
                content.add(contentItem(c.getString("id"), seedContent.getJSONObject(k)));
            }
            o.put("contentnumber", String.valueOf(content.size()));
            o.put("is_html", "0");
            o.put("more_link", c.getString("more_link") == null ? "" : c.getString("more_link"));
            o.put("dingbian_outer_show", c.getString("dingbian_outer_show") == null ? "" : c.getString("dingbian_outer_show"));
            o.put("dingbian_inner_show", c.getString("dingbian_inner_show") == null ? "" : c.getString("dingbian_inner_show"));
            o.put("content", content);
            JSONArray ads = new JSONArray();
            JSONArray seedAds = c.getJSONArray("ads");
            for (int k = 0; seedAds != null && k < seedAds.size(); k++) {
                ads.add(adItem(c.getString("id"), seedAds.getJSONObject(k)));
            }
            o.put("ads", ads);
            out.add(o);
        }
        return out.toJSONString();
    }

    /** 卡片里的一条：有 article 时取那篇文章，slides/pics 成为 childs_data。 */
    private JSONObject contentItem(String cardId, JSONObject s) {
        String cssid = s.getString("cssid") == null ? "" : s.getString("cssid");
        JSONObject o = new JSONObject(true);
        JSONObject a = article(s.getString("article"));
        o.put("content_id", a == null ? "" : a.getString("id"));
        o.put("cardid", cardId);
        o.put("module_id", a == null ? "" : "news");
        o.put("module_name", a == null ? "" : "新闻");
        o.put("title", a == null ? "" : a.getString("title"));
        o.put("brief", a == null ? "" : a.getString("brief"));
        o.put("source_from", a == null ? "" : a.getString("source"));
        o.put("outlink", "");
        o.put("cssid", cssid);
        if (a != null) {
            o.put("indexpic", server.img(a.getString("pic")));
        }
        JSONArray childs = new JSONArray();
        JSONArray slides = s.getJSONArray("slides");
        for (int i = 0; slides != null && i < slides.size(); i++) {
            JSONObject sa = article(slides.getString(i));
            JSONObject pic = server.img(sa.getString("pic"));
            pic.put("id", sa.getString("id"));
            pic.put("title", sa.getString("title"));
            pic.put("brief", sa.getString("brief"));
            pic.put("outlink", "news/NewsDetail?id=" + sa.getString("id"));
            childs.add(pic);
        }
        JSONArray pics = s.getJSONArray("pics");
        for (int i = 0; pics != null && i < pics.size(); i++) {
            JSONObject p = pics.getJSONObject(i);
            JSONObject pic = server.img(p.getString("pic"));
            // Picture ids are positions counted from 1 within this item's pics, so the second
            // picture gets "2". The count starts again for each content item.
            pic.put("id", String.valueOf(i + 1));
            pic.put("title", p.getString("title"));
            pic.put("brief", "");
            pic.put("outlink", p.getString("outlink"));
            childs.add(pic);
        }
        if (childs.size() > 0) {
            o.put("childs_data", childs);
        }
        o.put("link", "");
        o.put("type", "");
        JSONObject param = new JSONObject(true);
        param.put("cssid", cssid);
        param.put("card_mark", "");
        param.put("card_mark_color", "");
        o.put("param", param);
        return o;
    }

    /** 广告位：图是 material，点击走 link。 */
    private JSONObject adItem(String cardId, JSONObject s) {
        String cssid = s.getString("cssid") == null ? "" : s.getString("cssid");
        JSONObject o = new JSONObject(true);
        o.put("content_id", "ad" + cardId);
        o.put("cardid", cardId);
        o.put("module_id", "");
        o.put("title", "");
        o.put("brief", "");
        o.put("outlink", "");
        o.put("cssid", cssid);
        o.put("link", s.getString("link"));
        o.put("type", "ad");
        o.put("material", server.img(s.getString("pic")));
        JSONObject param = new JSONObject(true);
        param.put("cssid", cssid);
        param.put("card_mark", s.getString("card_mark"));
        param.put("card_mark_color", s.getString("card_mark_color"));
        o.put("param", param);
        return o;
    }

    private JSONObject article(String id) {
        for (int i = 0; id != null && i < server.articles.size(); i++) {
            if (id.equals(server.articles.getJSONObject(i).getString("id"))) {
                return server.articles.getJSONObject(i);
            }
        }
        return null;
    }

    /** 模块菜单里的全部模块：fixed 的 is_open=1，default 的 2，其余 0；图标取各色占位图。 */
    private String customization() {
        String[] colors = {"red", "orange", "green", "blue", "purple"};
        JSONArray fixed = customization.getJSONArray("fixed");
        JSONArray def = customization.getJSONArray("default");
        JSONArray arr = new JSONArray();
        for (int i = 0; i < server.modules.size(); i++) {
            JSONObject m = server.modules.getJSONObject(i);
            String id = m.getString("module_id");
            JSONObject o = new JSONObject(true);
            o.put("id", m.getString("id"));
            o.put("module_id", id);
            o.put("name", m.getString("name"));
            o.put("type", m.getString("type"));
            o.put("url", "");
            o.put("type_name", "");
            o.put("brief", "");
            o.put("is_new_module", "0");
            // fixed is checked first, so a module listed in both fixed and default gets "1".
            o.put("is_open", fixed.contains(id) ? "1" : def.contains(id) ? "2" : "0");
            // Icons cycle through the five colours by position, so the sixth module (i=5) gets red
            // again.
            o.put("icon", server.img(colors[i % colors.length]));
            arr.add(o);
        }
        JSONObject body = new JSONObject(true);
        body.put("event_icon", new JSONArray());
        body.put("module", arr);
        return body.toJSONString();
    }
}
