/*
 * Draws a row of five five-pointed stars as a rating. setStarNum picks how many stars, counted
 * from the left, take the fill color, and the rest take the other color. setStarSzie changes the
 * star size and the gap. The view always measures to exactly fit five stars and four gaps,
 * ignoring the measure specs, and onDraw rebuilds every star's path on each draw.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.factory.util.Util;

/**
 * 评分星星：画 5 颗五角星，前 starNum 颗填色，其余为灰色。
 */
public class StarView extends View {

    private static final int STAR_COUNT = 5;
    private int starNum = 0;
    private int starSize;
    private int starSpace;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults are 10 and 4 passed through Util.toDip; onMeasure and onDraw then use the
        // stored values directly as pixel sizes.
        starSize = Util.toDip(10);
        starSpace = Util.toDip(4);
    }

    /** 星星大小与间隔，单位 dp */
    public void setStarSzie(int size, int space) {
        starSize = Util.toDip(size);
        starSpace = Util.toDip(space);
        requestLayout();
    }

    public void setStarNum(int num) {
        // Clamps into 0..5, so -2 fills no star and 8 fills all five.
        starNum = Math.max(0, Math.min(STAR_COUNT, num));
        invalidate();
    }

    public int getStarNum() {
        return starNum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is five stars plus four gaps, e.g. starSize 20 and starSpace 8 give 5*20+4*8 =
        // 132; height is one star.
        setMeasuredDimension(STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpace, starSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is both the outer radius and the vertical center, since the view is exactly one star
        // tall.
        float r = starSize / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            // Center x of star i: with starSize 20 and starSpace 8, star 2 sits at 2*28+10 = 66.
            float cx = i * (starSize + starSpace) + r;
            Path path = new Path();
            for (int k = 0; k < 10; k++) {
                // Ten points 36 degrees apart, starting straight up; even k are outer tips at r,
                // odd k are inner corners at 0.4r.
                double angle = Math.PI / 2 + k * Math.PI / 5;
                float len = k % 2 == 0 ? r : r * 0.4f;
                float x = (float) (cx + len * Math.cos(angle));
                // y is subtracted because canvas y grows downward, so k = 0 at 90 degrees lands at
                // y = r - r = 0, the top edge.
                float y = (float) (r - len * Math.sin(angle));
                if (k == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            paint.setColor(i < starNum ? Color.parseColor("#ffb400") : Color.parseColor("#dddddd"));
            canvas.drawPath(path, paint);
        }
    }
}
