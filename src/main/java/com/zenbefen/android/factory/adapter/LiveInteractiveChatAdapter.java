/*
 * Renders a chat message list in which each row shows one of two bubbles. Messages whose sender id
 * equals Variable.SETTING_USER_ID get a right-aligned bubble. All others get a left-aligned bubble
 * with the sender's name and avatar. Either bubble can hold text, a voice clip and a first-image
 * thumbnail. A parallel list of LiveInteractiveAudioBean entries keeps a play flag for each
 * message at the same index, and play_position remembers the last tapped voice row. Tapping a
 * voice bubble runs playAudio, which flips that flag, starts AudioService, posts a message to the
 * caller's handler and redraws so setAudioLayout shows the on or off look. Changes to the message
 * list must go through appendItem or setItems so that both lists stay the same length.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveInteractiveAudioBean;
import com.zenbefen.android.factory.bean.LiveInteractiveMessageBean;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

public class LiveInteractiveChatAdapter extends BaseAdapter {
    /**
     * Holds both the left and right views of one inflated row; getView hides the side that does
     * not match the sender, so a recycled row can switch sides.
     */
    static class ViewHolder {
        RelativeLayout item_left_layout;
        CircleImageView item_left_header;
        LinearLayout item_left_content_layout;
        TextView item_left_name;
        TextView item_left_message;
        LinearLayout item_left_audio_layout;
        ImageView item_left_audio_icon;
        TextView item_left_audio_time;
        ImageView item_left_img;
        TextView item_left_date;
        RelativeLayout item_right_layout;
        CircleImageView item_right_header;
        LinearLayout item_right_content_layout;
        TextView item_right_message;
        LinearLayout item_right_audio_layout;
        ImageView item_right_audio_icon;
        TextView item_right_audio_time;
        ImageView item_right_img;
        TextView item_right_date;
    }

    private Context mContext;
    /**
     * Message list shared with the caller; getView reads it by index and appendItem grows it at
     * the front.
     */
    private List<LiveInteractiveMessageBean> list;
    /**
     * Passed on to Go2Util when the image viewer is opened.
     */
    private String sign;
    /**
     * Receives a what=0 or what=1 message carrying the audio URL and row position when a clip is
     * switched on, and an empty what=2 message when one is switched off.
     */
    private Handler record_handler;
    /**
     * One play flag per message, at the same index as in list; getView and playAudio read it only
     * after checking the index is in range, and a missing entry is drawn as off.
     */
    private ArrayList<LiveInteractiveAudioBean> states = new ArrayList<>();
    /**
     * Index of the last tapped voice row, or -1 when none has been tapped since construction or
     * setItems.
     */
    private int play_position = -1;

    public LiveInteractiveChatAdapter(Context mContext, List<LiveInteractiveMessageBean> list
            , Handler record_handler, String sign) {
        this.mContext = mContext;
        this.list = list;
        this.sign = sign;
        this.record_handler = record_handler;

        // Starts every message with its play flag off, so states has the same length as list.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            LiveInteractiveAudioBean bean = new LiveInteractiveAudioBean();
            bean.setPlay_state(false);
            states.add(bean);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Turns off the play flag of one row and redraws, leaving play_position unchanged; position
     * must be within states or ArrayList.get throws.
     */
    public void setPlayState(int position) {

        states.get(position).setPlay_state(false);
        notifyDataSetChanged();
    }

    /**
     * Inserts the new messages at index 0, before the existing ones, rather than after them.
     */
    public void appendItem(List<LiveInteractiveMessageBean> more) {
        // Shifts the remembered index by the number of inserted messages so it still points at the
        // same message; with play_position 3 and five messages added, it becomes 8.
        play_position += more.size();
        list.addAll(0, more);
        ArrayList<LiveInteractiveAudioBean> l = new ArrayList<>();
        int size = more.size();
        for (int i = 0; i < size; i++) {
            LiveInteractiveAudioBean bean = new LiveInteractiveAudioBean();
            bean.setPlay_state(false);
            l.add(bean);
        }
        // Prepends the same number of off flags, so each existing flag still lines up with its
        // message after the shift.
        states.addAll(0, l);
        notifyDataSetChanged();
    }

    /**
     * Replaces list and rebuilds states with one "off" entry per message, clearing play_position.
     */
    public void setItems(List<LiveInteractiveMessageBean> list) {
        this.list = list;
        states.clear();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            LiveInteractiveAudioBean bean = new LiveInteractiveAudioBean();
            bean.setPlay_state(false);
            states.add(bean);
        }
        play_position = -1;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and caches its views only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.live_interacitve_chat_message_list_item, null);
            holder.item_left_layout = convertView.findViewById(R.id.item_left_layout);
            holder.item_left_header = convertView.findViewById(R.id.item_left_header);
            holder.item_left_content_layout = convertView.findViewById(R.id.item_left_content_layout);
            holder.item_left_name = convertView.findViewById(R.id.item_left_name);
            holder.item_left_message = convertView.findViewById(R.id.item_left_message);
            holder.item_left_audio_layout = convertView.findViewById(R.id.item_left_audio_layout);
            holder.item_left_audio_icon = convertView.findViewById(R.id.item_left_audio_icon);
            holder.item_left_audio_time = convertView.findViewById(R.id.item_left_audio_time);
            holder.item_left_img = convertView.findViewById(R.id.item_left_img);
            holder.item_left_date = convertView.findViewById(R.id.item_left_date);
            holder.item_right_layout = convertView.findViewById(R.id.item_right_layout);
            holder.item_right_header = convertView.findViewById(R.id.item_right_header);
            holder.item_right_content_layout = convertView.findViewById(R.id.item_right_content_layout);
            holder.item_right_message = convertView.findViewById(R.id.item_right_message);
            holder.item_right_audio_layout = convertView.findViewById(R.id.item_right_audio_layout);
            holder.item_right_audio_icon = convertView.findViewById(R.id.item_right_audio_icon);
            holder.item_right_audio_time = convertView.findViewById(R.id.item_right_audio_time);
            holder.item_right_img = convertView.findViewById(R.id.item_right_img);
            holder.item_right_date = convertView.findViewById(R.id.item_right_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LiveInteractiveMessageBean bean = list.get(position);
        // Messages from the current user are drawn on the right with the stored user avatar; all
        // others go to the left with the sender's own name and avatar.
        if (bean.getSend_uid().equals(Variable.SETTING_USER_ID)) {
            holder.item_left_layout.setVisibility(View.GONE);
            holder.item_right_layout.setVisibility(View.VISIBLE);
            // Tags the voice bubble with its message so playAudio can read the audio URL back from
            // the clicked view.
            holder.item_right_audio_layout.setTag(bean);

            ImageLoaderUtil.loadingImgWithOutAnim(mContext, Variable.SETTING_USER_AVATAR, holder.item_right_header, R.drawable.user_info_avatar, 100, 100);
            if (!Util.isEmpty(bean.getMessage())) {
                holder.item_right_message.setText(bean.getMessage());
                Util.setVisibility(holder.item_right_message, View.VISIBLE);
            } else {
                Util.setVisibility(holder.item_right_message, View.GONE);
            }
            try {
                // send_time holds seconds as text; multiplying by 1000 gives the milliseconds
                // passed to DataConvertUtil, so "90" becomes 90000. A value that fails to parse is
                // ignored and the row is still drawn.
                long time = Long.parseLong(bean.getSend_time()) * 1000;
                holder.item_right_date.setText(DataConvertUtil.getRefrshTime(time));
            } catch (Exception e) {
            }


            if (Util.isEmpty(bean.getAudio_url())) {
                holder.item_right_audio_layout.setVisibility(View.GONE);
            } else {
                holder.item_right_audio_layout.setVisibility(View.VISIBLE);
                try {
                    // audio_duration holds milliseconds; dividing by 1000 and rounding up gives
                    // whole seconds followed by a double quote, so "2500" becomes 2.5 and then 3".
                    holder.item_right_audio_time.setText((int) Math.ceil(Double.parseDouble(bean.getAudio_duration()) / 1000) + "\"");
                } catch (Exception e) {
                }

                LiveInteractiveAudioBean audiobean = null;
                // Guards against a position with no matching flag, in which case setAudioLayout
                // draws the off look.
                if (states.size() > position) {
                    audiobean = states.get(position);
                }

                setAudioLayout(holder.item_right_audio_layout, holder.item_right_audio_icon, audiobean);

                // The listener captures this row's position, so it is set again on every bind
                // because the view may be recycled.
                holder.item_right_audio_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playAudio(v, position);
                    }
                });
            }

            // Only the first image is loaded, as a 35 dp thumbnail; tapping it opens the viewer
            // with every image URL of the message.
            if (bean.getImgs() != null && bean.getImgs().size() > 0) {
                holder.item_right_img.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getImgs().get(0), holder.item_right_img, Util.toDip(35), Util.toDip(35));
                holder.item_right_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImage(bean);
                    }
                });
            } else {
                holder.item_right_img.setVisibility(View.GONE);
            }
        } else {
            holder.item_left_layout.setVisibility(View.VISIBLE);
            holder.item_right_layout.setVisibility(View.GONE);
            // Same tag as on the right side, read back by playAudio.
            holder.item_left_audio_layout.setTag(bean);

            holder.item_left_name.setText(bean.getSend_uname());
            if (!Util.isEmpty(bean.getMessage())) {
                holder.item_left_message.setText(bean.getMessage());
                Util.setVisibility(holder.item_left_message, View.VISIBLE);
            } else {
                Util.setVisibility(holder.item_left_message, View.GONE);
            }
            try {
                long time = Long.parseLong(bean.getSend_time()) * 1000;
                holder.item_left_date.setText(DataConvertUtil.getRefrshTime(time));
            } catch (Exception e) {
            }
            if (Util.isEmpty(bean.getAudio_url())) {
                holder.item_left_audio_layout.setVisibility(View.GONE);
            } else {
                holder.item_left_audio_layout.setVisibility(View.VISIBLE);
                try {
                    holder.item_left_audio_time.setText((int) Math.ceil(Double.parseDouble(bean.getAudio_duration()) / 1000) + "\"");
                } catch (Exception e) {
                }

                LiveInteractiveAudioBean audiobean = null;
                if (states.size() > position) {
                    audiobean = states.get(position);
                }

                setAudioLayout(holder.item_left_audio_layout, holder.item_left_audio_icon, audiobean);

                holder.item_left_audio_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playAudio(v, position);
                    }
                });
            }

            if (bean.getImgs() != null && bean.getImgs().size() > 0) {
                holder.item_left_img.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getImgs().get(0), holder.item_left_img, Util.toDip(35), Util.toDip(35));
                holder.item_left_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImage(bean);
                    }
                });
            } else {
                holder.item_left_img.setVisibility(View.GONE);
            }

            ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getSend_uavatar(), holder.item_left_header, R.drawable.user_info_avatar, 100, 100);
        }
        return convertView;
    }

    /**
     * Chooses the on or off background and icon from the row's play flag; a null bean is drawn as
     * off.
     */
    private void setAudioLayout(LinearLayout audio_layout, ImageView audio_icon, LiveInteractiveAudioBean audiobean) {
        if (audiobean != null && audiobean.isPlay_state()) {
            audio_layout.setBackgroundResource(R.drawable.live_interaction_button_message_recording_on);
            audio_icon.setImageResource(R.drawable.live_interaction_icon_message_recording_on);
        } else {
            audio_layout.setBackgroundResource(R.drawable.live_interaction_button_message_recording_off);
            audio_icon.setImageResource(R.drawable.live_interaction_icon_message_recording_off);
        }
    }

    private void showImage(LiveInteractiveMessageBean bean) {
        // Returns early for a null message or an empty image list, so the viewer is never opened
        // without URLs.
        if (bean == null || bean.getImgs().size() == 0) {
            return;
        }
        // Copies the image list into an array, which the Bundle stores as a single Serializable
        // under "urls".
        String[] imgUrls = bean.getImgs().toArray(new String[bean.getImgs().size()]);
        Bundle bundle = new Bundle();
        bundle.putSerializable("urls", imgUrls);
        Go2Util.startDetailActivity(mContext, sign, "ImageViewer", null, bundle);
    }

    private void playAudio(View view, final int position) {
        // Reads the message from the tag set in getView, so the URL is the one bound to the tapped
        // view.
        LiveInteractiveMessageBean bean = (LiveInteractiveMessageBean) view.getTag();
        LiveInteractiveAudioBean audiobean = null;
        if (states.size() > position) {
            audiobean = states.get(position);
        }
        if (audiobean != null) {
            // A row already flagged as playing is switched off: its flag is cleared, AudioService
            // is started with state "playing" and mode "live", and an empty message 2 goes to the
            // handler.
            if (audiobean.isPlay_state()) {
                audiobean.setPlay_state(false);
                Intent intent = new Intent(mContext, AudioService.class);
                intent.putExtra("state", "playing");
                intent.putExtra("mode", "live");
                mContext.startService(intent);
                record_handler.sendEmptyMessage(2);

            } else {
                // Otherwise the row is switched on, and AudioService is started with state "pause"
                // before the handler is told which clip to use.
                audiobean.setPlay_state(true);

                Intent intent = new Intent(mContext, AudioService.class);
                intent.putExtra("state", "pause");
                intent.putExtra("mode", "live");
                mContext.startService(intent);
                // When a different row was the last one tapped, that row's flag is cleared and
                // message 0 is sent; otherwise message 1 is sent. For example, tapping row 2 after
                // row 5 clears row 5, sets row 2 and sends what=0 with arg1=2.
                if (play_position != position && play_position > -1) {
                    states.get(play_position).setPlay_state(false);

                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = bean.getAudio_url();
                    msg.arg1 = position;
                    record_handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = bean.getAudio_url();
                    msg.arg1 = position;
                    record_handler.sendMessage(msg);
                }
            }
        }
        // Records this row as the last tapped one in every case, then redraws so that every bubble
        // reflects its current flag.
        play_position = position;
        notifyDataSetChanged();
    }
}
