/*
 * Turns JSON text from the life-guide service into lists of beans: entertainment entries with
 * their tag subsets, sorted place listings, categories, areas and publish-form fields. Every
 * method builds a fresh list, walks a JSON array one element at a time and copies scalar keys
 * through JsonUtil.parseJsonBykey. Image objects are flattened into one URL by joining host, dir,
 * filepath and filename with no separator. Optional parts such as images, subsets and phone lists
 * sit in their own try blocks, so a bad value drops only that part. A failure in the main walk
 * makes most methods return an empty list rather than a partial one.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.LBSCategoryBean;
import com.zenbefen.android.factory.bean.LBSFieldBean;
import com.zenbefen.android.factory.bean.LBSListBean;
import com.zenbefen.android.factory.bean.LBSSortBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LBSJsonParse {


    /**
     * 获取生活宝典娱乐数据
     */
    public static List<LBSListBean> getLBSListData(String content) {
        // Filled inside the outer try; if anything in the main loop throws, the catch clears it,
        // so callers get either every entry or none.
        List<LBSListBean> list = new ArrayList<LBSListBean>();
        try {
            JSONArray array = new JSONArray(content);
            int lenght = array.length();
            for (int i = 0; i < lenght; i++) {
                JSONObject jsonObj = array.getJSONObject(i);
                LBSListBean bean = new LBSListBean();
                bean.setId(JsonUtil.parseJsonBykey(jsonObj, "id"));
                bean.setName(JsonUtil.parseJsonBykey(jsonObj, "name"));
                bean.setIs_last(JsonUtil.parseJsonBykey(jsonObj, "is_last"));
                try {
                    // A missing or non-object image throws here and leaves the bean's image unset;
                    // setImage comes after all four joins, so a failure partway through sets
                    // nothing either.
                    JSONObject imgObject = jsonObj.getJSONObject("image");
                    StringBuilder str = new StringBuilder();
                    // Example: host "a/", dir "b/", filepath "c/" and filename "d.jpg" give
                    // "a/b/c/d.jpg"; any slashes must already be present in the parts.
                    str
                            .append(JsonUtil.parseJsonBykey(imgObject, "host"))
                            .append(JsonUtil.parseJsonBykey(imgObject, "dir"))
                            .append(JsonUtil.parseJsonBykey(imgObject, "filepath"))
                            .append(JsonUtil.parseJsonBykey(imgObject, "filename"));
                    bean.setImage(str.toString());
                } catch (Exception e) {

                }
                List<TagBean> tagList;
                try {
                    // The subset value is read as text and parsed again by getTagBeanList below. A
                    // missing key falls back to an empty list, so every bean added here gets a
                    // non-null subset.
                    tagList = getTagBeanList(jsonObj.getString("subset"));
                } catch (Exception e) {
                    tagList = new ArrayList<TagBean>();
                }
                bean.setSubset(tagList);
                list.add(bean);
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    /**
     * 解析标签
     */
    public static ArrayList<TagBean> getTagBeanList(String json) {
        // Unlike the other parsers, a failure here keeps the tags parsed before it, because the
        // catch only prints the trace. For example, a bad third element yields a two-element list.
        ArrayList<TagBean> list = new ArrayList<TagBean>();
        try {
            JSONArray array = new JSONArray(json);
            int lenght = array.length();
            for (int i = 0; i < lenght; i++) {
                TagBean bean = new TagBean();
                JSONObject jsonObject = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(jsonObject, "id"));
                bean.setName(JsonUtil.parseJsonBykey(jsonObject, "name"));
                try {
                    // The tag's image goes into linkUrl and is built the same way as the list
                    // image; a missing image leaves linkUrl unset.
                    JSONObject jsonObj = jsonObject.getJSONObject("image");
                    StringBuilder str = new StringBuilder();
                    str.append(JsonUtil.parseJsonBykey(jsonObj, "host"))
                            .append(JsonUtil.parseJsonBykey(jsonObj, "dir"))
                            .append(JsonUtil.parseJsonBykey(jsonObj, "filepath"))
                            .append(JsonUtil.parseJsonBykey(jsonObj, "filename"));
                    bean.setLinkUrl(str.toString());
                } catch (Exception e) {

                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 获取生活宝典排序后的数据
     */
    public static List<LBSSortBean> getLBSSortData(String content) {
        // Cleared on any failure in the main walk, as in getLBSListData.
        List<LBSSortBean> list = new ArrayList<LBSSortBean>();
        try {
            JSONArray array = new JSONArray(content);
            int lenght = array.length();
            for (int i = 0; i < lenght; i++) {
                JSONObject jsonObj = array.getJSONObject(i);
                LBSSortBean bean = new LBSSortBean();
                bean.setId(JsonUtil.parseJsonBykey(jsonObj, "id"));
                bean.setSort_id(JsonUtil.parseJsonBykey(jsonObj, "sort_id"));
                bean.setTitle(JsonUtil.parseJsonBykey(jsonObj, "title"));
                bean.setAddress(JsonUtil.parseJsonBykey(jsonObj, "address"));
                bean.setBaidu_longitude(JsonUtil.parseJsonBykey(jsonObj, "baidu_longitude"));
                bean.setBaidu_latitude(JsonUtil.parseJsonBykey(jsonObj, "baidu_latitude"));
                bean.setDistance(JsonUtil.parseJsonBykey(jsonObj, "distance"));
                try {
                    // tel is an array of objects that each hold a tel key, and the numbers keep
                    // array order. If the key is missing or any element is not an object, setTel
                    // is skipped and the numbers gathered so far are dropped.
                    JSONArray jsonArray = jsonObj.getJSONArray("tel");
                    ArrayList<String> tel = new ArrayList<String>();
                    int jsonArrayLenght = jsonArray.length();
                    for (int j = 0; j < jsonArrayLenght; j++) {
                        tel.add(JsonUtil.parseJsonBykey(jsonArray
                                .getJSONObject(j), "tel"));
                    }
                    bean.setTel(tel);
                } catch (Exception e) {

                }
                list.add(bean);
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    /**
     * 获取生活宝典分类数据
     */
    public static List<LBSCategoryBean> getCategoryData(String content) {
        // Expects a top-level object whose sort array holds the categories; if that key is
        // missing, the list comes back empty.
        List<LBSCategoryBean> list = new ArrayList<LBSCategoryBean>();
        try {
            JSONObject jsonObj = new JSONObject(content);
            JSONArray array = jsonObj.getJSONArray("sort");
            int lenght = array.length();
            for (int i = 0; i < lenght; i++) {
                JSONObject object = array.getJSONObject(i);
                LBSCategoryBean bean = new LBSCategoryBean();
                bean.setId(JsonUtil.parseJsonBykey(object, "id"));
                bean.setName(JsonUtil.parseJsonBykey(object, "name"));
                bean.setSelected(JsonUtil.parseJsonBykey(object, "selected"));
                List<TagBean> subset;
                try {
                    // Calls JsonUtil.getTagBeanList rather than the method in this class; a
                    // missing subset key still gives an empty list.
                    subset = JsonUtil.getTagBeanList(object.getString("subset"));
                } catch (Exception e) {
                    subset = new ArrayList<TagBean>();
                }

                bean.setSubset(subset);

                list.add(bean);
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    /**
     * 获取生活宝典区域数据
     */
    public static List<LBSCategoryBean> getAreaData(String content) {
        List<LBSCategoryBean> list = new ArrayList<LBSCategoryBean>();
        try {
            JSONObject jsonObj = new JSONObject(content);
            // Same shape as getCategoryData, but it reads the areas array and sets no selected
            // flag.
            JSONArray array = jsonObj.getJSONArray("areas");
            int lenght = array.length();
            for (int i = 0; i < lenght; i++) {
                JSONObject object = array.getJSONObject(i);
                LBSCategoryBean bean = new LBSCategoryBean();
                bean.setId(JsonUtil.parseJsonBykey(object, "id"));
                bean.setName(JsonUtil.parseJsonBykey(object, "name"));
                List<TagBean> subset;
                try {
                    subset = JsonUtil.getTagBeanList(object.getString("subset"));
                } catch (Exception e) {
                    subset = new ArrayList<TagBean>();
                }
                bean.setSubset(subset);
                list.add(bean);
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    /**
     * 获取发布生活服务字段数据
     */
    public static List<LBSFieldBean> getFieldData(String content) {
        List<LBSFieldBean> list = new ArrayList<LBSFieldBean>();
        try {
            JSONArray array = new JSONArray(content);
            int lenght = array.length();
            for (int i = 0; i < lenght; i++) {
                JSONObject jsonObj = array.getJSONObject(i);
                LBSFieldBean bean = new LBSFieldBean();
                bean.setId(JsonUtil.parseJsonBykey(jsonObj, "id"));
                bean.setField(JsonUtil.parseJsonBykey(jsonObj, "field"));
                bean.setBatch(JsonUtil.parseJsonBykey(jsonObj, "batch"));
                bean.setRemark(JsonUtil.parseJsonBykey(jsonObj, "remark"));
                bean.setType(JsonUtil.parseJsonBykey(jsonObj, "type"));
                bean.setZh_name(JsonUtil.parseJsonBykey(jsonObj, "zh_name"));
                // The type decides how selected is read. For img it is an array of image objects
                // stored as URLs in imgs; for any other type it is a single value stored in
                // selected.
                if (JsonUtil.parseJsonBykey(jsonObj, "type").equals("img")) {
                    // Created before the try so that URLs built before a bad element are kept.
                    // setImgs is still called when the array is missing, which gives an empty
                    // list.
                    ArrayList<String> selected = new ArrayList<String>();
                    try {
                        JSONArray jsonArray = jsonObj.getJSONArray("selected");
                        int jsonArrayLength = jsonArray.length();
                        for (int j = 0; j < jsonArrayLength; j++) {
                            JSONObject imgObj = jsonArray.getJSONObject(j);
                            StringBuilder str = new StringBuilder();
                            str
                                    .append(JsonUtil.parseJsonBykey(imgObj, "host"))
                                    .append(JsonUtil.parseJsonBykey(imgObj, "dir"))
                                    .append(JsonUtil.parseJsonBykey(imgObj, "filepath"))
                                    .append(JsonUtil.parseJsonBykey(imgObj, "filename"));
                            selected.add(str.toString());
                        }
                    } catch (Exception e) {

                    }
                    bean.setImgs(selected);
                } else {
                    bean.setSelected(JsonUtil.parseJsonBykey(jsonObj, "selected"));
                }
                list.add(bean);
            }
        } catch (Exception e) {
            // Any failure in the walk empties the whole result.
            list.clear();
        }

        return list;
    }


}
