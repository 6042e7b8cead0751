/*
 * Turns server JSON text into bean lists for the card screens and for stock quotes. parseCard
 * walks the card array and hands each card's "content" and "ads" arrays to parseCardItem.
 * parseCardItem uses parsePic for images and marks items as read by querying the FinalDb table of
 * DBReadedBean rows, adding every read id to the shared Variable.READED_ITEM_IDS set. parseStack
 * builds one StackBean per array element through getStackBean, which also derives the change text
 * and the rise flag.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.DBReadedBean;
import com.zenbefen.android.factory.bean.StackBean;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardJosnUtil {

	/**
	 * @param fdb
	 *            ,FinalDb用于获取已读文章id
	 */
	public static List<CardBean> parseCard(FinalDb fdb, String data) throws Exception {

		// Empty or blank data returns null rather than an empty list, so callers must check for
		// null. Text that is not a JSON array throws JSONException to the caller.
		List<CardBean> list = null;
		if (TextUtils.isEmpty(data)) {
			return list;
		}
		JSONArray arr = new JSONArray(data);
		if (arr == null || arr.length() == 0) {
			return list;
		}
		list = new ArrayList<CardBean>();
		int l = arr.length();
		for (int i = 0; i < l; i++) {
			JSONObject obj = arr.getJSONObject(i);
			if (obj == null) {
				continue;
			}
			CardBean cBean = new CardBean();
			cBean.setCardId(JsonUtil.parseJsonBykey(obj, "id"));
			cBean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
			cBean.setIs_title(JsonUtil.parseJsonBykey(obj, "is_title"));
			cBean.setValidtime(JsonUtil.parseJsonBykey(obj, "cardbg"));
			String cNum = JsonUtil.parseJsonBykey(obj, "contentnumber");
			cBean.setContentnumber(cNum);
			cBean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
			cBean.setUpdate_time(JsonUtil.parseJsonBykey(obj, "update_time"));
			cBean.setIs_html(JsonUtil.parseJsonBykey(obj, "is_html"));
			String htmlText = "<a href='news#32115'>移动开发新阵地-超级App</a>";
			cBean.setHtmltext(htmlText);
			cBean.setHtmlWidth(JsonUtil.parseJsonBykey(obj, "htmlwidth"));
			cBean.setHtmlHeigh(JsonUtil.parseJsonBykey(obj, "htmlheight"));
			cBean.setMore_link(JsonUtil.parseJsonBykey(obj, "more_link"));
			// When the key is absent or empty, the outer flag defaults to "1" and the inner flag
			// defaults to "0".
			cBean.setDingbian_outer_show(TextUtils.isEmpty(JsonUtil
							.parseJsonBykey(obj, "dingbian_outer_show")) ? "1"
							: JsonUtil.parseJsonBykey(obj,
									"dingbian_outer_show"));
			cBean.setDingbian_inner_show(TextUtils.isEmpty(JsonUtil
							.parseJsonBykey(obj, "dingbian_inner_show")) ? "0"
							: JsonUtil.parseJsonBykey(obj,
									"dingbian_inner_show"));
			List<CardItemBean> cardItems = new ArrayList<CardItemBean>();
			try {
				// Content items are parsed only when contentnumber is present and is not "0". A
				// failure here is caught, so the ads below are still appended.
				if (!TextUtils.isEmpty(cNum) && !cNum.equals("0")) {
					cardItems = parseCardItem(fdb, JsonUtil.parseJsonBykey(obj,
							"content"), false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Ads go after the content items in the same list and are flagged through
				// isAd=true, so order and the AD flag are the only ways to tell them apart.
				cardItems.addAll(parseCardItem(fdb, JsonUtil.parseJsonBykey(
						obj, "ads"), true));
			} catch (Exception e) {
				e.printStackTrace();
			}
			cBean.setCardItems(cardItems);
			list.add(cBean);
		}
		return list;

	}

	/**
	 * @param fdb
	 *            FinalDb用于获取已读文章id
	 */
	public static List<CardItemBean> parseCardItem(FinalDb fdb, String data,
			boolean isAd) throws Exception {

		// The list stays null for an empty array, which callers receive as null, not as an empty
		// list.
		JSONArray arr = new JSONArray(data);
		List<CardItemBean> list = null;
		if (arr == null || arr.length() == 0) {
			return list;
		}
		list = new ArrayList<CardItemBean>();
		int l = arr.length();
		for (int i = 0; i < l; i++) {
			JSONObject obj = arr.getJSONObject(i);
			if (obj == null) {
				continue;
			}
			CardItemBean iBean = new CardItemBean();
			String content_id = JsonUtil.parseJsonBykey(obj, "content_id");
			iBean.setContent_id(content_id);
			iBean.setCardId(JsonUtil.parseJsonBykey(obj, "cardid"));
			iBean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
			iBean.setModule_name(JsonUtil.parseJsonBykey(obj, "module_name"));
			iBean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
			iBean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
			iBean.setSource_from(JsonUtil.parseJsonBykey(obj, "source_from"));
			iBean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
			iBean.setCssid(JsonUtil.parseJsonBykey(obj, "cssid"));
			// Read state comes from a DBReadedBean row whose dataId equals content_id. A found row
			// also records the id in the shared READED_ITEM_IDS set. Any exception from the query
			// is swallowed, and the read flag stays untouched.
			iBean.setAD(isAd);
			try {
				// quotes in the id are escaped for the SQL literal
				List<DBReadedBean> rs = fdb.findAllByWhere(DBReadedBean.class, "dataId='"+String.valueOf(content_id).replace("'", "''")+"'");
				if (rs == null || rs.get(0) == null) {
					iBean.setRead(false);
				} else {
					iBean.setRead(true);
					Variable.READED_ITEM_IDS.add(content_id);
				}
			} catch (Exception e) {
			}
			try {
				// The key is first read as a string to test for presence. Only then is it fetched
				// as an object, so a missing or empty indexpic is skipped without throwing.
				String indexpic = JsonUtil.parseJsonBykey(obj, "indexpic");
				if (!Util.isEmpty(indexpic)) {
					JSONObject indexObj = obj.getJSONObject("indexpic");
					if (indexObj != null) {
						iBean.setIndexpic(parsePic(indexObj));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String childs_data = JsonUtil.parseJsonBykey(obj, "childs_data");
				if (!Util.isEmpty(childs_data)) {
					JSONArray childArr = obj.getJSONArray("childs_data");
					if (childArr != null && childArr.length() > 0) {
						List<CardPicBean> childDatas = new ArrayList<CardPicBean>();
						int s = childArr.length();
						// Null child objects are skipped. Every other child becomes one
						// CardPicBean in array order.
						for (int k = 0; k < s; k++) {
							JSONObject cObj = childArr.getJSONObject(k);
							if (cObj == null) {
								continue;
							}
							childDatas.add(parsePic(cObj));
						}
						iBean.setChilds_data(childDatas);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			iBean.setLink(JsonUtil.parseJsonBykey(obj, "link"));
			iBean.setType(JsonUtil.parseJsonBykey(obj, "type"));
			// 装饰角图片
			try {
				// getJSONObject throws when "material" is absent, and the empty catch leaves
				// material unset.
				JSONObject materialObj = obj.getJSONObject("material");
				if (materialObj != null) {
					iBean.setMaterial(JsonUtil.parseJsonBykey(materialObj,
							"host")
							+ JsonUtil.parseJsonBykey(materialObj, "dir")
							+ JsonUtil
									.parseJsonBykey(materialObj, "filepath")
							+ JsonUtil.parseJsonBykey(materialObj, "filename"));
				}
			} catch (Exception e) {
			}
			try {
				JSONObject paramObj = obj.getJSONObject("param");
				if (paramObj != null) {
					// A cssid inside "param" overwrites the top-level cssid set earlier, so the
					// param value wins when both exist.
					iBean.setCssid(JsonUtil.parseJsonBykey(paramObj, "cssid"));
					iBean.setCard_mark(JsonUtil.parseJsonBykey(paramObj,
							"card_mark"));
					iBean.setCard_mark_color(JsonUtil.parseJsonBykey(paramObj,
							"card_mark_color"));
				}
			} catch (Exception e) {
			}
			list.add(iBean);
		}
		return list;
	}

	/**
	 * 解析配图
	 * 
	 * @param indexObj
	 */
	public static CardPicBean parsePic(JSONObject indexObj) {
		// The URL is the plain concatenation host + dir + filepath + filename. For example, "h/",
		// "d/", "p/" and "f.jpg" give "h/d/p/f.jpg". No separators are added.
		String url = JsonUtil.parseJsonBykey(indexObj, "host")
				+ JsonUtil.parseJsonBykey(indexObj, "dir")
				+ JsonUtil.parseJsonBykey(indexObj, "filepath")
				+ JsonUtil.parseJsonBykey(indexObj, "filename");
		String imgwidth = JsonUtil.parseJsonBykey(indexObj, "imgwidth");
		String imgheight = JsonUtil.parseJsonBykey(indexObj, "imgheight");
		String id = JsonUtil.parseJsonBykey(indexObj, "id");
		String title = JsonUtil.parseJsonBykey(indexObj, "title");
		String brief = JsonUtil.parseJsonBykey(indexObj, "brief");
		String outlink = JsonUtil.parseJsonBykey(indexObj, "outlink");
		CardPicBean pBean = new CardPicBean();
		pBean.setUrl(url);
		pBean.setImgheight(imgheight);
		pBean.setImgwidth(imgwidth);
		pBean.setId(id);
		pBean.setTitle(title);
		pBean.setBrief(brief);
		pBean.setOutlink(outlink);
		return pBean;
	}

	/**
	 * An empty array yields null. A JSONException yields the list as built so far, which is empty
	 * if the text itself failed to parse.
	 */
	public static List<StackBean> parseStack(String data) {
		List<StackBean> list = new ArrayList<StackBean>();
		try {
			JSONArray arr = new JSONArray(data);
			if (arr == null || arr.length() == 0) {
				list = null;
			} else {
				int l = arr.length();
				for (int i = 0; i < l; i++) {
					JSONObject objbean = arr.getJSONObject(i);
					list.add(getStackBean(objbean));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private static StackBean getStackBean(JSONObject obj0) {
		StackBean bean = new StackBean();
		// Both prices are declared outside the try so the second block can reuse them. The early
		// return in the catch guarantees they are assigned before that block runs.
		String nowPrice;//获取现价
		String yestodayClosePrice;//获取昨日收盘
		try {
			nowPrice = JsonUtil.parseJsonBykey(obj0, "nowPrice");
			String maxPrice = JsonUtil.parseJsonBykey(obj0, "maxPrice");
			String minPrice = JsonUtil.parseJsonBykey(obj0, "minPrice");
			yestodayClosePrice = JsonUtil.parseJsonBykey(obj0, "yestodayClosePrice");
			bean.setCode(JsonUtil.parseJsonBykey(obj0, "code"));
			bean.setMaxPrice(maxPrice);
			bean.setMinPrice(minPrice);
			bean.setName(JsonUtil.parseJsonBykey(obj0, "name"));
			// A nowPrice that is missing or not numeric makes Float.valueOf throw. The catch then
			// returns the bean with only the fields set before that point.
			bean.setNowPrice(ConvertUtils.round(Float.valueOf(nowPrice), 2)
					+ "");
			bean.setTime(JsonUtil.parseJsonBykey(obj0, "time"));
			bean.setName(JsonUtil.parseJsonBykey(obj0, "name"));
			bean.setTodayOpenPrice(JsonUtil
					.parseJsonBykey(obj0, "todayOpenPrice"));
			// The trade amount is read from the "tradeAmount" key.
			bean.setTradeAmount(JsonUtil.parseJsonBykey(obj0, "tradeAmount"));
			bean.setTradeNum(JsonUtil.parseJsonBykey(obj0, "tradeNum"));
			bean.setYestodayClosePrice(JsonUtil.parseJsonBykey(obj0,
					"yestodayClosePrice"));
		} catch (Exception e) {
			return bean;
		}
		
		// For a current price of 10.5 and a previous close of 10.0, the difference is 0.5 and the
		// percentage is 0.5/10.0*100 = 5.0, so range becomes "+0.5 +5.0%" and rise is true. A zero
		// difference also gets "+" and counts as a rise. A negative difference gets "-" with the
		// absolute values. Parse failures leave range and rise unset.
		try {
			//获取涨跌幅及涨跌点
			float nowPrice_f=Float.valueOf(nowPrice);
			float yestodayClosePrice_f=Float.valueOf(yestodayClosePrice);
			double now_yestodayClosePrice=ConvertUtils.round(nowPrice_f-yestodayClosePrice_f, 2);
			double now_yestodayClosePrice_p=ConvertUtils.round((float)(now_yestodayClosePrice/yestodayClosePrice_f*100.0), 2);
			String index=null;
			if (now_yestodayClosePrice>=0) {
				index="+";
			}else{
				index="-";
			}
			String range=index+Math.abs(now_yestodayClosePrice);
			String per=index+Math.abs(now_yestodayClosePrice_p);
			bean.setRange(range+" "+per+"%");
			bean.setRise((now_yestodayClosePrice>=0));
			
			
		} catch (Exception e) {
			
		}
		
		

		return bean;
	}
}
