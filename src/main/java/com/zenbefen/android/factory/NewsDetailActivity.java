/*
 * Shows one news article inside a WebView by filling a bundled HTML template with the article's
 * JSON, then linking the page back to native code. onCreate reads the id and an optional sibling
 * list from the launch bundle, builds the views and reads the template asset. After a 200 ms delay
 * it calls loadData, which reuses a cached JSON response or requests a new one. showDataToView
 * parses the response into bean and obj, and once NewsDetailUtil reports the HTML is ready,
 * inflateData substitutes the placeholders and loads the page. When the page finishes, font size,
 * images, related news and hot comments are pushed in through javascript: URLs, and the page calls
 * back through the object registered as "news". contentDetailStyle chooses where favourite, share
 * and comment controls live, and a VideoViewLayout laid over the WebView plays inline video and
 * goes full screen in landscape.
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
 * Serves as the listener for the style-4 footer (share, comment, favourite, comment list) and for
 * the video layout (loadVideoUrl, fullScreen, back), so those callbacks land on the same methods
 * the other footers and menus use.
 */
@SuppressLint({"NewApi", "SetJavaScriptEnabled", "InflateParams", "HandlerLeak"})
public class NewsDetailActivity extends BaseSimpleActivity implements MixFooterViewLayout.MixFooterLayoutListener,
		VideoViewLayout.VideoLayoutListener {

	// Parsed article. It stays null until showDataToView succeeds, so share, comment, favourite
	// and font actions check it first and either do nothing or show a failure toast before data
	// arrives.
	private NewsDetailBean bean;
	// Raw JSON of the same detail response. getMatchData walks it to fill the generic template
	// placeholders.
	private JSONObject obj;
	private View convertView;
	private NewsDetailUtil mNewsDetailUtil;
	private WebView mWebView;
	// Article id from the launch bundle. It keys the detail URL, the saved scroll position, the
	// favourite record and the comment requests.
	private String id_2;
	// Template style read in initModuleData, default 1. Values 2, 3 and 4 select one of three
	// footer bars; any other value puts favourite, share and comments in the action bar. Values 0,
	// 1 and 4 also skip the header comment counter.
	private int contentDetailStyle;
	private FrameLayout footerLayout01;
	private ImageView footerShareBtn;
	private FrameLayout footerLayout03;

	private ImageView footerFavorBtn;

	private ImageView footerFontBtn;
	private View popView;
	private PopupWindow fontPopupWindow;
	private RadioGroup fontRadioGroup;
	private RadioButton smallRadioButton;
	private RadioButton middleRadioButton;
	private RadioButton bigRadioButton;
	private MixFooterViewLayout footer4Layout;
	private LinearLayout detail_footer4_ll;
	private String imageUrlOfVideo;
	private View mEmptySpace;
	private LinearLayout footer2Layout;
	private ImageView footer2ShareBtn;
	private ImageView footerCommentBtn;
	private TextView commentCount;
	// A value of 1 picks the header3 counter layout. Zero or any other value picks header2, tinted
	// with the scheme's main color.
	private int commentCountStyle;
	// Menu ids passed to actionBar.addMenu and matched in onMenuClick, where -2 is handled as the
	// back entry.
	private final int MENU_FAVER = 2;
	private final int MENU_SHARE = 3;
	private final int MENU_COMMENTS = 4;
	private ImageView footer2CommentBtn;
	private ImageView footer2FavorBtn;
	// Seconds a cached detail response stays usable. Zero means the cache is never reused; see
	// loadData.
	private int textDetailsDatabaseCacheTime;

	private ImageView favorImageView;

	private LinearLayout footerLayout;

	// Base URL for the loaded HTML, so relative references in the template resolve against the
	// app's assets.
	private String LOCAL_PATH = "file:///android_asset/";
	// Key under which the chosen font size code ('1', '2' or '3') is stored in the fdb database.
	private final String MYFONTURL = "myFontUrl";

	// Tracks whether this article is in favourites. It is set in onResume and after each toggle,
	// and handed to FavoriteUtil.handlerFavor to choose between add and remove.
	private boolean isFavor = false;
	// Sibling NewsBean list used for swipe navigation. currentIndex is the position of id_2 in it
	// and size is its length; size stays 0 when no list was passed.
	private ArrayList items;
	private int size;
	private int currentIndex;
	// Screen level string from NewsDetailUtil, passed as the second argument of the page's
	// initaboutNews call.
	private String level = "2";
	// Vertical scroll offset of the WebView. It is saved to preferences on pause, re-read on
	// resume, and kept while a video is full screen so portrait can return to it. The code treats
	// -1 as no stored position.
	private int mCurrentPoint;
	private int fontSize = 2;// 1大号，2中号，3小号，默认中号
	private Handler handler = new Handler();

	private VideoViewLayout mVideoViewLayout;
	private MyVideoView mVideoView;

	private int ratioWidth;// 视频宽
	private int ratioHeight;// 视频高

	// Pixel position of the inline video inside the WebView content. addVideoView computes it, and
	// updatePortraitVideo reuses it.
	private int x;
	private int y;

	// Share target built in goToShare. It is kept in a field so the asynchronous image callback
	// uses the same instance.
	private IShare iShare = null;

	// Holds the template HTML read from assets, not a URL. martch rewrites it in place, so
	// placeholders exist only until the first substitution.
	private String htmlUrl = "";

	// The order of these calls matters. Bundle data comes first because id_2 is used everywhere.
	// initView creates mNewsDetailUtil, which setFooterLayout then queries for share platforms.
	// The template must be in htmlUrl before any response can reach inflateData. The first request
	// runs 200 ms later on the main-thread handler.
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getBundleData();
		convertView = getLayoutInflater().inflate(R.layout.news_detail_layout, null);
		setContentView(convertView);
		initModuleData();
		initView();
		getHtmlUrl();
		initVideoView();
		setFooterLayout();
		setHeaderLayout();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadData(id_2);
			}

		}, 200);

	}

	/**
	 * 获取模板配置中的数据
	 */
	private void initModuleData() {
		// Missing keys fall back to style 1, counter style 0 and a cache time of 0, which means no
		// cache reuse.
		contentDetailStyle = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "contentDetailStyle", 1);
		commentCountStyle = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "comment_count_style", 0);
		textDetailsDatabaseCacheTime = ConfigureUtils.getMultiNum(ConfigureUtils.template_map,
				"textDetailsDatabaseCacheTime", 0);
	}

	/**
	 * 接收Intent发送的数据
	 */
	private void getBundleData() {
		// bundle comes from the base class. The loop keeps the last matching index; when nothing
		// matches, currentIndex stays 0.
		id_2 = bundle.getString("id");
		items = bundle.getParcelableArrayList("list");
		if (items != null && items.size() > 0) {
			size = items.size();
			for (int i = 0; i < size; i++) {
				NewsBean bean = (NewsBean) items.get(i);
				if (bean.getId().equals(id_2)) {
					currentIndex = i;
				}
			}
		}
	}

	/**
	 * 设置底部分享 收藏等
	 */
	private void setFooterLayout() {
		// For styles 2 and 3, the favourite button appears only when favourites are enabled in
		// configuration, and the share button only when NewsDetailUtil reports a share platform.
		// Style 4 hands visibility to MixFooterViewLayout.isShow. The default branch adds
		// action-bar menus instead, and only the favourite menu's ImageView is kept so its icon
		// can be swapped later.
		switch (contentDetailStyle) {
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
		default:
			if (ConfigureUtils.isCanFaver()) {
				favorImageView = (ImageView) actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
			}
			if (mNewsDetailUtil.has_SharePlat()) {
				actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
			}
			actionBar.addMenu(MENU_COMMENTS, R.drawable.photo_comment_selector);
			break;
		}
	}

	/**
	 * 设置头部评论样式
	 */
	private void setHeaderLayout() {
		// Only styles outside 0, 1 and 4 get a header comment counter. Otherwise commentCount
		// stays null, and getCommentCount receives that null.
		if (contentDetailStyle == 0 || contentDetailStyle == 1 || contentDetailStyle == 4) {
			return;
		}
		switch (commentCountStyle) {
		case 1:
			View view3 = getLayoutInflater().inflate(R.layout.header3_comment_layout, null);
			commentCount = (TextView) view3.findViewById(R.id.comment_list_count);
			actionBar.addCustomerMenu(MENU_COMMENTS, view3);
			break;

		case 0:
		default:
			View view2 = getLayoutInflater().inflate(R.layout.header2_comment_layout, null);
			commentCount = (TextView) view2.findViewById(R.id.comment_list_count);
			commentCount.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,
					"colorScheme/main", "#ffffff"));
			actionBar.addCustomerMenu(MENU_COMMENTS, view2);
			break;
		}
	}

	// Stores the scroll offset per article so onResume, or a later reopening, can return to the
	// same place.
	@Override
	protected void onPause() {
		super.onPause();
		mCurrentPoint = mWebView.getScrollY();
		NewDetailsPreference.addNewsDetailPos(id_2, mCurrentPoint);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mVideoView != null) {
			mVideoViewLayout.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		// The video layout is torn down before the WebView that hosts it is destroyed.
		// initVideoView sets mVideoView during onCreate, so the null check normally passes.
		super.onDestroy();
		if (mVideoView != null) {
			mVideoViewLayout.onDestroy();
		}
		mNewsDetailUtil.clearVariable();
		mWebView.destroy();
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
			goShareActivity(getShareBundle());
			break;
		case MENU_COMMENTS:
			goCommentActivity(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到分享界面
	 * 
	 * @param bundle
	 */
	private void goShareActivity(Bundle bundle) {
		// getShareBundle returns null while the article or its title is missing, so every share
		// entry point does nothing in that case.
		if (bundle == null) {
			return;
		}
		Go2Util.goShareActivity(mContext, sign, bundle, bean.getShareMap());
	}

	/**
	 * 获取分享数据的Bundle
	 * 
	 * @return
	 */
	private Bundle getShareBundle() {
		Bundle bundle = null;
		if (bean != null) {
			if (!TextUtils.isEmpty(bean.getTitle())) {
				String outlink = "";
				// Adds the outlink query with '&' when the content URL already has a query string
				// and '?' otherwise. For example, with id 42, 'a.html?x=1' becomes
				// 'a.html?x=1&_hgOutLink=news/NewsDetail&id=42'.
				if (bean.getContent_url().contains("?")) {
					outlink = "&_hgOutLink=news/NewsDetail&id=" + id_2;
				} else {
					outlink = "?_hgOutLink=news/NewsDetail&id=" + id_2;
				}
				String pic_url = bean.getIndexpic();
				bundle = new Bundle();
				bundle.putString("content", ShareUtils.getShareContent(bean.getBrief()));
				bundle.putString("content_url", bean.getContent_url() + outlink);
				bundle.putString("title", bean.getTitle());
				// Requests a 640x480 dip variant of the index picture for the share preview.
				bundle.putString("pic_url", Util.getImageUrlByWidthHeight(pic_url, Util.toDip(640), Util.toDip(480)));
			}
		}
		return bundle;
	}

	/**
	 * 跳转到评论界面
	 * 
	 * @param toCreate
	 *            是否直接跳转到评论创建 true 是
	 */
	private void goCommentActivity(boolean toCreate) {
		if (bean == null) {
			return;
		}
		// An isComment value of '0' blocks commenting; an empty or any other value allows it.
		// toCreate is forwarded, so footer buttons open comment creation while menus and the page
		// open the list.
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

	// Builds the favourite record (id, module 'news', title and first picture) and lets
	// FavoriteUtil add or remove it based on isFavor. The callbacks then swap the icon of
	// whichever footer or menu the current style shows, and flip isFavor.
	private void faver() {
		Map<String, String> map = new HashMap<>();
		map.put("id", id_2);
		map.put("module_id", "news");
		// Returns with a failure toast before data is loaded, so no record is ever stored without
		// a title.
		if (bean == null || TextUtils.isEmpty(bean.getTitle())) {
			CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
			return;
		}
		map.put("title", bean.getTitle());
		map.put("pic1", bean.getIndexpic());
		FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
			@Override
			public void removeFavorite() {
				// These are the same icons onResume shows when the article is not a favourite, so
				// both paths leave the footer in the same state.
				switch (contentDetailStyle) {
				case 2:
					footerFavorBtn.setImageResource(R.drawable.footer_collection_bt_selected_bg);
					break;
				case 3:
					footer2FavorBtn.setImageResource(R.drawable.footer2_favor_btn_selected_bg);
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
				// These are the same icons onResume shows for a favourited article.
				if (contentDetailStyle == 4) {
					footer4Layout.getFaver().setImageResource(R.drawable.mix_footer_faver_active);
				} else if (contentDetailStyle == 3) {
					footer2FavorBtn.setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
				} else if (contentDetailStyle == 2) {
					footerFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
				} else {
					if (favorImageView != null) {
						favorImageView.setImageResource(R.drawable.favor_selector_selected);
					}
				}
				isFavor = true;
				CustomToast.showToast(mActivity, R.string.add_favor_success, 0);

			}
		});
	}

	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	@SuppressWarnings("deprecation")
	private void initView() {
		initBaseViews();

		mEmptySpace = findViewById(R.id.empty_space);

		footer2Layout = (LinearLayout) findViewById(R.id.detail_footer2_layout);
		footer2Layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
				"attrs/navBarBackground", "#ffffff"));
		footer2ShareBtn = (ImageView) findViewById(R.id.detail_footer_share_btn);

		footer2CommentBtn = (ImageView) findViewById(R.id.detail_footer_comment_layout);

		footer2FavorBtn = (ImageView) findViewById(R.id.detail_footer_favor_btn);

		footerLayout = (LinearLayout) findViewById(R.id.detail_footer_layout);
		footerLayout01 = (FrameLayout) findViewById(R.id.detail_footer_layout_01);
		footerLayout03 = (FrameLayout) findViewById(R.id.detail_footer_layout_03);
		footerShareBtn = (ImageView) findViewById(R.id.detail_footer_btn_01);
		footerCommentBtn = (ImageView) findViewById(R.id.detail_footer_btn_02);
		footerFavorBtn = (ImageView) findViewById(R.id.detail_footer_btn_03);
		footerFontBtn = (ImageView) findViewById(R.id.detail_footer_btn_04);

		popView = getLayoutInflater().inflate(R.layout.font_select_layout, null);
		fontRadioGroup = (RadioGroup) popView.findViewById(R.id.font_radiogroup);
		smallRadioButton = (RadioButton) popView.findViewById(R.id.font_small_rb);
		middleRadioButton = (RadioButton) popView.findViewById(R.id.font_normal_rb);
		bigRadioButton = (RadioButton) popView.findViewById(R.id.font_big_rb);

		// The popup is 210x47 dp, converted to pixels with Variable.DESITY. The transparent
		// background, together with outside-touchable and focusable, lets a tap outside the popup
		// dismiss it.
		fontPopupWindow = new PopupWindow(popView, (int) (210 * Variable.DESITY), (int) (47 * Variable.DESITY));
		fontPopupWindow.setContentView(popView);
		fontPopupWindow.setOutsideTouchable(true);
		fontPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		fontPopupWindow.setFocusable(true);

		mWebView = (WebView) findViewById(R.id.webView);

		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// JavaScript must be on because the template's functions (showMidSize, initaboutNews,
		// getCommentlist) are invoked through javascript: URLs, and the page calls back through
		// the 'news' object.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "news");

		detail_footer4_ll = (LinearLayout) findViewById(R.id.detail_footer4_ll);
		footer4Layout = (MixFooterViewLayout) findViewById(R.id.detail_footer4_layout);
		footer4Layout.setMixFooterLayoutListener(this);
		// NewsDetailUtil receives the same WebView and handler. It must exist before
		// setFooterLayout, loadData and the WebView callbacks, all of which use it.
		mNewsDetailUtil = new NewsDetailUtil(mContext, mWebView, handler);

		level = mNewsDetailUtil.getScreenLevel();

		setListeners();
	}

	private void setListeners() {

		// Retrying from the failure screen repeats the detail request and switches back to the
		// progress view.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData(id_2);
				showProgressView(true, mWebView);
			}

		});

		// Everything that needs the page's JavaScript functions waits for onPageFinished:
		// restoring the font size, loading images, related news and hot comments.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				getTextSize();
				mNewsDetailUtil.startLoadImage();
				getAboutNews();
				getHotCommentList();
			}
		});

		footerFavorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				faver();
			}
		});

		footerShareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goShareActivity(getShareBundle());
			}
		});

		footerCommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goCommentActivity(true);
			}
		});

		footerFontBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The font popup opens only once an article with a title has been loaded.
				if (bean == null || TextUtils.isEmpty(bean.getTitle())) {
					return;
				}
				if (fontPopupWindow.isShowing()) {
					fontPopupWindow.dismiss();
				} else {
					fontPopupWindow.showAsDropDown(footerFontBtn, -10, 5);
				}
			}
		});

		footer2ShareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goShareActivity(getShareBundle());
			}
		});
		footer2CommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goCommentActivity(true);
			}
		});

		footer2FavorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				faver();
			}
		});

		// Each choice calls the page's size function and stores its code under MYFONTURL ('3'
		// small, '2' middle, '1' big). getTextSize then reapplies it on the next page load.
		fontRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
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
	}

	// Builds the related-content URL from the configured base plus the excluded content id, column
	// id, UTF-8 encoded title and keywords, and bundle id. When validation returns 'success', the
	// raw response JSON is inlined into a call of initaboutNews together with level.
	private void getAboutNews() {
		String url = "";
		try {
			url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/related_content_url")
					+ "&exclude_id=" + bean.getContent_id() + "&column_id=" + bean.getColumn_id()
					+ "&title=" + Util.enCodeUtf8(bean.getTitle()) + "&bundle_id="
					+ bean.getBundle_id() + "&keywords=" + Util.enCodeUtf8(bean.getKeywords());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String result) {
				String string = ValidateHelper.getHogeValidData(mContext, result);
				if (TextUtils.equals("success", string)) {
					mWebView.loadUrl("javascript:initaboutNews(" + result + ",'" + level + "')");
				}
			}
		}, null);
	}

	/**
	 * 获取热门评论
	 */
	private void getHotCommentList() {
		// Uses the same identifiers as the comment screen plus hot_comment=1. A valid response is
		// passed whole to the page's getCommentlist, and an error goes through
		// ValidateHelper.showFailureError.
		if (bean == null) {
			return;
		}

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
				String string = ValidateHelper.getHogeValidData(mContext, response);
				if (TextUtils.equals("success", string)) {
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

	/**
	 * 获取文字大小
	 */
	private void getTextSize() {
		// With no stored choice, this only checks the middle button and leaves the page at its own
		// default. Otherwise it sets fontSize, checks the matching button and calls the page's
		// size function. When the checked button actually changes, setChecked also fires the group
		// listener set in setListeners.
		DBDetailBean bean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, MYFONTURL);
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

	// Uses the cached response only when one exists, the cache time is non-zero, and no more than
	// textDetailsDatabaseCacheTime seconds have passed since the stored update time. For example,
	// with 300, a save 200 s ago shows the cache, while a save 400 s ago triggers a request. An
	// invalid response closes the activity. A network error shows a toast and the retry screen
	// unless the activity is finishing.
	private void loadData(final String id) {
		final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/detail_url") + "&id=" + id;
		long updateTime = NewDetailsPreference.getUpdateTime(id);
		DBDetailBean bean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
		if (bean == null
				|| System.currentTimeMillis() - updateTime > (textDetailsDatabaseCacheTime * 1000)
				|| textDetailsDatabaseCacheTime == 0) {
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String result) {
					if (!ValidateHelper.isHogeValidData(mActivity, result)) {
						finish();
						return;
					}
					// Display, timestamping and caching all depend on this check, so a skipped
					// response is neither shown nor saved.
					if (mNewsDetailUtil.getIsSuccessLoadImageMap() != null) {
						NewDetailsPreference.setUpdateTime(id, System.currentTimeMillis());
						showDataToView(result);
						Util.save(fdb, DBDetailBean.class, result, url);
					}
				}
			}, new DataRequestUtil.ErrorResponseListener() {
				@Override
				public void errorResponse(String error) {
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
		} else if (bean != null) {
			showDataToView(bean.getData());
		}

	}

	// Reads the whole newspage.html asset into htmlUrl as UTF-8, sizing the buffer from
	// available().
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

	/**
	 * 替换页面模板中的占位符
	 */
	private void martch() {
		// Placeholders look like {##key##}, where the key uses letters, digits, underscore, '/' or
		// '.'. The content and adinfo keys come from NewsDetailUtil; any other key, such as
		// {##author##} or {##a.b##}, is resolved against obj. The matcher keeps scanning the
		// string it was created on while htmlUrl is reassigned, and replace swaps every occurrence
		// at once.
		String string = "\\{##([\\w/.]+?)##\\}";
		Pattern pattern = Pattern.compile(string);
		Matcher matcher = pattern.matcher(htmlUrl);
		while (matcher.find()) {
			if (TextUtils.equals("content", matcher.group(1))) {
				htmlUrl = htmlUrl.replace("{##content##}", mNewsDetailUtil.getBody(bean));
			} else if (TextUtils.equals("adinfo", matcher.group(1))) {
				htmlUrl = htmlUrl.replace("{##adinfo##}", mNewsDetailUtil.getSpecialData(bean));
			} else {
				getMatchData(matcher.group(0), matcher.group(1));
			}
		}
	}

	/**
	 * 根据匹配的key从详情json中取值并替换占位符，取不到值时隐藏对应元素
	 * 
	 * @param name
	 *            要被替换的占位符
	 * @param key
	 */
	private void getMatchData(String name, String key) {
		try {
			// A dotted key becomes a path; for example, 'a.b' becomes ['a', 'b']. initJsonString
			// must run before parseJson, and getJsonString reads the result, so these three static
			// calls have to stay in this order.
			String[] params = key.split("\\.");
			DetailJsonUtil.initJsonString();
			DetailJsonUtil.parseJson(obj, params, 0);
			String jsonString = DetailJsonUtil.getJsonString();
			htmlUrl = htmlUrl.replace(name, jsonString);
			// When the key produced no text, the first class attribute starting with the key gets
			// ' hide' inserted before its closing quote. For example, class="author" becomes
			// class="author hide".
			if (TextUtils.isEmpty(jsonString)) {
				Pattern pattern = Pattern.compile("class=\"" + key + "(.*)\"");
				Matcher matcher = pattern.matcher(htmlUrl);
				if (matcher.find()) {
					htmlUrl = htmlUrl.replace(matcher.group(),
							matcher.group().substring(0, matcher.group().length() - 1) + " hide\"");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// Parses the same response twice: into obj for placeholders, and into bean through
	// DetailJsonUtil. A null bean stops here. The page is loaded only when handelHtmlThread calls
	// doNext, which runs inflateData. Any exception, including malformed JSON, is printed and
	// leaves the current view as it is.
	@SuppressLint("NewApi")
	private void showDataToView(final String data) {
		try {
			obj = new JSONObject(data);
			bean = DetailJsonUtil.getNewsDetailContent(data);
			if (bean == null) {
				return;
			}

			if (!TextUtils.isEmpty(bean.getColumn_name())) {
				actionBar.setTitle(bean.getColumn_name());
			}
			mNewsDetailUtil.getCommentCount(bean, id_2, contentDetailStyle, commentCountStyle, footer4Layout,
					commentCount);
			mNewsDetailUtil.handelHtmlThread(bean, new NewsDetailUtil.HandelHtmlListener() {

				@Override
				public void doNext() {
					inflateData();
				}
			});

			// Applies the offset read in onResume, so a reopened article starts near where it was
			// left.
			if (mCurrentPoint != -1) {
				mWebView.setScrollY(mCurrentPoint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Reloads the stored offset for this article and applies it to the WebView when one
		// exists.
		mCurrentPoint = NewDetailsPreference.getNewDetailPos(id_2);
		if (mCurrentPoint != -1) {
			mWebView.setScrollY(mCurrentPoint);
		}
	}

	// Substitutes the placeholders, loads the HTML against the asset base URL, and switches from
	// the progress view to the content view. Because martch rewrites htmlUrl itself, a second call
	// would find no placeholders left.
	private void inflateData() {
		try {
			martch();
			mWebView.loadDataWithBaseURL(LOCAL_PATH, htmlUrl, "text/html", "UTF-8", "");
			showContentView(true, mWebView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Skips the call when nothing would change. The view must not be null.
	private void setVisibility(View view, int visibility) {
		if (view.getVisibility() == visibility) {
			return;
		}
		view.setVisibility(visibility);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCurrentPoint = NewDetailsPreference.getNewDetailPos(id_2);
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
						footer2FavorBtn.setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
						isFavor = true;
					} else {
						footer2FavorBtn.setImageResource(R.drawable.footer2_favor_btn_selected_bg);
						isFavor = false;
					}
				} else if (contentDetailStyle == 2) {
					if (FavoriteUtil.isFavor(fdb, id_2, "news")) {
						footerFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
						isFavor = true;
					} else {
						footerFavorBtn.setImageResource(R.drawable.footer_collection_bt_selected_bg);
						isFavor = false;
					}
				} else {
					if (favorImageView != null) {
						if (FavoriteUtil.isFavor(fdb, id_2, "news")) {
							favorImageView.setImageResource(R.drawable.favor_selector_selected);
							isFavor = true;
						} else {
							favorImageView.setImageResource(R.drawable.favor_selector);
							isFavor = false;
						}
					}
				}

			}
		});

		mNewsDetailUtil.getCommentCount(bean, id_2, contentDetailStyle, commentCountStyle, footer4Layout,
				commentCount);

		if (mVideoView != null) {
			mVideoViewLayout.onResume();
		}

	}

	// When the module attribute moduleDetailSlide is '1', a swipe opens the previous sibling with
	// the same list and finishes this screen. The index is decremented before the lookup, for
	// example from 3 to 2. Without a list, currentIndex stays 0, so this returns.
	@Override
	protected void left2Right() {
		if (ConfigureUtils.getMultiValue(module_data, "attrs/moduleDetailSlide", "0").equals("1")) {
			if (currentIndex == 0) {
				return;
			}
			NewsBean bean = (NewsBean) items.get(--currentIndex);
			Map<String, String> args = new HashMap<>();
			args.put("id", bean.getId());
			args.put("title", bean.getTitle());
			args.put("outLink", bean.getOutlink());
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("list", items);
			Go2Util.goTo(this, Go2Util.join(bean.getModule_id(), "", args), bean.getOutlink(), null, bundle);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
	}

	@Override
	protected void right2Left() {
		if (ConfigureUtils.getMultiValue(module_data, "attrs/moduleDetailSlide", "0").equals("1")) {
			if (size == 0) {
				return;
			}
			if (currentIndex == size - 1) {
				return;
			}
			NewsBean bean = (NewsBean) items.get(++currentIndex);
			Map<String, String> args = new HashMap<>();
			args.put("id", bean.getId());
			args.put("title", bean.getTitle());
			args.put("outLink", bean.getOutlink());
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("list", items);
			Go2Util.goTo(this, Go2Util.join(bean.getModule_id(), "", args), bean.getOutlink(), null, bundle);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
		}
	}

	@Override
	public void share() {
		goShareActivity(getShareBundle());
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

	// Registered on the WebView as 'news'; methods marked @JavascriptInterface are callable from
	// page scripts. These calls arrive on a WebView bridge thread rather than the main thread, so
	// the ones that touch views go through runOnUiThread or the handler.
	public class MyJavaScriptInterface implements NewsDetailJSCallback {

		@JavascriptInterface
		public int getTextSize() {
			return fontSize;
		}

		// 投票
		@JavascriptInterface
		public void submitVote(String id) {
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			Go2Util.goTo(mContext, Go2Util.join("vote", "VoteDetail", null), "", "", bundle);
		}

		// 多投
		@JavascriptInterface
		public void multivotesubmit(String id) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isShow", false);
			bundle.putString("id", id);
			Go2Util.goTo(mContext, Go2Util.join("vote", "VoteDetail", null), "", "", bundle);
		}

		@Override
		@JavascriptInterface
		public void goToLink(String outLink) {
			if (!TextUtils.isEmpty(outLink)) {
				Go2Util.goTo(mContext, "", outLink, "", null);
			}
		}

		@Override
		@JavascriptInterface
		public void goToShare(final String plat_name) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.equals(plat_name, "more")) {
						goShareActivity(getShareBundle());
					} else {
						iShare = null;
						if (TextUtils.equals("weiXinFriend", plat_name)) {
							iShare = new WeiXin(mActivity, false);
						} else if (TextUtils.equals("weiXinTimeline", plat_name)) {
							iShare = new WeiXinMoments(mActivity, false);
						} else if (TextUtils.equals("sina", plat_name)) {
							iShare = new SinaWeibo(mActivity);
						} else if (TextUtils.equals("qq", plat_name)) {
							iShare = new QQ(mActivity);
						} else if (TextUtils.equals("qzone", plat_name)) {
							iShare = new QQZone(mActivity);
						}

						if (iShare != null && bean != null) {
							String img_url = Util.getImageUrlByWidthHeight(bean.getIndexpic(), Util.toDip(640),
									Util.toDip(480));

							if (!TextUtils.isEmpty(img_url)) {
								ShareUtils.displayImg(NewsDetailActivity.this, img_url, new ShareUtils.IDisplayImgListener() {

									@Override
									public void displayListener(Bitmap loadedImage) {
										Bundle bundle = getShareBundle();
										if (loadedImage != null) {
											ByteArrayOutputStream baos = new ByteArrayOutputStream();
											loadedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
											byte[] bitmapByte = baos.toByteArray();
											bundle.putByteArray("bitmap", bitmapByte);
										}
										ShareUtils.startShare(mActivity, sign, iShare, bundle, null, false);
									}
								});
							} else {
								ShareUtils.startShare(mActivity, sign, iShare, getShareBundle(), null, false);
							}
						}
					}
				}
			});
		}

		@Override
		@JavascriptInterface
		public void goToCommentList() {
			goCommentActivity(false);
		}

		@JavascriptInterface
		public void getLink(String outlink, String module_id, String id, String content_fromid) {
			if (!TextUtils.isEmpty(outlink) && !TextUtils.equals("undefined", outlink)) {
				Go2Util.goTo(mContext, "", outlink, "", null);
			} else if (TextUtils.equals("news", module_id) || TextUtils.equals("vod", module_id)
					|| TextUtils.equals("tuji", module_id)) {
				Map<String, String> map = new HashMap<>();
				map.put("id", id);
				Go2Util.goTo(mContext, Go2Util.join(module_id, "", map), "", "", null);
			} else {
				Map<String, String> map = new HashMap<>();
				map.put("id", content_fromid);
				Go2Util.goTo(mContext, Go2Util.join(module_id, "", map), "", "", null);
			}
		}

		@Override
		@JavascriptInterface
		public void openVideoUrl(String column) {
			// Records the cover image that NewsDetailUtil reports for the video, so addVideoView
			// can show it over the player.
			mNewsDetailUtil.openVideoUrl(column, new NewsDetailUtil.OpenVideoListener() {

				@Override
				public void setImageOnVideo(String imgUrl) {
					imageUrlOfVideo = imgUrl;
				}
			});
		}

		@Override
		@JavascriptInterface
		public void openImageUrl(String title) {
			mNewsDetailUtil.openImageUrl(title, sign, bean);
		}

		@Override
		@JavascriptInterface
		public void openImageUrls(String column) {
			mNewsDetailUtil.openImageUrls(column, sign);
		}

		@JavascriptInterface
		public void getPosition(final String s) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addVideoView(s);
				}
			});
		}

		@Override
		@JavascriptInterface
		public boolean openApp(final String packageName, final String className, final String params) {
			final boolean installed = Util.getAppState(packageName, mContext);
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (installed) {
						if (TextUtils.isEmpty(packageName)) {
							showToast("打开失败", 100);
						} else {
							Util.openApp(mContext, packageName, className, params);
						}
					}
				}
			});
			return installed;
		}

	}

	/**
	 * 加载视频位置
	 * 
	 * @param index
	 *            页面中视频元素的id
	 */
	public void loadVideoPosition(String index) {
		String js = "javascript:" + "(function f(){ var imgs = document.getElementById('" + index + "');"
				+ "var retVal = []; " + "var r = imgs.getBoundingClientRect(); "
				+ "retVal.push(''+r.left+','+r.top+','+r.width+','+r.height+''); "
				+ "window.news.getPosition(retVal.join(';')); " + "})()";
		mWebView.loadUrl(js);
	}

	// Converts the rectangle to pixels with DESITY and adds the scroll offset to top, because
	// getBoundingClientRect is relative to the viewport. For example, top 100 at density 2 with
	// scrollY 300 gives y = 500. Existing WebView children, including a previous player, are
	// removed first so only one overlay exists. The video URL is set on the next handler turn.
	private void addVideoView(final String location) {

		String[] point = location.split(",");

		x = (int) (ConvertUtils.toFloat(point[0]) * Variable.DESITY);
		y = (int) (ConvertUtils.toFloat(point[1].trim()) * Variable.DESITY + mWebView.getScrollY());
		ratioWidth = (int) (ConvertUtils.toFloat(point[2]) * Variable.DESITY);
		ratioHeight = (int) (ConvertUtils.toFloat(point[3]) * Variable.DESITY);

		if (mWebView.getChildCount() > 0) {
			mWebView.removeAllViews();
		}

		addVideo();

		ImageView img = mVideoViewLayout.getImageOnVideoView();

		if (!TextUtils.isEmpty(imageUrlOfVideo) && img != null) {
			Util.setVisibility(img, View.VISIBLE);
			// The cover is requested one pixel larger each way, matching the player size set in
			// addVideo.
			ImageLoaderUtil.loadingImg(mContext,
					Util.getImageUrlByWidthHeight(imageUrlOfVideo, ratioWidth + 1, ratioHeight + 1), img);
		} else {
			Util.setVisibility(img, View.GONE);
		}

		handler.post(new Runnable() {

			@Override
			public void run() {
				loadVideoUrl(mNewsDetailUtil.getmCurrentVideoUrl());
			}
		});
	}

	// Configures the layout for portrait at the measured size and places it at (x, y) in the
	// WebView's absolute coordinates. The +1 on each side matches updatePortraitVideo.
	private void addVideo() {
		mVideoViewLayout.setVideoLayoutBaseData(module_data, ratioWidth, ratioHeight, ratioWidth)
				.setProgramName(bean.getTitle()).setOnVideoLayoutListener(this).onOrientationPortrait();

		setVisibility(mVideoViewLayout, View.VISIBLE);

		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ratioWidth + 1, ratioHeight + 1, x, y);

		mWebView.addView(mVideoViewLayout, params);
	}

	// Passes Variable.HEIGHT as the width and Variable.WIDTH as the height, and scrolls to the top
	// so the overlay at (0, 0) covers the visible area.
	private void updateLandScapeVideo() {
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH, 0, 0);
		mVideoViewLayout.setLayoutParams(params);
		mWebView.setScrollY(0);
	}

	// Puts the player back at its inline rectangle and restores the scroll offset saved in
	// fullScreen.
	private void updatePortraitVideo() {
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ratioWidth + 1, ratioHeight + 1, x, y);
		mVideoViewLayout.setLayoutParams(params);
		mWebView.setScrollY(mCurrentPoint);
	}

	// Creates the single VideoViewLayout once, attaches it hidden to the WebView, and installs the
	// completion handler. With vodPlayAutoNext set to '1', completion leaves full screen or hides
	// the player, then moves to the next sibling unless this is the last one.
	private void initVideoView() {
		if (mVideoView == null) {
			mVideoViewLayout = new VideoViewLayout(mContext);
			mVideoViewLayout.setOnVideoLayoutListener(this);
			mVideoView = mVideoViewLayout.getVideoView();

			mWebView.addView(mVideoViewLayout);
			setVisibility(mVideoViewLayout, View.GONE);

			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					if (module_data != null) {
						if (ConfigureUtils.getMultiValue(module_data, "attrs/vodPlayAutoNext", "").equals("1")) {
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
				}
			});
		}
	}

	// 加载视频地址
	@Override
	public void loadVideoUrl(String url) {
		// Always sets up non-live playback, using the video id that NewsDetailUtil currently
		// holds.
		mVideoViewLayout.setLiveVideoData(false, mNewsDetailUtil.getmCurrentVideoId()).setVideoUrl(url);
	}

	@Override
	public void fullScreen() {
		mCurrentPoint = mWebView.getScrollY();
		mWebView.setScrollY(0);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public void back() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mVideoViewLayout.setPlay_position(mVideoViewLayout.getCurrentPosition());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			enabledActionBar(false);
			hideFooter();
			updateLandScapeVideo();
			mVideoViewLayout.onOrientationLandscape();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			enabledActionBar(true);
			showFooter();
			updatePortraitVideo();
			mVideoViewLayout.onOrientationPortrait();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 显示底部导航栏
	 */
	private void showFooter() {
		// Restores the footer hidden by hideFooter. Styles other than 2 to 4 keep footerLayout
		// hidden, because they use action-bar menus.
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

	/**
	 * 隐藏底部导航栏
	 */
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mVideoViewLayout.setPlay_position(mVideoViewLayout.getCurrentPosition());
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
