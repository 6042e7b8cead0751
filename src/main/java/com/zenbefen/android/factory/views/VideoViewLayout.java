/*
 * Wraps a video view in a self-contained player: it inflates its own layout, fills the annotated
 * view fields through Injection.init, and rebuilds the bottom control bar whenever the orientation
 * methods run. A 100 ms Timer posts messages to mHandler, which keeps the volume slider in sync,
 * enforces the free-preview limit and toggles the loading overlay about once a second. Touches,
 * the seek and volume sliders, and swipe gestures drive seeking, volume and showing or hiding the
 * control bars. Image ads can run before the video, at pause and after completion, and a popup
 * switches between bitrate streams. Play events are reported to a statistics endpoint, and the
 * host must call onResume, onStop and onDestroy, the last of which cancels the timers and
 * unregisters the network receiver.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.VideoPlayerActivity;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.AdBean;
import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.ui.views.VerticalSeekBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VideoViewLayout extends FrameLayout {
	private Timer mTimer;
	/**
	 * Started in init with a 100 ms period and cancelled in onDestroy; each tick runs
	 * VideoPlayThread.
	 */
	private Timer mVideoPlayTimer;
	private NetChangeReceiver mNetChangeReceiver;
	private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	private Context context;
	private String videoUrl;
	private VideoLayoutListener mVideoLayoutListener;
	private VideoPayListener mVideoPayListener;
	/**
	 * Overwritten by setVideoLayoutBaseData; the portrait width is this value and the height
	 * follows from the ratio fields.
	 */
	private int maxWidth = Variable.WIDTH;
	/**
	 * The 4:3 defaults are replaced only when setVideoLayoutBaseData receives two non-zero ratio
	 * values.
	 */
	private int ratioWidth = 4;
	private int ratioHeight = 3;
	private int videoViewWidth;
	private int videoViewHight;
	/**
	 * When true, setVideoLayoutSize leaves the width and height it passes to the video view at 0
	 * instead of computing them from the ratio.
	 */
	private boolean is_defaspect;
	private Map<String, String> module_data;
	/**
	 * Ad countdown length in ms, rebuilt from the ad bean each time an image ad loads.
	 */
	private long count_time = 5000;
	/**
	 * -1 means no pending seek; onStop stores the position here and onResume seeks to it once,
	 * then resets it to -1.
	 */
	private long play_position=-1;
	/**
	 * "1" makes HIDE_LOADING hide only the spinner layout, so loading_pager stays on screen over
	 * audio-only content.
	 */
	private String is_audio="0";

	@InjectByName
	private TextView channel_name;
	@InjectByName
	private ImageView logo;
	@InjectByName
	private LinearLayout interaction_layout;
	/**
	 * These bottom-bar views are not injected; initViewByConfiguration looks them up again from
	 * each newly inflated bar, so they always point at the current orientation's layout.
	 */
	private TextView cur_time;
	private TextView end_time;
	private boolean isOpenShare = false;
	private ImageView full_screen;
	private ImageView pause_btn;
	private ImageView volume_btn;
	@InjectByName
	private TextView share_btn;
	
	@InjectByName
	private MyVideoView video_view;
	@InjectByName
	private ProgressBar ad_progressbar;
	@InjectByName
	private TextView ad_time;
	@InjectByName
	private ImageView ad_img;
	@InjectByName
	private RelativeLayout ad_layout;
	@InjectByName
	private RelativeLayout loading_pager;
	@InjectByName
	private LinearLayout loading_layout;
	@InjectByName
	private RelativeLayout controller_layout;
	@InjectByName
	private TextView tip_tv;
	@InjectByName
	private TextView free_play_tip;
	@InjectByName
	private RelativeLayout top_bar;
	private SeekBar seek_bar;
	@InjectByName
	private FrameLayout bottom_bar;
	@InjectByName
	private ImageView back_btn;
	@InjectByName
	private ImageView video_view_img;
	@InjectByName
	private RelativeLayout volume_layout;
	@InjectByName
	private VerticalSeekBar vertical_seek_bar;
	@InjectByName
	private ImageView volume_icon;
	@InjectByName
	private RelativeLayout video_pay_layout;
	@InjectByName
	private LinearLayout pay_button_layout;
	@InjectByName
	private TextView vip_login_in;
	@InjectByName
	private TextView buy_vip;
	@InjectByName
	private TextView buy_movie;

	/**
	 * While true, onTouchEvent swallows every touch so gestures cannot act under an ad.
	 */
	private boolean isAdOn;
	private boolean isPause;
	private boolean isFull = false;
	/**
	 * Tracks whether the control bars are shown; show and hide run their animations only when this
	 * flag changes.
	 */
	private boolean isShow = false;
	private boolean isMute = false;
	/**
	 * Preview limit in ms of playback; -1 means no limit, and the pay checks and tip placement are
	 * skipped.
	 */
	private long free_time = -1;
	private boolean isOnlyBack = false;
	/**
	 * Slider value saved when the volume icon mutes, restored when it unmutes.
	 */
	private int savecurrentVolume = -1;
	/**
	 * Position seen at the previous once-a-second loading check; an unchanged position means
	 * playback is stalled.
	 */
	private long old_poaition = -1;
	/**
	 * URL of the last loading display; a new URL gets an opaque black loading background, a repeat
	 * a transparent one.
	 */
	private String old_videoUrl = null;
	private boolean isPlayComplete = false;

	/**
	 * Construction time, used to compute the stay_time reported with each statistics event.
	 */
	private long _operationOccurTime;

	/**
	 * Handler message codes; the 100 ms ticker, show and the seek bar all post these so UI work
	 * happens on the handler's thread.
	 */
	private static final int SHOW_LOADING = -1;
	private static final int HIDE_LOADING = 0;
	private static final int PROGRESS_CHANGED = 1;
	private static final int HIDE_CONTROLBAR = 2;
	private static final int VOLUME_CHANGED = 3;
	private static final int CHECK_VIDEO_POSITION = 4;
	/**
	 * Milliseconds the control bars stay visible after show() before HIDE_CONTROLBAR hides them.
	 */
	private static final int DEFAULT_TIMEOUT = 5000;

	private AudioManager mAM;
	private int maxVolume;
	private int currentVolume;

	public VideoViewLayout(Context context) {
		super(context);
		init(context);
	}

	public VideoViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// 视频时长
	private long mDuration;
	private boolean mDragging;
	/**
	 * mDuration is refreshed from the video view by setProgress and drives every per-mille to
	 * milliseconds conversion.
	 */
	public long getmDuration() {
		return mDuration;
	}

	public void setmDuration(long mDuration) {
		this.mDuration = mDuration;
	}

	/**
	 * Order matters: views must be injected and animations loaded before initView, because
	 * initView calls onOrientationPortrait, which builds the bottom bar, attaches listeners to the
	 * animations and calls hide().
	 */
	private void init(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.video_layout, null);
		Injection.init(this, view);
		// Recorded once, so stay_time counts from construction, not from the start of playback.
		_operationOccurTime = System.currentTimeMillis();
		initAnim();
		initView(view);
		registerNetChangeReceiver();
		// Checks connectivity once at start-up; after that the registered receiver repeats the
		// check on each connectivity broadcast.
		checkNetWork();
		// 启动计时器
		if (mVideoPlayTimer == null) {
			mVideoPlayTimer = new Timer();
			// With a 100 ms period, the timerCount % 10 checks in isShowLoading and
			// getVideoViewPosition run about once a second.
			mVideoPlayTimer.schedule(new VideoPlayThread(), 0, 100);
		}
		// Shows the controls with the default timeout, so they hide again after five seconds.
		show();
	}

	// 视频播放加载
	private void initView(View view) {
		// The vertical slider's range equals the music stream's maximum volume, so slider progress
		// maps directly to volume steps.
		mAM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		vertical_seek_bar.setMax(maxVolume);
		// No listener is attached yet at this point, so this midpoint does not change the system
		// volume; the first timer tick replaces it with the real stream volume.
		vertical_seek_bar.setProgress(maxVolume / 2);

		addView(view);
		onOrientationPortrait();
	}

	/**
	 * 方向改变重新载入bottom_bar布局
	 */
	private void initViewByConfiguration() {
		// Drops the old bottom view before inflating the one for the current orientation; the
		// fields assigned below then point only at the new views.
		bottom_bar.removeAllViewsInLayout();
		View bottom_view = null;
		FrameLayout.LayoutParams bottom_par = null;
		Configuration newConfig = getResources().getConfiguration();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bottom_view = LayoutInflater.from(context).inflate(R.layout.video_bottom_full_layout, null);
			bottom_par = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			free_play_tip.setGravity(17);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottom_view = LayoutInflater.from(context).inflate(R.layout.video_bottom_outfull_layout, null);
			// Portrait uses a fixed 40 dp bar; landscape wraps its content.
			bottom_par = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(40));
			free_play_tip.setGravity(Gravity.LEFT);
		}
		pause_btn = (ImageView) bottom_view.findViewById(R.id.pause_btn);
		seek_bar = (SeekBar) bottom_view.findViewById(R.id.seek_bar);
		cur_time = (TextView) bottom_view.findViewById(R.id.cur_time);
		end_time = (TextView) bottom_view.findViewById(R.id.end_time);
		switch_videorate=(CheckedTextView) bottom_view.findViewById(R.id.switch_videorate);
		volume_btn = (ImageView) bottom_view.findViewById(R.id.volume_btn);
		full_screen = (ImageView) bottom_view.findViewById(R.id.full_screen);
		// Inside VideoPlayerActivity the full-screen toggle is hidden.
		if (context instanceof VideoPlayerActivity) {
			full_screen.setVisibility(View.GONE);
		}

		// The seek bar works in per-mille: 0 to 1000 spans the whole duration.
		seek_bar.setMax(1000);

		// Listeners must be attached again after every rebuild because the bar's views are new;
		// this also replaces the video view and animation listeners set on the previous call.
		setListeners();

		bottom_bar.addView(bottom_view, bottom_par);
	}

	/**
	 *  动画
	 */
	private Animation anim_top_in;
	private Animation anim_top_out;
	private Animation anim_right_in;
	private Animation anim_right_out;
	private Animation anim_bottom_in;
	private Animation anim_bottom_out;
	private void initAnim(){
		anim_top_in = AnimationUtils.loadAnimation(context, R.anim.video_anim_top_in);
		anim_top_out = AnimationUtils.loadAnimation(context, R.anim.video_anim_top_out);
		anim_right_in = AnimationUtils.loadAnimation(context, R.anim.video_anim_right_in);
		anim_right_out = AnimationUtils.loadAnimation(context, R.anim.video_anim_right_out);
		anim_bottom_in = AnimationUtils.loadAnimation(context, R.anim.video_anim_bottom_in);
		anim_bottom_out = AnimationUtils.loadAnimation(context, R.anim.video_anim_bottom_out);
	}
	
	private void setListeners() {
		tip_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hidTip();
			}
		});

		pause_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
			}
		});

		volume_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (volume_layout.getVisibility() == View.GONE) {
					volume_layout.setVisibility(View.VISIBLE);
				} else {
					volume_layout.setVisibility(View.GONE);
				}
			}
		});

		full_screen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFull) {
					if (mVideoLayoutListener != null) {
						mVideoLayoutListener.back();
					}
				} else {
					if (mVideoLayoutListener != null) {
						mVideoLayoutListener.fullScreen();
					}
				}
			}
		});
		share_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoLayoutListener != null) {
					mVideoLayoutListener.share();
				}
			}
		});
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoLayoutListener != null) {
					mVideoLayoutListener.back();
				}
			}
		});

		// Seek bar进度变化
		seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar bar) {
				// Restores the normal auto-hide timeout and, after one second, restarts the
				// progress updates that were paused while dragging.
				show(DEFAULT_TIMEOUT);
				// 恢复计时渐小模式
				mHandler.removeMessages(PROGRESS_CHANGED);
				mDragging = false;
				mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
			}

			public void onStartTrackingTouch(SeekBar bar) {
				mDragging = true;
				// One-hour timeout keeps the controls visible for as long as the user is dragging.
				show(3600000);
				// 暂停计时渐小模式
				mHandler.removeMessages(PROGRESS_CHANGED);
			}

			public void onProgressChanged(SeekBar bar, int progress,
					boolean fromuser) {
				// Ignores changes made in code, such as setProgress() or the swipe handlers, so
				// only user drags seek from here.
				if (!fromuser)
					return;
				long newposition;
				// 获取本次变化后的进度，换算成ms为单位
				newposition = (mDuration * progress) / 1000L;
				video_view.seekTo((int) newposition);
				String time = Util.generateTime(newposition);
				if (cur_time != null) {
					cur_time.setText(time);
				}
			}
		});
		// 视频音量调节
		vertical_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				show(DEFAULT_TIMEOUT);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				show(3600000);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 0 counts as mute; any other value clears the stream mute explicitly
				// before the volume is applied.
				if (progress == 0) {
					volume_icon.setImageResource(R.drawable.video_mute_btn_hover);
					isMute = true;
				} else {
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
					volume_icon.setImageResource(R.drawable.video_volume_btn_hover);
					isMute = false;
				}
				// Runs for programmatic changes too, so the volume-sync tick writes the current
				// volume back and the mute toggle changes the real volume through this listener.
				mAM.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
		});
		volume_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle only moves the slider; the slider listener changes the stream volume.
				// currentVolume is refreshed on every tick by setVolume, so the saved value is the
				// volume just before muting.
				if (isMute) {
					currentVolume = savecurrentVolume;
					vertical_seek_bar.setProgress(currentVolume);
					volume_icon.setImageResource(R.drawable.video_volume_btn_hover);
					isMute = false;
				} else {
					savecurrentVolume = currentVolume;
					vertical_seek_bar.setProgress(0);
					volume_icon.setImageResource(R.drawable.video_mute_btn_hover);
					isMute = true;
				}
			}
		});
		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Clears the ad, completion and pause flags so touches, loading checks and the
				// preview limit work again for the new source.
				isAdOn = false;
				isPlayComplete = false;
				isPause = false;
				video_view.start();
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						// Buffering arrives as 0 to 100 percent and the bar uses 0 to 1000, e.g.
						// 45 becomes 450.
						seek_bar.setSecondaryProgress(percent * 10);
					}
				});
			}
		});

		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlayComplete = true;
				// An end ad is attempted only when ad data was supplied; with no image end ad,
				// afterAd calls finish on the listener.
				if (adbasebean != null)
					loadVideoAD(AD_END);
			}
		});

		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false means the MediaPlayer treats the error as unhandled and calls
				// the completion listener.
				return false;
			}
		});
		
		switch_videorate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initRatePop();
			}
		});
		//出现动画
		anim_bottom_in.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The preview tip is hidden while the bar animates and, when a limit exists,
				// re-anchored at the end of the animation.
				Util.setVisibility(free_play_tip, View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
				if (free_time != -1) {
					Util.setVisibility(free_play_tip, View.VISIBLE);
					RelativeLayout.LayoutParams tippar = (RelativeLayout.LayoutParams) free_play_tip.getLayoutParams();
					// While the bar is visible the tip sits above it; removeRule needs API 17,
					// hence the NewApi suppression.
					tippar.addRule(RelativeLayout.ABOVE,bottom_bar.getId());
					tippar.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					free_play_tip.setLayoutParams(tippar);
				}
			}
		});
		//消失动画
		anim_bottom_out.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				Util.setVisibility(free_play_tip, View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
				if (free_time != -1) {
					Util.setVisibility(free_play_tip, View.VISIBLE);
					RelativeLayout.LayoutParams tippar = (RelativeLayout.LayoutParams) free_play_tip.getLayoutParams();
					// Once the bar is hidden, the tip moves down to the bottom of its parent.
					tippar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					tippar.removeRule(RelativeLayout.ABOVE);
					free_play_tip.setLayoutParams(tippar);
				}
			}
		});
		
	}

	public boolean getDragState() {
		return mDragging;
	}

	/**
	 * 视频暂停播放按钮状态
	 */
	private void updatePausePlay() {
		// pause_btn is null until the first bottom bar is built, so the button icon is updated
		// only after that.
		if (pause_btn != null) {
			if (video_view.isPlaying()) {
				pause_btn.setImageResource(R.drawable.video_pause_btn_hover);
			} else {
				pause_btn.setImageResource(R.drawable.video_play_btn_hover);
			}
		}
	}

	/**
	 * Pausing also tries the pause ad and reports "paused"; resuming hides any ad overlay and
	 * reports "playing".
	 */
	private void doPauseResume() {
		if (video_view.isPlaying()) {
			video_view.pause();
			loadVideoAD(AD_PAUSE);
			upLoadDataStatistics("paused");
			isPause = true;
		} else {
			video_view.start();
			Util.setVisibility(ad_layout, View.GONE);
			upLoadDataStatistics("playing");
			isPause = false;
		}
		updatePausePlay(); 
	}

	// 播放器控制按钮显示
	private void show() {
		show(DEFAULT_TIMEOUT);
	}

	/**
	 * The animations run only on a hidden-to-shown change, but every call restarts the progress
	 * loop and the hide timer; a timeout of 0 leaves the bars shown until hide is called.
	 */
	private void show(int timeout) {
		if (!isShow) {
			// The top bar and side panel appear only in full screen or in back-only mode;
			// otherwise only the bottom bar is shown.
			if (isFull||isOnlyBack) {
				Util.setVisibility(top_bar, View.VISIBLE);
				Util.setVisibility(interaction_layout, View.VISIBLE);
				top_bar.startAnimation(anim_top_in);
				interaction_layout.startAnimation(anim_right_in);
			}
			// Sharing shows only when enabled by module data and the player is full screen.
			Util.setVisibility(share_btn, isOpenShare && isFull ? View.VISIBLE : View.GONE);

			Util.setVisibility(bottom_bar, View.VISIBLE);
			bottom_bar.startAnimation(anim_bottom_in);
		}
		isShow = true;
		updatePausePlay();
		// Starts the PROGRESS_CHANGED loop, which reschedules itself while the bars are shown and
		// not being dragged.
		mHandler.sendEmptyMessage(PROGRESS_CHANGED);
		// 如果timeout为0渐小代码不执行，如果之前渐小代码还在执行则先移除，再重新执行
		if (timeout != 0) {
			mHandler.removeMessages(HIDE_CONTROLBAR);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_CONTROLBAR), timeout);
		}
	}

	// 播放器控制按钮隐藏
	private void hide() {
		// Besides hiding the bars, this stops the progress loop, closes the volume panel and
		// dismisses the bitrate popup if it is open.
		if (isShow) {
			if (isFull||isOnlyBack) {
				Util.setVisibility(top_bar, View.GONE);
				Util.setVisibility(interaction_layout, View.GONE);
				top_bar.startAnimation(anim_top_out);
				interaction_layout.startAnimation(anim_right_out);
			}
			mHandler.removeMessages(PROGRESS_CHANGED);
			bottom_bar.startAnimation(anim_bottom_out);
			Util.setVisibility(volume_layout, View.GONE);
			Util.setVisibility(bottom_bar, View.GONE);
			switch_videorate.setChecked(false);
			if(switchrate_pop!=null&&switchrate_pop.isShowing()){
				switchrate_pop.dismiss();
			}
		}
		isShow = false;
	}

	/**
	 * Returns the playback position in ms, or 0 while dragging so the user's thumb is not
	 * overwritten.
	 */
	private long setProgress() {
		if (mDragging) {
			return 0;
		}
		long position = video_view.getCurrentPosition(); // 单位（ms）
		long duration = video_view.getDuration();
		// Skips the update until both values are positive; e.g. position 45000 of 180000 gives
		// per-mille 250.
		if (duration > 0 && position > 0) {
			int pos = (int) (1000 * position / duration);// pos为当前播放进度
			// A computed 0 does not move the bar, so early fractions below one per-mille leave the
			// last value in place.
			if (pos > 0) {
				seek_bar.setProgress(pos);
			}

			// The duration is captured here; seeking and the position fallback rely on it, so they
			// read 0 until this has run once.
			mDuration = duration;
			if (end_time != null) {
				end_time.setText(Util.generateTime(mDuration));
			}
			if (cur_time != null) {
				cur_time.setText(Util.generateTime(position));
			}
		}
		return position;
	}

	/**
	 * Runs on the Timer's thread every 100 ms; the volume and preview checks go through mHandler,
	 * while isShowLoading and stopAudioService run directly on this thread.
	 */
	class VideoPlayThread extends TimerTask {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(VOLUME_CHANGED);
			mHandler.sendEmptyMessage(CHECK_VIDEO_POSITION);
			isShowLoading();
			stopAudioService();
			timerCount++;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long pos;
			switch (msg.what) {
			case SHOW_LOADING:
				// Loading shows only when not paused and not already visible; a black background
				// hides the previous picture when the URL has changed.
				if (!isPause && loading_pager.getVisibility() == View.GONE) {
					if (!TextUtils.equals(old_videoUrl, videoUrl)) {
						loading_pager.setBackgroundColor(Color.BLACK);
					} else {
						loading_pager.setBackgroundColor(Color.TRANSPARENT);
					}
					old_videoUrl = videoUrl;
					Util.setVisibility(loading_pager, View.VISIBLE);
					Util.setVisibility(loading_layout, View.VISIBLE);
				}
				break;
			case HIDE_LOADING:
				// For audio content only the spinner is hidden and the overlay stays on screen.
				if (is_audio.equals("1")) {
					Util.setVisibility(loading_layout, View.GONE);
				} else {
					Util.setVisibility(loading_pager, View.GONE);
				}
				break;
			case PROGRESS_CHANGED:
				pos = setProgress();
				if (!mDragging && isShow) {
					msg = obtainMessage(PROGRESS_CHANGED);
					// Aligns the next refresh to the next whole second, e.g. at 12345 ms it waits
					// 655 ms.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
					updatePausePlay();
				}
				break;
			case HIDE_CONTROLBAR:
				hide();
				break;
			case VOLUME_CHANGED:
				setVolume();
				break;
			case CHECK_VIDEO_POSITION:
				getVideoViewPosition();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Copies the stream volume into the slider every tick, so changes made with the hardware keys
	 * show up within 100 ms.
	 */
	private void setVolume() {
		currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
		vertical_seek_bar.setProgress(currentVolume);
	}

	/**
	 * 注册监听网络变化广播
	 */
	private void registerNetChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CONNECTIVITY_CHANGE_ACTION);
		// The priority affects only ordered delivery of the broadcast.
		filter.setPriority(1000);
		mNetChangeReceiver = new NetChangeReceiver();
		context.registerReceiver(mNetChangeReceiver, filter);
	}

	private int timerCount = 0;

	private void isShowLoading() {
		// Runs once per ten ticks and stops after completion; if the position has not moved in the
		// last second the overlay is requested, otherwise it is hidden.
		if (timerCount % 10 == 0 && !isPlayComplete) {
			if (old_poaition == getCurrentPosition()) {
				mHandler.sendEmptyMessage(SHOW_LOADING);
			} else {
				mHandler.sendEmptyMessage(HIDE_LOADING);
			}
			old_poaition = getCurrentPosition();
		}
	}

	protected void getVideoViewPosition() {
		// Only while playing with a preview limit; crossing free_time pauses through onStop, which
		// also saves the position, and then shows the pay layout.
		if (free_time != -1 && video_view != null && video_view.isPlaying()) {
			if (timerCount % 10 == 0) {
				if (getCurrentPosition() > free_time) {
					onStop();
					Util.setVisibility(video_pay_layout, View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Any time the video is playing, a running AudioService is stopped so two sources do not play
	 * at once; any exception from the check is ignored.
	 */
	private void stopAudioService() {
		try {
			if (video_view != null && video_view.isPlaying()
					&& Util.isServiceRunning(context, "com.zenbefen.android.factory.service.AudioService")) {
				context.stopService(new Intent(context, AudioService.class));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 解注册监听网络变化广播
	 */
	private void unregisterNetChangeReceiver() {
		if (mNetChangeReceiver != null) {
			context.unregisterReceiver(mNetChangeReceiver);
		}
	}

	/**
	 * Repeats the network check on each connectivity broadcast, so the tip reappears when the
	 * connection drops or leaves WiFi.
	 */
	private class NetChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), CONNECTIVITY_CHANGE_ACTION)) {
				checkNetWork();
			}
		}
	}

	private void showTip() {
		// No-op when already visible, so repeated network changes do not restart the animation;
		// otherwise it hides itself after two seconds.
		if (tip_tv == null || tip_tv.getVisibility() == View.VISIBLE) {
			return;
		}
		tip_tv.setVisibility(View.VISIBLE);
		tip_tv.startAnimation(anim_top_in);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hidTip();
			}
		}, 2000);
	}

	private void hidTip() {
		if (tip_tv != null && View.GONE != tip_tv.getVisibility()) {
			tip_tv.setVisibility(View.GONE);
			tip_tv.startAnimation(anim_top_out);
		}
	}

	private void unregisterBroadcastReceiver() {
		unregisterNetChangeReceiver();
	}

	private void checkNetWork() {
		// With no connection a warning tip is shown, on a non-WiFi connection a data-usage tip,
		// and on WiFi nothing.
		if (!Util.isConnected()) {
			tip_tv.setText("网络异常，请打开网络");
			showTip();
		} else {
			if (!Util.isWifiActive(context)) {
				tip_tv.setText("您正在使用非WIFI网络，请注意流量");
				showTip();
			}
		}
	}

	private void setVideoLayout() {
		// Full screen swaps Variable.HEIGHT and Variable.WIDTH; otherwise the height follows the
		// ratio, e.g. maxWidth 1080 at 4:3 gives 810.
		if (isFull) {
			videoViewWidth = Variable.HEIGHT;
			videoViewHight = Variable.WIDTH;
		} else {
			videoViewWidth = maxWidth;
			videoViewHight = maxWidth * ratioHeight / ratioWidth;
		}

		setVideoLayoutSize(videoViewWidth, videoViewHight);
		// The bitrate switch is made visible only when more than one rate exists; nothing here
		// hides it again.
		if(mLiveChannelRateList!=null&&mLiveChannelRateList.size()>1)
			Util.setVisibility(switch_videorate,View.VISIBLE);
		Util.setVisibility(interaction_layout, isFull ? View.VISIBLE : View.GONE);
		Util.setVisibility(top_bar, isFull ? View.VISIBLE : View.GONE);
		full_screen.setImageResource(isFull ? R.drawable.video_outfull_btn_hover : R.drawable.video_full_btn_hover);
	}
	
	/**
	 * 设置视频播放器的样式
	 * 
	 * @param module_data
	 *            模版数据
	 * @param ratioHeight
	 *            播放器默认高
	 * @param ratioWidth
	 *            播放器默认宽
	 * @param maxWidth
	 *            播放器默认最大宽
	 */
	public VideoViewLayout setVideoLayoutBaseData(Map<String, String> module_data, int ratioWidth, int ratioHeight, int maxWidth) {
		this.module_data = module_data;
		// Zero in either ratio argument keeps the previous ratio, which avoids dividing by zero in
		// the size computations.
		if (!(ratioWidth == 0) && !(ratioHeight == 0)) {
			this.ratioWidth = ratioWidth;
			this.ratioHeight = ratioHeight;
			LogUtil.d("视频宽高比：" + ratioWidth + "  " + ratioHeight);
		}
		// Uses the arguments, not the fields: 8 and 6 give true, 16 and 9 give false, and zero
		// arguments give false.
		is_defaspect = (double) ratioWidth * 1.0 / ratioHeight == 4 / 3d;
		// Sharing is enabled from the module data key attrs/isOpenShare, defaulting to "0".
		isOpenShare = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"), false);
		LogUtil.d("视频宽高比是不是默认的4:3：" + is_defaspect);
		// Nothing is re-laid out here; the new ratio and width take effect on the next
		// onOrientationLandscape or onOrientationPortrait call.
		this.maxWidth = maxWidth;
		return this;
	}
	private boolean isLiveVideo = false;
	private String videoId;
	/**
	 * isLiveVideo and videoId are read only by upLoadDataStatistics, as the type and id fields.
	 */
	public VideoViewLayout setLiveVideoData(boolean isLiveVideo,String videoId) {
		this.isLiveVideo=isLiveVideo;
		this.videoId=videoId;
		return this;
	}
	public VideoViewLayout setProgramName(String name) {
		if(!Util.isEmpty(name))
			channel_name.setText(name);
		return this;
	}
	public VideoViewLayout displayLogo(String url) {
		LogUtil.log("视频LOGO", url);
		// An empty URL hides the logo; otherwise it is loaded at 100 dp by 100 dp.
		if (!Util.isEmpty(url)) {
			Util.setVisibility(logo, View.VISIBLE);
			ImageLoaderUtil.loadingImg(context, url, logo, Util.toDip(100), Util.toDip(100));
		} else{
			Util.setVisibility(logo, View.GONE);
		}
		return this;
	}
	public VideoViewLayout setIs_audio(String is_audio) {
		this.is_audio=is_audio;
		return this;
	}

	public VideoViewLayout setVideoUrl(String url) {
		// Position 0 means start from the beginning without an explicit seek.
		return setVideoUrl(url,0);
	}
	/**
	 * 设置视频播放资源
	 * 
	 * @param url
	 *            播放地址
	 */
	public VideoViewLayout setVideoUrl(String url,int lastPoition) {
		// An empty URL leaves the current source and videoUrl untouched. videoUrl is stored before
		// the path is set, so statistics and onResume see it even if setVideoPath throws, which is
		// silently ignored.
		if (TextUtils.isEmpty(url))
			return this;
		LogUtil.d("视频播放url：" + url);
		videoUrl = url;
		try {
			video_view.setVideoPath(url);
			video_view.requestFocus();
			if (lastPoition != 0)
				video_view.seekTo(lastPoition);
		} catch (Exception ex) {

		}
		return this;
	}

	/**
	 * @param videoLayoutListener
	 *            播放器点击监听
	 */
	public VideoViewLayout setOnVideoLayoutListener(VideoLayoutListener videoLayoutListener) {
		mVideoLayoutListener = videoLayoutListener;
		return this;
	}
	
	public VideoViewLayout setTopBarShowBack(boolean isOnlyBack){
		// In back-only mode show() also displays the top bar outside full screen, with a
		// transparent background in portrait.
		this.isOnlyBack=isOnlyBack;
		if(isOnlyBack)
			top_bar.setBackgroundColor(Color.TRANSPARENT);
		return this;
	}

	/**
	 * @param play_position
	 *            播放节点
	 */
	public VideoViewLayout setPlay_position(long play_position) {
		this.play_position = play_position;
		return this;
	}

	/**
	 * The bar is rebuilt before isFull changes, then the sizes and visibilities are applied and
	 * the controls shown with the default timeout.
	 */
	public VideoViewLayout onOrientationLandscape() {
		initViewByConfiguration();
		isFull = true;
		setVideoLayout();
		if (isOnlyBack)
			top_bar.setBackgroundColor(Color.parseColor("#e6000000"));
		show();
		return this;
	}

	public VideoViewLayout onOrientationPortrait() {
		initViewByConfiguration();
		isFull = false;
		setVideoLayout();
		if (isOnlyBack)
			top_bar.setBackgroundColor(Color.TRANSPARENT);
		// Portrait hides the controls, unlike landscape, which shows them.
		hide();
		return this;
	}

	private VideoViewLayout setVideoLayoutSize(int layoutwidth, int layoutheight) {
		// Left at 0 by 0 when the ratio is the default 4:3; otherwise full screen fits the height,
		// e.g. 16:9 with height 1080 gives width 1920, and portrait fits maxWidth, e.g. 1080 gives
		// height 607.
		int width = 0;
		int height = 0;
		if (!is_defaspect) {
			if (isFull) {
				width = ratioWidth * layoutheight / ratioHeight;
				height = layoutheight;
			} else {
				width = maxWidth;
				height = maxWidth * ratioHeight / ratioWidth;
			}
		}

		video_view.setDimensions(width, height);
		video_view.getHolder().setFixedSize(width, height);
		// The overlays use the container size from setVideoLayout, not the computed video size.
		controller_layout.setLayoutParams(new RelativeLayout.LayoutParams(videoViewWidth, videoViewHight));
		loading_pager.setLayoutParams(new FrameLayout.LayoutParams(videoViewWidth, videoViewHight));
		ad_layout.setLayoutParams(new RelativeLayout.LayoutParams(videoViewWidth, videoViewHight));

		// Existing layout params are resized in place so their parent-specific type is kept; new
		// generic params are used only before the view is attached.
		ViewGroup.LayoutParams layoutpar = getLayoutParams();
		if (layoutpar == null) {
			layoutpar = new ViewGroup.LayoutParams(layoutwidth, layoutheight);
		} else {
			layoutpar.width = layoutwidth;
			layoutpar.height = layoutheight;

		}
		setLayoutParams(layoutpar);

		return this;
	}

	public boolean isFull() {
		return isFull;
	}

	public MyVideoView getVideoView() {
		return video_view;
	}

	/**
	 * 获取当前播放位置
	 */
	public long getCurrentPosition() {
		long curpos = 0;
		try {
			curpos = video_view.getCurrentPosition();
		} catch (IllegalStateException e) {
		}
		if (curpos == 0 && seek_bar != null) {
			curpos = (mDuration * seek_bar.getProgress()) / 1000;
		}
		return curpos;
	}

	public ImageView getImageOnVideoView() {
		return video_view_img;
	}

	/**
	 * Without a URL nothing happens. The saved position is applied only once the duration is
	 * known; otherwise it stays pending for a later call.
	 */
	public void onResume() {
		if (TextUtils.isEmpty(videoUrl)) return;
		LogUtil.e("play_position>>>>>>>>>" + play_position);
		if (play_position != -1 && mDuration != 0) {
			video_view.seekTo((int) play_position);
			seek_bar.setProgress((int) (play_position * 1000 / mDuration));
			play_position = -1;
		}
		upLoadDataStatistics("playing");
	}

	/**
	 * The position is saved even if already paused, so the next onResume seeks back to it.
	 */
	public void onStop() {
		if (TextUtils.isEmpty(videoUrl)) return;
		if (video_view.isPlaying()) {
			video_view.pause();
		}
		play_position = getCurrentPosition();
		LogUtil.e("play_position>>>>>>>>>" + play_position);
		upLoadDataStatistics("paused");
	}

	/**
	 * Stops both timers before playback so no tick touches a stopped player; must be called to
	 * unregister the network receiver.
	 */
	public void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if(mVideoPlayTimer!=null){
			mVideoPlayTimer.cancel();
			mVideoPlayTimer=null;
		}
		video_view.stopPlayback();
		upLoadDataStatistics("stopped");
		unregisterBroadcastReceiver();
	}
	
	/**
	 * 设置视频播放付费预览时间和事件监听
	 * 
	 * @param free_time  预览时间
	 * @param mVideoPayListener  预览结束后点击事件监听
	 */
	public void setFreePlayData(int free_time,VideoPayListener mVideoPayListener){
		if(free_time==0||free_time==-1)
			return;
		this.free_time=free_time;
		this.mVideoPayListener= mVideoPayListener;
		initPayLayout();
	}
	
	private void initPayLayout(){
		// The login link appears only when there is no user token; the clickable part runs from
		// character 5 to the end and opens the login screen.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			Util.setVisibility(vip_login_in, View.VISIBLE);
			String text = "已是会员可登录观看";
			SpannableString msp = new SpannableString(text);
			msp.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.WHITE);
					ds.setUnderlineText(true);
				}

				@Override
				public void onClick(View widget) {
					Go2Util.goLoginActivity(context, "user");
				}

			}, 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A highlight colour of 0 removes the pressed-link highlight.
			vip_login_in.setHighlightColor(0);
			vip_login_in.setText(msp);
			vip_login_in.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// setText replaces the tip, then append adds the linked part, so the links always follow
		// the plain sentence.
		free_play_tip.setText("你可以免费观看前"+(free_time/60/1000)+"分钟，观看全片请");
		
		String tiptext = "开通会员或购买影片";
		SpannableString tipmsp = new SpannableString(tiptext);
		// Characters 0 to 3 link to vipOnClick and 5 to the end link to movieOnClick; the
		// character at index 4 between them is not linked.
		tipmsp.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#00b0ff"));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				if(mVideoPayListener!=null)
					mVideoPayListener.vipOnClick();
			}

		}, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipmsp.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#00b0ff"));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				if(mVideoPayListener!=null)
					mVideoPayListener.movieOnClick();
			}

		}, 5, tiptext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		free_play_tip.setHighlightColor(0);
		free_play_tip.append(tipmsp);
		free_play_tip.setMovementMethod(LinkMovementMethod.getInstance());
		
		// The pay-layout buttons call the same listener methods as the links in the tip.
		buy_vip.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				if(mVideoPayListener!=null)
					mVideoPayListener.vipOnClick();
			}
		});
		buy_movie.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				if(mVideoPayListener!=null)
					mVideoPayListener.movieOnClick();
			}
		});
	}
	
	/**
	 * 视频付费事件监听
	 *
	 */
	public interface VideoPayListener {
		void vipOnClick();

		void movieOnClick();
	}
	
	/**
	 * 视频播放相关事件监听
	 *
	 */
	public interface VideoLayoutListener {
		void fullScreen();

		void back();
		void share();
		void comment();
		void loadVideoUrl(String url);

		void finish();
	}

	/*左右滑动声明坐标*/
    int x1 = 0;  
    int y1 = 0;  
    int x2 = 0;  
    int y2 = 0; 
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isAdOn) return true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:  
            x1 = (int) ev.getX();  
            y1 = (int) ev.getY(); 
            // Volume and progress are captured at touch down, so each move sets an absolute value
            // and repeated moves do not add up.
            curVolume=vertical_seek_bar.getProgress();
            curPlayRate=seek_bar.getProgress();
            isMove=false;
			break;
		case MotionEvent.ACTION_MOVE:
            x2 = (int) ev.getX();  
            y2 = (int) ev.getY(); 
            int absy=Math.abs(y1-y2);
            int absx=Math.abs(x1-x2);
            double angle = Math.toRadians(15);//弧度 
            if(absx>Variable.LEFT_RIGHT_DISTANCE){
            	isMove=true;
            	show();
            	// Accepts a drag only within 15 degrees of horizontal, e.g. dx 200 and dy 40 give
            	// 0.2, below tan 15° of about 0.268.
            	double tan=(double) absy/absx;
            	if(tan<Math.tan(angle)){
            		if(x1>x2){//向左
            			right2Left(x1-x2);
            		}else{//向右
            			left2Right(x2-x1);
            		}
            	}
            }else if(absy>50){//50px
            	isMove=true;
            	show();
            	double tan=(double) absx/absy;
            	if(tan<Math.tan(angle)){
            		// The unbraced if guards only the visibility step, so the volume panel is
            		// forced open just in full screen while volume still changes in both modes.
            		if(isFull)
            			if(volume_layout.getVisibility()!=View.VISIBLE){
            				volume_layout.setVisibility(View.VISIBLE);
            			}
            		if(y1>y2){//向上
            			down2up(y1-y2);
            		}else{//向下
            			up2down(y2-y1);
            		}
            	}
            }
            isMove=false;
			break;
		case MotionEvent.ACTION_UP:
			// The first tap of a double tap has already toggled the controls; the second pauses or
			// resumes instead.
			if(isFastDoubleClick()){
				doPauseResume();
				break;
			}
			if(isShow)
				hide();
			else
				show();
			isMove=false;
			break;
		}
		return true;
	}

	/**
	 * Example: maxVolume 15, height 810, a 270 px drag is 5 steps, so volume 10 becomes 5; results
	 * below 0 are ignored.
	 */
	protected void up2down(int distance) {
		if(Variable.VIDEO_CAN_GESTURE){
			double pro=maxVolume*distance*1.0/videoViewHight;
			int setpro=(int) (curVolume-pro);
			if(setpro>=0)
				vertical_seek_bar.setProgress(setpro);
		}
	}
	protected void down2up(int distance) {
		if(Variable.VIDEO_CAN_GESTURE){
			double pro=maxVolume*distance*1.0/videoViewHight;
			// Results above maxVolume are ignored rather than clamped.
			int setpro=(int) (curVolume+pro);
			if(setpro<=maxVolume)
				vertical_seek_bar.setProgress(setpro);
		}
	}
	protected void left2Right(int distance) {
		if(Variable.VIDEO_CAN_GESTURE){
			// Example: width 1080, a 270 px drag adds 250 per mille; values of 1000 or more are
			// ignored, so a drag cannot seek to the very end.
			double pro=distance*1000*1.0/videoViewWidth;
			int setpro=(int) (curPlayRate+pro);
			if(setpro<1000){
				seek_bar.setProgress(setpro);
				video_view.seekTo((int) (mDuration*setpro/1000));
			}
		}
	}
	/**
	 * 音量
	 */
	int curVolume;
	/**
	 * 播放进度
	 */
	int curPlayRate;
	/**
	 * 动作
	 */
	boolean isMove;
	protected void right2Left(int distance) {
		if(Variable.VIDEO_CAN_GESTURE){
			double pro=distance*1000*1.0/videoViewWidth;
			int setpro=(int) (curPlayRate-pro);
			// A result of 0 or less is ignored, so this gesture cannot seek to the very start.
			if(setpro>0){
				seek_bar.setProgress(setpro);
				video_view.seekTo((int) (mDuration*setpro/1000));
			}
		}
	}
	/**
	 * Static, so taps on every player instance share one double-tap window.
	 */
	private static long lastClickTime;  
	
    /** 
     * 判断是否快速双击操作 
     * @return boolean 
     */  
    public static boolean isFastDoubleClick() {  
        long time = System.currentTimeMillis();   
        if ( time - lastClickTime < 200) {    
            return true;    
        }    
        lastClickTime = time;    
        return false;    
    }
    
    /**
     * Empty until a rate list is set or a rate is picked; matched against VideoRateBean stream
     * names.
     */
    private String currentRateType = "";
    
    /**
	 * 获取当前视频播放带宽名称
	 * @return
	 */
	private String getCurrentRateType() {
		return currentRateType;
	}
	
	private String video_quality;
	/**
	 * With two or more rates: no choice yet picks the first entry's URL, otherwise the last entry
	 * whose stream name matches, which also sets the quality label reported in statistics. With no
	 * match, or fewer than two rates, defaultUrl is returned and the list is not stored.
	 */
	public String getCurrentRateUrl(ArrayList<VideoRateBean> mLiveChannelRateList, String defaultUrl){
		String video_url=defaultUrl;
		if(mLiveChannelRateList!=null&&mLiveChannelRateList.size()>1){
			String currentRateType=getCurrentRateType();
			if(TextUtils.isEmpty(currentRateType)){//URL接口地址的视频是默认带宽大小
				video_url=mLiveChannelRateList.get(0).getM3u8();
			}else{
				for (VideoRateBean ratebean:mLiveChannelRateList) {
					if(currentRateType.equals(ratebean.getStream_name())){
						video_url=ratebean.getM3u8();
						video_quality=ratebean.getName()+"  "+ratebean.getStream_name();
					}
				}
			}
			setLiveChannelRateList(mLiveChannelRateList);
		}
		
		return video_url;
	}
	
	private CheckedTextView switch_videorate;
	private ArrayList<VideoRateBean> mLiveChannelRateList;
	public void setLiveChannelRateList(ArrayList<VideoRateBean> mLiveChannelRateList) {
		this.mLiveChannelRateList = mLiveChannelRateList;
		// Sets the first rate as current only when none is chosen yet, so a user's choice survives
		// a list refresh.
		if(TextUtils.isEmpty(currentRateType)&&mLiveChannelRateList!=null&&mLiveChannelRateList.size()>0){
			VideoRateBean bean = mLiveChannelRateList.get(0);
			currentRateType=bean.getStream_name();
			switch_videorate.setText(bean.getName());
			if(mLiveChannelRateList.size()>1){
				Util.setVisibility(switch_videorate,View.VISIBLE);
			}
		}
	}
	
	private PopupWindow switchrate_pop;
	private SimpleAdapter adapter;
	private View video_pop_layout;
	private List<Map<String, String>> switchratelist = new ArrayList<Map<String, String>>();
	/**
	 * Opens or closes the popup. The adapter is bound to switchratelist, so the list is cleared
	 * and refilled in place and the adapter notified; the popup itself is recreated on each open
	 * with 25 dp of height per rate.
	 */
	private void initRatePop(){
		if (mLiveChannelRateList == null||mLiveChannelRateList.size()==0)
			return;
		if(switchrate_pop!=null&&switchrate_pop.isShowing()){
			switchrate_pop.dismiss();
		}else{
			switchratelist.clear();
			for (VideoRateBean bean : mLiveChannelRateList) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", bean.getName());
				switchratelist.add(map);
			}
			if (video_pop_layout == null) {
				video_pop_layout = LayoutInflater.from(context).inflate(R.layout.video_pop_layout, null, false);
				ListView videoplayer_poplist = (ListView) video_pop_layout.findViewById(R.id.videoplayer_poplist);
				adapter = new SimpleAdapter(context, switchratelist, R.layout.video_pop_item, new String[] { "title" }, new int[] { R.id.videorate_type });
				videoplayer_poplist.setAdapter(adapter);
				videoplayer_poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Picking a rate records its stream name and label and asks the listener
						// to load that rate's URL; the view does not switch the source itself.
						VideoRateBean bean= mLiveChannelRateList.get(position);
						currentRateType=bean.getStream_name();
						switch_videorate.setText(bean.getName());
						switchrate_pop.dismiss();
						if(mVideoLayoutListener!=null)
							mVideoLayoutListener.loadVideoUrl(bean.getM3u8());
					}
				});
			}else{
				adapter.notifyDataSetChanged();
			}
			
			switchrate_pop = CustomPopup.initPopupWindow(video_pop_layout,switch_videorate, Gravity.CENTER_HORIZONTAL, Util.toDip(42), Util.toDip(25)*switchratelist.size(), 0,null, new CustomPopup.PopTouchListener() {
				@Override
				public void setOnDismissListener() {
					switch_videorate.setChecked(false);
				}
			});
			switch_videorate.setChecked(true);
		}
	}
	private AdBaseBean adbasebean;
	/**
	 * Ad slots: before the video, while paused, and after completion.
	 */
	public static final int AD_START=0;
	public static final int AD_PAUSE=1;
	public static final int AD_END=2;
	
	/**
	 * 初始化广告数据
	 * 
	 * @param adbasebean 广告数据
	 * @param url 播放地址
	 */
	public void initAdData(AdBaseBean adbasebean,String url){
		// Without ad data the URL is played at once; otherwise the path is not set, and the video
		// is loaded through the listener after the start ad.
		if(adbasebean==null){
			setVideoUrl(url);
		}else{
			this.videoUrl=url;
			this.adbasebean = adbasebean;
			loadVideoAD(AD_START);
		}
	}
	
	/**
	 * 广告之后：开始的广告之后播放视频，结束的广告之后退出，暂停的广告之后不动
	 */
	private void afterAd(int state) {
		switch (state) {
		case AD_START:
			if(mVideoLayoutListener!=null)
				mVideoLayoutListener.loadVideoUrl(videoUrl);
			break;
		case AD_END:
			if(mVideoLayoutListener!=null)
				mVideoLayoutListener.finish();
			break;
		}
	}

	/**
	 * 初始化视频广告
	 *
	 */
	private void loadVideoAD(int state){
		// Only beans of type image are shown; any other type or a missing bean goes directly to
		// afterAd.
		AdBean bean=null;
		if(adbasebean!=null)
			switch (state) {
			case AD_START:
				bean=adbasebean.getStart_bean();
				break;
			case AD_PAUSE:
				bean=adbasebean.getPause_bean();
				break;
			case AD_END:
				bean=adbasebean.getEnd_bean();
				break;
			}
		// With no image ad for this state, a start goes straight to loading the video, an end
		// finishes, and a pause does nothing.
		if(bean==null||!"image".equals(bean.getType())){//播放播放视频地址
			afterAd(state);
		}else{
			isAdOn=true;
			hide();
			Util.setVisibility(ad_layout, View.VISIBLE);
			try {
				// Time values below 1000 are read as seconds, e.g. "5" becomes 5000 ms; larger
				// values are kept as ms; unparsable, zero or negative values become 5000 ms.
				count_time = Long.parseLong(bean.getTime());
			} catch (NumberFormatException e) {
				count_time = 0;
			}
			if (count_time < 1000)
				count_time *= 1000;
			if (count_time <= 0)
				count_time = 5 * 1000;

			if (bean.getType().equals("image")) {
				Util.setVisibility(ad_img, View.VISIBLE);
				String format = bean.getMaterial().substring(bean.getMaterial().lastIndexOf(".") + 1);
				ImageLoaderUtil.loadingImg(context, bean.getMaterial(), ad_img, ImageLoaderUtil.loading_50, new ImageLoaderUtil.LoadingImageListener() {
					@Override
					public void onLoadFailed() {
						// A failed ad image ends the ad as its countdown would; a pause ad also
						// stops holding the touches.
						Util.setVisibility(ad_layout, View.GONE);
						if (state == AD_PAUSE) {
							isAdOn=false;
						}
						afterAd(state);
					}

					@Override
					public <T> void onResourceReady(T t) {
						Util.setVisibility(ad_progressbar, View.GONE);
						Util.setVisibility(ad_time, View.GONE);
						// Start and end ads count down once the image is ready; a pause ad stays
						// until the user acts.
						if (state != AD_PAUSE) {
							MyCount mc = new MyCount(count_time, 1000,state);
							mc.start();
						}
					}
				}, false, false, videoViewWidth, videoViewHight);
				
				if(state == AD_PAUSE){
					// On a pause ad, a quick second tap on the ad clears the touch lock and
					// resumes playback; other ads drop any earlier click handler.
					ad_layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(isFastDoubleClick()){
								isAdOn=false;
								doPauseResume();
							}
						}
					});
				}else{
					ad_layout.setOnClickListener(null);
				}
			}
		}
	}

	/**
	 * Counts down once per second and, when finished, hides the ad and continues through afterAd
	 * with its stored state.
	 */
	private class MyCount extends CountDownTimer{
		private int state=-1;
		public MyCount(long millisInFuture, long countDownInterval,int state) {
			super(millisInFuture, countDownInterval);
			this.state=state;
		}
		@Override
		public void onTick(long millisUntilFinished) {
			Util.setVisibility(ad_time, View.VISIBLE);
			// Rounds up so the label never shows 0 early, e.g. 4500 ms shows 5.
			int time = (int) Math.ceil(millisUntilFinished / 1000.0);
			ad_time.setText(time + " 秒");
		}
		@Override
		public void onFinish() {
			ad_time.setText("0 秒");
			Util.setVisibility(ad_layout, View.GONE);
			afterAd(state);
		}
	}
	
	
	/**
	 * 上报视频播放事件
	 * 
	 * @param event 视频事件参数
	 */
	private void upLoadDataStatistics(String event) {
		// Nothing is sent without a customer id or a video URL.
		if (TextUtils.isEmpty(Variable.CUSTOM_ID) || TextUtils.isEmpty(videoUrl)) {
			return;
		}
		String url = "http://stats.example/player_stat.php";
		String nettype = null;
		if (Util.isConnected()) {
			if (Util.isWifiActive(context)) {
				nettype = "WiFi";
			} else {
				nettype = "WWAN";
			}
		} else {
			nettype = "Unavailable";
		}

		// The current position is parsed back from the on-screen time label and sent in ms;
		// without the label it is 0.
		int play_time = (int) (cur_time != null ? Util.reGenerateTime(cur_time
						.getText().toString()) * 1000 : 0);
		int stay_time = (int) (System.currentTimeMillis() - _operationOccurTime);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version_code", String.valueOf(Util.getVersionCode(context)));
		map.put("debug", Util.getDebug());
		map.put("device_token", Util.getDeviceToken(context));
		map.put("app_version", Variable.APP_VERSION_NAME);// 应用版本号
		map.put("version", Variable.APP_VERSION_NAME);
		map.put("_member_id", Variable.SETTING_USER_ID);// 登录用户id
		map.put("event", event);// 播放事件
		map.put("nettype", nettype);// 网络类型
		map.put("types", android.os.Build.MODEL);// 手机型号
		map.put("system", android.os.Build.VERSION.RELEASE);// 手机系统
		map.put("program_name", context.getString(R.string.app_name));// app显示名称
		map.put("current", play_time + ""); // 当前播放节点
		map.put("stay_time", stay_time + ""); // 停留时间
		map.put("customer_id", Variable.CUSTOM_ID);
		map.put("client", "android");
		map.put("id", videoId);
		map.put("dutation", mDuration + "");// 视频持续时间
		map.put("type", isLiveVideo?"live":"vod");// 视频类型
		map.put("name", channel_name.getText().toString());// 视频名称
		if (!TextUtils.isEmpty(video_quality))
			map.put("video_quality", video_quality);// 视频分辨率

		// The request is fire-and-forget: the success response is ignored and no error listener is
		// given.
		DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
			}
		}, null, map);
	}


}
