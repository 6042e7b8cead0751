/*
 * Builds a focusable PopupWindow beside an anchor view, shows it at once and returns it so the
 * caller can dismiss it. Touches outside close it. Every dismissal, whatever its cause, reaches
 * the optional PopTouchListener.
 */
package com.zenbefen.android.factory.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出小窗：在锚点视图旁显示 contentView，点外面关闭，关闭时通知 PopTouchListener。
 */
public class CustomPopup {

	public interface PopTouchListener {
		void setOnDismissListener();
	}

	/**
	 * @param gravity  相对锚点的对齐（Gravity），用作 showAsDropDown 的对齐方式
	 * @param xoff     水平偏移
	 * @param animStyle 动画样式，0 表示默认
	 */
	public static PopupWindow initPopupWindow(View contentView, View anchor, int gravity, int width, int height,
			int xoff, Integer animStyle, final PopTouchListener listener) {
		PopupWindow pop = new PopupWindow(contentView, width, height);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		if (animStyle != null && animStyle != 0) {
			pop.setAnimationStyle(animStyle);
		}
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.setOnDismissListener();
				}
			}
		});
		// The y offset places the window just above the anchor. With height 200 and an anchor 48
		// high, yoff is -248, so the popup's bottom meets the anchor's top.
		pop.showAsDropDown(anchor, xoff, -height - anchor.getHeight(), gravity);
		return pop;
	}
}
