/*
 * Loads a special-topic page for its Handler in two independent steps: getSpecialDeatail for the
 * topic itself and getSpecialList for one page of content. Both look up the FinalDb cache under
 * the request URL and send any cached result first, then request the network and store valid
 * responses under the same URL. Content JSON is turned into SpecialContent items by parseContent
 * and imageUrl. When a page other than the first comes back empty, the shared ListViewLayout is
 * also updated directly.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SpecialListJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 专题详情页的数据：getSpecialDeatail 取专题本身（题图、导读、轮播，接口 special_detail&id=），
 * getSpecialList 取专题下各栏目的内容（接口 special_content&id=&offset=&count=15）。
 * 结果发给页面的 handler：
 * 2000 专题（obj 为 SpecialSlideBean）；4000 内容（obj 为 List&lt;SpecialContent&gt;，arg1 为请求种类，arg2 为 1 表示来自缓存）；
 * 1000 没有内容（arg1 为请求种类）；5000 首次加载就没有内容；3000 内容加载失败。
 * 请求种类：0 首次加载，1 下拉刷新，2 加载更多，3 失败后重试。
 */
public class SpecialProcessor {

    /**
     * The page size sent as count. Callers pass the number of items they already hold as offset,
     * so the second page uses offset 15.
     */
    public static final int COUNT = 15;

    private Context mContext;
    private String id;
    private Handler handler;
    private FinalDb fdb;
    private Map<String, String> api_data;
    private ListViewLayout listViewLayout;

    public SpecialProcessor(Context context, String id, Handler handler, FinalDb fdb, Map<String, String> api_data, ListViewLayout listViewLayout) {
        this.mContext = context;
        this.id = id;
        this.handler = handler;
        this.fdb = fdb;
        this.api_data = api_data;
        this.listViewLayout = listViewLayout;
    }

    /**
     * 先发缓存里的专题，再发网络取回的；取不到时不发消息，页面由内容的结果决定显示
     */
    public void getSpecialDeatail() {
        final String url = ConfigureUtils.getUrl(api_data, "special_detail") + "&id=" + id;
        // The full URL, including id, is the cache key, so each topic has its own cached detail.
        DBDetailBean dbBean = Util.find(fdb, DBDetailBean.class, url);
        if (dbBean != null) {
            // Sends the cached detail before the request, so the handler can receive message 2000
            // twice, once from the cache and once from the network.
            sendDetail(dbBean.getData());
        }
        DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The response is saved only if it is valid and parses. A response that cannot be
                // parsed never replaces the cached copy.
                if (ValidateHelper.isHogeValidData(mContext, response) && sendDetail(response)) {
                    Util.save(fdb, DBDetailBean.class, response, url);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
            }
        });
    }

    private boolean sendDetail(String json) {
        try {
            // Any exception while parsing makes this return false without sending a message.
            SpecialSlideBean bean = SpecialListJsonUtil.getSpecialList(json);
            handler.sendMessage(handler.obtainMessage(2000, bean));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @param type   请求种类（见类说明）
     * @param offset 已有的内容条数，加载更多时从这里往后取
     */
    public void getSpecialList(final int type, int offset) {
        // offset is part of the URL, so each page is cached under its own key. Only offset 0 is
        // ever read back, and only on a first load.
        final String url = ConfigureUtils.getUrl(api_data, "special_content") + "&id=" + id + "&offset=" + offset + "&count=" + COUNT;
        // 首次加载先摆出缓存的第一页
        if (type == 0) {
            DBListBean dbBean = Util.find(fdb, DBListBean.class, url);
            if (dbBean != null) {
                List<SpecialContent> cached = parseContent(dbBean.getData());
                if (cached.size() > 0) {
                    // arg2 set to 1 marks the data as coming from the cache, so the page can keep
                    // its refresh header running until the network answer arrives.
                    handler.sendMessage(handler.obtainMessage(4000, type, 1, cached));
                }
            }
        }
        DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid response is treated like an empty one, so it takes the same
                // no-content branches below.
                List<SpecialContent> list = ValidateHelper.isHogeValidData(mContext, response, false)
                        ? parseContent(response) : new ArrayList<SpecialContent>();
                if (list.size() > 0) {
                    // Load-more pages are not cached. First loads, refreshes and retries save
                    // their page under its URL.
                    if (type != 2) {
                        Util.save(fdb, DBListBean.class, response, url);
                    }
                    handler.sendMessage(handler.obtainMessage(4000, type, 0, list));
                } else if (type == 0) {
                    // Only the handler is told. The list layout is not touched in this case.
                    handler.sendEmptyMessage(5000);
                } else {
                    // 加载更多到底、刷新或重试没有内容：收起加载中的列表
                    listViewLayout.showData(true);
                    listViewLayout.setPullLoadEnable(false);
                    handler.sendMessage(handler.obtainMessage(1000, type, 0));
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Every request type, including load-more, reports the same 3000 with no arg1.
                handler.sendEmptyMessage(3000);
            }
        });
    }

    /**
     * [{"id","title","indexpic","brief","module_id","column_id","column_name","outlink","content_fromid",
     * "cssid","childs_data":[图片],"comment_num","click_num","create_time"}]，栏目名为空时记为 "null"（不显示栏目标题）
     */
    private List<SpecialContent> parseContent(String json) {
        // A malformed array yields an empty list. An exception partway through keeps the items
        // already parsed, because list is returned after the catch.
        List<SpecialContent> list = new ArrayList<SpecialContent>();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                SpecialContent c = new SpecialContent();
                c.setId(JsonUtil.parseJsonBykey(o, "id"));
                c.setTitle(JsonUtil.parseJsonBykey(o, "title"));
                c.setImgUrl(imageUrl(o.optJSONObject("indexpic")));
                c.setBrief(JsonUtil.parseJsonBykey(o, "brief"));
                c.setModuleId(JsonUtil.parseJsonBykey(o, "module_id"));
                c.setColumnId(JsonUtil.parseJsonBykey(o, "column_id"));
                String column = JsonUtil.parseJsonBykey(o, "column_name");
                // An empty column name is stored as the literal "null".
                c.setSpecialContentColumn(column.length() == 0 ? "null" : column);
                c.setOutlink(JsonUtil.parseJsonBykey(o, "outlink"));
                c.setContent_fromid(JsonUtil.parseJsonBykey(o, "content_fromid"));
                c.setCssid(JsonUtil.parseJsonBykey(o, "cssid"));
                JSONArray childs = o.optJSONArray("childs_data");
                StringBuilder path = new StringBuilder();
                // Each image URL is followed by "#", so two images give "a#b#" and no childs_data
                // gives an empty string.
                for (int j = 0; childs != null && j < childs.length(); j++) {
                    path.append(imageUrl(childs.optJSONObject(j))).append("#");
                }
                c.setChildImgPath(path.toString());
                c.setComment_num(JsonUtil.parseJsonBykey(o, "comment_num"));
                c.setClick_num(JsonUtil.parseJsonBykey(o, "click_num"));
                c.setCreate_time(JsonUtil.parseJsonBykey(o, "create_time"));
                list.add(c);
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Joins host, dir, filepath and filename in that order. A missing image object gives an empty
     * string.
     */
    private static String imageUrl(JSONObject img) {
        if (img == null) {
            return "";
        }
        return JsonUtil.parseJsonBykey(img, "host") + JsonUtil.parseJsonBykey(img, "dir")
                + JsonUtil.parseJsonBykey(img, "filepath") + JsonUtil.parseJsonBykey(img, "filename");
    }
}
