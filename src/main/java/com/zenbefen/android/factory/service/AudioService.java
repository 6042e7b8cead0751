/*
 * Runs as a started service that plays one audio URL at a time with MediaPlayer. It is driven by
 * start intents whose "state" extra selects play, pause, resume ("playing") or stop. After
 * preparation, playback starts and a background thread broadcasts progress about every 200 ms
 * until isRun goes false or the app leaves the foreground, which stops the service. A seek
 * receiver and a call-state listener act on the same player field. The static isRun, playing, MODE
 * and outLink fields are shared with other classes; onDestroy resets them and blanks the cached
 * playback entries in shared preferences.
 */
package com.zenbefen.android.factory.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenbefen.android.factory.notification.RadioNotification;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import java.io.IOException;

public class AudioService extends Service implements Runnable {


	private String url;
	private String state;
	/**
	 * Set true in onCreate and false in onDestroy; every progress thread started by run() stops at
	 * its next loop check once this is false.
	 */
	public static Boolean isRun = true;// 是否运行
	/**
	 * Written only by the progress loop, which updates it while the app is in the foreground;
	 * onDestroy resets it to false.
	 */
	public static Boolean playing = false;// 是否播放

	/**
	 * These keys name cached on-demand and live program entries; onDestroy overwrites each with an
	 * empty string, or -1 for positions and -3 for the zone.
	 */
	public static final String VOD_PLAY_ID = "vod_play_id";
	public static final String VOD_PLAY_NAME = "vod_play_name";
	public static final String VOD_PLAY_POSITION = "vod_play_position";
	public static final String VOD_PLAY_PROGRAM = "vod_play_program";
	public static final String VOD_PLAY_URL = "vod_play_url";//点播地址
	public static final String LIVE_PLAY_ID = "live_play_id";
	public static final String LIVE_PLAY_ZONE = "live_play_zone";
	public static final String LIVE_PLAY_NAME = "live_play_name";
	public static final String LIVE_PLAY_POSITION = "live_play_position";
	public static final String LIVE_PLAY_PROGRAM = "live_play_program";
	public static final String LIVE_PLAY_URL = "live_play_url";
	public static final String PLAY_STATE = "audio_play_state";//播放状态

	private MediaPlayer player = null;
	private SeekBarBroadcastReceiver receiver;
	private RadioNotification mRadioNotification;
	private SharedPreferenceService mSharedPreferenceService;
	/**
	 * Passed as the third argument to every RadioNotification.show call; onDestroy clears it, so
	 * later commands show no notification until it is set again.
	 */
	public static String MODE = "";//音频类型，为空时不显示通知

	//呼入电话监听
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Pauses only when the phone is off-hook or ringing and the state differs from the one
			// recorded at the end of the last onStartCommand, so a call already active when
			// playback was requested does not pause it. Returning to idle does nothing here, so
			// playback is not resumed.
			if (state != TelephonyManager.CALL_STATE_IDLE && state != mInitialCallState) {
				// 来电或通话时暂停播放
				if (player != null) {
					player.pause();
				}
				// Other components learn of the call pause through this "<package>.telephone"
				// broadcast.
				Intent it = new Intent(getPackageName() + ".telephone");
				sendBroadcast(it);
			}
		}
	};
	private TelephonyManager mTelephonyManager;
	/**
	 * Refreshed after every start command and compared by the call listener above.
	 */
	private int mInitialCallState;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isRun = true;
		Variable.SERVICE_NAMES.add(this.getClass().getName());
		mSharedPreferenceService = SharedPreferenceService.getInstance(this);
		mRadioNotification = new RadioNotification(this);

		//接受设置进度的广播
		receiver = new SeekBarBroadcastReceiver();
		IntentFilter filter = new IntentFilter(getPackageName() + ".seekBar");
		// Registered on the application context, so onDestroy unregisters it from that same
		// context.
		getApplicationContext().registerReceiver(receiver, filter);

		//来电监听
		mTelephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE); //获取电话通讯服务
		// Listening starts with the service and is switched off with LISTEN_NONE in onDestroy.
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);//开始监听
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		url = intent.getStringExtra("url");
		state = intent.getStringExtra("state");
		outLink = intent.getStringExtra("outLink");
		// The requested state is cached before dispatch, even when no player exists to act on it;
		// onDestroy blanks it again.
		mSharedPreferenceService.put(PLAY_STATE, state);
		if (state.equals("play")) {
			// The current player is released first so a new URL replaces playback instead of
			// overlapping it.
			if (player != null) {
				player.release();
				player = null;
			}
			try {
				playMusic(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (state.equals("pause")) {
			if (player != null) {
				// A pause passes 1 and a resume passes 0 as the second argument to show.
				if (!TextUtils.isEmpty(MODE)) {
					mRadioNotification.show(this, 1, MODE);
				}
				player.pause();
				// The state broadcast is sent only when a player exists; with none, pause does
				// nothing.
				toSendBroadcast(state);
			}
		} else if (state.equals("playing")) {
			if (player != null) {
				if (!TextUtils.isEmpty(MODE)) {
					mRadioNotification.show(this, 0, MODE);
				}
				player.start();
				toSendBroadcast(state);
			} else {
				try {
					playMusic(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (state.equals("stop")) {
			// Listeners get "stop" before stopSelf, and onDestroy then releases the player.
			toSendBroadcast("stop");
			stopSelf();
		}
		// Recorded after each command for the call listener to compare against.
		mInitialCallState =mTelephonyManager.getCallState();
		// If the process is killed, the system does not recreate the service until it is started
		// again.
		return START_NOT_STICKY;
	}

	private void toSendBroadcast(String state) {
		Intent it = new Intent(getPackageName() + ".media.state");
		it.putExtra("state", state);
		sendBroadcast(it);
	}

	/**
	 * Overwritten from the "outLink" extra on every start command; this class never reads it.
	 */
	public static String outLink;

	// 播放音乐
	private void playMusic(final String url) throws Exception {
		// A null or empty URL leaves everything as is, so after a "play" command the player stays
		// null.
		if (!TextUtils.isEmpty(url)) {
			LogUtil.d("播放广播：" + url);
			if (player != null) {
				player.release();
				player = null;
			}
			player = new MediaPlayer();
			player.reset();
			try {
				player.setDataSource(url);
				// prepareAsync returns at once; playback starts in the prepared listener below.
				player.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				toSendBroadcast("stop");
			} catch (IllegalStateException e) {
				e.printStackTrace();
				toSendBroadcast("stop");
			} catch (IOException e) {
				e.printStackTrace();
				toSendBroadcast("stop");
			}
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer arg0) {
					player.start();
					if (!TextUtils.isEmpty(MODE)) {
						mRadioNotification.show(AudioService.this, 0, MODE);
					}

					// Each successful preparation starts its own progress thread, and all of them
					// loop on the shared isRun flag.
					new Thread(AudioService.this).start();
				}
			});
			// The failed player is replaced by a new one for the same URL, prepared synchronously
			// on the callback thread and started. None of the prepared, error or completion
			// listeners are attached to the replacement.
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
					if (player != null) {
						player.release();
						player = null;
					}
					player = new MediaPlayer();
					player.reset();
					try {
						player.setDataSource(url);
						player.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					player.start();
					return false;
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					// The end of a track is announced as "<package>.complete".
					Intent it = new Intent(getPackageName()
							+ ".complete");
					sendBroadcast(it);
				}
			});
		}
	}

	//销毁
	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}

		// Clearing this ends every progress loop at its next check.
		isRun = false;
		if (receiver != null) {
			getApplicationContext().unregisterReceiver(receiver);
		}

		playing = false;
		// 清除通知条
		MODE = "";
		mRadioNotification.remove();

		//清除缓存的播放状态
		mSharedPreferenceService.put(PLAY_STATE, "");
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		//点播缓存
		mSharedPreferenceService.put(VOD_PLAY_ID, "");
		mSharedPreferenceService.put(VOD_PLAY_NAME, "");
		mSharedPreferenceService.put(VOD_PLAY_POSITION, -1);
		mSharedPreferenceService.put(VOD_PLAY_PROGRAM, "");
		mSharedPreferenceService.put(VOD_PLAY_URL, "");

		//直播缓存
		mSharedPreferenceService.put(LIVE_PLAY_ID, "");
		mSharedPreferenceService.put(LIVE_PLAY_NAME, "");
		mSharedPreferenceService.put(LIVE_PLAY_POSITION, -1);
		mSharedPreferenceService.put(LIVE_PLAY_PROGRAM, "");
		mSharedPreferenceService.put(LIVE_PLAY_URL, "");
		mSharedPreferenceService.put(LIVE_PLAY_ZONE, -3);

		super.onDestroy();
	}

	private class SeekBarBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is a percentage from 0 to 100 and defaults to 0, the start.
			int seekBarPosition = intent.getIntExtra("seekBarPosition", 0);
			if (player != null) {
				// Duration is multiplied before dividing so integer division keeps precision. For
				// example, 180000 ms at 25 seeks to 45000 ms; start() then resumes even a paused
				// player.
				player.seekTo(player.getDuration() * seekBarPosition / 100);
				player.start();
			}
		}
	}

	@Override
	public void run() {
		while (isRun) {
			// Once the app is no longer in the foreground, the else branch cancels notification 1,
			// stops the service and leaves the loop.
			if (Util.isRunningForeground(AudioService.this)) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				try {
					if (player != null) {
						if (player.isPlaying()) {
							playing = true;
							// Position and total are sent in milliseconds as long extras, so
							// receivers must read them with getLongExtra.
							long currentPosition = player.getCurrentPosition();// 得到正在播放的音频的播放点
							long duration = player.getDuration();// 得到播放总长度
							Intent intent = new Intent(getPackageName()
									+ ".progress");
							intent.putExtra("position", currentPosition);
							intent.putExtra("total", duration);
							sendBroadcast(intent);
						} else {
							playing = false;
						}
					}
				} catch (Exception e) {
					continue;
				}
			} else {
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(1);
				stopSelf();
				break;
			}

		}

	}

}
