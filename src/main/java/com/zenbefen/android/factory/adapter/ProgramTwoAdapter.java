/*
 * New-style programme list: it supplies the live_program_two_item row layout and takes the
 * highlight colour from the module's own settings.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 直播详情的节目单（新样式），高亮行用模块的按钮颜色。
 */
public class ProgramTwoAdapter extends ProgramBaseAdapter {

    public ProgramTwoAdapter(Context context, ArrayList<LiveProgramBean> items, Map<String, String> module_data) {
        super(context, items, module_data);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.live_program_two_item;
    }

    @Override
    protected int getSelectedColor() {
        // Reads attrs/button_backgroundcolor from the module_data given to the constructor, with
        // #2f8dd4 as the default. The colour can therefore differ from one module to another.
        return ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#2f8dd4");
    }
}
