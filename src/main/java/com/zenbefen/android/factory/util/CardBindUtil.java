/*
 * Turns a CardBean into Android views for one card in a list: an optional header row and then one
 * inflated item view per CardItemBean, each picked by a numeric style id (cssid). The constructor
 * reads spacing, icon and slide-scale settings from module_data once. bindView builds the header
 * first, then addItemLayout sets the card padding and cardWidth, which every item builder reads to
 * size its images. Taps go through goDetail, goDetailByMore, goDetailByPicItem or goWeather to
 * Go2Util; goDetail also stores the item as read and refreshes the owning adapter afterwards.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.CardBigPicAdapter;
import com.zenbefen.android.factory.adapter.CardGridAdapter;
import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.ChannelItem;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CardItemViewHolder;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * One instance serves one list adapter; the per-card fields below are overwritten by each bindView
 * call, so calls must not overlap.
 */
public class CardBindUtil {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Style map parsed from the "_listStyleSet" entry of module_data; the item builders pass it to
     * CardItemUIUtil and ConfigureUtils lookups keyed by "<cssid>/<name>".
     */
    private Map<String, String> listStyleSet;
    /**
     * Usable content width for the current card, in the same units as Variable.WIDTH. It is 0
     * until addItemLayout sets it, and each item builder sizes its images from it.
     */
    private int cardWidth = 0;
    /**
     * Height-to-width factor for large images and the slideshow; it stays 0.5 if the
     * "attrs/slideScale" value cannot be parsed.
     */
    private float cardScale = 0.5f;
    /**
     * Module configuration supplied by the caller; it is read here for spacing and colours and
     * handed on to the grid and slideshow helpers.
     */
    private Map<String, String> module_data;

    /**
     * Owning list adapter; goDetail calls notifyDataSetChanged on it after saving read state, and
     * the weather and channel helpers receive it too.
     */
    private BaseAdapter adapter;
    /**
     * Spacings from the "attrs/card_*" settings, converted with Util.toDip. The defaults are 5 for
     * the two content distances and 15 for the card spacings.
     */
    private int card_content_top_distance = 0;
    private int card_content_side_distance = 0;
    private int card_horizontal_space;
    private int card_vertical_space;
    /**
     * Icon scale passed to the grid adapters for style ids 8, 20 and 21; it stays 1 if the
     * configured text is not a number.
     */
    private float moduleIconPercent = 1f;

    /**
     * Per-card layout state recomputed at the start of addItemLayout. lrSpace and firstSpace
     * become the card's left/right and top padding.
     */
    private int lrSpace;//左右间隔
    private int firstSpace;//上间隔
    private boolean isFirst;//是否卡片第一个item
    private boolean isLast;//是否卡片最后一个item
    /**
     * Starts true but is overwritten by bindView before every item pass, becoming true only for
     * position 0.
     */
    private boolean isFirstCard = true;//是否列表第一个卡片
    private boolean isOuterTip;//是否边框
    private boolean isInnerTip;//是否区分块

    /**
     * Last view built by addItemLayout; it is cleared at the start of each card so a null from a
     * builder is not mistaken for an earlier view.
     */
    private View carditem = null;
    private FinalDb fdb;

    /**
     * Stores the collaborators and reads all configured spacings at once, so later changes to
     * module_data do not affect this instance.
     */
    public CardBindUtil(Context mcontext, BaseAdapter adapter, Map<String, String> module_data, FinalDb fdb) {
        this.mContext = mcontext;
        this.module_data = module_data;
        this.fdb = fdb;
        this.adapter = adapter;
        mInflater = LayoutInflater.from(mcontext);
        initLayoutParams();
    }

    /**
     * Reads module_data once. Spacing values come through Util.toDip, and the two float settings
     * are parsed from strings.
     */
    private void initLayoutParams() {
        listStyleSet = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data, "_listStyleSet", ""));
        //内间隔
        card_content_top_distance = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_content_top_distance", 5));
        card_content_side_distance = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_content_side_distance", 5));
        card_horizontal_space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", 15));
        card_vertical_space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", 15));
        // If the first parse throws, both floats keep their field defaults (1 and 0.5). If only
        // the second throws, moduleIconPercent keeps its parsed value and cardScale stays 0.5.
        try {
            moduleIconPercent = Float.valueOf(ConfigureUtils.getMultiValue(module_data,
                    "attrs/moduleIconPercent", "1"));
            cardScale = Float.valueOf(ConfigureUtils.getMultiValue(module_data,
                    "attrs/slideScale", "0.5"));
        } catch (Exception e) {

        }

    }

    public void setisFirstCard(boolean isFirstCard) {
    }

    /**
     * Builds the card only when cardView has no children yet. A container that already holds views
     * is left untouched, so binding the same view twice does not duplicate content.
     */
    public void bindView(View cardLayout, View cardView, int position, CardBean cBean) {

        // A null cBean also leaves cardView unchanged.
        if (cBean != null && ((ViewGroup) cardView).getChildCount() < 1) {// 如果没有就绘制布局
            boolean hasTitle = addHeaderLayout(cardView, cBean);
            // This must run before addItemLayout, which reads isFirstCard to decide whether the
            // top padding is dropped. It runs after the header is built, which does not read it.
            isFirstCard = position == 0 ? true : false;
            // Any exception from an item builder, such as a non-numeric cssid, is printed and
            // stops the loop. Items already added stay in cardView.
            try {
                addItemLayout(cardLayout, cardView, cBean, hasTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the header row and colours its mark from "attrs/button_backgroundcolor" (default
     * "#ef4850"). The row is added to cardView only when is_title is exactly "1", and the method
     * then returns true. Otherwise nothing is added and it returns false, which later changes the
     * first item's padding.
     */
    @SuppressLint("InflateParams")
    private boolean addHeaderLayout(View cardView, final CardBean cBean) {
        boolean hasTitle = false;
        //添加标题栏
        CardItemViewHolder hv = new CardItemViewHolder();
        // The header is always inflated and filled, even when it ends up not being added.
        View view = mInflater.inflate(R.layout.home_cardnew_header, null);
        getHeaderViews(hv, view);

        String is_title = cBean.getIs_title();
        hv.home_card_header_mark.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
                "attrs/button_backgroundcolor", "#ef4850"));
        //有标题选项
        if (!TextUtils.isEmpty(is_title) && is_title.equals("1")) {

            hv.header_text.setText(cBean.getTitle());
            hv.card_item_layout.setVisibility(View.VISIBLE);

            //标题顶部间隔修正
            LinearLayout.LayoutParams toplp = (LinearLayout.LayoutParams) hv.mTopView.getLayoutParams();
            // The top spacer above the title takes the side distance, not the top distance.
            toplp.height = card_content_side_distance;
            hv.mTopView.setLayoutParams(toplp);

            // A non-empty more_link shows the arrow and makes the whole header row open that link.
            // An empty one hides the arrow and sets no click handler.
            if (!TextUtils.isEmpty(cBean.getMore_link())) {
                hv.header_more.setVisibility(View.VISIBLE);
                //查看更多
                hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        goDetailByMore(cBean.getMore_link());
                    }
                });
            } else {
                hv.header_more.setVisibility(View.GONE);
            }

            ((ViewGroup) cardView).addView(view);
            // The header was added above, so the items follow it inside cardView.
            hasTitle = true;
        }

        return hasTitle;
    }

    /**
     * Sets padding and cardWidth for the card, then adds one child view per CardItemBean in list
     * order. A null list adds nothing and leaves padding and cardWidth as they were.
     */
    private void addItemLayout(View cardLayout, View cardView, final CardBean cBean, boolean hasTitle) {

        List<CardItemBean> ibs = cBean.getCardItems();
        if (ibs != null) {
            isFirst = true;
            isLast = false;
            // Both flags come from text fields through ConvertUtils.toBoolean. They decide whether
            // the padding is removed and whether cardWidth includes the side content distance.
            isOuterTip = ConvertUtils.toBoolean(cBean.getDingbian_outer_show());
            isInnerTip = ConvertUtils.toBoolean(cBean.getDingbian_inner_show());
            lrSpace = card_horizontal_space;
            // With an outer border the card loses its side padding, and if it is also the first
            // card it loses its top padding.
            firstSpace = card_vertical_space;
            //第一个卡片且有边框时顶部间隔为0
            if (isFirstCard && isOuterTip) {
                firstSpace = 0;
            }
            if (isOuterTip) {
                lrSpace = 0;
            }
            // The bottom padding is always 0.
            cardLayout.setPadding(lrSpace, firstSpace, lrSpace, 0);
            // Example with Variable.WIDTH 720, lrSpace 30 and card_content_side_distance 10: with
            // inner blocks cardWidth = 720 - 60 = 660, otherwise 720 - 60 - 20 = 640.
            if (isInnerTip) {
                this.cardWidth = Variable.WIDTH - lrSpace * 2;
            } else {
                this.cardWidth = Variable.WIDTH - lrSpace * 2 - card_content_side_distance * 2;
            }
            // Reset so that a null from the first builder is not confused with a view from an
            // earlier card.
            carditem = null;

            int size = ibs.size();
            for (int i = 0; i < size; i++) {
                final CardItemBean bean = ibs.get(i);
                // The style id falls back when cssid is empty: adverts get 6, items whose module
                // id is "tuji" get 4, and all others get 2.
                int cssid = 2;
                if (TextUtils.isEmpty(bean.getCssid())) {
                    if (bean.isAD()) {
                        //广告位
                        cssid = 6;
                    } else {
                        if (TextUtils.equals(bean.getModule_id(), "tuji")) {//图栏目
                            cssid = 4;
                        } else {
                            cssid = 2;
                        }
                    }
                } else {
                    // A non-numeric cssid throws NumberFormatException here, which bindView
                    // catches.
                    cssid = Integer.parseInt(bean.getCssid());//确定样式
                }
                // For a single-item list, both isFirst and isLast are true for that item.
                if (i == size - 1) {
                    isLast = true;//最后一条
                } else {
                    isLast = false;
                }

                // Each builder inflates a fresh view. Ids without a case, for example 9, fall to
                // the default and use the style 2 layout.
                switch (cssid) {
                    case 1:
                        carditem = addCard_1_Layout(bean, hasTitle, isFirst, isLast, isInnerTip);
                        break;
                    case 3:
                        carditem = addCard_3_Layout(bean, hasTitle, isFirst, isLast, isInnerTip);
                        break;
                    case 4:
                        carditem = addCard_4_Layout(bean, hasTitle, isFirst, isLast, isInnerTip);
                        break;
                    case 5:
                        carditem = addCard_5_Layout(bean, hasTitle, isFirst, isLast, isInnerTip);
                        break;
                    case 6:
                        carditem = addCard_6_Layout(bean, hasTitle, isFirst, isLast, isInnerTip);
                        break;
                    case 7:
                        carditem = addCard_7_Layout(bean, hasTitle, isFirst, isLast, isInnerTip);
                        break;
                    case 8:
                        carditem = addCard_8_Layout(bean, hasTitle, isFirst, isLast, isInnerTip);
                        break;
                    case 12://天气
                        carditem = addCard_12_Layout(bean, hasTitle, isFirst, isLast, isInnerTip);
                        break;
                    case 17://轮播
                        carditem = addCard_17_Layout(bean, hasTitle, isFirst, isLast, isInnerTip);
                        break;
                    case 19://股票
                        carditem = addCard_19_Layout(bean, hasTitle, isFirst, isLast, isInnerTip);
                        break;
                    case 20://频道栏目
                        carditem = addCard_20_Layout(bean, hasTitle, isFirst, isLast, isInnerTip);
                        break;
                    case 21://译聚栏目
                        carditem = addCard_21_Layout(bean, hasTitle, isFirst, isLast, isInnerTip);
                        break;
                    case 22://中大图2栏目
                        carditem = addCard_22_23_Layout(bean, hasTitle, isFirst, isLast, isInnerTip, 22);
                        break;
                    case 23://中大图3栏目
                        carditem = addCard_22_23_Layout(bean, hasTitle, isFirst, isLast, isInnerTip, 23);
                        break;
                    default:
                        carditem = addCard_2_Layout(bean, hasTitle, isFirst, isLast, isInnerTip);
                        break;
                }
                // Cleared after the first builder so only item 0 gets first-item padding.
                isFirst = false;//置否第一条标识
                // Style 17 returns null when it has no children, and then nothing is added for
                // that item.
                if (carditem != null) {
                    ((ViewGroup) cardView).addView(carditem);
                }
            }
        }
    }

    //头条 大图
    @SuppressLint({"InflateParams", "InlinedApi"})
    private View addCard_1_Layout(final CardItemBean bean, boolean hasTitle, boolean isFirst,
                                  boolean isLast, boolean isInnerTip) {
        // Style 1 shows one large image at cardWidth by cardWidth × cardScale, for example 640 ×
        // 0.5 = 320, with the title from setCardTitleBrief.
        int cssid = 1;
        CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_1, null);

        getCard_1_Views(hv, view);
        // Start values for the image size; the template ratios below may replace them.
        int index_pic_width = cardWidth;
        int index_pic_height = (int) (cardWidth * cardScale);
        //部分布局控制
        CardItemUIUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);

        CardItemUIUtil.setViewPadding(cssid, hv, isFirst, hasTitle, isInnerTip, card_content_top_distance, card_content_side_distance);

        //标题 简述
        CardItemUIUtil.setCardTitleBrief(cssid, listStyleSet, hv, true, bean.getTitle(), "", false);

        // 视频图标设置
        CardItemUIUtil.setPlayIcon(cssid, listStyleSet, hv, bean.getModule_id());

        //A maker
        CardItemUIUtil.setAMakerData(hv.module_lab_tv, bean);

        // Adverts take their image from the material field. Other items use the index picture's
        // URL, or "" when there is no index picture.
        String s;
        if (bean.isAD()) {//广告位
            s = bean.getMaterial();
        } else {
            s = bean.getIndexpic() != null ? bean.getIndexpic().getUrl() : "";
        }

        //索引图
        CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, hv.card_index_img_layout, hv.card_index_img, s,
                index_pic_width, index_pic_height, ImageLoaderUtil.loading_400);


        //图片比例  图片宽度为屏宽百分比
        String imgWidthRadio = ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map,
                cssid + "/imageWidthAsScreenRatio", "imageWidthAsScreenRatio", "1");
        // When imageHeightAsWidthRatio is configured, the width becomes imageWidthAsScreenRatio ×
        // Variable.WIDTH, and the height becomes cardWidth divided by the ratio.
        String imgHeightRadio = ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map,
                cssid + "/imageHeightAsWidthRatio", "imageHeightAsWidthRatio", "");

        if (!TextUtils.isEmpty(imgHeightRadio)) {
            index_pic_width = cssid == 4 ? index_pic_width : (int) (ConvertUtils.toFloat(imgWidthRadio) * Variable.WIDTH);
            // Example: cardWidth 640 with a ratio of "2" gives a height of 320; with
            // imageWidthAsScreenRatio "1" on a 720-wide screen the width is 720.
            index_pic_height = (int) (cardWidth / ConvertUtils.toFloat(imgHeightRadio));
        }
        // The computed size is written to the title view's layout params, which must be
        // RelativeLayout params in home_cardnew_1.
        RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) hv.card_title_tv.getLayoutParams();
        par.width = index_pic_width;
        par.height = index_pic_height;
        hv.card_title_tv.setLayoutParams(par);

        // Tapping anywhere on the item opens it through goDetail.
        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
            }
        });

        return view;
    }

    //标题摘要 索引图
    @SuppressLint({"InflateParams", "InlinedApi"})
    private View addCard_2_Layout(final CardItemBean bean, boolean hasTitle, boolean isFirst,
                                  boolean isLast, boolean isInnerTip) {
        // Style 2 shows a title with a small image and a bottom row filled by seBottomCommentView.
        // It is also the fallback for unknown or missing style ids.
        int cssid = 2;
        CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_2, null);

        getCard_2_Views(hv, view);

        //部分布局控制
        CardItemUIUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);

        CardItemUIUtil.setViewPadding(cssid, hv, isFirst, hasTitle, isInnerTip, card_content_top_distance, card_content_side_distance);

        //标题 简述
        CardItemUIUtil.setCardTitleBrief(cssid, listStyleSet, hv, false, bean.getTitle(), "", false);

        // 视频图标设置
        CardItemUIUtil.setPlayIcon(cssid, listStyleSet, hv, bean.getModule_id());

        //设置已读标题灰色且不加载图片
        CardItemUIUtil.setReadedText(mContext, hv.card_title_tv, bean, false);

        //底部评论
        CardItemUIUtil.seBottomCommentView(cssid, listStyleSet, hv, bean);

        //A maker
        CardItemUIUtil.setAMakerData(hv.module_lab_tv, bean);

        // The image source is chosen the same way as in style 1, but it is loaded at fixed
        // Util.toDip(78) by Util.toDip(58) with placeholder 0.
        String s;
        if (bean.isAD()) {//广告位
            s = bean.getMaterial();
        } else {
            s = bean.getIndexpic() != null ? bean.getIndexpic().getUrl() : "";
        }

        //索引图
        CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, hv.card_index_img_layout, hv.card_index_img, s,
                Util.toDip(78), Util.toDip(58), 0);

        // After navigating, the title is marked read again with the flag set to true. The deferred
        // refresh in goDetail then rebinds the list.
        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
                //设置已读标题灰色 可加载图片
                CardItemUIUtil.setReadedText(mContext, hv.card_title_tv, bean, true);
            }
        });

        return view;
    }

    //标题 索引图 摘要
    @SuppressLint({"InflateParams", "InlinedApi"})
    private View addCard_3_Layout(final CardItemBean bean, boolean hasTitle, boolean isFirst,
                                  boolean isLast, boolean isInnerTip) {
        // Style 3 is built like style 2 from its own layout, home_cardnew_3, with the same image
        // size and click handling.
        int cssid = 3;
        CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_3, null);

        getCard_3_Views(hv, view);

        //部分布局控制
        CardItemUIUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);

        CardItemUIUtil.setViewPadding(cssid, hv, isFirst, hasTitle, isInnerTip, card_content_top_distance, card_content_side_distance);

        //标题 简述
        CardItemUIUtil.setCardTitleBrief(cssid, listStyleSet, hv, false, bean.getTitle(), "", false);

        // 视频图标设置
        CardItemUIUtil.setPlayIcon(cssid, listStyleSet, hv, bean.getModule_id());

        //设置已读标题灰色且不加载图片
        CardItemUIUtil.setReadedText(mContext, hv.card_title_tv, bean, false);

        //底部评论
        CardItemUIUtil.seBottomCommentView(cssid, listStyleSet, hv, bean);

        //A maker
        CardItemUIUtil.setAMakerData(hv.module_lab_tv, bean);

        String s;
        if (bean.isAD()) {//广告位
            s = bean.getMaterial();
        } else {
            s = bean.getIndexpic() != null ? bean.getIndexpic().getUrl() : "";
        }

        //索引图
        CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, hv.card_index_img_layout, hv.card_index_img, s,
                Util.toDip(78), Util.toDip(58), 0);

        // Same click order as style 2: navigate first, then update the title's read state.
        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {

                goDetail(bean);
                //设置已读标题灰色 可加载图片
                CardItemUIUtil.setReadedText(mContext, hv.card_title_tv, bean, true);
            }
        });

        return view;
    }

    //标题 摘要 横排三张图
    @SuppressLint({"InflateParams", "InlinedApi"})
    private View addCard_4_Layout(final CardItemBean bean, boolean hasTitle, boolean isFirst,
                                  boolean isLast, boolean isInnerTip) {
        int cssid = 4;
        CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_4, null);

        getCard_4_Views(hv, view);
        // Up to three child pictures fill pic_1..pic_3. Slots without a picture are not loaded.
        List<CardPicBean> pics = bean.getChilds_data();
        // Three equal columns after subtracting the Util.toDip(22) gap. Example: cardWidth 690 and
        // a gap of 66 give 208, and the height is (int)(208 × 0.74736842) = 155.
        int picWidth = (cardWidth - Util.toDip(22)) / 3;
        int picHeight = (int) (picWidth * 0.74736842);


        //部分布局控制
        CardItemUIUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);

        CardItemUIUtil.setViewPadding(cssid, hv, isFirst, hasTitle, isInnerTip, card_content_top_distance, card_content_side_distance);

        //标题 简述
        CardItemUIUtil.setCardTitleBrief(cssid, listStyleSet, hv, true, bean.getTitle(), "", false);

        //设置已读标题灰色且不加载图片
        CardItemUIUtil.setReadedText(mContext, hv.card_title_tv, bean, false);

        //底部评论
        CardItemUIUtil.seBottomCommentView(cssid, listStyleSet, hv, bean);

        // Up to three children are shown; missing or null entries are skipped.
        if (pics != null && pics.size() > 0 && pics.get(0) != null) {
            // Each slot checks the list size and the entry separately, so a list of two fills only
            // pic_1 and pic_2.
            CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, null, hv.pic_1, pics.get(0)
                    .getUrl(), picWidth, picHeight, 0);
        }
        if (pics != null && pics.size() > 1 && pics.get(1) != null) {
            CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, null, hv.pic_2, pics.get(1)
                    .getUrl(), picWidth, picHeight, 0);
        }
        if (pics != null && pics.size() > 2 && pics.get(2) != null) {
            CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, null, hv.pic_3, pics.get(2)
                    .getUrl(), picWidth, picHeight, 0);
        }

        //A maker
        CardItemUIUtil.setAMakerData(hv.module_lab_tv, bean);

        // pic_2 must sit in a LinearLayout in home_cardnew_4 for this cast.
        LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) hv.pic_2.getLayoutParams();
        // The cast applies to Variable.DESITY before multiplying, so a density of 1.5 gives
        // margins of 10 and 3.0 gives 30.
        par.setMargins((int) Variable.DESITY * 10, 0, (int) Variable.DESITY * 10, 0);
        hv.pic_2.setLayoutParams(par);

        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
                //设置已读标题灰色 可加载图片
                CardItemUIUtil.setReadedText(mContext, hv.card_title_tv, bean, true);
            }
        });

        return view;
    }

    //标题 摘要  仅文字
    @SuppressLint({"InflateParams", "InlinedApi"})
    private View addCard_5_Layout(final CardItemBean bean, boolean hasTitle, boolean isFirst,
                                  boolean isLast, boolean isInnerTip) {
        // Style 5 is text only: title plus brief, with no image, read-state or bottom row, and a
        // tap simply opens the item.
        int cssid = 5;
        CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_5, null);

        getCard_5_Views(hv, view);

        //部分布局控制
        CardItemUIUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);

        CardItemUIUtil.setViewPadding(cssid, hv, isFirst, hasTitle, isInnerTip, card_content_top_distance, card_content_side_distance);

        //标题 简述
        CardItemUIUtil.setCardTitleBrief(cssid, listStyleSet, hv, false, bean.getTitle(), bean.getBrief(), false);

        // This click handler does not change the read state of the title.
        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
            }
        });

        return view;
    }

    //广告位
    @SuppressLint({"InflateParams", "InlinedApi"})
    private View addCard_6_Layout(final CardItemBean bean, boolean hasTitle, boolean isFirst,
                                  boolean isLast, boolean isInnerTip) {
        // Style 6 renders an advert image at full cardWidth with height cardWidth × 0.92, for
        // example 640 → 588.
        int cssid = 6;
        CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_6, null);

        getCard_6_Views(hv, view);

        //部分布局控制
        CardItemUIUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);

        CardItemUIUtil.setViewPadding(cssid, hv, isFirst, hasTitle, isInnerTip, card_content_top_distance, card_content_side_distance);

        //A maker
        CardItemUIUtil.setAMakerData(hv.module_lab_tv, bean);

        // Adverts use their material URL. Non-adverts reaching this style via an explicit cssid of
        // 6 use the index picture.
        String s;
        if (bean.isAD()) {//广告位
            s = bean.getMaterial();
        } else {
            s = bean.getIndexpic() != null ? bean.getIndexpic().getUrl() : "";
        }
        //索引图
        CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, null, hv.card_index_img, s,
                cardWidth, (int) (cardWidth * 0.92), ImageLoaderUtil.loading_400);

        // goDetail sends adverts to their link instead of a module page.
        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
            }
        });

        return view;
    }

    //大图 标题 摘要
    @SuppressLint({"InflateParams", "InlinedApi"})
    private View addCard_7_Layout(final CardItemBean bean, boolean hasTitle, boolean isFirst,
                                  boolean isLast, boolean isInnerTip) {
        // Style 7 puts a large image of cardWidth × cardScale above the title and brief. The last
        // argument to setCardTitleBrief is true here, unlike styles 2 to 5.
        int cssid = 7;
        CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_7, null);

        getCard_7_Views(hv, view);

        //部分布局控制
        CardItemUIUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);

        CardItemUIUtil.setViewPadding(cssid, hv, isFirst, hasTitle, isInnerTip, card_content_top_distance, card_content_side_distance);

        //标题 简述
        CardItemUIUtil.setCardTitleBrief(cssid, listStyleSet, hv, false, bean.getTitle(), bean.getBrief(), true);

        // 视频图标设置
        CardItemUIUtil.setPlayIcon(cssid, listStyleSet, hv, bean.getModule_id());

        //设置已读标题灰色且不加载图片
        CardItemUIUtil.setReadedText(mContext, hv.card_title_tv, bean, false);

        // The image source is chosen as in the other single-image styles.
        String s;
        if (bean.isAD()) {//广告位
            s = bean.getMaterial();
        } else {
            s = bean.getIndexpic() != null ? bean.getIndexpic().getUrl() : "";
        }
        //索引图
        CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, hv.card_index_img_layout, hv.card_index_img,
                s, cardWidth, (int) (cardWidth * cardScale), ImageLoaderUtil.loading_400);

        // Same navigate-then-mark-read order as styles 2 to 4.
        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {

                goDetail(bean);
                //设置已读标题灰色 可加载图片
                CardItemUIUtil.setReadedText(mContext, hv.card_title_tv, bean, true);
            }
        });

        return view;
    }

    //多宫格
    @SuppressLint({"InlinedApi", "InflateParams"})
    private View addCard_8_Layout(final CardItemBean bean, boolean hasTitle, boolean isFirst,
                                  boolean isLast, boolean isInnerTip) {
        // Style 8 lays the item's child pictures out in a non-scrolling grid. When there are no
        // children the empty grid layout is returned.
        int cssid = 8;
        CardItemViewHolder hv = new CardItemViewHolder();
        // Styles 8, 22 and 23 share one layout and one view lookup.
        View view = mInflater.inflate(R.layout.home_cardnew_8_22_23, null);

        getCard_8_22_23__Views(hv, view);

        //部分布局控制
        CardItemUIUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);

        CardItemUIUtil.setViewPadding(cssid, hv, isFirst, hasTitle, isInnerTip, card_content_top_distance, card_content_side_distance);

        // The list is final so the item click listener can index into it.
        final List<CardPicBean> picbean = bean.getChilds_data();
        if (picbean != null && picbean.size() > 0) {
            // Multiples of 5 are checked first. Sizes 1–4 get one column per item, 6 gets 3
            // columns and other sizes from 7 up get 4. For example, 5 → 5, 6 → 3, 8 → 4 and 10 →
            // 5.
            int modelsize = picbean.size();
            int columnNum = 4;
            if (modelsize % 5 == 0) {
                columnNum = 5;
            } else if (modelsize <= 4) {
                columnNum = picbean.size();
            } else if (4 < modelsize && modelsize < 7) {
                columnNum = 3;
            } else if (modelsize >= 7) {
                columnNum = 4;
            }

            // Vertical gap between grid rows, read from the template (default 5) and converted
            // with Util.toDip.
            int titleFootHeight = Util.toDip(ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map,
                    cssid + "/titleFootHeight", "titleFootHeight", 5));

            //贴吧图标布局
            CardGridAdapter gAdapter = new CardGridAdapter(mContext, module_data, picbean, columnNum, cardWidth, moduleIconPercent, cssid);
            // The column count is set both on the adapter and on the grid, so the adapter can size
            // cells from cardWidth.
            hv.card_gridview.setNumColumns(columnNum);
            hv.card_gridview.setAdapter(gAdapter);

            hv.card_gridview.setVerticalSpacing(titleFootHeight);

            // The grid position is used directly as an index into picbean, so the adapter is
            // expected to show one cell per child in order.
            hv.card_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CardPicBean bean = picbean.get(position);
                    goDetailByPicItem(bean);
                }
            });
        }
        return view;
    }

    //天气
    @SuppressLint({"InflateParams", "InlinedApi"})
    private View addCard_12_Layout(final CardItemBean bean, boolean hasTitle, boolean isFirst,
                                   boolean isLast, boolean isInnerTip) {
        // Style 12 shows the located city and today's date and weekday. Temperature, details and
        // icon are filled by CardSpecialUtil.initWeather.
        int cssid = 12;
        CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_12, null);

        getCard_12_Views(hv, view);

        //部分布局控制
        CardItemUIUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);

        CardItemUIUtil.setViewPadding(cssid, hv, isFirst, hasTitle, isInnerTip, card_content_top_distance, card_content_side_distance);

        // If formatting the date throws, the week line stays empty.
        String week = "";
        // The date part uses the pattern "yyyy年MM月dd日", and the weekday is derived from a separate
        // "yyyy-MM-dd" string of the current time.
        try {
            week = DataConvertUtil.getNowTime("yyyy年MM月dd日") + "    " +
                    DataConvertUtil.dayForWeek(DataConvertUtil.getNowTime("yyyy-MM-dd"), "yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The city comes from the shared Variable.LOCATION_CITY_NAME, not from the card bean.
        hv.card_weather_city.setText(Variable.LOCATION_CITY_NAME);
        hv.card_weather_week.setText(week);

        // The adapter is passed along so the weather helper can refresh the list once its data is
        // ready.
        CardSpecialUtil.initWeather(mContext, hv.card_weather_city, hv.card_weather_temperature, hv.card_weather_details, hv.card_weather_icon, adapter);

        // The listener is set on the whole inflated view, not on card_item_layout, and it opens
        // the weather module page.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goWeather(hv);
            }
        });
        return view;
    }

    //轮播图
    @SuppressLint({"InflateParams", "InlinedApi"})
    private View addCard_17_Layout(final CardItemBean bean, boolean hasTitle, boolean isFirst,
                                   boolean isLast, boolean isInnerTip) {
        // Style 17 builds a slideshow from the item's children. With no children it returns null,
        // and addItemLayout then adds nothing.
        CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_17, null);

        getCard_17_Views(hv, view);

        //部分布局控制
        CardItemUIUtil.setCardBaseView(17, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);

        CardItemUIUtil.setViewPadding(17, hv, isFirst, hasTitle, isInnerTip, card_content_top_distance, card_content_side_distance);


        // A null child list counts as zero.
        int tCount = bean.getChilds_data() == null ? 0 : bean.getChilds_data().size();
        if (tCount == 0) {
            view = null;
        } else {
            // One title per child, in the same order as the images.
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < tCount; i++) {
                titles.add(bean.getChilds_data().get(i).getTitle());
            }

            // The slideshow uses the full Variable.WIDTH instead of cardWidth, and its height is
            // Variable.WIDTH × cardScale, for example 720 × 0.5 = 360.
            SlideImageView slideImageView = new SlideImageView(mContext, module_data, (int) (Variable.WIDTH - (0.0f * Variable.DESITY)),
                    (int) (Variable.WIDTH * cardScale))
                    .setPageIndicator(0)
                    .setTitles(titles)
                    .setImages(tCount, new SlideImageView.LoadImageCallback() {

                        @Override
                        public void loadImage(int pos, SlideImageViewItem slideItem) {
                            // Images are requested per page position through this callback, and
                            // initImageView binds both the picture and its tap target.
                            initImageView(bean.getChilds_data(), pos, slideItem, Variable.WIDTH, (int) (Variable.WIDTH * cardScale));
                        }
                    })
                    .show();
            // The slideshow goes inside the card's item container found by getBaseView.
            hv.card_item_layout.addView(slideImageView);
        }
        return view;
    }

    //股票
    private View addCard_19_Layout(final CardItemBean bean, boolean hasTitle, boolean isFirst,
                                   boolean isLast, boolean isInnerTip) {
        // Style 19 inflates three name/value/range rows and lets CardSpecialUtil.getStackData fill
        // them from module_data.
        int cssid = 19;
        CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_19, null);

        getCard_19_Views(hv, view);

        //部分布局控制
        CardItemUIUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);

        CardItemUIUtil.setViewPadding(cssid, hv, isFirst, hasTitle, isInnerTip, card_content_top_distance, card_content_side_distance);

        CardSpecialUtil.getStackData(mContext, module_data, hv);
        return view;
    }

    //频道 模块
    private View addCard_20_Layout(CardItemBean bean, boolean hasTitle, boolean isFirst,
                                   boolean isLast, boolean isInnerTip) {
        // Style 20 shows the user's channel list, read from the database through ChannelManage, in
        // a paged grid built by CardSpecialUtil.
        int cssid = 20;
        CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_20_21, null);

        getCard_20_Views(hv, view);

        //部分布局控制
        CardItemUIUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);

        CardItemUIUtil.setViewPadding(cssid, hv, isFirst, hasTitle, isInnerTip, card_content_top_distance, card_content_side_distance);

        // The cast requires getUserChannel to return an ArrayList.
        ArrayList<ChannelItem> userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(fdb).getUserChannel();

        CardSpecialUtil.initModuleGridViews(mContext, hv, userChannelList, adapter, moduleIconPercent);
        return view;
    }

    //译聚 模块
    private View addCard_21_Layout(CardItemBean bean, boolean hasTitle, boolean isFirst,
                                   boolean isLast, boolean isInnerTip) {
        // Style 21 reuses the style 20 layout and views but fills the pager with the item's own
        // child pictures.
        int cssid = 21;
        CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_20_21, null);

        getCard_20_Views(hv, view);

        //部分布局控制
        CardItemUIUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);

        CardItemUIUtil.setViewPadding(cssid, hv, isFirst, hasTitle, isInnerTip, card_content_top_distance, card_content_side_distance);

        // This cast requires the child list to be an ArrayList or null.
        @SuppressWarnings("unchecked")
        ArrayList<CardPicBean> picbean = (ArrayList<CardPicBean>) bean.getChilds_data();

        int titleFootHeight = Util.toDip(ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map,
                cssid + "/titleFootHeight", "titleFootHeight", 5));

        // Paging, indicators and cell sizing are handled by CardSpecialUtil, based on cardWidth,
        // the title foot height and the top content distance.
        CardSpecialUtil.initModulePagerGridViews(mContext, module_data, cardWidth, titleFootHeight, card_content_top_distance, hv, picbean, moduleIconPercent, cssid);

        return view;
    }


    //中大图
    @SuppressLint({"InlinedApi", "InflateParams"})
    private View addCard_22_23_Layout(final CardItemBean bean, boolean hasTitle, boolean isFirst,
                                      boolean isLast, boolean isInnerTip, int cssid) {
        // Styles 22 and 23 share this builder, and cssid selects which template keys are read.
        // Without children the empty grid layout is returned.
        CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_8_22_23, null);

        getCard_8_22_23__Views(hv, view);

        //部分布局控制
        CardItemUIUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);

        CardItemUIUtil.setViewPadding(cssid, hv, isFirst, hasTitle, isInnerTip, card_content_top_distance, card_content_side_distance);

        final List<CardPicBean> picbean = bean.getChilds_data();
        if (picbean != null && picbean.size() > 0) {

            // Column count and spacing come from the template for this cssid, with defaults of 2
            // columns and 2 for spacing before Util.toDip.
            int columnNum = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map,
                    cssid + "/gridColumn", "gridColumn", 2);
            int horizontalSpacing = Util.toDip(ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map,
                    cssid + "/horizontalSpacing", "horizontalSpacing", 2));
            int verticalSpacing = Util.toDip(ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map,
                    cssid + "/horizontalSpacing", "horizontalSpacing", 2));
            // The grid background takes the spacing colour (default white), so the gaps between
            // cells show this colour.
            int spacingColor = ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map,
                    cssid + "/spacingColor", "spacingColor", "#ffffff");
            //贴吧图标布局
            CardBigPicAdapter gAdapter = new CardBigPicAdapter(mContext, module_data, picbean, columnNum, cardWidth,
                    verticalSpacing, horizontalSpacing, cssid);
            // The adapter receives the same spacings so it can size cells to fit cardWidth.
            hv.card_gridview.setBackgroundColor(spacingColor);
            hv.card_gridview.setNumColumns(columnNum);
            hv.card_gridview.setAdapter(gAdapter);
            hv.card_gridview.setHorizontalSpacing(horizontalSpacing);
            hv.card_gridview.setVerticalSpacing(verticalSpacing);

            // As in style 8, the grid position indexes picbean directly.
            hv.card_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CardPicBean bean = picbean.get(position);
                    goDetailByPicItem(bean);
                }
            });
        }
        return view;
    }

    /**
     * Each view lookup starts with getBaseView and then fills only the holder fields its layout
     * contains; the remaining holder fields stay null.
     */
    private void getCard_1_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_title_tv = (TextView) view.findViewById(R.id.card_title_tv);
        vh.module_lab_tv = (TextView) view.findViewById(R.id.module_labext);
        vh.card_index_img = (ImageView) view.findViewById(R.id.card_index_img);
        vh.card_index_img_layout = (RelativeLayout) view.findViewById(R.id.card_index_img_layout);
        vh.card_playBtn_img = (ImageView) view.findViewById(R.id.card_playBtn_img);
    }

    private void getCard_2_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_title_tv = (TextView) view.findViewById(R.id.card_title_tv);
        vh.card_index_img = (ImageView) view.findViewById(R.id.card_index_img);
        vh.card_index_img_layout = (RelativeLayout) view.findViewById(R.id.card_index_img_layout);
        vh.card_brief_tv = (TextView) view.findViewById(R.id.card_brief_tv);
        vh.card_playBtn_img = (ImageView) view.findViewById(R.id.card_playBtn_img);
        getBottomCommentView(vh, view);
    }

    private void getCard_3_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_title_tv = (TextView) view.findViewById(R.id.card_title_tv);
        vh.card_index_img = (ImageView) view.findViewById(R.id.card_index_img);
        vh.card_index_img_layout = (RelativeLayout) view.findViewById(R.id.card_index_img_layout);
        vh.card_brief_tv = (TextView) view.findViewById(R.id.card_brief_tv);
        vh.card_playBtn_img = (ImageView) view.findViewById(R.id.card_playBtn_img);
        getBottomCommentView(vh, view);
    }

    private void getCard_4_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_title_tv = (TextView) view.findViewById(R.id.card_title_tv);
        vh.mark_icon = (ImageView) view.findViewById(R.id.mark_icon);
        vh.module_lab_tv = (TextView) view.findViewById(R.id.module_labext);
        vh.pic_1 = (ImageView) view.findViewById(R.id.pic_1);
        vh.pic_2 = (ImageView) view.findViewById(R.id.pic_2);
        vh.pic_3 = (ImageView) view.findViewById(R.id.pic_3);
    }

    private void getCard_5_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_title_tv = (TextView) view.findViewById(R.id.card_title_tv);
        vh.card_brief_tv = (TextView) view.findViewById(R.id.card_brief_tv);
    }

    private void getCard_6_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_index_img = (ImageView) view.findViewById(R.id.card_index_img);
        vh.module_lab_tv = (TextView) view.findViewById(R.id.module_labext);
    }

    private void getCard_7_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_index_img_layout = (RelativeLayout) view.findViewById(R.id.card_index_img_layout);
        vh.card_index_img = (ImageView) view.findViewById(R.id.card_index_img);
        vh.card_playBtn_img = (ImageView) view.findViewById(R.id.card_playBtn_img);
        vh.card_title_tv = (TextView) view.findViewById(R.id.card_title_tv);
        vh.card_brief_tv = (TextView) view.findViewById(R.id.card_brief_tv);
    }

    /**
     * Shared by styles 8, 22 and 23, which all inflate home_cardnew_8_22_23.
     */
    private void getCard_8_22_23__Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.mTopView = view.findViewById(R.id.card_topview);

        vh.card_gridview = (NoScrollGridView) view.findViewById(R.id.card_gridview);
    }

    /**
     * The weather layout uses card_12_* ids and is given no top spacer view.
     */
    private void getCard_12_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.card_weather_city = (TextView) view.findViewById(R.id.card_12_city);
        vh.card_weather_week = (TextView) view.findViewById(R.id.card_12_week);
        vh.card_weather_temperature = (TextView) view.findViewById(R.id.card_12_temperature);
        vh.card_weather_details = (TextView) view.findViewById(R.id.card_12_weatherdetails);
        vh.card_weather_icon = (ImageView) view.findViewById(R.id.card_12_weathericon);
    }

    private void getCard_17_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.mTopView = view.findViewById(R.id.card_topview);
    }

    private void getCard_19_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
        vh.card_stock1_name = (TextView) view.findViewById(R.id.card_stock1_name);
        vh.card_stock1_num = (TextView) view.findViewById(R.id.card_stock1_num);
        vh.card_stock1_range = (TextView) view.findViewById(R.id.card_stock1_range);
        vh.card_stock2_name = (TextView) view.findViewById(R.id.card_stock2_name);
        vh.card_stock2_num = (TextView) view.findViewById(R.id.card_stock2_num);
        vh.card_stock2_range = (TextView) view.findViewById(R.id.card_stock2_range);
        vh.card_stock3_name = (TextView) view.findViewById(R.id.card_stock3_name);
        vh.card_stock3_num = (TextView) view.findViewById(R.id.card_stock3_num);
        vh.card_stock3_range = (TextView) view.findViewById(R.id.card_stock3_range);
    }

    /**
     * Styles 20 and 21 need only the pager and its indicator row besides the base views.
     */
    private void getCard_20_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.card_20_pagerview = (ViewPager) view.findViewById(R.id.card_20_pagerview);
        vh.indicator_layout = (LinearLayout) view.findViewById(R.id.indicator_layout);
    }

    /**
     * Lookup for the header layout. card_item_layout here is the header row that receives the
     * "more" click.
     */
    private void getHeaderViews(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.mTopView = view.findViewById(R.id.card_topview);
        vh.home_card_header_mark = view.findViewById(R.id.home_card_header_mark);
        vh.header_text = (TextView) view.findViewById(R.id.home_card_header_text);
        vh.header_more = (ImageView) view.findViewById(R.id.home_card_header_more);
    }

    /**
     * Fills the two views each layout is expected to provide: the bottom divider and the clickable
     * item container.
     */
    private void getBaseView(CardItemViewHolder vh, View view) {
        vh.mBottomLine = view.findViewById(R.id.cardnew_line_e0);
        vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
    }

    /**
     * Fills the source, time, comment and click-count views plus the marker icon and label used by
     * styles 2 and 3.
     */
    private void getBottomCommentView(CardItemViewHolder vh, View view) {
        vh.source_tv = (TextView) view.findViewById(R.id.source_tv);
        vh.time_tv = (TextView) view.findViewById(R.id.time_tv);
        vh.comment_num_tv = (TextView) view.findViewById(R.id.comment_num_tv);
        vh.click_num_tv = (TextView) view.findViewById(R.id.click_num_tv);
        //A maker
        vh.mark_icon = (ImageView) view.findViewById(R.id.mark_icon);
        vh.module_lab_tv = (TextView) view.findViewById(R.id.module_labext);
    }

    /**
     * Adverts open their own link. Other items pass Go2Util a default link built from the module
     * id with the content id as "id", along with the item's outlink.
     */
    private void goDetail(final CardItemBean bean) {
        if (bean.isAD()) { //广告位

            Go2Util.goTo(mContext, "", bean.getLink(), "", null);
        } else {
            // Example: module id "news" and content id "12" are joined by Go2Util.join with the
            // map {id=12}.
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", bean.getContent_id());
            String defaulOutLink = Go2Util.join(bean.getModule_id(), "", map);
            Go2Util.goTo(mContext, defaulOutLink, bean.getOutlink(), "", null);
        }
        // Handler() binds to the calling thread's Looper, so saving the read state and refreshing
        // the list run as a later message on that thread, after goTo returns. The read state is
        // stored under "news" with the content id for adverts as well.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                //保存已读
                ReadedUtil.saveReaded(fdb, "news", bean.getContent_id());
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Opens the header's more_link with an empty default link.
     */
    private void goDetailByMore(String morelink) {

        Go2Util.goTo(mContext, "", morelink, "", null);
    }

    /**
     * Grid and slideshow cells open the child's outlink with an empty default link.
     */
    private void goDetailByPicItem(final CardPicBean bean) {
        Go2Util.goTo(mContext, "", bean.getOutlink(), "", null);
    }

    /**
     * Opens the weather module page built by Go2Util.join; no item data is passed.
     */
    private void goWeather(CardItemViewHolder hv) {

        Go2Util.goTo(mContext, Go2Util.join("weather", "Weather", null), "", "", null);
    }

    /**
     * Binds one slideshow page: loads the child's picture at the given size and opens that child
     * when tapped.
     */
    private void initImageView(final List<CardPicBean> childs_data, final int pos,
                               SlideImageViewItem slideItem, int width, int height) {
        ImageView imageView = slideItem.getImageView();
        // pos must be a valid index into childs_data, which holds as long as the page count passed
        // to setImages matches the list size.
        String imgurl = childs_data.get(pos).getUrl();
        // An empty URL shows the loading_50 placeholder instead of loading an image.
        if (!TextUtils.isEmpty(imgurl)) {
            ImageLoaderUtil.loadingImg(mContext, imgurl, imageView, ImageLoaderUtil.loading_400, width, height);
        } else {
            imageView.setImageResource(ImageLoaderUtil.loading_50);
        }

        // The child is looked up again at tap time, so it reflects the list's contents at that
        // moment.
        imageView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                final CardPicBean bean = childs_data.get(pos);
                goDetailByPicItem(bean);
            }
        });
    }

}
