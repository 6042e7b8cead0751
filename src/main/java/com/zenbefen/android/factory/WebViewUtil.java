/*
 * Bridges a JavaScript page in MyBridgeWebView to native app features. registerHandler maps bridge
 * call names to inner BridgeHandler classes. Each one parses the JSON string sent by the page and
 * calls this instance's helpers for navigation, login, payment, location, sharing or image
 * viewing, and replies through CallBackFunction when a result is owed. Other methods inject
 * javascript: URLs that restyle pages or rewire forms. Form upload spans several calls that share
 * instance state: handlerResultData stores a picked file path in fileMap under currentClickTag,
 * getFormValue sets actionUrl, and uploadFormData posts to actionUrl with those files. GeoClient
 * handles alerts, geolocation prompts and the progress bar.
 */
package com.zenbefen.android.factory;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.jsbridge.BridgeHandler;
import com.zenbefen.android.factory.jsbridge.CallBackFunction;
import com.zenbefen.android.factory.jsbridge.MyBridgeWebView;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.unionpay.UnionpayUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.HandlerImage;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.utils.WXPayUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.MMProgress;
import com.youzan.sdk.web.plugin.YouzanChromeClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class WebViewUtil {

    /**
     * Both the context and the activity are kept. mContext serves resources, preferences and
     * Go2Util navigation, while mActivity is needed for startActivity, startActivityForResult,
     * finish and the dialog builders.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Passed to Go2Util.join to build internal destinations and to the payment helper. The login
     * handlers substitute the literal "sign" when it is empty.
     */
    private String sign;
    private MyBridgeWebView mWebView;
    /**
     * Message codes this class sends to the supplied handler: SHOW_DATA after an upload response
     * containing feedback_id, and SHOW_TOAST with the text to show in Message.obj.
     */
    static final int SHOW_DATA = 11;
    static final int SHOW_TOAST = 12;

    // 接收表单链接
    private String actionUrl;
    /**
     * Kept as a field so the finally block of handlerResultData can close it after the pre-KitKat
     * MediaStore query.
     */
    private Cursor cursor;
    // 存放form表单提交的file类型的数据
    private Map<String, String> fileMap = new HashMap<String, String>();
    /**
     * Class name (and, inside iframes, element id) of the preview box created by the injected form
     * script, such as "0_img". handlerResultData uses it to place the base64 preview.
     */
    protected String currentClickImg;
    /**
     * Form field name used as the fileMap key for the next picked file. It must be set before
     * handlerResultData runs, and a later pick for the same name replaces the earlier path.
     */
    protected String currentClickTag;

    /**
     * Evaluated once per instance. When true, ImagePathUtil resolves content URIs; when false, the
     * MediaStore DATA column is queried instead.
     */
    private final boolean mIsKitKat = Build.VERSION.SDK_INT >= 19;

    private SharedPreferenceService mSharedPreferenceService;
    /**
     * Singleton fetched from the context; unionPayInvoke and handlerPayInvoke both delegate to it.
     */
    private UnionpayUtil unionpayUtil;

    /**
     * Shared request helper handed to AliPayUtil in aliPayInvoke.
     */
    private DataRequestUtil mDataRequestUtil;
    /**
     * Receives load progress from GeoClient. The constructor replaces its drawable, so it must be
     * non-null at construction.
     */
    private ProgressBar progressBar;
    /**
     * Used both to post delayed script injections and to receive SHOW_DATA and SHOW_TOAST
     * messages. The Runnables posted here call WebView methods, so this handler must be bound to
     * the main looper.
     */
    private Handler handler;
    /**
     * Shown or hidden by hideTopView through Util.setVisibility.
     */
    private HogeActionBar actionBar;

    /**
     * The singleton helpers are fetched from the context once, here. No argument is null-checked;
     * a null progress bar fails at setProgressDrawable.
     */
    public WebViewUtil(Context mContext, Activity mActivity, String sign,
                       MyBridgeWebView mWebView,Handler handler,ProgressBar progress,HogeActionBar actionBar) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.sign = sign;
        this.mWebView = mWebView;
        this.handler = handler;
        mSharedPreferenceService = SharedPreferenceService
                .getInstance(mContext);
        unionpayUtil = UnionpayUtil.getInstance(mContext);
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
        this.progressBar = progress;
        this.actionBar = actionBar;
        // A ClipDrawable reveals its inner drawable from the left in proportion to its level (0 to
        // 10000), and the ProgressBar sets that level from its progress. With the default max of
        // 100, progress 50 shows the left half in the configured main colour, or in white when
        // none is configured.
        Drawable drawable = new ClipDrawable(new ColorDrawable(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"colorScheme/main","#ffffff")),
                Gravity.LEFT,ClipDrawable.HORIZONTAL);
        // Replaces whatever progress drawable the layout gave the bar.
        progressBar.setProgressDrawable(drawable);
    }

    /**
     * 注册供js调用的handler
     */
    public void registerHandler() {
        // 默认的handler 其他注册的handler当找不到调用的handler时自动执行这个
        mWebView.setDefaultHandler(new BridgeHandler() {

            // Bridge calls whose name has no registered handler land here and are ignored, so the
            // page's callback is never answered.
            @Override
            public void handler(String data, CallBackFunction function) {

            }

        });

        // Each string below is the identifier the page passes when calling native code. This
        // registration must happen after the web view exists and before the page invokes any of
        // these names.
        mWebView.registerHandler("getUserInfo", new UserInfoHandler());
        mWebView.registerHandler("getSystemInfo", new SystemInfoHandler());
        mWebView.registerHandler("linkTo", new GoToLinkHandler());
        mWebView.registerHandler("goLogin", new GoLoginHandler());
        mWebView.registerHandler("makeCall", new MakeTelephoneHandler());
        mWebView.registerHandler("getLocation", new GetLocationHandler());
        mWebView.registerHandler("sendMail", new SendMailHandler());
        mWebView.registerHandler("sendSMS", new SendSMSHandler());
        mWebView.registerHandler("goUcenter", new GoUCenterHandler());
        mWebView.registerHandler("goBack", new GoBackHandler());
        mWebView.registerHandler("goRoot", new GoRootHandler());
        // The three payment names expect a JSON body whose "params" field is passed unchanged to
        // the matching invoke method.
        mWebView.registerHandler("appALiPay", new AppALiPayHandler());
        mWebView.registerHandler("appWXPay", new AppWXPayHandler());
        mWebView.registerHandler("appUnionPay", new AppUnionHandler());
        mWebView.registerHandler("goMap", new GoMapHandler());
        mWebView.registerHandler("shareTo", new GoShareHandler());
        mWebView.registerHandler("openApp", new OpenAppHandler());
        // hideTopView and showShareBtn read an "isShow" field in which only the string "1" counts
        // as true.
        mWebView.registerHandler("hideTopView", new HideTopViewAction());
        mWebView.registerHandler("showShareBtn", new ShowShareBtnAction());
        mWebView.registerHandler("clickImage", new ClickImageAction());

    }

    /**
     * 检查key对应的值是一个数组还是一个对象。
     *
     * @param obj ,  key。
     * @return 总是返回传入的key
     */
    public String RecursionJson(JSONObject obj, String key) {
        // parseJsonBykey returns the value of key as text, and its first character chooses one of
        // two branches. Whichever branch runs, the method returns the key it received; a
        // JSONException from either lookup is printed and swallowed.
        String json = JsonUtil.parseJsonBykey(obj, key);
        try {
            if (!TextUtils.isEmpty(json) && json.startsWith("[")) {
                JSONObject jObject = obj.getJSONObject(key);
                RecursionJson(jObject, key);
            } else if (!TextUtils.isEmpty(json) && json.startsWith("{")) {
                JSONArray jsonArray = obj.getJSONArray(key);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return key;
    }
    /**
     * 用于标识是哪个app
     * @return
     */
    public String getAppName(){
        // The configured user-agent name wins. When it is empty, the last dot-separated segment of
        // the package name is used, so "com.zenbefen.android.factory" gives "factory". A name with
        // no dot makes lastIndexOf return -1, so substring starts at 0 and returns the whole name.
        String appname_en = ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map,"useragent_username", "");
        if(TextUtils.isEmpty(appname_en)){
            try {
                appname_en = mContext.getPackageName().
                        substring(mContext.getPackageName().lastIndexOf(".")+1,mContext.getPackageName().length());
            } catch (Exception e) {
                // Fallback literal used if reading the package name throws.
                appname_en = "appname_en";
                e.printStackTrace();
            }
        }
        return appname_en;
    }
    /**
     * 获取UA
     * @return
     */
    public String getUserAgentString(){
        // Appends to the web view's current user agent, giving "<current UA> <app name>
        // <versionName> (m2oapp 1.0.0)". If the agent was already set to this result, calling
        // again appends the suffix a second time.
        String ua = mWebView.getSettings().getUserAgentString()+" "+getAppName()+" "+
                Util.getVersionName(mContext)+" (m2oapp 1.0.0)";
        return ua;
    }
    /**
     * 设置WebView的字体
     *
     * @param data
     */
    public void setWebViewFont(Intent data) {
        // The "extra" bundle must be present, otherwise getInt is called on null. getInt returns 0
        // when "textsize" is missing; that falls to the default case and gives NORMAL, the same as
        // value 2.
        Bundle bundle = data.getBundleExtra("extra");
        int font = bundle.getInt("textsize");
        switch (font) {
            case 1:
                mWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                break;

            case 3:
                mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                break;

            case 2:
                mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                break;

            default:
                mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                break;
        }

    }

    /**
     * 加载js去掉美团顶部底部
     */
    public void loadMeituanJs() {
        // A javascript: URL runs the function in the current page. header and footer are
        // dereferenced without a check, so if the page lacks either, the script stops there and
        // none of the later hides run. The other elements are hidden only if found, flex1 items
        // only when their gaevent attribute equals "imt/home", and the title text is replaced with
        // a fixed string.
        String js = "javascript:(function(){ var header = document.getElementsByTagName('header')[0];"
                + "var footer = document.getElementsByTagName('footer')[0];header.style.display = 'none';footer.style.display = 'none';"
                + "var title = document.getElementsByTagName('title')[0];if(title){title.innerHTML='电影票'}"
                + "var pop = document.getElementById('pop');if(pop){pop.style.display = 'none';}"
                + "var agreement = document.getElementsByClassName('agreement')[0];if(agreement){agreement.style.display = 'none';}"
                + "var campaign = document.getElementsByClassName('campaign-tip')[0];if(campaign){campaign.style.display = 'none';}"
                + "var deal = document.getElementById('deal-feedback');if(deal){deal.style.display = 'none';}"
                + "var recommand = document.getElementById('recommand');if(recommand){recommand.style.display = 'none';}"
                + "var changebuy = document.getElementsByClassName('change-buy')[0];"
                + "var appdown = document.getElementsByClassName('p-appdown-3')[0];"
                + "var flexbtn = document.getElementsByClassName('flex1');"
                + "if( changebuy ){changebuy.style.display = 'none';}"
                + "if( appdown ){appdown.style.display = 'none';}"
                + "if( flexbtn ){for(i=0;i<flexbtn.length;i++){if( flexbtn[i].getAttribute(\"gaevent\") == \"imt/home\" ){flexbtn[i].style.display = 'none';}}}"
                + "})()";
        // Loading a javascript: URL evaluates the script in the page without navigating away, so
        // the page must already be loaded for the elements to exist.
        mWebView.loadUrl(js);
    }

    /**
     * 加载js去掉美团的Cs-header
     */
    public void loadMeituanJsOfCs_Header() {
        // Delayed by 200 ms on handler, so the injection runs after the calling code returns. If
        // the element is still absent at that moment, nothing is hidden and there is no retry.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String js = "javascript:(function(){var csheader = document.getElementsByClassName('cs-header')[0];if(csheader){csheader.style.display = 'none';}})()";
                mWebView.loadUrl(js);
            }
        }, 200);
    }

    /**
     * 加载js替换美团页面的标题
     */
    public void removeMeituanTextJs() {
        // Same pattern with a 100 ms delay. It only replaces the title element's text, and only if
        // a title element exists.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String js = "javascript:(function(){var title = document.getElementsByTagName('title')[0];if(title){title.innerHTML='电影票'}})()";
                mWebView.loadUrl(js);
            }
        }, 100);
    }

    /**
     * 加载js关于用户反馈
     */
    public void loadFormJs() {
        // Both rewrites need jQuery as $ on the page. Immediately: when the page has file inputs,
        // its submit buttons become plain buttons that call window.android.uploadFormFile with the
        // form action, and the k-th file input gets a hidden preview box of class "<k>_img" plus a
        // click that calls window.android.chooseFile(name, "<k>_img"). After 2000 ms the same is
        // done inside every iframe's forms, using element index i, ids "<i>_img" and
        // "box_<i>_img", and converting submit inputs.
        String js = "javascript:(function(){ var MC = $('body'), f =MC.find('form');setTimeout(function(){var wid = document.getElementsByTagName('iframe');"
                + "for(k=0 ; k<wid.length ; k++){var form = wid[k].contentWindow.document.getElementsByTagName('form');"
                + "for(a=0 ; a<form.length ; a++){var action = form[a].action;"
                + "for ( i=0; i<form[a].length; i++){"
                + "if (form[a][i].type=='file') {"
                + "var name = form[a][i].name;var img_name = i + '_img';form[a][i].onclick = function(){window.android.chooseFile( name, img_name );};"
                + "var ss = '<div id=\"box_'+ img_name +'\" class=\"'+ img_name +'\" onclick=\"window.android.deleteImg()\" style=\"display:none;width:25vw;height:25vw;position:relative;margin:15px 15px 15px 0px;\">"
                + "<div class=\"display:block;width:25vw;height:25vw;position:absolute;top:0;left:0;background:rgba(244,174,164,0.6);\">轻触删除</div>"
                + "<img id=\"'+ img_name +'\" style=\"width:25vw;height:25vw;\" /></div>';"
                + "var newNode = document.createElement('div');newNode.innerHTML = ss;form[a].insertBefore( newNode , form[a][i].nextSibling );}"
                + "if (form[a][i].type=='submit') {form[a][i].type = 'button';form[a][i].onclick = function(){window.android.uploadFormFile( action );};}"
                + "}}}},'2000');"
                + "if(f){var type_f = MC.find(\"input[type='file']\");if( type_f.length > 0 ){ "
                + "var type_s = MC.find(\"button[type='submit']\"); if(type_s){ "
                + "    var ac = f.attr('action'); \ttype_s.attr('type','button');     type_s.attr('onclick','window.android.uploadFormFile(\"'+ac+'\")'); "
                + "} type_f.map(function( k , v ){var name = $(this).attr('name');var img_name = k + '_img';var ss = '<div class=\"'+ img_name +'\" onclick=\"window.android.deleteImg()\" style=\"display:none;width:25vw;height:25vw;position:relative;margin:15px 15px 15px 0px;\">"
                + "<div class=\"display:block;width:25vw;height:25vw;position:absolute;top:0;left:0;background:rgba(244,174,164,0.6);\">轻触删除</div>"
                + "<img style=\"width:25vw;height:25vw;\" /></div>';$(this).after( ss );$(this).attr(\"onclick\" , \"window.android.chooseFile('\"+ name +\"', '\"+ img_name +\"')\"); "
                + "}) } }})()";
        // The "<n>_img" name handed to chooseFile is what handlerResultData expects in
        // currentClickImg to find the preview box.
        mWebView.loadUrl(js);
    }

    /**
     * 根据内容是否含有视频设置WebView的layer类型
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void loadVideoJs(String data) {
        // The plain substring test for "video" runs first and short-circuits the Jsoup parses. So
        // "<p>video</p>" selects hardware layering through text alone, and "<p>news</p>" with no
        // embed, object or video tag selects software.
        boolean isHashVideo = data.contains("video")
                || Jsoup.parse(data).select("embed").size() > 0
                || Jsoup.parse(data).select("object").size() > 0
                || Jsoup.parse(data).select("video").size() > 0;
        // Layer types exist from API 11, hence the guard; on older versions the view keeps its
        // default.
        if (Build.VERSION.SDK_INT > 10) {// 3.0以上
            if (isHashVideo) {
                mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    /**
     * 调JS 传递表单的值
     *
     * @param url
     */
    public void getFormValue(String url) {
        // An empty or null url is logged and ignored, leaving any previous actionUrl in place.
        if (TextUtils.isEmpty(url)) {
            Util.log("web", "反馈表单链接为空！");
            return;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        actionUrl = url;
        // Asks the page to pass its jQuery-serialized form ("name=value&...") back through
        // window.android.getSerializValue. uploadFormData reads the actionUrl stored just above,
        // so this must run before it.
        String js = "javascript:(function(){window.android.getSerializValue($('form').serialize())})()";
        mWebView.loadUrl(js);
    }

    /**
     * 上传form表单数据
     *
     * @param params
     */
    void uploadFormData(String params) {

        String url = actionUrl + "?" + params;
        AjaxParams prams = new AjaxParams();
        Set<String> keys = fileMap.keySet();
        // Every entry collected by handlerResultData is attached under its form field name. A path
        // whose file is missing is skipped after the exception is printed.
        for (String s : keys) {
            try {
                prams.put(s, new File(fileMap.get(s)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
        // Shown before the request and cancelled in both callbacks, so every outcome removes it.
        final ProgressDialog mDialog = MMProgress.showProgressDlg(mContext,
                null, "正在提交数据，请稍候...", true, false, null);
        new FinalHttp().post(url, prams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                if (mDialog != null) {
                    mDialog.cancel();
                    mDialog.dismiss();
                }
                if (Util.isValidData(mContext, t)) {
                    t = t.replace("<script>", "");
                    t = t.replace("</script>", "");
                    String js = "javascript:(function(){" + t + "})()";
                    mWebView.loadUrl(js);
                    // SHOW_DATA carries no payload and is sent only when the response text
                    // contains feedback_id.
                    if (js.contains("feedback_id")) {
                        handler.sendEmptyMessage(SHOW_DATA);
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                if (mDialog != null) {
                    mDialog.cancel();
                    mDialog.dismiss();
                }
                // Offline failures report the no_connection string. Online failures report strMsg
                // only when it is non-empty, so an empty message ends silently.
                if(!Util.isConnected()){
                    final Message msg = new Message();
                    msg.what = SHOW_TOAST;
                    msg.obj = mContext.getString(R.string.no_connection);
                    handler.sendMessage(msg);
                } else if (!TextUtils.isEmpty(strMsg)) {
                    final Message msg = new Message();
                    msg.what = SHOW_TOAST;
                    msg.obj = strMsg;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * 处理选择上传文件后的结果
     *
     * @param data
     */
    public void handlerResultData(Intent data) {
        // Resolves the picked content to a file path, records it in fileMap under currentClickTag,
        // then shows a PNG preview in the page. A null intent or null data does nothing. Any
        // exception is printed and the preview is skipped, but a path stored before the failure
        // stays in fileMap.
        ContentResolver cr = mContext.getContentResolver();
        if (data != null && data.getData() != null) {
            try {
                Uri uri = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                String fileUrl = "";
                if (data.getData() != null && data.getData().toString().startsWith("file:///")) {
                    String arrs[] = data.getData().toString().split("///");
                    fileUrl = arrs[1];
                    fileMap.put(currentClickTag, fileUrl);
                } else {
                    if (mIsKitKat) {
                        fileUrl = ImagePathUtil.getPath(mContext,
                                uri);
                        fileMap.put(currentClickTag, fileUrl);
                    } else {
                        // Pre-KitKat content URIs are resolved by reading the DATA column. The
                        // result of moveToFirst is not checked, so an empty result throws into the
                        // catch.
                        cursor = cr.query(uri, filePath, null,
                                null, null);
                        cursor.moveToFirst();
                        fileUrl = cursor.getString(cursor
                                .getColumnIndex(filePath[0]));
                        fileMap.put(currentClickTag, fileUrl);
                    }
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // 缩小图片比例
                Bitmap bitmap = HandlerImage.getSmallBitmap(fileUrl);
                // When the path does not decode as an image, it is tried as a video and a
                // full-screen frame thumbnail is used. If both fail, compress throws and the catch
                // ends the method without a preview.
                if (bitmap == null) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(fileUrl,
                            MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                }
                // PNG ignores the quality value of 100. The whole downscaled bitmap is
                // Base64-encoded into the data URL below, so the script string grows with the
                // image.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String base = Base64.encodeToString(baos.toByteArray(),
                        Base64.DEFAULT);

                // The script sets and shows the preview image in the top-level element whose class
                // is currentClickImg. Then, in each iframe, it sets the element with id
                // currentClickImg and shows "box_" plus that id, matching the names loadFormJs
                // created.
                final String js = "javascript:(function(){ "
                        + " var img_name = '" + currentClickImg
                        + "'; $('.'+img_name).find('img').attr('src', 'data:image/png;base64," + base
                        + "'); $('.'+img_name).show();var wid = document.getElementsByTagName('iframe');"
                        + "if(wid.length){for(k=0 ; k<wid.length ; k++){wid[k].contentWindow.document.getElementById(img_name).src='data:image/png;base64,"
                        + base + "';wid[k].contentWindow.document.getElementById('box_' + img_name).style.display='block';"
                        + "}}})()";
                mWebView.loadUrl(js);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the preview succeeded.
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
    }

    /**
     * 银联支付
     *
     * @param param
     */
    public void unionPayInvoke(String param) {
        // Passes the params string from the page unchanged to UnionpayUtil.
        unionpayUtil.goUnionpay(param);
    }

    /**
     * 银联支付回调
     *
     * @param data
     */
    public void handlerPayInvoke(Intent data) {
        // Forwards the result Intent to UnionpayUtil with a null second argument.
        unionpayUtil.handleUnionpayBack(data, null);
    }

    /**
     * 支付宝支付
     *
     * @param order_id
     */
    public void aliPayInvoke(String order_id) {
        // Passes the order id, sign and mDataRequestUtil to AliPayUtil. Each outcome reads a
        // destination URL saved in preferences under successUrl, errorUrl or cancelUrl and opens
        // it through goPayCallBack.
        AliPayUtil.getInstance(mActivity).getAlipayOrderFromNet(order_id, sign, mDataRequestUtil,
                new AliPayUtil.AlipayCallBack() {
                    @Override
                    public void paySuccessListener() {
                        String url = mSharedPreferenceService.get("successUrl", "");
                        goPayCallBack(url);
                    }

                    @Override
                    public void payFailListener() {
                        String url = mSharedPreferenceService.get("errorUrl", "");
                        goPayCallBack(url);
                    }

                    @Override
                    public void payCancleListener() {
                        String url = mSharedPreferenceService.get("cancelUrl", "");
                        goPayCallBack(url);
                    }
                });

    }

    /**
     * An empty URL, which is the default when no preference was saved, opens nothing. Otherwise
     * the Web destination for sign is opened with the URL in the bundle.
     */
    private void goPayCallBack(String url) {
        if (!Util.isEmpty(url)) {
            //支付成功、取消、失败，都跳转到对应的链接页面
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            Go2Util.goTo(mContext, Go2Util.join(sign, "Web", null), null,
                    null, bundle);
        }
    }

    /**
     * 微信支付
     *
     * @param param
     */
    public void goWxPay(String param) {
        // A new WXPayUtil is created for each call and given the params string unchanged.
        WXPayUtil wxHandler = new WXPayUtil(mContext);
        wxHandler.goWXPay(param);
    }

    /**
     * 是否显示顶部
     */
    public void hideTopView(boolean isShow) {
        // Despite the name, true shows the action bar and false sets it to GONE, so the layout
        // reclaims its space.
        Util.setVisibility(actionBar, isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示分享按钮
     */
    public void showShareBtn(boolean isShow) {
    }

    /**
     * 打开图片查看
     */
    public void openImage(String url) {
        // Opens the ImageViewer destination for sign with the URL in the bundle; an empty URL is
        // not checked for.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), null,
                null, bundle);
    }

    //////****************************     以下都是handler    **********************************/

    /**
     * 打开图片查看
     */
    class ClickImageAction implements BridgeHandler {

        /**
         * Expects {"url": ...}. Malformed JSON is printed and nothing opens, and the page's
         * callback is never answered.
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            try {
                JSONObject object = new JSONObject(data);
                String url = JsonUtil.parseJsonBykey(object, "url");
                openImage(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 是否显示分享按钮
     */
    class ShowShareBtnAction implements BridgeHandler {

        /**
         * Only "1" maps to true; any other value, or a missing key, is false.
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            try {
                JSONObject object = new JSONObject(data);
                String isShow = JsonUtil.parseJsonBykey(object, "isShow");
                showShareBtn("1".equals(isShow));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 是否显示顶部
     */
    class HideTopViewAction implements BridgeHandler {

        /**
         * An isShow of "1" makes the action bar visible; anything else hides it.
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            try {
                JSONObject object = new JSONObject(data);
                String isShow = JsonUtil.parseJsonBykey(object, "isShow");
                hideTopView("1".equals(isShow));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 打开App
     */
    class OpenAppHandler implements BridgeHandler {

        /**
         * Replies "true" or "false" according to whether packageName is installed, and opens it
         * with mainActivity and params only when installed. If the app counts as installed but
         * packageName is empty, the method returns before replying. Malformed JSON also gets no
         * reply.
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            try {
                JSONObject obj = new JSONObject(data);
                String packageName = JsonUtil.parseJsonBykey(obj,"packageName");
                String mainActivity = JsonUtil.parseJsonBykey(obj,"mainActivity");
                String params = JsonUtil.parseJsonBykey(obj,"params");
                boolean isInstalled = Util.getAppState(packageName, mContext);
                if(isInstalled){//如果软件已经安装
                    if(TextUtils.isEmpty(packageName)){
                        return;
                    }
                    Util.openApp(mContext, packageName, mainActivity, params);
                }
                function.onCallBack(isInstalled+"");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 分享
     */
    class GoShareHandler implements BridgeHandler {

        /**
         * Needs both title and contentURL, otherwise nothing happens. The share screen is opened
         * for a result with request code 2, and no reply is sent to the page.
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(data);
                String title = JsonUtil.parseJsonBykey(obj,"title");
                String content_url = JsonUtil.parseJsonBykey(obj,"contentURL");
                String brief = JsonUtil.parseJsonBykey(obj,"brief");
                String imgUrl = JsonUtil.parseJsonBykey(obj,"imageLink");
                if (!Util.isEmpty(title) && !Util.isEmpty(content_url)) {
                    Intent intent = new Intent(mContext, OutLinkMenuActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("content", title);
                    intent.putExtra("pic_url", imgUrl);
                    intent.putExtra("content", brief);
                    intent.putExtra("content_url", content_url);
                    mActivity.startActivityForResult(intent, 2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 打开Map
     */
    class GoMapHandler implements BridgeHandler {

        /**
         * Forwards name, address, lat and lng as strings, without validation, to the
         * DiscountDetailMap destination.
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(data);
                Bundle bundle = new Bundle();
                bundle.putString("name", JsonUtil.parseJsonBykey(obj,"name"));
                bundle.putString("address", JsonUtil.parseJsonBykey(obj,"address"));
                bundle.putString("lat", JsonUtil.parseJsonBykey(obj,"lat"));
                bundle.putString("lng", JsonUtil.parseJsonBykey(obj,"lng"));
                Go2Util.goTo(mContext, Go2Util.join(sign, "DiscountDetailMap", null), "", "", bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 支付宝支付
     */
    class AppALiPayHandler implements BridgeHandler {

        /**
         * Empty data is ignored; otherwise the "params" field is used as the order id for
         * aliPayInvoke.
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(data);
                String params = JsonUtil.parseJsonBykey(object, "params");
                aliPayInvoke(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 银联支付
     */
    class AppUnionHandler implements BridgeHandler {

        /**
         * Follows the same shape as the other payment handlers: the "params" field goes to
         * unionPayInvoke.
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(data);
                String params = JsonUtil.parseJsonBykey(object,"params");
                unionPayInvoke(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 微信支付
     */
    class AppWXPayHandler implements BridgeHandler {

        /**
         * The "params" field is passed to goWxPay, and no reply is sent.
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(data);
                String param = JsonUtil.parseJsonBykey(object, "params");
                goWxPay(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Casts the hosting activity to HomeEvent. An activity that does not implement it throws
     * ClassCastException, which is caught and printed, so the call does nothing.
     */
    class GoRootHandler implements BridgeHandler{

        @Override
        public void handler(String data, CallBackFunction function) {

            try {
                ((HomeEvent) mActivity).toHome();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * With no user token, it installs a login callback and opens the login screen. With a token,
     * it goes straight to the user center.
     */
    class GoUCenterHandler implements BridgeHandler{

        @Override
        public void handler(String data, CallBackFunction function) {
            if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
                // Stored in a static field, so the callback outlives this handler; each of its
                // methods clears it after acting.
                Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
                    // After login, the new screen's transition slides in from the left.
                    @Override
                    public void loginCallBack(Context c) {
                        ((Activity) c).overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);
                        ILoginCallBack.clearLoginCallBack();
                    }

                    // Going back casts the context to BaseActivity, so the login screen must be
                    // one.
                    @Override
                    public void loginGoBack(Context c) {
                        ((BaseActivity) c).goBack();
                        ILoginCallBack.clearLoginCallBack();
                    }
                };
                Go2Util.goLoginActivity(mContext, Util.isEmpty(sign) ? "sign" : sign);
            } else {
                Go2Util.goUserCenterActivity(mContext, Util.isEmpty(sign) ? "sign" : sign);
            }
        }

    }

    /**
     * Steps back in web history when possible. At the first page, it closes the activity only if
     * that activity is a WebActivity; otherwise nothing happens.
     */
    class GoBackHandler implements BridgeHandler{

        @Override
        public void handler(String data, CallBackFunction function) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (mActivity instanceof WebActivity) {
                    mActivity.finish();
                }
            }
        }

    }

    /**
     * 发短信
     */
    class SendSMSHandler implements BridgeHandler {

        /**
         * The "sms" field is passed to Util.sendMsg with a null second argument.
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(data);
                String sms = JsonUtil.parseJsonBykey(object,"sms");
                Util.sendMsg(mContext, sms, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 发邮件
     */
    class SendMailHandler implements BridgeHandler {

        /**
         * The "mailto" field is passed to Util.sendEmail, and the remaining arguments are null.
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(data);
                String mail = JsonUtil.parseJsonBykey(object,"mailto");
                Util.sendEmail(mContext, mail, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 获取地址
     */
    class GetLocationHandler implements BridgeHandler {

        /**
         * Replies asynchronously once a location result arrives. The reply is built from
         * Variable.LAT and Variable.LNG rather than the location argument, so it reflects whatever
         * those static fields hold at that moment. On failure it replies
         * {"latitude":"","longitude":""}.
         */
        @Override
        public void handler(String data, final CallBackFunction function) {
            LocationUtil.getLocation(mContext, new CurrentLocationListener() {

                @Override
                public void onReceiveLocationSuccess(BDLocation location) {

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("latitude", Variable.LAT);
                    map.put("longitude", Variable.LNG);
                    function.onCallBack(BaseJsonUtil.map2json(map));
                }

                @Override
                public void onReceiveLocationFail() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("latitude", "");
                    map.put("longitude", "");
                    function.onCallBack(BaseJsonUtil.map2json(map));
                }
            });
        }

    }

    /**
     * 转到登录页
     */
    class GoLoginHandler implements BridgeHandler {

        /**
         * Acts only when no user token is set; a user who is already logged in gets no navigation
         * and no reply.
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
                    @Override
                    public void loginCallBack(Context c) {
                        ((Activity) c).overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);
                        ILoginCallBack.clearLoginCallBack();
                    }

                    @Override
                    public void loginGoBack(Context c) {
                        ((BaseActivity) c).goBack();
                        ILoginCallBack.clearLoginCallBack();
                    }
                };
                Go2Util.goLoginActivity(mContext, Util.isEmpty(sign) ? "sign" : sign);
            }
        }

    }

    /**
     * 拨打电话
     */
    class MakeTelephoneHandler implements BridgeHandler {

        /**
         * Shows a confirmation dialog. Its first button starts android.intent.action.CALL for
         * "tel:" plus the number, which places the call directly and needs the platform CALL_PHONE
         * permission.
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(data);
                final String tel = JsonUtil.parseJsonBykey(object, "tel");
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.show("拨打电话", tel, new String[]{"拨打", "取消"},
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent dialIntent = new Intent("android.intent.action.CALL",
                                        Uri.parse("tel:" + tel));
                                mActivity.startActivity(dialIntent);
                            }
                        }, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * 转到第三方页面
     */
    class GoToLinkHandler implements BridgeHandler {

        /**
         * innerLink is passed as the third Go2Util.goTo argument with no destination sign, leaving
         * its interpretation to Go2Util.
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(data);
                String param = JsonUtil.parseJsonBykey(object, "innerLink");
                Go2Util.goTo(mContext, null, param, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 获取用户信息
     */
    class UserInfoHandler implements BridgeHandler {

        /**
         * Replies with an empty string when logged out, otherwise with {"userInfo":{...}} built
         * from the static user fields. m2ouid concatenates getAppName and the user id, so
         * "factory" and "42" give "factory42".
         */
        @Override
        public void handler(String data, CallBackFunction function) {
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                function.onCallBack("");
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", Variable.SETTING_USER_NAME);
                map.put("picurl", Variable.SETTING_USER_AVATAR);
                map.put("userid", Variable.SETTING_USER_ID);
                map.put("userTokenKey", Variable.SETTING_USER_TOKEN);
                map.put("telephone", Variable.SETTING_USER_MOBILE);
                map.put("m2ouid", getAppName()+Variable.SETTING_USER_ID);

                String userinfo= "{\"userInfo\":"+BaseJsonUtil.map2json(map)+"}";
                function.onCallBack(userinfo);
            }

        }

    }

    /**
     * 获取系统信息
     */
    class SystemInfoHandler implements BridgeHandler {

        /**
         * Always requests a location first. On success, the device info includes Variable.LAT and
         * Variable.LNG; on failure, a fixed failure text is passed instead. Either result is
         * wrapped as {"deviceInfo":...}, and an exception on the success path is printed with no
         * reply sent.
         */
        @Override
        public void handler(String data, final CallBackFunction function) {
            LocationUtil.getLocation(mContext, new CurrentLocationListener() {

                @Override
                public void onReceiveLocationSuccess(BDLocation location) {
                    try {
                        String info= "{\"deviceInfo\":"+Util.getDeviceInfo(mContext, Variable.LAT, Variable.LNG)+"}";
                        function.onCallBack(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceiveLocationFail() {

                    String info= "{\"deviceInfo\":"+Util.getDeviceInfo(mContext, "get location failure")+"}";
                    function.onCallBack(info);
                }
            });

        }

    }

    /**
     * 下载链接交给外部应用打开
     *
     */
    class MyDownLoadListener implements DownloadListener {

        /**
         * Every download is handed to an external viewer through ACTION_VIEW, ignoring user agent,
         * MIME type and length. A failure, such as no app that can open the URL, is swallowed.
         */
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Extends YouzanChromeClient, so each override calls super to keep that client's behaviour and
     * then adds native UI.
     */
    public class GeoClient extends YouzanChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Grants geolocation to every origin without remembering the choice (retain false),
            // then lets the superclass see the same prompt.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Returning true means this method owns result. The dialog cannot be cancelled, so
            // result.confirm from its only button is the one way the page's alert unblocks.
            super.onJsAlert(view, url, message, result);
            AlertDialog.Builder b2 = new AlertDialog.Builder(mActivity)
                    .setTitle("提示：")
                    .setMessage(message)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });

            b2.setCancelable(false);
            b2.create();
            b2.show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Made visible on every progress update and hidden at exactly 100, so a reload shows
            // it again.
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(View.VISIBLE);
            if(newProgress == 100){
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Only defers to the superclass; the page title is not shown anywhere here.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    }
}
