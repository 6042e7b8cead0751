/*
 * A clickable audio player control that drives AudioService through intents and mirrors playback
 * in a looping three-frame icon animation and a time label. Clicks are translated by a Handler,
 * according to the string held in the state field, into one of four message codes. Each message
 * sends a state extra, plus the URL when starting, to the service. Three broadcast receivers,
 * registered on construction, overwrite that state field and the icon when the service or a
 * telephone event reports a change. Callers must set the URL before clicking and call
 * unregisterReceiver when the view is discarded.
 */
package com.zenbefen.android.factory.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.CustomToast;

public class CommunityAudioViewLayout extends FrameLayout {
    /**
     * Frames of the playing animation, shown in this order by startAnim.
     */
    private int[] res = {R.drawable.audio_player_one_icon,R.drawable.audio_player_two_icon,R.drawable.audio_player_three_icon};
    /**
     * state holds the last known playback state as a string ("play", "playing", "pause", "stop",
     * empty or null), not one of the int message codes below.
     */
    private String state, audioUrl;
    private Context context;
    private TelephoneBroadcastReceiver telReceiver;
    private MediaStateBroadcastReceiver stateReceiver;
    private CompleteBroadCastReceiver completeReceiver;
    private AnimationDrawable animation;
    private IPlayCallBack playListener;
    private AudioLayoutListener listener;
    /**
     * Message codes handled by handler, not the values stored in state.
     */
    private static final int STATE_PLAY = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_STOP = 3;
    @InjectByName
    RelativeLayout community_audio_layout;
    @InjectByName
	ImageView community_audio_btn;
    @InjectByName
	TextView community_audio_time;

	public CommunityAudioViewLayout(Context context) {
		super(context);
		initView(context);
	}

	public CommunityAudioViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommunityAudioViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

    public void stopAudioService(){
        context.stopService(new Intent(context, AudioService.class));
    }

	private void initView(Context context) {
		this.context = context;
		// Injection.init runs before registerReceiver and setListener, which use the annotated
		// view fields.
		View view = LayoutInflater.from(context).inflate(R.layout.community_audio_layout, null);
		Injection.init(this, view);
        setBackgroundColor(0xFF404141);
		addView(view);
		registerReceiver();
		setListener();
	}

    /**
     * A zero width or height keeps the current value, so resetViewSize(300, 0) changes only the
     * width; the cast requires the inflated container's parent params to be RelativeLayout params.
     */
    public void resetViewSize(int w, int h) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) community_audio_layout.getLayoutParams();
        if (lp != null) {
            if (w != 0) {
                lp.width = w;
            }

            if (h != 0) {
                lp.height = h;
            }

            community_audio_layout.setLayoutParams(lp);
        }
    }

    /**
     * Builds a fresh looping drawable on every call, replacing any previous one; three frames at
     * 500 ms each give a 1.5 s cycle.
     */
    public void startAnim() {
        animation = new AnimationDrawable();
        for (int i = 0; i < res.length; i++) {
            animation.addFrame(context.getResources().getDrawable(this.res[i]), 500);
        }
        animation.setOneShot(false);
        community_audio_btn.setImageDrawable(animation);
        animation.start();
    }

	public void showPlayTime(String str) {
		community_audio_time.setText(str);
	}

	public void setAudioUrl(String audio_url) {
		this.audioUrl = audio_url;
	}

	private void setListener() {
        community_audio_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the handler before the state is dispatched, so the caller can
                // post its own messages to the same queue.
                if (!TextUtils.isEmpty(audioUrl)) {
                    if (playListener != null) {
                        playListener.playListener(handler);
                    }
                    // Null or empty state starts from scratch, a playing state pauses, and a
                    // paused or stopped state resumes; any other string only shows a toast.
                    if (TextUtils.isEmpty(state)) {
                        handler.sendEmptyMessage(STATE_PLAY);
                    } else if ("play".equals(state) || "playing".equals(state)) {
                        handler.sendEmptyMessage(STATE_PAUSE);
                    } else if ("pause".equals(state) || "stop".equals(state)) {
                        handler.sendEmptyMessage(STATE_PLAYING);
                    } else {
                        CustomToast.showToast(context, "请选择要播放的音频", 100);
                    }
                } else {
                    CustomToast.showToast(context, "播放地址不存在", 100);
                }
            }
        });


	}

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * built the view, normally the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage (Message msg){
            switch (msg.what) {
                // "play" and "playing" intents both carry the URL and differ only in the state
                // extra the service receives.
                case STATE_PLAY:
                    startAnim();
                    Intent play_intent = new Intent(context, AudioService.class);
                    play_intent.putExtra("state", "play");
                    play_intent.putExtra("url", audioUrl);
                    context.startService(play_intent);
                    state = "play";
                    break;
                case STATE_PLAYING:
                    startAnim();
                    Intent playing_intent = new Intent(context, AudioService.class);
                    playing_intent.putExtra("state", "playing");
                    playing_intent.putExtra("url", audioUrl);
                    context.startService(playing_intent);
                    state = "playing";
                    break;
                // Pause intents carry no URL, and the icon is reset to the static image without
                // stopping the running animation object.
                case STATE_PAUSE:
                    Intent pause_intent = new Intent(context, AudioService.class);
                    pause_intent.putExtra("state", "pause");
                    context.startService(pause_intent);
                    community_audio_btn.setImageResource(R.drawable.audio_player_icon);
                    state = "pause";
                    break;
                case STATE_STOP:
                    Intent stop_intent = new Intent(context, AudioService.class);
                    stop_intent.putExtra("state", "pause");
                    context.startService(stop_intent);
                    community_audio_btn.setImageResource(R.drawable.audio_player_icon);
                    state = "pause";
                    break;
                default:
                    break;
            }


            super.handleMessage(msg);
        }
    };


    /**
     * Goes through the handler so the service intent, icon and state update match a user-triggered
     * pause.
     */
    public void pausePlayer() {
        handler.sendEmptyMessage(STATE_PAUSE);
    }

    public void setPlayListener(IPlayCallBack listener) {
        playListener = listener;
    }

    public interface IPlayCallBack {
        void playListener(Handler handler);
    }

    /**
     * Treats str as seconds, which may be fractional: "12.6" rounds to 13 and shows 13". A
     * non-numeric string is caught and leaves the label unchanged.
     */
    public void setTimeText(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                str = getTime(Math.round(Double.parseDouble(str)));
                community_audio_time.setText(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The actions are prefixed with the app's package name, so only broadcasts using those exact
     * action strings reach this view.
     */
    public void registerReceiver() {


        telReceiver = new TelephoneBroadcastReceiver();
        IntentFilter tel_filter = new IntentFilter(context.getPackageName() + ".telephone");
        context.registerReceiver(telReceiver, tel_filter);

        stateReceiver = new MediaStateBroadcastReceiver();
        IntentFilter state_filter = new IntentFilter(context.getPackageName() + ".media.state");
        context.registerReceiver(stateReceiver, state_filter);

        completeReceiver = new CompleteBroadCastReceiver();
        IntentFilter complete_filter = new IntentFilter(context.getPackageName() + ".complete");
        context.registerReceiver(completeReceiver, complete_filter);
    }

    private class TelephoneBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets state to pause so the next click resumes through STATE_PLAYING instead of
            // restarting.
            community_audio_btn.setImageResource(R.drawable.audio_player_icon);
            state = "pause";
        }
    }

    private class MediaStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The service's reported state replaces whatever the click handler last set, so the
            // next click acts on the service's view of playback.
            state = intent.getStringExtra("state");

            if (state.equals("pause")) {
                if (animation != null && animation.isRunning()) {
                    animation.stop();
                }
                community_audio_btn.setImageResource(R.drawable.audio_player_icon);
            }

            if (state.equals("playing")) {
                startAnim();
            }

            if (state.equals("stop")) {
                if (animation != null && animation.isRunning()) {
                    animation.stop();
                }
                community_audio_btn.setImageResource(R.drawable.audio_player_icon);
            }

        }

    }

    private class CompleteBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty state makes the next click send STATE_PLAY, a fresh start with the URL,
            // rather than a resume.
            state = "";
            if (animation != null && animation.isRunning()) {
                animation.stop();
            }
            community_audio_btn.setImageResource(R.drawable.audio_player_icon);
            if (listener != null) {
                listener.onCompleteListener();
            }

        }

    }

    /**
     * Each receiver was registered once in the constructor, so this should be called once; Android
     * throws IllegalArgumentException when unregistering a receiver that is not registered.
     */
    public void unregisterReceiver(boolean needPlayBack) {


        if (telReceiver != null) {
            context.unregisterReceiver(telReceiver);
        }
        if (stateReceiver != null) {
            context.unregisterReceiver(stateReceiver);
        }
        if (completeReceiver != null) {
            context.unregisterReceiver(completeReceiver);
        }

        // With needPlayBack false, audio stops along with the view. With true, the service keeps
        // running, and a tip is shown only when Wi-Fi is inactive and the service reports it is
        // playing.
        if(!needPlayBack){
            context.stopService(new Intent(context, AudioService.class));
        } else if (!Util.isWifiActive(context) && AudioService.playing) {
            CustomToast.showToast(context, context.getString(R.string.audio_playing_tip), 100);
        }

    }

    public void setAudioLayoutListener(AudioLayoutListener listeners) {
        this.listener = listeners;
    }

    public interface AudioLayoutListener {
        void onProgressChangedListener(long progress);

        void onCompleteListener();

    }

    /**
     * Formats whole seconds as minutes' and seconds": 0 gives 0", 45 gives 45", 125 gives 2'5" (no
     * zero padding), and 60 gives 1'0".
     */
    private String getTime(long sec) {
        String result = "";
        if (sec == 0) {
            result = "0\"";
        } else if (sec < 60) {
            result = sec + "\"";
        } else if (sec >= 60) {
            long second = sec % 60;// 剩余秒数
            long min = sec / 60;// 分钟数
            if (min > 0) {
                result = min + "'";
            }
            // second is a non-negative remainder here because sec is at least 60, so the seconds
            // part is always appended.
            if (second >= 0) {
                result = result + second + "\"";
            }
        }
        return result;
    }
}
