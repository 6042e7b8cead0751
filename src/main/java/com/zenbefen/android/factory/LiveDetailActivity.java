/*
 * Shows one live channel: it fetches the channel's details by the id in the launch bundle, then
 * either plays the stream in an embedded video view or hands an audio stream to AudioService, and
 * builds a pager of day tabs whose lists show the programme schedule. Each tab has a zone number,
 * where today is 0, earlier days are negative and tomorrow is 1. The same zone keys the list,
 * loading-view and adapter maps and is sent as the zone parameter of the programme request. Audio
 * state is shared with AudioService through broadcasts in both directions and through shared
 * preference keys, so reopening the screen can restore the button icon and the highlighted
 * programme.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ProgramAdapter;
import com.zenbefen.android.factory.adapter.ProgramBaseAdapter;
import com.zenbefen.android.factory.adapter.ProgramTwoAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.constants.LiveUtil;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveDetailActivity extends BaseSimpleActivity implements VideoViewLayout.VideoLayoutListener  {

	private SimplePagerView mPagerView;
	private FrameLayout mPagerLayout;
	/**
	 * Default 4:3 aspect used by getViews; for a video channel, initLiveDate replaces both values
	 * with the channel's own ratio.
	 */
	private int ratioWidth = 4;
	private int ratioHeight = 3;

	private VideoViewLayout mVideoViewLayout;
	private LiveChannelBean mLiveChannelBean;
	/**
	 * 本次传递进来的频道id
	 */
	private String id_2 = "";

	private String channel_name = "";
	private String program_name = "";
	private String content_url = "";

	/**
	 * 音频相关
	 */
	private ImageView mPlayBtn;
	private LinearLayout mAudioLayout;
	private SeekBar mSeekBar;
	private TextView mProgramName;
	private String m3u8;
	private String brief;
	private Map<String, String> sharemap;

	private MyProgressBroadCastReceiver receiver;
	private TelephoneBroadcastReceiver telReceiver;
	private MediaStateBroadcastReceiver stateReceiver;

	private String logo = "";

	/**
	 * True until the first programme list has been handled; while true, setProgramData takes the
	 * parser's current-programme position as the one to highlight.
	 */
	private boolean isFirst = true;
	private boolean isAudio = false;

	/**
	 * These three maps are keyed by zone, not by page index; page p holds zone p + 2 - num, so
	 * with num = 7 the pages 0..6 hold zones -5..1.
	 */
	private SparseArray<XListView> mListMap = new SparseArray<XListView>();
    private SparseArray<ProgramBaseAdapter> mAdapterMap = new SparseArray<ProgramBaseAdapter>();
    private SparseArray<LinearLayout> mRequestLayoutMap = new SparseArray<LinearLayout>();

	private String save_time;
	/**
	 * Number of day tabs, derived from the channel's save_time in hours divided by 24, never fewer
	 * than 3.
	 */
	private int num;// 使用Tab的几列
	/**
	 * Day-of-week index (0 = Sunday, matching the week array) of the first tab; the loop in
	 * setTagData counts upward from it.
	 */
	private int begin;// 从几号开始
	private static final String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private int dayOfWeek;
	private ProgramBaseAdapter adapter;
	private ProgramBaseAdapter oldAdapter;
	/**
	 * Zone of the programme that is playing in audio mode; it is compared with a list's zone to
	 * decide whether to highlight that list.
	 */
	private int day = 0;  //当前播放的item属于哪一天
	private String play = "";  //播放状态
	/**
	 * Index of the playing programme within the list of zone day; -1 means none, and it is also
	 * stored under live_play_position.
	 */
	private int nowPosition = -1;  //标记当前播放的位置
	private int oldPosition;  //标记上次点击的项，防止刷新的时候聚焦的节目改变
	private boolean isNewliveDetailStyle;

	/**
	 * These are Message.what codes for handler; each one sends the matching state string to
	 * AudioService and updates the play button and play.
	 */
	private static final int STATE_PLAY = 0;
	private static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_detail_layout);
		initBaseViews();
		getViews();
		setListeners();
		// bundle is provided by the base activity; the channel id read here is used by every later
		// request, by the shared preference checks and by the comment screen.
		id_2 = bundle.getString("id");
		loadChannelData();
	}

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The detail style chooses both the menu icons here and which programme adapter
        // setProgramData builds.
        isNewliveDetailStyle = ConvertUtils.toBoolean(LiveUtil.LoadLiveDetailStyle(module_data));
        // 封装分享和评论入口
        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenComment", "0"))) {
            if (isNewliveDetailStyle) {
                actionBar.addMenu(4, R.drawable.live_icon_detail_comment);
            } else {
                actionBar.addMenu(4, R.drawable.photo_comment_selector);
            }
        }
        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"))) {
            if (isNewliveDetailStyle) {
                actionBar.addMenu(3, R.drawable.live_icon_detail_share);
            } else {
                actionBar.addMenu(3, R.drawable.photo_share_selector);
            }
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);

        switch (mid) {
            case 3:
                goShare();
                break;
            case 4:
                goComment();
                break;
        }
    }

    @Override
	protected void onStart() {
		super.onStart();
		// The null check keeps the three receivers from being registered again on later onStart
		// calls; all three stay registered until onDestroy unregisters them.
		if (receiver == null) {
			receiver = new MyProgressBroadCastReceiver();
			// Action names are prefixed with the package name, so these broadcasts must be sent
			// with the same prefix.
			IntentFilter filter = new IntentFilter(getPackageName() + ".progress");
			registerReceiver(receiver, filter);

			telReceiver = new TelephoneBroadcastReceiver();
			IntentFilter filter1 = new IntentFilter(getPackageName() + ".telephone");
			registerReceiver(telReceiver, filter1);

			stateReceiver = new MediaStateBroadcastReceiver();
			IntentFilter f = new IntentFilter(getPackageName() + ".media.state");
			registerReceiver(stateReceiver, f);
		}
	}

	@Override
    protected void onResume() {
		super.onResume();

		// In audio mode the service may have changed state while this screen was hidden, so the
		// state, zone and position are re-read from shared preferences. Both "play" and "playing"
		// count as playing and show the pause icon; anything else shows the play icon.
		if (isAudio) {
			play = mSharedPreferenceService.get("audio_play_state", "");
			day = mSharedPreferenceService.get("live_play_zone", 0);
			nowPosition = mSharedPreferenceService.get("live_play_position", -1);
			if ("play".equals(play) || "playing".equals(play)) {
				mPlayBtn.setImageResource(R.drawable.player_icon_pause_2x);
			} else if ("pause".equals(play)) {
				mPlayBtn.setImageResource(R.drawable.player_icon_play_2x);
			} else {
				mPlayBtn.setImageResource(R.drawable.player_icon_play_2x);
			}
		}
		mVideoViewLayout.onResume();
	}

	@Override
	protected void onStop() {
		mVideoViewLayout.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (telReceiver != null) {
			unregisterReceiver(telReceiver);
		}
		if (stateReceiver != null) {
			unregisterReceiver(stateReceiver);
		}
		// Audio keeps playing in the service after this screen closes; the toast warns only when
		// Wi-Fi is not active.
		if (!Util.isWifiActive(mContext) && AudioService.playing) {
			showToast(mContext.getString(R.string.audio_playing_tip), 100);
		}
		mVideoViewLayout.onDestroy();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void getViews() {
		mPagerLayout = (FrameLayout) findViewById(R.id.live_detail_pager_layout);
		mPagerView = new SimplePagerView(this, R.layout.default_tag_pager_layout, module_data, actionBar);
		mPagerView.enableTabBar(true);
		mPagerLayout.addView(mPagerView);

		mAudioLayout = (LinearLayout) findViewById(R.id.live_detail_audio_layout);
		mProgramName = (TextView) findViewById(R.id.live_audio_detail_program_name);
		mPlayBtn = (ImageView) findViewById(R.id.footer_left_btn);
		mSeekBar = (SeekBar) findViewById(R.id.footer_seekbar);

		mVideoViewLayout = (VideoViewLayout) findViewById(R.id.live_video_detail_video_layout);
		// Sets the video area up in portrait with the default 4:3 ratio before any channel data
		// has arrived.
		mVideoViewLayout.setVideoLayoutBaseData(module_data, ratioWidth, ratioHeight, Variable.WIDTH)
				.setOnVideoLayoutListener(this).onOrientationPortrait();

		mPagerLayout.setBackgroundColor(LiveUtil.ColorListbackgroundColor(module_data));

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Sends the chosen position as a percentage from 0 to 100, the same scale
				// MyProgressBroadCastReceiver uses, so the receiver of the .seekBar broadcast has
				// to treat it as a percentage.
				mSeekBar.setProgress(seekBar.getProgress());
				Intent intent = new Intent(getPackageName() + ".seekBar");
				intent.putExtra("seekBarPosition", seekBar.getProgress());
				sendBroadcast(intent);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mCanL2R = false;
			}
		});

	}

	/**
	 * Reacts to any .telephone broadcast by showing the paused state; it only updates the icon and
	 * play and sends nothing to AudioService.
	 */
	private class TelephoneBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mPlayBtn.setImageResource(R.drawable.player_icon_play_2x);
			play = "pause";
		}

	}

	private class MediaStateBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stores the state reported by the audio service; "pause" and "stop" show the play
			// icon and "playing" shows the pause icon, while other values only change play.
			play = intent.getStringExtra("state");
			if (play.equals("pause")) {
				mPlayBtn.setImageResource(R.drawable.player_icon_play_2x);
			}
			if (play.equals("playing")) {
				mPlayBtn.setImageResource(R.drawable.player_icon_pause_2x);
			}
			if (play.equals("stop")) {
				mPlayBtn.setImageResource(R.drawable.player_icon_play_2x);
			}
		}

	}

	/**
	 * 自定义广播接收器
	 */
	private class MyProgressBroadCastReceiver extends BroadcastReceiver {

		/**
		 * Turns the service's position and total into a percentage. For example, position 30000 of
		 * total 120000 gives 100 * 30000 / 120000 = 25. The product is computed in long before the
		 * cast, and a total of 0 or less leaves the bar unchanged, which avoids dividing by zero.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			long position = intent.getLongExtra("position", 0);
			long total = intent.getLongExtra("total", 0);
			int progress = 0;
			if (total > 0) {
				progress = (int) (100 * position / total);
				mSeekBar.setProgress(progress);
				mSeekBar.invalidate();
			}
		}

	}

	/**
	 * Shows a toast when offline and does nothing for an empty URL; otherwise the URL goes to
	 * handler as a STATE_PLAY message.
	 */
	private void loadAudioHandler(String url) {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			if (!TextUtils.isEmpty(url)) {
				Message msg = new Message();
				msg.what = STATE_PLAY;
				msg.obj = url;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Runs on the main thread, so it can change the play button directly after starting the
	 * service.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Intent intent = null;
			switch (msg.what) {
				case STATE_PLAY:
					// Recording this channel as the one playing lets initLiveDate tell, on a later
					// visit, whether this channel's audio is already running.
					mSharedPreferenceService.put("live_play_id", id_2);
					AudioService.MODE = "live";
					intent = new Intent(LiveDetailActivity.this, AudioService.class);
					intent.putExtra("state", "play");
					intent.putExtra("url", msg.obj + "");
					Map<String, String> args = new HashMap<>();
					args.put("id", id_2);
					// The outLink built from the module sign, "LiveDetail" and this channel id is
					// passed to the service with the stream URL.
					intent.putExtra("outLink", Go2Util.join(sign, "LiveDetail", args));
					startService(intent);
					mPlayBtn.setImageResource(R.drawable.player_icon_pause_2x);
					play = "play";
					break;
				case STATE_PLAYING:
					// STATE_PLAYING and STATE_PAUSE send no URL; they only tell the service to
					// resume or pause what it already has.
					intent = new Intent(LiveDetailActivity.this, AudioService.class);
					intent.putExtra("state", "playing");
					startService(intent);
					mPlayBtn.setImageResource(R.drawable.player_icon_pause_2x);
					play = "playing";
					break;
				case STATE_PAUSE:
					intent = new Intent(LiveDetailActivity.this, AudioService.class);
					intent.putExtra("state", "pause");
					startService(intent);
					mPlayBtn.setImageResource(R.drawable.player_icon_play_2x);
					play = "pause";
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 切换到音频布局
	 */
	private void showAudioLayout() {
		// Hides the video view and the base loading layout and shows the audio controls;
		// showVideoLayout does the reverse.
		if (mVideoViewLayout != null && mVideoViewLayout.getVisibility() == View.VISIBLE) {
			mVideoViewLayout.setVisibility(View.GONE);
		}
		if (mAudioLayout != null && mAudioLayout.getVisibility() == View.GONE) {
			mAudioLayout.setVisibility(View.VISIBLE);
		}
		if (mRequestLayout.getVisibility() == View.VISIBLE) {
			mRequestLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 切换到视频布局
	 */
	private void showVideoLayout() {
		if (mVideoViewLayout != null && mVideoViewLayout.getVisibility() == View.GONE) {
			mVideoViewLayout.setVisibility(View.VISIBLE);
		}
		if (mAudioLayout != null && mAudioLayout.getVisibility() == View.VISIBLE) {
			mAudioLayout.setVisibility(View.GONE);
		}
		if (mRequestLayout.getVisibility() == View.VISIBLE) {
			mRequestLayout.setVisibility(View.GONE);
		}
	}


	@Override
	public void loadVideoUrl(String url) {
        // The title shown over the video is the channel name and programme name joined with a
        // space.
        mVideoViewLayout.setProgramName(channel_name + " " + program_name);
        mVideoViewLayout.setVideoUrl(url);
	}

	private void loadChannelData() {
		// Only a successful response is handled; no error listener is passed, so a failed request
		// leaves the screen without channel data.
		String url = ConfigureUtils.getUrl(api_data, "channel_detail") + "&channel_id=" + id_2;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				initLiveDate(response);
			}
		}, null);
	}

	private void initLiveDate(String response) {
		// Only the first channel in the response is used. An empty result leaves the screen.
		List<LiveChannelBean> channels = LiveJsonParse.getChannelData(response);
		if (channels.isEmpty()) {
			goBack();
			return;
		}
		mLiveChannelBean = channels.get(0);

		// save_time sets how many day tabs are built, and audio_only chooses between the audio and
		// video paths below.
		save_time = mLiveChannelBean.getSave_time();
		channel_name = mLiveChannelBean.getName();
		m3u8 = mLiveChannelBean.getM3u8();
		isAudio = ConvertUtils.toBoolean(mLiveChannelBean.getAudio_only());
		content_url = mLiveChannelBean.getContent_url();
		brief = mLiveChannelBean.getBrief();
		sharemap = mLiveChannelBean.getShareMap();

        // The day tabs are built before the layout is chosen, so the schedule pager exists for
        // both audio and video channels.
        setTagData(save_time);
		actionBar.setTitle(channel_name);
		if (isAudio) {//音频
			// An audio channel is locked to portrait; onConfigurationChanged and fullScreen also
			// do nothing while isAudio is true.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏的状态下只显示音频
			showAudioLayout();
			// If another channel (or none) is recorded as playing, this channel's stream starts at
			// once, day resets to today's zone 0, and isFirst makes the first loaded list take the
			// current programme as the playing one. Otherwise only the button icon is restored
			// from the saved state.
			if (!id_2.equals(mSharedPreferenceService.get("live_play_id", ""))) {
                isFirst = true;
                loadAudioHandler(m3u8);
                day = 0;
            } else {
                String state = mSharedPreferenceService.get("audio_play_state", "");
                if (TextUtils.equals("play", state) || TextUtils.equals("playing", state)) {
                    mPlayBtn.setImageResource(R.drawable.player_icon_pause_2x);
                    play = state;
                } else {
                    mPlayBtn.setImageResource(R.drawable.player_icon_play_2x);
                }
            }
		} else {
            showVideoLayout();
			// Picks the stream URL for the current rate from the channel's stream list, with the
			// channel m3u8 passed as the second argument.
			m3u8 = mVideoViewLayout.getCurrentRateUrl(mLiveChannelBean.getChannel_stream(), m3u8);
			mVideoViewLayout.setVideoUrl(m3u8);
			/**
			 * 赋值视频布局的信息
			 */
			logo = mLiveChannelBean.getLogo();
			ratioWidth = mLiveChannelBean.getRatioWidth();
			ratioHeight = mLiveChannelBean.getRatioHeight();
			// The layout is configured again here because the ratio and logo are only known from
			// the channel data.
			mVideoViewLayout.setVideoLayoutBaseData(module_data, ratioWidth, ratioHeight, Variable.WIDTH)
					.displayLogo(logo).setLiveVideoData(true, id_2).onOrientationPortrait();
			/**
			 * 设置广告
			 */
			AdBaseBean adbasebeab = new AdBaseBean();
			adbasebeab.setStart_bean(mLiveChannelBean.getStart_ad());
			adbasebeab.setPause_bean(mLiveChannelBean.getPause_ad());
			// Start and pause ads are handed to the video view along with the stream URL.
			mVideoViewLayout.initAdData(adbasebeab, m3u8);
		}
	}

	private void setTagData(String time) {
        // Worked example: save_time "168" gives 168 / 24 = 7 tabs, while "48" gives 2, which is
        // raised to 3. The three tabs always cover yesterday, today and tomorrow.
        if (TextUtils.isEmpty(time)) {
            num = 3;
        } else {
            num = Integer.parseInt(time) / 24;
            if (num < 3) {
                num = 3;
            }
        }
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the 0-based index
		// into week.
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Today must fall on the second-to-last tab, so begin is today minus (num - 2) days,
        // reduced modulo 7. Java's % can return a negative value, so the result is shifted into
        // 0..6. Example: Wednesday (3) with num = 7 gives (3 + 7 - 7 + 2) = 5, so begin = 5
        // (Friday of last week). With num = 20 the inner % gives -1, and adding 7 then taking % 7
        // yields 6.
        begin = ((dayOfWeek + 7 - num + 2) % 7 + 7) % 7;
        List<View> views = new ArrayList<>();
        List<TabData> tabs = new ArrayList<>();
        int top= Util.toDip(ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/columnHeight",
                "35")));
		// i runs past 6 when the tabs wrap into the next week, so week is indexed by i % 7. The
		// last three tabs are labelled yesterday, today and tomorrow instead of weekday names.
		for (int i = begin; i < (begin + num); i++) {
			TabData tab;
			if (i == (begin + num - 3)) {
				tab = new TabData("昨天", "昨天");
			} else if (i == (begin + num - 2)) {
				tab = new TabData("今天", "今天");
			} else if (i == (begin + num - 1)) {
				tab = new TabData("明天", "明天");
			} else {
				tab = new TabData(week[i % 7], week[i % 7]);
			}

            tabs.add(tab);

            View view = getLayoutInflater().inflate(R.layout.live_detail_pager, null);
            XListView mListView = (XListView) view.findViewById(R.id.list_view);
            mListView.init(top, 0);
            LinearLayout requestLayout = (LinearLayout) view
                    .findViewById(R.id.request_layout);
            ConfigureUtils.getLoadingGifView(mContext, requestLayout);
            views.add(view);
            // Zone = i - begin - num + 2, so the last tab is zone 1, today is zone 0 and the first
            // tab is zone 2 - num.
            mListMap.put(i - begin - num + 2, mListView);
            mRequestLayoutMap.put(i - begin - num + 2, requestLayout);
		}
		mPagerView.getTagLayout().setBackgroundColor(Color.parseColor("#f4f4f4"));
		mPagerView.getTagLayout().setTags(tabs);
		mPagerView.setViews(views);

		// Switches to today's page, index num - 2, 100 ms after the views are set. num is at least
		// 3, so today is never page 0 and the selection changes page, which triggers
		// onPageSelected and loads today's list.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPagerView.getViewPager().setCurrentItem(num - 2);
			}
		}, 100);
	}

	private void setListeners() {
		mPagerView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				mPagerView.getTagLayout().updatePosition(arg0, false);
                // Converts the page index back to its zone; for example, page 5 with num = 7 is
                // zone 0, today.
                int currentZone = 2 - num + arg0;
                // A zone with no adapter has not been loaded yet, so its load is queued 500 ms
                // later with the zone as Message.what. A loaded zone only restores the scroll
                // position when it holds the most recently highlighted adapter.
                if (mAdapterMap.get(currentZone) == null) {
                    mLoadDataHandler.sendEmptyMessageDelayed(currentZone, 500);
                } else {
                    if (oldAdapter != null && oldAdapter == mAdapterMap.get(currentZone)
                            && mListMap.get(currentZone) != null) {
                        mListMap.get(currentZone).setSelection(oldPosition);
                    }
                }
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				mPagerView.getTagLayout().move(arg0, arg1);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles between pause and resume from the play string. An empty or
                // "stop" state cannot resume, because no programme has been chosen, so the user is
                // asked to pick one.
                if ("play".equals(play) || "playing".equals(play)) {
                    handler.sendEmptyMessage(STATE_PAUSE);
                } else if ("pause".equals(play)) {
                    handler.sendEmptyMessage(STATE_PLAYING);
                } else {
                    showToast("请选择要播放的节目", 100);
                }
            }
        });

	}

	@SuppressLint("HandlerLeak")
	private Handler mLoadDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            // Message.what carries the zone, which can be negative for past days.
            getProgramDataFromDB(msg.what);
        }
	};

	private void getProgramDataFromDB(int zone) {
        // The request URL also serves as the cache key. A cached schedule is shown immediately
        // when present, and a network request is always made afterwards; on success it replaces
        // the cache and rebuilds the list.
        String url = ConfigureUtils.getUrl(api_data, "program") + "&channel_id=" + id_2 + "&zone=" + zone;
        DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        LinearLayout requestLayout = mRequestLayoutMap.get(zone);
        if (bean != null) {
            requestLayout.setVisibility(View.GONE);
            setProgramData(url, bean.getData(), zone);
        }
        getProgramData(zone);
	}

    private void getProgramData(final int zone) {
        final String url = ConfigureUtils.getUrl(api_data, "program") + "&channel_id=" + id_2 + "&zone=" + zone;
        final LinearLayout requestLayout = mRequestLayoutMap.get(zone);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The loading view is hidden on both success and error; on error the list is left
                // with whatever the cache supplied.
                requestLayout.setVisibility(View.GONE);
                Util.save(fdb, DBListBean.class, response, url);
                setProgramData(url, response, zone);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                requestLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Parse failures are swallowed and leave items null; a null or empty result sets no adapter,
     * so the zone will be requested again the next time its page is selected.
     */
    private void setProgramData(String url, String data, final int zone) {
        final XListView mListView = mListMap.get(zone);
        ArrayList<LiveProgramBean> items = null;
        try {
            items = LiveJsonParse.parseJsonData(data);
        } catch (Exception e) {

        }
        if (items != null && items.size() > 0) {
            if(isNewliveDetailStyle) {
                // The adapter replaces any earlier one for this zone, so a cache fill followed by
                // a network response rebuilds the list twice.
                adapter = new ProgramTwoAdapter(mContext, items, module_data);
            } else {
                adapter = new ProgramAdapter(mContext, items, module_data);
            }
            mAdapterMap.put(zone, adapter);
            mListView.setAdapter(adapter);
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(false);
            if (isAudio) {
                // 如果当前正在播放的节目，即是这个id,并且还是本次这天，进行高亮处理
                if (isFirst) {
                    nowPosition = LiveJsonParse.nowPosition;
                    isFirst = false;
                    mSharedPreferenceService.put("live_play_position", nowPosition);
                    mSharedPreferenceService.put("live_play_zone", day);
                }
                // The highlight and now-playing title are applied only to the list whose zone
                // matches the playing zone, and only when this channel is the one recorded as
                // playing.
                if (zone == day && id_2.equals(mSharedPreferenceService.get("live_play_id", ""))) {
                    setAdapterPoition(adapter, zone, LiveJsonParse.nowPosition);
                    mListView.setSelection(nowPosition);
                    mProgramName.setText("正在播放：" + items.get(nowPosition).getTheme());
                    program_name = items.get(nowPosition).getTheme();
                    mSharedPreferenceService.put("live_play_program", mProgramName.getText().toString());
                }
            } else {
                // In video mode only today's list, on the first load, highlights the parser's
                // current programme and scrolls to it. isFirst becomes false once a programme is
                // tapped, so later reloads keep the user's selection.
                if (zone == 0 && isFirst) {
                    program_name = items.get(LiveJsonParse.nowPosition).getTheme();
                    setAdapterPoition(adapter, zone, LiveJsonParse.nowPosition);
                    mListView.setSelection(LiveJsonParse.nowPosition);
                }
            }
        }

        // The parsed items are kept on the list view so the click listener reads the list that was
        // set most recently.
        mListView.setTag(items);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // List positions below 2 are ignored, and position 2 maps to item 0.
                final int i = position - 2;
                if (i < 0) {
                    return;
                }
                @SuppressWarnings("unchecked")
                ArrayList<LiveProgramBean> items = (ArrayList<LiveProgramBean>) mListView
                        .getTag();
                if (items != null) {
                    LiveProgramBean bean = items.get(i);
                    if (bean != null) {
                        String time = bean.getDates() + " " + bean.getStart_time();
                        // A programme is not playable when its display flag is "0", or when
                        // DataConvertUtil.compareTime returns true for its date and start time
                        // against the current time. Both times are in "yyyy-MM-dd HH:mm" format.
                        if ("0".equals(bean.getDisplay())
                                || DataConvertUtil.compareTime(
                                DataConvertUtil.formatTime(time,
                                        "yyyy-MM-dd HH:mm"), DataConvertUtil
                                        .getNowTime("yyyy-MM-dd HH:mm"),
                                "yyyy-MM-dd HH:mm")) {

                        } else {// 操作
                            // Audio starts the programme's m3u8 through the service and stores its
                            // zone and index, so onResume and later list loads highlight the same
                            // item.
                            if (isAudio) {
                                String url = bean.getM3u8();
                                mProgramName.setText("正在播放：" + bean.getTheme());
                                program_name = bean.getTheme();
                                mSharedPreferenceService.put("live_play_program",
                                        mProgramName.getText().toString());
                                loadAudioHandler(url);
                                setAdapterPoition(mAdapterMap.get(zone), zone, i);
                                day = zone;
                                nowPosition = i;
                                mSharedPreferenceService.put("live_play_position", nowPosition);
                                mSharedPreferenceService.put("live_play_zone", day);
                            } else {
                                program_name = bean.getTheme();
                                // The video URL is chosen for the current rate from the
                                // programme's stream list, with its m3u8 passed as the second
                                // argument.
                                loadVideoUrl(mVideoViewLayout.getCurrentRateUrl(
                                        bean.getChannel_stream(), bean.getM3u8()
                                ));
                                setAdapterPoition(mAdapterMap.get(zone), zone, i);
                                isFirst = false;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Only one item across all day lists is highlighted: the previous adapter's selection is
     * cleared to -1 before the new adapter is set. The adapter and position stored here let
     * onPageSelected scroll back to the highlighted item.
     */
    private void setAdapterPoition(ProgramBaseAdapter adapter, int zone, int position) {
        if (isNewliveDetailStyle) {
            if (oldAdapter != null) {
                oldAdapter.setSelectedItem(-1);
            }
            adapter.setSelectedItem(position);
        } else {
            if (oldAdapter != null) {
                oldAdapter.setSelectedItem(-1);
            }
            adapter.setSelectedItem(position);
        }
        oldAdapter = adapter;
        oldPosition = position;
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Audio channels ignore rotation. For video, landscape hides the tabs and action bar and
		// goes fullscreen, and portrait restores them.
		if (!isAudio) {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
				mVideoViewLayout.onOrientationLandscape();
				mPagerLayout.setVisibility(View.GONE);
				actionBar.setVisibility(View.GONE);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
				mVideoViewLayout.onOrientationPortrait();
				mPagerLayout.setVisibility(View.VISIBLE);
				actionBar.setVisibility(View.VISIBLE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);

			}
		}
	}

	@Override
	protected void left2Right() {
	}

	@Override
	public void fullScreen() {
		if (!isAudio) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

    @Override
    public void share() {
        goShare();
    }

    @Override
    public void comment() {
        goComment();
    }

    private void goShare() {
        Bundle bundle = new Bundle();
        // The share title concatenates the channel name and the current programme name with no
        // separator.
        bundle.putString("title", "直播分享:" + channel_name + program_name + "正在热播");
        bundle.putString("content", brief);
        bundle.putString("module", sign);
        bundle.putString("content_url", content_url);
        Go2Util.goShareActivity(mContext, sign, bundle, sharemap);
    }

    private void goComment() {
        Bundle bundle = new Bundle();
        // The channel id is sent as both cid and content_id, with "live" as the module and app
        // unique ids.
        bundle.putString("cid", id_2);
        bundle.putString("content_id", id_2);
        bundle.putString("content_title", channel_name);
        bundle.putString("mod_uniqueid", "live");
        bundle.putString("app_uniqueid", "live");
        Go2Util.goToComment(mContext, sign, false, bundle);
    }

	@Override
	public void back() {
		// For video in landscape, back first returns to portrait; it leaves the screen only from
		// portrait or for audio.
		if (!isAudio) {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {// 竖屏
				goBack();
			}
		} else {
			goBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and routed through back(), so landscape video rotates to
		// portrait instead of closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
