/*
 * Parses server JSON arrays into lists of tag and submission beans, and turns "yyyy-MM-dd
 * HH:mm:ss" stamps into epoch millis or short display strings. getSubmitList reads each object's
 * flat fields through JsonUtil.parseJsonBykey, then builds image URLs by joining host, dir, path
 * and name parts. It also reads the first video entry and its aspect ratio. Each optional block
 * has its own try/catch, so a bad or missing part only leaves that field unset and the other
 * fields still load. getConverTime depends on converTime for the parse.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SubmitBean;
import com.zenbefen.android.factory.bean.SubmitTagBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitJsonUtil {

	/**
	 * Parses with the device's default locale and returns epoch milliseconds. On a ParseException
	 * it prints the trace and returns null instead of throwing.
	 */
	public static Long converTime(String str) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long second = null;
		try {
			Date d = df.parse(str);
			second = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return second;

	}

	/**
	 * Formats a "yyyy-MM-dd HH:mm:ss" stamp as "MM月dd日 HH:mm", and replaces the date with 今天 when
	 * it is today's date. A stamp that fails to parse makes converTime return null,
	 * and unboxing it here throws.
	 */
	public static String getConverTime(String stamp) {
		// 创建时间的格式
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm",
				Locale.CHINA);
		// 创建时间转换
		String createime = format.format(new Date(converTime(stamp)));
		// 当前时间的格式
		SimpleDateFormat b = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		// The current time uses a "yyyy-MM-dd" date part, so it can be compared as text with the
		// stamp's own date part.
		String nowTime = b.format(new Date(System.currentTimeMillis()));
		if (!TextUtils.isEmpty(createime) && !TextUtils.isEmpty(nowTime)) {
			// The stamp's own date (year included) is compared with today's.
			String ctime = stamp.split(" ")[0];
			String btime = nowTime.split(" ")[0];

			if (!TextUtils.isEmpty(ctime) && !TextUtils.isEmpty(btime) && ctime.equals(btime)) {
				// The display text is "MM月dd日 HH:mm", so split(" ")[1] keeps only "HH:mm". A stamp
				// from today comes out as "今天14:05", with no space.
				createime = "今天" + createime.split(" ")[1];
			} else {
				if (TextUtils.isEmpty(createime)) {
					return "";
				}
			}
			return createime;
		}
		return "";
	}
	 /**
	  * Unlike getSubmitList, malformed JSON or a non-object element is not caught here: the
	  * exception reaches the caller and no partial list is returned.
	  */
	 public static ArrayList<SubmitTagBean> getSubmitTag(String json) throws Exception
	 {
		 ArrayList<SubmitTagBean> list = new ArrayList<SubmitTagBean>();
		
		JSONArray mArray = new JSONArray(json);
		int lenght = mArray.length();
		for(int i=0;i<lenght;i++)
		{
			SubmitTagBean tag = new SubmitTagBean();
			JSONObject object = mArray.getJSONObject(i);
			tag.setDataId(JsonUtil.parseJsonBykey(object,"id"));
			tag.setBrief(JsonUtil.parseJsonBykey(object,"brief"));
			tag.setName(JsonUtil.parseJsonBykey(object,"name"));
			tag.setPy(JsonUtil.parseJsonBykey(object,"py"));
			list.add(tag);
		}
		 return list;
	 }
	/**
	 * 解析列表数据
	 */
	public static ArrayList<SubmitBean> getSubmitList(String json) {
		// A JSONException from the top-level array or one of its elements ends the loop. The beans
		// parsed before it are still returned, and empty or invalid input gives an empty list.
		ArrayList<SubmitBean> list = new ArrayList<SubmitBean>();
		try {
			JSONArray mArray = new JSONArray(json);
			int length = mArray.length();
			for (int i = 0; i < length; i++) {
				SubmitBean bean = new SubmitBean();
				JSONObject object = mArray.getJSONObject(i);
				bean.setId(JsonUtil.parseJsonBykey(object, "id"));
				bean.setModule_id(JsonUtil.parseJsonBykey(object, "module_id"));
				bean.setUserName(JsonUtil.parseJsonBykey(object, "user_name"));
				bean.setNickName(JsonUtil.parseJsonBykey(object, "nick_name"));
				bean.setCreate_time(JsonUtil.parseJsonBykey(object,
						"create_time"));
				bean.setName(JsonUtil.parseJsonBykey(object, "name"));
				bean.setTitle(JsonUtil.parseJsonBykey(object, "title"));
				bean.setBrief(JsonUtil.parseJsonBykey(object, "brief"));

				bean.setAudit(JsonUtil.parseJsonBykey(object, "audit"));
				bean.setOpinion(JsonUtil.parseJsonBykey(object, "opinion"));
				bean.setText(JsonUtil.parseJsonBykey(object, "text"));
				bean.setDuration(JsonUtil.parseJsonBykey(object, "duration"));
				bean.setDname(JsonUtil.parseJsonBykey(object, "dname"));
				bean.setZt_text(JsonUtil.parseJsonBykey(object, "zt_text"));
				bean.setClient(JsonUtil.parseJsonBykey(object, "client"));
				bean.setPj(JsonUtil.parseJsonBykey(object, "pj"));
				bean.setSj_dept(JsonUtil.parseJsonBykey(object, "sj_dept"));

				bean.setIs_follow(JsonUtil.parseJsonBykey(object, "is_follow"));
				bean.setIs_follow_text(JsonUtil.parseJsonBykey(object,"is_follow_text"));
				bean.setSatisfy_score(JsonUtil.parseJsonBykey(object,"satisfy_score"));
				bean.setUnsatisfy_score(JsonUtil.parseJsonBykey(object,"unsatisfy_score"));
				bean.setUser_id(JsonUtil.parseJsonBykey(object, "user_id"));
				bean.setSatisfy(JsonUtil.parseJsonBykey(object, "satisfy"));
				bean.setColor(JsonUtil.parseJsonBykey(object, "color"));
				bean.setIs_follow_color(JsonUtil.parseJsonBykey(object,"is_follow_color"));
				

				

				// getJSONObject throws when "indexpic" is absent or not an object. The catch then
				// leaves indexPic unset.
				try {
					JSONObject app_pic = object
							.getJSONObject("indexpic");
					if (app_pic != null) {
						bean.setIndexPic(JsonUtil.parseJsonBykey(app_pic, "host") +
								JsonUtil.parseJsonBykey(app_pic, "dir") +
								JsonUtil.parseJsonBykey(app_pic, "file_path") +
								JsonUtil.parseJsonBykey(app_pic, "file_name"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					// "avatar" is read as a string and parsed again as an object. Any failure
					// stores a null avatar instead of leaving the field unset.
					JSONObject img_obj = new JSONObject(
							JsonUtil.parseJsonBykey(object, "avatar"));
					ImageData imageData = new ImageData();
					String url = JsonUtil.parseJsonBykey(img_obj, "host") +
							JsonUtil.parseJsonBykey(img_obj, "dir") +
							JsonUtil.parseJsonBykey(img_obj, "filepath") +
							JsonUtil.parseJsonBykey(img_obj, "filename");
					imageData.url = url;
					// Height and width pass 0 as the default for a missing or non-numeric
					// imgheight/imgwidth.
					int height = ConvertUtils
							.toInt(JsonUtil.parseJsonBykey(img_obj, "imgheight"), 0);
					imageData.height = height;
					int width = ConvertUtils.toInt(
							JsonUtil.parseJsonBykey(img_obj, "imgwidth"), 0);
					imageData.width = width;
					bean.setAvatarUrl(imageData);
				} catch (Exception e) {
					bean.setAvatarUrl(null);
				}
			
				try{
					String imgss=JsonUtil.parseJsonBykey(object, "pic");
					// The string value is checked first, so a missing "pic" key skips
					// getJSONArray. Entries here use the file_path/file_name keys.
					if(!Util.isEmpty(imgss)){
						JSONArray pic_arr = object.getJSONArray("pic");
						ArrayList<String> img_list = new ArrayList<String>();
						for(int j=0;j<pic_arr.length();j++){
							JSONObject img_obj = pic_arr.getJSONObject(j);
							String url = JsonUtil.parseJsonBykey(img_obj, "host") +
									JsonUtil.parseJsonBykey(img_obj, "dir") +
									JsonUtil.parseJsonBykey(img_obj, "file_path") +
									JsonUtil.parseJsonBykey(img_obj, "file_name");
							img_list.add(url);
						}
						bean.setPicList(img_list);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					String imgss=JsonUtil.parseJsonBykey(object, "pics");
					// "pics" entries use filepath/filename, not the underscore keys used by "pic",
					// and empty URLs are dropped.
					if(!Util.isEmpty(imgss)){
						JSONArray pic_arr = object.getJSONArray("pics");
						ArrayList<String> img_list = new ArrayList<String>();
						for(int j=0;j<pic_arr.length();j++){
							JSONObject img_obj = pic_arr.getJSONObject(j);
							String url = JsonUtil.parseJsonBykey(img_obj, "host") +
									JsonUtil.parseJsonBykey(img_obj, "dir") +
									JsonUtil.parseJsonBykey(img_obj, "filepath") +
									JsonUtil.parseJsonBykey(img_obj, "filename");
							if(!TextUtils.isEmpty(url))
								img_list.add(url);
						}
						bean.setPicsList(img_list);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try {
					// Only the first element of "video_url" is used. A missing key or an empty
					// array throws, and all video fields stay unset.
					JSONArray video_arr = object.getJSONArray("video_url");
					JSONObject video_obj = video_arr.getJSONObject(0);
					if (video_obj != null) {
						bean.setVideoSource(JsonUtil.parseJsonBykey(video_obj, "m3u8"));
						bean.setIs_audio(JsonUtil.parseJsonBykey(video_obj,"is_audio"));
						try {
							// For "16:9" the ratio is 16 by 9. For "0:9" the width falls back to
							// "4", giving 4 by 9. A value that is missing or not numeric makes
							// both sides fall back to 4:3.
							String aspect = JsonUtil.parseJsonBykey(video_obj,"aspect");
							String[] as = aspect.split(":");
							if (Integer.parseInt(as[0]) <= 0) {
								bean.setRatioWidth("4");
							} else {
								bean.setRatioWidth(as[0]);
							}
							if (Integer.parseInt(as[1]) <= 0) {
								bean.setRatioHeight("3");
							} else {
								bean.setRatioHeight(as[1]);
							}
						} catch (Exception e) {
							bean.setRatioWidth("4");
							bean.setRatioHeight("3");
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				bean.setVideolog(JsonUtil.parseJsonBykey(object, "videolog"));
				// Photolog is set to "1" only when "pics" is a non-empty array; otherwise it is
				// left as it was.
				try{
					String imgss=JsonUtil.parseJsonBykey(object, "pics");
					if(!Util.isEmpty(imgss)){
						JSONArray pic_arr = object.getJSONArray("pics");
						if(pic_arr!=null&&pic_arr.length()>0){
							bean.setPhotolog("1");
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				bean.setShareMap(JsonUtil.getShareMap(object));

				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
