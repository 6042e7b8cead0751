/*
 * Data holder for one day's weather. Every field is a String or a List with a matching getter and
 * setter, and none of the setters validate or convert. Fields that only today's entry carries
 * simply stay null on other days, so readers must expect null from humidity onward. The list of
 * WeatherIndexBean is the only link to another type here.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 一天的天气（weather/detail_url 返回数组的一项，第一项是今天）：温度、天气、风力、图标，
 * 今天另有湿度、紫外线、空气质量、背景图和生活指数。
 */
public class WeatherBean {
    private String city_name;
    private String update_time;
    /**
     * The range is a single string rather than separate low and high numbers, so it can only be
     * shown as received.
     */
    private String temp_range;
    private String weather_brief;
    private String wind_level;
    /**
     * The reference is stored without copying, so getImage_url_list returns the same list. It is
     * null when never set.
     */
    private List<String> image_url_list;
    private String humidity;
    private String ray;
    private String air_index;
    private String air_quality;
    /**
     * All pollutant readings from pm2_5 through o3 are kept as strings. Any comparison or
     * arithmetic needs parsing by the caller, and an absent reading stays null.
     */
    private String pm2_5;
    private String pm10;
    private String no2;
    private String so2;
    private String co;
    private String o3;
    private String bg_img_url;
    /**
     * Like the image list, this list is shared rather than copied. It stays null on days that
     * carry no life indices.
     */
    private List<WeatherIndexBean> weather_index_list;

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getTemp_range() {
        return temp_range;
    }

    public void setTemp_range(String temp_range) {
        this.temp_range = temp_range;
    }

    public String getWeather_brief() {
        return weather_brief;
    }

    public void setWeather_brief(String weather_brief) {
        this.weather_brief = weather_brief;
    }

    public String getWind_level() {
        return wind_level;
    }

    public void setWind_level(String wind_level) {
        this.wind_level = wind_level;
    }

    public List<String> getImage_url_list() {
        return image_url_list;
    }

    public void setImage_url_list(List<String> image_url_list) {
        this.image_url_list = image_url_list;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getRay() {
        return ray;
    }

    public void setRay(String ray) {
        this.ray = ray;
    }

    public String getAir_index() {
        return air_index;
    }

    public void setAir_index(String air_index) {
        this.air_index = air_index;
    }

    public String getAir_quality() {
        return air_quality;
    }

    public void setAir_quality(String air_quality) {
        this.air_quality = air_quality;
    }

    public String getPm2_5() {
        return pm2_5;
    }

    public void setPm2_5(String pm2_5) {
        this.pm2_5 = pm2_5;
    }

    public String getPm10() {
        return pm10;
    }

    public void setPm10(String pm10) {
        this.pm10 = pm10;
    }

    public String getNo2() {
        return no2;
    }

    public void setNo2(String no2) {
        this.no2 = no2;
    }

    public String getSo2() {
        return so2;
    }

    public void setSo2(String so2) {
        this.so2 = so2;
    }

    public String getCo() {
        return co;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public String getO3() {
        return o3;
    }

    public void setO3(String o3) {
        this.o3 = o3;
    }

    public String getBg_img_url() {
        return bg_img_url;
    }

    public void setBg_img_url(String bg_img_url) {
        this.bg_img_url = bg_img_url;
    }

    public List<WeatherIndexBean> getWeather_index_list() {
        return weather_index_list;
    }

    public void setWeather_index_list(List<WeatherIndexBean> weather_index_list) {
        this.weather_index_list = weather_index_list;
    }
}
