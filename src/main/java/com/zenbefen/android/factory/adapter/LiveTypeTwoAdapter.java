/*
 * Builds the rows of a live channel list, each showing a logo, name, time range, current program
 * and a right-hand icon that tells audio channels from video channels. The constructor reads the
 * module configuration once: an isInteract flag from its "api" entry, plus colors, spacing and
 * font sizes from "_listStyleSet" and the template map. getView applies those styles when a row is
 * inflated and binds a LiveBean from the inherited items list on each call. A tap posts goDetail,
 * which records a tapped audio row in the static play_position and opens either the interactive or
 * the plain detail screen. Because play_position is static, all instances share it, and it is
 * checked together with AudioService.playing to pick the animated icon.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.HashMap;
import java.util.Map;

public class LiveTypeTwoAdapter extends DataListAdapter {
    static class ViewHolder {
        LinearLayout layout;
        ImageView logo;
        TextView name;
        TextView time;
        TextView program;
        ImageView rightimg;
    }

    /**
     * Static, so it is shared by every instance of the adapter; only goDetail sets it, for audio
     * channels, and getView compares it with each bound position.
     */
    public static int play_position = -1;
    /**
     * When true, taps open the "LiveInteractive" screen instead of "LiveDetail".
     */
    private boolean isInteract = false;
    private Context context;
    private Map<String, String> module_data;
    private FrameLayout.LayoutParams layout_params;
    private int contentBgColor;
    private int vertical_space;//垂直间距
    private int horizontal_space;// 水平间距
    private int titleFontSize;//标题大小
    private int titleFontColor;//标题颜色
    private int briefFontSize;//简介大小
    private int briefFontColor; //简介颜色
    private RelativeLayout.LayoutParams gifParams;
    /**
     * Holds the audio_only value of the row bound last; every getView call that has a bean
     * overwrites it.
     */
    private String audio_only;

    /**
     * Leaves context and module_data null and all style fields at zero.
     */
    public LiveTypeTwoAdapter() {
    }

    public LiveTypeTwoAdapter(Context context, Map<String, String> module_data) {
        this.context = context;
        this.module_data = module_data;
        // The "api" entry is itself a configuration string that ConfigureUtils turns into a map
        // before isInteract is read from it.
        Map<String, String> dataMap = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        isInteract = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(dataMap, "isInteract", ""));

        // Each style below is read through ConfigureUtils from the list style map and
        // ConfigureUtils.template_map, using a templated key, a plain key and a literal such as
        // "#ffffff" or "16" as the last argument.
        Map<String, String> listStyleSet = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data, "_listStyleSet", ""));//列表自定义样式
        contentBgColor = ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map, "1/contentBgColor", "contentBgColor", "#ffffff");
        vertical_space = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, "1/contentOutTopDistance", "contentOutTopDistance", 1);
        horizontal_space = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, "1/contentSideDistance", "contentSideDistance", 0);
        titleFontSize = ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map, "1/titleFontSize", "titleFontSize", "16");
        titleFontColor = ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map, "1/titleFontColor", "titleFontColor", "#000000");
        briefFontSize = ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map, "1/briefFontSize", "briefFontSize", "14");
        briefFontColor = ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map, "1/briefFontColor", "briefFontColor", "#A09C9C");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.live_list_item_new, null);

            holder.layout = (LinearLayout) convertView.findViewById(R.id.live_list_item_main_layout);
            holder.logo = (ImageView) convertView.findViewById(R.id.live_list_item_logo);
            holder.name = (TextView) convertView.findViewById(R.id.live_list_item_name);
            holder.time = (TextView) convertView.findViewById(R.id.live_list_item_time_content);
            holder.program = (TextView) convertView.findViewById(R.id.live_list_item_current_program);
            holder.rightimg = (ImageView) convertView.findViewById(R.id.live_list_item_right_image);

            // Margins and text styles are set only once, when the row is inflated, because they
            // never change from row to row. layout_params is a shared field that each new row
            // overwrites; gifParams is read again from the bound row.
            layout_params = (FrameLayout.LayoutParams) holder.layout.getLayoutParams();
            // When either spacing is positive, the configured values set the side and top margins.
            // When both are zero or less, the sides still use horizontal_space but the top margin
            // is fixed at Util.toDip(13). So horizontal 0 and vertical 5 give a top margin of
            // toDip(5), while 0 and 0 give toDip(13).
            if (horizontal_space > 0 || vertical_space > 0) {
                layout_params.leftMargin = Util.toDip(horizontal_space);
                layout_params.rightMargin = Util.toDip(horizontal_space);
                layout_params.topMargin = Util.toDip(vertical_space);

            } else {
                layout_params.leftMargin = Util.toDip(horizontal_space);
                layout_params.rightMargin = Util.toDip(horizontal_space);
                layout_params.topMargin = Util.toDip(13);
            }
            holder.name.setTextSize(titleFontSize);
            holder.name.setTextColor(titleFontColor);
            holder.time.setTextSize(briefFontSize);
            holder.time.setTextColor(briefFontColor);
            holder.program.setTextSize(briefFontSize);
            holder.program.setTextColor(briefFontColor);
            holder.layout.setLayoutParams(layout_params);
            holder.layout.setBackgroundColor(contentBgColor);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // items comes from DataListAdapter; a null entry skips all binding below.
        LiveBean bean = (LiveBean) items.get(position);
        if (bean != null) {
            audio_only = bean.getAudio_only();
            // The icon size is changed on the view's own layout params at every bind, because a
            // recycled row may switch between audio and video.
            gifParams = (RelativeLayout.LayoutParams) holder.rightimg.getLayoutParams();

            // An audio_only value of "1" marks an audio channel and gets a 48 dp icon. That icon
            // is animated only when this row equals play_position and AudioService.playing is set,
            // and static otherwise. Any other value gets the 25 dp video icon.
            if (TextUtils.equals(audio_only, "1")) {//音频
                gifParams.width = Util.dip2px(48);
                gifParams.height = Util.dip2px(48);
                if (play_position == position && AudioService.playing) {
                    ImageLoaderUtil.loadingImg(context, R.drawable.live_icon_list_isliving, holder.rightimg, ImageLoaderUtil.loading_50);
                } else {
                    holder.rightimg.setImageResource(R.drawable.live_icon_live_interactive);
                }
            } else {//视频
                gifParams.width = Util.dip2px(25);
                gifParams.height = Util.dip2px(25);
                holder.rightimg.setImageResource(R.drawable.live_icon_live_video_interactive);
            }
            holder.rightimg.setLayoutParams(gifParams);


            ImageLoaderUtil.loadingImgWithOutAnim(context, bean.getLogo(), holder.logo, Util.toDip(102), Util.toDip(78));
            Util.setText(holder.name, bean.getName());
            // Joins the start and next times with a tilde between them.
            Util.setText(holder.time, bean.getTime() + "~" + bean.getNexttime());
            Util.setText(holder.program, bean.getProgram());
            // The tag lets goDetail read the bound LiveBean back from the clicked view.
            holder.layout.setTag(bean);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Posting through a new Handler on the click thread runs goDetail after the
                // current click event has finished being dispatched, rather than inside it.
                Handler mHandler = new Handler();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        goDetail(v, position);
                    }
                });
            }
        });
        return convertView;
    }

    private void goDetail(View v, int position) {
        // Reads the bean back from the tag set in getView; a null tag does nothing.
        LiveBean bean = (LiveBean) v.getTag();
        if (bean != null) {
            // Only audio channels update play_position, so the list marks that row once it is
            // visible again.
            if ("1".equals(bean.getAudio_only())) {
                play_position = position;
            }
            // The channel id and its audio_only value go to the target screen as "id" and
            // "isAudio".
            Map<String, String> args = new HashMap<>();
            args.put("id", bean.getId());
            args.put("isAudio", bean.getAudio_only());
            String sign = null != module_data ? module_data.get("sign") : null;
            // Interactive modules go to "LiveInteractive" with an empty fourth argument; others go
            // to "LiveDetail" with the module's "go/LiveDetail" setting. The channel's outlink is
            // passed in both cases.
            if (isInteract) {
                Go2Util.goTo(context, Go2Util.join(sign, "LiveInteractive", args), bean.getOutlink(), "", null);
            } else {
                Go2Util.goTo(context, Go2Util.join(sign, "LiveDetail", args), bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/LiveDetail", ""), null);
            }
        }
    }


}
