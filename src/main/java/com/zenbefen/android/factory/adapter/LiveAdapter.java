/*
 * Binds LiveBean items from the inherited items list to rows showing a logo, name, time and
 * current program, and opens a live screen on tap. The constructor reads card spacing and an
 * isInteract flag from module configuration once. getView applies spacing, card color and divider
 * color only when it inflates a new row, so recycled rows keep that styling. A tap builds an id
 * and isAudio parameter map and goes to either the "LiveInteractive" or the "LiveDetail" target,
 * depending on the flag.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.HashMap;
import java.util.Map;

public class LiveAdapter extends DataListAdapter {

    private Context context;
    /**
     * Overwritten by each newly inflated row. Each row's own params object is what gets changed,
     * so these fields only hold the most recent row's params.
     */
    private FrameLayout.LayoutParams layout_params;
    /**
     * Configured card spacing, defaulting to 0, read once and converted with Util.toDip when a row
     * is inflated.
     */
    private int horizontal_space, vertical_space;
    private Map<String, String> module_data;
    private LinearLayout.LayoutParams line_params;
    private int divider_color;
    /**
     * True only when the "isInteract" value in the "api" sub-map converts to true; it selects the
     * tap target.
     */
    private boolean isInteract=false;

    /**
     * This constructor leaves context and module_data null, so getView has no context to inflate
     * with.
     */
    public LiveAdapter() {
        super();
    }

    public LiveAdapter(Context context, Map<String, String> module_data) {
        super();
        this.context = context;
        this.module_data = module_data;

        // The "api" entry holds a nested map that ConfigureUtils.toMap parses. With a null
        // module_data, api_data stays null and the lookup falls back to "".
        Map<String, String> api_data=null;
        if (null!=module_data){
            api_data=ConfigureUtils.toMap(module_data.get("api"));
        }
        isInteract= ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(api_data,"isInteract",""));

        horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"));
        vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.live_list_item, null);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.live_list_item_main_layout);
            holder.logo = (ImageView) convertView.findViewById(R.id.live_list_item_logo);
            holder.name = (TextView) convertView.findViewById(R.id.live_list_item_name);
            holder.time = (TextView) convertView.findViewById(R.id.live_list_item_time_content);
            holder.program = (TextView) convertView.findViewById(R.id.live_list_item_current_program);
            holder.line = (View) convertView.findViewById(R.id.h_line_cb);
            // These are the inflated views' own params objects, so setting margins changes the
            // row's layout directly.
            layout_params = (FrameLayout.LayoutParams) holder.layout.getLayoutParams();
            line_params = (LinearLayout.LayoutParams) holder.line.getLayoutParams();
            // With any spacing set, all three margins are applied and the divider becomes 1 dp
            // high. Otherwise only the side margins are set, to toDip(0), and the divider keeps
            // its layout height.
            if (horizontal_space > 0 || vertical_space > 0) {
                layout_params.leftMargin = Util.toDip(horizontal_space);
                layout_params.rightMargin = Util.toDip(horizontal_space);
                layout_params.topMargin = Util.toDip(vertical_space);
                holder.layout.setLayoutParams(layout_params);
                line_params.height = Util.toDip(1);
                holder.line.setLayoutParams(line_params);
            } else {
                layout_params.leftMargin = Util.toDip(horizontal_space);
                layout_params.rightMargin = Util.toDip(horizontal_space);
            }
            // The card color defaults to "#eeeeee" and the divider color to "#cbcbcb" when the
            // configuration has no value.
            holder.layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#eeeeee"));
            divider_color = ConfigureUtils.getMultiColor(module_data, "attrs/dividerColor", "#cbcbcb");
            holder.line.setBackgroundColor(divider_color);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveBean bean = (LiveBean) items.get(position);
        ImageLoaderUtil.loadingImgWithOutAnim(context, bean.getLogo(), holder.logo, Util.toDip(64), Util.dip2px(48));
        Util.setText(holder.name, bean.getName());
        Util.setText(holder.time, bean.getTime());
        Util.setText(holder.program, bean.getProgram());
        // The tag holds this bind's bean, so the listener, recreated on every bind, reads the bean
        // currently shown in the row.
        holder.layout.setTag(bean);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveBean bean = (LiveBean) view.getTag();
                Map<String, String> map = new HashMap<>();
                map.put("id", bean.getId());
                map.put("isAudio", bean.getAudio_only());
                // The sign comes from the configuration's "sign" entry, or is null when there is
                // no configuration.
                String sign = null != module_data ? module_data.get("sign") : null;
                // The interactive target gets an empty string as its fourth argument, while the
                // detail target gets the configured "go/LiveDetail" value, which defaults to "".
                if (isInteract) {
                    Go2Util.goTo(context, Go2Util.join(sign, "LiveInteractive", map),bean.getOutlink(),"",null);
                }else{
                    Go2Util.goTo(context, Go2Util.join(sign, "LiveDetail", map), bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/LiveDetail", ""), null);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        LinearLayout layout;
        View line;

        ImageView logo;
        TextView name;
        TextView time;
        TextView program;
    }
}
