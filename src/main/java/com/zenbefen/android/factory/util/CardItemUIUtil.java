/*
 * Styles the views of one card-list item from a per-template style map. Each setter reads its
 * values through ConfigureUtils lookups made from a "cssid/name" key, a plain name and a default,
 * then sizes, colours, fills, shows or hides views held by a CardItemViewHolder or passed in. The
 * public setters do not call one another; several share setViewVisibility for visibility changes,
 * and the title setter uses initText for text styling. The only shared state read is in Variable:
 * the screen width and the set of read item ids.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CardItemViewHolder;

import java.util.Map;

public class CardItemUIUtil {

	/**
	 * Sizes the image, or its wrapping layout when one is given, then loads imgUrl at that size.
	 * The passed sizes are replaced only when imageHeightAsWidthRatio is set. Width becomes
	 * imageWidthAsScreenRatio times Variable.WIDTH, except for cssid 4, which keeps the passed
	 * width. Height is then width divided by the height ratio. Example: width ratio 0.5 on a 1080
	 * screen gives 540, and a height ratio of 1.5 gives 360.
	 */
	public static void setIndexImage(Context mContext, int cssid,Map<String, String> listStyleSet,RelativeLayout card_index_img_layout,ImageView image,String imgUrl,int index_pic_width,int index_pic_height,int options){
		if(image != null){
			String imgWidthRadio = ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map, cssid+ "/imageWidthAsScreenRatio","imageWidthAsScreenRatio", "1");
			String imgHeightRadio = ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map, cssid+ "/imageHeightAsWidthRatio","imageHeightAsWidthRatio", "");
			if(!TextUtils.isEmpty(imgHeightRadio)){
				if(cssid!=4){
					index_pic_width=(int) (ConvertUtils.toFloat(imgWidthRadio) * Variable.WIDTH);
				}
				index_pic_height=(int) (index_pic_width/ConvertUtils.toFloat(imgHeightRadio));
			}

			// When a wrapping layout exists, only the layout gets the computed size; the image's
			// own layout params are left as they are.
			if(card_index_img_layout!=null){
				ViewGroup.LayoutParams layoutlp = card_index_img_layout.getLayoutParams();
				layoutlp.width = index_pic_width;
				layoutlp.height = index_pic_height;
				card_index_img_layout.setLayoutParams(layoutlp);
			}else{
				ViewGroup.LayoutParams imagelp = image.getLayoutParams();
				imagelp.width = index_pic_width;
				imagelp.height = index_pic_height;
				image.setLayoutParams(imagelp);
			}
			ImageLoaderUtil.loadingImg(mContext, imgUrl, image, options, index_pic_width,index_pic_height);
		}
	}

	/**
	 * Paints the item and its top spacer with contentBgColor, which defaults to white. A bottom
	 * divider is shown on every item except the last.
	 */
	public static void setCardBaseView(int cssid,Map<String, String> listStyleSet,CardItemViewHolder holder,boolean isInnerTip,int card_content_side_distance,boolean isLast){
		int contentColor = ConfigureUtils.getMultiColor(listStyleSet,ConfigureUtils.template_map,cssid+"/contentBgColor", "contentBgColor", "#ffffff");
		if(holder.card_item_layout!=null){
			holder.card_item_layout.setBackgroundColor(contentColor);
		}
		if(holder.mTopView!=null){
			holder.mTopView.setBackgroundColor(contentColor);
		}
		if(holder.mBottomLine!=null){
			if(!isLast){
				LinearLayout.LayoutParams bottom_par = (LinearLayout.LayoutParams) holder.mBottomLine.getLayoutParams();
				// Inner-tip cards get a full-width divider; other cards inset it by
				// card_content_side_distance on both sides. The cast needs the divider's parent to
				// be a LinearLayout.
				if(isInnerTip){
					bottom_par.setMargins(0, 0, 0, 0);
				}else{
					bottom_par.setMargins(card_content_side_distance,0,card_content_side_distance,0);
				}
				holder.mBottomLine.setLayoutParams(bottom_par);
				// With no style map, the divider keeps the colour it already has.
				if(listStyleSet!=null) {
					holder.mBottomLine.setBackgroundColor(ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map,cssid+ "/contentLineColor", "contentLineColor", "#e0e0e0"));
				}
				holder.mBottomLine.setVisibility(View.VISIBLE);
			}else{
				holder.mBottomLine.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("InlinedApi")
	public static void setViewPadding(int cssid,CardItemViewHolder holder,boolean isFirst,boolean hasTitle,boolean isInnerTip,int card_content_top_distance,int card_content_side_distance){
		if(holder.mTopView!=null){
			if(hasTitle&&isFirst){
				if(isInnerTip){
					LinearLayout.LayoutParams toplp = (LinearLayout.LayoutParams) holder.mTopView.getLayoutParams();
					toplp.height =Util.toDip(15);
					holder.mTopView.setLayoutParams(toplp);
				}
				setViewVisibility(holder.mTopView, View.VISIBLE);
			}else{
				setViewVisibility(holder.mTopView, View.GONE);
			}
		}

		// Inner-tip cards get no side padding. Only cssid 8, 20 and 21 keep the top and bottom
		// padding; every other inner-tip style gets zero padding.
		if(isInnerTip){
			if(cssid ==8||cssid==20||cssid==21){
				holder.card_item_layout.setPadding(0, card_content_top_distance,0, card_content_top_distance);
			}else{
				holder.card_item_layout.setPadding(0, 0,0,0);
			}
		}else{
			holder.card_item_layout.setPadding(card_content_side_distance, card_content_top_distance,card_content_side_distance, card_content_top_distance);
		}
	}

	/**
	 * The title is hidden only when it is empty and isTitlCanGone is true; otherwise it is shown,
	 * even when empty, and styled. The title colour defaults to white for cssid 1 and to dark grey
	 * for all other styles.
	 */
	public static void setCardTitleBrief(int cssid,Map<String, String> listStyleSet,CardItemViewHolder holder,boolean isTitlCanGone,String title,String brief,boolean isBriefHtml){
		if(holder.card_title_tv!=null){
			if(TextUtils.isEmpty(title)&&isTitlCanGone){
				setViewVisibility(holder.card_title_tv, View.GONE);
			}else{
				setViewVisibility(holder.card_title_tv, View.VISIBLE);
				holder.card_title_tv.setText(title);
				String defaultColor ="#222222";
				if(cssid==1){
					defaultColor ="#ffffff";
				}
				int titleFontColor = ConfigureUtils.getMultiColor(listStyleSet,ConfigureUtils.template_map,cssid+"/titleFontColor", "titleFontColor", defaultColor);
				int titleLineDistance = ConfigureUtils.getMultiNum(listStyleSet,ConfigureUtils.template_map,cssid+"/titleLineDistance", "titleLineDistance", 4);
				int titleFontSize = ConfigureUtils.getMultiNum(listStyleSet,ConfigureUtils.template_map,cssid+"/titleFontSize", "titleFontSize", 16);
				int titleLineNum = ConfigureUtils.getMultiNum(listStyleSet,ConfigureUtils.template_map,cssid+"/titleLineNum", "titleLineNum", 2);
				initText(holder.card_title_tv,titleFontSize,titleFontColor,titleLineDistance,titleLineNum);
			}
		}

		if(holder.card_brief_tv!=null){
			// The brief shows only when it is non-empty and the showBrief value converts to true.
			// If isBriefHtml is set, the brief is parsed as HTML markup rather than shown as raw
			// text.
			if(!TextUtils.isEmpty(brief)&&ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(listStyleSet,ConfigureUtils.template_map, cssid+"/showBrief", "showBrief", ""))){
				setViewVisibility(holder.card_brief_tv, View.VISIBLE);
				if(isBriefHtml){
					holder.card_brief_tv.setText(Html.fromHtml(brief));
				}else{
					holder.card_brief_tv.setText(brief);
				}
				int briefFontColor = ConfigureUtils.getMultiColor(listStyleSet,ConfigureUtils.template_map,cssid+"/briefFontColor", "briefFontColor", "#858585");
				int briefLineDistance = ConfigureUtils.getMultiNum(listStyleSet,ConfigureUtils.template_map,cssid+"/briefLineDistance", "briefLineDistance", 0);
				int briefFontSize = ConfigureUtils.getMultiNum(listStyleSet,ConfigureUtils.template_map,cssid+"/briefFontSize", "briefFontSize", 14);
				int briefLineNum = ConfigureUtils.getMultiNum(listStyleSet,ConfigureUtils.template_map,cssid+"/briefLineNum", "briefLineNum", 1);
				initText(holder.card_brief_tv,briefFontSize,briefFontColor,briefLineDistance,briefLineNum);
			}else{
				setViewVisibility(holder.card_brief_tv, View.GONE);
			}
		}
		// This step runs after the brief setup. For cssid 2 and 3 it hides a brief that was just
		// shown. The title gets weight 1 and vertical centring, which needs a LinearLayout parent.
		// Style 5 is instead centred horizontally, and its layout params are left as they are.
		if(ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(listStyleSet,ConfigureUtils.template_map, cssid+"/titleAlign", "titleAlign", "0"))){
			if(cssid ==2||cssid==3){
				if(holder.card_brief_tv!=null){
					setViewVisibility(holder.card_brief_tv, View.GONE);
				}
			}
			if(holder.card_title_tv!=null){
				if(cssid !=5){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.card_title_tv.getLayoutParams();
					lp.weight =1;
					holder.card_title_tv.setLayoutParams(lp);
					holder.card_title_tv.setGravity(Gravity.CENTER_VERTICAL);
				}else{
					holder.card_title_tv.setGravity(Gravity.CENTER_HORIZONTAL);
				}
			}
		}
	}

	/**
	 * The play icon is visible only for module ids "live" or "vod". moudleId must be non-null,
	 * because equals is called on it.
	 */
	public static void setPlayIcon(int cssid,Map<String, String> listStyleSet,CardItemViewHolder holder,String moudleId){
		if(holder.card_playBtn_img!=null){
			if(moudleId.equals("live") || moudleId.equals("vod")){
				setViewVisibility(holder.card_playBtn_img, View.VISIBLE);
			}else{
				setViewVisibility(holder.card_playBtn_img, View.GONE);
			}
			// The alignment default is 3 (centre), or 6 for cssid 2 and 3. Only values 1 to 5
			// place the icon, so 6 hides it by the default branch. seBottomCommentView reads the
			// same key and shows a module mark when the value is 6.
			int defaultValue =3;
			if(cssid ==2||cssid ==3){
				defaultValue =6;
			}
			// Placement runs only when showLogoImage is true. It also runs for non-video modules,
			// whose icon was already hidden above.
			if(ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(listStyleSet,ConfigureUtils.template_map, cssid+"/showLogoImage", "showLogoImage", "1"))){
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.card_playBtn_img.getLayoutParams();
				int logoImageAlign = ConfigureUtils.getMultiNum(listStyleSet,ConfigureUtils.template_map,cssid+"/logoImageAlign", "logoImageAlign", defaultValue);
				switch (logoImageAlign) {
					case 1:
						lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						break;
					case 2:
						lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						break;
					case 3:
						lp.addRule(RelativeLayout.CENTER_IN_PARENT);
						break;
					case 4:
						lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						break;
					case 5:
						lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						break;
					default:
						setViewVisibility(holder.card_playBtn_img, View.GONE);
						break;
				}
				holder.card_playBtn_img.setLayoutParams(lp);
			}
		}
	}
	/**
	 * After 0 ms, or 500 ms when delayed, the text turns to the list_item_after_click colour if
	 * the bean is marked read or its content id is in Variable.READED_ITEM_IDS. Items without a
	 * content id are skipped. The Handler binds to the calling thread's Looper, so this must be
	 * called from a thread that has one.
	 */
	public static void setReadedText(final Context mContext,final TextView text,final CardItemBean bean,boolean delayed){
		if(text != null){
			if(!TextUtils.isEmpty(bean.getContent_id())){
				int time=0;
				if(delayed){
					time=500;
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(bean.isRead()|| Variable.READED_ITEM_IDS.contains(bean.getContent_id())){
							text.setTextColor(mContext.getResources().getColor(R.color.list_item_after_click));
						}
					}
				}, time);
			}
		}
	}

	/**
	 * Runs for non-ad items only. Source, date, comment count and click count each show only when
	 * their flag equals exactly 1. Every flag defaults to 0, so these views are hidden by default.
	 * Only the source also gets its text here.
	 */
	public static void seBottomCommentView(int cssid,Map<String, String> listStyleSet,CardItemViewHolder holder,CardItemBean bean){
		if(!bean.isAD()) {
			if (holder.source_tv != null) {
				int showSource = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/showSource", "showSource", 0);
				if (showSource == 1) {
					holder.source_tv.setVisibility(View.VISIBLE);
					holder.source_tv.setText(bean.getSource_from());
				} else {
					holder.source_tv.setVisibility(View.GONE);
				}
			}

			if (holder.time_tv != null) {
				int showDate = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/showDate", "showDate", 0);
				if (showDate == 1) {
					holder.time_tv.setVisibility(View.VISIBLE);
				} else {
					holder.time_tv.setVisibility(View.GONE);
				}
			}

			if (holder.comment_num_tv != null) {
				int showComment = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/showCommentsNum", "showCommentsNum", 0);
				if (showComment == 1) {
					holder.comment_num_tv.setVisibility(View.VISIBLE);
				} else {
					holder.comment_num_tv.setVisibility(View.GONE);
				}
			}

			if (holder.click_num_tv != null) {
				int showClick = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/showClickNum", "showClickNum", 0);
				if (showClick == 1) {
					holder.click_num_tv.setVisibility(View.VISIBLE);
				} else {
					holder.click_num_tv.setVisibility(View.GONE);
				}
			}
			// An alignment of 6, which is the default here, means the module's label icon goes on
			// mark_icon. In setPlayIcon, 6 hides the play icon.
			if (holder.mark_icon != null && ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map, cssid + "/showLogoImage", "showLogoImage", "1"))) {
				int logoImageAlign = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/logoImageAlign", "logoImageAlign", 6);
				if (logoImageAlign == 6) {
					CardModuleUtil.getModuleLabModuleResource(bean.getModule_id(), holder.mark_icon);
				}
			}
		}
	}

	/**
	 * Styles the ad marker as an outlined pill with a transparent fill, a 1dp stroke and an 11.5dp
	 * radius. The eight values are x/y radius pairs for the four corners.
	 */
	public static void setAMakerData(TextView marker,CardItemBean bean){
		if(marker!=null&&bean.isAD()){
			Util.setVisibility(marker,View.VISIBLE);
			int bg_color;
			// An empty mark colour falls back to white. A non-empty colour that Color.parseColor
			// cannot parse throws IllegalArgumentException.
			if(TextUtils.isEmpty(bean.getCard_mark_color())){
				bg_color =Color.WHITE;
			}else{
				bg_color = Color.parseColor(bean.getCard_mark_color());
			}
			GradientDrawable mark_bg = new GradientDrawable();
			mark_bg.setColor(Color.TRANSPARENT);
			mark_bg.setStroke(Util.dip2px(1),bg_color);
			int r = Util.dip2px(11.5f);
			mark_bg.setCornerRadii(new float[]{r,r,r,r,r,r,r,r});
			marker.setBackgroundDrawable(mark_bg);
			marker.setTextColor(bg_color);
			// An empty mark text falls back to a fixed built-in label.
			marker.setText(TextUtils.isEmpty(bean.getCard_mark())?"推广":bean.getCard_mark());
		}
	}


	/**
	 * setTextSize with a single argument uses scaled-pixel units. Line spacing adds
	 * textLineDistance, converted through Util.toDip, with a multiplier of 1. textLineNum caps the
	 * number of visible lines.
	 */
	public static void initText(TextView textView,int textSize,int textColor,int textLineDistance,int textLineNum){
		textView.setTextSize(textSize);
		textView.setTextColor(textColor);
		textView.setLineSpacing(Util.toDip(textLineDistance), 1);
		textView.setMaxLines(textLineNum);
		textView.invalidate();
	}
	/**
	 * Writes the visibility only when it differs from the current one, so unchanged views are not
	 * updated again. view must be non-null.
	 */
	public static void setViewVisibility(View view, int visibility){
       if(view.getVisibility() != visibility){
    	   view.setVisibility(visibility);
       }
	}
}
