/*
 * Part of the stand-in content server (see NewsServer): the local places ("生活服务") endpoints of the LBS
 * module. Sorts, filter areas and places come from stubs/server/data/lbs.json; distances are computed from the
 * fix that the client sends.
 */
package com.zenbefen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 生活服务接口：分类首页（sort_new）、筛选项（sort_all：分类与区域/距离）、地点列表（list，按分类、
 * 区域或距离筛选，带定位时按距离从近到远，按 offset/count 分页）和地点详情（detail）。
 */
class LbsRoutes implements NewsServer.Routes {

    private final NewsServer server;
    private final JSONArray sorts;
    private final JSONArray areas;
    private final JSONArray places;

    LbsRoutes(NewsServer server) throws IOException {
        this.server = server;
        JSONObject seed = server.seed("lbs");
        sorts = seed.getJSONArray("sorts");
        areas = seed.getJSONArray("areas");
        places = seed.getJSONArray("places");
    }

    @Override
    public boolean handle(String path, Map<String, String> q, HttpExchange ex) throws IOException {
        if (!path.startsWith("/lbs/")) {
            return false;
        }
        String op = path.substring("/lbs/".length());
        if ("sort_new".equals(op)) {
            NewsServer.json(ex, 200, sortNew(q));
        } else if ("sort_all".equals(op)) {
            NewsServer.json(ex, 200, sortAll(q));
        } else if ("list".equals(op)) {
            NewsServer.json(ex, 200, list(q));
        } else if ("detail".equals(op)) {
            NewsServer.json(ex, 200, detail(q));
        } else {
            NewsServer.json(ex, 404, NewsServer.error("NOT_FOUND", "没有这个接口：" + path));
        }
        return true;
    }

    /** 一级分类，从 offset 起 count 个（缺省 0 和 20），各带图标和子分类；没有子分类的 is_last 为 "1"。 */
    private String sortNew(Map<String, String> q) {
        int offset = NewsServer.toInt(q.get("offset"), 0);
        int count = NewsServer.toInt(q.get("count"), 20);
        JSONArray arr = new JSONArray();
        for (int i = offset; i >= 0 && i < sorts.size() && i < offset + count; i++) {
            JSONObject s = sorts.getJSONObject(i);
            JSONObject o = tag(s);
            JSONArray subset = new JSONArray();
            for (int j = 0; j < s.getJSONArray("subset").size(); j++) {
                subset.add(tag(s.getJSONArray("subset").getJSONObject(j)));
            }
            o.put("is_last", subset.isEmpty() ? "1" : "0");
            o.put("subset", subset);
            arr.add(o);
        }
        return arr.toJSONString();
    }

    /**
     * 筛选项：sort 是全部一级分类（带子分类），fid 或 id 所在的那个 selected 为 "1"；
     * areas 第一项是“附近”（子项为距离），其后是各乡镇。
     */
    private String sortAll(Map<String, String> q) {
        if (!"get_all_sort".equals(q.get("a"))) {
            return NewsServer.error("BAD_ACTION", "不支持的操作");
        }
        String fid = q.get("fid") == null ? "" : q.get("fid");
        String id = q.get("id") == null ? "" : q.get("id");
        JSONArray sortArr = new JSONArray();
        for (int i = 0; i < sorts.size(); i++) {
            JSONObject s = sorts.getJSONObject(i);
            JSONObject o = tag(s);
            boolean selected = s.getString("id").equals(fid) || s.getString("id").equals(id);
            JSONArray subset = new JSONArray();
            for (int j = 0; j < s.getJSONArray("subset").size(); j++) {
                JSONObject sub = s.getJSONArray("subset").getJSONObject(j);
                selected |= sub.getString("id").equals(fid) || sub.getString("id").equals(id);
                subset.add(tag(sub));
            }
            o.put("selected", selected ? "1" : "0");
            o.put("subset", subset);
            sortArr.add(o);
        }
        JSONArray areaArr = new JSONArray();
        for (int i = 0; i < areas.size(); i++) {
            JSONObject a = areas.getJSONObject(i);
            JSONObject o = new JSONObject(true);
            o.put("id", a.getString("id"));
            o.put("name", a.getString("name"));
            JSONArray subset = new JSONArray();
            for (int j = 0; j < a.getJSONArray("subset").size(); j++) {
                JSONObject d = a.getJSONArray("subset").getJSONObject(j);
                JSONObject t = new JSONObject(true);
                t.put("id", d.getString("id"));
                t.put("name", d.getString("name"));
                subset.add(t);
            }
            o.put("subset", subset);
            areaArr.add(o);
        }
        JSONObject body = new JSONObject(true);
        body.put("sort", sortArr);
        body.put("areas", areaArr);
        return body.toJSONString();
    }

    /**
     * 地点列表：sort_ids 为空时不按分类筛选，否则取该分类及其子分类的地点；area_id 不为空时只取该乡镇；
     * distance_id 对应的距离（米，0 为不限）只在带了定位时起作用。带定位时按距离从近到远，否则按 id。
     */
    private String list(Map<String, String> q) {
        String sortId = q.get("sort_ids") == null ? "" : q.get("sort_ids");
        String areaId = q.get("area_id") == null ? "" : q.get("area_id");
        double[] fix = fix(q);
        int meters = 0;
        JSONArray distances = areas.getJSONObject(0).getJSONArray("subset");
        for (int i = 0; i < distances.size(); i++) {
            if (distances.getJSONObject(i).getString("id").equals(q.get("distance_id"))) {
                meters = NewsServer.toInt(distances.getJSONObject(i).getString("meters"), 0);
            }
        }
        final List<JSONObject> found = new ArrayList<JSONObject>();
        final List<Double> dist = new ArrayList<Double>();
        for (int i = 0; i < places.size(); i++) {
            JSONObject p = places.getJSONObject(i);
            if (sortId.length() > 0 && !inSort(p.getString("sort_id"), sortId)) {
                continue;
            }
            if (areaId.length() > 0 && !areaId.equals(p.getString("area"))) {
                continue;
            }
            double d = fix == null ? -1 : meters(fix, p);
            if (fix != null && meters > 0 && d > meters) {
                continue;
            }
            found.add(p);
            dist.add(d);
        }
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < found.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer x, Integer y) {
                int byDistance = Double.compare(dist.get(x), dist.get(y));
                return byDistance != 0 ? byDistance
                        : Integer.compare(NewsServer.toInt(found.get(x).getString("id"), 0), NewsServer.toInt(found.get(y).getString("id"), 0));
            }
        });
        int offset = NewsServer.toInt(q.get("offset"), 0);
        int count = NewsServer.toInt(q.get("count"), 10);
        JSONArray arr = new JSONArray();
        for (int i = offset; i >= 0 && i < order.size() && i < offset + count; i++) {
            JSONObject p = found.get(order.get(i));
            JSONObject o = new JSONObject(true);
            o.put("id", p.getString("id"));
            o.put("sort_id", p.getString("sort_id"));
            o.put("title", p.getString("title"));
            o.put("address", p.getString("address"));
            o.put("baidu_longitude", p.getString("baidu_longitude"));
            o.put("baidu_latitude", p.getString("baidu_latitude"));
            o.put("distance", distanceText(dist.get(order.get(i))));
            o.put("tel", tels(p));
            arr.add(o);
        }
        return arr.toJSONString();
    }

    /** 地点详情，只含一个地点的数组；距离按请求带的定位算，没带定位时为空。 */
    private String detail(Map<String, String> q) {
        JSONObject p = null;
        for (int i = 0; i < places.size(); i++) {
            if (places.getJSONObject(i).getString("id").equals(q.get("id"))) {
                p = places.getJSONObject(i);
            }
        }
        if (p == null) {
            return NewsServer.error("NO_DATA", "没有这个地点");
        }
        double[] fix = fix(q);
        JSONObject o = new JSONObject(true);
        for (String key : new String[]{"title", "stime", "etime", "baidu_longitude", "baidu_latitude", "address",
                "content", "sort_id", "business_status", "business_text", "company_name"}) {
            o.put(key, p.getString(key));
        }
        o.put("GPS_latitude", p.getString("baidu_latitude"));
        o.put("GPS_longitude", p.getString("baidu_longitude"));
        o.put("sort_name", sortName(p.getString("sort_id")));
        o.put("distance", distanceText(fix == null ? -1 : meters(fix, p)));
        o.put("tel", tels(p));
        JSONArray images = new JSONArray();
        for (int i = 0; i < p.getJSONArray("pics").size(); i++) {
            images.add(server.img(p.getJSONArray("pics").getString(i)));
        }
        o.put("images", images);
        JSONArray fields = new JSONArray();
        for (int i = 0; i < p.getJSONArray("field").size(); i++) {
            JSONObject f = (JSONObject) p.getJSONArray("field").getJSONObject(i).clone();
            if ("img".equals(f.getString("type"))) {
                JSONArray pics = new JSONArray();
                for (int j = 0; j < f.getJSONArray("selected").size(); j++) {
                    pics.add(server.img(f.getJSONArray("selected").getString(j)));
                }
                f.put("selected", pics);
            }
            fields.add(f);
        }
        o.put("field", fields);
        JSONArray arr = new JSONArray();
        arr.add(o);
        return arr.toJSONString();
    }

    // ---------------------------------------------------------------- 辅助

    private JSONObject tag(JSONObject s) {
        JSONObject o = new JSONObject(true);
        o.put("id", s.getString("id"));
        o.put("name", s.getString("name"));
        o.put("image", server.img(s.getString("pic")));
        return o;
    }

    /** 地点的分类是 sortId 本身或它的子分类 */
    private boolean inSort(String placeSort, String sortId) {
        if (placeSort.equals(sortId)) {
            return true;
        }
        for (int i = 0; i < sorts.size(); i++) {
            JSONObject s = sorts.getJSONObject(i);
            if (s.getString("id").equals(sortId)) {
                for (int j = 0; j < s.getJSONArray("subset").size(); j++) {
                    if (s.getJSONArray("subset").getJSONObject(j).getString("id").equals(placeSort)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private String sortName(String sortId) {
        for (int i = 0; i < sorts.size(); i++) {
            JSONObject s = sorts.getJSONObject(i);
            if (s.getString("id").equals(sortId)) {
                return s.getString("name");
            }
            for (int j = 0; j < s.getJSONArray("subset").size(); j++) {
                JSONObject sub = s.getJSONArray("subset").getJSONObject(j);
                if (sub.getString("id").equals(sortId)) {
                    return sub.getString("name");
                }
            }
        }
        return "";
    }

    private static JSONArray tels(JSONObject p) {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < p.getJSONArray("tel").size(); i++) {
            JSONObject t = new JSONObject(true);
            t.put("tel", p.getJSONArray("tel").getString(i));
            arr.add(t);
        }
        return arr;
    }

    /** 请求带的定位 {纬度, 经度}；没带或不是数字时为 null */
    private static double[] fix(Map<String, String> q) {
        try {
            return new double[]{Double.parseDouble(q.get("local_baidu_latitude")),
                    Double.parseDouble(q.get("local_baidu_longitude"))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 两点间的球面距离（米） */
    private static double meters(double[] fix, JSONObject p) {
        double lat1 = Math.toRadians(fix[0]);
        double lat2 = Math.toRadians(Double.parseDouble(p.getString("baidu_latitude")));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(p.getString("baidu_longitude")) - fix[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** 不足一千米写“xxx米”，否则写“x.x千米”；负数（没有定位）为空 */
    private static String distanceText(double meters) {
        if (meters < 0) {
            return "";
        }
        if (meters < 1000) {
            return Math.round(meters) + "米";
        }
        return String.format("%.1f千米", meters / 1000);
    }
}
