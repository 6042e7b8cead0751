/*
 * Runs the weather module end to end through AppRunner against the stub server, whose
 * WeatherRoutes can change what it reports for a city. Tests open the weather screen from the "更多"
 * menu or through a sign link, then check forecast, index, air quality and horoscope texts. They
 * also add a city through the search screen and change the star sign. Child screens are started
 * for a result, and returnTo hands that result back to the weather activity by hand. A final unit
 * test checks WeatherProcessor and HoroscopeJsonUtil parsing on literal JSON.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppRunner.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HoroscopeBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HoroscopeJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.WeatherCityView;
import com.zenbefen.android.factory.views.WeatherScrollerView;
import com.zenbefen.stubserver.NewsServer;
import com.zenbefen.stubserver.WeatherRoutes;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * 天气：从主界面“更多”进天气模块，看预报与指数，添加城市，打开指数与星座运势；服务器的错误与解析。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeatherTest {
    private NewsServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
        runner.launch();
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * Builds a condition that is met once an activity of the given class is in front.
     */
    private static AppRunner.Condition opened(final Class<?> c) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return c.isInstance(current);
            }
        };
    }

    private static List<String> texts(Activity activity) {
        return AppRunner.texts(activity.getWindow().getDecorView());
    }

    /** 主界面“更多”里点“天气”，等天气页出来 */
    private Activity openWeather() throws Exception {
        // The weather module is hosted in a ModuleActivity; the wait for the "天气" entry covers the
        // menu loading.
        assertTrue(AppRunner.click(runner.current().getWindow().getDecorView(), "更多"));
        assertTrue(runner.runUntil(showing("天气"), 10000));
        assertTrue(AppRunner.click(runner.current().getWindow().getDecorView(), "天气"));
        assertTrue(runner.runUntil(opened(ModuleActivity.class), 10000));
        return runner.current();
    }

    /**
     * Depth-first, parent before children, returning the first view of the type or null;
     * Class.cast avoids an unchecked cast.
     */
    private static <T extends View> T find(View view, Class<T> c) {
        if (c.isInstance(view)) {
            return c.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 子界面关掉并把结果交回天气页 */
    private void returnTo(Activity weather, Activity child) throws Exception {
        // Robolectric does not deliver a finished child's result by itself; receiveResult matches
        // the request by the child's launch intent and passes only the result code, with null
        // data.
        assertTrue(child.isFinishing());
        shadowOf(weather).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
    }

    @Test
    public void showsWeatherAddsCityOpensIndexAndHoroscope() throws Exception {
        final Activity weather = openWeather();
        // 配置的城市南京：今天的预报、五天的预报、指数、空气质量与默认星座（水瓶座）的今日运势
        assertTrue(runner.runUntil(showing("水瓶座：今天思路清晰，适合把手头的事情理出头绪。"), 10000));
        // 天气与运势分别到
        assertTrue(runner.runUntil(showing("3℃~12℃"), 10000));
        List<String> shown = texts(weather);
        assertTrue(shown.contains("南京"));
        assertTrue(shown.contains("0℃~7℃"));
        assertTrue(shown.contains("穿衣指数"));
        assertTrue(shown.contains("较冷"));
        assertTrue(shown.contains("62"));
        assertTrue(shown.contains("更新于2026-12-13 08:00"));

        // 指数说明页
        assertTrue(AppRunner.click(weather.getWindow().getDecorView(), "穿衣指数"));
        // Clicking an index name opens WeatherIndexActivity with that index's long description.
        assertTrue(runner.runUntil(opened(WeatherIndexActivity.class), 5000));
        assertTrue(texts(runner.current()).contains("建议着厚外套加毛衣等服装，年老体弱者宜着大衣、呢外套加羊毛衫。"));
        runner.current().finish();

        // 添加城市：搜“苏”，点“苏州”，天气页多出苏州一页
        HogeActionBar bar = find(weather.getWindow().getDecorView(), HogeActionBar.class);
        // The action-bar button tagged 2 opens WeatherCityActivity for adding a city.
        assertTrue(bar.findViewWithTag(2).performClick());
        assertTrue(runner.runUntil(opened(WeatherCityActivity.class), 5000));
        Activity city = runner.current();
        ((EditText) city.findViewById(R.id.weather_city_search_et)).setText("苏");
        assertTrue(AppRunner.click(city.getWindow().getDecorView(), "搜索"));
        // Waiting for a late result shows that the search answer has filled the list; its items
        // are plain strings, with "苏州" first.
        assertTrue(runner.runUntil(showing("苏尼特右旗"), 5000));
        ListView results = (ListView) city.findViewById(R.id.weather_city_list);
        assertEquals("苏州", results.getAdapter().getItem(0));
        // Picking a result finishes the search screen with a result; returnTo then makes the
        // weather page add the city.
        assertTrue(results.performItemClick(results.getChildAt(0), 0, 0));
        returnTo(weather, city);
        SlideViewPager pager = find(weather.getWindow().getDecorView(), SlideViewPager.class);
        // One pager page per city, the configured city first; the new page loads its forecast
        // after it is selected.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return texts(weather).contains("5℃~13℃");
            }
        }, 10000));
        assertTrue(texts(weather).contains("苏州"));
        // WeatherProcessor keeps the saved cities in the order they were added.
        assertEquals("[南京, 苏州]", new WeatherProcessor().getAllCities().toString());

        // 星座：点设置图标，选双子座，选择页显示它的运势，天气页也换成它
        View settings = page(pager, "苏州").getAstrology_setting();
        // The sign setting is reached through the city page found by its name.
        assertTrue(settings.performClick());
        assertTrue(runner.runUntil(opened(AstrologyActivity.class), 5000));
        final Activity astrology = runner.current();
        // The selection screen first shows the current sign's whole fortune as one text, with its
        // parts joined by newlines.
        assertTrue(runner.runUntil(showing("水瓶座 今日运势\n水瓶座：今天思路清晰，适合把手头的事情理出头绪。\n幸运颜色：蓝色　幸运数字：7\n速配星座：双子座"), 5000));
        GridView signs = (GridView) astrology.findViewById(R.id.astrology_grid);
        assertEquals("双子座", signs.getAdapter().getItem(4));
        // Item 4 of the sign grid is clicked; the wait accepts any fortune text for the new sign.
        assertTrue(signs.performItemClick(signs.getChildAt(4), 4, 4));
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                for (String text : texts(astrology)) {
                    if (text.startsWith("双子座 今日运势\n双子座：")) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000));
        // The chosen sign is stored in the FinalDb row "getAstrology" as its grid position, here
        // "4".
        assertEquals("4", Util.find(Util.getFinalDb(), DBListBean.class, "getAstrology").getData());
        astrology.finish();
        // After the result comes back, the weather page reloads the fortune for the newly stored
        // sign.
        returnTo(weather, astrology);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return texts(weather).contains("双子座：今天思路清晰，适合把手头的事情理出头绪。");
            }
        }, 5000));
    }

    /** 南京的湿度与紫外线一时没有报来，两行不显示；报来后下拉刷新，两行又显示出来 */
    @Test
    public void humidityAndRayRowsComeBackWithARefreshThatHasThem() throws Exception {
        // The stub reports empty humidity and UV values for the city, and the weather page then
        // hides both rows.
        WeatherRoutes.report("南京", "humidity", "");
        WeatherRoutes.report("南京", "ray", "");
        final Activity weather = openWeather();
        assertTrue(runner.runUntil(showing("3℃~12℃"), 10000));
        assertFalse(weather.findViewById(R.id.weather_humidity_layout).isShown());
        assertFalse(weather.findViewById(R.id.weather_ray_layout).isShown());

        WeatherRoutes.report("南京", "humidity", "45%");
        WeatherRoutes.report("南京", "ray", "弱");
        // After the stub reports both values again, a pull-down refresh of WeatherScrollerView
        // shows both rows again.
        UserTest.pullDown(find(weather.getWindow().getDecorView(), WeatherScrollerView.class));
        boolean shown = runner.runUntil(showing("45%"), 10000);
        assertTrue(texts(weather).toString(), shown);
        assertTrue(weather.findViewById(R.id.weather_ray_layout).isShown());
    }

    /** 某城市的那一页 */
    private static WeatherCityView page(SlideViewPager pager, String cityName) {
        // Looks only at the pages the pager holds as child views at the moment; null when the
        // city's page is not among them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof WeatherCityView && cityName.equals(((WeatherCityView) child).getCityName())) {
                return (WeatherCityView) child;
            }
        }
        return null;
    }

    @Test
    public void weatherLinkOpensWeatherScreen() throws Exception {
        // 动作栏的天气按钮、卡片的天气项和设置里的天气行都走 sign/Weather 链接
        Activity main = runner.current();
        // The sign link built from "news" and "Weather" opens WeatherActivity directly instead of
        // the module host.
        Go2Util.goTo(main, Go2Util.join("news", "Weather", null), "", "", null);
        assertTrue(runner.runUntil(opened(WeatherActivity.class), 5000));
        Activity weather = runner.current();
        assertTrue(runner.runUntil(showing("3℃~12℃"), 10000));
        assertTrue(texts(weather).contains("南京"));
        // The back key on this screen finishes it.
        weather.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(weather.isFinishing());
    }

    @Test
    public void unknownCityShowsServerError() throws Exception {
        // Variable.CITY_NAME is the city the weather screen asks for; the server has no such city
        // and answers with an error body.
        Variable.CITY_NAME = "火星";
        openWeather();
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // The toast shows the server's error text with the city name, and the page still
                // shows that name.
                return "没有找到城市：火星".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000));
        assertTrue(texts(runner.current()).contains("火星"));
    }

    @Test
    public void parsesWeatherAndHoroscope() {
        // Two days: the first has every field, the second only city name and temperature range.
        List<WeatherBean> days = WeatherProcessor.getWeatherList("[{\"city_name\":\"南京\",\"temp_range\":\"3℃~12℃\","
                + "\"weather_brief\":\"晴\",\"wind_level\":\"东北风3级\",\"image_url_list\":[\"http://localhost/a.png\"],"
                + "\"humidity\":\"45%\",\"pm2_5\":\"40\",\"weather_index_list\":[{\"name\":\"穿衣指数\",\"hint\":\"较冷\","
                + "\"des\":\"加衣\",\"img_url\":\"http://localhost/i.png\"}]},{\"city_name\":\"南京\",\"temp_range\":\"2℃~10℃\"}]");
        assertEquals(2, days.size());
        WeatherBean today = days.get(0);
        assertEquals("南京", today.getCity_name());
        assertEquals("3℃~12℃", today.getTemp_range());
        assertEquals("http://localhost/a.png", today.getImage_url_list().get(0));
        assertEquals("40", today.getPm2_5());
        assertEquals("穿衣指数", today.getWeather_index_list().get(0).getName());
        assertEquals("http://localhost/i.png", today.getWeather_index_list().get(0).getImgUrl());
        // 缺的字段是空串、空列表
        assertEquals("", days.get(1).getHumidity());
        assertTrue(days.get(1).getImage_url_list().isEmpty());
        assertTrue(days.get(1).getWeather_index_list().isEmpty());
        // 错误体、不是数组时为空列表
        assertTrue(WeatherProcessor.getWeatherList("{\"ErrorCode\":\"NO_CITY\",\"ErrorText\":\"没有找到城市\"}").isEmpty());
        assertTrue(WeatherProcessor.getWeatherList("").isEmpty());

        List<HoroscopeBean> list = HoroscopeJsonUtil.getHoroscopeList("[{\"name\":\"双子座\",\"zhys\":\"4\",\"aqys\":\"3\","
                + "\"gzzk\":\"5\",\"lctz\":\"2\",\"jkzs\":\"85%\",\"stzs\":\"70%\",\"xyys\":\"蓝色\",\"xysz\":\"7\","
                + "\"spxz\":\"天秤座\",\"zhgs\":\"不错\"}]");
        assertEquals(1, list.size());
        assertEquals("双子座", list.get(0).getName());
        assertEquals("4", list.get(0).getZhys());
        assertEquals("天秤座", list.get(0).getSpxz());
        assertEquals("不错", list.get(0).getZhgs());
        // HoroscopeJsonUtil gives null for an empty array or an error object, where the weather
        // parser gives an empty list.
        assertNull(HoroscopeJsonUtil.getHoroscopeList("[]"));
        assertNull(HoroscopeJsonUtil.getHoroscopeList("{\"ErrorCode\":\"NO_CONSTELLATION\"}"));
    }
}
