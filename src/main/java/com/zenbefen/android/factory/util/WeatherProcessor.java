/*
 * Fetches daily weather for a city from the configured weather URL and parses the JSON array into
 * WeatherBean objects. Results go to a caller's Handler. Both the user's city list and each city's
 * last good response are stored as DBListBean rows, keyed by CITY_LIST_KEY and by CACHE_KEY plus
 * the exact city name. getWeatherInfo sends the cached list first and then starts the network
 * request, so one Handler can get what=3 and later what=1 or what=2. Cached and fresh text both
 * pass through the static getWeatherList, so they always parse the same way.
 */
package com.zenbefen.android.factory.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.bean.WeatherIndexBean;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气数据：按城市名请求 weather/detail_url，解析成 WeatherBean 列表（第一项是今天），
 * 结果按城市缓存在 DBListBean 里；用户的城市列表也存在 DBListBean 里。
 * 结果经 handler 送回：what=1 网络上的新数据，what=3 缓存数据，what=2 失败（obj 是提示文字）。
 */
public class WeatherProcessor {

    /**
     * These are the what codes on every Message built by send. For NET and CACHE, obj is a
     * List<WeatherBean>; for FAIL it is a String, so the handler must switch on what before
     * casting obj.
     */
    public static final int WEATHER_NET = 1;
    public static final int WEATHER_FAIL = 2;
    public static final int WEATHER_CACHE = 3;

    /** 用户城市列表在 DBListBean 里的键 */
    private static final String CITY_LIST_KEY = "weather_city_list";
    /** 某城市天气缓存在 DBListBean 里的键前缀 */
    private static final String CACHE_KEY = "weather_detail_";

    /**
     * 用户保存的城市（添加城市时写入），没有时为空列表
     */
    public List<String> getAllCities() {
        List<String> cities = new ArrayList<String>();
        // The stored text is the JSON array of {"name":...} objects that addCity writes, and
        // JsonUtil.getCityNameList reads it back into names.
        DBListBean bean = Util.find(Util.getFinalDb(), DBListBean.class, CITY_LIST_KEY);
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            cities.addAll(JsonUtil.getCityNameList(bean.getData()));
        }
        return cities;
    }

    /**
     * 客户在配置里给的城市（api 的 weather/cities，逗号分隔），没有时为空列表
     */
    public List<String> getCustomerCities() {
        List<String> cities = new ArrayList<String>();
        // An empty setting splits into one empty element, which the trim check drops, so a missing
        // setting gives an empty list; for example "A, B,," gives [A, B].
        String value = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "weather/cities", "");
        for (String name : value.split(",")) {
            if (!TextUtils.isEmpty(name.trim())) {
                cities.add(name.trim());
            }
        }
        return cities;
    }

    /**
     * 把城市加到用户的城市列表末尾（已有的不重复加）。列表还没存过时，先放进天气页当前显示的城市，
     * 这样原来的页面不会被新城市顶掉。
     */
    public List<String> addCity(String cityName) {
        List<String> cities = getAllCities();
        // When nothing has been saved yet, the list is seeded with the customer cities, then with
        // CITY_NAME or a fixed fallback name. The first save therefore always keeps at least one
        // city ahead of the new one.
        if (cities.size() == 0) {
            cities = getCustomerCities();
        }
        if (cities.size() == 0) {
            cities.add(TextUtils.isEmpty(Variable.CITY_NAME) ? "南京" : Variable.CITY_NAME);
        }
        // contains compares exact strings, so names that differ only by spaces are kept as
        // separate entries.
        if (!cities.contains(cityName)) {
            cities.add(cityName);
        }
        JSONArray array = new JSONArray();
        // If put throws, the loop stops and the names already added are still saved below.
        try {
            for (String name : cities) {
                array.put(new JSONObject().put("name", name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This overwrites the whole list row, and the list returned is exactly what was written.
        Util.save(Util.getFinalDb(), DBListBean.class, array.toString(), CITY_LIST_KEY);
        return cities;
    }

    /**
     * 首次显示：先送缓存（what=3），再请求网络（what=1 / 2）
     */
    public void getWeatherInfo(FinalDb fdb, String cityName, Handler handler) {
        // The cache key uses the city name as given, so it must match the name getWeather saves
        // under.
        DBListBean bean = Util.find(fdb, DBListBean.class, CACHE_KEY + cityName);
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            send(handler, WEATHER_CACHE, getWeatherList(bean.getData()));
        }
        // The network request always runs, whether or not a cached list was sent.
        getWeather(fdb, cityName, handler);
    }

    /**
     * 默认城市的天气：用户的第一个城市，其次客户配置的城市，再次 baseset/city，都没有时由服务器决定
     */
    public void getWeather(FinalDb fdb, Handler handler) {
        List<String> cities = getAllCities();
        if (cities.size() == 0) {
            cities = getCustomerCities();
        }
        // A null city is passed through, so getWeatherUrl gets null and no cache row is written
        // for that response.
        String cityName = cities.size() > 0 ? cities.get(0) : (TextUtils.isEmpty(Variable.CITY_NAME) ? null : Variable.CITY_NAME);
        getWeather(fdb, cityName, handler);
    }

    /**
     * 请求网络上的天气，成功时存缓存并送 what=1，服务器报错或请求失败送 what=2
     */
    public void getWeather(final FinalDb fdb, final String cityName, final Handler handler) {
        String name = null;
        if (cityName != null) {
            try {
                // The name is UTF-8 URL-encoded for the query; if encoding throws, the raw name is
                // used instead.
                name = Util.enCodeUtf8(cityName);
            } catch (Exception e) {
                name = cityName;
            }
        }
        String url = ConfigureUtils.getWeatherUrl(name);
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A successful response can still carry an error body. It is checked before
                // caching so that an error is never stored as the city's cache.
                String error = errorText(response);
                if (error != null) {
                    send(handler, WEATHER_FAIL, error);
                    return;
                }
                if (cityName != null) {
                    // The raw response text is cached rather than the parsed list, and
                    // getWeatherInfo later reparses it with getWeatherList.
                    Util.save(fdb, DBListBean.class, response, CACHE_KEY + cityName);
                }
                send(handler, WEATHER_NET, getWeatherList(response));
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The detail from the request layer is dropped, so on a transport failure the
                // handler only ever sees this fixed message.
                send(handler, WEATHER_FAIL, "获取天气失败，请检查网络");
            }
        });
    }

    /**
     * 服务器的错误体 {"ErrorCode":…,"ErrorText":…} 的提示文字，不是错误体时为 null
     */
    private static String errorText(String response) {
        // A substring test keeps normal array responses from being parsed as objects. Only text
        // that mentions ErrorCode or ErrorText is tried as an error body.
        if (response == null || !(response.contains("ErrorCode") || response.contains("ErrorText"))) {
            return null;
        }
        try {
            String text = JsonUtil.parseJsonBykey(new JSONObject(response), "ErrorText");
            // An error body whose ErrorText is empty or missing still counts as an error and gets
            // the generic message.
            return TextUtils.isEmpty(text) ? "获取天气失败" : text;
        } catch (Exception e) {
            // Text that contains the words but is not a JSON object, such as a weather array, is
            // treated as a normal response.
            return null;
        }
    }

    private static void send(Handler handler, int what, Object obj) {
        // With a null handler every send does nothing, so a call can just refresh the cache.
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * 解析 weather/detail_url 返回的数组，一天一项，第一项是今天；解析不了时为空列表
     */
    public static List<WeatherBean> getWeatherList(String json) {
        List<WeatherBean> list = new ArrayList<WeatherBean>();
        try {
            // A parse error ends the loop but keeps the days already added. For example, a bad
            // item at index 2 returns the first two days.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                WeatherBean bean = new WeatherBean();
                bean.setCity_name(JsonUtil.parseJsonBykey(obj, "city_name"));
                bean.setUpdate_time(JsonUtil.parseJsonBykey(obj, "update_time"));
                bean.setTemp_range(JsonUtil.parseJsonBykey(obj, "temp_range"));
                bean.setWeather_brief(JsonUtil.parseJsonBykey(obj, "weather_brief"));
                bean.setWind_level(JsonUtil.parseJsonBykey(obj, "wind_level"));
                bean.setHumidity(JsonUtil.parseJsonBykey(obj, "humidity"));
                bean.setRay(JsonUtil.parseJsonBykey(obj, "ray"));
                bean.setAir_index(JsonUtil.parseJsonBykey(obj, "air_index"));
                bean.setAir_quality(JsonUtil.parseJsonBykey(obj, "air_quality"));
                bean.setPm2_5(JsonUtil.parseJsonBykey(obj, "pm2_5"));
                bean.setPm10(JsonUtil.parseJsonBykey(obj, "pm10"));
                bean.setNo2(JsonUtil.parseJsonBykey(obj, "no2"));
                bean.setSo2(JsonUtil.parseJsonBykey(obj, "so2"));
                bean.setCo(JsonUtil.parseJsonBykey(obj, "co"));
                bean.setO3(JsonUtil.parseJsonBykey(obj, "o3"));
                bean.setBg_img_url(JsonUtil.parseJsonBykey(obj, "bg_img_url"));
                List<String> images = new ArrayList<String>();
                // optJSONArray gives null when the key is missing or is not an array, and the loop
                // guard then leaves an empty list instead of null.
                JSONArray imgArr = obj.optJSONArray("image_url_list");
                for (int j = 0; imgArr != null && j < imgArr.length(); j++) {
                    images.add(imgArr.getString(j));
                }
                bean.setImage_url_list(images);
                List<WeatherIndexBean> indexList = new ArrayList<WeatherIndexBean>();
                JSONArray indexArr = obj.optJSONArray("weather_index_list");
                for (int j = 0; indexArr != null && j < indexArr.length(); j++) {
                    JSONObject o = indexArr.getJSONObject(j);
                    WeatherIndexBean index = new WeatherIndexBean();
                    index.setName(JsonUtil.parseJsonBykey(o, "name"));
                    index.setHint(JsonUtil.parseJsonBykey(o, "hint"));
                    index.setDes(JsonUtil.parseJsonBykey(o, "des"));
                    index.setImgUrl(JsonUtil.parseJsonBykey(o, "img_url"));
                    indexList.add(index);
                }
                bean.setWeather_index_list(indexList);
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
