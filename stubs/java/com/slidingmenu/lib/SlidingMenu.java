/*
 * Stand-in for the SlidingMenu library's SlidingMenu: a small working FrameLayout with a left and a right menu
 * behind the content, opened and closed without animation; written here because no served package exists.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单放在内容下面，打开时把内容平移出去露出菜单，关闭时移回来。
 * <ul>
 * <li>左边显示主菜单（setMenu）；右边显示副菜单（setSecondaryMenu），没有副菜单时 RIGHT 模式下右边显示主菜单。</li>
 * <li>菜单宽度 = 控件宽度 - behindOffset（右边副菜单用 behindSecondaryOffset）。</li>
 * <li>关闭时横向滑动可打开菜单（TOUCHMODE_MARGIN 只认从边缘 48dp 内开始的滑动）；打开时点露出的内容就关闭。</li>
 * </ul>
 */
public class SlidingMenu extends FrameLayout {

    /** 只有左菜单 */
    public static final int LEFT = 0;
    /** 只有右菜单 */
    public static final int RIGHT = 1;
    /** 左右都有 */
    public static final int LEFT_RIGHT = 2;

    /** 只能从屏幕边缘滑出菜单 */
    public static final int TOUCHMODE_MARGIN = 0;
    /** 全屏任意位置都能滑出菜单 */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private static final int CLOSED = 0;
    private static final int OPEN_LEFT = 1;
    private static final int OPEN_RIGHT = 2;

    private final FrameLayout mMenuFrame;
    private final FrameLayout mSecondaryFrame;
    private View mContent;

    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private int mBehindSecondaryOffset;
    private Drawable mShadowDrawable;
    private Drawable mSecondaryShadowDrawable;
    private int mShadowWidth;
    private int mState = CLOSED;

    private OnOpenListener mOpenListener;
    private OnClosedListener mClosedListener;

    private final int mTouchSlop;
    private final int mMarginThreshold;
    private float mDownX;
    private float mDownY;
    /** 这一次按下是否可能打开/关闭菜单 */
    private boolean mTracking;

    /** 菜单打开时回调 */
    public interface OnOpenListener {
        void onOpen();
    }

    /** 菜单关上后回调 */
    public interface OnClosedListener {
        void onClosed();
    }

    public SlidingMenu(Context context) {
        super(context);
        mMenuFrame = new FrameLayout(context);
        mSecondaryFrame = new FrameLayout(context);
        mMenuFrame.setVisibility(View.GONE);
        mSecondaryFrame.setVisibility(View.GONE);
        addView(mMenuFrame, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(mSecondaryFrame, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
    }

    /** 设置上层的内容 */
    public void setContent(View view) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = view;
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyState();
    }

    /** 设置主菜单 */
    public void setMenu(View view) {
        mMenuFrame.removeAllViews();
        mMenuFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 设置副菜单（右边） */
    public void setSecondaryMenu(int res) {
        mSecondaryFrame.removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(res, mSecondaryFrame, false);
        mSecondaryFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** LEFT、RIGHT 或 LEFT_RIGHT */
    public void setMode(int mode) {
        mMode = mode;
        applyState();
    }

    /** TOUCHMODE_MARGIN 或 TOUCHMODE_FULLSCREEN */
    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    /** 主菜单打开时内容露出的宽度（px） */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        requestLayout();
    }

    /** 副菜单打开时内容露出的宽度（px） */
    public void setBehindSecondaryOffset(int offset) {
        mBehindSecondaryOffset = offset;
        requestLayout();
    }

    /** 左菜单打开时画在内容左边缘的阴影 */
    public void setShadowDrawable(int resId) {
        mShadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /** 右菜单打开时画在内容右边缘的阴影 */
    public void setSecondaryShadowDrawable(int resId) {
        mSecondaryShadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidth(int pixels) {
        mShadowWidth = pixels;
        invalidate();
    }

    /** 菜单跟着内容滑动的比例。这里没有滑动过程，菜单只在完全打开时可见，所以不起作用。 */
    public void setBehindScrollScale(float scale) {
    }

    /** 滑动时菜单的淡入。这里没有滑动过程，完全打开时淡入量为 0，所以不起作用。 */
    public void setFadeEnabled(boolean enabled) {
    }

    /** 淡入的程度，同 setFadeEnabled，不起作用。 */
    public void setFadeDegree(float degree) {
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mClosedListener = listener;
    }

    /** 是否有菜单打开着 */
    public boolean isMenuShowing() {
        return mState != CLOSED;
    }

    /** 打开主菜单：RIGHT 模式下在右边，其他模式在左边 */
    public void showMenu() {
        open(mMode == RIGHT ? OPEN_RIGHT : OPEN_LEFT);
    }

    /**
     * The animate flag is ignored, so the menu always opens at once; the SlidingMenu library
     * slides it open when the flag is true.
     */
    public void showMenu(boolean animate) {
        showMenu();
    }

    /** 打开右边的菜单 */
    public void showSecondaryMenu() {
        open(OPEN_RIGHT);
    }

    /** 关上菜单，只显示内容 */
    public void showContent() {
        if (mState == CLOSED) {
            return;
        }
        mState = CLOSED;
        applyState();
        if (mClosedListener != null) {
            mClosedListener.onClosed();
        }
    }

    /** 菜单开着就关上，关着就打开主菜单 */
    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void open(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        applyState();
        if (mOpenListener != null) {
            mOpenListener.onOpen();
        }
    }

    /** 右边显示的菜单：有副菜单用副菜单，否则用主菜单 */
    private FrameLayout rightFrame() {
        return mSecondaryFrame.getChildCount() > 0 || mMode == LEFT_RIGHT ? mSecondaryFrame : mMenuFrame;
    }

    private int menuWidth(FrameLayout frame, int width) {
        return Math.max(0, width - (frame == mSecondaryFrame ? mBehindSecondaryOffset : mBehindOffset));
    }

    /** 按打开状态显示对应的菜单、平移内容 */
    private void applyState() {
        FrameLayout right = rightFrame();
        mMenuFrame.setVisibility(mState == OPEN_LEFT || (mState == OPEN_RIGHT && right == mMenuFrame)
                ? View.VISIBLE : View.GONE);
        mSecondaryFrame.setVisibility(mState == OPEN_RIGHT && right == mSecondaryFrame ? View.VISIBLE : View.GONE);
        ((LayoutParams) mMenuFrame.getLayoutParams()).gravity = mState == OPEN_RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        if (mContent != null) {
            int width = getWidth();
            if (mState == OPEN_LEFT) {
                mContent.setTranslationX(menuWidth(mMenuFrame, width));
            } else if (mState == OPEN_RIGHT) {
                mContent.setTranslationX(-menuWidth(right, width));
            } else {
                mContent.setTranslationX(0);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mMenuFrame.getLayoutParams().width = menuWidth(mMenuFrame, width);
        mSecondaryFrame.getLayoutParams().width = menuWidth(mSecondaryFrame, width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 打开状态下的平移量跟着宽度变
        if (mContent != null && mState != CLOSED) {
            mContent.setTranslationX(mState == OPEN_LEFT ? menuWidth(mMenuFrame, w) : -menuWidth(rightFrame(), w));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mContent == null || mShadowWidth <= 0) {
            return;
        }
        if (mState == OPEN_LEFT && mShadowDrawable != null) {
            int left = (int) (mContent.getLeft() + mContent.getTranslationX()) - mShadowWidth;
            mShadowDrawable.setBounds(left, 0, left + mShadowWidth, getHeight());
            mShadowDrawable.draw(canvas);
        } else if (mState == OPEN_RIGHT && mSecondaryShadowDrawable != null) {
            int left = (int) (mContent.getRight() + mContent.getTranslationX());
            mSecondaryShadowDrawable.setBounds(left, 0, left + mShadowWidth, getHeight());
            mSecondaryShadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return true;
    }

    /**
     * 关着时：横向滑过 touchSlop 就打开那一边的菜单（往右滑开左菜单，往左滑开右菜单）。
     * 开着时：在露出的内容上按下并抬起就关上。返回 true 表示这组事件归本控件处理。
     */
    private boolean handleTouch(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = ev.getY();
                // While a menu is open, the content cannot be dragged back here; only a press and
                // release on the shown content closes it, unlike the SlidingMenu library, where
                // the content can be dragged shut.
                if (isMenuShowing()) {
                    mTracking = inContent(x);
                    return mTracking;
                }
                mTracking = mTouchModeAbove == TOUCHMODE_FULLSCREEN
                        || (mMode != RIGHT && x <= mMarginThreshold)
                        || (mMode != LEFT && x >= getWidth() - mMarginThreshold);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!isMenuShowing() && mTracking) {
                    float dx = x - mDownX;
                    float dy = ev.getY() - mDownY;
                    // The menu opens fully as soon as a mostly horizontal swipe passes the touch
                    // slop, instead of the content following the finger as it does in the
                    // SlidingMenu library.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mTracking = false;
                        if (dx > 0 && mMode != RIGHT) {
                            open(OPEN_LEFT);
                            return true;
                        }
                        if (dx < 0 && mMode != LEFT) {
                            open(OPEN_RIGHT);
                            return true;
                        }
                    }
                }
                return isMenuShowing() && mTracking;
            case MotionEvent.ACTION_UP:
                if (isMenuShowing() && mTracking) {
                    mTracking = false;
                    showContent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                return false;
            default:
                return false;
        }
    }

    /** x 是否落在露出的那部分内容上 */
    private boolean inContent(float x) {
        if (mContent == null) {
            return false;
        }
        float left = mContent.getLeft() + mContent.getTranslationX();
        return x >= left && x <= left + mContent.getWidth();
    }
}
