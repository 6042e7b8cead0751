/*
 * Robolectric UI tests for the live-channel detail screen, the interactive chat room and the
 * background audio service, run against a local stub news server. The server is started before
 * each test and stopped after it. Each UI test enters through the launcher with open(), waits on
 * AppRunner conditions built by showing, on and count, and then checks views, started intents,
 * shadows and the messages the server stored, which get() fetches over HTTP without going through
 * the app. The audio service is not started by the screens here. Tests build it with
 * ServiceController from the intent the screen recorded, or from command(), and read its private
 * player by reflection. setUp and tearDown reset static state, such as the current user, the saved
 * play state and AudioService.isRun, because it outlives a single test in the same process.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppRunner.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.adapter.LiveInteractiveChatAdapter;
import com.zenbefen.android.factory.bean.LiveInteractiveMessageBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.views.RecordButton;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.stubserver.NewsServer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * 直播详情、互动直播间、后台音频服务。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveTest {
    /**
     * Stream path the TV channel's video view is expected to be given, both on the detail page and
     * in the interactive room.
     */
    private static final String TV = "http://localhost:18089/live/stream/tv1.m3u8";
    /**
     * Radio stream path the screens are expected to pass to AudioService in the "url" extra; setUp
     * registers media info for it so the shadow player can prepare it.
     */
    private static final String FM = "http://localhost:18089/live/stream/fm1.m3u8";
    /** 等界面、等服务器的时限：CI 在共用的机器上跑，按忙的慢机器留足 */
    private static final long WAIT = 60000;

    private NewsServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
        // Starts every test logged out, so the chat test's first send takes the "please log in"
        // branch until logIn() sets a user.
        InitUtil.setVariableDate(null);
        // SharedPreferenceService 是静态单例，同一进程里上一个测试存下的播放状态会留下
        prefs().put(AudioService.LIVE_PLAY_ID, "");
        prefs().put(AudioService.PLAY_STATE, "");
        // MediaInfo(200000, 0) gives the FM source a 200000 ms duration and no preparation delay;
        // the progress test reads 200000 back as "total", and the seek test takes 25% of it, which
        // is 50000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FM), new ShadowMediaPlayer.MediaInfo(200000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
        // isRun is a static field, so it is cleared here or it would carry into the next test's
        // service.
        AudioService.isRun = false;
    }

    private View screen() {
        // Re-read on each call, because the current activity changes after every navigation.
        return runner.current().getWindow().getDecorView();
    }

    /** 从启动器进主界面，经"更多"进模块、栏目，点开条目 */
    private void open(String module, String column, String title) throws Exception {
        // Each call relaunches from the launcher, so tests can call open() again mid-test to reach
        // another item. The first wait on the home headline ensures the main list has loaded
        // before "更多" is clicked.
        runner.launch();
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), WAIT));
        assertTrue(AppRunner.click(screen(), "更多"));
        assertTrue(runner.runUntil(showing(module), WAIT));
        assertTrue(AppRunner.click(screen(), module));
        assertTrue(runner.runUntil(showing(column), WAIT));
        assertTrue(AppRunner.click(screen(), column));
        assertTrue(runner.runUntil(showing(title), WAIT));
        assertTrue(AppRunner.click(screen(), title));
    }

    /**
     * True when the current activity is c or a subclass of it.
     */
    private static AppRunner.Condition on(final Class<? extends Activity> c) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return c.isInstance(current);
            }
        };
    }

    private static AppRunner.Condition count(final String text, final int atLeast) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // Counts only exact, whole-text matches among the texts AppRunner collects from
                // the decor view.
                int n = 0;
                for (String t : AppRunner.texts(current.getWindow().getDecorView())) {
                    if (t.equals(text)) {
                        n++;
                    }
                }
                return n >= atLeast;
            }
        };
    }

    private static void idle(long ms) {
        // Advances the paused main looper by ms of simulated time and runs the tasks due in that
        // window; no wall-clock time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** 像登录成功那样保存唯一的用户记录并设好当前用户 */
    private static void logIn() {
        UserBean user = new UserBean();
        user.setMember_id("1");
        user.setMember_name("13800000001");
        user.setNick_name("安平读者");
        user.setMobile("13800000001");
        user.setAccess_token("tok-reader-0001");
        // Stored the same way a login result would be; member id "1" is checked later as send_uid,
        // and the nickname as send_uname.
        Util.getFinalDb().save(user);
        InitUtil.setVariableDate(user);
    }

    private static String get(String path) throws Exception {
        // Goes straight to the stub server on its configured port to see what it holds. The whole
        // body is read before the stream is closed, and I/O errors propagate to the test.
        InputStream in = new URL("http://localhost:" + NewsServer.configPort() + path).openStream();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        return body;
    }

    private static void jpeg(java.io.File file) throws Exception {
        // The camera output path comes from the app, so its directory may not exist yet; a small
        // 40x30 JPEG stands in for the photo.
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferenceService prefs() {
        return SharedPreferenceService.getInstance(app());
    }

    private static MediaPlayer player(AudioService service) throws Exception {
        // Reflection on the private field "player"; renaming that field in AudioService breaks
        // these tests with NoSuchFieldException.
        Field f = AudioService.class.getDeclaredField("player");
        f.setAccessible(true);
        return (MediaPlayer) f.get(service);
    }

    /** 收集应用内某个广播 */
    private static List<Intent> listen(String action) {
        final List<Intent> got = new ArrayList<Intent>();
        // The action is prefixed with the package name, the same way the seek broadcast below is
        // built. Delivery happens on the main looper, so callers idle before they read the list.
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(app().getPackageName() + action));
        return got;
    }

    private static Intent command(String state, String url) {
        Intent intent = new Intent(app(), AudioService.class);
        intent.putExtra("state", state);
        // Commands that act on the already playing stream pass a null url.
        intent.putExtra("url", url);
        return intent;
    }

    private static Notification notification() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the service's notification up under id 1; null means it was cancelled or never
        // posted, which the tests use to check that stop and destroy took it down.
        return shadowOf(nm).getNotification(1);
    }

    @Test
    public void liveDetailPlaysChannelGuideByDayAndShares() throws Exception {
        // 电视频道：视频播放器拿到频道的流，今天的节目单标出正在播的节目
        open("直播", "电视广播", "安平新闻综合");
        assertTrue(runner.runUntil(on(LiveDetailActivity.class), WAIT));
        assertTrue(runner.runUntil(showing("直播中"), WAIT));
        // Today's guide shows the day tabs and programme names from the stub's schedule.
        assertTrue(AppRunner.texts(screen()).containsAll(java.util.Arrays.asList("昨天", "今天", "明天", "经典重播", "晚间剧场")));
        VideoViewLayout video = (VideoViewLayout) screen().findViewById(R.id.live_video_detail_video_layout);
        assertEquals(TV, shadowOf(video.getVideoView()).getVideoPath());

        // 按天：明天的节目单全是预告（今天只有正在播之后的是）
        int today = 0;
        for (String t : AppRunner.texts(screen())) {
            // Counts today's forecast labels; only the programmes after the current one carry
            // them.
            today += "预告".equals(t) ? 1 : 0;
        }
        assertTrue(AppRunner.click(screen(), "明天"));
        // Tomorrow's list is all forecasts, so the wait needs seven more labels than today. For
        // example, 2 today means waiting for at least 9.
        assertTrue(runner.runUntil(count("预告", today + 7), WAIT));

        // 评论
        screen().findViewWithTag(4).performClick();
        // getNextStartedActivity removes the intent it returns, so it is read only once.
        Intent comment = shadowOf(runner.current()).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("1", comment.getBundleExtra("extra").getString("content_id"));

        // 分享
        screen().findViewWithTag(3).performClick();
        assertTrue(runner.runUntil(on(ShareOldActivity.class), WAIT));
        assertTrue(runner.runUntil(showing("邮件"), WAIT));

        // 广播频道：交给 AudioService 播放，通知栏显示正在播放
        open("直播", "电视广播", "安平交通广播");
        // 正在播的是节目表里此刻的那一档：问替身服务器，它按现在的时刻算
        String now = JSON.parseArray(get("/live/channel_detail?channel_id=2")).getJSONObject(0).getJSONObject("cur_program").getString("program");
        assertTrue(runner.runUntil(showing("正在播放：" + now), WAIT));
        // The screen only asks for the service; the test then builds AudioService itself from this
        // same recorded intent.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("play", play.getStringExtra("state"));
        assertEquals(FM, play.getStringExtra("url"));
        assertEquals("2", prefs().get("live_play_id", ""));
        // startCommand(0, 1) means no flags and start id 1.
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, play).create().startCommand(0, 1);
        // 100 ms is enough for the zero-delay preparation and the start of playback to run on the
        // looper.
        idle(100);
        assertTrue(player(service.get()).isPlaying());
        assertEquals("正在播放", notification().extras.getString(Notification.EXTRA_TEXT));
        service.destroy();
        // Destroying the service must cancel the notification under id 1.
        assertEquals(null, notification());
    }

    @Test
    public void interactiveRoomLoadsChatAndSendsWhenLoggedIn() throws Exception {
        open("互动直播", "直播间", "安平新闻综合直播间");
        assertTrue(runner.runUntil(on(LiveInteractiveActivity.class), WAIT));
        // 视频流、详情、节目单和聊天室的消息
        assertTrue(runner.runUntil(showing("主持人好！"), WAIT));
        assertTrue(runner.runUntil(showing("经典重播"), WAIT));
        // Also checks the detail text and the programme guide that load with the room.
        assertTrue(AppRunner.texts(screen()).containsAll(java.util.Arrays.asList("今天的新闻很精彩！", "电视剧场",
                "安平县电视台新闻综合频道，全天播出本地新闻和专题节目。")));
        VideoViewLayout video = (VideoViewLayout) screen().findViewById(R.id.live_video_detail_video_layout);
        assertEquals(TV, shadowOf(video.getVideoView()).getVideoPath());

        // 没登录：发送打开登录
        ((EditText) screen().findViewById(R.id.input)).setText("主持人辛苦了");
        screen().findViewById(R.id.send_btn).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The send without a user shows the toast and then opens LoginActivity.
        assertTrue(runner.runUntil(on(LoginActivity.class), WAIT));

        logIn();
        // Reopened after logIn() so the room picks up the logged-in user.
        open("互动直播", "直播间", "安平新闻综合直播间");
        assertTrue(runner.runUntil(showing("主持人好！"), WAIT));
        ((EditText) screen().findViewById(R.id.input)).setText("主持人辛苦了");
        screen().findViewById(R.id.send_btn).performClick();
        // 自己的消息在右边，不带名字；发出后输入框清空
        assertTrue(runner.runUntil(showing("刚刚"), WAIT));
        assertEquals("", ((EditText) screen().findViewById(R.id.input)).getText().toString());
        assertTrue(AppRunner.texts(screen()).contains("主持人辛苦了"));
        String stored = get("/live/get_chatroom_messages?chatroom_id=9");
        // The stored message must carry the nickname as sender name and the sent text; the body is
        // passed as the assertion message to show what was stored.
        assertTrue(stored, stored.contains("\"send_uname\":\"安平读者\",\"send_time\"") && stored.contains("主持人辛苦了"));

        // 图片：相机拍一张，单独发出（multipart），服务器存下图片
        screen().findViewById(R.id.show_btn).performClick();
        // show_btn opens the function panel; camera_btn then starts a capture activity for result.
        screen().findViewById(R.id.camera_btn).performClick();
        Activity room = runner.current();
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        android.net.Uri output = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The test writes a real JPEG at the app's EXTRA_OUTPUT path, then returns RESULT_OK as
        // the camera would.
        jpeg(new java.io.File(output.getPath()));
        shadowOf(room).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        assertTrue(screen().findViewById(R.id.photo_selected).isShown());
        screen().findViewById(R.id.send_btn).performClick();
        // Polls the server for up to WAIT, moving the looper 200 ms per pass so upload callbacks
        // run; the multipart upload finishes off the main thread.
        long end = System.currentTimeMillis() + WAIT;
        while (!get("/live/get_chatroom_messages?chatroom_id=9").contains(".jpg") && System.currentTimeMillis() < end) {
            idle(200);
        }
        assertTrue(get("/live/get_chatroom_messages?chatroom_id=9").contains("\"filename\":\"chat_"));
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // After a successful send the selected-photo preview is hidden again.
                return !screen().findViewById(R.id.photo_selected).isShown();
            }
        }, WAIT));

        // 广播频道的直播间：音频页，交给 AudioService 播放
        open("互动直播", "直播间", "安平交通广播直播间");
        assertTrue(runner.runUntil(showing("FM 98.6，路况、天气和便民资讯。"), WAIT));
        assertNotNull(screen().findViewById(R.id.play_pause_btn));
        assertTrue(runner.runUntil(showing("晚间剧场"), WAIT));
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The radio room hands the FM stream to AudioService instead of a video view.
        assertEquals(FM, play.getStringExtra("url"));
    }

    @Test
    public void interactiveRoomSendsVoiceClipAndLocation() throws Exception {
        logIn();
        open("互动直播", "直播间", "安平新闻综合直播间");
        assertTrue(runner.runUntil(showing("主持人好！"), WAIT));

        // 语音：功能区里点录音，按住录音按钮一秒多再松开；录音机的影子不写文件，测试往它的目标文件里写几个字节
        screen().findViewById(R.id.show_btn).performClick();
        screen().findViewById(R.id.audio_btn).performClick();
        RecordButton record = (RecordButton) screen().findViewById(R.id.record_btn);
        assertTrue(record.isShown());
        // ACTION_DOWN starts the recorder; only after that does the shadow recorder report an
        // output path to write into.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Field recorder = RecordButton.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        // Arbitrary bytes that are only compared back after upload.
        byte[] clip = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, 0x02};
        Files.write(Paths.get(shadowOf((MediaRecorder) recorder.get(record)).getOutputPath()), clip);
        // Sleeps in real time and also stamps the up event at 1100 ms, so the press lasts over a
        // second either way.
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(screen().findViewById(R.id.audio_selected).isShown());
        screen().findViewById(R.id.send_btn).performClick();
        JSONObject voice = lastStored("\"audios\"");
        JSONObject audio = voice.getJSONArray("audios").getJSONObject(0);
        assertEquals("1", voice.getString("send_uid"));
        // The uploaded file is fetched from the host, filepath and filename the server reports,
        // and must match the written bytes exactly.
        assertTrue(java.util.Arrays.equals(clip, new URL(audio.getString("host") + audio.getString("filepath")
                + audio.getString("filename")).openStream().readAllBytes()));
        int ms = audio.getIntValue("audio_duration");
        // audio_duration is in milliseconds; the bounds allow for the slack of a slow run.
        assertTrue(String.valueOf(ms), ms >= 1000 && ms < 10000);
        // 聊天里是自己的语音条，按毫秒换成秒显示
        String seconds = (int) Math.ceil(ms / 1000.0) + "\"";
        assertTrue(runner.runUntil(showing(seconds), WAIT));
        ArrayList<View> bar = new ArrayList<View>();
        screen().findViewsWithText(bar, seconds, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view showing that label; its parent must be the right-hand, own-message
        // audio layout.
        assertEquals(R.id.item_right_audio_layout, ((View) bar.get(0).getParent()).getId());

        // 位置：系统里有一次 GPS 定位；点定位，只发位置
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.22);
        fix.setLongitude(115.52);
        fix.setTime(System.currentTimeMillis());
        // Only a last-known fix is set; no location updates are delivered.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        screen().findViewById(R.id.location_btn).performClick();
        assertTrue(screen().findViewById(R.id.location_selected).isShown());
        screen().findViewById(R.id.send_btn).performClick();
        JSONObject place = lastStored("\"latitude\":\"38.22\"");
        // The server's key is spelled "longtitude", and the test uses it as is.
        assertEquals("115.52", place.getString("longtitude"));
        // An empty message means only the position was sent, with no leftover text.
        assertEquals("", place.getString("message"));
        // 聊天里最后一条是这条带坐标的自己的消息，位置标记清掉
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                List<LiveInteractiveMessageBean> shown = shownMessages(screen());
                // The adapter's list is read each time the condition runs, so its last element is
                // the newest message.
                LiveInteractiveMessageBean last = shown.get(shown.size() - 1);
                return "38.22".equals(last.getLatitude()) && "115.52".equals(last.getLongitude())
                        && !screen().findViewById(R.id.location_selected).isShown();
            }
        }, WAIT));
    }

    /** 等服务器存下含 mark 的消息，返回聊天室 9 的最后一条 */
    private static JSONObject lastStored(String mark) throws Exception {
        // The loop stops at the mark or after WAIT. The last message is returned either way, so a
        // timeout shows up as a failed assertion on its fields.
        long end = System.currentTimeMillis() + WAIT;
        while (!get("/live/get_chatroom_messages?chatroom_id=9").contains(mark) && System.currentTimeMillis() < end) {
            idle(200);
        }
        // This endpoint answers with an object whose "messages" array is in stored order.
        JSONArray all = JSON.parseObject(get("/live/get_chatroom_messages?chatroom_id=9")).getJSONArray("messages");
        return all.getJSONObject(all.size() - 1);
    }

    /** 聊天列表当前显示的消息（别的页也有 list_view，按适配器认） */
    @SuppressWarnings("unchecked")
    private static List<LiveInteractiveMessageBean> shownMessages(View v) {
        // Depth-first search; the first LiveInteractiveChatAdapter found in child order wins, and
        // null means none is on screen.
        if (v instanceof android.widget.ListView) {
            android.widget.ListAdapter a = ((android.widget.ListView) v).getAdapter();
            if (a instanceof android.widget.HeaderViewListAdapter) {
                // ListView wraps its adapter in a HeaderViewListAdapter when headers or footers
                // are added, so it is unwrapped before the type check.
                a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
            }
            if (a instanceof LiveInteractiveChatAdapter) {
                try {
                    // Reads the adapter's private "list" field, the same object the adapter draws
                    // from.
                    Field list = LiveInteractiveChatAdapter.class.getDeclaredField("list");
                    list.setAccessible(true);
                    return (List<LiveInteractiveMessageBean>) list.get(a);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            List<LiveInteractiveMessageBean> found = shownMessages(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void audioServicePlaysReportsPausesSeeksAndStopsForACall() throws Exception {
        // Receivers are registered before the service is created so that its first broadcasts are
        // caught.
        List<Intent> progress = listen(".progress");
        List<Intent> states = listen(".media.state");
        List<Intent> calls = listen(".telephone");
        // MODE is static; "live" selects the service's live-stream behaviour for this run.
        AudioService.MODE = "live";
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, command("play", FM))
                .create().startCommand(0, 1);
        idle(100);
        MediaPlayer player = player(service.get());
        assertTrue(player.isPlaying());
        assertEquals("play", prefs().get(AudioService.PLAY_STATE, ""));
        assertNotNull(notification());

        // 播放中每 200 毫秒报一次进度
        long end = System.currentTimeMillis() + WAIT;
        // Each pass moves the looper 200 ms, one reporting period, and also sleeps 50 ms of real
        // time.
        while (progress.isEmpty() && System.currentTimeMillis() < end) {
            idle(200);
            Thread.sleep(50);
        }
        assertFalse(progress.isEmpty());
        // total is the 200000 ms duration registered in setUp.
        assertEquals(200000, progress.get(0).getLongExtra("total", 0));

        // 暂停、继续：状态广播、通知和存下的状态
        service.withIntent(command("pause", null)).startCommand(0, 2);
        idle(10);
        assertFalse(player.isPlaying());
        assertEquals("pause", states.get(states.size() - 1).getStringExtra("state"));
        assertEquals("已暂停", notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("pause", prefs().get(AudioService.PLAY_STATE, ""));
        // "playing" resumes the paused player, and the state broadcast and saved state follow.
        service.withIntent(command("playing", null)).startCommand(0, 3);
        idle(10);
        assertTrue(player.isPlaying());
        assertEquals("playing", states.get(states.size() - 1).getStringExtra("state"));
        assertEquals("playing", prefs().get(AudioService.PLAY_STATE, ""));

        // 拖进度条：百分比换成时长里的位置
        Intent seek = new Intent(app().getPackageName() + ".seekBar");
        seek.putExtra("seekBarPosition", 25);
        app().sendBroadcast(seek);
        idle(10);
        // 25% of 200000 is 50000; the upper bound of 60000 leaves room for playback after the
        // seek.
        assertTrue(player.getCurrentPosition() >= 50000 && player.getCurrentPosition() < 60000);

        // 来电：暂停并广播
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing must pause playback and send exactly one ".telephone" broadcast.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        idle(10);
        assertFalse(player.isPlaying());
        assertEquals(1, calls.size());

        // 停止：广播 stop，服务自己停下，播放状态和直播缓存清掉
        prefs().put(AudioService.LIVE_PLAY_ID, "2");
        service.withIntent(command("stop", null)).startCommand(0, 4);
        idle(10);
        assertEquals("stop", states.get(states.size() - 1).getStringExtra("state"));
        // The service stops itself on "stop"; destroy() then runs the teardown that clears prefs
        // and the notification.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals("", prefs().get(AudioService.PLAY_STATE, "x"));
        assertEquals("", prefs().get(AudioService.LIVE_PLAY_ID, "x"));
        // stop writes -3 to LIVE_PLAY_ZONE; the default 0 would be returned if nothing were
        // written.
        assertEquals(-3, prefs().get(AudioService.LIVE_PLAY_ZONE, 0));
        assertEquals(null, notification());

        // 打不开的地址：报 stop，让播放按钮复原
        String unreachable = "http://localhost:1/fm.mp3";
        // The shadow player throws IOException on setDataSource for this source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreachable), new IOException("unreachable"));
        int before = states.size();
        Robolectric.buildService(AudioService.class, command("play", unreachable)).create().startCommand(0, 1);
        idle(10);
        // Exactly one new state broadcast, "stop", must follow the failed open.
        assertEquals(before + 1, states.size());
        assertEquals("stop", states.get(before).getStringExtra("state"));
    }
}
