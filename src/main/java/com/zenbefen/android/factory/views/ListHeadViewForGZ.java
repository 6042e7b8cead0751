/*
 * Builds the column header shown at the top of a drop-style list, and sets the arrow on the action
 * bar's drop title. The constructor inflates the layout and keeps its title view, which setDate
 * fills. The two static helpers need no instance and only change the compound drawable of
 * actionBar.getDropTitle().
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * 下拉式栏目（drop）列表顶上的栏目头，显示栏目名（没给时显示模块名）。
 * 另有静态方法给标题栏的下拉标题配上展开/收起箭头。
 */
public class ListHeadViewForGZ extends LinearLayout {

    private TextView titleView;

    public ListHeadViewForGZ(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.news_headview_layout, this, true);
        titleView = (TextView) findViewById(R.id.news_headview_title);
    }

    public void setDate(Map<String, String> module_data, String title) {
        // An empty or null title falls back to the "name" entry of module_data, and to an empty
        // string when that entry is missing too.
        titleView.setText(TextUtils.isEmpty(title) ? ConfigureUtils.getMultiValue(module_data, "name", "") : title);
    }

    /**
     * 下拉标题右边的箭头。type 为 2 表示栏目弹窗已展开（箭头朝上），其余为收起（箭头朝下）；
     * 栏目不到两个时没得选，不显示箭头。
     */
    public static void setDropRightImg(Context context, int type, int tagsize, HogeActionBar actionBar) {
        // The value stays 0 when there is one column or none.
        // setCompoundDrawablesWithIntrinsicBounds treats 0 as no drawable, so tagsize 1 also
        // clears an arrow drawn earlier.
        int arrow = 0;
        if (tagsize > 1) {
            arrow = type == 2 ? R.drawable.column_select_up : R.drawable.column_select_down;
        }
        actionBar.getDropTitle().setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0);
    }

    /**
     * drop_fullpop 样式：下拉标题下边的箭头，type 含义同 setDropRightImg；栏目不到两个时不显示。
     */
    public static void setDropBottomImg(Context context, int type, int tagsize, HogeActionBar actionBar) {
        int arrow = 0;
        if (tagsize > 1) {
            arrow = type == 2 ? R.drawable.column_select_up : R.drawable.column_select_down;
        }
        actionBar.getDropTitle().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, arrow);
    }
}
