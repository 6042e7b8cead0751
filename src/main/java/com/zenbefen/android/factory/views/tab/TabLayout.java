/*
 * A horizontally scrolling tab strip: a RelativeLayout child, added in XML or by setTags with a
 * layout id, becomes the host for a generated row of tab views and a cursor view that marks the
 * selected tab. Adding that child triggers onChildViewAdded, which builds the tab row, so it must
 * happen before setTags or setModule_data, both of which use the container and cursor. setTags
 * builds one view per TabData and sizes each tab by the show type. About 100 ms later it selects
 * the starting tab. Clicks, page scroll offsets passed to move, and updatePosition all drive one
 * shared cursor layout object and the selected index.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 1、外部添加视图时需要添加tag或者id
 * 2、手动添加滑动监听
 */
public class TabLayout extends HorizontalScrollView implements ViewGroup.OnHierarchyChangeListener {
    /**
     * Every tab gets a fixed width, worked out from the screen width in initTags.
     */
    public static final int SHOW_BY_WEIGHT = 1;//按照平分
    /**
     * Each tab keeps its own wrap-content width, and the strip scrolls when the tabs overflow.
     */
    public static final int SHOW_BY_SCOLL = 2;//按照ScollView规则展示（可滑动）
    public static final int DEFAULT_COUNT = 5;

    protected Context mContext;
    private InitTagCallback initTagCallback;
    private TabPagerView tagPagerView;
    private OnPageSelectListener pageSelectListener;
    /**
     * Defaults to SHOW_BY_SCOLL. initTags overrides it to SHOW_BY_WEIGHT whenever there are fewer
     * than 4 tags.
     */
    private int tabShowType = 2;//所有标签显示在同一行的类型
    /**
     * Used only in weight mode, and only by initTags, so change it before setTags.
     */
    private int maxCount = DEFAULT_COUNT;//最大同时展示的标签数  超过的可左右滑动(type为1时生效,2不生效)
    private LinearLayout mTagsContainer;
    private List<TabData> tags;
    private int tagSize = 0;
    private RelativeLayout mContainer;// 外部传进来的
    /**
     * Shown only when tabs can overflow. isHasFadeView records that, so updatePosition then shows
     * or hides it.
     */
    private ImageView mFadeView;//fadeView  可能为空
    private View mCursorView;//游标View
    private List<View> tagViews;
    /**
     * Index of the currently selected tab, which updatePosition uses to clear the old selection.
     */
    private int postion = 0;
    /**
     * Stays at WRAP_CONTENT (negative) in scroll mode, so the width > 0 checks leave tab widths
     * untouched.
     */
    private int itemWidth = 0;//每个item的宽度
    private DisplayMetrics dm;

    private boolean isHasFadeView;//是否添加了渐变View
    private boolean isOutLink;//是否外链
    private ColorStateList tabStateList;
    private Map<String, String> module_data;
    /**
     * Cursor layout params, shared and mutated by move and updatePosition.
     */
    private RelativeLayout.LayoutParams lpCursor;
    private ImageView mCursorLine;

    //config
    private int tagPading = Util.toDip(12);// tag间隔
    private int tagHeight = 35;// tag高度
    private float textSize = 15;// tag文字大小
    /**
     * Subtracted from the screen width before it is divided among weighted tabs. It must be set
     * before setTags.
     */
    private int extraWidthPixels = 0;//若tabLayout有外边距 需要设置

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initData();
    }

    private void initData() {
        setHorizontalScrollBarEnabled(false);
        // Registers for child-added events, so a RelativeLayout added to this view becomes the tab
        // host.
        setOnHierarchyChangeListener(this);
        dm = getResources().getDisplayMetrics();
        tagViews = new ArrayList<>();
    }

    /**
     * Needs module_data, mContainer and mCursorView, plus layout params on this view, so call it
     * only after the host child exists and the view has a parent. Alpha strings are fractions:
     * "0.5" gives 127.
     */
    private void setModuleDataToView() {
        /**tab_layout*/
        tagHeight = ConfigureUtils.getMultiNum(module_data, "attrs/columnHeight", 35);
        getLayoutParams().height = Util.toDip(tagHeight);
        textSize = ConfigureUtils.getMultiNum(module_data, "attrs/columnFontSize", 15);
        tagPading = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/columnSpace", 12));
        tabStateList = ConfigureUtils.getTabTextColor(module_data);

        // Only "0" selects scroll mode. Any other value spreads the tabs evenly.
        tabShowType = "0".equals(ConfigureUtils.getMultiValue(module_data, "attrs/columnAverage", "0")) ? SHOW_BY_SCOLL : SHOW_BY_WEIGHT;
        setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/columnBackgroundColor", "#ffffff"));
        getBackground().setAlpha((int) (Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/columnBackgroundColorAlpha", "1")) * 255));

        /**tab_cursor*/
        mCursorView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/columnCheckedBackgroundColor", "#00000000"));
        mCursorView.getBackground().setAlpha((int) (Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/columnCheckedBackgroundColorAlpha", "1")) * 255));


        // The underline is optional. Without a cursor_underline view, its color and height are
        // skipped.
        mCursorLine = (ImageView) mContainer.findViewById(R.id.cursor_underline);
        if (mCursorLine != null) {
            mCursorLine.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#3d9ac6"));
            mCursorLine.setImageDrawable(null);//去掉原有的drawable
            RelativeLayout.LayoutParams cursor_paramgs = (RelativeLayout.LayoutParams) mCursorLine.getLayoutParams();
            cursor_paramgs.height = Util.dip2px(ConfigureUtils.getMultiNum(module_data, "attrs/columnUnderLineHeight", 1));
            mCursorLine.setLayoutParams(cursor_paramgs);
        }
    }

    /**
     * Puts the tab row at child index 1 of the host, so views at index 0 draw beneath it. The row
     * takes the host's width and height.
     */
    private void initTagView(RelativeLayout container) {
        mContainer = container;
        mCursorView = mContainer.findViewById(R.id.cursor);
        mTagsContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mContainer.getLayoutParams().width, mContainer.getLayoutParams().height);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        mTagsContainer.setLayoutParams(lp);
        mContainer.addView(mTagsContainer, 1);
    }


    /**
     * The inflated layout's root must be a TextView, because it is cast. Text size, padding and
     * colors are read when each tab is created, not when this method is called.
     */
    public void setTagItemLayout(final int testViewId) {
        initTagCallback = new InitTagCallback() {
            @Override
            public View getView(int position, TabData bean) {
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(testViewId, null);
                textView.setText(bean.getTitle());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textView.setPadding(tagPading, Util.toDip(2), tagPading, Util.toDip(2));
                if (tabStateList != null) {
                    textView.setTextColor(tabStateList);
                }
                return textView;
            }
        };
    }

    /**
     * Rebuilds all tab views from tags and then selects position after a delay. Example for weight
     * mode: a 1080 px screen with extra 0 and 3 tags gives 360 px each. With 8 tags and maxCount
     * 5, each tab is 216 px and the rest scroll into view.
     */
    private void initTags(final int position) {
        if (tags.size() < 4) {
            tabShowType = SHOW_BY_WEIGHT;
        }
        if (tabShowType == SHOW_BY_SCOLL) {
            itemWidth = LayoutParams.WRAP_CONTENT;
            if (mFadeView != null) {
                mFadeView.setVisibility(View.VISIBLE);
                isHasFadeView = true;
            }
        } else if (tabShowType == SHOW_BY_WEIGHT) {
            if (tags.size() > maxCount) {
                itemWidth = (dm.widthPixels - extraWidthPixels) / maxCount;
                if (mFadeView != null) {
                    mFadeView.setVisibility(View.VISIBLE);
                    isHasFadeView = true;
                }
            } else {
                itemWidth = (dm.widthPixels - extraWidthPixels) / tags.size();
            }
        }
        mTagsContainer.removeAllViews();
        tagViews.clear();
        // Falls back to the default item layout when no callback has been set.
        if (initTagCallback == null) {
            setTagItemLayout(R.layout.default_tag_item_layout);
        }
        for (int i = 0; i < tags.size(); i++) {

            final View tagView = initTagCallback.getView(i, tags.get(i));
            mTagsContainer.addView(tagView, i);
            // Each tab matches this strip's height.
            tagView.getLayoutParams().height = getLayoutParams().height;
            if (itemWidth > 0) {
                tagView.getLayoutParams().width = itemWidth;
            }
            tagViews.add(tagView);
            // The index is stored on the view, so the shared click logic can read it back.
            tagView.setTag(i);
            tagView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    int tPostion = 0;
                    try {
                        // If the tag cannot be parsed, the index stays 0.
                        tPostion = Integer.parseInt(v.getTag() + "");
                    } catch (Exception e) {
                    }
                    if (tagPagerView != null) {
                        tagPagerView.getViewPager().setCurrentItem(tPostion, true);
                    }
                    if (pageSelectListener != null) {
                        pageSelectListener.onPageSelect(tPostion);
                    }
                }
            });
        }
        lpCursor = (RelativeLayout.LayoutParams) mCursorView.getLayoutParams();

        if (tags != null && tags.size() > 0) {

            // The delay gives layout time to run. updatePosition reads getLeft and getWidth, which
            // are zero before a view is laid out.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    updatePosition(position, true);

                    if (tagPagerView != null) {
                        tagPagerView.onPageSelected(position);
                    }
                }
            }, 100);
        }
    }

    /**
     * Rebuilds the tab views like initTags, but keeps the current show type, itemWidth and fade
     * state. Use it when titles change but the sizing should stay the same.
     */
    public void updateTagsView(final int currentPosition) {
        mTagsContainer.removeAllViews();
        tagViews.clear();
        if (initTagCallback == null) {
            setTagItemLayout(R.layout.default_tag_item_layout);
        }
        for (int i = 0; i < tags.size(); i++) {

            final View tagView = initTagCallback.getView(i, tags.get(i));
            mTagsContainer.addView(tagView, i);
            tagView.getLayoutParams().height = getLayoutParams().height;
            if (itemWidth > 0) {
                tagView.getLayoutParams().width = itemWidth;
            }
            tagViews.add(tagView);
            tagView.setTag(i);
            tagView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    int tPostion = 0;
                    try {
                        tPostion = Integer.parseInt(v.getTag() + "");
                    } catch (Exception e) {
                    }
                    if (tagPagerView != null) {
                        tagPagerView.getViewPager().setCurrentItem(tPostion, true);
                    }
                    if (pageSelectListener != null) {
                        pageSelectListener.onPageSelect(tPostion);
                    }
                }
            });
        }
        lpCursor = (RelativeLayout.LayoutParams) mCursorView.getLayoutParams();

        if (tags != null && tags.size() > 0) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    updatePosition(currentPosition, true);

                    if (tagPagerView != null) {
                        tagPagerView.onPageSelected(currentPosition);
                    }
                }
            }, 100);
        }
    }


    /**
     * @param currentPosition      当前位置（前一个标签的位置）
     * @param currentPositionOffset 百分比
     */
    public void move(int currentPosition, float currentPositionOffset) {
        // Called with a pager's position and scroll fraction, for example from an
        // onPageScrolled-style listener. A missing child leaves the cursor where it is.
        View currentTab = mTagsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        // Blends the cursor from the current tab toward the next one. Example: current 0–200, next
        // 200–360, offset 0.25 gives left 50 and right 240, so the width is 190.
        if (currentPositionOffset > 0f && currentPosition < tagSize - 1) {
            View nextTab = mTagsContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();
            lineLeft = (currentPositionOffset * nextTabLeft + (1f - currentPositionOffset) * lineLeft);
            lineRight = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset) * lineRight);
        }
        lpCursor.width = (int) (lineRight - lineLeft);
        lpCursor.leftMargin = (int) lineLeft;
        mCursorView.setLayoutParams(lpCursor);
        mCursorView.invalidate();
    }

    /**
     * 更新位置
     */
    public void updatePosition(final int pos, boolean widthUnderline) {
        // Selects pos and moves the cursor to it when widthUnderline is true. It then scrolls the
        // tab toward the screen center and, for a linked tag, opens the link.
        if (tagViews == null || tagViews.size() == 0) {
            return;
        }
        // An out-of-range index falls back to the first tab view.
        View vNext = pos < tagViews.size() ? tagViews.get(pos) : tagViews.get(0);
        View vCur = postion < tagViews.size() ? tagViews.get(postion) : tagViews.get(0);
        //如果是最后一个 隐藏fadeView 否则显示
        if (mFadeView != null && isHasFadeView) {
            // The fade hint is hidden on the last tab, since nothing lies beyond it.
            if (pos == tagViews.size() - 1) {
                if (mFadeView.getVisibility() != View.GONE) {
                    mFadeView.setVisibility(View.GONE);
                }
            } else {
                if (mFadeView.getVisibility() != View.VISIBLE) {
                    mFadeView.setVisibility(View.VISIBLE);
                }
            }
        }
        vCur.setSelected(false);
        vNext.setSelected(true);
        if (widthUnderline) {
            int width = vNext.getWidth();
            int posNext = vNext.getLeft();
            lpCursor = (RelativeLayout.LayoutParams) mCursorView.getLayoutParams();
            lpCursor.width = width;
            lpCursor.leftMargin = posNext;
            mCursorView.setLayoutParams(lpCursor);
            mCursorView.invalidate();
        }

        postion = pos;

        //居中显示
        {
            int location[] = new int[2];
            vNext.getLocationOnScreen(location);
            // Scrolls by the gap between the tab's center and the screen's center. Example: on a
            // 1080 px screen, a tab at x 900 with width 200 has its center at 1000, so the strip
            // scrolls by 460.
            if (location[0] + vNext.getWidth() / 2 != dm.widthPixels / 2) {
                smoothScrollBy(location[0] - dm.widthPixels / 2 + vNext.getWidth() / 2, 0);
            }
        }
        // Reset on every selection, so isOutLink reports only whether the latest tab opened a
        // link.
        setOutLink(false);
        if (tags.get(pos).getTag() instanceof TagBean) {
            final TagBean bean = (TagBean) tags.get(pos).getTag();
            // A tab with a link URL opens it, and after 300 ms the strip goes back to index 0.
            if (!TextUtils.isEmpty(bean.getLinkUrl())) {
                setOutLink(true);
                Go2Util.goTo(mContext, "", bean.getLinkUrl(), "", null);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setCurrentIndex(0);
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Only a RelativeLayout child becomes the tab host. Any other child is ignored.
        if (child instanceof RelativeLayout) {
            initTagView((RelativeLayout) child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }

    public void setExtraWidthPixels(int extraWidthPixels) {
        this.extraWidthPixels = extraWidthPixels;
    }

    /**
     * An empty or null list throws. This overload selects tab 0.
     */
    public void setTags(List<TabData> tags) {
        if (tags == null || tags.size() == 0) {
            throw new RuntimeException("标签数不能为0");
        }

        this.tags = tags;
        tagSize = tags.size();


        initTags(0);
    }

    /**
     * Same as setTags(tags), but selects position once the tabs are built.
     */
    public void setTags(int position, List<TabData> tags) {
        if (tags == null || tags.size() == 0) {
            throw new RuntimeException("标签数不能为0");
        }

        this.tags = tags;
        tagSize = tags.size();

        initTags(position);
    }

    /**
     * Inflates titleLayout, whose root must be a RelativeLayout, and adds it. Adding it runs
     * onChildViewAdded, which sets up the host before initTags needs it.
     */
    public void setTags(final List<TabData> tags, final int titleLayout) {
        if (tags == null || tags.size() == 0) {
            throw new RuntimeException("标签数不能为0");
        }

        this.tags = tags;
        tagSize = tags.size();
        RelativeLayout rv = (RelativeLayout) LayoutInflater.from(getContext()).inflate(titleLayout, null);
        addView(rv);
        initTags(0);
    }

    public void setTagPagerView(TabPagerView tagPagerView) {
        this.tagPagerView = tagPagerView;
    }

    /**
     * Set before setTags, because initTags decides whether the fade view is shown.
     */
    public void setFadeView(ImageView mFadeView) {
        this.mFadeView = mFadeView;
    }

    public void setInitTagCallback(InitTagCallback initTagCallback) {
        this.initTagCallback = initTagCallback;
    }

    /**
     * Applies the config right away, so the host child and layout params must already exist.
     */
    public void setModule_data(Map<String, String> module_data) {
        this.module_data = module_data;
        setModuleDataToView();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isOutLink() {
        return isOutLink;
    }

    public void setOutLink(boolean isOutLink) {
        this.isOutLink = isOutLink;
    }

    /**
     * Takes effect at the next setTags. Fewer than 4 tags still forces weight mode.
     */
    public void setShowType(int showType) {
        tabShowType = showType;
    }

    public void setTabStateList(ColorStateList tabStateList) {
        this.tabStateList = tabStateList;
    }

    /**
     * 设置当前展示的tab
     *
     * @param index
     */
    public void setCurrentIndex(int index) {
        if (tagPagerView != null) {
            tagPagerView.getViewPager().setCurrentItem(index, true);
        }
        if (pageSelectListener != null) {
            pageSelectListener.onPageSelect(index);
        }
    }

    public void setPageSelectListener(OnPageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    public int getTagHeight() {
        return tagHeight;
    }

    public float getTextSize() {
        return textSize;
    }

    public View getCursorView() {
        return mCursorView;
    }

    public int getPostion() {
        return postion;
    }

    public int getSize() {
        return tagSize;
    }

    public List<TabData> getTags() {
        return tags;
    }

    /**
     * Supplies the view for each tab. initTags and updateTagsView add the view to the row, set its
     * height, index tag and click handler.
     */
    public interface InitTagCallback {
        View getView(int position, TabData bean);
    }
}
