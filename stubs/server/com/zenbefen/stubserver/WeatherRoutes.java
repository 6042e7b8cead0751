/*
 * Stand-in server routes for the weather area (forecast by city, city search, horoscope), part of the stand-in
 * news server used by the tests and the start. Seed data: stubs/server/data/weather.json.
 */
package com.zenbefen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * 天气区：weather/detail（按城市名给五天预报，第一天带空气质量与生活指数）、
 * weather/city_list（按关键字找城市）、weather/constellation（按星座序号与 fun=day/tomorrow 给运势）。
 * 形状见 WeatherProcessor.getWeatherList、JsonUtil.getCityNameList、HoroscopeJsonUtil.getHoroscopeList。
 */
public class WeatherRoutes implements NewsServer.Routes {

    /** 最近启动的服务器上的这一区 */
    private static WeatherRoutes current;

    private final NewsServer server;
    private final JSONObject data;

    WeatherRoutes(NewsServer server) throws IOException {
        this.server = server;
        this.data = server.seed("weather");
        current = this;
    }

    /** 气象站报来某城市的一项读数（如 humidity、ray，空串是没有报来），之后的预报按它回答 */
    public static void report(String city, String key, String value) {
        synchronized (current.server) {
            JSONArray cities = current.data.getJSONArray("cities");
            for (int i = 0; i < cities.size(); i++) {
                if (city.equals(cities.getJSONObject(i).getString("name"))) {
                    cities.getJSONObject(i).put(key, value);
                }
            }
        }
    }

    @Override
    public boolean handle(String path, Map<String, String> q, HttpExchange exchange) throws IOException {
        if ("/weather/detail".equals(path)) {
            NewsServer.json(exchange, 200, detail(q.get("name")));
        } else if ("/weather/city_list".equals(path)) {
            NewsServer.json(exchange, 200, cityList(q.get("keywords")));
        } else if ("/weather/constellation".equals(path)) {
            NewsServer.json(exchange, 200, constellation(q.get("id"), q.get("fun")));
        } else {
            return false;
        }
        return true;
    }

    private String pic(String name) {
        return server.host + "pics/" + name + ".png";
    }

    /** name 为空或为 "weather" 时取默认城市（种子里的第一个）；找不到城市时是错误体。 */
    private String detail(String name) {
        JSONArray cities = data.getJSONArray("cities");
        JSONObject city = null;
        if (name == null || name.length() == 0 || "weather".equals(name)) {
            city = cities.getJSONObject(0);
        } else {
            for (int i = 0; i < cities.size(); i++) {
                if (name.equals(cities.getJSONObject(i).getString("name"))) {
                    city = cities.getJSONObject(i);
                }
            }
        }
        if (city == null) {
            return NewsServer.error("NO_CITY", "没有找到城市：" + name);
        }
        JSONArray days = city.getJSONArray("days");
        JSONArray out = new JSONArray();
        for (int i = 0; i < days.size(); i++) {
            JSONArray d = days.getJSONArray(i);
            JSONObject o = new JSONObject(true);
            o.put("city_name", city.getString("name"));
            o.put("update_time", data.getString("update_time"));
            o.put("temp_range", d.getString(0));
            o.put("weather_brief", d.getString(1));
            o.put("wind_level", d.getString(2));
            JSONArray icons = new JSONArray();
            icons.add(pic(data.getString("icon")));
            o.put("image_url_list", icons);
            JSONArray indexes = new JSONArray();
            // 湿度、紫外线、空气质量、背景图和生活指数只在今天给
            if (i == 0) {
                o.put("humidity", city.getString("humidity"));
                o.put("ray", city.getString("ray"));
                o.putAll(city.getJSONObject("air"));
                o.put("bg_img_url", data.getString("bg").length() == 0 ? "" : pic(data.getString("bg")));
                JSONArray seedIndexes = data.getJSONArray("indexes");
                for (int j = 0; j < seedIndexes.size(); j++) {
                    JSONObject index = new JSONObject(true);
                    index.putAll(seedIndexes.getJSONObject(j));
                    index.put("img_url", pic(data.getString("index_pic")));
                    indexes.add(index);
                }
            } else {
                o.put("humidity", "");
                o.put("ray", "");
                o.put("bg_img_url", "");
            }
            o.put("weather_index_list", indexes);
            out.add(o);
        }
        return out.toJSONString();
    }

    /** 名字含关键字的城市，关键字为空时是全部城市；一个都没有时是 "[]"。 */
    private String cityList(String keywords) {
        JSONArray cities = data.getJSONArray("cities");
        JSONArray out = new JSONArray();
        for (int i = 0; i < cities.size(); i++) {
            String name = cities.getJSONObject(i).getString("name");
            if (keywords == null || name.contains(keywords)) {
                JSONObject o = new JSONObject(true);
                o.put("name", name);
                out.add(o);
            }
        }
        return out.toJSONString();
    }

    /**
     * 星座序号 1–12（顺序同种子的 signs）；四项评分按序号在 1–5 间轮转，速配星座是往后数第四个。
     * 序号不对或 fun 不是 day/tomorrow 时是错误体。
     */
    private String constellation(String id, String fun) {
        JSONArray signs = data.getJSONArray("signs");
        int n = NewsServer.toInt(id, 0);
        JSONObject base = fun == null ? null : data.getJSONObject("horoscope").getJSONObject(fun);
        if (n < 1 || n > signs.size() || base == null) {
            return NewsServer.error("NO_CONSTELLATION", "没有这个星座的运势");
        }
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(n));
        o.put("name", signs.getString(n - 1));
        o.put("fun", fun);
        String[] ratings = {"zhys", "aqys", "gzzk", "lctz"};
        for (String r : ratings) {
            o.put(r, String.valueOf((base.getIntValue(r) - 1 + n - 1) % 5 + 1));
        }
        o.put("jkzs", base.getString("jkzs"));
        o.put("stzs", base.getString("stzs"));
        o.put("xyys", base.getString("xyys"));
        o.put("xysz", base.getString("xysz"));
        o.put("spxz", signs.getString((n - 1 + 4) % signs.size()));
        o.put("zhgs", signs.getString(n - 1) + "：" + base.getString("zhgs"));
        JSONArray out = new JSONArray();
        out.add(o);
        return out.toJSONString();
    }
}
