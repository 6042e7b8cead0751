/*
 * Loads the app's JSON configuration into static string maps and derives settings, URLs, module
 * lookups and theme resources from them. The configuration comes from main.json in the assets, or
 * from external storage when a debug setup is present. toMap keeps nested JSON objects as raw
 * text, so getMultiValue re-parses one level per segment of a slash path such as
 * "sinaweibo/android_key". init must finish before most other methods run, because they read
 * template_map, api_map, preferences or mContext without null checks. Config modules and
 * server-supplied ModuleBeans are merged through putModuleToAppMap, and getFragment turns a module
 * sign into a Fragment by reflection.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ant.liao.GifView;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.CheckInBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.constants.AlipayKeys;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.file.WriteConfigures;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.security.MD5;
import com.zenbefen.android.factory.util.security.SecurityUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.core.Arrays;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureUtils {

	/**
	 * SharedPreferences file "module", opened in init(). It holds sub-module check flags,
	 * background URL-to-path mappings and the "home_bg" key, so all of these share one key space.
	 */
	private static SharedPreferences preferences;
	/**
	 * Layout params for the loading GIF. They are built once from Variable.WIDTH on first use and
	 * then reused for every container.
	 */
	private static LinearLayout.LayoutParams gifpl;
	/**
	 * Application context captured by init(); the asset, storage and preference helpers below all
	 * depend on it being set.
	 */
	private static Context mContext;
	/**
	 * Folder prefix used both inside the assets and under StorageUtils.getPath for main.json and
	 * module_<id>.json.
	 */
	public static final String ACCESS_FILENAME = "android/";

	public static List<String> moduleIds;// 模块id

	/**
	 * Reassigned from template "temp_name" each time readMenuStyle or getMainActivity runs.
	 */
	public static MainUI mainUI = MainUI.tabbed;
	/**
	 * Module maps in display order. readModule fills it first and putModuleToAppMap appends more;
	 * isMoreModule and getSignData depend on this order.
	 */
	public static List<Map<String, String>> module_list;

	static int version = Build.VERSION.SDK_INT;

	/**
	 * Copies configuration values into the global Variable and AlipayKeys fields; initConfigData
	 * calls it last because it reads every parsed map. For each share platform the "android_" key
	 * is tried first, with the generic key as the fallback default. For example, "sinaweibo/key"
	 * is used only when "sinaweibo/android_key" is empty.
	 */
	private static void initVariable() {
		Variable.solidify = readSolidify();
		Variable.API_KEY = getMultiValue(baseset_map, "appkey", "");
		Variable.APISECRET = ConvertUtils.toBoolean(getMultiValue(systemset_map, "apiSecret","0"));
		Variable.M2O_SC_CUSTOM_APP_ID = getMultiValue(config_map, "m2oSC_custom_appid", "");
		Variable.APP_PROPERT = System.getProperty("http.agent");
		Variable.APP_USER_AGENT = getMultiValue(template_map, "useragent", "useragent");
		Variable.SHARE_URL_DEFAULT = getMultiValue(baseset_map, "shareUrlDefault", "");
		Variable.CITY_NAME= getMultiValue(baseset_map,"city","");
		Variable.SINA_SUNSUMER_KEY=getMultiValue(api_map,"sinaweibo/android_key",getMultiValue(api_map,"sinaweibo/key",""));
		Variable.SINA_REDIRECT_URL=getMultiValue(api_map,"sinaweibo/android_RedirectURI",getMultiValue(api_map,"sinaweibo/RedirectURI",""));
		Variable.SINA_APP_SECRET=getMultiValue(api_map,"sinaweibo/android_Secret",getMultiValue(api_map,"sinaweibo/Secret",""));
		
		Variable.TENCENT_SUNSUMER_KEY=getMultiValue(api_map,"tencentweibo/android_key",getMultiValue(api_map,"tencentweibo/key",""));
		Variable.TENCENT_REDIRECT_URL=getMultiValue(api_map,"tencentweibo/android_RedirectURI",getMultiValue(api_map,"tencentweibo/RedirectURI",""));
		Variable.TENCENT_APP_SECRET=getMultiValue(api_map,"tencentweibo/android_Secret",getMultiValue(api_map,"tencentweibo/Secret",""));
		
		Variable.WEIXIN_APP_ID=getMultiValue(api_map,"weixin/android_key",getMultiValue(api_map,"weixin/key",""));
		Variable.WEIXIN_SECRET=getMultiValue(api_map,"weixin/android_Secret",getMultiValue(api_map,"weixin/Secret",""));
		
		Variable.TENCENT_ZONE_APP_ID=getMultiValue(api_map,"qqzone/android_key",getMultiValue(api_map,"qqzone/key",""));
		Variable.TENCENT_ZONE_APP_KEY=getMultiValue(api_map,"qqzone/android_Secret",getMultiValue(api_map,"qqzone/Secret",""));
		// The status bar is treated as coloured whenever any statusbar_color value is present; the
		// value itself is not parsed here.
		Variable.STATUSBAR_ALLOCHROMASIA = !TextUtils.isEmpty(getMultiValue(template_map, "statusbar_color", ""));
		Variable.HAS_REFRESH_AD = ConvertUtils.toBoolean(getMultiValue(template_map, "hasRefreshAdvertisement", "0"));
		AlipayKeys.DEFAULT_PARTNER = getMultiValue(api_map,"aliPay/pid","");
		AlipayKeys.DEFAULT_SELLER = getMultiValue(api_map,"aliPay/pid","");
		AlipayKeys.PRIVATE = getMultiValue(api_map,"aliPay/private_key","");
		AlipayKeys.PUBLIC	= getMultiValue(api_map,"aliPay/public_key","");
		
		// When useragent_username is empty, the last segment of the package name is used instead.
		// For example, a package "a.b.news" gives "news".
		Variable.APP_NAME_EN=getMultiValue(baseset_map, "useragent_username", "");
		if(TextUtils.isEmpty(Variable.APP_NAME_EN)){
			try {
				Variable.APP_NAME_EN=mContext.getPackageName().substring(mContext.getPackageName().lastIndexOf(".")+1, mContext.getPackageName().length());
			} catch (Exception e) {
				Variable.APP_NAME_EN="appname_en";
			}
			
		}
	}

	/*
	 * 读取固化信息
	 */
	private static List<String> readSolidify() {
		// Splits template "solidify" on commas. A missing key gives the default "", which splits
		// to a one-element list holding "", so every feature check below is false.
		try {
			String[] solidifyStr = getMultiValue(template_map, "solidify","").split(",");
			List<String> solidify = new ArrayList<String>();
			for (String str : solidifyStr) {
				solidify.add(str);
			}
			return solidify;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns the style number for the current main UI template. Tabbed, magazine and drawer2 each
	 * read their own key, with defaults 1, 1 and 2; every other template gives 0. Enum.valueOf
	 * throws if temp_name is null or is not a MainUI constant.
	 */
	private static int readMenuStyle() {
		// 主页的样式
		mainUI = MainUI.valueOf(template_map.get("temp_name"));
		int menustyle = 0;
		switch (mainUI) {
		case tabbed:
			menustyle =ConvertUtils.toInt(getSingleValue(template_map, "tabStyle","1"),1);
			break;
		case magazine:
			menustyle =ConvertUtils.toInt(getSingleValue(template_map, "homeStyle","1"), 1);
			break;
		case drawer2:
			menustyle =ConvertUtils.toInt(getSingleValue(template_map, "leftSlideStyle","2"), 2);
			break;
		}
		return menustyle;
	}

	/** 获取URL **/
	public static String getUrl(Map<String, String> api, String arg1,Map<String,String> params) {
		// Builds the base URL with getUrl(api, arg1) and then appends each extra parameter as
		// "&key=value", in the map's iteration order and without encoding. An empty result from
		// the base lookup still gets the parameters appended.
		StringBuilder urlsb = new StringBuilder();
		urlsb.append(getUrl(api, arg1));
		if (params != null && params.size() > 0) {
			Set<Map.Entry<String, String>> set = params.entrySet();
			for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				urlsb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
			}
		}
		return urlsb.toString();
	}

	/** 获取Url **/
	public static String getUrl(Map<String, String> api, String arg1) {
		// An empty or missing endpoint returns "" at once, before any credential or device
		// parameter is added.
		String url = getMultiValue(api, arg1, "");
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// appid and appkey are added only if neither is already in the URL. The separator depends
		// on the URL's shape: "list.php" gets "?appid=", "list.php?" gets "appid=", and
		// "list.php?a=1" gets "&appid=".
		if (!url.contains("appid=") && !url.contains("appkey=")) {
			if (url.contains("?")){
				if(url.endsWith("?")){
					url = url +  "appid="
							+ baseset_map.get("android_appid")
							+ "&appkey="
							+ baseset_map.get("android_appkey");
				}else{
					url = url + "&appid="
							+ baseset_map.get("android_appid")
							+ "&appkey="
							+ baseset_map.get("android_appkey");
				}
			}
			else
				url = url + "?appid="
						+ baseset_map.get("android_appid")
						+ "&appkey="
						+ baseset_map.get("android_appkey");
		}
		// The user token is added only while a user is signed in. These later parameters always
		// start with "&", which relies on the "?" ensured by the step above.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN))
			url += "&access_token=" + Variable.SETTING_USER_TOKEN;
		if (Variable.APISECRET)
			url += get_HG_Secret();
		// The device token, member id and version are appended to every non-empty URL. The app
		// version name is sent twice, as both "version" and "app_version".
		url = url
				+ "&device_token="
				+ Util.getDeviceToken(mContext) + "&_member_id="
				+ Variable.SETTING_USER_ID + "&version="
				+ Variable.APP_VERSION_NAME + "&app_version="
				+ Variable.APP_VERSION_NAME;
		return url;
	}
	/**
	 * Builds the "&_hgsecret=...&_hgsecretId=..." suffix. The location fields and a random time
	 * part are joined into a query-style string and passed through SecurityUtil.encode. The id is
	 * the MD5 of the encoded message's MD5 joined with a fixed string, so the receiver can
	 * recompute it from the message.
	 */
	public static String get_HG_Secret(){
		String _hg_secret = "";
		String _hgsecretId = "";
		String _hg_message="&_hglongitude="+Variable.LNG+
				"&_hglatitude="+Variable.LAT+
				"&_hgprovinces="+Variable.LOCATION_PROVINCE_NAME+
				"&_hgcity="+Variable.LOCATION_CITY_NAME+
				"&_hgarea="+Variable.LOCATION_DISTRICT_NAME+
				"&_hgaddress="+Variable.LOCATION_SHORT_ADDRESS+
				"&_hgtime="+SecurityUtil.getRandomData(6);
		_hg_message=SecurityUtil.encode(_hg_message);
		_hgsecretId=MD5.GetMD5Code(MD5.GetMD5Code(_hg_message) + "YOUR_SECRET_SALT");
		_hg_secret="&_hgsecret="+_hg_message+"&_hgsecretId="+_hgsecretId;
		return _hg_secret;
		
		
	}
	/***
	 * 验证节点
	 * 
	 * @param ms
	 *            请求回来的值
	 * @param ss
	 *            默认值
	 */
	public static String checkNode(String ms, String ss) {
		// Treats the literal text "null" the same as an empty value, on both the response value
		// and the default. For example, ms "null" with ss "0" gives "0", and ms "" with ss "null"
		// gives "".
		if (TextUtils.isEmpty(ms) || TextUtils.equals(ms, "null")) {
			if (TextUtils.isEmpty(ss) || TextUtils.equals(ss, "null")) {
				ms = "";
			} else {
				ms = ss;
			}
		}
		return ms;
	}

	/**
	 * Parsed sections of main.json. api_map, baseset_map and systemset_map are nested under "api";
	 * template_map, module_go_map and list_style_map come from top-level keys. Values that are
	 * objects stay as JSON text.
	 */
	public static Map<String, String> config_map, api_map, baseset_map,systemset_map, template_map, module_go_map,list_style_map;

	/**
	 * Modules known from the server as ModuleBeans; getModuleBeanBySign searches it for the
	 * outlink fallback in getFragment.
	 */
	public static List<ModuleBean> mAppList = new ArrayList<>();
	/**
	 * Module maps that putModuleToAppMap has registered, keyed by module id.
	 */
	public static Map<String,Map<String,String>> mAppMap = new HashMap<>();
	/**
	 * Config modules keyed by their key in module_list. These are separate map objects from the
	 * entries readModule adds to module_list, because toMap is called once for each.
	 */
	public static Map<String,Map<String,String>> mModuleMap = new HashMap<>();

	/**
	 * Each entry of config "module_list" is itself a JSON object and is parsed into its own map.
	 * Entries follow the HashMap key order of the parsed object, not the order in the file. On any
	 * failure the returned list is emptied, but entries already put into mModuleMap stay there.
	 */
	private static List<Map<String, String>> readModule() {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		try {
			Map<String, String> map = toMap(config_map.get("module_list"));
			for (String key : map.keySet()) {
				items.add(toMap(map.get(key)));
				mModuleMap.put(key,toMap(map.get(key)));
			}
		} catch (Exception e) {
			items.clear();
		}
		return items;
	}
	public static void putModuleToAppMap(ModuleBean moduleBean){
		// A module id that is not in the config is registered only when its type is "2". In that
		// case a new map is built from the bean's outlink, title and icon. Any other type of
		// unknown module is ignored.
		if(mModuleMap.get(moduleBean.getModule_id()) == null){
			if(moduleBean.getType().equals("2")){
				Map<String,String> ModuleBeanmap = new HashMap<>();
				ModuleBeanmap.put("sign",moduleBean.getModule_id());
				ModuleBeanmap.put("webview",moduleBean.getOutlink());
				ModuleBeanmap.put("name",moduleBean.getTitle());
				ModuleBeanmap.put("icon",moduleBean.getIcon());
				module_list.add(ModuleBeanmap);
				mAppMap.put(moduleBean.getModule_id(),ModuleBeanmap);
			}
		}else{
			// For a module found in the config, the server's icon and name overwrite the config
			// values, and for type "2" so does the webview link. The mModuleMap instance is then
			// appended to module_list, so it sits after the entries readModule added.
			if(moduleBean.getType().equals("2")){
				mModuleMap.get(moduleBean.getModule_id()).put("webview",moduleBean.getOutlink());
			}
			mModuleMap.get(moduleBean.getModule_id()).put("icon",moduleBean.getIcon());
			mModuleMap.get(moduleBean.getModule_id()).put("name",moduleBean.getTitle());
			module_list.add(mModuleMap.get(moduleBean.getModule_id()));
			mAppMap.put(moduleBean.getModule_id(),mModuleMap.get(moduleBean.getModule_id()));
		}
	}
	/**
	 * Returns the first module_list entry whose "sign" matches. An empty sign or no match gives
	 * null.
	 */
	public static Map<String,String> getSignData(String sign){
		if((!TextUtils.isEmpty(sign))){
			for(Map<String,String> map : module_list){
				if(sign.equals(map.get("sign"))){
					return map;
				}
			}
		}
		return null;
	}
	public static ModuleBean getModuleBeanBySign(String sign){
		if(mAppList != null && (!TextUtils.isEmpty(sign))){
			for(ModuleBean mModuleBean : mAppList){
				if(sign.equals(mModuleBean.getModule_id())){
					return mModuleBean;
				}
			}
		}
		return null;
	}
	/**
	 * A sign that is missing from module_list, or whose position is above 4, counts as a "more"
	 * module. For example, index 4 (the fifth entry) gives false and index 5 gives true. An empty
	 * sign always gives false.
	 */
	public static boolean isMoreModule(String sign) {
		// 不在模块列表中或排在第五个之后的模块归入“更多”
		if (!TextUtils.isEmpty(sign)) {
			int index = -1;
			for (int i = 0; i < ConfigureUtils.module_list.size(); i++) {
				if (sign.equals(ConfigureUtils.module_list.get(i).get("sign"))) {
					index = i;
					break;
				}
			}
			if(index == -1){
				return true;
			}else{
				return index > 4;
			}
		}
		return false;
	}


	/**
	 * Matches the "module_id" field, not "sign", and returns -1 when no entry matches.
	 */
	public static int getModuleIndex(String module_id) {
		for (int i = 0; i < module_list.size(); i++) {
			if (module_id
					.equals(module_list.get(i).get("module_id"))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The Handler is created on the calling thread, so that thread needs a Looper, and onFinish
	 * runs on it. Parsing runs on a new background thread. onFinish receives "" on success, and
	 * the exception message on failure, or "" if that message is null.
	 */
	public static void init(final InItCallBack inItCallBack) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				inItCallBack.onFinish(msg.obj == null ? "" : msg.obj + "");
			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					ConfigureUtils.init();
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
					handler.sendMessage(handler.obtainMessage(0, e.getMessage()));
				}
			};
		}.start();
	}

	/*
	 * 调试模式下优先读取SDCard里的配置文件
	 */
	public synchronized static String readConfig(Context c) throws Exception {
		// The external-storage copy is read only when debug is 1, getConfigUrl_android is set and
		// WriteConfigures reports that config files exist. On the first load systemset_map is
		// still null, so getSingleValue returns the "0" default and the asset copy is used.
		try {
			if (ConvertUtils.toInt(getSingleValue(systemset_map, "debug", "0")) == 1 && !TextUtils.isEmpty(getSingleValue(systemset_map, "getConfigUrl_android", "")) && WriteConfigures.hasConfiguresFiles) {
				return FileHelper.readFromSDCard(StorageUtils.getPath(c) + ACCESS_FILENAME + "main" + ".json");
			} else {
				return FileHelper.readAssetFile(c, ACCESS_FILENAME + "main" + ".json");
			}
		} catch (ExceptionInInitializerError e) {
			// A class-initialization failure during the debug check falls back to the asset copy
			// instead of failing the load.
			return FileHelper.readAssetFile(c, ACCESS_FILENAME + "main" + ".json");
		}
	}

	/**
	 * The main map is looked up first, and the module map only when the main map's value is empty.
	 * Both use the same key. An empty result from both gives defaultValue.
	 */
	public static String getMultiValue(Map<String, String> modulemap, Map<String, String> mainmap, String key, String defaultValue) {
		String result = "";
		result = getMultiValue(mainmap, key, result);
		if (TextUtils.isEmpty(result)) {
			result = getMultiValue(modulemap, key, result);
			if (TextUtils.isEmpty(result)) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * The priority is the reverse of the overload above: the module map with modulekey wins, the
	 * main map with mainkey comes second, and defaultValue is last.
	 */
	public static String getMultiValue(Map<String, String> modulemap, Map<String, String> mainmap, String modulekey, String mainkey, String defaultValue) {
		String result = "";
		result = getMultiValue(modulemap, modulekey, result);
		if (TextUtils.isEmpty(result)) {
			result = getMultiValue(mainmap, mainkey, result);
			if (TextUtils.isEmpty(result)) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * Returns Color.BLACK when the chosen string is not a colour that Color.parseColor accepts.
	 */
	public static int getMultiColor(Map<String, String> modulemap, Map<String, String> mainmap, String modulekey, String mainkey, String defaultValue) {
		int color = Color.BLACK;
		try {
			String colorstr = getMultiValue(modulemap, mainmap, modulekey, mainkey, defaultValue);
			color = Color.parseColor(colorstr);
		} catch (Exception e) {
		}
		return color;
	}

	public static int getMultiNum(Map<String, String> modulemap, Map<String, String> mainmap, String modulekey, String mainkey, int defaultValue) {
		int color = Color.BLACK;
		try {
			String str = getMultiValue(modulemap, mainmap, modulekey, mainkey, "");
			color = ConvertUtils.toInt(str,defaultValue);
		} catch (Exception e) {
		}
		return color;
	}

	/**
	 * A key with "/" is walked one segment at a time by re-parsing each stored JSON text with
	 * toMap, and the last segment is read with getSingleValue. For example, "aboutus/aboutUs_url"
	 * parses api_map's "aboutus" text and then reads "aboutUs_url". A missing intermediate object
	 * leaves a null map, so the default is returned.
	 */
	public static String getMultiValue(Map<String, String> map, String key, String defaultValue) {
		String result = "";
		if (map != null && key.contains("/")) {
			String[] keysmap = key.split("/");
			Map<String, String> resultmap = map;
			try {
				for (int i = 0, j = keysmap.length - 1; i < j; i++) {
					resultmap = toMap(resultmap.get(keysmap[i]));
				}
			} catch (Exception e) {
						e.printStackTrace();
						result = defaultValue;
						return result;
			}
			result = getSingleValue(resultmap, keysmap[keysmap.length - 1], defaultValue);
		} else {
			result = getSingleValue(map, key, defaultValue);
		}
		return result;
	}

	/**
	 * Returns Color.WHITE when the value, or the default, fails Color.parseColor.
	 */
	public static int getMultiColor(Map<String, String> map, String key, String defaultValue) {
		int color = Color.WHITE;
		try {
			String str = getMultiValue(map, key, defaultValue);
			color = Color.parseColor(str);
		} catch (Exception e) {
		}
		return color;
	}

	/**
	 * A value that is not an integer returns 0, not defaultValue. For example, "abc" makes
	 * Integer.valueOf throw and the result is 0.
	 */
	public static int getMultiNum(Map<String, String> map, String key, int defaultValue) {
		int num = 0;
		try {
			num = Integer.valueOf(getMultiValue(map, key, String.valueOf(defaultValue)));
		} catch (Exception e) {
		}
		return num;
	}

	//给配置信息赋值
	public static Map<String, String> setMultiValue(Map<String, String> map, String key, String setvalue) {
		Map<String,String> result = null;
		// Only slash keys are handled, and a plain key returns null without writing. The leaf map
		// is updated, then each parent gets the child written back as JSON text, from the
		// innermost level outward. For example, "attrs/navBarTitle" updates the parsed "attrs" map
		// and stores it again as map's "attrs" string. The returned value is the leaf map.
		if (map != null && key.contains("/")) {
			if (key.contains("/")) {
				String[] keysmap = key.split("/");
				Map<String, String> resultmap = map;
				List<Map<String, String>> parents = new ArrayList<Map<String, String>>();
				for (int i = 0, j = keysmap.length - 1; i < j; i++) {
					parents.add(resultmap);
					resultmap = toMap(resultmap.get(keysmap[i]));
				}
				result = setSingleValue(resultmap, keysmap[keysmap.length - 1], setvalue);
				Map<String, String> child = result;
				for (int i = parents.size() - 1; child != null && i >= 0; i--) {
					parents.get(i).put(keysmap[i], new JSONObject(child).toString());
					child = parents.get(i);
				}
			}
		}
		return result;
	}

	/**
	 * Writes into the given map and returns that same instance. A null map returns null, and an
	 * empty key returns the map unchanged.
	 */
	public static Map<String, String> setSingleValue(Map<String, String> map, String key, String setvalue) {
		Map<String,String> result = null;
		if (map == null) {
			return result;
		}
		result = map;
		if (!TextUtils.isEmpty(key)) {
			result.put(key, setvalue);
		}
		return result;
	}

	/**
	 * 根据Module id 获取对应的配置数据
	 * 
	 * @param module_id
	 */
	public static Map<String, String> getModuleData(String module_id) {
		// "more" is not backed by a file, so a fixed map is built for it with module_id "0" and ui
		// "More".
		if(TextUtils.equals("more", module_id)) {
			Map<String, String> more_map = new HashMap<String, String>();
			more_map.put("module_id", "0");
			more_map.put("name", "更多");
			more_map.put("english_name", "More");
			more_map.put("attrs/module_type", "more");
			more_map.put("attrs/navBarTitle", "更多");
			more_map.put("ui", "More");
			more_map.put("sign", "more");
			return more_map;
		}
			Map<String, String> result = null;
			// Uses the same debug rule as readConfig to choose between the external file and the
			// asset file module_<id>.json. The result is null when the file is empty or is not
			// valid JSON.
			if (ConvertUtils.toInt(getSingleValue(systemset_map,"debug" , "0")) == 1 && !TextUtils.isEmpty(getSingleValue(systemset_map,"getConfigUrl_android", ""))&&WriteConfigures.hasConfiguresFiles) {
				result = toMap(FileHelper.readFromSDCard(StorageUtils.getPath(mContext) + ACCESS_FILENAME + "module_" + module_id + ".json"));
			} else {
				result = toMap(FileHelper.readAssetFile(mContext, ACCESS_FILENAME + "module_" + module_id + ".json"));
			}
			return result;
	}

	/**
	 * Never returns null. An empty stored value falls back to defaultValue, and a null or empty
	 * default becomes "".
	 */
	public static String getSingleValue(Map<String, String> map, String key, String defaultValue) {
		String result = "";
		if (map == null || TextUtils.isEmpty(key)) {
			if (TextUtils.isEmpty(defaultValue)) {
				result = "";
			} else {
				result = defaultValue;
			}
		} else {
			if (!TextUtils.isEmpty(map.get(key))) {
				result = map.get(key);
			} else {
				if (TextUtils.isEmpty(defaultValue)) {
					result = "";
				} else {
					result = defaultValue;
				}
			}
		}
		return result;
	}

	/**
	 * Null or empty input returns null. Each value is stored with getString, so nested objects and
	 * arrays are kept as JSON text for later parsing. Malformed JSON is logged and also returns
	 * null.
	 */
	public static Map<String, String> toMap(String str) {
		Map<String, String> map = null;
		if (Util.isEmpty(str)) {
			return map;
		} else {
			map = new HashMap<String, String>();
		}
		JSONObject object;
		try {
			object = new JSONObject(str);
			Iterator<String> it = object.keys();
			while (it.hasNext()) {
				String key = it.next();
				String value = object.getString(key);
				map.put(key, value);
			}
		} catch (JSONException e) {
			map = null;
			LogUtil.e(e.getMessage()+"======"+str);
		}
		return map;
	}

	/**
	 * Must run before any method that uses mContext or preferences. The context comes from the
	 * application, so it is not tied to an Activity.
	 */
	public static void init() throws Exception {
		mContext = BaseApplication.getInstance().getApplicationContext();
		preferences = mContext.getSharedPreferences("module", Context.MODE_PRIVATE);
		initConfigData();
	}

	public static void initConfigData() throws Exception {
		LogUtil.d("开始解析");
		long begin = System.currentTimeMillis();
		// The order matters: api_map needs config_map, baseset_map and systemset_map need api_map,
		// and initVariable reads all of them. A missing "api" section leaves api_map null, and the
		// next line then throws to the caller.
		config_map = toMap(readConfig(mContext));
		api_map = toMap(config_map.get("api"));
		baseset_map = toMap(api_map.get("baseset"));
		systemset_map=toMap(api_map.get("systemset"));
		template_map = toMap(config_map.get("template"));
		module_go_map = toMap(config_map.get("module_go"));
		list_style_map = toMap(config_map.get("_listStyleSet"));
		module_list = readModule();
		initVariable();
		long end = System.currentTimeMillis();
		LogUtil.d("解析完毕,耗时:" + (end - begin) + "ms");
	}
	public interface InItCallBack {
		public void onFinish(String msg);
	}

	/**
	 * Maps template "temp_name" to a main Activity class, loaded by name. Enum constants without
	 * their own case, such as drawer2, get MainSlideActivity. An unknown or missing temp_name
	 * makes valueOf throw.
	 */
	public static Class<? extends Activity> getMainActivity() {

		Class<? extends Activity> activity = null;

		// 主页的样式
		mainUI = MainUI.valueOf(template_map.get("temp_name"));
		switch (mainUI) {
		case tabbed:

			activity = (Class<? extends Activity>) ReflectUtil.getClass("com.zenbefen.android.factory.main.MainTabActivity");
			break;
		case magazine:// 杂志样式
			activity = (Class<? extends Activity>) ReflectUtil.getClass("com.zenbefen.android.factory.main.MainMetroActivity");
			break;
		case drawerList:
			activity = (Class<? extends Activity>) ReflectUtil.getClass("com.zenbefen.android.factory.main.MainDrawerActivity");
			break;
		case drawerRight:
			activity = (Class<? extends Activity>) ReflectUtil.getClass("com.zenbefen.android.factory.main.MainSlideOnlyRightActivity");
			break;
		case aihangzhou:
			activity = (Class<? extends Activity>) ReflectUtil.getClass("com.zenbefen.android.factory.main.MainMetroActivity2");
			break;
		case wifisz:
			activity = (Class<? extends Activity>) ReflectUtil.getClass("com.zenbefen.android.factory.main.MainGridActivity");
			break;
		default:
			activity=(Class<? extends Activity>) ReflectUtil.getClass("com.zenbefen.android.factory.main.MainSlideActivity");
			break;
		}
		return activity;
	}

	public static MainUI getMainUI(){
		return MainUI.valueOf(template_map.get("temp_name"));
	}

	public static int getMenuStyle() {
		return readMenuStyle();
	}

	/**
	 * Width of the slide menu is the screen width minus the share given by leftMenuWeight. For
	 * example, a WIDTH of 1080 with the default 0.2 gives 864.
	 */
	public static int getSlideMenuWidth() {
		return (int) (Variable.WIDTH * (1 - ConvertUtils.toFloat(getSingleValue(
				template_map, "leftMenuWeight", "0.2"),0.2f)));
	}

	public static Fragment getFragment(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		// The fragment class name is built as GENERAL_PACKAGE_NAME + ui + "Fragment". The
		// shopUserList and hospital_list UIs are chosen from login state or from
		// attrs/showOrderFunctions instead.
		String sign = bundle.getString("sign");
		Fragment fragment = null;
		try {
			Map<String,String> moduleData = getModuleData(sign);
			String module_id = getMultiValue(moduleData,"module_id","");
			String module_ui = getMultiValue(moduleData,"ui","");
			String module_sign = getMultiValue(moduleData,"sign","");
			String class_name = Variable.GENERAL_PACKAGE_NAME + module_ui + "Fragment";

			// If no module file exists, moduleData is null and this lookup throws. The exception
			// is caught below and control moves on to the outlink fallback.
			if("0".equals(moduleData.get(module_id))){
				fragment = ReflectUtil.getFragment(Variable.GENERAL_PACKAGE_NAME + "MoreFragment");
			}else if("shopUserList".equals(module_ui)){
				if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
					fragment = ReflectUtil.getFragment(Variable.GENERAL_PACKAGE_NAME + "eline.LoginFragment");
				}else {
					fragment = ReflectUtil.getFragment(Variable.GENERAL_PACKAGE_NAME + "eline.UCenterFragment");
				}
			}else if("hospital_list".equals(module_ui)){
				if("0".equals(getMultiValue(moduleData, "attrs/showOrderFunctions", ""))){
					fragment = ReflectUtil.getFragment(Variable.GENERAL_PACKAGE_NAME + "HospitalListFragment");;
				}else {
					fragment = ReflectUtil.getFragment(Variable.GENERAL_PACKAGE_NAME + "HospitalFragment");;
				}
			}else {
				fragment = ReflectUtil.getFragment(class_name);
			}

			// The caller's "sign" is replaced with the one from the module file before the bundle
			// is passed to the fragment.
			bundle.putString("sign",module_sign);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(e.getMessage());
		}
		//可能没有sign对应的定制模块 默认为outlink模块
		if(fragment == null){
			// The fallback needs a ModuleBean with a non-empty outlink. Template "webViewStyle"
			// set to "OutLink" picks the fragment with bottom navigation; any other value picks
			// WebFragment.
			ModuleBean mModuleBean = getModuleBeanBySign(sign);
			if(mModuleBean != null && (!TextUtils.isEmpty(mModuleBean.getOutlink()))){
				String webViewStyle = getMultiValue(ConfigureUtils.template_map, "webViewStyle", "web");
				if (TextUtils.equals(webViewStyle, "OutLink")) {// web带底部导航
					fragment = ReflectUtil.getFragment(Variable.GENERAL_PACKAGE_NAME + "OutLinkFragment");
				} else {// 原生Web
					fragment = ReflectUtil.getFragment(Variable.GENERAL_PACKAGE_NAME + "WebFragment");
				}
				bundle.putString("sign",mModuleBean.getModule_id());
				bundle.putString("outLink",mModuleBean.getOutlink());
			}
		}
		// When no fragment is found the method returns null and the bundle is left unattached.
		if(fragment != null){
			fragment.setArguments(bundle);
		}
		return fragment;

	}

	/**
	 * 添加需忽略的视图（黑名单），当前为空实现
	 * 
	 * @param view
	 */
	public static void addIngoreView(View view) {
	}
	
	/**
	 * 移除需忽略的视图（黑名单），当前为空实现
	 * 
	 * @param view
	 */
	public static void removeIngoreView(View view) {
	}

	/**
	 * 获取本地模块图标
	 * 
	 * @param modualId
	 */
	public static Drawable getModuleIcon(String modualId) {
		// If module_<id> cannot be loaded from the assets, the generic "model" asset is used
		// instead. If both fail the result is null.
		Drawable icon = null;
		try {
			icon = ThemeUtil.getDrawableFromAssets(mContext, "module_" + modualId);
		} catch (Exception e) {
			try {
				icon = ThemeUtil.getDrawableFromAssets(mContext, "model");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return icon;
	}

	public static StateListDrawable getModuleIconSelector(String code) {
		Drawable pressd = ThemeUtil.getDrawableFromAssets(mContext, "module_" + code + "_press");
		Drawable normal = ThemeUtil.getDrawableFromAssets(mContext, "module_" + code);
		return getTabSelector(pressd, normal);
	}

	/**
	 * StateListDrawable uses the first state set that matches. The empty set, which matches
	 * everything, is therefore added last, after the focused, pressed and selected states that all
	 * share pressd. If adding normal fails, "default_pic" is used instead.
	 */
	public static StateListDrawable getTabSelector(Drawable pressd, Drawable normal) {
		StateListDrawable selector = new StateListDrawable();
		try {
			selector.addState(new int[] { android.R.attr.state_focused }, pressd);
			selector.addState(new int[] { android.R.attr.state_pressed }, pressd);
			selector.addState(new int[] { android.R.attr.state_selected }, pressd);
		} catch (Exception e) {
		}
		try {
			selector.addState(new int[] {}, normal);
		} catch (Exception e) {
			try {
				selector.addState(new int[] {}, ThemeUtil.getDrawableFromAssets(mContext, "default_pic"));
			} catch (Exception ex) {
			}
		}
		return selector;
	}
	
	public static ColorStateList getMenuTextColor(){
		// Two states: pressed uses menuTextPressColor and not-pressed uses menuTextNormalColor,
		// and both default to white.
		int[][] colorStateList = new int[2][1];
		colorStateList[0] = new int[] { android.R.attr.state_pressed };
		colorStateList[1] = new int[] { - android.R.attr.state_pressed };
		int[] btnNormalColor =  new int[] {
				getMultiColor(template_map, "menuTextPressColor","#FFFFFF"),
				getMultiColor(template_map, "menuTextNormalColor","#FFFFFF")};
		ColorStateList sl = new ColorStateList(colorStateList,btnNormalColor);
		return sl;
	}
	
	public static StateListDrawable getButtonBgColor(Drawable pressd, Drawable normal){
		StateListDrawable selector = new StateListDrawable();
		try {
			// The pressed state must come before the empty catch-all state, for the same
			// first-match reason as in getTabSelector.
			selector.addState(new int[] { android.R.attr.state_pressed }, pressd);
			selector.addState(new int[] {}, normal);
		} catch (Exception e) {
		}
		return selector;
	}

	public static Drawable getMetroBg() {
		Drawable bg = null;
		try {
			// A stored background path that is empty or points to a missing file is cleared from
			// preferences, and the default "metro_default_bg" asset is returned instead.
			String imgpath = getHomeBackground();
			if(!TextUtils.isEmpty(imgpath) && new File(imgpath).exists()){
				bg = BitmapDrawable.createFromPath(imgpath);
			}else{
				setHomeBackground("");
				bg = ThemeUtil.getDrawableFromAssets(mContext,"metro_default_bg");
			}
		} catch (Exception e) {
			LogUtil.e("getMetroBg异常:" + e.getMessage());
		}
		return bg;
	}

	public static Drawable getWeatherBg() {
		Drawable bg = null;
		try {
			bg = ThemeUtil.getDrawableFromAssets(mContext, "default_bg_weather");
		} catch (Exception e) {
			LogUtil.e("getWeatherBg异常:" + e.getMessage());
		}
		return bg;
	}

	@Deprecated
	public static List<Drawable> getGuidePic() {
		List<Drawable> items = new ArrayList<Drawable>();
		getGuidePicPath();
		// Loads guide_1 to guide_6 in order and stops at the first one that fails to load, so the
		// images must be numbered without gaps.
		for (int i = 1; i <=6; i++) {
			try {
				Drawable drawable = ThemeUtil.getDrawableFromAssets(mContext,"guide_" + i);
				items.add(drawable);
			} catch (Exception e) {
				break;
			}
		}
		return items;
	}

	public static List<String> getGuidePicPath() {
		List<String> files = new ArrayList<String>();
		try {
			// Lists only the top level of the assets folder and keeps names starting with
			// "guide_", in the order AssetManager returns them.
			String[] tempfiles = mContext.getAssets().list("");
			for (int i = 0; i < tempfiles.length; i++)
				if (tempfiles[i].startsWith("guide_"))
					files.add(tempfiles[i]);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return files;
	}

	private static final int gifrid = R.drawable.request_layout_gif;

	public static void getLoadingGifView(Context context, LinearLayout container) {
		getLoadingGifView(context, container, gifrid);
	}

	public static void getLoadingGifView(Context context, LinearLayout container, int rid) {
		GifView gif = new GifView(context);
		gif.setGifImage(rid);
		// The size is fixed when params are first created. For example, a WIDTH of 1000 gives 400
		// by 163, since 400 × 0.40942 is truncated to 163. Later width changes do not resize it.
		if (gifpl == null) {
			int width = (int) (Variable.WIDTH * 0.40d);
			int height = (int) (width * 0.40942d);
			gifpl = new LinearLayout.LayoutParams(width, height);
		}
		container.addView(gif, gifpl);
	}

	public static int parseColor(String color) {
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
		}
		return Color.WHITE;
	}
	
	/**
	 * Returns the input unchanged when Color.parseColor accepts it, and "#FFFFFF" otherwise.
	 */
	public static String checkColor(String color) {
		try {
			Color.parseColor(color);
		} catch (Exception e) {
			e.printStackTrace();
			color = "#FFFFFF";
		}
		return color;
	}

	/**
	 * A missing template key, or one with a value that is not a colour, gives white.
	 */
	public static int parseAttrColor(String key) {
		try {
			return Color.parseColor(template_map.get(key));
		} catch (Exception e) {
		}
		return Color.WHITE;
	}

	public static void changeSubModule(String moule_id, boolean hasCheck) {
		// commit() writes to disk at once, on the calling thread.
		preferences.edit().putBoolean(moule_id, hasCheck).commit();
	}
	
	/**
	 * 映射背景地址 -- 根据图片URL 映射保存地址
	 */
	public static void mappingHomeBackground(String url, String filePath) {
		// The image URL itself is the preference key, and it maps to the local file path.
		preferences.edit().putString(url, filePath).commit();
	}

	/** 获取背景地址 **/
	public static String findHomeBackground(String url) {
		return preferences.getString(url, "");
	}
	
	public static String getHomeBackground() {
		return preferences.getString("home_bg", "");
	}

	/**
	 * Reads the nested "attrs" object of the module map given, with black as the default.
	 */
	public static int getUnderLineColor(Map<String, String> from) {
		return getMultiColor(from, "attrs/button_backgroundcolor", "#000000");
	}
	
	public static ColorStateList getItemBgSelector(){
		int[][] colorStateList = new int[2][1];
		colorStateList[0] = new int[] { -android.R.attr.state_selected};
		colorStateList[1] = new int[] { android.R.attr.state_selected };
		// The alpha is the configured fraction times 255, truncated, and the RGB comes from the
		// configured colour. For example, the default 0.2 gives alpha 51 on white.
		int color1 = Color.argb((int)(ConvertUtils.toFloat(getSingleValue(template_map, "menuItemBgNormalAlpha", "0.2"),0.2f)*255), 
				Color.red(getMultiColor(template_map, "menuItemBgNormalColor","#FFFFFF")),
				Color.green(getMultiColor(template_map, "menuItemBgNormalColor","#FFFFFF")),
				Color.blue(getMultiColor(template_map, "menuItemBgNormalColor","#FFFFFF")));
		int color2 = Color.argb((int)(ConvertUtils.toFloat(getSingleValue(template_map, "menuItemBgPressAlpha", "0.2"),0.2f)*255), 
				Color.red(getMultiColor(template_map, "menuItemBgPressColor","#FFFFFF")),
				Color.green(getMultiColor(template_map, "menuItemBgPressColor","#FFFFFF")),
				Color.blue(getMultiColor(template_map, "menuItemBgPressColor","#FFFFFF")));
		int[] btnNormalColor =  new int[] {
				color1,color2};
		ColorStateList sl = new ColorStateList(colorStateList,btnNormalColor);
		return sl;
	}

	public static ColorStateList getTabTextColor(Map<String, String> from) {
		// Selected tabs use the module's button background colour and unselected tabs use
		// columnFontColor.
		int selectColor = ConfigureUtils.getMultiColor(from, "attrs/button_backgroundcolor", "#3d9ac6");
		int defaultColor = ConfigureUtils.getMultiColor(from, "attrs/columnFontColor", "#757575");
		int[][] array = new int[][] { new int[] { -android.R.attr.state_selected }, // 默认为未选
				new int[] { android.R.attr.state_selected } // 选中
		};
		int[] colors = new int[] { defaultColor, selectColor };
		ColorStateList csl = new ColorStateList(array, colors);
		return csl;
	}

	public static boolean isAppModule(String sign){
		// moduleIds is filled outside this class. While it is null or empty, every sign gives
		// false.
		if(moduleIds == null || moduleIds.size() < 1){
			return false;
		}
		return moduleIds.contains(sign);
	}
	public static List<String> readSharePlat(){
		List<String> sharePlatList = new ArrayList<String>();
		try {
			// Splits template "share_plant" on commas. A missing or empty value leaves the empty
			// list.
			String sharePlat = template_map.get("share_plant");
			if(!TextUtils.isEmpty(sharePlat)){
				String[] datas = sharePlat.split(",");
				sharePlatList = Arrays.asList(datas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sharePlatList;
	}

	public static void setHomeBackground(String filepath){
		preferences.edit().putString("home_bg", filepath).commit();
	}
	public static boolean isAboutUs(String key){
		return "about_us".equals(key);
	}
	
	/**
	 * Each feature check below tests whether a code appears in the comma list from template
	 * "solidify". For example, "collect,weather" makes isCanFaver and isHasWeather true and the
	 * others false. The match is exact and case-sensitive.
	 */
	public static boolean isCanFaver(){
		return Variable.solidify.contains("collect");
	}
	public static boolean isHasWeather(){
		return Variable.solidify.contains("weather");
	}
	public static boolean isHasUserCenter(){
		return Variable.solidify.contains("userAndSettings");
	}
	public static boolean isHasClearCache(){
		return Variable.solidify.contains("huancun");
	}
	public static boolean isHasUpdate(){
		return Variable.solidify.contains("gengxin");
	}
	public static boolean isHasGuide(){
		return Variable.solidify.contains("guide");
	}
	public static boolean isHasFeedback(){
		return Variable.solidify.contains("yijian");
	}
	public static boolean isHasScore(){
		return Variable.solidify.contains("pingfen");
	}
	public static boolean isHasRecommend(){
		return Variable.solidify.contains("tuijian");
	}
	public static boolean isHasAboutUs(){
		return Variable.solidify.contains("our");
	}
	public static boolean isHasSettingBg(){
		return Variable.solidify.contains("bg");
	}
	public static boolean isHasVersion(){
		return Variable.solidify.contains("Version");
	}
	public static boolean isHasPush(){
		return Variable.solidify.contains("tuisong");
	}
	public static boolean isLoadImg(){
		return Variable.solidify.contains("downLoadImage");
	}
	public static boolean isHasGlod(){
		return Variable.solidify.contains("myglod");
	}
	public static boolean isHasJiFen(){
		return Variable.solidify.contains("jifen");
	}
	public static boolean isHasMessage(){
		return Variable.solidify.contains("usercentermessage");
	}
	public static boolean isHasQrcode(){
		return Variable.solidify.contains("qrcode");
	}
	public static boolean isHasRecommendUser(){
		return Variable.solidify.contains("recommendUser");
	}
	public static boolean isHasInviteUser(){
		return Variable.solidify.contains("inviterUser");
	}
	public static boolean isHasUserHelp(){
		return Variable.solidify.contains("userHelp");
	}
	public static boolean isHasCheckIn(){
		return Variable.solidify.contains("checkin");
	}
	public static boolean isHasCreditsShop(){
		return Variable.solidify.contains("creditsshop");
	}
	public static boolean isHasMeiTu(){
		return Variable.solidify.contains("meitu");
	}
	public static String getAboutUsUrl(){
		return getUrl(api_map, "aboutus/aboutUs_url");
	}
	
	public static String getShareClientName(){
		return "来自" + config_map.get("app_name") + "客户端";
	}
	public static boolean hasSeparatorline(){
		// A missing key, or the text "null", becomes "0", so the separator line is on only when
		// the value is 1.
		return ConvertUtils.toInt(checkNode(template_map.get("hasSeparatorline"), "0"),0) == 1;
	}
	public static String getWeatherUrl(String cityName){
		StringBuilder urlsb = new StringBuilder();
		urlsb.append(getUrl(api_map, "weather/detail_url"));
		// A null city name is sent as "weather".
		urlsb.append("&name="+(cityName==null ? "weather" : cityName));
		return urlsb.toString();
	}
	public static String getWeatherCityUrl(String cityKeyWorkd){
		StringBuilder urlsb = new StringBuilder();
		urlsb.append(getUrl(api_map, "weather/city_list_url"));
		// The keyword is appended as given, without URL encoding.
		urlsb.append("&keywords=" + cityKeyWorkd);
		return urlsb.toString();
	}
	//===============用户操作=============================================/
	public static void checkInBase(final Context mContext,String sign){
		// Without a user token the user is sent to login with the module sign, and no request is
		// made. The mContext parameter hides the static field within this method.
		if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
			Go2Util.goLoginActivity(mContext, sign);
		}
		else {
			DataRequestUtil mdDataRequestUtil = DataRequestUtil.getInstance(mContext);
			String url = getUrl(api_map, "userInfo/m_membersign");
			mdDataRequestUtil.request(url,new DataRequestUtil.SuccessResponseListener() {
				
				@Override
				public void successResponse(String t) {
					if(!Util.isValidData(mContext, t, "签到失败！"))
						return;
					try{
					CheckInBean mCheckInBean = JsonUtil.getCheckInBean(t);
						// Only a status of "1" counts as a successful check-in and shows the
						// credit animation. Any other status, or a parse error, shows the failure
						// toast.
						if(mCheckInBean != null && "1".equals(mCheckInBean.getStatus())){
							ShareCallBack.showScoreAnimofCenterText(mContext, mCheckInBean.getCopywriting_credit(), "", 0, true);
						}
						else{
							CustomToast.showToast(mContext, "签到失败！", 0, 101);
						}
					}catch(Exception e){
						e.printStackTrace();
						CustomToast.showToast(mContext, "签到失败！", 0, 101);
					}
				}
			},new DataRequestUtil.ErrorResponseListener() {
				
				@Override
				public void errorResponse(String error) {
					// The toast depends on connectivity: one message when there is no connection,
					// another when the request itself failed.
					if (!Util.isConnected()) {
						CustomToast.showToast(mContext, R.string.no_connection,0,101);
					} else {
						CustomToast.showToast(mContext, R.string.error_connection,0,101);
					}
				}
			});
		}
	}

	public static void uploadCrashFile(final String file_name) {
		// Uploads only when the name is non-empty, the file exists under Variable.LOG_PATH and the
		// device is online; otherwise nothing is done.
		if (!TextUtils.isEmpty(file_name) && FileHelper.fileExist(Variable.LOG_PATH,file_name) && Util.isConnected()) {
			final File crashFile = new File(Variable.LOG_PATH + file_name);
				String dataStr = SharedPreferenceService.getInstance(BaseApplication.getInstance()).get("latlong","");
				// If LAT or LNG is empty, the location is restored from the stored "latlong" value
				// before get_HG_Secret reads it. The value must have exactly six comma-separated
				// fields: latitude, longitude, province, city, district and address. Any other
				// count is ignored.
				if (!TextUtils.isEmpty(dataStr) && (TextUtils.isEmpty(Variable.LAT) || TextUtils.isEmpty(Variable.LNG))) {
					String[] data = dataStr.split(",");
					if (data.length == 6) {
						Variable.LAT = data[0];
						Variable.LNG = data[1];
						Variable.LOCATION_PROVINCE_NAME = data[2];
						Variable.LOCATION_CITY_NAME = data[3];
						Variable.LOCATION_DISTRICT_NAME = data[4];
						Variable.LOCATION_SHORT_ADDRESS = data[5];
					}
				}
			
				String url = "https://cloud.city.example/index.php?m=ApicrashLog&c=log&a=create";
				url+=get_HG_Secret();
				AjaxParams	params = new AjaxParams();
				params.put("device_token ",	Util.getDeviceToken(BaseApplication.getInstance()));
				params.put("app_name", config_map.get("app_name"));
				params.put("app_version", Variable.APP_VERSION_NAME);
				params.put("package_name", Variable.PACKAGE_NAME);
				params.put("system", "1");
				// If the file cannot be attached, the error is only logged and the post is still
				// sent without it.
				try {
					params.put("file", crashFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				FinalHttp fh = Util.getFinalHttp();
				AjaxCallBack<String> back = new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t, String url) {
						super.onSuccess(t, url);
						// The crash file is deleted only after a successful response, so a failed
						// upload leaves it on disk for a later attempt.
						crashFile.delete();
					}
				};
				fh.post(url, params, back);
		}
	}
}
