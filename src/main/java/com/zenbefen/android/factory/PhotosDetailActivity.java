/*
 * Shows one photo gallery, fetched by the "id" extra, as a swipeable pager with a title, caption
 * and "n/total" counter for the current image. The template setting contentDetailStyle picks where
 * the download, favorite, share and comment actions live: action-bar menus (1), the detail_footer
 * bar (2), the second footer plus detail_footer (3) or the mix footer (4). Every button, menu and
 * footer callback routes into the same helpers: download(), faver(), goShareActivity() and
 * goCommentActivity(). Reaching the middle page triggers a one-time request for related galleries.
 * On success the pager grows by one trailing page of four-item grids with dot indicators. Shared
 * state ties this together: photosBean and size drive the adapter, setData keeps postion and
 * picUrl current, and flag and relateFlag track the related page.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.PhotosBean;
import com.zenbefen.android.factory.comment.CommentCountProcessor;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.NestViewPager;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.MixFooterViewLayout;
import com.zenbefen.android.factory.views.slide.SlideIndicatorDrawable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.widget.fimg.interfaces.OnImageViewHideListener;
import com.zenbefen.android.widget.fimg.interfaces.OnImageViewShowListener;
import com.zenbefen.android.widget.fimg.zoom.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Detail screen for a photo gallery; it also receives the mix-footer callbacks (share, comment,
 * downloadPic, goCommentList, goFaver) used by style 4.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class PhotosDetailActivity extends BaseSimpleActivity implements
		MixFooterViewLayout.MixFooterLayoutListener {
	private TextView mTitle, mIndex, mIndexTotal, mBrief, commentCount;
	private LinearLayout mContentLayout, mLoadingFailureLayout,
			mRequestLayout;
	private NestViewPager mPager; 
	private PhotosBean photosBean;
	// picUrl is the URL of the image currently shown; setData updates it on every page change, and
	// download() and the share picture read it.
	private String picUrl = "",id_2, brief;
	private String content_url = "";
	// Page count reported by PhotoPagerAdapter: the number of images, plus one after related
	// galleries have loaded.
	private int size;

	// onMenuClick dispatches on the literal values 1 to 4, which are the same ids passed to
	// actionBar.addMenu.
	private final int MENU_DOWNLOAD = 1;
	private final int MENU_FAVER = 2;
	private final int MENU_SHARE = 3;
	private final int MENU_COMMENTS = 4;
	
	//表头评论
	private View  view3;
	// Default comment-count header; view3 is the floating variant. Only the one chosen by
	// commentCountStyle is inflated, and hide()/show() toggle that one.
	private View view;
	
	// 关联图集
	private ArrayList<PhotosBean> relateListData;
	// Static, so it is shared by every instance of this activity; initModuleGridViews clears and
	// refills it with one grid page per chunk of four related galleries.
	private static List<View> mModuleViews = new ArrayList<View>();
	// Index 1 is the dot for the selected related sub-page and index 0 the dot for the others, as
	// used by initModulePoint and scrollModulePoint.
	private static Drawable[] page_indicatorId = {
        SlideIndicatorDrawable.getDotDrawable(Color.parseColor("#d9d9d9")),
        SlideIndicatorDrawable.getDotDrawable(Color.parseColor("#d5d5d5"))};

	/**
	 * 详情页样式
	 */
	private int contentDetailStyle;
	/*
	 * 评论数显示
	 */
	private int commentCountStyle;

	/**
	 * 下载
	 */
	private ImageView footerDownloadBtn;
	/**
	 * 分享
	 */
	private ImageView footerShareBtn;

	/**
	 * 评论
	 */
	private ImageView footerCommentBtn;

	/**
	 * 收藏
	 */
	private ImageView footerFavorBtn;

	/**
	 * 菜单的下载
	 */
	private ImageView download_top;

	/**
	 * 菜单的分享
	 */
	private ImageView share_top;
	/**
	 * 菜单的评论
	 */
	private ImageView comment_top;

	/**
	 * 菜单收藏
	 */
	private ImageView mFavorBtn;
	/**
	 * 分享
	 */
	private List<String> share_plat;

	/**
	 * 样式2底部布局
	 */
	private LinearLayout footerLayout;

	/**
	 * 样式2底部布局1
	 */
	private FrameLayout footerLayout01;
	/**
	 * 样式2底部布局3
	 */
	private FrameLayout footerLayout03;

	/**
	 * 样式3底部布局
	 */
	private LinearLayout footer3Layout;
	/**
	 * 样式3底部布局 分享
	 */
	private ImageView footer3ShareBtn;
	/**
	 * 样式3底部布局 评论
	 */
	private ImageView footer3CommentBtn;
	/**
	 * 样式3底部布局 收藏
	 */
	private ImageView footer3FavorBtn;
	/**
	 * 样式4底部布局
	 */
	private MixFooterViewLayout footer4Layout;
	

	/** 动画 **/
	private Animation anim_top_in, anim_top_out, anim_bottom_in,
			anim_bottom_out;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.photo_detail, false);

		// The gallery id comes from the launch bundle; it keys the detail request, favorites,
		// comments and the share link.
		id_2 = bundle.getString("id");
		
		// Views must be looked up first, because setFooterLayout, setHeaderLayout and setListeners
		// all dereference them.
		getViews();
		share_plat = ConfigureUtils.readSharePlat();
		layout_4.setBackgroundColor(Color.BLACK);
		// Both styles must be read before setFooterLayout and setHeaderLayout branch on them. They
		// default to 1 and 0 when the template has no value.
		contentDetailStyle = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "contentDetailStyle", 1);
		commentCountStyle=ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "comment_count_style", 0);

		setActionBar();
		setFooterLayout();
		setHeaderLayout();
		setListeners();

		// The first request is posted 200 ms later instead of being issued directly inside
		// onCreate.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadData();
			}
		}, 200);

	}

	private void setActionBar() {
		actionBar.setBackgroundResource(R.drawable.photo_bg_header_2x);
		actionBar.setActionView(R.drawable.nav_white_back_selector);
		actionBar.setDividerColor(0);
	}

	/**
	 * 设置底部布局
	 */
	private void setFooterLayout() {

		// Style 1 uses action-bar icons, 2 the detail_footer bar, 3 the second footer together
		// with detail_footer, and 4 the mix footer plus a favorite menu. Any other value leaves
		// the inflated layout as it is.
		switch (contentDetailStyle) {
		case 1:
			footerLayout.setVisibility(View.GONE);
			actionBar.addMenu(1, R.drawable.photo_download_selector);
			download_top= (ImageView)actionBar.addMenu(1, R.drawable.photo_download_selector);
			if(ConfigureUtils.isCanFaver()){
				mFavorBtn = (ImageView) actionBar.addMenu(2,R.drawable.nav_favor_2x);// 收藏
			}
			
			
			// Share controls appear only when at least one share platform is configured; the same
			// test is repeated for styles 2 and 3.
			if(share_plat!=null&&share_plat.size()>0){
				actionBar.addMenu(3, R.drawable.photo_share_selector);
				share_top =(ImageView)  actionBar.addMenu(3, R.drawable.photo_share_selector);
			}
			comment_top =(ImageView)  actionBar.addMenu(4, R.drawable.photo_comment_selector);
			actionBar.addMenu(4, R.drawable.photo_comment_selector);	
			
			break;
		case 2:
			footerLayout.setVisibility(View.VISIBLE);
			if(ConfigureUtils.isCanFaver()){
				footerLayout03.setVisibility(View.VISIBLE);
			}else{
				footerLayout03.setVisibility(View.GONE);
			}
			
			if(share_plat!=null&&share_plat.size()>0){
				footerLayout01.setVisibility(View.VISIBLE);
			}else{
				footerLayout01.setVisibility(View.GONE);
				
			}
			break;
		case 3:
			footer3Layout.setVisibility(View.VISIBLE);
			footerLayout.setVisibility(View.VISIBLE);
			if(ConfigureUtils.isCanFaver()){
				footer3FavorBtn.setVisibility(View.VISIBLE);
			}else{
				footer3FavorBtn.setVisibility(View.GONE);
			}
			
			if(share_plat!=null&&share_plat.size()>0){
				footer3ShareBtn.setVisibility(View.VISIBLE);
			}else{
				footer3ShareBtn.setVisibility(View.GONE);
			}
			
			break;
		case 4:
			if(ConfigureUtils.isCanFaver()){
				mFavorBtn = (ImageView) actionBar.addMenu(2,R.drawable.nav_favor_2x);// 收藏
			}
			footer4Layout.setVisibility(View.VISIBLE);
			footer4Layout.isShow("1");
			break;

		default:
			break;
		}

	}
	
	/**
	 * 设置表头布局
	 */
	private void setHeaderLayout() {
		// 样式0、1、4不显示表头评论
		if (contentDetailStyle == 0 || contentDetailStyle == 1 || contentDetailStyle == 4) {
			// With no comment header inflated here, commentCount stays null for these styles, and
			// getCommentCount checks for that.
			return;
		}

		// Style 1 shows the bare count in a floating badge; any other value shows "N 评论" on a
		// button background. In both cases the view is added as custom menu 4.
		switch(commentCountStyle){
		
		case 1:  //头部样式二 浮窗
			view3 = getLayoutInflater().inflate(
					R.layout.header3_comment_layout_photo, null);
			commentCount = (TextView) view3.findViewById(R.id.comment_list_count);
			commentCount.setTextColor(Color.WHITE);
			actionBar.addCustomerMenu(4, view3);
			break;
		default://头部样式一  默认
			view = getLayoutInflater().inflate(
					R.layout.header_comment_layout, null);
			commentCount = (TextView) view.findViewById(R.id.comment_list_count);
			commentCount.setTextColor(Color.WHITE);
			commentCount.setBackgroundResource(R.drawable.photo_comment_2_selector);
			actionBar.addCustomerMenu(4, view);
			break;
		}
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Menu 4 opens the comment list (toCreate false), whereas the footer comment buttons pass
		// true.
		switch (mid) {
		case -2: // 返回
			finish();
			break;
		case 1: // 下载
			download();
			break;
		case 2: // 收藏
			faver();
			break;
		case 3: // 分享
			goShareActivity();
			break;
		case 4: //评论
			goCommentActivity(false);
			break;
		default:
			break;
		}
	}

	private void goShareActivity() {
		if (photosBean == null) {
			return;
		}
		// The outlink parameters start with '&' when content_url already has a query, otherwise
		// with '?'. For example, "detail?a=1" with id 42 becomes
		// "detail?a=1&_hgOutLink=tuji/PhotosDetail&id=42".
		String outlink = "";
		if (content_url.contains("?")) {
			outlink = "&_hgOutLink=tuji/PhotosDetail&id=" + id_2;
		} else {
			outlink = "?_hgOutLink=tuji/PhotosDetail&id=" + id_2;
		}
		Bundle bundle = new Bundle();
		bundle.putString("content", ShareUtils.getShareContent(brief));
		bundle.putString("content_url", content_url + outlink);
		bundle.putString("title", photosBean.getTitle());
		// The shared picture is the current image, requested at 640x480 after Util.toDip
		// conversion.
		bundle.putString("pic_url", Util.getImageUrlByWidthHeight(picUrl, Util.toDip(640), Util.toDip(480)));
		Go2Util.goShareActivity(mContext, sign, bundle, photosBean.getShareMap());
	}

	private void goCommentActivity(boolean toCreate) {
		// Comments need both the loaded gallery and a non-empty id; otherwise the tap does
		// nothing.
		if (photosBean == null || TextUtils.isEmpty(id_2))
			return;

		Bundle bundle = new Bundle();
		bundle.putString("cmid", id_2);
		bundle.putString("app_uniqueid", photosBean.getBundle_id());
		bundle.putString("content_id", photosBean.getContent_fromid());
		bundle.putString("column_id", photosBean.getColumn_id());
		bundle.putString("mod_uniqueid", photosBean.getModule_id());
		Go2Util.goToComment(mContext, sign,toCreate, bundle);

	}

	// Mirrors whether this gallery is stored as a favorite. onResume and the add/remove callbacks
	// set it, and faver() passes it so FavoriteUtil can choose between adding and removing.
	private boolean isFavor = false;

	/**
	 * 收藏
	 */
	private void faver() {
		// The map is keyed by the gallery id under module "tuji", the same pair onResume uses to
		// look up favorite state.
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id_2);
		map.put("module_id", "tuji");
		if (photosBean == null) {
			return;
		}

		// A gallery without an image list or a title cannot be favorited; the user sees a failure
		// toast instead.
		if (photosBean.getImgs() != null
				&& !TextUtils.isEmpty(photosBean.getTitle())) {
			map.put("title", photosBean.getTitle());
		} else {
			CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
			return;
		}

		// "count" holds the full image count, and pic1 to pic3 take the URLs of images at indexes
		// 0, 1 and 2 that have a URL. For example, if image 1 has an empty URL, pic2 is simply
		// absent.
		if (photosBean.getImgs() != null && photosBean.getImgs().size() > 0
				&& !TextUtils.isEmpty(photosBean.getTitle())) {
			map.put("count", "" + photosBean.getImgs().size());

			ImageData imageData;
			int l = photosBean.getImgs().size();
			for (int i = 0; i < l; i++) {
				imageData = photosBean.getImgs().get(i);
				if (imageData != null && !TextUtils.isEmpty(imageData.url)) {
					if (i == 0) {
						map.put("pic1", imageData.url);
					} else if (i == 1) {
						map.put("pic2", imageData.url);
					} else if (i == 2) {
						map.put("pic3", imageData.url);
						break;
					}
				}
			}

		}

		// Each callback swaps the favorite icon used by the active style, flips isFavor and shows
		// a toast.
		FavoriteUtil.handlerFavor(isFavor, fdb, map,
				new FavoriteUtil.HandleFavor() {

					@Override
					public void removeFavorite() {
						switch (contentDetailStyle) {
						case 2:
							footerFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_white_2x);
							break;
						case 3:
							footer3FavorBtn.setImageResource(R.drawable.tabbar_icon_favorite_2_white);
							break;
						case 4:
							if(mFavorBtn!=null){
								mFavorBtn.setImageResource(R.drawable.nav_favor_2x);
							}
							break;
						default:
							if(mFavorBtn!=null){
								mFavorBtn.setImageResource(R.drawable.nav_favor_2x);
							}
							break;
						}
						isFavor = false;
						CustomToast.showToast(mActivity,
								R.string.remove_favor_success, 0);
					}

					@Override
					public void addFavorite() {
						switch (contentDetailStyle) {
						case 2:
							footerFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
							break;
						case 3:
							footer3FavorBtn.setImageResource(R.drawable.tabbar_icon_favorite_selected_2_white);
							break;
						case 4:
							if(mFavorBtn!=null){
								mFavorBtn.setImageResource(R.drawable.nav_favor_selected_2x);
							}
							break;
						default:
							if(mFavorBtn!=null){
								mFavorBtn.setImageResource(R.drawable.nav_favor_selected_2x);
							}
							break;
						}
						isFavor = true;
						CustomToast.showToast(mActivity, R.string.add_favor_success, 0);
					}
				});

	}

	// Any exception raised while preparing the file or starting the request is only printed.
	private void download() {
		try {
			if (!TextUtils.isEmpty(picUrl)) {
				final String path = Variable.FILE_PATH;
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The file name is the MD5 of the image URL plus ".png", appended directly to
				// FILE_PATH. The same picture therefore always maps to the same file, and a second
				// tap only reports the existing path.
				File filePic = new File(path + Util.md5(picUrl) + ".png");// 设置保存图片的文件名
				if (filePic.exists()) {
					CustomToast.showToast(mActivity, "图片已保存到"
							+ filePic.getAbsolutePath(), 0);
				} else {
					CustomToast.showToast(mActivity, "正在下载...", 0);
					FinalHttp http = new FinalHttp();
					// The download target is that same derived path. onSuccess then registers it
					// with the gallery through Util.updateGallery so it appears in media apps.
					http.download(picUrl, path + Util.md5(picUrl) + ".png", new AjaxCallBack<File>() {

								@Override
								public void onSuccess(File t) {
									CustomToast.showToast(mActivity,"图片已保存到"+ t.getAbsolutePath(), 0);
									Util.updateGallery(
											mContext,
											path + Util.md5(picUrl) + ".png");
								}

								@Override
								public void onFailure(Throwable t,
										String strMsg) {
									CustomToast.showToast(mActivity, R.string.download_fail,0);	
								}

							});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getViews() {
		// Besides finding views, this loads the four slide animations and wires the style-3 and
		// style-4 footers to the shared action helpers.
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);

		ConfigureUtils.getLoadingGifView(mContext, mRequestLayout, R.drawable.request_layout_photo_gif);
		mPager = (NestViewPager) findViewById(R.id.photo_pager);
		mContentLayout = (LinearLayout) findViewById(R.id.text_layout);
		mTitle = (TextView) findViewById(R.id.photo_pager_title);
		mIndex = (TextView) findViewById(R.id.photo_pager_index_postion);
		mIndexTotal = (TextView) findViewById(R.id.photo_pager_index_total);
		mBrief = (TextView) findViewById(R.id.photo_pager_description);

		// 样式2底部工具栏
		footerLayout = (LinearLayout) findViewById(R.id.detail_footer);
		footerLayout01 = (FrameLayout) findViewById(R.id.detail_footer_layout_01);
		footerLayout03 = (FrameLayout) findViewById(R.id.detail_footer_layout_03);
		footerShareBtn = (ImageView) findViewById(R.id.detail_footer_btn_01);
		footerCommentBtn = (ImageView) findViewById(R.id.detail_footer_btn_02);
		footerFavorBtn = (ImageView) findViewById(R.id.detail_footer_btn_03);
		footerDownloadBtn = (ImageView) findViewById(R.id.detail_footer_btn_04);

		// 动画
		anim_top_in = AnimationUtils.loadAnimation(this, R.anim.anim_top_in);
		anim_top_out = AnimationUtils.loadAnimation(this, R.anim.anim_top_out);
		anim_bottom_in = AnimationUtils
				.loadAnimation(this, R.anim.anim_bottom_in);
		anim_bottom_out = AnimationUtils.loadAnimation(this,
				R.anim.anim_bottom_out);

		// 样式3底部工具栏
		footer3Layout = (LinearLayout) findViewById(R.id.detail_footer2_layout);
		footer3ShareBtn = (ImageView) findViewById(R.id.detail_footer_share_btn);
		footer3CommentBtn = (ImageView) findViewById(R.id.detail_footer_comment_layout);
		footer3FavorBtn = (ImageView) findViewById(R.id.detail_footer_favor_btn);// 收藏

		footer3ShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goShareActivity();
			}
		});

		footer3CommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goCommentActivity(true);
			}
		});

		footer3FavorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				faver();
			}
		});

		footer4Layout = (MixFooterViewLayout) findViewById(R.id.detail_footer4_layout);
		// This activity receives the mix-footer button events through the MixFooterLayoutListener
		// methods near the end of the class.
		footer4Layout.setMixFooterLayoutListener(this);
	}

	/**
	 * 加载关联图集
	 */
	private void loadRelateDataFromNet() {
		// The related-content query is built from the loaded gallery's column, content id,
		// keywords, title and bundle id, so photosBean must already be set.
		String url = ConfigureUtils.getUrl(api_data, "related_content_url") + "&column_id="
				+ photosBean.getColumn_id() + "&exclude_id="
				+ photosBean.getContent_id() + "&keywords="
				+ photosBean.getKeywords() + "&title=" + photosBean.getTitle()
				+ "&bundle_id=" + photosBean.getBundle_id();
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isValidData(PhotosDetailActivity.this, response)) {
					relateListData = DetailJsonUtil
							.getRelateList(response);

					// Only the first non-empty result adds a page. relateFlag blocks both a second
					// size++ and further requests.
					if (!relateFlag && relateListData != null && relateListData.size() > 0) {
						size++;
						mPager.getAdapter().notifyDataSetChanged();
						relateFlag = true;

					}

				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// Clearing relateFlag lets the related request run again the next time the middle
				// page is selected.
				ValidateHelper.showFailureError(mActivity, error);
				relateFlag = false;
			}
		});

	}

	private void setListeners() {
		// 重新加载
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			// Retry reissues the detail request and swaps the failure view back to the loading
			// view.
			@Override
			public void onClick(View v) {
				loadData();
				mRequestLayout.setVisibility(View.VISIBLE);
				mLoadingFailureLayout.setVisibility(View.GONE);
			}
		});
		// 滚动
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// flag marks that the related page is on screen. Entering the last page after related
			// data loaded hides the bars and titles the bar; leaving it restores them and binds
			// the new image. Otherwise the page is just bound. For example, 5 images plus related
			// gives 6 pages, and selecting index 5 hides the bars.
			public void onPageSelected(int postion) {
				if (flag == false
						&& postion == mPager.getAdapter().getCount() - 1
						&& relateFlag) {

					hide();
					actionBar.setTitle("推荐图集");
					actionBar.setTitleColor(Color.parseColor("#FFFFFF"));
					flag = true;
				} else if (flag) {
					show();
					actionBar.setTitle("");
					flag = false;
					setData(postion);
				} else {
					setData(postion);
				}

				// The related request is scheduled when the middle page is selected, 200 ms later:
				// for 5 pages that is index 2 (5 / 2).
				if (postion == mPager.getAdapter().getCount() / 2) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!relateFlag) {
								loadRelateDataFromNet();
							}
						}
					}, 200);

				}

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// 底部分享按钮监听

		footerShareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goShareActivity();
			}
		});
		// 底部评论按钮监听

		footerCommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goCommentActivity(true);
			}
		});
		// 底部收藏按钮监听

		footerFavorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				faver();
			}
		});
		// 底部下载按钮监听

		footerDownloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				download();
			}
		});

	}

	private void loadData() {
		// content_url first holds this request URL; setData later replaces it with the gallery's
		// own content URL, which sharing uses.
		content_url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/detail_url",null)+"&id="+id_2;
		mDataRequestUtil.request(content_url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String t) {
				if (ValidateHelper.isValidData(PhotosDetailActivity.this, t)) {
					try {
						// Parsing errors are printed and leave the loading view on screen. A null
						// bean skips the pager and count but still caches the response and hides
						// the loading views.
						photosBean = DetailJsonUtil.getPhotosBean(t);
						if (photosBean != null) {
							setDataToView();
							getCommentCount();
						}
						// setDataToView runs first, so when parsing succeeded, content_url here
						// already holds the bean's content URL.
						Util.save(fdb,DBDetailBean.class, t, content_url);
						mRequestLayout.setVisibility(View.GONE);
						mLoadingFailureLayout.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError(mActivity, error);
				mRequestLayout.setVisibility(View.GONE);
				// The failure layout is tappable and reissues loadData (see setListeners).
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	private void setDataToView() {
		if (photosBean.getImgs() != null) {
			// size only changes when the bean has an image list; setData(0) then binds the first
			// image.
			size = photosBean.getImgs().size();
		}

		mPager.setAdapter(new PhotoPagerAdapter());
		setData(0);

		mPager.setCurrentItem(0);

	}

	private void getCommentCount() {
		// onResume also calls this, so it returns quietly until the gallery has loaded.
		if(photosBean==null){
			return ;
		}
		Map<String, String> map = new HashMap<String , String>();
		map.put("cmid", id_2);
		map.put("app_uniqueid", photosBean.getBundle_id());
		map.put("content_id", photosBean.getContent_fromid());
		map.put("column_id", photosBean.getColumn_id());
		map.put("mod_uniqueid", photosBean.getModule_id());
		new CommentCountProcessor().getCommentCount(
				mContext, map, new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Message 2000 with a non-negative arg1 carries the count; other messages
						// are ignored.
						if (msg.what == 2000) {
							if (msg.arg1 >= 0) {
								if (contentDetailStyle == 4) {
									footer4Layout.getCommentNumView().setText(String.valueOf(msg.arg1));
								}
								if(commentCount!=null){
									commentCount.setVisibility(View.VISIBLE);
									// Style 4 has already written the count to the mix footer
									// above; styles 0 and 1 never set the header text.
									if(contentDetailStyle!=0&&contentDetailStyle!=1){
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
					}
				});
	}

	// Each page inflates a fresh view, and destroyItem removes it again. Page count is the size
	// field.
	private class PhotoPagerAdapter extends PagerAdapter {

		public int getCount() {
			return size;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@SuppressLint("NewApi")
		public Object instantiateItem(View collection, int position) {
			View view;
			// The last page is the related page only once size exceeds the image count, for
			// example index 5 when 5 images have size 6. Until then every index maps to an image.
			if (position == getCount() - 1
					&& photosBean.getImgs() != null&&getCount()>photosBean.getImgs().size()) {
				// 如果为最后一张就显示关联图集
				view = LayoutInflater.from(mContext).inflate(
						R.layout.photo_detail_related_pic, null);

				NestViewPager photodetail_pagerview = (NestViewPager) view
						.findViewById(R.id.photodetail_pagerview);
				RelativeLayout photodetail_item_layout = (RelativeLayout) view
						.findViewById(R.id.photodetail_item_layout);
				LinearLayout indicator_layout = (LinearLayout) view
						.findViewById(R.id.photodetail_indicator_layout);
				// Builds the related grids into this page from relateListData.
				initModuleGridViews(photodetail_pagerview, indicator_layout,
						photodetail_item_layout);
				
				((ViewPager) collection).addView(view, 0);
			} else {
				view = getLayoutInflater().inflate(R.layout.photo_pager, null);

				PhotoView img = (PhotoView) view
						.findViewById(R.id.photo_pager_img);
				ImageData bean = photosBean.getImgs().get(position);

				ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.url, img,
						ImageLoaderUtil.loading_400, Variable.WIDTH, 0);

				// The PhotoView reports tap toggles: show restores the action bar, the style's
				// footer and the caption, then slides them in.
				img.setOnImageViewShowListener(new OnImageViewShowListener() {

					@Override
					public void show() {
						enabledActionBar(true);
						switch (contentDetailStyle) {
						case 2:
							footerLayout.setVisibility(View.VISIBLE);
							break;
						case 3:
							footer3Layout.setVisibility(View.VISIBLE);
							break;
						case 4:
							footer4Layout.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}

						mContentLayout.setVisibility(View.VISIBLE);
						actionBar.startAnimation(anim_top_in);
						switch (contentDetailStyle) {
						case 2:
							footerLayout.startAnimation(anim_bottom_in);
							break;
						case 3:
							footer3Layout.startAnimation(anim_bottom_in);
							break;
						// Style 4 has no break, so the mix footer and the caption both animate;
						// style 1 animates only the caption.
						case 4:
							footer4Layout.startAnimation(anim_bottom_in);
						default:
							mContentLayout.startAnimation(anim_bottom_in);
							break;
						}
					}
				});

				img.setOnImageViewHideListener(new OnImageViewHideListener() {

					@Override
					public void hide() {
						// Hiding clears every footer regardless of style, unlike show, which
						// restores only the active one.
						enabledActionBar(false);
						footerLayout.setVisibility(View.GONE);
						footer3Layout.setVisibility(View.GONE);
						footer4Layout.setVisibility(View.GONE);
						mContentLayout.setVisibility(View.GONE);

						actionBar.startAnimation(anim_top_out);
						switch (contentDetailStyle) {
						case 2:
							footerLayout.startAnimation(anim_bottom_out);
							break;
						case 3:
							footer3Layout.startAnimation(anim_bottom_out);
							break;
						case 4:
							footer4Layout.startAnimation(anim_bottom_out);
						default:
							mContentLayout.startAnimation(anim_bottom_out);
							break;
						}
					}
				});

				((ViewPager) collection).addView(view, 0);
			}
			return view;
		}

		public Parcelable saveState() {
			// Pager state is not saved, so pages are rebuilt from photosBean after recreation.
			return null;
		}

		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, which is how
			// the appended related page appears.
			return POSITION_NONE;// 让PagerAdapter每次都刷新，不然你没发移除被添加进viewPager里面的View
		}
	}

	@Override
	protected void left2Right() {
		// The base-class left2Right runs only while the first image (postion 0) is current.
		if (postion == 0) {
			super.left2Right();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The favorite icon and isFavor are refreshed from the local store on every resume, keyed
		// by id_2 and "tuji", so changes made elsewhere show up here.
		if(ConfigureUtils.isCanFaver()){
		FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {
			@Override
			public void isFavorite() {
				if (FavoriteUtil.isFavor(fdb, id_2, "tuji")) {
					switch (contentDetailStyle) {
					case 2:
						footerFavorBtn
								.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
						break;
					case 3:
						footer3FavorBtn
								.setImageResource(R.drawable.tabbar_icon_favorite_selected_2_white);
						break;
					case 4:
						if(mFavorBtn!=null){
							mFavorBtn.setImageResource(R.drawable.nav_favor_selected_2x);
						}
						break;
					default:
						if(mFavorBtn!=null){
							mFavorBtn.setImageResource(R.drawable.nav_favor_selected_2x);
						}
						break;
					}
					isFavor = true;
				} else {
					switch (contentDetailStyle) {
					case 2:
						footerFavorBtn
								.setImageResource(R.drawable.tabbar_icon_favor_white_2x);
						break;
					case 3:
						footer3FavorBtn
								.setImageResource(R.drawable.tabbar_icon_favorite_2_white);
						break;
					case 4:
						if(mFavorBtn!=null){
							mFavorBtn.setImageResource(R.drawable.nav_favor_2x);
						}
						break;
					default:
						if(mFavorBtn!=null){
							mFavorBtn.setImageResource(R.drawable.nav_favor_2x);
						}
						break;
					}
					isFavor = false;
				}
			}
		});
		}

		// Refreshes the comment count, for example after returning from the comment screen.
		getCommentCount();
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
		download();
	}

	@Override
	public void goCommentList() {
		goCommentActivity(false);
	}

	@Override
	public void goFaver() {
		faver();
	}

	/** 隐藏底部菜单 **/
	private void hide() {
		// Hides everything except the pager for the related page. Style 1 hides the four top
		// icons, styles 2 and 3 their footers, and style 4 the favorite menu and mix footer.
		mContentLayout.setVisibility(View.GONE);
		switch (contentDetailStyle) {
		case 1:
			if(mFavorBtn!=null){
				mFavorBtn.setVisibility(View.GONE);
			}
			if(share_top!=null){
				share_top.setVisibility(View.GONE);
			}
			if(comment_top!=null){
				comment_top.setVisibility(View.GONE);
			}
			if(download_top!=null){
				download_top.setVisibility(View.GONE);
			}
			
			break;
		case 2:
			footerLayout.setVisibility(View.GONE);
			break;
		case 3:
			footerLayout.setVisibility(View.GONE);
			footer3Layout.setVisibility(View.GONE);
			break;
		case 4:
			if(mFavorBtn!=null){
				mFavorBtn.setVisibility(View.GONE);
			}
			footer4Layout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		// Only the header inflated by setHeaderLayout exists, so the other reference is null and
		// is skipped.
		if(commentCountStyle==1){
			if(view3!=null){
				view3.setVisibility(View.GONE);
			}
		}else{
			if(view!=null){
				view.setVisibility(View.GONE);
			}
		}
		switch (contentDetailStyle) {
		case 2:
			footerLayout.startAnimation(anim_bottom_out);
			break;
		case 3:
			footer3Layout.startAnimation(anim_bottom_out);
			break;
		// As in the pager listeners, style 4 falls into default and animates the caption too.
		case 4:
			footer4Layout.startAnimation(anim_bottom_out);
		default:
			mContentLayout.startAnimation(anim_bottom_out);
			break;
		}
		
	}

	/** 显示底部菜单 **/
	private void show() {
		// Mirror of hide(): restores the same controls the active style uses.
		mContentLayout.setVisibility(View.VISIBLE);
		switch (contentDetailStyle) {
		case 1:
			if(mFavorBtn!=null){
				mFavorBtn.setVisibility(View.VISIBLE);
			}
			if(share_top!=null){
				share_top.setVisibility(View.VISIBLE);
			}
			if(comment_top!=null){
				comment_top.setVisibility(View.VISIBLE);
			}
			if(download_top!=null){
				download_top.setVisibility(View.VISIBLE);
			}
			
			break;
		case 2:
			footerLayout.setVisibility(View.VISIBLE);
			break;
		case 3: 
			footerLayout.setVisibility(View.VISIBLE);
			footer3Layout.setVisibility(View.VISIBLE);
			break;
		case 4:
			if(mFavorBtn!=null){
				mFavorBtn.setVisibility(View.VISIBLE);
			}
			footer4Layout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		if(commentCountStyle==1){
			if(view3!=null){
				view3.setVisibility(View.VISIBLE);
			}
		}else{
			if(view!=null){
				view.setVisibility(View.VISIBLE);
			}
		}
		
		switch (contentDetailStyle) {
		case 2:
			footerLayout.startAnimation(anim_bottom_in);
			break;
		case 3: 
			footer3Layout.startAnimation(anim_bottom_in);
			break;
		case 4:
			footer4Layout.startAnimation(anim_bottom_in);
		default:
			mContentLayout.startAnimation(anim_bottom_in);
			break;
		}
	}

	// Index of the current image; setData sets it and left2Right reads it.
	private int postion = 0;

	/** 推荐图集的参数 **/
	private boolean flag = false;
	// True once related galleries have loaded and the extra page was added; the error callback
	// resets it to allow another attempt.
	private boolean relateFlag = false;

	private void initModuleGridViews(final NestViewPager photodetail_pagerview,
			LinearLayout indicator_layout,
			RelativeLayout photodetail_item_layout) {
		// Without related data the page is left empty and no indicator dots are built.
		if (relateListData == null || relateListData.size() <= 0)
			return;
		mModuleViews.clear();

		int tCount = 0;
		// Related galleries are split into sub-pages of four; tCount is the number of sub-pages
		// and also the number of dots.
		List<List> pagerList = (List<List>) Util.splitList(relateListData, 4);
		if (pagerList != null) {
			tCount = pagerList.size();
		}
		int grid_height = 0;
		int l = pagerList.size();
		for (int i = 0; i < l; i++) {
			final ArrayList<PhotosBean> item_list = (ArrayList<PhotosBean>) pagerList
					.get(i);
			View gridpic = LayoutInflater.from(mContext).inflate(
					R.layout.photo_detail_related, null);
			NoScrollGridView relatePhotoList = (NoScrollGridView) gridpic
					.findViewById(R.id.photo_pager_relate_list);

			// Cell width is half the screen minus 30 dp. For example, WIDTH 1080 and DESITY 3 give
			// (1080 - 90) / 2 = 495 px.
			final int width = (int) ((Variable.WIDTH - 30 * Variable.DESITY) / 2);
			// The height is fixed from the first chunk. Several chunks use two rows; a single
			// chunk uses ceil(n/2) rows, so 3 items need 2. Each row counts one cell width, plus
			// 56 dp.
			if (grid_height == 0) {
				if (l > 1) {
					grid_height = width * 2 + Util.dip2px(56);
				} else {
					grid_height = width
							* (item_list.size() % 2 == 0 ? item_list.size() / 2
									: item_list.size() / 2 + 1)
							+ Util.dip2px(56);
				}
			}

			if (item_list != null && item_list.size() > 0) {
				ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
				for (PhotosBean module : item_list) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", module.getTitle());
					if (module.getRelateImg() != null) {
						map.put("img", module.getRelateImg().url);
					}
					data.add(map);
				}

				relatePhotoList.setAdapter(new SimpleAdapter(mContext, data,
						R.layout.photo_pager_relate_list_item, new String[] {
								"name", "img" }, new int[] {
								R.id.photo_pager_relate_list_pic_text,
								R.id.photo_pager_relate_list_pic }) {
					@Override
					public void setViewImage(ImageView v, String value) {
						// Thumbnails are width by width * 22 / 29; for 495 that is 10890 / 29 =
						// 375 px with integer division.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width * 22
								/ 29);
						v.setLayoutParams(lp);
						ImageLoaderUtil.loadingImg(mContext, value, v,
								ImageLoaderUtil.loading_400, width, width * 22
										/ 29);
					}

					@Override
					public void setViewText(TextView v, String text) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						v.setText(text);
						v.setLayoutParams(lp);
					}
				});
				relatePhotoList
						.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Tapping a cell opens that gallery through Go2Util, passing its
								// id, title, module id and outlink.
								Map<String, String> map = new HashMap<String, String>();
								map.put("id", item_list.get(position).getId());
								map.put("title", item_list.get(position)
										.getTitle());
								Go2Util.goTo(mContext, Go2Util.join(item_list.get(position).getModule_id(), "", map), item_list.get(position).getOutlink(),"", null);
							}
						});
			}

			mModuleViews.add(gridpic);
		}
		RelativeLayout.LayoutParams layoutpar = (RelativeLayout.LayoutParams) photodetail_item_layout
				.getLayoutParams();
		// The container is 5 dp taller than the computed grid height.
		layoutpar.height = Util.dip2px(5) + grid_height;
		photodetail_item_layout.setLayoutParams(layoutpar);
		photodetail_pagerview.setAdapter(new MyPagerAdapter(mModuleViews));
		photodetail_pagerview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						// Moves the highlighted dot to the related sub-page now shown.
						scrollModulePoint(arg0);

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}
				});

		initModulePoint(indicator_layout, tCount);
	}

	// Static like mModuleViews: the dots for the current related page, in sub-page order.
	private static ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();

	// 初始化小点
	private void initModulePoint(LinearLayout indicator_layout, int tCount) {
		// Old dots are cleared first, because this page is rebuilt each time the adapter
		// reinstantiates it.
		indicator_layout.removeAllViews();
		mPointViews.clear();
		if (tCount == 0)
			return;
		for (int count = 0; count < tCount; count++) {
			ImageView pointView = new ImageView(mContext);
			LinearLayout.LayoutParams pointpar = new LinearLayout.LayoutParams(
					Util.toDip(6), Util.toDip(6));
			pointpar.leftMargin = Util.toDip(3);
			pointpar.rightMargin = Util.toDip(3);
			// The first dot starts as selected to match sub-page 0; each dot is 6 dp with 3 dp
			// side margins.
			Drawable page_indicator = mPointViews.isEmpty() ? page_indicatorId[1] : page_indicatorId[0];
			pointView.setBackgroundDrawable(page_indicator);
			mPointViews.add(pointView);
			indicator_layout.addView(pointView, pointpar);
		}

	}

	// 滚动小点
	private void scrollModulePoint(int position) {
		// Exactly one dot, at the given index, gets the selected drawable; all others are reset.
		for (int i = 0; i < mPointViews.size(); i++) {
			if (position != i) {
				mPointViews.get(i).setBackgroundDrawable(
						page_indicatorId[0]);
			} else {
				mPointViews.get(position).setBackgroundDrawable(
						page_indicatorId[1]);
			}
		}
	}

	private void setData(int position) {
		// onPageSelected skips this call for the related page, whose index has no image entry.
		postion = position;
		ImageData imageData;
		imageData = photosBean.getImgs().get(position);
		picUrl = imageData.url;
		mTitle.setText(ConvertUtils.outFirstNotEmpty(photosBean.getTitle()));
		mBrief.setText(ConvertUtils.outFirstNotEmpty(imageData.content));
		brief = ConvertUtils.outFirstNotEmpty(imageData.content); 
		content_url = photosBean.getContent_url();
		// The counter is one-based over the image count: index 2 of 5 shows "3" and "/5".
		mIndex.setText(String.valueOf(position + 1));
		mIndexTotal.setText("/" + photosBean.getImgs().size());		
	}
}
