/*
 * Default-style programme list: it supplies the live_program_item row layout and takes the
 * highlight colour from the app-wide template.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 直播详情的节目单（默认样式），高亮行为红色。
 */
public class ProgramAdapter extends ProgramBaseAdapter {

    public ProgramAdapter(Context context, ArrayList<LiveProgramBean> items, Map<String, String> module_data) {
        super(context, items, module_data);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.live_program_item;
    }

    @Override
    protected int getSelectedColor() {
        // Reads the colorScheme/main entry of ConfigureUtils.template_map, with #ef4850 as the
        // default. Every list of this style in the app shares this one colour.
        return ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ef4850");
    }
}
