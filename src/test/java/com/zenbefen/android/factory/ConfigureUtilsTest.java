package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动所依赖的配置读取规则：嵌套路径、默认值与 URL 拼接。
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureUtilsTest {

    @Before
    public void setUp() throws Exception {
        ConfigureUtils.init();
    }

    @Test
    public void nestedPathsAndDefaults() {
        Map<String, String> module = ConfigureUtils.toMap("{\"attrs\":{\"weixin\":{\"android_key\":\"wx1\"},\"empty\":\"\"},\"ui\":\"Mix\"}");
        assertEquals("Mix", ConfigureUtils.getMultiValue(module, "ui", "x"));
        assertEquals("wx1", ConfigureUtils.getMultiValue(module, "attrs/weixin/android_key", "x"));
        // 空值与缺失的键都取默认值
        assertEquals("d", ConfigureUtils.getMultiValue(module, "attrs/empty", "d"));
        assertEquals("d", ConfigureUtils.getMultiValue(module, "attrs/weixin/none", "d"));
        // 中间层缺失时同样回到默认值
        assertEquals("d", ConfigureUtils.getMultiValue(module, "nothing/deeper/key", "d"));
        assertEquals("", ConfigureUtils.getMultiValue(null, "ui", ""));
        // 不是 JSON 的文本得到 null
        assertNull(ConfigureUtils.toMap("not json"));
        assertNull(ConfigureUtils.toMap(""));
    }

    @Test
    public void mainConfigIsParsedFromAssets() {
        assertEquals("tabbed", ConfigureUtils.template_map.get("temp_name"));
        assertEquals("0", ConfigureUtils.getSingleValue(ConfigureUtils.systemset_map, "debug", "1"));
        assertTrue(ConfigureUtils.module_list.size() > 0);
    }

    @Test
    public void urlGetsAppKeysAndExtraParameters() {
        Map<String, String> api = new HashMap<String, String>();
        api.put("plain", "http://localhost/a");
        api.put("query", "http://localhost/b?x=1");
        api.put("open", "http://localhost/c?");
        api.put("keyed", "http://localhost/d?appid=9");
        Variable.SETTING_USER_TOKEN = "tok";
        String appid = ConfigureUtils.baseset_map.get("android_appid");
        String appkey = ConfigureUtils.baseset_map.get("android_appkey");

        assertTrue(ConfigureUtils.getUrl(api, "plain").startsWith("http://localhost/a?appid=" + appid + "&appkey=" + appkey + "&access_token=tok&device_token="));
        assertTrue(ConfigureUtils.getUrl(api, "query").startsWith("http://localhost/b?x=1&appid=" + appid + "&appkey=" + appkey + "&"));
        assertTrue(ConfigureUtils.getUrl(api, "open").startsWith("http://localhost/c?appid=" + appid + "&"));
        // 已带 appid 的地址不再追加
        assertTrue(ConfigureUtils.getUrl(api, "keyed").startsWith("http://localhost/d?appid=9&access_token=tok"));
        assertEquals("", ConfigureUtils.getUrl(api, "missing"));

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("count", "20");
        params.put("offset", "40");
        assertTrue(ConfigureUtils.getUrl(api, "plain", params).endsWith("&count=20&offset=40"));
        Variable.SETTING_USER_TOKEN = "";
    }
}
