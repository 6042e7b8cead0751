/*
 * Parses content detail responses into NewsDetailBean and PhotosBean. Image URLs are built from
 * host, dir, filepath and filename objects. detailObject accepts either a JSON object or an array
 * whose first element is used; both public detail parsers go through it and return null on
 * malformed JSON. Separately, parseJson walks a key path and leaves its result in the static
 * jsonString, so callers reset with initJsonString, walk, then read getJsonString, and every
 * caller shares that one field.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.bean.PhotosBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 内容详情（publish/detail_url）与关联内容的解析。图片对象为 {host, dir, filepath, filename, imgwidth, imgheight}。
 */
public class DetailJsonUtil {

	/** parseJson 取到的值，模板替换时先 initJsonString 再 parseJson 再 getJsonString */
	private static String jsonString = "";

	/**
	 * Must run before each parseJson walk, because parseJson writes nothing when a key is missing.
	 */
	public static void initJsonString() {
		jsonString = "";
	}

	public static String getJsonString() {
		return jsonString;
	}

	/**
	 * 按路径 params[index..] 逐层取值，如 {"a":{"b":"x"}} 的 a.b 为 x；取不到时保持空串。
	 */
	public static void parseJson(JSONObject obj, String[] params, int index) throws JSONException {
		// A missing key or an exhausted path returns without writing, so jsonString keeps whatever
		// it held before.
		if (obj == null || params == null || index >= params.length || !obj.has(params[index])) {
			return;
		}
		if (index == params.length - 1) {
			// Last path segment: the value is stored. For path ["a","b"] on {"a":{"b":"x"}}, index
			// 0 recurses into a and index 1 stores "x".
			jsonString = JsonUtil.parseJsonBykey(obj, params[index]);
			return;
		}
		Object next = obj.get(params[index]);
		// An intermediate value that is not an object, such as an array or a string, ends the walk
		// without writing.
		if (next instanceof JSONObject) {
			parseJson((JSONObject) next, params, index + 1);
		}
	}

	/** 详情对象（服务器给数组时取第一个） */
	private static JSONObject detailObject(String data) throws JSONException {
		String s = data.trim();
		// An empty array yields null, which both detail parsers pass on as a null result.
		if (s.startsWith("[")) {
			JSONArray arr = new JSONArray(s);
			return arr.length() > 0 ? arr.getJSONObject(0) : null;
		}
		// Anything that does not start with "[" is parsed as an object, and JSONObject throws
		// JSONException if it is malformed.
		return new JSONObject(s);
	}

	/** 图片对象拼成完整地址，不是图片对象时为空串 */
	private static ImageData getImage(JSONObject obj, String key) {
		try {
			// A missing key, or a value that is not an object (e.g. a plain string), gives null.
			if (!obj.has(key) || !(obj.get(key) instanceof JSONObject)) {
				return null;
			}
			return getImage(obj.getJSONObject(key));
		} catch (JSONException e) {
			return null;
		}
	}

	private static ImageData getImage(JSONObject img) {
		String host = JsonUtil.parseJsonBykey(img, "host");
		// Without a host no URL is built, and the image is dropped as null.
		if (TextUtils.isEmpty(host)) {
			return null;
		}
		ImageData data = new ImageData();
		// The parts are joined with no separators, e.g. host "h", dir "d/", filepath "p/" and
		// filename "f.jpg" give "hd/p/f.jpg".
		data.url = host + JsonUtil.parseJsonBykey(img, "dir") + JsonUtil.parseJsonBykey(img, "filepath")
				+ JsonUtil.parseJsonBykey(img, "filename");
		// Missing or non-numeric sizes become 0 through the default passed to ConvertUtils.toInt.
		data.width = ConvertUtils.toInt(JsonUtil.parseJsonBykey(img, "imgwidth"), 0);
		data.height = ConvertUtils.toInt(JsonUtil.parseJsonBykey(img, "imgheight"), 0);
		data.content = JsonUtil.parseJsonBykey(img, "brief");
		return data;
	}

	private static ArrayList<ImageData> getImages(JSONObject obj, String key) {
		ArrayList<ImageData> list = new ArrayList<ImageData>();
		try {
			if (obj.has(key) && obj.get(key) instanceof JSONArray) {
				JSONArray arr = obj.getJSONArray(key);
				for (int i = 0; i < arr.length(); i++) {
					// Non-object entries and images without a host are skipped, so the list can be
					// shorter than the array and never holds null.
					ImageData img = arr.get(i) instanceof JSONObject ? getImage(arr.getJSONObject(i)) : null;
					if (img != null) {
						list.add(img);
					}
				}
			}
		} catch (JSONException e) {
			// On JSONException the images collected so far are still returned.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 文章/视频详情。缺少的字段为空串（比例为 0，素材表为 "[]"），不是 json 时返回 null。
	 */
	public static NewsDetailBean getNewsDetailContent(String data) {
		try {
			JSONObject obj = detailObject(data);
			if (obj == null) {
				return null;
			}
			NewsDetailBean bean = new NewsDetailBean();
			bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
			bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
			bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
			bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
			bean.setSource(JsonUtil.parseJsonBykey(obj, "source"));
			bean.setComm_num(JsonUtil.parseJsonBykey(obj, "comment_num"));
			bean.setIsComment(JsonUtil.parseJsonBykey(obj, "is_comment"));
			bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
			bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
			ImageData indexpic = getImage(obj, "indexpic");
			// Only the URL string is kept; the image's width and height are discarded here.
			bean.setIndexpic(indexpic == null ? "" : indexpic.url);
			String material = JsonUtil.parseJsonBykey(obj, "content_material_list");
			// An empty or absent value becomes "[]", so later parsing of this field still sees a
			// valid empty JSON array.
			bean.setContent_material_list(TextUtils.isEmpty(material) ? "[]" : material);
			bean.setColumn_name(JsonUtil.parseJsonBykey(obj, "column_name"));
			bean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
			bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
			bean.setKeywords(JsonUtil.parseJsonBykey(obj, "keywords"));
			bean.setRatio_width(ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "ratio_width"), 0));
			bean.setRatio_height(ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "ratio_height"), 0));
			bean.setVideo_url(JsonUtil.parseJsonBykey(obj, "video_url"));
			bean.setDuration(JsonUtil.parseJsonBykey(obj, "duration"));
			bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
			bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
			bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
			bean.setVideo_id(JsonUtil.parseJsonBykey(obj, "video_id"));
			bean.setIs_audio(JsonUtil.parseJsonBykey(obj, "is_audio"));
			ArrayList<ImageData> pics = getImages(obj, "material");
			// Copies just the URLs, in array order, after getImages has already dropped unusable
			// entries.
			String[] urls = new String[pics.size()];
			for (int i = 0; i < urls.length; i++) {
				urls[i] = pics.get(i).url;
			}
			bean.setMaterial(urls);
			bean.setShareMap(JsonUtil.getShareMap(obj));
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
			// null here means the text could not be parsed; a missing field never causes null.
			return null;
		}
	}

	/** 图集详情：图片在 childs_data 里，每张的 brief 是说明 */
	public static PhotosBean getPhotosBean(String data) {
		try {
			JSONObject obj = detailObject(data);
			if (obj == null) {
				return null;
			}
			// Shares its field mapping with the related-list items; the image list and share map
			// are added only for a full detail.
			PhotosBean bean = getPhotosItem(obj);
			bean.setImgs(getImages(obj, "childs_data"));
			bean.setShareMap(JsonUtil.getShareMap(obj));
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * relateImg stays null when indexpic is absent or is not an object with a host.
	 */
	private static PhotosBean getPhotosItem(JSONObject obj) {
		PhotosBean bean = new PhotosBean();
		bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
		bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
		bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
		bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
		bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
		bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
		bean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
		bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
		bean.setKeywords(JsonUtil.parseJsonBykey(obj, "keywords"));
		bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
		bean.setRelateImg(getImage(obj, "indexpic"));
		return bean;
	}

	/** 关联内容列表（数组），不是数组时返回空表 */
	public static ArrayList<PhotosBean> getRelateList(String data) {
		ArrayList<PhotosBean> list = new ArrayList<PhotosBean>();
		try {
			// Non-array text, or a non-object element, throws; items parsed before the failure
			// stay in the returned list.
			JSONArray arr = new JSONArray(data);
			for (int i = 0; i < arr.length(); i++) {
				list.add(getPhotosItem(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
