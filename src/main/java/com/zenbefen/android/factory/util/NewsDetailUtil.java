/*
 * Builds the HTML body for a news detail page shown in a WebView, and handles taps that page's
 * script sends back. handelHtmlThread parses the content on a worker thread. It collects
 * placeholder marker names and link hrefs, and fills per-marker maps for galleries, videos and
 * votes from the material JSON. It then posts the listener's doNext through the handler. getBody,
 * which depends on those maps, swaps each placeholder for markup whose onclick calls a window.news
 * object, and fills urls with the images to fetch. startLoadImage downloads that list one at a
 * time, sharing isSuccessLoadImageMap with each NewsImageAsyncized task. The open methods either
 * act on an already loaded image or start a fresh download, and clearVariable drops most of the
 * state once the page is done.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.comment.CommentCountProcessor;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.MixFooterViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * One instance serves one page: every map below is keyed by a marker name taken from the content's
 * m2o_mark attributes, except isSuccessLoadImageMap, which is keyed by image URL.
 */
public class NewsDetailUtil {
    /**
     * Set by openVideoUrl from the tapped column before the load check, so the getters always
     * reflect the most recent tap even if the poster is still downloading.
     */
    private String mCurrentVideoUrl;
    private String mCurrentVideoId;
    private Context mContext;
    private List<String> share_plat;
    /**
     * Cache directory prefix, resolved once at construction; getCacheFileName prepends it and
     * every downloader receives it.
     */
    private String path = StorageUtils.getPath(BaseApplication.getInstance());
    private WebView mWebView;
    private HashMap<String, ArrayList<String>> tuji_listMap;//图集map
    private HashMap<String, String> videoUrlMap;//视频地址mpa
    private HashMap<String, String> videoIdMap;//视频id
    private HashMap<String, String> videoImgUrlMap;//视频预览图
    private HashMap<String, String> videoTypeUrlMap; // 视频模式：视频/音频
    /**
     * getBody and getSpecialData-driven downloads register URLs here as false; the open methods
     * unbox the stored value, so a URL must have been registered before it is tapped.
     */
    private HashMap<String, Boolean> isSuccessLoadImageMap;
    /**
     * Cursor into urls used only by startLoadImage; it only ever grows, and getBody clears urls
     * without touching it.
     */
    private int index = 0;
    private HashMap<String, String> mBriefMap;//图集/视频/投票描述
    private ArrayList<String> columnList;
    /**
     * Download queue in order: body material pictures, then gallery covers and video posters
     * (added by getBody), then special ad images (added by getSpecialData).
     */
    private ArrayList<String> urls;
    /**
     * Every anchor href found by handelHtmlThread, consumed by handleLink when getBody rewrites
     * links.
     */
    private ArrayList<String> urlsList;
    private HashMap<String, String> mVoteTitleMap;//投票标题
    private HashMap<String, String> mVoteIDMap;//投票id
    private HashMap<String, String> mVoteTypeMap;//投票类型 
    private HashMap<String, ArrayList<String>> mVoteOptionsMap;//投票选项
    /**
     * Thread on which the parse callback, openImageUrl and gallery re-downloads are run.
     */
    private Handler handler;

    public NewsDetailUtil(Context context, WebView webView, Handler handler) {
        this.mContext = context;
        this.mWebView = webView;
        this.handler = handler;
        // Share platforms are read once here; has_SharePlat only reports on this snapshot.
        this.share_plat = ConfigureUtils.readSharePlat();
        this.urls = new ArrayList<>();
        this.urlsList = new ArrayList<>();
        this.columnList = new ArrayList<>();

        this.tuji_listMap = new HashMap<>();
        this.videoUrlMap = new HashMap<>();
        this.videoIdMap = new HashMap<>();
        this.videoImgUrlMap = new HashMap<>();
        this.videoTypeUrlMap = new HashMap<>();
        this.isSuccessLoadImageMap = new HashMap<>();
        this.mBriefMap = new HashMap<>();

        this.mVoteTitleMap = new HashMap<>();
        this.mVoteIDMap = new HashMap<>();
        this.mVoteTypeMap = new HashMap<>();
        this.mVoteOptionsMap = new HashMap<>();
    }

    /**
     * True only for a non-null, non-empty platform list.
     */
    public boolean has_SharePlat() {
        if (share_plat != null && share_plat.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Hands out the live map itself, so callers and downloaders see each other's updates.
     */
    public HashMap<String, Boolean> getIsSuccessLoadImageMap() {
        return this.isSuccessLoadImageMap;
    }

    public String getmCurrentVideoUrl() {
        return mCurrentVideoUrl;
    }

    public String getmCurrentVideoId() {
        return mCurrentVideoId;
    }

    /**
     * video/column
     *
     * @param bean
     */
    public void handelHtmlThread(final NewsDetailBean bean, final HandelHtmlListener mHandelHtmlListener) {
        // Only columnList is cleared, and on the caller's thread; the other maps keep entries from
        // earlier runs, overwritten per key.
        columnList.clear();
        new Thread() {
            @Override
            public void run() {
                try {
                    Document doc = Jsoup.parse(bean.getContent());
                    // select("[m2o_mark]") includes the element itself, so attr returns that
                    // element's own marker; names containing "pic_" are skipped because getBody
                    // places plain pictures by index from getMaterial, e.g. "pic_0" is dropped
                    // while "tuji_12" is kept.
                    Elements videos = doc.getElementsByAttribute("m2o_mark");
                    for (Element video : videos) {
                        Elements ei = video.select("[m2o_mark]");
                        if (!ei.attr("m2o_mark").contains("pic_"))
                            columnList.add(ei.attr("m2o_mark"));
                    }

                    // The content is parsed a second time just for anchors; every href, empty ones
                    // included, is appended to urlsList.
                    Document doc2 = Jsoup.parse(bean.getContent());
                    Elements url_list = doc2.getElementsByTag("a");
                    for (Element a : url_list) {
                        String link = a.attr("href");
                        urlsList.add(link);
                    }

                    String material = bean.getContent_material_list();
                    JSONObject materiaObj = null;

                    // A literal "[]" means no material; that case, or a JSON parse failure, leaves
                    // materiaObj null and skips every gallery, video and vote block.
                    if (!material.equals("[]")) {
                        try {
                            materiaObj = new JSONObject(material);
                        } catch (Exception e) {

                        }
                    }

                    if (materiaObj != null) {
                        // Each kind has its own try, so a bad gallery entry does not stop that
                        // column's video or vote parsing, nor later columns.
                        for (String column : columnList) {
                            try {
                                if (column.contains("tuji_") && !Util.isEmpty(JsonUtil.parseJsonBykey(materiaObj, column))) {
                                    ArrayList<String> tuji_list = new ArrayList<String>();
                                    JSONObject tuji_obj = materiaObj.getJSONObject(column);
                                    // img_src holds a JSON array encoded as a string, hence the
                                    // second parse.
                                    JSONArray tuji_array = new JSONArray(tuji_obj.getString("img_src"));
                                    // org.json getString turns a JSON null into the text "null",
                                    // which is stored here as an empty brief.
                                    if (tuji_obj.getString("brief").equals("null")) {
                                        mBriefMap.put(column, "");
                                    } else {
                                        mBriefMap.put(column, tuji_obj.getString("brief"));
                                    }

                                    for (int i = 0; i < tuji_array.length(); i++) {
                                        JSONObject img_obj = tuji_array.getJSONObject(i);
                                        String img_url = img_obj.getString("host") + img_obj.getString("dir") + img_obj.getString("filepath") + img_obj.getString("filename");
                                        tuji_list.add(img_url);
                                    }
                                    tuji_listMap.put(column, tuji_list);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (column.contains("livmedia_") && !Util.isEmpty(JsonUtil.parseJsonBykey(materiaObj, column))) {
                                    JSONObject video_obj = materiaObj.getJSONObject(column);
                                    // indexpic is read before anything is stored, so a video
                                    // without it leaves no entry in any video map for that column.
                                    JSONObject index_pic_obj = video_obj.getJSONObject("indexpic");
                                    videoUrlMap.put(column, video_obj.getString("video_url"));
                                    try {
                                        videoIdMap.put(column, video_obj.getString("id"));
                                    } catch (Exception ex) {
                                        // 旧接口中可能无此字段
                                    }
                                    try {
                                        if (video_obj.getString("title").equals("null")) {
                                            mBriefMap.put(column, "");

                                        } else {
                                            mBriefMap.put(column, video_obj.getString("title"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // getBody and openVideoUrl treat "1" as audio; any other
                                        // value, or none, is treated as video.
                                        videoTypeUrlMap.put(column, JsonUtil.parseJsonBykey(video_obj, "is_audio")); // 音频 视频
                                    } catch (Exception e){
                                    }
                                    // The poster URL is built like gallery images and is the key
                                    // getBody, openVideoUrl and the download map all share.
                                    videoImgUrlMap.put(column, index_pic_obj.getString("host") + index_pic_obj.getString("dir") + index_pic_obj.getString("filepath") + index_pic_obj.getString("filename"));
                                    Log.d("app_factory", "videoImgUrl = " + videoImgUrlMap.get(column));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (column.contains("vote_") && !Util.isEmpty(JsonUtil.parseJsonBykey(materiaObj, column))) {
                                    JSONObject vote_obj = materiaObj.getJSONObject(column);
                                    // option_title is read first, so a vote without it stores
                                    // nothing in any vote map.
                                    JSONArray options_arr = vote_obj.getJSONArray("option_title");

                                    if (vote_obj.getString("title").equals("null")) {
                                        mVoteTitleMap.put(column, "");
                                    } else {
                                        mVoteTitleMap.put(column, vote_obj.getString("title"));
                                    }

                                    if (vote_obj.getString("describes").equals("null")) {
                                        mBriefMap.put(column, "");
                                    } else {
                                        mBriefMap.put(column, vote_obj.getString("describes"));
                                    }

                                    try {
                                        // The vote id is the second underscore segment, e.g.
                                        // "vote_37" gives "37"; "vote_" splits to one element,
                                        // throws here, and leaves no id.
                                        String column_split = column.split("_")[1];
                                        if (TextUtils.isEmpty(column_split)) {
                                            mVoteIDMap.put(column, "");
                                        } else {
                                            mVoteIDMap.put(column, column.split("_")[1]);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Only "1" (single choice) and "2" (multiple choice) get a
                                    // label; other non-null values store nothing.
                                    if (vote_obj.getString("option_type").equals("null")) {
                                        mVoteTypeMap.put(column, "");
                                    } else {
                                        if (TextUtils.equals(vote_obj.getString("option_type"), "1")) {
                                            mVoteTypeMap.put(column, "单选");
                                        } else if (TextUtils.equals(vote_obj.getString("option_type"), "2")) {
                                            mVoteTypeMap.put(column, "多选");
                                        }
                                    }

                                    if (options_arr != null && options_arr.length() > 0) {
                                        ArrayList<String> list = new ArrayList<String>();
                                        for (int j = 0, len = options_arr.length(); j < len; j++) {
                                            JSONObject option_obj = options_arr.getJSONObject(j);
                                            String option = JsonUtil.parseJsonBykey(option_obj, "title");
                                            list.add(option);
                                        }
                                        mVoteOptionsMap.put(column, list);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The callback is posted only after the whole pass finishes without an outer
                    // exception; if parsing the content itself throws, doNext never runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandelHtmlListener != null) {
                                mHandelHtmlListener.doNext();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 正文处理
     *
     * @param bean
     */
    public String getBody(NewsDetailBean bean) {
        // Rebuilt on each call, which also discards anything getSpecialData added earlier, so
        // getSpecialData must run after getBody.
        urls.clear();
        /** 正文部分 **/
        String box;
        // The "vod" module renders its brief instead of the content.
        if (TextUtils.equals("vod", bean.getModule_id())) {
            box = bean.getBrief();
        } else {
            box = bean.getContent();
        }

        /** 正文链接处理 **/
        box = handleLink(urlsList, box);

        /** 正文图片处理 **/
        String[] matericalpic = bean.getMaterial();
        // Picture i replaces the exact text <div m2o_mark="pic_i" style="display:none"></div>;
        // placeholders written any other way stay hidden.
        if (matericalpic != null && matericalpic.length > 0) {
            for (int i = 0, l = matericalpic.length; i < l; i++) {
                String picurl = matericalpic[i];
                isSuccessLoadImageMap.put(picurl, false);
                if (picurl != null) {
                    urls.add(picurl);
                    // The img starts on a bundled default picture, with the cache path in src_link
                    // and id md5(url), so later script can locate and swap it once downloaded.
                    String img = "<div class='medias'><img onclick=\"window.news.openImageUrl('" + escapeJsInAttribute(picurl) + "')\" class=\"medias-img\"" + " id='" + Util.md5(picurl) + "' src='file:///android_asset/default_pic.png' " + "  src_link='file://" + getCacheFileName(picurl) + "' /></div>";
                    /** 用图片替换占位标签 **/
                    box = box.replace("<div m2o_mark=\"pic_" + i + "\" style=\"display:none\"></div>", img);
                }
            }
        }

        /** 正文图集处理 **/
        for (String column : columnList) {
            // A gallery shows only its first image as the cover, with a flag overlay; tapping
            // passes the marker name to openImageUrls.
            if (column.contains("tuji_") && tuji_listMap.get(column) != null && tuji_listMap.get(column).size() > 0) {
                String img = "<div class='medias'><a onclick=\"window.news.openImageUrls('" + escapeJsInAttribute(column) + "')\"><img class=\"medias-img\"" + " id='" + Util.md5(tuji_listMap.get(column).get(0)) + "' src='file:///android_asset/default_pic.png'" + " src_link='file://" + getCacheFileName(tuji_listMap.get(column).get(0)) + "' /><img class='tuji' src='file:///android_asset/img_set_flag.png'/></a></div>" + "<div class='livemedia-title'>" + escapeHtml(mBriefMap.get(column)) + "</div>";
                box = box.replace("<div m2o_mark=\"" + column + "\" style=\"display:none\"></div>", img);
                isSuccessLoadImageMap.put(tuji_listMap.get(column).get(0), false);
            }

            /** 正文视频处理 **/
            if (column.contains("livmedia_") && !TextUtils.isEmpty(videoImgUrlMap.get(column))) {
                String img = "<div class='medias'><a onclick=\"window.news.openVideoUrl('" + escapeJsInAttribute(column) + "')\"><img class=\"medias-img\"" + " id='" + Util.md5(videoImgUrlMap.get(column)) + "' src='file:///android_asset/default_pic.png'" + " src_link='file://" + getCacheFileName(videoImgUrlMap.get(column)) + "' /><img class='play' src='file:///android_asset/video_set_flag.png'/></a></div>" + "<div class='livemedia-title'>" + escapeHtml(mBriefMap.get(column)) + "</div>";
                box = box.replace("<div m2o_mark=\"" + column + "\" style=\"display:none\"></div>", img);
                isSuccessLoadImageMap.put(videoImgUrlMap.get(column), false);
            }
            /** 正文投票处理 **/
            if (column.contains("vote_")) {
                String img = "<div class='votes'><span class='votetype' style='margin-right:5px;'>"
                        + escapeHtml(mVoteTypeMap.get(column)) + "</span>" + escapeHtml(mVoteTitleMap.get(column))
                        + "<br /><p style='font-size:14px;line-height:18px;'>" + (TextUtils.isEmpty(mBriefMap.get(column)) ? "" : escapeHtml(mBriefMap.get(column))) + "</p><ul class='decimal'>";
                for (int i = 0, l = mVoteOptionsMap.get(column) == null ? 0 : mVoteOptionsMap.get(column).size(); i < l; i++) {
                    img += "<li>" + escapeHtml(mVoteOptionsMap.get(column).get(i)) + "</li>";
                }

                // Both buttons pass the same vote id: one to submitVote, one to multivotesubmit.
                img += "<div class='btns'><a class='votebutton' style='margin-right:10px;' type='button' onclick=\"window.news.submitVote('"
                        + escapeJsInAttribute(mVoteIDMap.get(column))
                        + "')\">投票</a><a class='votebutton' type='button' onclick=\"window.news.multivotesubmit('"
                        + escapeJsInAttribute(mVoteIDMap.get(column)) + "')\">查看</a></div></div>";

                box = box.replace("<div m2o_mark=\"" + column + "\" style=\"display:none\"></div>", img);
            }
        }
        /** 收集图片url **/
        for (String column : columnList) {
            if (column.contains("tuji_")) {
                urls.add(tuji_listMap.get(column).get(0));
            }
            if (column.contains("livmedia_")) {
                urls.add(videoImgUrlMap.get(column));
            }

        }
        return box;
    }

    /**
     * 获取图片在页面中的位置，并回调给前端接口
     *
     * @param mWebView
     * @param imgName
     */
    public void loadVideoPosition(WebView mWebView, String imgName) {
        // The script finds the image by its md5 id and reports "left,top,width,height" to
        // getPosition, e.g. "12,340,360,200".
        String s = "javascript:(function f(){ var imgs = document.getElementById('" + imgName + "');"
                + "var retVal = []; "
                + "var r = imgs.getBoundingClientRect(); "
                + "retVal.push(''+r.left+','+r.top+','+r.width+','+r.height+''); "
                + "window.news.getPosition(retVal.join(';')); })()";
        mWebView.loadUrl(s);
    }

    /**
     * 正文链接处理
     *
     * @param urlsList
     * @param data
     * @return
     */
    public String handleLink(ArrayList<String> urlsList, String data) {
        if (urlsList != null) {
            for (String url : urlsList) {
                // Only exact href="url" text is replaced, every occurrence; single-quoted or
                // differently spaced hrefs keep their plain link.
                data = data.replace("href=\"" + url + "\"", "onclick=\"window.news.goToLink('" + escapeJsInAttribute(url) + "')\" style=\"color:rgb(79, 148, 205)\";");
            }
        }
        return data;
    }

    /**
     * 根据屏幕像素适配广告图片
     *
     * @param bean
     * @return
     */
    public String getSpecialData(NewsDetailBean bean) {
        // Builds ad image markup for special items; it is appended separately from getBody's
        // result.
        ArrayList<NewsBean> specialList = bean.getSpecialData();
        String specialHtml = "";
        if (specialList != null && specialList.size() != 0) {
            for (int i = 0, l = specialList.size(); i < l; i++) {
                ImageData imgData = specialList.get(i).getImg();
                String imgUrl;
                String outLink = specialList.get(i).getOutlink();

                // Height is 60 scaled by density, e.g. 2.0 gives 120, and width is the screen
                // width less 40, passed to the resize helper.
                int viewHeight = (int) (60.0F * Variable.DESITY);
                imgUrl = imgData.getUrl();
                imgUrl = Util.getImageUrlByWidthHeight(imgUrl, Variable.WIDTH - 40, viewHeight);
                // Queued for startLoadImage; getBody clears urls, so this must come after getBody.
                urls.add(imgUrl);
                if (TextUtils.isEmpty(outLink)) {
                    // Items without an outside link fall back to "special#" plus the item id,
                    // which goToLink receives.
                    outLink = "special#" + specialList.get(i).getId();
                }
                specialHtml += "<div class='ad-place'><img onclick=\"window.news.goToLink('"
                        + escapeJsInAttribute(outLink) + "')\" id='" + Util.md5(imgUrl) + "' src='file:///android_asset/default_pic.png' "
                        + "  src_link='file://" + getCacheFileName(imgUrl) + "' /></div>";
            }
        }
        return specialHtml;
    }

    /**
     * Shows a tapped video: if its poster is loaded, sets the overlay and asks the page for the
     * poster's position; otherwise re-downloads the poster.
     */
    public void openVideoUrl(final String column, OpenVideoListener listener) {
        mCurrentVideoUrl = videoUrlMap.get(column);
        mCurrentVideoId = videoIdMap.get(column);
        final String imgUrl = videoImgUrlMap.get(column);
        // Audio items get the poster as overlay image; videos get null.
        if (isSuccessLoadImageMap.get(imgUrl)) {
            if (listener != null) {
                if ("1".equals(videoTypeUrlMap.get(column))) { // 1 表示音频
                    listener.setImageOnVideo(imgUrl);
                } else {
                    listener.setImageOnVideo(null);
                }
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadVideoPosition(mWebView, Util.md5(imgUrl));
                }
            });
        } else {
            // Resets the img to the default picture, then downloads the poster; completion resumes
            // the queued downloads through startLoadImage.
            mWebView.loadUrl("javascript:(function(){var obj = document.getElementById('" + Util.md5(imgUrl)
                    + "');   obj.setAttribute(\"src\",'file:///android_asset/default_pic.png');})()");
            NewsImageAsyncized thread = new NewsImageAsyncized(mContext, path, mWebView, isSuccessLoadImageMap, new NewsImageAsyncized.DownLoadImageListener() {
                @Override
                public void doNext() {
                    startLoadImage();
                }
            });
            thread.execute(imgUrl);
        }
    }

    public void openImageUrl(final String url,
                             final String sign, final NewsDetailBean bean) {
        // Runs on the handler's thread; opens the image viewer on the tapped picture if loaded,
        // else re-downloads it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isSuccessLoadImageMap.get(url)) {
                    if (Util.hasStorage()) {
                        String[] imgUrls = bean.getMaterial();

                        // Falls back to the index in columnList (-1 when absent) unless a material
                        // entry equals the URL, in which case the first match wins.
                        int position = columnList.indexOf(url);
                        for (int i = 0; i < imgUrls.length; i++) {
                            // Prefixing "" lets null material entries compare without throwing.
                            if (("" + imgUrls[i]).equals(url)) {
                                position = i;
                                break;
                            }
                        }

                        Bundle bundle = new Bundle();
                        bundle.putStringArray("urls", imgUrls);
                        bundle.putInt("position", position);
                        bundle.putBoolean("noWifiShowPic", true);
                        Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null),
                                null, null, bundle);
                    } else {
                        showToast(mContext, "未检测到存储卡,无法查看", 0);
                    }
                } else {
                    mWebView.loadUrl("javascript:(function(){var obj = document.getElementById('" + Util.md5(url)
                            + "');   obj.setAttribute(\"src\",'file:///android_asset/default_pic.png');})()");
                    NewsImageAsyncized thread = new NewsImageAsyncized(mContext, path, mWebView,
                            isSuccessLoadImageMap, new NewsImageAsyncized.DownLoadImageListener() {
                        @Override
                        public void doNext() {
                            startLoadImage();
                        }
                    });

                    // Unlike the other re-downloads, this one passes a second argument "show" to
                    // the task.
                    thread.execute(url, "show");
                }
            }
        });
    }

    /**
     * Opens the whole gallery in the viewer once its cover is loaded; no position is passed, so
     * the viewer gets only the list.
     */
    public void openImageUrls(final String column, final String sign) {
        final String url = tuji_listMap.get(column).get(0);
        if (isSuccessLoadImageMap.get(url)) {
            if (Util.hasStorage()) {
                ArrayList<String> urls = tuji_listMap.get(column);
                String[] pics = new String[urls.size()];

                urls.toArray(pics);

                Bundle bundle = new Bundle();
                bundle.putStringArray("urls", pics);
                bundle.putBoolean("noWifiShowPic", true);
                Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), null, null, bundle);
            } else {
                showToast(mContext, "未检测到存储卡,无法查看", 0);
            }
        } else {
            // The loaded case runs on the caller's thread, while the re-download is posted to the
            // handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:(function(){var obj = document.getElementById('" + Util.md5(url)
                            + "');   obj.setAttribute(\"src\",'file:///android_asset/default_pic.png');})()");
                    NewsImageAsyncized thread = new NewsImageAsyncized(mContext, path, mWebView,
                            isSuccessLoadImageMap, new NewsImageAsyncized.DownLoadImageListener() {
                        @Override
                        public void doNext() {
                            startLoadImage();
                        }
                    });
                    thread.execute(url);
                }
            });
        }
    }

    /**
     * Downloads urls one at a time: each task's completion calls this again for the next entry,
     * and empty entries are skipped at once. For [a, "", b], a starts (index 1); when done, "" is
     * skipped and b starts (index 3); when that is done, 3 is past the end and the chain stops.
     */
    public void startLoadImage() {
        // Also ends the chain once clearVariable has nulled urls, so completions that come in
        // later do nothing.
        if (urls == null || urls.size() <= 0) {
            return;
        }
        if (index <= urls.size() - 1) {
            String url = urls.get(index);
            if (!TextUtils.isEmpty(url)) {
                NewsImageAsyncized thread = new NewsImageAsyncized(mContext, path, mWebView, isSuccessLoadImageMap, new NewsImageAsyncized.DownLoadImageListener() {
                    @Override
                    public void doNext() {
                        startLoadImage();
                    }
                });
                thread.execute(url);
                index++;
            } else {
                index++;
                startLoadImage();
            }
        }
    }

    /**
     * Width bands: up to 320 gives "1", 321–720 "2", 721–960 "3", 961–1080 "4", anything wider
     * "5", e.g. 1440 gives "5".
     */
    public String getScreenLevel() {

        String screenLevel = "5";
        if (Variable.WIDTH <= 320) {
            screenLevel = "1";
        } else if (Variable.WIDTH > 320 && Variable.WIDTH <= 720) {
            screenLevel = "2";
        } else if (Variable.WIDTH > 720 && Variable.WIDTH <= 960) {
            screenLevel = "3";
        } else if (Variable.WIDTH > 960 && Variable.WIDTH <= 1080) {
            screenLevel = "4";
        }
        return screenLevel;
    }

    /**
     * Null or empty URLs give "". When external storage is not mounted, the result is the internal
     * cache directory path alone, without the md5 file name.
     */
    public String getCacheFileName(String url) {
        String fileName = "";
        if (!TextUtils.isEmpty(url)) {
            fileName = path + Util.md5(url);
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                fileName = mContext.getCacheDir().getPath();
            }
        }
        return fileName;
    }

    /**
     * Fetches the comment count and shows it; the Handler is created on the calling thread, so
     * results are handled there.
     */
    public void getCommentCount(final NewsDetailBean bean, String id, final int contentDetailStyle, final int commentCountStyle, final MixFooterViewLayout footer4Layout, final TextView commentCount) {
        if (bean != null) {
            Map<String, String> map = new HashMap<>();
            map.put("cmid", id);
            map.put("app_uniqueid", bean.getBundle_id());
            map.put("mod_uniqueid", bean.getModule_id());
            map.put("content_id", bean.getContent_fromid());
            map.put("column_id", bean.getColumn_id());

            new CommentCountProcessor().getCommentCount(mContext, map, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only code 2000 with a positive count changes anything; a zero count leaves
                    // the views as they were.
                    if (msg.what == 2000 && (msg.arg1 > 0)) {
                        // Style 4 also updates the footer's number; styles 0 and 1 only make
                        // commentCount visible without setting text.
                        if (contentDetailStyle == 4) { // 底部实时显示
                            footer4Layout.getCommentNumView().setText(String.valueOf(msg.arg1));
                        }
                        if (commentCount != null) {
                            Util.setVisibility(commentCount, View.VISIBLE);
                            if (contentDetailStyle != 0 && contentDetailStyle != 1) {
                                // commentCountStyle 1 shows the bare number, e.g. "5"; any other
                                // style appends the label, e.g. "5 评论".
                                switch (commentCountStyle) {
                                    case 1: // 样式2
                                        commentCount.setText(String.valueOf(msg.arg1));
                                        break;
                                    default:
                                        commentCount.setText(String.valueOf(msg.arg1) + " 评论");
                                        break;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 跳转评论页
     *
     * @param sign
     * @param bean
     * @param cmid
     * @param isNewSubject 是否是新贴
     */
    public void goCommentActivity(String sign, NewsDetailBean bean, String cmid, boolean isNewSubject) {
        if (bean != null) {
            // An isComment of "0" blocks navigation with a toast; empty or other values open the
            // comment page.
            if (!TextUtils.isEmpty(bean.getIsComment()) && "0".equals(bean.getIsComment())) {
                showToast(mContext, "此内容暂不支持评论", 0);
            } else {
                Bundle b = new Bundle();
                b.putString("cmid", cmid);
                b.putString("app_uniqueid", bean.getBundle_id());
                b.putString("mod_uniqueid", bean.getModule_id());
                b.putString("content_id", bean.getContent_fromid());
                b.putString("column_id", bean.getColumn_id());
                Go2Util.goToComment(mContext, sign, isNewSubject, b);
            }
        }
    }

    /**
     * 跳转到分享页
     */
    public void goShareActivity(String sign, NewsDetailBean bean) {
        // No share page opens when the bean is null or has no title, since getShareBundle then
        // returns null.
        Bundle b = getShareBundle(bean);
        if (b != null) {
            Go2Util.goShareActivity(mContext, sign, b, bean.getShareMap());
        }
    }

    /**
     * 拼接分享页面的数据对象
     *
     * @return
     */
    public static Bundle getShareBundle(NewsDetailBean bean) {
        Bundle shareBundle = null;
        if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
            String pic_url = bean.getIndexpic();
            // The share picture is requested at 640×480 passed through Util.toDip before resizing.
            int width = Util.toDip(640);
            int height = Util.toDip(480);
            shareBundle = new Bundle();
            shareBundle.putString("content", bean.getBrief());
            shareBundle.putString("content_url", bean.getContent_url());
            shareBundle.putString("title", bean.getTitle());
            shareBundle.putString("pic_url", Util.getImageUrlByWidthHeight(pic_url, width, height));

        }
        return shareBundle;
    }

    /**
     * Drops the shared collections. videoTypeUrlMap, urlsList, the views and the handler are kept;
     * methods that read a nulled map must not run after this.
     */
    public void clearVariable() {
        this.tuji_listMap = null;
        this.videoUrlMap = null;
        this.videoIdMap = null;
        this.videoImgUrlMap = null;
        this.isSuccessLoadImageMap = null;
        this.mBriefMap = null;
        this.columnList = null;
        this.mVoteTitleMap = null;
        this.urls = null;

        this.mVoteIDMap = null;
        this.mVoteTypeMap = null;
        this.mVoteOptionsMap = null;

        this.share_plat = null;
    }

    private static void showToast(Context context, String content, int resIcon) {
        // The 0 is passed to CustomToast as its third argument, ahead of the icon resource.
        CustomToast.showToast(context, content, 0, resIcon);
    }

    /**
     * Escapes the five HTML-special characters, e.g. "a<b" becomes "a&lt;b"; null is returned as
     * null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The value lands in a single-quoted JS string inside a double-quoted onclick attribute, so JS
     * escaping comes first, then HTML escaping. For O'Brien: O\'Brien, then O\&#39;Brien, which
     * the browser decodes back to O\'Brien before the script runs.
     */
    private static String escapeJsInAttribute(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return escapeHtml(sb.toString());
    }

    /**
     * Called on the handler's thread once handelHtmlThread has filled the maps, the point at which
     * getBody can be used.
     */
    public interface HandelHtmlListener {
        public void doNext();
    }

    public interface OpenVideoListener {
        /**
         * Receives the poster URL for audio items and null for videos.
         */
        public void setImageOnVideo(String url);
    }

}
