/*
 * Binds a list of vote options to rows that work in two modes. While voting, each row shows a
 * radio button or a check box, and the checked positions are kept in a shared map. After voting,
 * each row shows a colour-coded result bar that animates in, with a count or a percentage. A row
 * can expand to show the option's linked content, pictures, video and audio; one row at a time is
 * expanded, tracked by its position and by the expanded row's views. Submit-button changes and
 * play requests are posted as message codes to the Handler the owner supplies.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.VoteOptionsBean;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommunityAudioViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VoteAdapter extends BaseAdapter {
    private Context context;
    private List<VoteOptionsBean> items;
    private boolean showOption = true;
    private RelativeLayout.LayoutParams option_params;
    private ArrayList < Drawable > drawable_list = new ArrayList<Drawable>();
    private ArrayList < Integer > color_list = new ArrayList<Integer>();
    private String type;
    /**
     * Maps row position to checked state. In radio mode it holds at most one entry; in check-box
     * mode unchecked positions are removed, so it holds only the checked ones.
     */
    private HashMap < Integer, Boolean > states = new HashMap < Integer, Boolean >();
    /**
     * Position of the expanded row, or -1 when none is expanded; getView compares against it so
     * that recycled rows show the right expanded or collapsed state.
     */
    private int curr_position = -1;
    private LinearLayout.LayoutParams lp;
    /**
     * Media container and arrow of the expanded row, kept so that expanding another row can
     * collapse this one directly.
     */
    private LinearLayout oldMediaLayout;
    private LinearLayout mMediaLayout;
    private ImageView oldMoreView;
    /**
     * Result bars waiting for the progress animation, keyed by position; the animation clears this
     * map once it reaches 100.
     */
    private Map < Integer, ProgressBar > pb_list = new HashMap < Integer, ProgressBar >();
    private ProgressBar progressBar;
    /**
     * Denominator for every option's share of the votes; it starts at 1 and is replaced by the
     * constructor and updateTotal.
     */
    private int total = 1;
    /**
     * Animation step, written by the timer thread and sent as the progress value.
     */
    private int index = 0;
    private Timer timer;
    private TimerTask task;
    private Handler handler;
    private static final int VOTE_UPDATE_SUBMITBN = 34;
    private static final int VOTE_HIDE_SUBMITBN = 35;
    private static final int VOTE_SHOW_SUBMITBN = 36;
    private static final int VOTE_PLAY_VIDEO = 37;
    private static final int VOTE_PLAY_AUDIO = 38;
    private static final int VOTE_PLAY_PICS = 39;
    private static final int VOTE_HIDE_HEADER = 40;
    /**
     * When 1, result rows show the raw vote count; any other value shows a percentage.
     */
    private int show_percent_count;

    /**
     * items must be non-null here because its size is read to fill enough bar drawables and
     * colours. Picture areas use Variable.WIDTH by 36/60 of it; for example, 1080 wide gives 648
     * tall.
     */
    public VoteAdapter(Context context, List < VoteOptionsBean > items, boolean showOption, String type, int total, Handler handler, int show_percent_count) {
        this.context = context;
        this.items = items;
        this.showOption = showOption;
        this.type = type;
        this.total = total;
        this.handler = handler;
        this.show_percent_count = show_percent_count;
        this.option_params = new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * 36 / 60);
        loadDrawable(items.size());

    }

    /**
     * Switches between voting and result display, tells the owner to show or hide its submit
     * button, and rebinds every row.
     */
    public void showOption(boolean showOption) {
        this.showOption = showOption;
        if (showOption) {
            handler.sendEmptyMessage(VOTE_SHOW_SUBMITBN);
        } else {
            handler.sendEmptyMessage(VOTE_HIDE_SUBMITBN);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; bars use the new total the next time their rows are bound.
     */
    public void updateTotal(int total) {
        this.total = total;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The drawable and colour lists only grow, so a shorter list keeps the entries it already has.
     */
    public void updateItem(List < VoteOptionsBean > items) {
        this.items = items;
        loadDrawable(items.size());
        notifyDataSetChanged();
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller affect what getView checks.
     */
    public HashMap < Integer, Boolean > getStates() {
        return this.states;
    }

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        RadioButton option_radio;
        CheckBox option_check_box;
        TextView option_title;
        TextView option_index;
        ImageView option_p_more;
        TextView option_brief;
        TextView option_progressTxt;
        LinearLayout option_progress_layout;
        LinearLayout option_title_layout;
        ProgressBar option_progressBar;
        LinearLayout option_media_layout;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.vote_detail_list_item, null);
            holder.option_radio = (RadioButton) convertView.findViewById(R.id.option_radio);
            holder.option_check_box = (CheckBox) convertView.findViewById(R.id.option_check_box);
            holder.option_index = (TextView) convertView.findViewById(R.id.option_index);
            holder.option_title = (TextView) convertView.findViewById(R.id.option_title);
            holder.option_p_more = (ImageView) convertView.findViewById( R.id.option_p_more);
            holder.option_brief = (TextView) convertView.findViewById(R.id.option_brief);
            holder.option_progress_layout = (LinearLayout) convertView.findViewById(R.id.option_progress_layout);
            holder.option_progressBar = (ProgressBar) convertView.findViewById(R.id.option_progressBar);
            holder.option_progressTxt = (TextView) convertView.findViewById(R.id.option_progressTxt);
            holder.option_media_layout = (LinearLayout) convertView.findViewById(R.id.option_media_layout);
            holder.option_title_layout = (LinearLayout) convertView.findViewById(R.id.option_title_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VoteOptionsBean bean = items.get(position);
        if (showOption) {
            // Type "1" means single choice: a click clears all other selections before recording
            // this one, and the rebind unchecks every other radio button.
            if (TextUtils.equals("1", type)) {
                holder.option_radio.setVisibility(View.VISIBLE);
                holder.option_check_box.setVisibility(View.GONE);
                holder.option_radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        states.clear();
                        states.put(position, holder.option_radio.isChecked());
                        handler.sendEmptyMessage(VOTE_UPDATE_SUBMITBN);
                        notifyDataSetChanged();
                    }
                });
                // A position with no entry shows as unchecked.
                holder.option_radio.setChecked((states.get(position) == null ? false : states.get(position)));
            } else {
                Util.setVisibility(holder.option_radio, View.GONE);
                Util.setVisibility(holder.option_check_box, View.VISIBLE);
                // The listener is attached before setChecked below, so restoring a recycled row's
                // state also passes through it and sends another update message.
                holder.option_check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!isChecked) {
                            states.remove(position);
                        } else {
                            states.put(position, isChecked);
                        }
                        handler.sendEmptyMessage(VOTE_UPDATE_SUBMITBN);
                    }

                });
                holder.option_check_box.setChecked((states.get(position) == null ? false : states.get(position)));
            }
        } else {
            holder.option_index.setVisibility(View.VISIBLE);
            holder.option_radio.setVisibility(View.GONE);
            holder.option_check_box.setVisibility(View.GONE);
            Util.setVisibility(holder.option_progress_layout, View.VISIBLE);
            // Share of the votes as a percentage; for example, 30 of 120 gives 0.25, then 25.
            float sum = (float) bean.getTotal() / (total * 1.0f);
            sum = 100 * sum;
            // The bar is 2 density units wide per percent, so 25 gives 50 units and 100 gives 200.
            // Its height is 5 units.
            lp = new LinearLayout.LayoutParams((int) (2 * sum * Variable.DESITY), (int) (5 * Variable.DESITY));
            lp.gravity = Gravity.CENTER_VERTICAL;
            holder.option_progressBar.setLayoutParams(lp);
            // Colours repeat every four positions, because loadDrawable adds them in groups of
            // four.
            holder.option_progressBar.setProgressDrawable(drawable_list.get(position));

            holder.option_progressTxt.setTextColor(color_list.get(position));
            holder.option_index.setTextColor(color_list.get(position));
            pb_list.put(position, holder.option_progressBar);
            if (show_percent_count == 1) {
                holder.option_progressTxt.setText(bean.getTotal() + "票");
            } else {
                // Rounds to two decimals; for example, 1 of 3 gives 33.3333, then 3333, then
                // "33.33%".
                holder.option_progressTxt.setText(Math.round(sum * 100) / 100.0f + "%");
            }
            // Every bound result row starts a new Timer after cancelling the previous one, so only
            // the last one keeps running.
            handlerVoteResult();
        }
        if (!Util.isEmpty(bean.getDescribes())) {
            holder.option_brief.setText(bean.getDescribes());
            holder.option_brief.setVisibility(View.VISIBLE);
        } else {
            holder.option_brief.setVisibility(View.GONE);
        }
        holder.option_title.setText(bean.getTitle());
        holder.option_index.setText((position + 1) + ".");

        if (curr_position == position) {
            holder.option_p_more.setImageResource(R.drawable.vote_more_up_2x);
            showMedia(holder.option_media_layout, bean);
        } else {
            holder.option_p_more.setImageResource(R.drawable.vote_more_down_2x);
            hideMedia(holder.option_media_layout);
        }

	    // The arrow is hidden only when there is no linked title, audio or video and the picture
	    // list is null; an empty picture list still shows the arrow.
	    if (TextUtils.isEmpty(bean.getP_title()) && TextUtils.isEmpty(bean.getAudioUrl()) && TextUtils.isEmpty(bean.getVideoUrl())
			    && bean.getPicArr() == null) {
		    holder.option_p_more.setVisibility(View.GONE);
	    } else {
		    holder.option_p_more.setVisibility(View.VISIBLE);
	    }

        holder.option_title_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vv) {
                // Searches only inside the tapped title layout. If the arrow is not found there or
                // is hidden, the tap does nothing, so rows without media cannot expand.
                View v = vv.findViewById(R.id.option_p_more);
                if(v==null || v.getVisibility()!=View.VISIBLE){
                    return;
                }
                changeMediaState(v, position, holder);
            }
        });
        holder.option_p_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeMediaState(v, position, holder);
            }
        });
        return convertView;
    }

    /**
     * Toggles a row's media and stops AudioService first, so any audio that is playing ends
     * whenever a row opens or closes.
     */
    private void changeMediaState(View v, int position, ViewHolder holder) {
        context.stopService(new Intent(context, AudioService.class));

        if (curr_position != position) {
            curr_position = position;
            showMedia(holder.option_media_layout, items.get(position));
            ((ImageView) v).setImageResource(R.drawable.vote_more_up_2x);
            // The check on the layout avoids collapsing the row just opened, when a recycled row
            // reuses the same container.
            if (oldMediaLayout != null && oldMoreView != null && oldMediaLayout != holder.option_media_layout) {
                oldMoreView.setImageResource(R.drawable.vote_more_down_2x);
                hideMedia(oldMediaLayout);
            }
            this.oldMoreView = (ImageView) v;
            this.oldMediaLayout = holder.option_media_layout;

            // Sent only when a row expands, not when it collapses.
            handler.sendEmptyMessage(VOTE_HIDE_HEADER);
        } else {
            // Only the layout reference is cleared; oldMoreView stays, and hideAllMedia then does
            // nothing until another row is expanded.
            oldMediaLayout = null;
            ((ImageView) v).setImageResource(R.drawable.vote_more_down_2x);
            curr_position = -1;
            hideMedia(holder.option_media_layout);
        }
    }

    /**
     * Collapses the expanded row from outside the list, stops audio, and resets all expansion
     * state; it does nothing when no row has been expanded by a tap.
     */
    public void hideAllMedia() {
        if (oldMediaLayout != null && oldMoreView != null) {
            context.stopService(new Intent(context, AudioService.class));
            oldMoreView.setImageResource(R.drawable.vote_more_down_2x);
            hideMedia(oldMediaLayout);
            oldMoreView = null;
            oldMediaLayout = null;
            this.curr_position = -1;
        }
    }

    /**
     * Inflates a new media view on every call, so expanding or rebinding a row always rebuilds its
     * content.
     */
    private LinearLayout initMediaLayout(final VoteOptionsBean bean) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.vote_list_option_media, null);
        RelativeLayout option_publish_layout = (RelativeLayout) view.findViewById(R.id.option_publish_layout);
        RelativeLayout option_pbrief_layout = (RelativeLayout) view.findViewById(R.id.option_pbrief_layout);
        ImageView option_p_index_pic = (ImageView) view.findViewById(R.id.option_p_index_pic);
        TextView option_p_title = (TextView) view.findViewById(R.id.option_p_title);

        RelativeLayout option_video_layout = (RelativeLayout) view.findViewById(R.id.option_video_layout);
        CommunityAudioViewLayout option_audio_layout = (CommunityAudioViewLayout) view.findViewById(R.id.option_audio_layout);
        LinearLayout option_title_layout = (LinearLayout) view.findViewById(R.id.option_title_layout);

        ImageView option_video_img = (ImageView) view.findViewById(R.id.option_video_img);
        ImageView option_video_play = (ImageView) view.findViewById(R.id.option_video_play);

        ImageView option_pics = (ImageView) view.findViewById(R.id.option_pics);
        RelativeLayout option_pics_layout = (RelativeLayout) view.findViewById(R.id.option_pics_layout);
        TextView option_pics_index = (TextView) view.findViewById(R.id.option_pics_index);

        option_pics.setLayoutParams(option_params);
        option_p_index_pic.setLayoutParams(option_params);
        option_video_img.setLayoutParams(option_params);

        // The linked-content block is always visible; only its brief and its index picture are
        // hidden when they are empty.
        option_publish_layout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(bean.getP_brief())) {
            option_p_title.setText("        " + bean.getP_brief());
        } else {
            option_pbrief_layout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getP_imgInfo())) {
            disPlay360View(bean.getP_imgInfo(), option_p_index_pic);
        } else {
            option_p_index_pic.setVisibility(View.GONE);
        }

        // Only the first picture is shown, with a "1/N" counter; tapping it sends the whole list
        // to the owner.
        if (bean.getPicArr() != null && bean.getPicArr().size() > 0) {
            option_pics_layout.setVisibility(View.VISIBLE);
            disPlay360View(bean.getPicArr().get(0), option_pics);
            option_pics_index.setText("1/" + bean.getPicArr().size());
        }

        if (!TextUtils.isEmpty(bean.getVideoUrl())) {
            option_video_layout.setVisibility(View.VISIBLE);
            disPlay360View(bean.getVideoImg(), option_video_img);
        }


        if (!TextUtils.isEmpty(bean.getAudioUrl())) {
            // Sized to the full Variable.WIDTH, with 0 as the second size argument.
            option_audio_layout.resetViewSize(Variable.WIDTH, 0);
            option_audio_layout.setVisibility(View.VISIBLE);
            option_audio_layout.setAudioUrl(bean.getAudioUrl());
            option_audio_layout.showPlayTime(bean.getDuration());
        }

        option_video_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.obj = bean.getVideoUrl();
                msg.what = VOTE_PLAY_VIDEO;
                handler.sendMessage(msg);
            }
        });
        option_pics_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.obj = bean.getPicArr();
                msg.what = VOTE_PLAY_PICS;
                handler.sendMessage(msg);
            }
        });

        option_publish_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For these three modules the item's own id is passed on; every other module uses
                // the content's source id instead. The title is sent either way.
                if ("news".equals(bean.getP_module()) || "tuji".equals(bean.getP_module()) || "vod".equals(bean.getP_module())) {
                    Map<String, String> array = new HashMap<String, String>();
                    array.put("id", bean.getP_id());
                    array.put("title", bean.getP_title());
                    Go2Util.goTo(context, Go2Util.join(bean.getP_module(), "", array), "", "", null);
                } else {
                    Map<String, String> array = new HashMap<String, String>();
                    array.put("id", bean.getP_content_fromid());
                    array.put("title", bean.getP_title());
                    Go2Util.goTo(context, Go2Util.join(bean.getP_module(), "", array), "", "", null);
                }
            }
        });
        return view;
    }

    /**
     * Loads at the same width and 36/60 height as option_params, fitted inside the view without
     * cropping.
     */
    private void disPlay360View(String imgUrl, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoaderUtil.loadingImg(context, imgUrl, imageView, Variable.WIDTH, Variable.WIDTH * 36 / 60);
    }

    /**
     * Clears the container before adding, so it never holds more than one media view.
     */
    private void showMedia(LinearLayout mediaLayout, VoteOptionsBean bean) {
        mediaLayout.removeAllViews();
        mMediaLayout = initMediaLayout(bean);
        mediaLayout.addView(mMediaLayout);
    }

    private void hideMedia(LinearLayout mediaLayout) {
        mediaLayout.removeAllViews();
    }

    /**
     * Each round adds four drawables and four colours, then recurses until the lists are at least
     * size long; for example, size 6 takes two rounds and ends with 8 of each. Size 0 adds
     * nothing, and errors are printed rather than thrown.
     */
    private void loadDrawable(int size) {
        try {
            if (drawable_list.size() < size) {
                drawable_list.add(context.getResources().getDrawable(R.drawable.progress_load5));
                drawable_list.add(context.getResources().getDrawable(R.drawable.progress_load6));
                drawable_list.add(context.getResources().getDrawable(R.drawable.progress_load7));
                drawable_list.add(context.getResources().getDrawable(R.drawable.progress_load8));
                color_list.add(0xff4297d7);
                color_list.add(0xffea7c5f);
                color_list.add(0xff23c78b);
                color_list.add(0xffefa30f);
                loadDrawable(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlerVoteResult() {
        // The step resets, so binding any result row restarts every stored bar from 0.
        index = 0;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {

                Message msg = new Message();
                msg.arg1 = index;

                // Sends 0, 5, ... 100, which is 21 messages one every 20 ms, about 0.4 s. After
                // that the task keeps running but sends nothing until the Handler cancels it.
                if (index <= 100) {
                    index = index + 5;
                    mHandler.sendMessage(msg);
                }

            }
        };
        timer.schedule(task, 0, 20);
    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that builds the
     * adapter; progress bars are updated there rather than on the timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int soruce = msg.arg1;
            // Checks each position from 0 to the item count and updates only the bars that were
            // bound since the last clear.
            int soruce_list = items.size();
            for (int i = 0; i < soruce_list; i++) {
                if (pb_list.containsKey(i)) {
                    progressBar = pb_list.get(i);
                    progressBar.setProgress(soruce);
                }
            }

            // At 100 the animation stops, and the cleared map makes the next bound row's bar the
            // only one the next run moves.
            if (100 <= soruce) {
                if (timer != null) {
                    timer.cancel();
                }
                pb_list.clear();
            }
        }
    };

    /**
     * Cancels the most recent Timer; earlier ones were cancelled when it started.
     */
    public void destory() {
        // Nulling the field lets the next handlerVoteResult start without cancelling anything.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
