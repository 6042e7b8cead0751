/*
 * Shows one news item that carries a video or audio clip, with a video panel above a WebView that
 * renders the article from an HTML template in assets. onCreate reads the item id and neighbour
 * list, sets up views and the template text, and loads the detail JSON 200 ms later from the local
 * cache or the network. The parsed JSON fills the template's {##...##} placeholders, and the
 * finished page is loaded into the WebView. When the page finishes loading, the font size, images,
 * related articles and hot comments are pushed into it through javascript: URLs, and the page
 * calls back through the "news" bridge for navigation, sharing, votes and video placement.
 * Rotation resizes the video container and hides the footers, and horizontal swipes open the
 * neighbouring item in the list.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.NewDetailsPreference;
import com.zenbefen.android.factory.util.NewsDetailJSCallback;
import com.zenbefen.android.factory.util.NewsDetailUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.QQ;
import com.zenbefen.android.factory.utils.share.QQZone;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.utils.share.WeiXin;
import com.zenbefen.android.factory.utils.share.WeiXinMoments;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.MixFooterViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for both the mixed footer (share, comment, favourite, comment list) and the
 * video layout (loadVideoUrl, fullScreen, back), so those views call straight into this activity.
 */
@SuppressLint({"NewApi", "SetJavaScriptEnabled", "InflateParams", "HandlerLeak"})
public class NewsVodDetailActivity extends BaseSimpleActivity implements MixFooterViewLayout.MixFooterLayoutListener,
        VideoViewLayout.VideoLayoutListener {
    // Root view inflated from news_detail_layout and set as the content view; every later
    // findViewById searches inside it.
    private View convertView;
    private WebView mWebView;
    // Created in initView around the WebView and the main handler. setFooterLayout, onDestroy and
    // the bridge methods all use it, so initView must run before any of them.
    private NewsDetailUtil mNewsDetailUtil;
    // Vertical WebView scroll offset in pixels. onPause saves it to NewDetailsPreference under
    // id_2, onResume and onSaveInstanceState read it back, and -1 is treated as "nothing stored"
    // and is not applied.
    private int mCurrentPoint;
    // Menu ids handed to actionBar.addMenu and returned through onMenuClick; onMenuClick also
    // handles -2 and finishes on it.
    private final int MENU_FAVER = 2;
    private final int MENU_SHARE = 3;
    private final int MENU_COMMENTS = 4;
    // Base URL for loadDataWithBaseURL, so relative paths in the template resolve against the
    // app's assets folder.
    private String LOCAL_PATH = "file:///android_asset/";
    // Chooses the button layout: 2, 3 and 4 pick the matching footer, and any other value (1 by
    // default) puts the buttons in the action bar. setFooterLayout, faver, onResume, showFooter
    // and hideFooter all switch on it.
    private int contentDetailStyle;
    // 1 selects the header3 comment counter and any other value selects header2. It is only used
    // when contentDetailStyle is not 0, 1 or 4.
    private int commentCountStyle;
    // Age limit in seconds for the cached detail JSON; 0 turns cache reads off entirely in
    // loadData.
    private int textDetailsDatabaseCacheTime;
    private ImageView favorImageView;
    // Row key under which the chosen font code ("1", "2" or "3") is stored in fdb.
    private final String MYFONTURL = "myFontUrl";
    // Parsed detail of the current item. It stays null until the first response reaches
    // showDataToView, which is why share, comment, favourite and font handlers test it first.
    private NewsDetailBean bean;
    // Id of the shown item, taken from the bundle's "id". It also keys the saved scroll position,
    // the favourite lookup and the share link.
    private String id_2;
    private boolean isFavor = false;
    // Font code sent back to the page by the bridge's getTextSize: 1 big, 2 middle, 3 small, as
    // set by getTextSize below.
    private int fontSize = 2;
    // Created on the UI thread in field initialisation, so everything posted to it (the delayed
    // load, video start, openApp) runs on the main thread.
    private Handler handler = new Handler();
    // NewsBean list from the bundle's "list", used for swipe navigation. currentIndex is the
    // position of id_2 in it, and size is its length, or 0 when there is no list.
    private ArrayList items;
    private int currentIndex = 0;
    private int size;
    // Screen level string from NewsDetailUtil, passed to the page's initaboutNews together with
    // the related articles.
    private String level = "2";

    // footer2
    private ImageView footer2ShareBtn;
    private ImageView footer2CommentBtn;
    private ImageView footer2FavorBtn;
    private LinearLayout footer2Layout;
    // header2
    private TextView commentCount;
    // Spacer shown whenever a footer is shown and hidden with it in landscape.
    private View mEmptySpace;

    // footer1
    private LinearLayout footerLayout;
    private FrameLayout footerLayout01;
    private FrameLayout footerLayout03;
    private ImageView footerShareBtn;
    private ImageView footerCommentBtn;
    private ImageView footerFavorBtn;
    private ImageView footerFontBtn;

    // Small font chooser anchored under footerFontBtn; its radio group writes the chosen size to
    // the page and to fdb.
    private PopupWindow fontPopupWindow;
    private View popView;
    private RadioGroup fontRadioGroup;
    private RadioButton smallRadioButton;
    private RadioButton middleRadioButton;
    private RadioButton bigRadioButton;

    // footer4
    private MixFooterViewLayout footer4Layout;
    private LinearLayout detail_footer4_ll;
    // Kept in a field because the image-download callback in goToShare reads it after the bridge
    // method has returned.
    private IShare iShare = null;

    // Holds the whole text of newspage.html, not a URL. martch rewrites this field in place while
    // substituting placeholders, and inflateData loads the result.
    private String htmlUrl = "";// 网页由assets文件中获取
    // Raw detail JSON; getMatchData walks it for dotted placeholder paths such as {##a.b##}.
    private JSONObject obj;

    /**
     * VOD start
     **/
    private boolean isVod = true;
    private ImageView video_play_img;
    private ImageView video_img;
    private ImageView video_back;
    private RelativeLayout video_layout;
    private MyVideoView mVideoView;
    private VideoViewLayout mVideoViewLayout;
    // Pixel position of the embedded player inside the WebView content, computed by addVideoView
    // from the page's element rectangle.
    private int x, y;// video 的x，y坐标
    // Player width and height in device pixels, from the page's element size multiplied by the
    // screen density.
    private int ratioWidth;// 图片宽度
    private int ratioHeight;// 图片高度
    // Video URL of the current item, set in showDataToView and started when the play overlay is
    // tapped.
    private String currentVideoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first because id_2, items and currentIndex are read by nearly every later step.
        getBundleData();
        if (isVod) {
            actionBar.setVisibility(View.GONE);
        }
        // Order matters: template settings come before setFooterLayout, initView creates
        // mNewsDetailUtil and finds mVideoViewLayout before initVideoView and setFooterLayout use
        // them, and getHtmlUrl must have filled htmlUrl before any response is rendered.
        convertView = getLayoutInflater().inflate(R.layout.news_detail_layout, null);
        setContentView(convertView);
        initModuleData();
        initView();
        getHtmlUrl();
        initVideoView();
        setFooterLayout();
        setHeaderLayout();
        // The detail request is posted 200 ms later on the main handler, so it starts after
        // onCreate has returned and the content view is attached.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(id_2);

            }
        }, 200);

    }

    // Reads three integers from the global template map, with defaults 1, 0 and 0 when a key is
    // absent.
    private void initModuleData() {
        contentDetailStyle = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "contentDetailStyle", 1);
        commentCountStyle = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "comment_count_style", 0);
        textDetailsDatabaseCacheTime = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "textDetailsDatabaseCacheTime", 0);
    }


    // Finds where id_2 sits in the passed list. The loop does not stop at a match, so with
    // duplicate ids the last one wins; with no match currentIndex stays 0, and with no list size
    // stays 0.
    private void getBundleData() {
        id_2 = bundle.getString("id");
        items = bundle.getParcelableArrayList("list");
        if (items != null && items.size() > 0) {
            size = items.size();
            NewsBean obj;
            for (int i = 0; i < size; i++) {
                obj = (NewsBean) items.get(i);
                if (obj.getId().equals(id_2)) {
                    currentIndex = i;
                }
            }
        }
    }

    // Shows the button set for contentDetailStyle. Favourite buttons appear only when
    // ConfigureUtils.isCanFaver() allows it, share buttons only when NewsDetailUtil reports a
    // share platform, and comments are always offered. Style 1 or any unlisted value falls into
    // default and adds action-bar menus instead of a footer.
    private void setFooterLayout() {
        switch (contentDetailStyle) {
            default:
                //在标题栏设置收藏、分享、评论按钮
                if (ConfigureUtils.isCanFaver()) {
                    favorImageView = (ImageView) actionBar.addMenu(MENU_FAVER,
                            R.drawable.nav_favor_2x);
                }
                if (mNewsDetailUtil.has_SharePlat()) {
                    actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
                }
                actionBar.addMenu(MENU_COMMENTS,
                        R.drawable.photo_comment_selector);
                break;

            case 2:
                setVisibility(footerLayout, View.VISIBLE);
                setVisibility(mEmptySpace, View.VISIBLE);
                if (ConfigureUtils.isCanFaver()) {
                    setVisibility(footerLayout03, View.VISIBLE);
                } else {
                    setVisibility(footerLayout03, View.GONE);
                }
                if (mNewsDetailUtil.has_SharePlat()) {
                    setVisibility(footerLayout01, View.VISIBLE);
                } else {
                    setVisibility(footerLayout01, View.GONE);
                }
                break;
            case 3:
                setVisibility(footer2Layout, View.VISIBLE);
                setVisibility(mEmptySpace, View.VISIBLE);
                if (ConfigureUtils.isCanFaver()) {
                    setVisibility(footer2FavorBtn, View.VISIBLE);
                } else {
                    setVisibility(footer2FavorBtn, View.GONE);
                }
                if (mNewsDetailUtil.has_SharePlat()) {
                    setVisibility(footer2ShareBtn, View.VISIBLE);
                } else {
                    setVisibility(footer2ShareBtn, View.GONE);
                }
                break;
            case 4:
                setVisibility(footer4Layout, View.VISIBLE);
                setVisibility(detail_footer4_ll, View.VISIBLE);
                setVisibility(mEmptySpace, View.VISIBLE);
                footer4Layout.isShow("0");
                break;
        }
    }

    // Adds a live comment counter to the action bar only for styles other than 0, 1 and 4.
    // Otherwise commentCount stays null and is passed as null to getCommentCount.
    private void setHeaderLayout() {
        if (contentDetailStyle != 0 && contentDetailStyle != 1 && contentDetailStyle != 4) {
            View view;
            switch (commentCountStyle) {
                case 1:
                    view = getLayoutInflater().inflate(
                            R.layout.header3_comment_layout, null);
                    commentCount = (TextView) view
                            .findViewById(R.id.comment_list_count);
                    actionBar.addCustomerMenu(MENU_COMMENTS, view);
                    break;

                default:
                    view = getLayoutInflater().inflate(
                            R.layout.header2_comment_layout, null);
                    commentCount = (TextView) view
                            .findViewById(R.id.comment_list_count);
                    // The counter text takes the template's main colour, falling back to white
                    // when the template has none.
                    commentCount.setTextColor(ConfigureUtils.getMultiColor(
                            ConfigureUtils.template_map,
                            "colorScheme/main", "#ffffff"));
                    actionBar.addCustomerMenu(MENU_COMMENTS, view);
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the current scroll offset so that reopening the same item restores the reading
        // position.
        mCurrentPoint = mWebView.getScrollY();
        NewDetailsPreference.addNewsDetailPos(id_2, mCurrentPoint);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mVideoView and mVideoViewLayout are assigned together in initVideoView, so testing one
        // guards calls on the other.
        if (mVideoView != null) {
            mVideoViewLayout.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoViewLayout.onDestroy();
        }
        // Runs after the player cleanup, letting NewsDetailUtil drop any state it holds for this
        // page.
        mNewsDetailUtil.clearVariable();
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case -2:
                finish();
                break;
            case MENU_FAVER:
                faver();
                break;
            case MENU_SHARE:
                Bundle bundle = getShareBundle();
                goShareActivity(bundle);
                break;
            case MENU_COMMENTS:
                goCommentActivity(false);
                break;
        }
    }


    // getShareBundle returns null when there is no titled content yet; in that case nothing is
    // opened.
    private void goShareActivity(Bundle bundle) {
        if (bundle != null) {
            Go2Util.goShareActivity(mContext, sign, bundle, bean.getShareMap());
        }
    }

    // Builds title, brief, link and picture for sharing, or returns null when bean is missing or
    // has no title. The back-link parameters join with & when content_url already has a query and
    // with ? otherwise, so "...?a=1" becomes "...?a=1&_hgOutLink=vod/NewsDetail&id=<id_2>". The
    // picture URL is requested at 640x480 dip.
    private Bundle getShareBundle() {
        Bundle bundle = null;
        if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
            bundle = new Bundle();
            String outlink = "";
            if (bean.getContent_url().contains("?")) {
                outlink = "&_hgOutLink=vod/NewsDetail&id=" + id_2;
            } else {
                outlink = "?_hgOutLink=vod/NewsDetail&id=" + id_2;
            }
            String pic_url = bean.getIndexpic();
            bundle.putString("content", bean.getBrief());
            bundle.putString("content_url", bean.getContent_url() + outlink);
            bundle.putString("title", bean.getTitle());
            bundle.putString("pic_url", Util.getImageUrlByWidthHeight(pic_url, Util.toDip(640), Util.toDip(480)));
        }
        return bundle;
    }

    // toCreate is true from footer comment buttons and false from the menu and the comment-list
    // callbacks, and is passed straight to Go2Util.goToComment. isComment equal to "0" blocks
    // commenting with a toast; an empty or any other value allows it, and nothing happens before
    // bean is loaded.
    private void goCommentActivity(boolean toCreate) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getIsComment()) && "0".equals(bean.getIsComment())) {
                showToast("此内容暂不支持评论", 0);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("cmid", id_2);
                bundle.putString("app_uniqueid", bean.getBundle_id());
                bundle.putString("mod_uniqueid", bean.getModule_id());
                bundle.putString("content_id", bean.getContent_fromid());
                bundle.putString("column_id", bean.getColumn_id());
                Go2Util.goToComment(mContext, sign, toCreate, bundle);
            }
        }
    }

    // Toggles the favourite for id_2 under module "news". isFavor tells FavoriteUtil whether to
    // remove or add, and the matching callback updates the icon for the active style and flips
    // isFavor. Without a titled bean only the failure toast is shown.
    private void faver() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id_2);
        map.put("module_id", "news");
        if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
            map.put("title", bean.getTitle());
            map.put("pic1", bean.getIndexpic());
            FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {

                @Override
                public void removeFavorite() {
                    // Each style keeps its favourite icon in a different view, so the reset goes
                    // to the view that setFooterLayout made visible.
                    switch (contentDetailStyle) {
                        case 2:
                            footerFavorBtn
                                    .setImageResource(R.drawable.footer_collection_bt_selected_bg);
                            break;
                        case 3:
                            footer2FavorBtn
                                    .setImageResource(R.drawable.footer2_favor_btn_selected_bg);
                            break;
                        case 4:
                            footer4Layout.getFaver().setImageResource(R.drawable.footer3_favor_btn_selected_bg);
                            break;
                        default:
                            if (favorImageView != null) {
                                favorImageView.setImageResource(R.drawable.favor_selector);
                            }
                            break;
                    }
                    isFavor = false;
                    CustomToast.showToast(mActivity, R.string.remove_favor_success, 0);
                }

                @Override
                public void addFavorite() {
                    // Mirrors removeFavorite; favorImageView may be null when favourites were
                    // disabled in setFooterLayout, hence the guard.
                    if (contentDetailStyle == 4) {
                        footer4Layout.getFaver().setImageResource(R.drawable.mix_footer_faver_active);
                    } else if (contentDetailStyle == 3) {
                        footer2FavorBtn
                                .setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
                    } else if (contentDetailStyle == 2) {
                        footerFavorBtn
                                .setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
                    } else if (favorImageView != null) {
                        favorImageView.setImageResource(R.drawable.favor_selector_selected);
                    }
                    isFavor = true;
                    CustomToast.showToast(mActivity, R.string.add_favor_success, 0);
                }
            });
        } else {
            CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
        }
    }

    // Looks up every footer variant even though only one becomes visible, because the listeners
    // below are attached to all of them unconditionally.
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initView() {
        initBaseViews();
        mEmptySpace = findViewById(R.id.empty_space);

        // FOOTER2
        footer2Layout = (LinearLayout) findViewById(R.id.detail_footer2_layout);
        // Footer background uses the module's navBarBackground colour, or white when it is not
        // set.
        footer2Layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
                "attrs/navBarBackground", "#ffffff"));
        footer2ShareBtn = (ImageView) findViewById(R.id.detail_footer_share_btn);
        footer2CommentBtn = (ImageView) findViewById(R.id.detail_footer_comment_layout);
        footer2FavorBtn = (ImageView) findViewById(R.id.detail_footer_favor_btn);

        // FOOTER1
        footerLayout = (LinearLayout) findViewById(R.id.detail_footer_layout);
        footerLayout01 = (FrameLayout) findViewById(R.id.detail_footer_layout_01);
        footerLayout03 = (FrameLayout) findViewById(R.id.detail_footer_layout_03);

        footerShareBtn = (ImageView) findViewById(R.id.detail_footer_btn_01);
        footerCommentBtn = (ImageView) findViewById(R.id.detail_footer_btn_02);
        footerFavorBtn = (ImageView) findViewById(R.id.detail_footer_btn_03);
        footerFontBtn = (ImageView) findViewById(R.id.detail_footer_btn_04);

        popView = getLayoutInflater().inflate(R.layout.font_select_layout,
                null);
        fontRadioGroup = (RadioGroup) popView
                .findViewById(R.id.font_radiogroup);
        smallRadioButton = (RadioButton) popView
                .findViewById(R.id.font_small_rb);
        middleRadioButton = (RadioButton) popView
                .findViewById(R.id.font_normal_rb);
        bigRadioButton = (RadioButton) popView.findViewById(R.id.font_big_rb);

        // Popup size is 210x47 dp converted with Variable.DESITY; at density 2 it measures 420x94
        // pixels.
        fontPopupWindow = new PopupWindow(popView, (int) (210 * Variable.DESITY),
                (int) (47 * Variable.DESITY));
        fontPopupWindow.setContentView(popView);
        fontPopupWindow.setOutsideTouchable(true);
        // A background drawable, here fully transparent, is needed for outside touches to dismiss
        // the popup.
        fontPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        fontPopupWindow.setFocusable(true);

        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // "news" is the object name the page script uses, including the injected position script
        // in loadVideoPosition, which calls window.news.getPosition.
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "news");

        detail_footer4_ll = (LinearLayout) findViewById(R.id.detail_footer4_ll);
        footer4Layout = (MixFooterViewLayout) findViewById(R.id.detail_footer4_layout);
        footer4Layout.setMixFooterLayoutListener(this);

        mNewsDetailUtil = new NewsDetailUtil(mContext, mWebView, handler);
        // Must come after mNewsDetailUtil exists; the value later goes to initaboutNews.
        level = mNewsDetailUtil.getScreenLevel();

        video_back = (ImageView) findViewById(R.id.video_back);
        video_play_img = (ImageView) findViewById(R.id.video_play_img);
        video_img = (ImageView) findViewById(R.id.video_img);
        video_layout = (RelativeLayout) findViewById(R.id.video_layout);
        if (isVod) { // VOD
            // VOD container is the full screen width at 4:3, for example 1080 wide gives 810 high.
            // updatePortraitVideo restores the same ratio.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * 3 / 4);
            video_layout.setLayoutParams(lp);
            actionBar.setVisibility(View.GONE);
            mVideoViewLayout = (VideoViewLayout) findViewById(R.id.video_view);
            mVideoViewLayout.onOrientationPortrait();
        }
        setListeners();
    }

    // Wires every footer variant, the font popup, the retry view and the video controls; all
    // targets were found in initView, so this must run after it.
    private void setListeners() {
        video_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goBack();
            }
        });
        // Tapping the failure screen repeats the detail request for the same id and brings the
        // progress view back over the WebView.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(id_2);
                showProgressView(true, mWebView);
            }
        });

        // Page-finished is the point where the page's script functions exist, so font, image
        // loading, related articles and hot comments are all injected only from here.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                getTextSize();
                mNewsDetailUtil.startLoadImage();
                getAboutNews(); //获取相关文章
                getHotCommentList();//获取热门评论
            }
        });

        footerFavorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                faver();
            }
        });

        footerShareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = getShareBundle();
                goShareActivity(bundle);
            }
        });

        footerCommentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goCommentActivity(true);
            }
        });

        footerFontBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The font chooser only opens once content with a title is shown, and a second tap
                // closes it.
                if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
                    if (fontPopupWindow.isShowing()) {
                        fontPopupWindow.dismiss();
                    } else {
                        fontPopupWindow.showAsDropDown(footerFontBtn, -10, 5);
                    }
                }
            }
        });
        // share
        footer2ShareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle bundle = getShareBundle();
                goShareActivity(bundle);
            }
        });
        // comment
        footer2CommentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goCommentActivity(true);
            }
        });
        // faver
        footer2FavorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                faver();
            }
        });

        // Radio ids map to the page functions and stored codes: small saves "3", normal "2", big
        // "1", the same codes getTextSize decodes when a page loads.
        fontRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        if (checkedId == R.id.font_small_rb) {
                            mWebView.loadUrl("javascript:showSmallSize()");
                            Util.save(fdb, DBDetailBean.class, "3", MYFONTURL);
                        }
                        if (checkedId == R.id.font_normal_rb) {
                            mWebView.loadUrl("javascript:showMidSize()");
                            Util.save(fdb, DBDetailBean.class, "2", MYFONTURL);
                        }
                        if (checkedId == R.id.font_big_rb) {
                            mWebView.loadUrl("javascript:showBigSize()");
                            Util.save(fdb, DBDetailBean.class, "1", MYFONTURL);
                        }
                        if (fontPopupWindow != null) {
                            fontPopupWindow.dismiss();
                        }
                    }
                });
        // Replaces the cover image and play icon with the player and starts the URL taken from the
        // current detail.
        video_play_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setVisibility(mVideoViewLayout, View.VISIBLE);
                setVisibility(video_img, View.GONE);
                setVisibility(video_play_img, View.GONE);
                loadVideoUrl(currentVideoUrl);
            }
        });
    }


    // Builds the related-content query from the current item, excluding itself, with title and
    // keywords UTF-8 encoded. If encoding throws, url stays empty and the request is still issued.
    // A valid response is inlined as a JavaScript literal into initaboutNews together with level;
    // failures are ignored because no error listener is passed.
    private void getAboutNews() {
        String url = "";
        try {
            url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/related_content_url") + "&exclude_id=" + bean.getContent_id() + "&column_id=" + bean.getColumn_id() + "&title=" + Util.enCodeUtf8(bean.getTitle()) + "&bundle_id=" + bean.getBundle_id() + "&keywords=" + Util.enCodeUtf8(bean.getKeywords());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (TextUtils.equals("success", ValidateHelper.getHogeValidData(mContext, response))) {
                    mWebView.loadUrl("javascript:initaboutNews(" + response + ",'" + level + "')");
                }

            }
        }, null);
    }

    // Requests only hot comments (hot_comment=1) for this content, using the same identifiers as
    // goCommentActivity. A valid response goes to the page's getCommentlist, and an error is shown
    // through ValidateHelper.
    private void getHotCommentList() {
        if (bean != null) {
            Map<String, String> map = new HashMap<>();
            map.put("cmid", id_2);
            map.put("app_uniqueid", bean.getBundle_id());
            map.put("mod_uniqueid", bean.getModule_id());
            map.put("content_id", bean.getContent_fromid());
            map.put("column_id", bean.getColumn_id());
            map.put("hot_comment", "1");
            String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    if (TextUtils.equals("success", ValidateHelper.getHogeValidData(mContext, response))) {
                        mWebView.loadUrl("javascript:getCommentlist(" + response + ")");
                    }

                }
            }, new DataRequestUtil.ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                    ValidateHelper.showFailureError(mActivity, error);
                }
            });
        }
    }

    // Restores the saved font after each page load. With nothing stored it checks the middle
    // button and sets fontSize 2 without calling the page. Checking a radio button whose state
    // changes also fires the group listener, which repeats the page call and the save. A stored
    // value other than "1", "2" or "3" changes nothing.
    private void getTextSize() {
        DBDetailBean bean = (DBDetailBean) Util.find(fdb, DBDetailBean.class,
                MYFONTURL);
        if (bean == null) {
            fontSize = 2;
            middleRadioButton.setChecked(true);
        } else {
            if (bean.getData().equals("1")) {
                fontSize = 1;
                bigRadioButton.setChecked(true);
                mWebView.loadUrl("javascript:showBigSize()");
            }
            if (bean.getData().equals("2")) {
                fontSize = 2;
                middleRadioButton.setChecked(true);
                mWebView.loadUrl("javascript:showMidSize()");
            }
            if (bean.getData().equals("3")) {
                fontSize = 3;
                smallRadioButton.setChecked(true);
                mWebView.loadUrl("javascript:showSmallSize()");
            }
        }
    }


    // Chooses between cache and network. The cached row (keyed by the full request URL) is used
    // only when textDetailsDatabaseCacheTime is non-zero and the last update is no older than that
    // many seconds: with 300 and an update 120000 ms ago, 120000 <= 300000, so the cache is shown.
    // Otherwise the network response is validated, and an invalid one closes the activity.
    private void loadData(final String id) {
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
                "publish/detail_url") + "&id=" + id;
        long updateTime = NewDetailsPreference.getUpdateTime(id);
        DBDetailBean bean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
        if (bean != null && System.currentTimeMillis() - updateTime <= textDetailsDatabaseCacheTime * 1000
                && textDetailsDatabaseCacheTime != 0) {
            if (bean != null) {
                showDataToView(bean.getData());
            }
        } else {
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    if (!ValidateHelper.isValidData(mActivity, response)) {
                        finish();
                    } else {
                        // The response is shown and cached, and its time stamped, only when
                        // NewsDetailUtil's image map exists; otherwise a valid response is
                        // dropped.
                        if (mNewsDetailUtil.getIsSuccessLoadImageMap() != null) {
                            NewDetailsPreference.setUpdateTime(id, System.currentTimeMillis());
                            showDataToView(response);
                            Util.save(fdb, DBDetailBean.class, response, url);
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                    // No toast or failure view once the activity is finishing. The message depends
                    // on whether any connection is present.
                    if (!isFinishing()) {
                        if (!Util.isConnected()) {
                            CustomToast.showToast(mActivity, R.string.no_connection, 100);
                        } else {
                            CustomToast.showToast(mActivity, R.string.error_connection, 100);
                        }
                        showLoadingFailureContainer(true, mWebView);
                    }
                }
            });
        }
    }

    // Reads the whole newspage.html asset into a buffer sized by available() and decodes it as
    // UTF-8 into htmlUrl. On a read error htmlUrl keeps its previous value, which is empty at
    // start-up.
    private void getHtmlUrl() {
        InputStream in = null;
        try {
            in = getResources().getAssets().open("newspage.html");
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            htmlUrl = EncodingUtils.getString(buffer, "UTF-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Finds {##name##} placeholders whose name holds word characters, slashes or dots. "content"
    // becomes the article body and "adinfo" the special data from NewsDetailUtil, and any other
    // name is looked up in the JSON. The matcher scans the String it was created on, so rewriting
    // htmlUrl inside the loop does not disturb the scan, and String.replace changes every copy of
    // a placeholder at once.
    private void martch() {
        Pattern p = Pattern.compile("\\{##([\\w/.]+?)##\\}");
        Matcher m = p.matcher(htmlUrl);
        while (m.find()) {
            if (TextUtils.equals("content", m.group(1))) {
                htmlUrl = htmlUrl.replace("{##content##}", mNewsDetailUtil.getBody(bean));
            } else if (TextUtils.equals("adinfo", m.group(1))) {
                htmlUrl = htmlUrl.replace("{##adinfo##}", mNewsDetailUtil.getSpecialData(bean));
            } else {
                getMatchData(m.group(0), m.group(1));
            }
        }

    }

    // Splits a dotted path such as "a.b" into ["a", "b"] and lets DetailJsonUtil walk obj with it.
    // initJsonString resets that shared buffer first and getJsonString reads the result, so the
    // three calls must stay in this order. The placeholder is then replaced by the value, which
    // may be empty.
    private void getMatchData(String content, String value) {
        try {
            String[] key = value.split("\\.");
            DetailJsonUtil.initJsonString();
            DetailJsonUtil.parseJson(obj, key, 0);
            String data = DetailJsonUtil.getJsonString();
            htmlUrl = htmlUrl.replace(content, data);
            // When the value is empty, the first class attribute starting with the path gets "
            // hide" appended before its closing quote, so class="brief" becomes class="brief hide"
            // and the page can hide that block.
            if (TextUtils.isEmpty(data)) {
                Pattern p = Pattern.compile("class=\"" + value + "(.*)\"");
                Matcher m = p.matcher(htmlUrl);
                if (m.find()) {
                    htmlUrl = htmlUrl.replace(
                            m.group(),
                            m.group().substring(0, m.group().length() - 1)
                                    + " hide\"");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Parses the response twice, into obj for placeholder lookups and into bean for typed fields,
    // then updates title, comment count and the cover image. Any exception, including invalid
    // JSON, is only printed and leaves the previous state.
    @SuppressLint("NewApi")
    private void showDataToView(String response) {
        try {
            obj = new JSONObject(response);
            bean = DetailJsonUtil.getNewsDetailContent(response);
            if (bean != null) {
                currentVideoUrl = bean.getVideo_url();
                if (!TextUtils.isEmpty(bean.getColumn_name())) {
                    actionBar.setTitle(bean.getColumn_name());
                }
                mNewsDetailUtil.getCommentCount(bean, id_2, contentDetailStyle, commentCountStyle,
                        footer4Layout, commentCount);
                if (isVod) {
                    video_layout.setVisibility(View.VISIBLE);
                    // Cover image is sized to the screen width at 350/750 of it, for example 1080
                    // wide gives 504 high.
                    ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), video_img, ImageLoaderUtil.loading_400, Variable.WIDTH, Variable.WIDTH * 350 / 750);
                    // For audio items ("1") the index picture is also shown over the player at
                    // 4:3, since there is no video frame to display.
                    if (TextUtils.equals("1", bean.getIs_audio())) { // 音频，展示图片
                        setVisibility(mVideoViewLayout.getImageOnVideoView(), View.VISIBLE);
                        ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), mVideoViewLayout.getImageOnVideoView(), ImageLoaderUtil.loading_400, Variable.WIDTH, Variable.WIDTH * 3 / 4);
                    }
                }
                // The HTML work runs through NewsDetailUtil, and inflateData runs only when its
                // listener fires.
                mNewsDetailUtil.handelHtmlThread(bean, new NewsDetailUtil.HandelHtmlListener() {

                    @Override
                    public void doNext() {
                        inflateData();
                    }
                });
                // Reapplies the stored reading position; -1 means none has been saved.
                if (mCurrentPoint != -1) {
                    mWebView.setScrollY(mCurrentPoint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the saved position instead of the live scroll and applies it when one exists.
        mCurrentPoint = NewDetailsPreference.getNewDetailPos(id_2);
        if (mCurrentPoint != -1) {
            mWebView.setScrollY(mCurrentPoint);
        }
    }

    // Fills the template, loads it with the assets base URL and swaps the progress view for the
    // WebView. Exceptions are printed and the progress view stays.
    private void inflateData() {
        try {
            martch();
            mWebView.loadDataWithBaseURL(LOCAL_PATH, htmlUrl, "text/html", "UTF-8", "");
            showContentView(true, mWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Skips setVisibility when the view already has that state. The view must not be null.
    private void setVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the saved scroll offset, since another screen may have changed it while this one
        // was paused.
        mCurrentPoint = NewDetailsPreference.getNewDetailPos(id_2);
        // Checks fdb for id_2 under module "news" and sets both the icon of the active style and
        // isFavor, so a change made on another screen shows up after returning.
        FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {

            @Override
            public void isFavorite() {
                if (contentDetailStyle == 4) {
                    if (FavoriteUtil.isFavor(fdb, id_2, "news")) {
                        footer4Layout.getFaver().setImageResource(R.drawable.mix_footer_faver_active);
                        isFavor = true;
                    } else {
                        footer4Layout.getFaver().setImageResource(R.drawable.footer3_favor_btn_selected_bg);
                        isFavor = false;
                    }
                } else if (contentDetailStyle == 3) {
                    if (FavoriteUtil.isFavor(fdb, id_2, "news")) {
                        footer2FavorBtn
                                .setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
                        isFavor = true;
                    } else {
                        footer2FavorBtn
                                .setImageResource(R.drawable.footer2_favor_btn_selected_bg);
                        isFavor = false;
                    }
                } else if (contentDetailStyle == 2) {
                    if (FavoriteUtil.isFavor(fdb, id_2, "news")) {
                        footerFavorBtn
                                .setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
                        isFavor = true;
                    } else {
                        footerFavorBtn
                                .setImageResource(R.drawable.footer_collection_bt_selected_bg);
                        isFavor = false;
                    }
                } else {
                    if (favorImageView != null) {
                        if (FavoriteUtil.isFavor(fdb, id_2, "news")) {
                            favorImageView
                                    .setImageResource(R.drawable.favor_selector_selected);
                            isFavor = true;
                        } else {
                            favorImageView.setImageResource(R.drawable.favor_selector);
                            isFavor = false;
                        }
                    }
                }
            }
        });
        // On the first resume bean is still null, because loadData runs only after the delay
        // posted in onCreate.
        mNewsDetailUtil.getCommentCount(bean, id_2, contentDetailStyle, commentCountStyle,
                footer4Layout, commentCount);
        if (mVideoView != null) {
            mVideoViewLayout.onResume();
        }
    }

    // Swipe to the previous list item, enabled only when moduleDetailSlide is "1". At index 0 it
    // does nothing. Otherwise it opens the previous item with the same list, plays the
    // slide-in-from-left animation and closes this screen.
    @Override
    protected void left2Right() {
        if (ConfigureUtils.getMultiValue(
                module_data, "attrs/moduleDetailSlide", "0").equals("1")) {
            if (currentIndex == 0) {
                return;
            }
            NewsBean obj = (NewsBean) items.get(--currentIndex);
            Map<String, String> args = new HashMap<>();
            args.put("id", obj.getId());
            args.put("title", obj.getTitle());
            args.put("outLink", obj.getOutlink());

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", items);
            Go2Util.goTo(NewsVodDetailActivity.this, Go2Util.join(obj.getModule_id(), "", args),
                    obj.getOutlink(), null, bundle);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    // Swipe to the next item under the same setting. It stops when there is no list or the current
    // item is the last: with size 5, index 4 returns.
    @Override
    protected void right2Left() {
        if (ConfigureUtils.getMultiValue(
                module_data, "attrs/moduleDetailSlide", "0").equals("1")) {
            if (size == 0 || currentIndex == (size - 1)) {
                return;
            }
            NewsBean obj = (NewsBean) items.get(++currentIndex);
            Map<String, String> args = new HashMap<>();
            args.put("id", obj.getId());
            args.put("title", obj.getTitle());
            args.put("outLink", obj.getOutlink());

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", items);
            Go2Util.goTo(NewsVodDetailActivity.this, Go2Util.join(obj.getModule_id(), "", args),
                    obj.getOutlink(), null, bundle);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }
    }

    @Override
    public void share() {
        Bundle bundle = getShareBundle();
        goShareActivity(bundle);
    }

    @Override
    public void comment() {
        goCommentActivity(true);
    }

    @Override
    public void downloadPic() {

    }

    @Override
    public void goCommentList() {
        goCommentActivity(false);
    }

    @Override
    public void goFaver() {
        faver();
    }

    // Injects a script that measures the element with id imgName and reports
    // "left,top,width,height" in CSS pixels relative to the viewport through
    // window.news.getPosition. The element must exist, or the script fails inside the page.
    public void loadVideoPosition(String imgName) {
        String jsSource = "javascript:(function f(){ var imgs = document.getElementById('" + imgName + "');" +
                "var retVal = []; var r = imgs.getBoundingClientRect(); retVal.push(''+r.left+','+r.top+','+r.width+','+r.height+''); " +
                "window.news.getPosition(retVal.join(';')); })()";
        mWebView.loadUrl(jsSource);
    }

    // Turns the reported rectangle into device pixels and adds the current scroll, because the
    // rectangle is viewport-relative: left 10, top 50 at density 3 with scrollY 200 gives x 30 and
    // y 350. Any earlier child views are removed so only one player sits in the page.
    private void addVideoView(String position) {
        String[] args = position.split(",");
        x = (int) (ConvertUtils.toFloat(args[0]) * Variable.DESITY);
        y = (int) (ConvertUtils.toFloat(args[1].trim()) * Variable.DESITY + mWebView.getScrollY());

        ratioWidth = (int) (ConvertUtils.toFloat(args[2]) * Variable.DESITY);
        ratioHeight = (int) (ConvertUtils.toFloat(args[3]) * Variable.DESITY);

        if (mWebView.getChildCount() > 0) {
            mWebView.removeAllViews();
        }
        addVideo();

        // Starting playback is posted so it runs after the player has been added to the WebView.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadVideoUrl(mNewsDetailUtil.getmCurrentVideoUrl());
            }
        });

    }

    // 按网页中的位置放置视频控件
    private void addVideo() {
        // Sizes the player to the measured element and titles it from bean, so it must only run
        // after content has loaded.
        mVideoViewLayout
                .setVideoLayoutBaseData(module_data, ratioWidth, ratioHeight, ratioWidth)
                .setProgramName(bean.getTitle())
                .setOnVideoLayoutListener(this)
                .onOrientationPortrait();
        setVisibility(mVideoViewLayout, View.VISIBLE);
        // Layout is one pixel larger than the measured rectangle on each axis and positioned at x,
        // y in WebView content coordinates.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ratioWidth + 1, ratioHeight + 1, x, y);
        mWebView.addView(mVideoViewLayout, params);
    }


    // In landscape the VOD container takes Variable.HEIGHT as width and Variable.WIDTH as height.
    // The embedded player instead fills the same size at the WebView origin with the page scrolled
    // to the top.
    private void updateLandScapeVideo() {
        if (isVod) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) video_layout.getLayoutParams();
            lp.width = Variable.HEIGHT;
            lp.height = Variable.WIDTH;
            video_layout.setLayoutParams(lp);
        } else {
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH, 0, 0);
            mVideoViewLayout.setLayoutParams(params);
            mWebView.setScrollY(0);
        }
    }

    // Returns the VOD container to full width at 4:3. The embedded player goes back to its
    // measured rectangle and the page to the offset saved by fullScreen.
    private void updatePortraitVideo() {
        if (isVod) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) video_layout.getLayoutParams();
            lp.width = Variable.WIDTH;
            lp.height = Variable.WIDTH * 3 / 4;
            video_layout.setLayoutParams(lp);
        } else {
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ratioWidth + 1, ratioHeight + 1, x, y);
            mVideoViewLayout.setLayoutParams(params);
            mWebView.setScrollY(mCurrentPoint);
        }
    }

    // Uses the layout's player when initView found one and creates a new one only otherwise.
    // Outside VOD the player starts hidden inside the WebView at the origin.
    private void initVideoView() {
        if (mVideoView == null) {
            if (mVideoViewLayout == null) {
                mVideoViewLayout = new VideoViewLayout(mContext);
            }
            mVideoViewLayout.setOnVideoLayoutListener(this);
            mVideoView = mVideoViewLayout.getVideoView();
            if (!isVod) {
                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(-2, -2, 0, 0);
                mVideoViewLayout.setLayoutParams(params);
                mWebView.addView(mVideoViewLayout);
                setVisibility(mVideoViewLayout, View.GONE);
            }
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Auto-advance runs only when vodPlayAutoNext is "1". It first leaves full
                    // screen (or hides the embedded player), then moves to the next item unless
                    // this is the last; with no list, right2Left itself returns at once.
                    if (module_data != null && ConfigureUtils.getMultiValue(module_data, "attrs/vodPlayAutoNext", "").equals("1")) {
                        if (mVideoViewLayout.isFull()) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            setVisibility(mVideoViewLayout, View.GONE);
                        }
                        if (currentIndex != size - 1) {
                            right2Left();
                        }
                    }
                }
            });

        }
    }

    // Marks the stream as not live and passes NewsDetailUtil's current video id with the URL.
    @Override
    public void loadVideoUrl(String url) {
        mVideoViewLayout.setLiveVideoData(false, mNewsDetailUtil.getmCurrentVideoId()).setVideoUrl(url);
    }

    @Override
    public void fullScreen() {
        // Remembers the reading position before jumping to the top, so updatePortraitVideo can
        // return to it.
        mCurrentPoint = mWebView.getScrollY();
        mWebView.setScrollY(0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void back() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mVideoViewLayout.setPlay_position(mVideoViewLayout.getCurrentPosition());
    }

    // Reacts to rotation using the resources' current orientation. Landscape hides footers,
    // enlarges the video, sets the fullscreen window flag and turns off system bar tinting, and in
    // VOD also hides the back button and the WebView. Portrait undoes each step.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideFooter();
            updateLandScapeVideo();
            if (isVod) {
                setVisibility(video_back, View.GONE);
                setVisibility(mWebView, View.GONE);
            } else {
                enabledActionBar(false);
            }
            mVideoViewLayout.onOrientationLandscape();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            updatePortraitVideo();
            showFooter();
            if (isVod) {
                setVisibility(video_back, View.VISIBLE);
                setVisibility(mWebView, View.VISIBLE);
            } else {
                enabledActionBar(true);
            }
            mVideoViewLayout.onOrientationPortrait();
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
        }
        super.onConfigurationChanged(newConfig);
    }

    // Mirrors setFooterLayout's choice of footer. Styles other than 2, 3 and 4 keep footerLayout
    // hidden because their buttons sit in the action bar.
    private void showFooter() {
        if (contentDetailStyle == 4) {
            setVisibility(footer4Layout, View.VISIBLE);
            setVisibility(detail_footer4_ll, View.VISIBLE);
            setVisibility(mEmptySpace, View.VISIBLE);
        } else if (contentDetailStyle == 3) {
            setVisibility(footer2Layout, View.VISIBLE);
            setVisibility(mEmptySpace, View.VISIBLE);
        } else if (contentDetailStyle == 2) {
            setVisibility(footerLayout, View.VISIBLE);
            setVisibility(mEmptySpace, View.VISIBLE);
        } else {
            setVisibility(footerLayout, View.GONE);
        }
    }

    private void hideFooter() {
        if (contentDetailStyle == 4) {
            setVisibility(footer4Layout, View.GONE);
            setVisibility(detail_footer4_ll, View.GONE);
            setVisibility(mEmptySpace, View.GONE);
        } else if (contentDetailStyle == 3) {
            setVisibility(footer2Layout, View.GONE);
            setVisibility(mEmptySpace, View.GONE);
        } else if (contentDetailStyle == 2) {
            setVisibility(footerLayout, View.GONE);
            setVisibility(mEmptySpace, View.GONE);
        } else {
            setVisibility(footerLayout, View.GONE);
        }
    }

    // Back in landscape only returns to portrait and keeps the play position, while back in
    // portrait closes the screen. Back is reported as handled in either case, and other keys go to
    // the superclass.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mVideoViewLayout.setPlay_position(mVideoViewLayout.getCurrentPosition());
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                finish();
            }
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

    // Object exposed to the page as "news". The WebView calls these methods on its own background
    // thread, so methods that touch views move the work to the UI thread through runOnUiThread or
    // handler.
    public class MyJavaScriptInterface implements NewsDetailJSCallback {
        @JavascriptInterface
        public int getTextSize() {
            return fontSize;
        }

        @JavascriptInterface
        public void submitVote(String id) {
            Bundle b = new Bundle();
            b.putString("id", id);
            Go2Util.goTo(mContext, Go2Util.join("vote", "VoteDetail", null), "", "", b);
        }

        @JavascriptInterface
        public void multivotesubmit(String id) {
            Bundle b = new Bundle();
            b.putBoolean("isShow", false);
            b.putString("id", id);
            Go2Util.goTo(mContext, Go2Util.join("vote", "VoteDetail", null), "", "", b);
        }

        @Override
        @JavascriptInterface
        public void goToLink(String outLink) {
            // Passes the page's link to Go2Util with no module path.
            Go2Util.goTo(mContext, "", outLink, "", null);
        }

        @Override
        @JavascriptInterface
        public void goToShare(final String plat_name) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(plat_name, "more")) {
                        Bundle bundle = getShareBundle();
                        goShareActivity(bundle);
                    } else {
                        iShare = null;
                        if (TextUtils.equals("weiXinFriend", plat_name)) {
                            iShare = new WeiXin(mActivity);
                        } else if (TextUtils.equals("weiXinTimeline", plat_name)) {
                            iShare = new WeiXinMoments(mActivity);
                        } else if (TextUtils.equals("sina", plat_name)) {
                            iShare = new SinaWeibo(mActivity);
                        } else if (TextUtils.equals("qq", plat_name)) {
                            iShare = new QQ(mActivity);
                        } else if (TextUtils.equals("qzone", plat_name)) {
                            iShare = new QQZone(mActivity);
                        }
                        if (iShare != null && bean != null) {
                            String img_url = Util.getImageUrlByWidthHeight(bean.getIndexpic(), Util.toDip(640), Util.toDip(480));
                            if (!TextUtils.isEmpty(img_url)) {
                                ShareUtils.displayImg(NewsVodDetailActivity.this, img_url, new ShareUtils.IDisplayImgListener() {
                                    @Override
                                    public void displayListener(Bitmap loadedImage) {
                                        Bundle shareBundle = getShareBundle();
                                        if (loadedImage != null) {
                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            loadedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                            byte[] bitmapByte = baos.toByteArray();
                                            shareBundle.putByteArray("bitmap", bitmapByte);
                                        }
                                        ShareUtils.startShare(mActivity, sign, iShare, shareBundle, null);
                                    }
                                });
                            } else {
                                ShareUtils.startShare(mActivity, sign, iShare, getShareBundle(), null);
                            }
                        }
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void goToCommentList() {
            // Opens the comment list, not the comment editor, because toCreate is false.
            goCommentActivity(false);
        }


        @JavascriptInterface
        public void getLink(String outLink, String moduleId, String id, String contentFromId) {
            if (!TextUtils.isEmpty(outLink) && !TextUtils.equals("undefined", outLink)) {
                Go2Util.goTo(mContext, "", outLink, "", null);
            } else {
                if (TextUtils.equals("news", moduleId) || TextUtils.equals("vod", moduleId)
                        || TextUtils.equals("tuji", moduleId)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", id);
                    Go2Util.goTo(mContext, Go2Util.join(moduleId, "", map), "", "", null);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", contentFromId);
                    Go2Util.goTo(mContext, Go2Util.join(moduleId, "", map), "", "", null);
                }
            }
        }

        @Override
        @JavascriptInterface
        public void openVideoUrl(String column) {
            // These three methods only forward the page's request to NewsDetailUtil; openImageUrl
            // also passes the current bean.
            mNewsDetailUtil.openVideoUrl(column, null);
        }

        @Override
        @JavascriptInterface
        public void openImageUrl(String url) {
            mNewsDetailUtil.openImageUrl(url, sign, bean);
        }

        @Override
        @JavascriptInterface
        public void openImageUrls(String column) {
            mNewsDetailUtil.openImageUrls(column, sign);
        }

        @JavascriptInterface
        public void getPosition(final String positionStr) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addVideoView(positionStr);
                }
            });
        }

        /**
         * 打开app
         */
        @Override
        @JavascriptInterface
        public boolean openApp(final String packageName, final String mainActivity, final String params) {
            // The installed state is computed on the bridge thread and returned to the page at
            // once, while launching is posted to the main thread. Nothing opens when the app is
            // missing, and an empty package name only shows the failure toast.
            final boolean installed = Util.getAppState(packageName, mContext);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (installed) {
                        if (TextUtils.isEmpty(packageName)) {
                            showToast("打开失败", 100);
                        } else {
                            Util.openApp(mContext, packageName, mainActivity, params);
                        }
                    }
                }
            });
            return installed;
        }
    }


}
