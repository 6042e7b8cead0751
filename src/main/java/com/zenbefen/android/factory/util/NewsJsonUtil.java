/*
 * Turns a news-list response into NewsBean objects and marks which of them the local FinalDb
 * already records as read. A bare JSON array is read as plain list items. A JSON object yields its
 * "list" array, and when pi is zero or below it first adds beans from its "module" and "slide"
 * arrays, in that order. Each list item's id is quoted into one SQL IN clause, a single
 * DBReadedBean query returns the stored ids, and an id-to-bean map flips those beans to read.
 * Parsing errors are logged, and the beans built so far are returned.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DBReadedBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsJsonUtil {
	/**
	 * Always returns a non-null list ordered as module beans, then slide beans, then list beans. A
	 * null response makes startsWith throw, the outer catch logs it, and an empty list comes back;
	 * a malformed one returns whatever was added before the failure.
	 */
	public static ArrayList<NewsBean> getNewsBeanList(FinalDb fdb, String response, int pi){
		ArrayList<NewsBean> list=new ArrayList<NewsBean>();
		try {
			JSONArray jsonArray;
			// Anything not starting with '{' is parsed as an array of list items, so module and
			// slide parsing is skipped whatever pi is.
			if (!response.startsWith("{")) {
				jsonArray = new JSONArray(response);
			} else {
				JSONObject json = new JSONObject(response);
				if(pi<=0){//仅第一页解析推荐数据
					try{
						// Module entries carry only outlink, module_id and a cover image, and they
						// never enter the id list, so they are never marked read.
						if(!TextUtils.isEmpty(JsonUtil.parseJsonBykey(json, "module"))){
							JSONArray jsonArray1=json.getJSONArray("module");
							int length=jsonArray1.length();
							for (int i = 0; i < length; i++) {
								NewsBean bean = new NewsBean();
								JSONObject jb = jsonArray1.getJSONObject(i);
								bean.setOutlink(JsonUtil.parseJsonBykey(jb, "outlink"));
								bean.setModule_id(JsonUtil.parseJsonBykey(jb, "module_id"));
								try {
									// The indexpic value is parsed again as its own JSON object;
									// if it does not parse, the catch below sets a null image. The
									// URL joins host, dir, filepath and filename with no
									// separator, e.g. "h/" + "d/" + "p/" + "f.jpg" gives
									// "h/d/p/f.jpg", so each part must carry its own slashes.
									JSONObject json2 = new JSONObject(JsonUtil.parseJsonBykey(jb, "indexpic"));
									String host = JsonUtil.parseJsonBykey(json2, "host");
									String filepath = JsonUtil.parseJsonBykey(json2, "filepath");
									String filename = JsonUtil.parseJsonBykey(json2, "filename");
									String dir = JsonUtil.parseJsonBykey(json2, "dir");
									int imgheight=ConvertUtils.toInt(JsonUtil.parseJsonBykey(
											json2, "imgheight"),0);
									int imgwidth= ConvertUtils.toInt(JsonUtil.parseJsonBykey(
											json2, "imgwidth"),0);
									ImageData imageData = new ImageData();
									imageData.url = host + dir + filepath + filename;
									imageData.height = imgheight;
									imageData.width = imgwidth;
									bean.setImg(imageData);
								} catch (Exception e) {
									bean.setImg(null);
								}
								bean.setModule(true);
								list.add(bean);
							}
						}
						//解析推荐区数据
						if(!TextUtils.isEmpty(JsonUtil.parseJsonBykey(json, "slide"))){
							JSONArray jsonArray1=json.getJSONArray("slide");
							int length=jsonArray1.length();
							for (int i = 0; i < length; i++) {
								NewsBean bean = new NewsBean();
								JSONObject jb = jsonArray1.getJSONObject(i);
								String id=JsonUtil.parseJsonBykey(jb, "id");
								bean.setId(id);
								bean.setTitle(JsonUtil.parseJsonBykey(jb, "title"));
								bean.setBrief(JsonUtil.parseJsonBykey(jb, "brief"));
								bean.setModule_id(JsonUtil.parseJsonBykey(jb, "module_id"));
								bean.setOutlink(JsonUtil.parseJsonBykey(jb, "outlink"));
								bean.setPublish_time(JsonUtil.parseJsonBykey(jb, "publish_time"));
								bean.setPublish_user(JsonUtil.parseJsonBykey(jb, "publish_user"));
								bean.setSource(JsonUtil.parseJsonBykey(jb, "source"));
								bean.setCssid(JsonUtil.parseJsonBykey(jb, "cssid"));
								bean.setContent_fromid(JsonUtil.parseJsonBykey(jb, "content_fromid"));
								bean.setSub_title(JsonUtil.parseJsonBykey(jb, "subtitle"));
								bean.setColumn_name(JsonUtil.parseJsonBykey(jb, "column_name"));
								bean.setAuthor(JsonUtil.parseJsonBykey(jb, "author"));
								bean.setComment_num(JsonUtil.parseJsonBykey(jb, "comment_num"));
								bean.setClick_num(JsonUtil.parseJsonBykey(jb, "click_num"));
								try {
									JSONObject json2 = new JSONObject(JsonUtil.parseJsonBykey(
											jb, "indexpic"));
									String host = JsonUtil.parseJsonBykey(json2, "host");
									String filepath = JsonUtil.parseJsonBykey(json2,
											"filepath");
									String filename = JsonUtil.parseJsonBykey(json2,
											"filename");
									String dir = JsonUtil.parseJsonBykey(json2, "dir");
									int imgheight = ConvertUtils.toInt(JsonUtil.parseJsonBykey(
												json2, "imgheight"),0);
									int imgwidth = ConvertUtils.toInt(JsonUtil.parseJsonBykey(
											json2, "imgwidth"),0);
									ImageData imageData = new ImageData();
									imageData.url = host + dir + filepath + filename;
									imageData.height = imgheight;
									imageData.width = imgwidth;
									bean.setImg(imageData);
								} catch (Exception e) {
									bean.setImg(null);
								}
								// Unlike the image URL, the video URL puts "/" between dir and
								// filepath, e.g. dir "v" and filepath "p/" give host + "v/p/" +
								// filename. A video value that fails to parse leaves the video
								// unset, and the error is dropped.
								try {
									if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(jb,
											"video"))) {
										JSONObject json2 = new JSONObject(JsonUtil
												.parseJsonBykey(jb, "video"));
										String host = JsonUtil.parseJsonBykey(json2, "host");
										String filepath = JsonUtil.parseJsonBykey(json2,
												"filepath");
										String filename = JsonUtil.parseJsonBykey(json2,
												"filename");
										String dir = JsonUtil.parseJsonBykey(json2, "dir");
										bean.setVideo(host + dir + "/" + filepath + filename);
									}
								} catch (Exception e) {
								}
								
								List<ImageData> child_datas = new ArrayList<ImageData>();
								// Slides call setChild_datas only when childs_data is non-empty,
								// whereas list items always get a list, possibly an empty one.
								if (!Util.isEmpty(JsonUtil.parseJsonBykey(jb, "childs_data"))) {
									JSONArray json2 = new JSONArray(
											JsonUtil.parseJsonBykey(jb,
													"childs_data"));
									int size = json2.length();
									for (int ii = 0; ii < size; ii++) {
										JSONObject json3 = json2.getJSONObject(ii);
										// Entries without a host are skipped, so the gallery can
										// hold fewer images than childs_data has entries.
										if(TextUtils.isEmpty(JsonUtil.parseJsonBykey(json3, "host"))){
											continue;
										}
										ImageData imageData = new ImageData();
										imageData.url =
												JsonUtil.parseJsonBykey(json3,
														"host")
														+ JsonUtil.parseJsonBykey(json3,
																"dir")
														+ JsonUtil.parseJsonBykey(json3,
																"filepath")
														+ JsonUtil.parseJsonBykey(json3,
																"filename");
										int imgwidth = ConvertUtils.toInt(JsonUtil.parseJsonBykey(json3,"imgwidth"),0);
										int imgheight = ConvertUtils.toInt(JsonUtil.parseJsonBykey(json3,"imgheight"),0);
										imageData.height = imgheight;
										imageData.width = imgwidth;
										child_datas.add(imageData);
									}
									bean.setChild_datas(child_datas);
								}
								bean.setSlide(true);
								list.add(bean);
							}
						}
					}catch(Exception e){
						// A failure in module or slide parsing ends that section, but beans
						// already added stay and parsing still goes on to "list".
						e.printStackTrace();
					}
					// A missing "list" key throws here, and the outer catch returns only the
					// module and slide beans.
					jsonArray=json.getJSONArray("list");
				}else{
					jsonArray=json.getJSONArray("list");
				}
			}
			// Every list item starts unread, and its id goes into both the SQL id text and the map
			// used to flip read beans afterwards.
			int length=jsonArray.length();
			StringBuilder sb=new StringBuilder();
			// Keyed by id, so with duplicate ids the later bean replaces the earlier one and only
			// that one can be marked read.
			HashMap<String, NewsBean> map=new HashMap<String, NewsBean>();
			for (int i = 0; i < length; i++) {
				NewsBean bean = new NewsBean();
				JSONObject jb = jsonArray.getJSONObject(i);
				String id=JsonUtil.parseJsonBykey(jb, "id");
				bean.setId(id);
				bean.setTitle(JsonUtil.parseJsonBykey(jb, "title"));
				bean.setBrief(JsonUtil.parseJsonBykey(jb, "brief"));
				bean.setModule_id(JsonUtil.parseJsonBykey(jb, "module_id"));
				bean.setOutlink(JsonUtil.parseJsonBykey(jb, "outlink"));
				bean.setPublish_time(JsonUtil.parseJsonBykey(jb, "publish_time"));
				bean.setCssid(JsonUtil.parseJsonBykey(jb, "cssid"));
				bean.setSource(JsonUtil.parseJsonBykey(jb, "source"));
				bean.setContent_fromid(JsonUtil.parseJsonBykey(jb, "content_fromid"));
				bean.setAuthor(JsonUtil.parseJsonBykey(jb, "author"));
				bean.setCreate_user(JsonUtil.parseJsonBykey(jb, "create_user"));
				bean.setColumn_name(JsonUtil.parseJsonBykey(jb, "column_name"));
				bean.setKeywords(JsonUtil.parseJsonBykey(jb, "keywords"));
				bean.setComment_num(JsonUtil.parseJsonBykey(jb, "comment_num"));
				bean.setClick_num(JsonUtil.parseJsonBykey(jb, "click_num"));

				bean.setIs_have_content_tuji(JsonUtil.parseJsonBykey(jb, "is_have_content_tuji"));
				bean.setIs_have_content_video(JsonUtil.parseJsonBykey(jb, "is_have_content_video"));
				
				bean.setContent_url(JsonUtil.parseJsonBykey(jb, "content_url"));

				try {
					JSONObject json2 = new JSONObject(JsonUtil.parseJsonBykey(
							jb, "indexpic"));
					String host = JsonUtil.parseJsonBykey(json2, "host");
					String filepath = JsonUtil.parseJsonBykey(json2, "filepath");
					String filename = JsonUtil.parseJsonBykey(json2, "filename");
					String dir = JsonUtil.parseJsonBykey(json2, "dir");
					int imgheight=ConvertUtils.toInt(JsonUtil.parseJsonBykey(json2, "imgheight"), 0);
					int imgwidth=ConvertUtils.toInt(JsonUtil.parseJsonBykey(json2, "imgwidth"), 0);
					ImageData imageData = new ImageData();
					imageData.url = host + dir + filepath + filename;
					imageData.height = imgheight;
					imageData.width = imgwidth;
					bean.setImg(imageData);
				} catch (Exception e) {
					bean.setImg(null);
				}
				try {
					// List videos also record the duration string as given.
					if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(jb, "video"))) {
						JSONObject json2 = new JSONObject(JsonUtil.parseJsonBykey(
								jb, "video"));
						String host = JsonUtil.parseJsonBykey(json2, "host");
						String filepath = JsonUtil.parseJsonBykey(json2, "filepath");
						String filename = JsonUtil.parseJsonBykey(json2, "filename");
						String dir = JsonUtil.parseJsonBykey(json2, "dir");
						String duration=JsonUtil.parseJsonBykey(json2, "duration");
						bean.setDuration(duration);
						bean.setVideo(host + dir + "/" + filepath + filename);
					}
				} catch (Exception e) {
				}
				List<ImageData> child_datas = new ArrayList<ImageData>();
				// A childs_data value that is not a JSON array is logged, and child_datas keeps
				// any images added before the failure; the list is set on the bean either way.
				try {
					JSONArray json2 = new JSONArray(
							JsonUtil.parseJsonBykey(jb, "childs_data"));
					int size = json2.length();
					for (int ii = 0; ii < size; ii++) {
						JSONObject json3 = json2.getJSONObject(ii);
						if(TextUtils.isEmpty(JsonUtil.parseJsonBykey(json3, "host"))){
							continue;
						}
						ImageData imageData = new ImageData();
						imageData.url =
								JsonUtil.parseJsonBykey(json3, "host")
										+ JsonUtil.parseJsonBykey(json3,
												"dir")
										+ JsonUtil.parseJsonBykey(json3,
												"filepath")
										+ JsonUtil.parseJsonBykey(json3,
												"filename");
						int imgwidth = ConvertUtils.toInt(JsonUtil.parseJsonBykey(json3,"imgwidth"),0);
						int imgheight = ConvertUtils.toInt(JsonUtil.parseJsonBykey(json3,"imgheight"),0);
						imageData.height = imgheight;
						imageData.width = imgwidth;
						child_datas.add(imageData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				bean.setChild_datas(child_datas);
				// quotes are doubled so the id stays a single SQL literal
				sb.append(",'"+String.valueOf(id).replace("'", "''")+"'");
				bean.setRead(false);
				list.add(bean);
				map.put(id, bean);
			}
			// For ids 7 and O'k, sb holds ",'7','O''k'", and substring(1) below drops the leading
			// comma. An empty sb means the list array had no items, so the query is skipped and
			// any module or slide beans are still returned.
			if(sb.length()<=0){
				return list ;
			}
			try{
				// One query covers the whole page instead of one per item; any database error is
				// swallowed and the list beans stay unread.
				List<DBReadedBean> results= fdb.findAllByWhere(DBReadedBean.class, "dataId in ("+sb.toString().substring(1)+")");
				if(results==null||results.size()<0){
					return list ;
				}
				int length1=results.size();
				for (int i = 0; i < length1; i++) {
					DBReadedBean d=results.get(i);
					// A match flips the same bean object that sits in the returned list.
					NewsBean bean=map.get(d.getDataId());
					bean.setRead(true);
				}
			}catch(Exception e){
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return list ;
	}
}
