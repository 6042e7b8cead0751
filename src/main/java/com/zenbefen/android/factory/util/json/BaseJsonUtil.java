/*
 * Thin static entry points that delegate to JsonUtil and WeatherProcessor, so callers can reach
 * these helpers through one class.
 */
package com.zenbefen.android.factory.util.json;

import java.util.Map;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * 基础的 JSON 取值方法，供不依赖 JsonUtil 其余解析的调用方使用。
 */
public class BaseJsonUtil {

    /**
     * 取 key 对应的字符串，对象为空、没有该 key 或读取失败时返回 ""（与 JsonUtil.parseJsonBykey 相同）
     */
    public static String parseJsonBykey(JSONObject jsonObject, String key) {
        return JsonUtil.parseJsonBykey(jsonObject, key);
    }

    /**
     * 把键值表转成 JSON 对象串，值按字符串写出
     */
    public static String map2json(Map<String, String> map) {
        // A null map becomes {}. Entries are written as strings, so {a=1} gives {"a":"1"}.
        return new JSONObject(map == null ? new HashMap<String, String>() : map).toString();
    }

    /**
     * 天气数据（weather/detail_url），一天一项，第一项是今天
     */
    public static java.util.List<com.zenbefen.android.factory.bean.WeatherBean> getWeatherList(String json) {
        return com.zenbefen.android.factory.util.WeatherProcessor.getWeatherList(json);
    }
}
