/*
 * Shows one video item's detail screen: title, source, publish time, HTML body, a preview image
 * and an embedded player inside a VideoViewLayout, with favorite, share, comment and font-size
 * actions. onCreate reads template settings, builds the title, video and content sections, and
 * picks one of four action layouts. It then reads the item id and list from the bundle, and
 * loadData fetches the detail JSON from the network or the local cache. adapterData parses that
 * JSON into the NewsDetailBean that every action checks before acting. Swipes and playback
 * completion open neighbouring list entries, and orientation changes switch between a full-screen
 * landscape player and the portrait page.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.comment.CommentCountProcessor;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.MixFooterViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HandlerLeak covers the anonymous Handler in getCommentCount, and SimpleDateFormat covers the
 * locale-free pattern in getTime; the two listener interfaces let the player layout and the mixed
 * footer call back here for play, full screen, share, comment, favorite and back.
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class VideoDetailActivity extends BaseSimpleActivity implements
        VideoViewLayout.VideoLayoutListener, MixFooterViewLayout.MixFooterLayoutListener {

    // Taken from mVideoViewLayout.getVideoView(), so the touch and completion listeners in
    // setListeners attach to the player that the layout drives.
    private MyVideoView mVideoView;
    private VideoViewLayout mVideoViewLayout;

    // The preview image and the play icon share one click listener that starts playback once the
    // detail bean is loaded.
    private ImageView mPreviewImg;
    private ImageView mPlayImg;

    private TextView mTitleTv;
    private TextView mSourceTv;
    private TextView mTimeTv;
    private TextView mContentTv;

    private LayoutInflater inflater;
    // Share platforms from configuration; when this is null or empty, every share button is hidden
    // and no share menu is added.
    private List<String> share_plat;

    // These three sections are inflated in addAllView and stacked in this order inside
    // video_detail_layoot_main; landscape mode hides the title and content sections.
    private LinearLayout titleViewLayout;
    private RelativeLayout videoViewLayout;
    private LinearLayout contentViewLayout;
    private LinearLayout video_detail_layoot_main;

    // Built once in initPop and toggled by footerFontBtn; choosing a size also closes it.
    private PopupWindow fontPopupWindow;
    private View popView;
    private RadioGroup fontRadioGroup;

    // Default 4:3 aspect ratio, replaced by the bean's ratio unless either part of that ratio is
    // 0.
    private int ratioWidth = 4;
    private int ratioHeight = 3;

    private ImageView favorImageView;
    // Mirrors whether this item is stored in favorites; refreshed in onResume, flipped by faver's
    // callbacks, and passed to FavoriteUtil.handlerFavor to choose between adding and removing.
    private boolean isFavor = false;

    // Ids passed to actionBar.addMenu and matched in onMenuClick, which also treats -2 as finish.
    private final int MENU_FAVER = 2;
    private final int MENU_SHARE = 3;
    private final int MENU_COMMENTS = 4;


    // Holds the preview image and play icon; it is hidden when playback starts so the player
    // underneath shows.
    private RelativeLayout vod_layout;

    ////////////////////////////////////Top End///////////////////////////////

    private LinearLayout footerLayout;
    // setFooterLayout shows footerLayout01 (share) only when share platforms exist, and
    // footerLayout03 (favorite) only when favorites are allowed.
    private FrameLayout footerLayout01;
    private FrameLayout footerLayout03;
    private ImageView footerShareBtn;
    private ImageView footerCommentBtn;
    private ImageView footerFavorBtn;
    private ImageView footerFontBtn;

    // Footer used when contentDetailStyle is 3.
    private LinearLayout footer2Layout;
    private ImageView footer2ShareBtn;
    private ImageView footer2CommentBtn;
    private ImageView footer2FavorBtn;

    ////////////////////////////////////Footer End///////////////////////////////
    String id_2 = "";
    // Set from the bean in adapterData and passed to the player as the program name.
    String title = "";

    // Raw list of NewsBean from the bundle key "list". curPosition is the index of id_2 in that
    // list and size is its length; swipes and auto-next use both.
    private ArrayList items;
    private int curPosition, size;
    // 1 selects the header3 layout with a bare number; any other value selects header2 and shows
    // the number followed by a label.
    private int commentCountStyle;
    private TextView commentCount;
    // 4 uses the mixed footer, 3 uses footer2, 2 uses footerLayout, and any other value puts the
    // actions in the action bar.
    private int contentDetailStyle;
    private LinearLayout detail_footer4_ll;
    private MixFooterViewLayout footer4Layout;
    // Cache lifetime in seconds, compared as milliseconds in getDataFromNet; 0 means an online
    // load always goes to the network.
    private int textDetailsDatabaseCacheTime;

    // Stays null until adapterData parses a detail; share, comment, favorite, font and play
    // actions do nothing (or show a failure toast) while it is null.
    private NewsDetailBean bean;
    // Set only in the completion listener just before autoNextNews. playVideoAuto auto-starts
    // playback only when this flag is set, and a fresh instance always starts with false.
    private boolean isPlaying = false;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the content view before the other steps, because they look up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail_layout2);
        getLayoutInflater();
        inflater = LayoutInflater.from(mContext);
        // Style falls back to 1 when the template has no value.
        contentDetailStyle = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "contentDetailStyle", 1);
        //评论个数样式
        commentCountStyle = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "comment_count_style", 0);
        //数据缓存时间
        textDetailsDatabaseCacheTime = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "textDetailsDatabaseCacheTime", 0);
        // Must run before initPop and setListeners, which use views found here.
        getAllViews();
        initPop();
        setListeners();

        // Read before setFooterLayout, which hides the share buttons based on this list.
        share_plat = ConfigureUtils.readSharePlat();
        setFooterLayout();
        setHeaderLayout();

        // getBundleData must set id_2 first, because loadData builds the request URL from it.
        getBundleData();
        loadData();
    }

    // Shows one of four action UIs. For style 4 and style 3, and any style other than 2, 3 or 4,
    // the choice is fixed here; styles other than 2, 3 and 4 always get a comments menu, plus
    // favorite and share menus when configured. favorImageView is assigned only on that last path.
    private void setFooterLayout(){
        if (contentDetailStyle == 4){//底部显示
            detail_footer4_ll.setVisibility(View.VISIBLE);
            footer4Layout.setVisibility(View.VISIBLE);
            footer4Layout.isShow("0");
        }else if (contentDetailStyle == 3) {
            footer2Layout.setVisibility(View.VISIBLE);
            if (ConfigureUtils.isCanFaver()) {
                footer2FavorBtn.setVisibility(View.VISIBLE);
            } else {
                footer2FavorBtn.setVisibility(View.GONE);
            }
            if (share_plat != null && share_plat.size() > 0) {
                footer2ShareBtn.setVisibility(View.VISIBLE);
            } else {
                footer2ShareBtn.setVisibility(View.GONE);
            }
        } else if (contentDetailStyle == 2) {
            footerLayout.setVisibility(View.VISIBLE);
            if (ConfigureUtils.isCanFaver()) {
                footerLayout03.setVisibility(View.VISIBLE);
            } else {
                footerLayout03.setVisibility(View.GONE);
            }
            if (share_plat != null && share_plat.size() > 0) {
                footerLayout01.setVisibility(View.VISIBLE);
            } else {
                footerLayout01.setVisibility(View.GONE);
            }
        } else {
            footerLayout.setVisibility(View.GONE);
            if (ConfigureUtils.isCanFaver()) {
                favorImageView = (ImageView) actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
            }
            if (share_plat != null && share_plat.size() > 0) {//分享
                actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
            }
            actionBar.addMenu(MENU_COMMENTS, R.drawable.photo_comment_selector);
        }
    }

    // Adds a comment-count view to the action bar for every style except 0, 1 and 4. For those
    // three styles, commentCount stays null, so getCommentCount's handler skips the header update.
    private void setHeaderLayout(){
        if (contentDetailStyle == 0 || contentDetailStyle == 1 || contentDetailStyle == 4){// 0, 1, 4不显示
            return;
        }
        switch (commentCountStyle){
            case 1:
                View view3 = getLayoutInflater().inflate(R.layout.header3_comment_layout, null);
                commentCount = (TextView) view3.findViewById(R.id.comment_list_count);
                actionBar.addCustomerMenu(MENU_COMMENTS,view3);
                break;
            default:
                View view2 = getLayoutInflater().inflate(R.layout.header2_comment_layout, null);
                commentCount = (TextView) view2.findViewById(R.id.comment_list_count);
                // Uses the template's main color, with white when the template has none.
                commentCount.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
                actionBar.addCustomerMenu(MENU_COMMENTS, view2);
                break;
        }
    }

    // Uses the bundle under "extra" from the new intent and reloads the data; the views, footer
    // and listeners built in onCreate are kept.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bundle = intent.getBundleExtra("extra");
        getBundleData();
        loadData();
    }

    // Linear scan for id_2. The last match wins, and no match leaves curPosition unchanged.
    // Example: ids a, b, c with id "b" give curPosition 1 and size 3.
    private  void getBundleData(){
        id_2 = bundle.getString("id");
        items = bundle.getParcelableArrayList("list");
        if (items != null && items.size() > 0) {
            size = items.size();
            for (int i = 0; i < size; i++) {
                NewsBean bean = (NewsBean) items.get(i);
                if (bean.getId().equals(id_2)) {
                    curPosition = i;
                }
            }
            Log.d("app_factory", "curPosition" + " = " + curPosition);
        }
    }

    // Re-checks favorite state on every resume, using the same id and "vod" module key that faver
    // stores.
    @SuppressLint("HandlerLeak")
    @Override
    protected void onResume() {
        super.onResume();
        //判断此条新闻是否已经被收藏
        FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {
            @Override
            public void isFavorite() {
                if (contentDetailStyle == 4){
                    if (FavoriteUtil.isFavor(fdb, id_2, "vod")) {
                        footer4Layout.getFaver().setImageResource(R.drawable.mix_footer_faver_active);
                        isFavor = true;
                    } else {
                        footer4Layout.getFaver().setImageResource(R.drawable.footer3_favor_btn_selected_bg);
                        isFavor = false;
                    }
                }else if (contentDetailStyle == 3) {
                    if (FavoriteUtil.isFavor(fdb, id_2, "vod")) {
                        footer2FavorBtn.setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
                        isFavor = true;
                    } else {
                        footer2FavorBtn.setImageResource(R.drawable.footer2_favor_btn_selected_bg);
                        isFavor = false;
                    }
                } else if (contentDetailStyle == 2) {
                    if (FavoriteUtil.isFavor(fdb, id_2, "vod")) {
                        footerFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
                        isFavor = true;
                    } else {
                        footerFavorBtn.setImageResource(R.drawable.footer_collection_bt_selected_bg);
                        isFavor = false;
                    }
                } else {
                    // When favorImageView is null (favorites not allowed in menu mode), isFavor is
                    // left as it was.
                    if (FavoriteUtil.isFavor(fdb, id_2, "vod")) {
                        if (favorImageView != null) {
                            favorImageView.setImageResource(R.drawable.favor_selector_selected);
                            isFavor = true;
                        }
                    } else {
                        if (favorImageView != null) {
                            favorImageView.setImageResource(R.drawable.favor_selector);
                            isFavor = false;
                        }
                    }
                }
            }
        });
        // Does nothing on the first resume if the detail has not loaded yet, because
        // getCommentCount needs the bean; adapterData requests the count as well.
        getCommentCount();

        // Forwards the lifecycle event so the player layout can resume playback state.
        mVideoViewLayout.onResume();
    }

    // Sends the item's identifying fields to CommentCountProcessor. The handler acts only on what
    // == 2000 with a positive count in arg1. Example: arg1 = 12 shows "12" in the mixed footer,
    // and in the header either "12" (style 1) or "12" followed by the label.
    private void getCommentCount(){
        if (bean != null){
            Map<String, String> map = new HashMap<String, String>();
            map.put("cmid", id_2);
            map.put("app_uniqueid", bean.getBundle_id());
            map.put("mod_uniqueid", bean.getModule_id());
            map.put("content_id", bean.getContent_fromid());
            map.put("column_id", bean.getColumn_id());
            new CommentCountProcessor().getCommentCount(mContext, map, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 2000 && msg.arg1 > 0){//显示底部评论数
                        if (contentDetailStyle == 4){
                            footer4Layout.getCommentNumView().setText(String.valueOf(msg.arg1));
                        }
                        if (commentCount != null){//显示标题栏评论数
                            commentCount.setVisibility(View.VISIBLE);
                            if (contentDetailStyle != 0 && contentDetailStyle != 1){
                                switch (commentCountStyle) {
                                    case 1:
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

    // Popup size is 210 by 47 density-independent units scaled by Variable.DESITY. Its transparent
    // background, outside-touchable and focusable settings let a tap outside close it.
    @SuppressLint("InflateParams")
    private void initPop() {
        popView = getLayoutInflater().inflate(R.layout.font_select_layout,
                null);
        fontRadioGroup = (RadioGroup) popView.findViewById(R.id.font_radiogroup);
        fontPopupWindow = new PopupWindow(popView,
                (int) (210 * Variable.DESITY),
                (int) (47 * Variable.DESITY));
        fontPopupWindow.setContentView(popView);
        fontPopupWindow.setOutsideTouchable(true);
        fontPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        fontPopupWindow.setFocusable(true);
        fontRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Small, normal and big map to 16, 18 and 22 sp on the body text only.
                if (checkedId == R.id.font_small_rb) {
                    mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (checkedId == R.id.font_normal_rb) {
                    mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                } else if (checkedId == R.id.font_big_rb) {
                    mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }
                if (fontPopupWindow != null){
                    fontPopupWindow.dismiss();
                }
            }
        });
    }

    // Offline, it goes straight to the cache; online, getDataFromNet may still use the cache if it
    // is fresh.
    private void loadData() {
        // 没有网络时读本地缓存
        if (Util.isConnected()) {
            getDataFromNet();
        } else {
            getDataFromDB();
        }
    }

    @Override
    protected void onDestroy() {
        // The player layout is released before the activity's own teardown.
        mVideoViewLayout.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        mVideoViewLayout.onStop();
        super.onStop();
    }

    // Needs a loaded bean with a title. The out-link parameter is joined with "&" when the content
    // URL already has a query and with "?" otherwise. Example: a URL ending "p?a=1" with id 42
    // becomes "p?a=1&_hgOutLink=vod/VideoDetail&id=42".
    private void goShareActivity() {
        if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
            String outlink;
            if (bean.getContent_url().contains("?")) {
                outlink = "&_hgOutLink=vod/VideoDetail&id=" + id_2;
            } else {
                outlink = "?_hgOutLink=vod/VideoDetail&id=" + id_2;
            }

            Bundle bundle = new Bundle();
            bundle.putString("content", ShareUtils.getShareContent(bean.getBrief()));
            bundle.putString("content_url", bean.getContent_url() + outlink);
            bundle.putString("title", bean.getTitle());
            // Requests the index picture sized for 640 by 480 converted with Util.toDip.
            bundle.putString("pic_url",
                    Util.getImageUrlByWidthHeight(bean.getIndexpic(),
                            Util.toDip(640), Util.toDip(480)));
            Go2Util.goShareActivity(mContext, sign, bundle, bean.getShareMap());
        }
    }

    // isWriteNews is true from footer comment buttons and the mixed footer's comment action, and
    // false from the menu and the comment-list action.
    private void goCommentActivity(boolean isWriteNews) {
        if (bean != null) {
            Bundle bundle = new Bundle();
            bundle.putString("cmid", id_2);
            bundle.putString("app_uniqueid", bean.getBundle_id());
            bundle.putString("mod_uniqueid", bean.getModule_id());
            bundle.putString("content_id", bean.getContent_fromid());
            bundle.putString("column_id", bean.getColumn_id());
            Go2Util.goToComment(mContext, sign, isWriteNews, bundle);
        }
    }

    // initBaseViews runs first, then addAllView, because the section lookups below search inside
    // the inflated sections.
    public void getAllViews() {
        initBaseViews();
        video_detail_layoot_main = (LinearLayout) findViewById(R.id.video_detail_layoot_main);
        addAllView();
        footer2Layout = (LinearLayout) findViewById(R.id.detail_footer2_layout);
        // Footer2 takes the module's navBarBackground color, with white as the fallback.
        footer2Layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", "#ffffff"));
        footer2ShareBtn = (ImageView) findViewById(R.id.detail_footer_share_btn);
        footer2CommentBtn = (ImageView) findViewById(R.id.detail_footer_comment_layout);
        // 收藏
        footer2FavorBtn = (ImageView) findViewById(R.id.detail_footer_favor_btn);

        footer2ShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShareActivity();
            }
        });
        footer2CommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCommentActivity(true);
            }
        });
        // 收藏
        footer2FavorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faver();
            }
        });

        footerLayout = (LinearLayout) findViewById(R.id.detail_footer_layout);
        footerLayout01 = (FrameLayout) findViewById(R.id.detail_footer_layout_01);
        footerLayout03 = (FrameLayout) findViewById(R.id.detail_footer_layout_03);
        // 分享
        footerShareBtn = (ImageView) findViewById(R.id.detail_footer_btn_01);
        // 评论
        footerCommentBtn = (ImageView) findViewById(R.id.detail_footer_btn_02);
        // 收藏
        footerFavorBtn = (ImageView) findViewById(R.id.detail_footer_btn_03);
        // 字体设置
        footerFontBtn = (ImageView) findViewById(R.id.detail_footer_btn_04);

        // These are found inside the inflated sections themselves rather than in the whole window.
        mTitleTv = (TextView) titleViewLayout.findViewById(R.id.content_title_tv);
        mSourceTv = (TextView) titleViewLayout.findViewById(R.id.content_source_tv);
        mTimeTv = (TextView) titleViewLayout.findViewById(R.id.content_time_tv);

        mContentTv = (TextView) contentViewLayout.findViewById(R.id.content_tv);

        mPreviewImg = (ImageView) videoViewLayout.findViewById(R.id.content_vod_preview);
        mPlayImg = (ImageView) videoViewLayout.findViewById(R.id.content_vod_play);

        vod_layout = (RelativeLayout) videoViewLayout.findViewById(R.id.vod_layout);

        mVideoViewLayout = (VideoViewLayout) videoViewLayout.findViewById(R.id.video_layout);
        mVideoView = mVideoViewLayout.getVideoView();

        detail_footer4_ll = (LinearLayout) findViewById(R.id.detail_footer4_ll);
        footer4Layout = (MixFooterViewLayout) findViewById(R.id.detail_footer4_layout);
        // Routes the mixed footer's favorite, share and comment actions to this activity's
        // callbacks.
        footer4Layout.setMixFooterLayoutListener(this);

    }

    // The order of addView calls fixes the on-screen order: title, then video, then content.
    @SuppressLint("InflateParams")
    private void addAllView() {
        titleViewLayout = (LinearLayout) inflater.inflate(
                R.layout.video_detail_layout2_title, null);
        videoViewLayout = (RelativeLayout) inflater.inflate(
                R.layout.video_detail_layout2_video, null);
        contentViewLayout = (LinearLayout) inflater.inflate(
                R.layout.video_detail_layout2_content, null);

        video_detail_layoot_main.addView(titleViewLayout);
        video_detail_layoot_main.addView(videoViewLayout);
        video_detail_layoot_main.addView(contentViewLayout);

    }

    // Attaches the footer, play and player listeners; the footer buttons here are only visible in
    // style 2.
    @SuppressLint("ClickableViewAccessibility")
    public void setListeners() {

        // Shared by the preview and the play icon. It stops AudioService, hides the preview block
        // and hands the bean's video URL to the player.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean != null) {
                    stopService(new Intent(mContext, AudioService.class));
                    vod_layout.setVisibility(View.GONE);
                    loadVideoUrl(bean.getVideo_url());
                }
            }
        };

        footerFavorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                faver();
            }
        });

        footerShareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goShareActivity();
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
                // The font popup opens only after a detail with a title has loaded; a second tap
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

        mPlayImg.setOnClickListener(clickListener);
        mPreviewImg.setOnClickListener(clickListener);

        mVideoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch for the view's own handling.
                return false;
            }
        });

        // Acts only when vodPlayAutoNext is "1". A full-screen player is first returned to
        // portrait, then the next item opens unless this is the last one. Example: size 5 and
        // curPosition 4 stays put.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (module_data != null && ConfigureUtils.getMultiValue(module_data, "attrs/vodPlayAutoNext", "").equals("1")) {
                    if (mVideoViewLayout.isFull()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    if (curPosition != (size - 1)) {
                        isPlaying = true;
                        autoNextNews();
                    }

                }
            }
        });
    }

    // -2 closes the screen; the comments menu opens the list view (isWriteNews false).
    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case -2:
                finish();
                break;
            case MENU_COMMENTS:
                goCommentActivity(false);
                break;
            case MENU_SHARE:
                goShareActivity();
                break;
            case MENU_FAVER:
                faver();
                break;
        }
    }

    // Needs a loaded bean with a title, or it shows a failure toast. handlerFavor uses isFavor to
    // either remove or add the item and calls back once. Each callback sets the icon for the
    // current style, flips isFavor and shows a toast.
    private void faver() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id_2);
        map.put("module_id", "vod");
        if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
            map.put("title", bean.getTitle());
            map.put("pic1", bean.getIndexpic());
            FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
                @Override
                public void removeFavorite() {
                    if (contentDetailStyle == 4){
                        footer4Layout.getFaver().setImageResource(R.drawable.footer3_favor_btn_selected_bg);
                    }else if (contentDetailStyle == 3) {
                        footer2FavorBtn.setImageResource(R.drawable.footer2_favor_btn_selected_bg);
                    } else if (contentDetailStyle == 2) {
                        footerFavorBtn.setImageResource(R.drawable.footer_collection_bt_selected_bg);
                    } else {
                        favorImageView.setImageResource(R.drawable.favor_selector);
                    }
                    isFavor = false;
                    CustomToast.showToast(mActivity, R.string.remove_favor_success, 0);
                }

                @Override
                public void addFavorite() {
                    if (contentDetailStyle == 4){
                        footer4Layout.getFaver().setImageResource(R.drawable.mix_footer_faver_active);
                    }else if (contentDetailStyle == 3) {
                        footer2FavorBtn.setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
                    } else if (contentDetailStyle == 2) {
                        footerFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
                    } else {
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

    // Reads the orientation from the current resources. Landscape hides everything but the video,
    // removes the side margins, adds the full-screen flag and disables tinting. Portrait restores
    // the sections with 10-unit side margins, the footer and the action bar. The cast to
    // LinearLayout.LayoutParams holds because the video section is a child of a LinearLayout.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams videoPar = (LinearLayout.LayoutParams) videoViewLayout
                .getLayoutParams();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideFooter();
            titleViewLayout.setVisibility(View.GONE);
            contentViewLayout.setVisibility(View.GONE);
            actionBar.setVisibility(View.GONE);
            mVideoViewLayout.onOrientationLandscape();
            videoPar.setMargins(0, 0, 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleViewLayout.setVisibility(View.VISIBLE);
            contentViewLayout.setVisibility(View.VISIBLE);
            mVideoViewLayout.onOrientationPortrait();
            videoPar.setMargins(Util.toDip(10), 0, Util.toDip(10), 0);
            showFooter();
            enabledActionBar(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
        }
        videoViewLayout.setLayoutParams(videoPar);
        super.onConfigurationChanged(newConfig);
    }

    // Restores only the container for the current style. The share and favorite sub-items keep the
    // visibility set in setFooterLayout, and styles outside 2 to 4 keep footerLayout hidden.
    private void showFooter() {
        if (contentDetailStyle == 4){
            footer4Layout.setVisibility(View.VISIBLE);
            detail_footer4_ll.setVisibility(View.VISIBLE);
        }else if (contentDetailStyle == 3) {
            footer2Layout.setVisibility(View.VISIBLE);
        } else if (contentDetailStyle == 2) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    // Style 2 and any other style share the last branch, which hides footerLayout.
    private void hideFooter() {
        if (contentDetailStyle == 4){
            footer4Layout.setVisibility(View.GONE);
            detail_footer4_ll.setVisibility(View.GONE);
        }else if (contentDetailStyle == 3) {
            footer2Layout.setVisibility(View.GONE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    // Parses the detail, or shows the failure layout when parsing gives null. On success it fills
    // the views and sizes the player. Any exception thrown inside is caught and only printed.
    private void adapterData(String data) {
        try {
            bean = DetailJsonUtil.getNewsDetailContent(data);
            if (bean == null) {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
            } else {
                getCommentCount();

                if (!TextUtils.isEmpty(bean.getColumn_name())) {
                    actionBar.setTitle(bean.getColumn_name());
                }
                ratioWidth = bean.getRatio_width();
                ratioHeight = bean.getRatio_height();
                if (ratioWidth == 0 || ratioHeight == 0) {
                    ratioWidth = 4;
                    ratioHeight = 3;
                }
                videoViewLayout.setVisibility(View.VISIBLE);
                // Width is the screen width minus 20 units converted to pixels, and height follows
                // the ratio with integer division. Example: 1080 px at density 3 gives 1020, and
                // 16:9 gives 9*1020/16 = 573.
                int viewWidth = Variable.WIDTH - Util.dip2px(6 * 2 + 8);
                int viewHeight = ratioHeight * viewWidth / ratioWidth;

                title = bean.getTitle();
                mTitleTv.setText(title);

                // Configures the player with module settings, aspect ratio, width, a non-live
                // video id and the title, registers this activity as listener and starts in
                // portrait layout.
                mVideoViewLayout.setVideoLayoutBaseData(module_data, ratioWidth, ratioHeight, viewWidth).setLiveVideoData(false, bean.getVideo_id())
                        .setProgramName(title).setOnVideoLayoutListener(this).onOrientationPortrait();
                LinearLayout.LayoutParams videoPar = (LinearLayout.LayoutParams) videoViewLayout
                        .getLayoutParams();
                videoPar.setMargins(Util.toDip(10), 0, Util.toDip(10), 0);
                videoViewLayout.setLayoutParams(videoPar);

                // The preview block gets the same size as the player, so both fill the same area.
                RelativeLayout.LayoutParams imagePar = (RelativeLayout.LayoutParams) vod_layout.getLayoutParams();
                imagePar.width = viewWidth;
                imagePar.height = viewHeight;
                vod_layout.setLayoutParams(imagePar);
                // A missing or non-numeric publish time makes getTime throw; it is ignored here,
                // leaving the time text unchanged.
                try {
                    mTimeTv.setText(getTime(bean.getPublish_time()));
                } catch (Exception e) {
                }
                // Placeholder sources (empty, "null", "-1" or "0") show as blank text.
                if (!TextUtils.isEmpty(bean.getSource())
                        && !TextUtils.equals("null", bean.getSource())
                        && !TextUtils.equals("-1", bean.getSource())
                        && !TextUtils.equals("0", bean.getSource())) {
                    mSourceTv.setText(bean.getSource());
                } else
                    mSourceTv.setText("");

                // Falls back to the brief when the content is empty and renders either one as
                // HTML.
                mContentTv.setText(Html.fromHtml(TextUtils.isEmpty(bean.getContent()) ? bean.getBrief() : bean.getContent()));

                ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), mPreviewImg, ImageLoaderUtil.loading_400, viewWidth, viewHeight);

                // For audio items ("1"), the index picture is shown over the player so the area is
                // not blank.
                if ("1".equals(bean.getIs_audio())) {
                    ImageView imageView = mVideoViewLayout.getImageOnVideoView();
                    if (imageView != null) {
                        ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), imageView, ImageLoaderUtil.loading_400, viewWidth, viewHeight);
                        Util.setVisibility(imageView, View.VISIBLE);
                    }
                }
            }
            playVideoAuto();
            getCommentCount();//获取评论数
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Starts playback without a tap only when this instance set isPlaying, the player is not full
    // screen, and both moduleDetailSlide and vodPlayAutoNext are "1".
    private void playVideoAuto(){//自动播放下一条
        if (isPlaying && !mVideoViewLayout.isFull() && TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/moduleDetailSlide", "")) && TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/vodPlayAutoNext", ""))) {
            if (bean != null){
                stopService(new Intent(this, AudioService.class));
                vod_layout.setVisibility(View.GONE);
                loadVideoUrl(bean.getVideo_url());
            }
        }
    }

    // The input is seconds as a decimal string and is multiplied by 1000 for Date. A non-numeric
    // value throws NumberFormatException to the caller.
    public String getTime(String time) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sd.format(new Date(Long.parseLong(time) * 1000));
    }


    // The cache key is the detail URL. The cache is used only when a save time exists, is younger
    // than the cache lifetime, and that lifetime is not 0. Example: lifetime 300 with data saved
    // 200 s ago gives 200000 <= 300000, so the cached copy is used.
    private void getDataFromNet() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/detail_url") + "&id=" + id_2;
        DBDetailBean bean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
        long updateTime = 0;
        if (bean != null && !TextUtils.isEmpty(bean.getSave_time())) {
            updateTime = Long.parseLong(bean.getSave_time());
        }
        if (updateTime == 0 || System.currentTimeMillis() - updateTime > textDetailsDatabaseCacheTime * 1000 || textDetailsDatabaseCacheTime == 0) {
            //网络获取
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String data) {
                    if (!ValidateHelper.isValidData(mActivity, data)) {
                        // Data that ValidateHelper rejects closes the screen instead of showing
                        // it.
                        finish();
                    } else {
                        mRequestLayout.setVisibility(View.GONE);
                        mLoadingFailureLayout.setVisibility(View.GONE);
                        // Saved under the same URL key before display, so getDataFromDB can find
                        // it offline.
                        Util.save(fdb, DBDetailBean.class, data, url);
                        adapterData(data);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // Skips UI updates once the activity is closing.
                    if (isFinishing()){
                        return;
                    }
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            //数据库获取
            adapterData(bean.getData());
        }

    }

    // Offline path: it shows a no-connection toast and reads the same URL key that getDataFromNet
    // saves under. It shows the failure layout when nothing usable is cached.
    private void getDataFromDB() {
        CustomToast.showToast(mActivity, R.string.no_connection, 100);
        mRequestLayout.setVisibility(View.VISIBLE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        // 与 getDataFromNet 保存时同一个键（publish/detail_url + id）
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/detail_url") + "&id=" + id_2;
        DBDetailBean bean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            adapterData(bean.getData());
        } else {
            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.VISIBLE);
        }
    }

    // Ignored while the player is dragging or full screen. With moduleDetailSlide "1" and not at
    // the first item, it pauses playback and opens the previous entry.
    @Override
    protected void left2Right() {
        if (mVideoViewLayout.getDragState()|| mVideoViewLayout.isFull()) {
            return;
        }
        if (ConfigureUtils.getMultiValue(module_data, "attrs/moduleDetailSlide", "0").equals("1")) {
            if (curPosition != 0) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                autoPreviousNews();
            }
        }
    }

    // Mirror of left2Right: it opens the next entry unless this is the last one.
    @Override
    protected void right2Left() {
        if (mVideoViewLayout.getDragState()|| mVideoViewLayout.isFull()) {
            return;
        }
        if (ConfigureUtils.getMultiValue(module_data, "attrs/moduleDetailSlide", "0").equals("1")) {
            if (curPosition != (size - 1)) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                autoNextNews();
            }
        }
    }

    // Opens the neighbouring entry by its module id, with its id, title and out-link as arguments.
    // It passes the same list along so the next screen can find its position, and slides in from
    // the left.
    private void autoPreviousNews() {
        if (items != null && items.size() >= curPosition - 1) {
            NewsBean bean = (NewsBean) items.get(curPosition - 1);

            Map<String, String> args = new HashMap<>();
            args.put("id", bean.getId());
            args.put("title", bean.getTitle());
            args.put("outLink", bean.getOutlink());

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", items);
            Go2Util.goTo(this, Go2Util.join(bean.getModule_id(), "", args),
                    bean.getOutlink(), null, bundle);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    // Same as autoPreviousNews for the following entry, sliding in from the right.
    private void autoNextNews() {
        if (items != null && items.size() >= curPosition + 1) {
            NewsBean bean = (NewsBean) items.get(curPosition + 1);

            Map<String, String> args = new HashMap<>();
            args.put("id", bean.getId());
            args.put("title", bean.getTitle());
            args.put("outLink", bean.getOutlink());

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", items);
            Go2Util.goTo(this, Go2Util.join(bean.getModule_id(), "", args),
                    bean.getOutlink(), null, bundle);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    // Also called internally by the play listener and playVideoAuto, so all playback starts go
    // through setVideoUrl.
    @Override
    public void loadVideoUrl(String url) {
        mVideoViewLayout.setVideoUrl(url);
    }

    // Requests landscape; the layout switch itself happens in onConfigurationChanged.
    @Override
    public void fullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void share() {
        goShareActivity();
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

    // In landscape, back first returns to portrait; otherwise it leaves through goBack.
    @Override
    public void back() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    // Consumes the back key so it always goes through back() and its landscape handling.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            back();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

}
