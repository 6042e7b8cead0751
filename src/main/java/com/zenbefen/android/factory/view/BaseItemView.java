/*
 * Binds one content item to a list row whose style comes from per-cssid list_style configuration,
 * and turns a tap on the row into navigation plus a read mark. setCssid must run before
 * setModuleData, which uses cssid to pick this row's sub-style. setMapping must run before setData
 * or a click, because all item fields are read through the mapping. resetView reads the
 * configuration and stores layout sizes, colours and show flags in fields. setData then reads
 * those fields while it fills the holder's views for each item. initView finds the holder's views
 * and wires the row click to setListener, which acts on the item most recently passed to setData.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * Row base class whose fields are filled in two stages. resetView fills the style fields once from
 * configuration. setData then reads them for each item. Subclasses can change the default_* fields
 * to alter what resetView falls back to.
 */
@SuppressLint("NewApi")
public class BaseItemView extends FrameLayout implements IBaseList {
    protected Context context;
    /**
     * List handed to the opened page under the key "list" in setListener.
     */
    protected ArrayList items;
    protected ViewDataMapping mapping;
    /**
     * The item last passed to setData. The click handler and the type-mark helpers read it.
     */
    protected Object data;
    /**
     * After setModuleData this holds only the sub-style picked by cssid, not the whole style map.
     */
    protected Map<String, String> listStyle_data;
    protected Map<String, String> module_data;
    protected String cssid;
    protected FinalDb fdb;
    /**
     * Width-to-height divisor used for the thumbnail when the configured image width or height
     * works out to zero.
     */
    protected float defaultImgWidthRadio;
    /**
     * Set by resetView from "titleAlign". A value of 1 centres the content vertically and hides
     * the brief, both in resetView and in setData.
     */
    protected int textAlign;
    /**
     * resetView reads this value in 320-based units and overwrites it with the converted pixel
     * size. Later arithmetic on it works in pixels.
     */
    protected int outSideDistance;
    protected int outTopDistance;
    /**
     * Inner padding of the card. It is converted to pixels like outSideDistance and used again
     * when sizing divider lines and the fallback image width.
     */
    protected int sideDistance;
    protected int topDistance;
    protected int default_sideDistance = 10;
    protected int default_topDistance = 10;
    /**
     * Default vertical gap between cards, used when the style gives no "contentOutTopDistance".
     */
    protected int default_out_topDiatance = Variable.Card_Vertical_Space;
    protected int brief_color;
    protected int title_color;
    /**
     * Stays 1 unless a subclass changes it, so setData fills the author whenever the holder has an
     * author view.
     */
    protected int showAuthor = 1;
    protected int showBrief;
    protected int default_showBrief = 0;
    protected String default_title_color;
    protected String default_brief_color = "#cccccc";
    protected int cornerPicLocationInt = 6; // 1为左上，2为左下，3为居中，4为右上，5为右下，其余不显示视频角标
    protected int showTime;
    protected int default_showTime = 0;
    /**
     * Empty by default. A subclass that sets it makes the bottom divider show, in this colour,
     * when cards have no vertical gap.
     */
    protected String default_line_color = "";
    /**
     * Drawable shown while the thumbnail loads, and shown instead of it when the item has no
     * image.
     */
    protected int placeIndexpic;
    /**
     * Thumbnail size in pixels, computed in resetView and passed to the image loader in setData.
     * It keeps its last value when later configuration gives no size.
     */
    protected int index_pic_height;
    protected int index_pic_width;
    private int showSource;
    protected int showComment;
    protected int showClick;
    /**
     * A value of -1 means no configured gap, so resetView pads the brief by
     * default_spaceBriefToTitle instead.
     */
    protected int spaceBriefToTitle = -1;
    protected int default_spaceBriefToTitle = 4;
    /**
     * Set by resetView from "showLogoImage" (default 1). A value of 0 hides every type mark and
     * the video corner badge.
     */
    private int showLogoImage;

    /**
     * Sets the context that setData, resetView and setListener use, the title colour default later
     * compared with "#222222", and the image placeholder.
     */
    public BaseItemView(Context context) {
        super(context);
        this.context = context;
        default_title_color = "#222222";
        placeIndexpic = R.drawable.default_logo_50;
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setList(ArrayList items) {
        this.items = items;
    }

    @Override
    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    @Override
    public void setParams(int items_per_page) {

    }

    /**
     * Caches the row's child views in the holder so setData and resetView never search for them
     * again. A view absent from the layout leaves its holder field null, and later code checks for
     * that.
     */
    @Override
    public void initView(final ListViewHolder holder, View convertView, FinalDb fdb) {
        this.fdb = fdb;

        holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
        holder.brief_tv = (TextView) convertView.findViewById(R.id.brief_tv);
        holder.mark_icon = (ImageView) convertView.findViewById(R.id.mark_icon);
        holder.mark_tuji_icon = (ImageView) convertView.findViewById(R.id.mark_tuji_icon);
        holder.mark_video_icon = (ImageView) convertView.findViewById(R.id.mark_video_icon);
        holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
        holder.source_tv = (TextView) convertView.findViewById(R.id.source_tv);
        holder.author_tv = (TextView) convertView.findViewById(R.id.author_tv);
        holder.comment_num_tv = (TextView) convertView.findViewById(R.id.comment_num_tv);
        holder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
        holder.click_num_tv = (TextView) convertView.findViewById(R.id.click_num_tv);
        holder.click_tv = (TextView) convertView.findViewById(R.id.click_tv);
        holder.index_img = (ImageView) convertView.findViewById(R.id.index_img);
        holder.content_layout = (LinearLayout) convertView.findViewById(R.id.content_layout);
        holder.play_img = (ImageView) convertView.findViewById(R.id.play_img);
        holder.img_type_tv = (TextView) convertView.findViewById(R.id.img_type_tv);
        holder.index_layout = (RelativeLayout) convertView.findViewById(R.id.index_layout);//缩略图外层布局
        holder.keywords_tv = (TextView) convertView.findViewById(R.id.keywords_tv);
        holder.list_item_comment_layout = (LinearLayout) convertView.findViewById(R.id.list_item_comment_layout);


        // The click reads this view's current data field, not a value captured now, so a tap
        // always acts on the last item bound.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setListener(holder);
            }
        });
    }

    // 获取摘要
    protected String getBrief(Object data) {
        // Subclasses can override this to change where the brief text comes from. setData calls it
        // up to three times per item.
        return mapping.getBrief(data);
    }

    @Override
    public void setData(final ListViewHolder holder, Object data) {
        this.data = data;
        // Read state is looked up by item id in the local database. It chooses the title colour
        // and is passed to changeOtherColorAfterClick for the secondary texts.
        final boolean isReaded = ReadedUtil.isReaded(fdb, mapping.getId(data));

        // A text label inside the image takes precedence, so mark_icon is only used when the
        // layout has no img_type_tv.
        if (holder.img_type_tv != null) {
            setTypeInImg(holder);
        } else if (holder.mark_icon != null) {
            setType(holder);
        }

        if (holder.play_img != null) {
            setVideoType(holder);
        }

        if (holder.title_tv != null) {
            setText(holder.title_tv, mapping.getTitle(data));

            // A read title gets a colour resource. The light one is used when the default title
            // colour is exactly "#222222", and the dark one otherwise. An unread title uses the
            // colour resolved from style in resetView.
            if (isReaded) {
                if (TextUtils.equals("#222222", default_title_color)) {
                    holder.title_tv.setTextColor(context.getResources().getColor(R.color.list_item_after_click));
                } else {
                    holder.title_tv.setTextColor(context.getResources().getColor(R.color.list_item_dark_after_click));
                }
            } else {
                holder.title_tv.setTextColor(title_color);
            }
        }

        // The brief appears only if configuration enabled it, the content is not vertically
        // centred, and the text has some non-blank character. Otherwise a recycled row's old brief
        // is hidden.
        if (holder.brief_tv != null && showBrief == 1 && textAlign != 1) {
            if (!(TextUtils.isEmpty(getBrief(data)) || TextUtils.isEmpty(getBrief(data).trim()))) {
                holder.brief_tv.setText(getBrief(data));
                setViewVisibility(holder.brief_tv, View.VISIBLE);
                changeOtherColorAfterClick(holder.brief_tv, isReaded);
            } else {
                setViewVisibility(holder.brief_tv, View.GONE);
            }
        }

        if (holder.time_tv != null && showTime == 1) {
            setText(holder.time_tv, getFormatTime(mapping.getTime(data)));
            changeOtherColorAfterClick(holder.time_tv, isReaded);
        }

        if (holder.author_tv != null && showAuthor == 1) {
            setText(holder.author_tv, mapping.getUname(data));
            changeOtherColorAfterClick(holder.author_tv, isReaded);
        }

        // column_tv is not looked up in initView, so this block runs only if something else
        // assigned it.
        if (holder.column_tv != null) {
            setText(holder.column_tv, mapping.getColumn_name(data));
            changeOtherColorAfterClick(holder.column_tv, isReaded);
        }

        // A count of "0" or an empty count hides both the number and its label, even when
        // showCommentsNum is 1. Click counts below follow the same rule.
        if (showComment == 1 && !TextUtils.isEmpty(mapping.getCommentNum(data)) && !TextUtils.equals("0", mapping.getCommentNum(data))) {
            setText(holder.comment_num_tv, mapping.getCommentNum(data));
            setViewVisibility(holder.comment_num_tv, View.VISIBLE);
            setViewVisibility(holder.comment_tv, View.VISIBLE);
        } else {
            setViewVisibility(holder.comment_num_tv, View.GONE);
            setViewVisibility(holder.comment_tv, View.GONE);
        }
        if (showClick == 1 && !TextUtils.isEmpty(mapping.getClickNum(data)) && !TextUtils.equals("0", mapping.getClickNum(data))) {
            setText(holder.click_num_tv, mapping.getClickNum(data));
            setViewVisibility(holder.click_num_tv, View.VISIBLE);
            setViewVisibility(holder.click_tv, View.VISIBLE);
        } else {
            setViewVisibility(holder.click_num_tv, View.GONE);
            setViewVisibility(holder.click_tv, View.GONE);
        }
        if (showSource == 1 && !TextUtils.isEmpty(mapping.getSource(data))) {
            setText(holder.source_tv, mapping.getSource(data));
            setViewVisibility(holder.source_tv, View.VISIBLE);
            changeOtherColorAfterClick(holder.source_tv, isReaded);
        } else {
            setViewVisibility(holder.source_tv, View.GONE);
        }
        if (holder.keywords_tv != null) {
            setText(holder.keywords_tv, mapping.getKeyWords(data));
        }
        // With an image, the loader requests it at the size computed in resetView. With no image,
        // the placeholder is set directly so a recycled row does not show the previous item's
        // picture.
        final ImageData imgData = mapping.getImg(data);
        if (holder.index_img != null) {
            if (imgData != null) {
                ImageLoaderUtil.loadingImg(context, imgData.url, holder.index_img, placeIndexpic, index_pic_width, index_pic_height);
            } else {
                holder.index_img.setImageResource(placeIndexpic);
            }
        }
    }

    // 设置对应关系
    @Override
    public void setMapping(ViewDataMapping mapping) {
        this.mapping = mapping;
    }

    /**
     * 说明：此后可以直接使用各种样式
     *
     * @param module_data
     * @param listStyle_data
     */
    @Override
    public void setModuleData(Map<String, String> module_data, Map<String, String> listStyle_data) {
        this.module_data = module_data;
        // 获取单项list_style
        this.listStyle_data = ConfigureUtils.toMap(ConfigureUtils.getSingleValue(listStyle_data, cssid, ""));
    }


    /**
     * Order matters. A single-line setting first clears extra spacing, then any configured spacing
     * overrides that. For example, linesNum "1" with lineSpace "6" ends with Util.parseSize320(6)
     * of extra spacing. The holder argument is not read, so callers pass null.
     */
    public void initText(final ListViewHolder holder, TextView textView, String fontSize, int color, String lineSpace, String linesNum) {
        if (!TextUtils.isEmpty(fontSize)) {
            textView.setTextSize(ConvertUtils.toInt(fontSize));
        }
        textView.setTextColor(color);
        if (!TextUtils.isEmpty(linesNum)) {
            textView.setMaxLines(ConvertUtils.toInt(linesNum));
            if (1 == ConvertUtils.toInt(linesNum)) {
                textView.setLineSpacing(0, 1f);
            }
        }
        if (!TextUtils.isEmpty(lineSpace)) {
            textView.setLineSpacing(Util.parseSize320(ConvertUtils.toInt(lineSpace)), 1f);
        }
    }

    /**
     * Does nothing in this class. setData calls it for brief, time, author, column and source so a
     * subclass can recolour read items.
     */
    public void changeOtherColorAfterClick(TextView tv, boolean isReaded) {

    }

    /**
     * Accepts null for layout views that do not exist, and only calls setVisibility when the state
     * actually changes.
     */
    public void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public void setText(TextView tv, String text) {
        // A null, empty or whitespace-only text empties the view, so a recycled row does not keep
        // text from a previous item.
        if (tv != null) {
            tv.setText(TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()) ? "" : text);
        }
    }

    // 获取单项list_style的数据
    public String getConfigData(String key, String module_data_key, String default_value) {
        return getConfigData(key, default_value);
    }

    // 获取单项list_style的数据
    public String getConfigData(String key, String default_value) {
        // 先获取子样式，子样式为空取父样式，父样式没有则取默认值
        String value = ConfigureUtils.getSingleValue(listStyle_data, key, "");
        if (TextUtils.isEmpty(value)) {
            value = ConfigureUtils.getSingleValue(ConfigureUtils.list_style_map, key, default_value);
        }

        return value;
    }

    /**
     * Any unparsable text, including null or "", gives 0, which every show flag treats as off.
     */
    public int getConfigNum(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Any parse failure, including a null or unknown colour string, gives Color.BLACK.
     */
    public int getConfigColor(String str) {
        try {
            return Color.parseColor(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.BLACK;
    }

    /**
     * 说明：配置好初始化view
     */
    @Override
    public void resetView(final ListViewHolder holder, BaseItemView baseView) {
        if (module_data == null && listStyle_data == null) {
            return;
        }

        int baseView_count = baseView.getChildCount(); //base视图内有几个

        if (baseView_count > 0) {
            View contentView = baseView.getChildAt(0); //传过来的第一个是内容
            // 获取数值
            outSideDistance = getConfigNum(getConfigData("contentOutSideDistance", "attrs/card_horizontal_space", "" + Variable.Card_Horizontal_Space));
            outTopDistance = getConfigNum(getConfigData("contentOutTopDistance", "attrs/card_vertical_space", "" + default_out_topDiatance));
            sideDistance = getConfigNum(getConfigData("contentSideDistance", "" + default_sideDistance));
            topDistance = getConfigNum(getConfigData("contentTopDistance", "" + default_topDistance));
            int contentBgColor = getConfigColor(getConfigData("contentBgColor", Variable.Card_Color));

            // 1.处理内容
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // After this point these fields hold pixels. The divider and image width arithmetic
            // below relies on that.
            outSideDistance = Util.parseSize320(outSideDistance);
            outTopDistance = Util.parseSize320(outTopDistance);
            params.setMargins(outSideDistance, outTopDistance, outSideDistance, 0);
            contentView.setLayoutParams(params);
            sideDistance = Util.parseSize320(sideDistance);
            topDistance = Util.parseSize320(topDistance);
            contentView.setPadding(sideDistance, topDistance, sideDistance, topDistance);

            // 控制分割线
            if (baseView_count > 1) {
                holder.bottom_line = baseView.getChildAt(1);
                if (baseView_count == 3) {
                    holder.top_line = baseView.getChildAt(2);
                }
                if (holder.bottom_line != null) {
                    String bg_color = getConfigData("contentLineColor", "");
                    // With no vertical gap, cards touch each other. The divider then shows if the
                    // style gives a colour other than "none", or if a subclass set a default line
                    // colour. An empty or "none" style colour is replaced by that default.
                    if (outTopDistance == 0) {
                        // 差异样式有颜色，或默认线颜色不为空时展示
                        if (!TextUtils.isEmpty(bg_color) && !"none".equals(bg_color)
                                || !TextUtils.isEmpty(default_line_color)) {
                            setViewVisibility(holder.bottom_line, View.VISIBLE);
                            if (TextUtils.isEmpty(bg_color) || "none".equals(bg_color))
                                bg_color = default_line_color;

                            holder.bottom_line.setBackgroundColor(Color.parseColor(bg_color));
                        } else {
                            setViewVisibility(holder.bottom_line, View.GONE);
                        }
                    } else {
                        // With a gap between cards, the divider appears only when the style itself
                        // gives a real colour. default_line_color is not used in this case.
                        if (!TextUtils.isEmpty(bg_color) & !"none".equals(bg_color)) {
                            setViewVisibility(holder.bottom_line, View.VISIBLE);
                            holder.bottom_line.setBackgroundColor(Color.parseColor(bg_color));
                        } else {
                            setViewVisibility(holder.bottom_line, View.GONE);
                        }
                    }

                    // The divider is 1 px tall at the card's bottom edge. With a gap it spans the
                    // card's outer width. Without one it is also inset by the padding. For
                    // example, with WIDTH 720, outSideDistance 20 and sideDistance 30, the width
                    // is 720 − 60 − 40 = 620 with 50 on each side.
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) holder.bottom_line.getLayoutParams();
                    if (param != null) {
                        param.height = 1;
                        if (outTopDistance > 0) {
                            param.width = Variable.WIDTH - outSideDistance * 2;
                            param.setMargins(outSideDistance, 0, outSideDistance, 0);//左，上，右，下
                        } else {
                            param.width = Variable.WIDTH - sideDistance * 2 - outSideDistance * 2;
                            param.setMargins(sideDistance + outSideDistance, 0, sideDistance + outSideDistance, 0);
                        }
                        param.gravity = Gravity.BOTTOM;
                        holder.bottom_line.setLayoutParams(param);
                    }
                }
                // The top divider is only styled when a real colour is given. With a card gap its
                // top margin equals that gap, so it sits on the card's top edge rather than in the
                // gap.
                if (holder.top_line != null) {
                    String bg_color = getConfigData("contentTopLineColor", "");
                    if (!(TextUtils.isEmpty(bg_color) || "none".equals(bg_color))) {
                        holder.top_line.setBackgroundColor(ConfigureUtils.parseColor(bg_color));
                        setViewVisibility(holder.top_line, View.VISIBLE);
                        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) holder.top_line.getLayoutParams();
                        if (param != null) {
                            param.height = 1;
                            if (outTopDistance > 0) {
                                param.width = Variable.WIDTH - outSideDistance * 2;
                                param.setMargins(outSideDistance, outTopDistance, outSideDistance, 0);//左，上，右，下
                            } else {
                                param.width = Variable.WIDTH - sideDistance * 2 - outSideDistance * 2;
                                param.setMargins(sideDistance + outSideDistance, 0, sideDistance + outSideDistance, 0);
                            }
                            param.gravity = Gravity.TOP;
                            holder.top_line.setLayoutParams(param);
                        }
                    } else {
                        setViewVisibility(holder.top_line, View.GONE);
                    }
                }
            }

            contentView.setBackgroundColor(contentBgColor);
        }

        // 2.处理标题
        if (holder.title_tv != null) {
            // The resolved colour is kept in title_color, which setData applies to unread titles.
            title_color = getConfigColor(getConfigData("titleFontColor", "attrs/titleColor", default_title_color));
            initText(holder, holder.title_tv,
                    getConfigData("titleFontSize", "attrs/titleTextSize", ""),
                    title_color,
                    getConfigData("titleLineDistance", "attrs/titleTextLeading", ""),
                    getConfigData("titleLineNum", "attrs/titleLines", ""));
        }

        if (holder.content_layout != null) {
            textAlign = getConfigNum(getConfigData("titleAlign", "0"));
            if (textAlign == 1) { // 为1时内容垂直居中
                ViewGroup.LayoutParams lp = holder.content_layout.getLayoutParams();
                if (lp != null && lp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
                    ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_VERTICAL);
                    holder.content_layout.setLayoutParams(rlp);
                }
                holder.content_layout.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
        // 3.处理关键描述
        spaceBriefToTitle = getConfigNum(getConfigData("spaceBriefToTitle", "-1"));

        if (holder.brief_tv != null) {
            // showBrief is stored for setData. A row whose content is centred (textAlign 1) never
            // shows a brief, whatever showBrief says.
            showBrief = getConfigNum(getConfigData("showBrief", "" + default_showBrief));
            if (showBrief == 1 && textAlign != 1) {
                setViewVisibility(holder.brief_tv, View.VISIBLE);
                brief_color = getConfigColor(getConfigData("briefFontColor", "attrs/briefColor", "" + default_brief_color));
                String brief_lines_num = getConfigData("briefLineNum", "attrs/briefLines", "");
                initText(null, holder.brief_tv,
                        getConfigData("briefFontSize", "attrs/briefTextSize", ""),
                        brief_color,
                        getConfigData("briefLineDistance", "attrs/briefTextLeading", ""),
                        brief_lines_num);

                if (spaceBriefToTitle != -1) {
                    holder.brief_tv.setPadding(0, Util.toDip(spaceBriefToTitle), 0, 0);
                } else {
                    holder.brief_tv.setPadding(0, Util.toDip(default_spaceBriefToTitle), 0, 0);
                }
            } else {
                setViewVisibility(holder.brief_tv, View.GONE);
            }
        }

        // 4.处理缩略图相关
        if (holder.index_img != null) {
            // Width is a fraction of Variable.WIDTH, and height is that width divided by the
            // second value. For example, WIDTH 720 with "0.3" and "1.5" gives 216 × 144. If either
            // result is 0, the image takes the full content width and its height uses
            // defaultImgWidthRadio.
            String img_width = getConfigData("imageWidthAsScreenRatio", "");
            String img_height = getConfigData("imageHeightAsWidthRatio", "");
            if (!TextUtils.isEmpty(img_width)) {
                index_pic_width = (int) (ConvertUtils.toFloat(img_width) * Variable.WIDTH);
            }

            if (!TextUtils.isEmpty(img_height)) {
                index_pic_height = (int) (index_pic_width / ConvertUtils.toFloat(img_height));
            }

            if (index_pic_height == 0 || index_pic_width == 0) { //任一为0时
                index_pic_width = Variable.WIDTH - sideDistance * 2 - outSideDistance * 2;
                index_pic_height = (int) (index_pic_width / defaultImgWidthRadio);
            }
            // The thumbnail's layout params must already be RelativeLayout params, so its parent
            // must be a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.index_img.getLayoutParams();
            lp.width = index_pic_width;
            lp.height = index_pic_height;
            holder.index_img.setLayoutParams(lp);
        }

        // 5.处理角标
        showLogoImage = getConfigNum(getConfigData("showLogoImage", "1"));
        if (holder.play_img != null) {
            // 1：左上， 2：左下， 3：居中， 4：右上， 5：右下，其余：不显示
            cornerPicLocationInt = getConfigNum(getConfigData("logoImageAlign", "" + cornerPicLocationInt));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.play_img.getLayoutParams();
            lp.setMargins(Util.toDip(5), Util.toDip(5), Util.toDip(5), Util.toDip(5));
            switch (cornerPicLocationInt) {
                case 1:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    holder.play_img.setLayoutParams(lp);
                    break;
                case 2:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    holder.play_img.setLayoutParams(lp);
                    break;
                case 3:
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.play_img.setLayoutParams(lp);
                    break;
                case 4:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    holder.play_img.setLayoutParams(lp);
                    break;
                case 5:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    holder.play_img.setLayoutParams(lp);
                    break;
                default:
                    setViewVisibility(holder.play_img, View.GONE);
                    break;
            }
        }

        // 6.处理来源
        if (holder.source_tv != null) {
            // Flags stored here (source, time, comments, clicks) are checked again in setData,
            // which can still hide a view when its item value is empty.
            showSource = getConfigNum(getConfigData("showSource", "0"));
            setViewVisibility(holder.source_tv, showSource == 1 ? View.VISIBLE : View.GONE);
        }

        // 7.处理时间
        if (holder.time_tv != null) {
            showTime = getConfigNum(getConfigData("showDate", "" + default_showTime));
            setViewVisibility(holder.time_tv, showTime == 1 ? View.VISIBLE : View.GONE);
        }

        // 8.处理评论
        if (holder.comment_num_tv != null) {
            showComment = getConfigNum(getConfigData("showCommentsNum", "1"));
            setViewVisibility(holder.comment_num_tv, showComment == 1 ? View.VISIBLE : View.GONE);
            setViewVisibility(holder.comment_tv, showComment == 1 ? View.VISIBLE : View.GONE);
        }
        // 9.处理点击数量
        if (holder.click_num_tv != null) {
            showClick = getConfigNum(getConfigData("showClickNum", "0"));
            setViewVisibility(holder.click_num_tv, showClick == 1 ? View.VISIBLE : View.GONE);
            setViewVisibility(holder.click_tv, showClick == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 说明：控制一下此item是否有视频
     * 需要相应赋值： play_img
     */
    private void setVideoType(ListViewHolder holder) {
        if (mapping.getModuleid(data).startsWith("vod") && cornerPicLocationInt != 6 && showLogoImage == 1) {
            setViewVisibility(holder.play_img, View.VISIBLE);
        } else {
            setViewVisibility(holder.play_img, View.GONE);
        }

    }

    /**
     * 说明：控制一下此item类型
     * 需要相应赋值： mark_icon,mark_video_icon,mark_tuji_icon
     */
    private void setType(ListViewHolder holder) {
        if (showLogoImage == 0) {
            setViewVisibility(holder.mark_icon, View.GONE);
            setViewVisibility(holder.mark_video_icon, View.GONE);
            setViewVisibility(holder.mark_tuji_icon, View.GONE);
        } else {
            String bundle_id = mapping.getModuleid(data);
            if (bundle_id.startsWith("news")) {
                setViewVisibility(holder.mark_icon, View.GONE);
                if (TextUtils.equals("1", mapping.getIs_have_content_tuji(data))) {
                    setViewVisibility(holder.mark_tuji_icon, View.VISIBLE);
                } else {
                    setViewVisibility(holder.mark_tuji_icon, View.GONE);
                }
                if (TextUtils.equals("1", mapping.getIs_have_content_video(data))) {
                    setViewVisibility(holder.mark_video_icon, View.VISIBLE);
                } else {
                    setViewVisibility(holder.mark_video_icon, View.GONE);
                }
            } else {
                setViewVisibility(holder.mark_video_icon, View.GONE);
                setViewVisibility(holder.mark_tuji_icon, View.GONE);
                if (bundle_id.startsWith("vod") && cornerPicLocationInt == 6) {
                    setViewVisibility(holder.mark_icon, View.VISIBLE);
                    holder.mark_icon.setImageResource(R.drawable.default_list_video);
                } else if (bundle_id.startsWith("vote")) {
                    setViewVisibility(holder.mark_icon, View.GONE);
                } else if (bundle_id.startsWith("tuji")) {
                    setViewVisibility(holder.mark_icon, View.VISIBLE);
                    holder.mark_icon.setImageResource(R.drawable.default_list_pic);
                } else if (bundle_id.startsWith("special")) {
                    setViewVisibility(holder.mark_icon, View.VISIBLE);
                    holder.mark_icon.setImageResource(R.drawable.default_list_special);
                } else {
                    setViewVisibility(holder.mark_icon, View.GONE);
                }
            }
        }
    }

    /**
     * 说明：是否在图片上添加文字表明类型
     */
    private void setTypeInImg(ListViewHolder holder) {
        if (showLogoImage == 0) {
            setViewVisibility(holder.img_type_tv, View.GONE);
        } else {
            String bundle_id = mapping.getModuleid(data);
            if (bundle_id.startsWith("vote")) {
                setViewVisibility(holder.img_type_tv, View.VISIBLE);
                holder.img_type_tv.setText("投票");
            } else if (bundle_id.startsWith("tuji")) {
                setViewVisibility(holder.img_type_tv, View.VISIBLE);
                holder.img_type_tv.setText("图集");
            } else if (bundle_id.startsWith("special")) {
                setViewVisibility(holder.img_type_tv, View.VISIBLE);
                holder.img_type_tv.setText("专题");
            } else {
                setViewVisibility(holder.img_type_tv, View.GONE);
            }
        }
    }

    /**
     * Converts the timestamp with DataConvertUtil and pattern "yyyy-MM-dd". If that throws
     * NumberFormatException, the input is returned unchanged.
     */
    protected String getFormatTime(String timeStr) {
        try {
            timeStr = DataConvertUtil.getRefrshTime(timeStr, "yyyy-MM-dd");
        } catch (NumberFormatException e) {
        }
        return timeStr;
    }

    /**
     * Does nothing in this class. It is part of the IBaseList contract.
     */
    @Override
    public void setImageSize() {

    }

    /**
     * 点击条目跳转并记录已读
     */
    @Override
    public void setListener(final ListViewHolder holder) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", mapping.getId(data));
        map.put("title", mapping.getTitle(data));
        map.put("content_fromid", mapping.getConent_fromid(data));
        Bundle bundle = new Bundle();
        // putParcelableArrayList takes a list of Parcelable, so the items given to setList must be
        // Parcelable for the bundle to be written.
        bundle.putParcelableArrayList("list", items);
        Go2Util.goTo(context, Go2Util.join(mapping.getModuleid(data), "", map), mapping.getOutlink(data), "", bundle);
        ReadedUtil.saveReaded(fdb, mapping.getModuleid(data), mapping.getId(data));
        if (holder.title_tv != null) {
            if (TextUtils.equals("#222222", default_title_color)) {
                holder.title_tv.setTextColor(context.getResources().getColor(R.color.list_item_after_click));
            } else {
                holder.title_tv.setTextColor(0xff868686);
            }
        }
    }

}
