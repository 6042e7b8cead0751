/*
 * Renders one row of the sign-up list: the constructor inflates the row layout, init applies card
 * spacing and colour from module config, and setData fills the logo, name, status badge and type
 * line. The tab value chosen at construction decides the layout. On tab 0 the name shows the
 * title, cut to fit after layout, and the type line is cleared. On any other tab the name shows
 * the brief and the type line shows the title. init must run before setData because setData reads
 * the mapping. Clicking the row opens the last bound item's outlink.
 */
package com.zenbefen.android.factory.viewstyle.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;

import java.util.Map;

public class SignUpItemView extends ItemView {


    protected ImageView mLogo;
    protected TextView mName;
    protected TextView mStatus;

    protected LinearLayout mLayout;
    protected TextView mType;
    private ViewDataMapping mapping;
    /**
     * Margins in pixels after dip conversion; if reading the config throws, they keep their
     * previous values, which start at 0.
     */
    private int card_Horizontal_Space = 0;
    private int card_Vertical_Space = 0;
    /**
     * Last bound item; the shared click listener reads it at click time, so it always follows the
     * latest setData.
     */
    private Object data;

    /**
     * Page index from the list: 0 selects the title-in-name layout, and any other value selects
     * the brief-and-title layout.
     */
    int tab=0;

    @SuppressLint("InflateParams")
    public SignUpItemView(Context context, int tab) {
        super(context);
        this.tab=tab;
        holder = LayoutInflater.from(mContext).inflate(R.layout.register_list_item, null);
        mLayout = (LinearLayout) holder.findViewById(R.id.list_item_layout);
        mLogo = (ImageView) holder.findViewById(R.id.item_preview);
        mName = (TextView) holder.findViewById(R.id.item_title);
        mStatus = (TextView) holder.findViewById(R.id.item_status);
        mType = (TextView) holder.findViewById(R.id.item_type);

    }


    /**
     * Leaves mLayout and the other child-view fields null and tab at 0.
     */
    public SignUpItemView(View holder) {
        super(holder);
    }

    public void init(ViewDataMapping mapping, Map<String, String> module_data) {
        this.mapping = mapping;

        ConfigureUtils.getMultiValue(module_data, "sign", "");
        try {
            // The default of 7 is converted from dip; an exception skips the remaining reads.
            card_Horizontal_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", 7));
            card_Vertical_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", 7));

        } catch (Exception e) {

        }
        // When both spaces are 0, the inflated layout keeps its own params and background.
        // Otherwise the card gets side and top margins, no bottom margin, and the configured card
        // colour, white by default.
        if (card_Horizontal_Space > 0 || card_Vertical_Space > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
            mLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
            mLayout.setLayoutParams(lp);
        }

    }

    @Override
    public void setData(int position, final Object data) {
        this.data = data;

        // The logo is requested at 80 x 50 dp; mapping comes from init.
        ImageLoaderUtil.loadingImg(mContext, mapping.getLogo(data), mLogo, Util.toDip(80), Util.toDip(50));
        // The name is cut to fit only after layout, since measured width and text size are needed;
        // the listener is added on each setData and removes itself after its first run.
        if (tab == 0) {
            mName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    String text = mapping.getTitle(data);
                    int length = text.length();
                    // Characters that fit across the full width, added to those that fit in width
                    // minus 40. For example, width 400 and text size 40 give 10 + 9 = 19, so a
                    // 25-character title is cut to 19 characters.
                    int count1 = (int) ((mName.getMeasuredWidth() / mName.getTextSize()));
                    int count = (int) ((mName.getMeasuredWidth() - 40) / mName.getTextSize()) + count1;
                    if (count > 0 && length > count) {
                        mName.setText(text.substring(0, count));
                    } else {
                        mName.setText(text);
                    }
                }
            });
        } else {
            // An empty brief clears the name, so a recycled row does not keep the previous text.
            if (!Util.isEmpty(mapping.getBrief(data))) {
                mName.setText(mapping.getBrief(data));
            } else {
                mName.setText("");
            }
        }



        // Type "0" shows a grey badge, "1" shows one in the main scheme colour (white by default),
        // and an empty or any other value hides it.
        String process = mapping.getType(data);
        if (Util.isEmpty(process)) {
            mStatus.setVisibility(View.GONE);
        } else {
            mStatus.setVisibility(View.VISIBLE);
            if (process.equals("0")) {
                mStatus.setBackgroundColor(Color.parseColor("#aaaaaa"));
                mStatus.setText("未审核");
            } else if (process.equals("1")) {
                mStatus.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"colorScheme/main","#ffffff"));
                mStatus.setText("已审核");
            } else {
                mStatus.setVisibility(View.GONE);
            }
        }

        // The title goes into the type line only on non-zero tabs; tab 0 clears the type line,
        // since its name already shows the title.
        if (tab != 0) {
            if (!Util.isEmpty(mapping.getTitle(data))) {
                mType.setText(mapping.getTitle(data));
            }else {
                mType.setText("");
            }

        }else {
            mType.setText("");
        }


        // The same listener instance is attached on every bind.
        holder.setOnClickListener(listener);

    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The Handler created here uses the clicking thread's looper, so navigation runs after
            // the click is handled; it opens the item's outlink with empty title and extra
            // arguments.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Go2Util.goTo(mContext, "", mapping.getOutlink(data), "", null);
                }
            });
        }
    };

}
