/*
 * Builds each list row from a CardBean: a header when the card asks for one, then one child view
 * per CardItemBean, with the layout picked by the item's numeric cssid. getView inflates one row
 * per position and caches it in sArray, and bindView fills that row only while its content
 * container is still empty. Spacing values come from module_data once, in the constructor.
 * cardWidth is recomputed for each card in addItemLayout and then read by the addCard_* builders
 * and by initImageView. Clicks go through goDetail, goDetailByMore, goDetailByPicItem or goWeather
 * to Go2Util.goTo, and goDetail also records the item as read and refreshes the list.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.ChannelItem;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.CardModuleUtil;
import com.zenbefen.android.factory.util.CardSpecialUtil;
import com.zenbefen.android.factory.util.ChannelManage;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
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
 * Card形式的列表
 */
public class CardListAdapter extends DataListAdapter {

    private Map<String, String> module_data;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Database handle used by ChannelManage for cssid 20 cards and by ReadedUtil.saveReaded when
     * an item is opened.
     */
    private FinalDb fdb;

    /**
     * Row views keyed by adapter position. getView returns the cached view instead of reusing
     * convertView, so each position keeps the one view built for it until clearData empties this
     * cache.
     */
    private SparseArray<View> sArray = null;

    /**
     * 卡片内容的宽度
     */
    private int cardWidth = 0;
    /**
     * 滑动等卡片的比例
     */
    private float cardScale = 0.5f;

    /**
     * 卡片内容的上下边距
     */
    private int card_content_top_distance = 0;
    /**
     * 卡片内容的左右或最上边距
     */
    private int card_content_side_distance = 0;


    /**
     * 模块图标等宽高比例
     */
    private float moduleIconPercent = 1f;

    /**
     * appendData sets this to true, and bindView sets it to position == 0 just before the items
     * are laid out. addItemLayout reads it to drop the top padding of the first card when the
     * outer flag is on, so only row 0 loses that padding.
     */
    private boolean isFirstCard = true;


    /**
     * The inflater and view cache are created here. The spacing fields are then read from
     * module_data, so the map must already hold its attrs when the adapter is built.
     */
    public CardListAdapter(Context mContext, Map<String, String> module_data, FinalDb fdb) {
        super();
        this.mContext = mContext;
        this.module_data = module_data;
        this.fdb = fdb;
        this.mInflater = LayoutInflater.from(mContext);
        this.sArray = new SparseArray<View>();
        initLayoutParams();
    }

    @SuppressLint("InlinedApi")
    private void initLayoutParams() {
        // All four reads share one try block. A value that fails to parse stops the reads after
        // it, so that field and every later one keep their initial values (0, 0, 1f, 0.5f). For
        // example, a non-numeric attrs/card_content_top_distance leaves all four at their initial
        // values, and the list still renders. The two distances pass through Util.toDip, while the
        // two ratios are used as given.
        try {
            card_content_top_distance = Util.toDip(Integer.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/card_content_top_distance", "7")));
            card_content_side_distance = Util.toDip(Integer.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/card_content_side_distance", "7")));
            moduleIconPercent = Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/moduleIconPercent", "1"));
            cardScale = Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/slideScale", "0.5"));
        } catch (Exception e) {
        }
    }

    /**
     * items is the list inherited from DataListAdapter. Every entry must be a CardBean, because
     * bindView casts it.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, since rows have no stable identifier of their own.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null batch is ignored. Rows appended after existing ones get new views, while rows that
     * are already cached keep the views they were built with.
     */
    @Override
    public void appendData(ArrayList data) {
        if (data != null) {
            isFirstCard = true;
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Both the data and the view cache are emptied, so the next getView inflates fresh rows. No
     * notifyDataSetChanged is issued here; the caller refreshes the list, usually by calling
     * appendData next.
     */
    @Override
    public void clearData() {
        items.clear();
        sArray.clear();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CardViewHolder holder = null;
        // convertView is never used. A hit in sArray returns the exact view built earlier for this
        // position, with its children already in place.
        View view = sArray.get(position);

        if (view == null) {

            holder = new CardViewHolder();
            // Inflated with a null parent, so the root's XML layout params are not applied and the
            // ListView supplies its own.
            view = mInflater.inflate(R.layout.card_content_layout, null);
            holder.cardContentMain = (LinearLayout) view.findViewById(R.id.card_content_main);
            holder.cardContent = (LinearLayout) view.findViewById(R.id.card_content);
            view.setTag(holder);
            sArray.put(position, view);

        } else {
            holder = (CardViewHolder) view.getTag();
        }

        // Runs on every getView, but bindView does work only the first time for a position,
        // because it checks whether cardContent already has children.
        bindView(holder, position);
        return view;
    }

    private void bindView(CardViewHolder holder, int position) {

        // A null entry leaves the row empty. That empty row is then filled on a later getView if
        // the entry stops being null.
        CardBean cBean = (CardBean) getItem(position);

        // The child-count guard makes building one-shot per cached row. Later notifyDataSetChanged
        // calls, including the one in goDetail, reuse the built children instead of rebuilding
        // them.
        if (cBean != null && holder.cardContent.getChildCount() < 1) {
            // The header is added before the items so that it sits at the top of cardContent. Its
            // result tells showTopView whether to hide the first item's divider.
            boolean hasTitle = addHeaderLayout(holder, cBean);
            isFirstCard = position == 0;
            // An exception in one item, such as a non-numeric cssid or a null module_id, is only
            // printed. Items added before it stay in the row, and the row is not retried because
            // cardContent is no longer empty.
            try {
                addItemLayout(holder, cBean, hasTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加Header部分
     *
     * @param holder
     * @param cBean
     */
    @SuppressLint("InflateParams")
    private boolean addHeaderLayout(CardViewHolder holder, final CardBean cBean) {
        // The header view is inflated every time, but it is only added when is_title is exactly
        // "1". Otherwise it is dropped and false is returned. The more arrow and its click to
        // goDetailByMore appear only when a more link is present.
        boolean hasHeader = false;
        CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_card_header, null);
        getHeaderViews(hv, view);
        String is_title = cBean.getIs_title();
        if (!TextUtils.isEmpty(is_title) && is_title.equals("1")) {
            hv.header_text.setText(cBean.getTitle());
            hv.card_item_layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cBean.getMore_link())) {
                hv.header_more.setVisibility(View.VISIBLE);
                hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        goDetailByMore(cBean.getMore_link());
                    }
                });
            } else {
                hv.header_more.setVisibility(View.GONE);
            }
            holder.cardContent.addView(view);
            hasHeader = true;
        }
        return hasHeader;
    }

    /**
     * 添加Item部分
     *
     * @param holder
     * @param cBean
     */
    private void addItemLayout(CardViewHolder holder, CardBean cBean, boolean hasTitle) {

        // A null item list adds nothing beyond the optional header. The row padding and cardWidth
        // are still left as the last card set them.
        List<CardItemBean> ibs = cBean.getCardItems();

        if (ibs != null) {

            boolean isFirst = true;

            // Each flag is true only for the string "1", and null compares safely here. The outer
            // flag removes the row's side padding, and the inner flag removes the per-item
            // padding.
            boolean isOuterTip = "1".equals(cBean.getDingbian_outer_show());//外边距提示
            boolean isInnerTip = "1".equals(cBean.getDingbian_inner_show());//内边距提示

            // Worked example: if toDip(15) gives 45, card_content_side_distance is 21 and
            // Variable.WIDTH is 1080, then cardWidth is 1080 - 90 - 42 = 948. With the inner flag
            // set it is 990. With the outer flag set, lrSpace becomes 0 and cardWidth becomes 1080
            // - 42 = 1038.
            int lrSpace = Util.toDip(15);
            int firstSpace = Util.toDip(15);

            if (isFirstCard && isOuterTip) {
                firstSpace = 0;
            }
            if (isOuterTip) {
                lrSpace = 0;
            }
            // Only the first card (isFirstCard) with the outer flag gets a top padding of 0. The
            // bottom padding is always 0.
            holder.cardContentMain.setPadding(lrSpace, firstSpace, lrSpace, 0);

            if (isInnerTip) {//内边距提示
                cardWidth = Variable.WIDTH - lrSpace * 2;
            } else {
                cardWidth = Variable.WIDTH - lrSpace * 2 - card_content_side_distance * 2;
            }

            for (CardItemBean ib : ibs) {

                // Integer.parseInt throws on a null or non-numeric cssid. bindView catches that,
                // and the remaining items of this card are skipped.
                int cssid = Integer.parseInt(ib.getCssid());
                switch (cssid) {
                    case 1:
                        addCard_1_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
                        break;

                    case 2:
                        addCard_2_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
                        break;

                    case 3:
                        addCard_3_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
                        break;

                    case 4:
                        addCard_4_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
                        break;

                    case 5:
                        addCard_5_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
                        break;

                    case 6:
                        addCard_6_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
                        break;

                    case 7:
                        addCard_7_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
                        break;

                    case 8:
                        addCard_8_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
                        break;

                    case 12:
                        addCard_12_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
                        break;

                    case 17:
                        addCard_17_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
                        break;

                    case 19:
                        addCard_19_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
                        break;
                    case 20:
                        addCard_20_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
                        break;

                    // Unlisted values such as 9 or 18 add no view. They still clear isFirst below,
                    // so the next item's divider can show even though nothing was drawn before it.
                    default:
                        break;
                }

                // isFirst stays true only for the first list entry, whatever type that entry has.
                isFirst = false;
            }
        }
    }

    @SuppressLint({"InflateParams", "InlinedApi"})
    private void addCard_1_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {

        final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_card_1, null);
        getCard_1_Views(hv, view);

        if (isInnerTip) {
            hv.card_item_layout.setPadding(0, 0, 0, 0);
        } else {
            // Without the inner flag, the divider view is made card_content_side_distance tall,
            // and the item gets side padding plus a small top padding.
            LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
            hv.mTopView.setLayoutParams(toppar);
            hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(4), card_content_side_distance, card_content_top_distance);
        }

        String title = bean.getTitle();
        if (TextUtils.isEmpty(title)) {
            hv.card_title_tv.setVisibility(View.GONE);
        } else {
            hv.card_title_tv.setText(title);
            hv.card_title_tv.setVisibility(View.VISIBLE);
        }

        // The title's existing params are cast to RelativeLayout.LayoutParams, so the title in
        // home_card_1 must sit inside a RelativeLayout.
        RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) hv.card_title_tv.getLayoutParams();
        par.width = cardWidth;
        par.height = (int) (cardWidth * cardScale);
        hv.card_title_tv.setLayoutParams(par);

        String moudleId = bean.getModule_id();
        // module_id must not be null here, because equals is called on it directly. Only "live"
        // and "vod" show the play button.
        if (moudleId.equals("live") || moudleId.equals("vod")) {
            hv.card_playBtn_img.setVisibility(View.VISIBLE);
        } else {
            hv.card_playBtn_img.setVisibility(View.GONE);
        }
        // Any failure while loading, such as a null indexpic, is swallowed, so the card is still
        // added with whatever the image view holds.
        try {
            ImageLoaderUtil.loadingImg(
                    mContext,
                    bean.getIndexpic().getUrl(),
                    hv.card_index_img,
                    ImageLoaderUtil.loading_400,
                    cardWidth,
                    (int) (cardWidth * cardScale));
        } catch (Exception e) {

        }

        // A fresh RelativeLayout.LayoutParams replaces the XML params, so any rules the image had
        // in the layout file are dropped and only the size is kept.
        hv.card_index_img.setLayoutParams(new RelativeLayout.LayoutParams(cardWidth, (int) (cardWidth * cardScale)));
        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
            }
        });
        showTopView(hv, isFirst, hasTitle, isInnerTip);
        holder.cardContent.addView(view);
    }

    @SuppressLint({"InflateParams", "InlinedApi"})
    private void addCard_2_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {

        final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_card_2, null);
        getCard_2_Views(hv, view);

        if (isInnerTip) {
            hv.card_item_layout.setPadding(0, 0, 0, 0);
        } else {
            LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
            hv.mTopView.setLayoutParams(toppar);
            hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(0), card_content_side_distance, card_content_top_distance);
        }

        String moudleId = bean.getModule_id();
        String title = bean.getTitle();
        hv.card_title_tv.setText(title);
        // Without delay the colour check is still posted to the Handler, so it runs after the
        // current layout pass.
        setReadedText(hv.card_title_tv, bean, false);
        if (moudleId.equals("live") || moudleId.equals("vod")) {
            hv.card_playBtn_img.setVisibility(View.VISIBLE);
        } else {
            hv.card_playBtn_img.setVisibility(View.GONE);
        }
        CardModuleUtil.getModuleLabModuleText(moudleId, hv.modulelab_tv);

        try {
            // The thumbnail size comes from Util.dip2px(80) by Util.toDip(60), independent of
            // cardWidth.
            ImageLoaderUtil.loadingImg(
                    mContext,
                    bean.getIndexpic().getUrl(),
                    hv.card_index_img,
                    Util.dip2px(80),
                    Util.toDip(60));
        } catch (Exception e) {

        }

        ModuleBean wb = new ModuleBean();
        wb.setId(bean.getContent_id());
        wb.setModule_id(bean.getModule_id());
        wb.setOutlink(bean.getOutlink());

        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The 500 ms delay on the recolour lets goDetail's own posted saveReaded run
                // first, so the content id is already recorded when the colour check runs.
                goDetail(bean);
                setReadedText(hv.card_title_tv, bean, true);
            }
        });
        showTopView(hv, isFirst, hasTitle, isInnerTip);
        holder.cardContent.addView(view);

    }

    @SuppressLint({"InflateParams", "InlinedApi"})
    private void addCard_3_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {

        final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_card_3, null);
        getCard_3_Views(hv, view);

        if (isInnerTip) {
            hv.card_item_layout.setPadding(0, 0, 0, 0);
        } else {
            LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
            hv.mTopView.setLayoutParams(toppar);
            hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(0), card_content_side_distance, card_content_top_distance);
        }

        String moudleId = bean.getModule_id();
        hv.card_title_tv.setText(bean.getTitle());
        setReadedText(hv.card_title_tv, bean, false);
        if (moudleId.equals("live") || moudleId.equals("vod")) {
            hv.card_playBtn_img.setVisibility(View.VISIBLE);
        } else {
            hv.card_playBtn_img.setVisibility(View.GONE);
        }
        CardModuleUtil.getModuleLabModuleText(moudleId, hv.modulelab_tv);

        try {
            ImageLoaderUtil.loadingImg(
                    mContext,
                    bean.getIndexpic().getUrl(),
                    hv.card_index_img,
                    Util.dip2px(80),
                    Util.toDip(60));
        } catch (Exception e) {

        }

        ModuleBean wb = new ModuleBean();
        wb.setId(bean.getContent_id());
        wb.setModule_id(bean.getModule_id());
        wb.setOutlink(bean.getOutlink());
        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
                setReadedText(hv.card_title_tv, bean, true);
            }
        });
        showTopView(hv, isFirst, hasTitle, isInnerTip);
        holder.cardContent.addView(view);
    }


    @SuppressLint({"InflateParams", "InlinedApi"})
    private void addCard_4_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {

        final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_card_4, null);
        getCard_4_Views(hv, view);

        if (isInnerTip) {
            hv.card_item_layout.setPadding(0, 0, 0, 0);
        } else {
            LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
            hv.mTopView.setLayoutParams(toppar);
            hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(0), card_content_side_distance, card_content_top_distance);
        }

        String title = bean.getTitle();
        if (TextUtils.isEmpty(title)) {
            hv.card_title_tv.setVisibility(View.GONE);
        } else {
            hv.card_title_tv.setVisibility(View.VISIBLE);
            hv.card_title_tv.setText(title);
        }
        setReadedText(hv.card_title_tv, bean, false);

        List<CardPicBean> pics = bean.getChilds_data();

        // Worked example: with WIDTH 1080 and DESITY 3, picWidth = (1080 - 300) / 3 = 260 and
        // picHeight = (int) (260 * 0.666667) = 173.
        int picWidth = (int) ((Variable.WIDTH - Variable.DESITY * 100) / 3);
        int picHeight = (int) (picWidth * 0.666667);
        try {
            ImageLoaderUtil.loadingImg(
                    mContext,
                    pics.get(0).getUrl(),
                    hv.pic_1,
                    picWidth,
                    picHeight);
        } catch (Exception e) {

        }

        try {
            ImageLoaderUtil.loadingImg(
                    mContext,
                    pics.get(1).getUrl(),
                    hv.pic_2,
                    picWidth,
                    picHeight);
        } catch (Exception e) {

        }

        try {
            ImageLoaderUtil.loadingImg(
                    mContext,
                    pics.get(2).getUrl(),
                    hv.pic_3,
                    picWidth,
                    picHeight);
        } catch (Exception e) {

        }

        // All three pictures get weight 1, and only the middle one gets side margins. Those
        // margins are the truncated DESITY times 10, so a DESITY of 3 gives 30 on each side.
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(picWidth, picHeight, 1);
        par.setMargins((int) Variable.DESITY * 10, 0, (int) Variable.DESITY * 10, 0);
        hv.pic_1.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picHeight, 1));
        hv.pic_2.setLayoutParams(par);
        hv.pic_3.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picHeight, 1));

        ModuleBean wb = new ModuleBean();
        wb.setId(bean.getContent_id());
        wb.setModule_id(bean.getModule_id());
        wb.setOutlink(bean.getOutlink());
        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
                setReadedText(hv.card_title_tv, bean, true);
            }
        });
        showTopView(hv, isFirst, hasTitle, isInnerTip);
        holder.cardContent.addView(view);
    }

    @SuppressLint({"InflateParams", "InlinedApi"})
    private void addCard_5_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {

        final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_card_5, null);
        getCard_5_Views(hv, view);

        if (isInnerTip) {
            hv.card_item_layout.setPadding(0, 0, 0, 0);
        } else {
            LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
            hv.mTopView.setLayoutParams(toppar);
            hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(0), card_content_side_distance, Util.toDip(4));
        }

        String title = bean.getTitle();
        hv.card_title_tv.setText(title);
        if (!TextUtils.isEmpty(bean.getBrief())) {
            hv.card_brief_tv.setText(bean.getBrief());
        } else {
            hv.card_brief_tv.setVisibility(View.GONE);
        }

        ModuleBean wb = new ModuleBean();
        wb.setId(bean.getContent_id());
        wb.setModule_id(bean.getModule_id());
        wb.setOutlink(bean.getOutlink());
        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
            }
        });
        showTopView(hv, isFirst, hasTitle, isInnerTip);
        holder.cardContent.addView(view);
    }

    @SuppressLint({"InflateParams", "InlinedApi"})
    private void addCard_6_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {

        final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_card_6, null);
        getCard_6_Views(hv, view);

        if (isInnerTip) {
            hv.card_item_layout.setPadding(0, 0, 0, 0);
        } else {
            LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
            hv.mTopView.setLayoutParams(toppar);
            hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(4), card_content_side_distance, card_content_top_distance);
        }

        try {
            ImageLoaderUtil.loadingImg(
                    mContext,
                    bean.getIndexpic().getUrl(),
                    hv.card_index_img,
                    ImageLoaderUtil.loading_400,
                    cardWidth,
                    (int) (cardWidth * 0.92));
        } catch (Exception e) {

        }

        hv.card_index_img.setLayoutParams(new RelativeLayout.LayoutParams(cardWidth, (int) (cardWidth * 0.92)));

        ModuleBean wb = new ModuleBean();
        wb.setId(bean.getContent_id());
        wb.setModule_id(bean.getModule_id());
        wb.setOutlink(bean.getOutlink());

        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
            }
        });
        showTopView(hv, isFirst, hasTitle, isInnerTip);
        holder.cardContent.addView(view);
    }

    @SuppressLint({"InflateParams", "InlinedApi"})
    private void addCard_7_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {

        final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_card_7, null);
        getCard_7_Views(hv, view);

        if (isInnerTip) {
            hv.card_item_layout.setPadding(0, 0, 0, 0);
        } else {
            LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
            hv.mTopView.setLayoutParams(toppar);
            hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(4), card_content_side_distance, Util.toDip(4));
        }

        hv.card_title_tv.setText(bean.getTitle());
        setReadedText(hv.card_title_tv, bean, false);

        if (!TextUtils.isEmpty(bean.getBrief())) {
            hv.card_brief_tv.setText(Html.fromHtml(bean.getBrief()));
        } else {
            hv.card_brief_tv.setVisibility(View.GONE);
        }
        try {
            ImageLoaderUtil.loadingImg(
                    mContext,
                    bean.getIndexpic().getUrl(),
                    hv.card_index_img,
                    ImageLoaderUtil.loading_400,
                    cardWidth,
                    (int) (cardWidth * cardScale));
        } catch (Exception e) {

        }

        // FrameLayout params are used here, so the image's parent in home_card_7 is expected to be
        // a FrameLayout.
        FrameLayout.LayoutParams vml = new FrameLayout.LayoutParams(cardWidth, (int) (cardWidth * cardScale));
        hv.card_index_img.setLayoutParams(vml);

        // The constant-first equals tolerates a null module_id. INVISIBLE keeps the play button's
        // space, while the other card types use GONE.
        if (("vod").equals(bean.getModule_id()) || ("live").equals(bean.getModule_id())) {
            hv.card_playBtn_img.setVisibility(View.VISIBLE);
        } else {
            hv.card_playBtn_img.setVisibility(View.INVISIBLE);
        }

        ModuleBean wb = new ModuleBean();
        wb.setId(bean.getContent_id());
        wb.setModule_id(bean.getModule_id());
        wb.setOutlink(bean.getOutlink());
        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
                setReadedText(hv.card_title_tv, bean, true);
            }
        });
        showTopView(hv, isFirst, hasTitle, isInnerTip);
        holder.cardContent.addView(view);
    }

    @SuppressLint({"InlinedApi", "InflateParams"})
    private void addCard_8_Layout(CardViewHolder holder, CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {

        final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_card_8, null);
        getCard_8_Views(hv, view);

        if (isInnerTip) {
            // In the inner case, vertical padding of card_content_top_distance is still kept on
            // both top and bottom, unlike the other card types.
            hv.card_item_layout.setPadding(0, card_content_top_distance, 0, card_content_top_distance);
        } else {
            LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
            hv.mTopView.setLayoutParams(toppar);
            hv.card_item_layout.setPadding(card_content_side_distance, card_content_top_distance, card_content_side_distance, card_content_top_distance);
        }

        final List<CardPicBean> picbean = bean.getChilds_data();
        if (picbean != null && picbean.size() > 0) {
            int modelsize = picbean.size();
            // Column rule: a multiple of 5 gives 5 columns, up to 4 entries gives one column each,
            // 6 gives 3, and 7 or more gives 4. For example, 3 gives 3, 5 gives 5, 6 gives 3, 8
            // gives 4 and 10 gives 5. The multiple-of-5 test runs first, which is why 5 never gets
            // 3 columns.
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
            CardGridAdapter gAdapter = new CardGridAdapter(mContext, module_data, picbean, columnNum, cardWidth, moduleIconPercent, 8);
            hv.card_gridview.setNumColumns(columnNum);
            hv.card_gridview.setAdapter(gAdapter);
            hv.card_gridview.setVerticalSpacing(Util.toDip(5));
            hv.card_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position indexes picbean directly, so the grid's adapter must list
                    // the entries in the same order.
                    CardPicBean bean = picbean.get(position);
                    goDetailByPicItem(bean);
                }
            });
            // true is passed in place of isInnerTip, so this card's divider is always hidden.
            showTopView(hv, isFirst, hasTitle, true);
            holder.cardContent.addView(view);
        }
    }

    @SuppressLint({"InflateParams", "InlinedApi"})
    private void addCard_12_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {

        final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_card_12, null);
        getCard_12_Views(hv, view);

        String week = "";
        // If the weekday cannot be computed, the text stays empty and the card is still shown.
        try {
            week = DataConvertUtil.dayForWeek(DataConvertUtil.getNowTime("yyyy-MM-dd"), "yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        hv.card_weather_city.setText(Variable.LOCATION_CITY_NAME);
        hv.card_weather_week.setText(week);
        CardSpecialUtil.initWeather(mContext, hv.card_weather_city, hv.card_weather_temperature, hv.card_weather_details, hv.card_weather_icon, this);

        // The click is set on the whole inflated view rather than on card_item_layout, as the
        // other cards do.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goWeather(hv);
            }
        });
        showTopView(hv, isFirst, hasTitle, isInnerTip);
        holder.cardContent.addView(view);

    }

    @SuppressLint({"InflateParams", "InlinedApi"})
    private void addCard_17_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {

        final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_card_17, null);
        getCard_17_Views(hv, view);

        if (isInnerTip) {
            hv.card_item_layout.setPadding(0, 0, 0, 0);
        } else {
            LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
            hv.mTopView.setLayoutParams(toppar);
            hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(0), card_content_side_distance, card_content_top_distance);
        }

        int tCount = 0;
        if (bean.getChilds_data() == null) {
            tCount = 0;
        } else {
            tCount = bean.getChilds_data().size();
        }

        // With no child data the method returns before anything is added, so this card contributes
        // no view and no divider.
        if (tCount == 0) {
            return;
        }
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tCount; i++) {
            titles.add(bean.getChilds_data().get(i).getTitle());
        }

        SlideImageView slideImageView = new SlideImageView(mContext, module_data, cardWidth, (int) (cardWidth * cardScale))
                .setPageIndicator(1)
                .setTitles(titles)
                .setImages(tCount, new SlideImageView.LoadImageCallback() {

                    // Pages load lazily through this callback. initImageView reads the child list
                    // again by position, so the list must still hold the same entries when a page
                    // is shown.
                    @Override
                    public void loadImage(int pos, SlideImageViewItem slideItem) {
                        initImageView(bean.getChilds_data(), pos, slideItem);
                    }
                }).show();
        hv.card_item_layout.addView(slideImageView);
        showTopView(hv, isFirst, hasTitle, isInnerTip);
        holder.cardContent.addView(view);
    }

    private void addCard_19_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {

        final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_card_19, null);
        getCard_19_Views(hv, view);
        CardSpecialUtil.getStackData(mContext, module_data, hv);
        showTopView(hv, isFirst, hasTitle, isInnerTip);
        holder.cardContent.addView(view);
    }

    /**
     * The item bean is not read. The card is filled from the user's channel list in fdb, which is
     * cast to ArrayList, and CardSpecialUtil.initModuleGridViews lays those channels into the
     * pager and indicator.
     */
    private void addCard_20_Layout(CardViewHolder holder, CardItemBean ib, boolean hasTitle, boolean isFirst, boolean isInnerTip) {
        final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_card_20, null);
        getCard_20_Views(hv, view);

        ArrayList<ChannelItem> userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(fdb).getUserChannel();

        CardSpecialUtil.initModuleGridViews(mContext, hv, userChannelList, this, moduleIconPercent);
        showTopView(hv, isFirst, hasTitle, isInnerTip);
        holder.cardContent.addView(view);
    }


    /**
     * Every card and header layout must contain card_topview and a card_item_layout that is a
     * RelativeLayout. showTopView tolerates a missing divider, but the padding code would fail
     * without card_item_layout.
     */
    private void getBaseView(CardItemViewHolder vh, View view) {
        vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
    }

    private void getCard_1_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.card_title_tv = (TextView) view.findViewById(R.id.card_1_text);
        vh.card_index_img = (ImageView) view.findViewById(R.id.card_1_img);
        vh.card_playBtn_img = (ImageView) view.findViewById(R.id.card_1_video_playbtn);
    }

    private void getCard_2_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.card_title_tv = (TextView) view.findViewById(R.id.card_2_text);
        vh.card_index_img = (ImageView) view.findViewById(R.id.card_2_img);
        vh.modulelab_tv = (TextView) view.findViewById(R.id.card_2_module_lab_moduletext);
        vh.card_playBtn_img = (ImageView) view.findViewById(R.id.card_2_video_playbtn);
    }

    private void getCard_3_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.card_title_tv = (TextView) view.findViewById(R.id.card_3_text);
        vh.card_index_img = (ImageView) view.findViewById(R.id.card_3_img);
        vh.modulelab_tv = (TextView) view.findViewById(R.id.card_3_module_lab_moduletext);
        vh.card_playBtn_img = (ImageView) view.findViewById(R.id.card_3_video_playbtn);
    }

    private void getCard_4_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.card_title_tv = (TextView) view.findViewById(R.id.card_4_text);
        vh.pic_1 = (ImageView) view.findViewById(R.id.card_4_img1);
        vh.pic_2 = (ImageView) view.findViewById(R.id.card_4_img2);
        vh.pic_3 = (ImageView) view.findViewById(R.id.card_4_img3);
    }

    private void getCard_5_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.card_title_tv = (TextView) view.findViewById(R.id.card_5_text1);
        vh.card_brief_tv = (TextView) view.findViewById(R.id.card_5_text2);
    }

    private void getCard_6_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.card_index_img = (ImageView) view.findViewById(R.id.card_6_img);
    }

    private void getCard_7_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.card_index_img = (ImageView) view.findViewById(R.id.card_7_img);
        vh.card_playBtn_img = (ImageView) view.findViewById(R.id.card_7_video_playbtn);
        vh.card_title_tv = (TextView) view.findViewById(R.id.card_7_text1);
        vh.card_brief_tv = (TextView) view.findViewById(R.id.card_7_text2);
    }

    private void getCard_8_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.card_gridview = (NoScrollGridView) view.findViewById(R.id.card_gridview);
    }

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
    }

    private void getCard_19_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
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

    private void getCard_20_Views(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.card_20_pagerview = (ViewPager) view.findViewById(R.id.card_20_pagerview);
        vh.indicator_layout = (LinearLayout) view.findViewById(R.id.indicator_layout);
    }

    private void getHeaderViews(CardItemViewHolder vh, View view) {
        getBaseView(vh, view);
        vh.header_text = (TextView) view.findViewById(R.id.home_card_header_text);
        vh.header_more = (ImageView) view.findViewById(R.id.home_card_header_more);
    }

    /**
     * Only ever darkens the title, and never resets it, because each cached row is built once and
     * never rebound. new Handler() binds to the calling thread's looper, so this must run on the
     * UI thread. The item counts as read if the bean says so or if its content id is in
     * Variable.READED_ITEM_IDS.
     */
    private void setReadedText(final TextView text, final CardItemBean bean, boolean delayed) {
        int time = 0;
        if (delayed) {
            time = 500;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bean.isRead() || Variable.READED_ITEM_IDS.contains(bean.getContent_id())) {
                    text.setTextColor(mContext.getResources().getColor(R.color.list_item_after_click));
                }
            }
        }, time);
    }

    /**
     * 是否显示顶部的分隔线
     *
     * @param hv
     * @param isFirst  是否是卡片加内容的第一个view
     * @param hasTitle 是否有标题
     */
    private void showTopView(CardItemViewHolder hv, boolean isFirst, boolean hasTitle, boolean isInnerTip) {
        // Rules: hidden for the first item directly under a header, so the header is not followed
        // by a line; hidden whenever the inner flag is set; shown otherwise. Layouts without
        // card_topview are skipped.
        if (hv.mTopView != null) {
            if (hasTitle && isFirst) {
                hv.mTopView.setVisibility(View.GONE);
            } else {
                if (isInnerTip) {
                    hv.mTopView.setVisibility(View.GONE);
                } else {
                    hv.mTopView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The default link is joined from the module id with the content id as the "id" parameter. It
     * is passed to Go2Util.goTo together with the item's own outlink. Saving the read mark and
     * refreshing are posted, so they run after navigation has started.
     */
    private void goDetail(final CardItemBean bean) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", bean.getContent_id());
        String defaulOutLink = Go2Util.join(bean.getModule_id(), "", map);
        Go2Util.goTo(mContext, defaulOutLink, bean.getOutlink(), "", null);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ReadedUtil.saveReaded(fdb, "news", bean.getContent_id());
                // This refresh does not rebuild cached rows, because of bindView's child-count
                // guard. The visible colour change comes from the delayed setReadedText in the
                // click handlers.
                notifyDataSetChanged();
            }
        });


    }

    /**
     * Passes an empty default link, so only the more link decides where to go.
     */
    private void goDetailByMore(String morelink) {
        Go2Util.goTo(mContext, "", morelink, "", null);
    }

    /**
     * Picture entries carry only an outlink, so navigation goes through that alone, with no
     * default link.
     */
    private void goDetailByPicItem(CardPicBean bean) {
        Go2Util.goTo(mContext, "", bean.getOutlink(), "", null);
    }

    private void goWeather(CardItemViewHolder hv) {
        // The link is built from the fixed pair "weather" and "Weather" with no parameters, and it
        // does not depend on the card's content.
        Go2Util.goTo(mContext, Go2Util.join("weather", "Weather", null), "", "", null);
    }

    /**
     * An empty URL shows the loading_400 placeholder instead of calling the loader. Otherwise the
     * image is requested at cardWidth by cardWidth * cardScale, matching the slideshow's own size.
     */
    private void initImageView(final List<CardPicBean> childs_data, final int pos, SlideImageViewItem slideItem) {
        ImageView imageView = slideItem.getImageView();
        String imgurl = childs_data.get(pos).getUrl();
        if (!TextUtils.isEmpty(imgurl)) {
            ImageLoaderUtil.loadingImg(
                    mContext,
                    imgurl,
                    imageView,
                    ImageLoaderUtil.loading_400,
                    cardWidth,
                    (int) (cardWidth * cardScale));
        } else {
            imageView.setImageResource(ImageLoaderUtil.loading_400);
        }
        imageView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The entry is looked up at click time, not when the page was built, so it
                // reflects the list as it is when clicked.
                CardPicBean bean = childs_data.get(pos);
                goDetailByPicItem(bean);
            }
        });
    }

    /**
     * cardContentMain carries the row padding set in addItemLayout. cardContent receives the
     * header and item views, and its child count is what bindView checks.
     */
    static class CardViewHolder {
        LinearLayout cardContentMain;
        LinearLayout cardContent;
    }

}
