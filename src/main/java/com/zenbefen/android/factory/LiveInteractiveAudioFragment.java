/*
 * Shows one live audio channel: a header with a background image, a play/pause control bar and a
 * progress bar above a three-page ViewPager holding the program list, channel details and chat.
 * Building the view sends two requests, one for chat-room data (header image and chat room ID) and
 * one for channel details, which fills the title, share data and program name and starts playback
 * when the channel differs from the last one played. Playback goes through a Handler that sends
 * state Intents to AudioService, while three broadcast receivers feed progress, media-state and
 * incoming-call updates back into the button and seekbar. The play field is the shared record of
 * playback state that the click listener, the receivers, the handler and onResume all read or
 * write. Receivers are registered while the view is built and unregistered in onDetach.
 */
package com.zenbefen.android.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.live.interfaces.LiveInteractiveListener;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description:直播互动模块Fragment
 */
public class LiveInteractiveAudioFragment extends BaseSimpleFragment implements LiveInteractiveListener {
    /**
     * Channel ID from the constructor; it is appended to both request URLs, handed to every child
     * page and stored as live_play_id when playback starts.
     */
    private String id = "";//频道ID

    @InjectByName
    private RelativeLayout control_layout;// 控制栏

    @InjectByName
    private ViewPager view_pager;// viewpager

    @InjectByName
    private TextView indicator;// 指示器

    @InjectByName
    private TextView program_name;// 节目名称

    @InjectByName
    private ImageView play_pause_btn;// 播放暂停

    @InjectByName
    private ImageView top_bg;// 直播背景图

    private LiveInteractiveDetailFragment mLiveInteractiveDetailFragment;
    private LiveInteractiveChatFragment mLiveInteractiveChatFragment;
    private LiveInteractiveProgramFragment mLiveInteractiveProgramFragment;

    private Animation anim_top_in;// 进场动画
    private Animation anim_top_out;// 出场动画

    @InjectByName
    private RelativeLayout top_layout;// 直播布局

    @InjectByName
    private RelativeLayout root_layout;// 选中视图的整体布局，用于添加新手引导

    /**
     * Program-list position restored in onResume (-1 when none is stored); it is only read when
     * the program page is first created.
     */
    private int nowPosition = 0;
    /**
     * Stored day offset read in onResume; reset to 0 when a different channel starts playing.
     */
    private int day = 0;
    /**
     * Passed to the program page when it is first created; set true again whenever a different
     * channel starts playing.
     */
    private boolean isFirst = true;// 是否首次请求数据

    @InjectByName
    private SeekBar seekbar;// 进度条

    private MyProgressBroadCastReceiver receiver;// 进度条广播接收者
    private MediaStateBroadcastReceiver stateReceiver;// 媒体播放状态广播接收者
    private TelephoneBroadcastReceiver telReceiver;// 来电状态广播接收者
    /**
     * Last known playback state: "play" or "playing" mean active and "pause" means paused; any
     * other value, such as empty or "stop", makes the button ask the user to pick a program.
     */
    private String play;
    /**
     * Message codes for the handler: STATE_PLAY starts a URL, STATE_PLAYING resumes and
     * STATE_PAUSE pauses.
     */
    private static final int STATE_PLAY = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;

    /**
     * Share parameters from the channel bean; null until the channel request succeeds.
     */
    private Map<String, String> map;
    /**
     * Filled by parseData and also copied into the chat page's static field, which onDetach
     * clears.
     */
    private String chatroom_id = "";// 聊天室ID
    private String channel_name = "";// 频道名称
    private String snap = "";// 频道图片地址
    private String brief;// 简介

    /**
     * Selected page, 0 to 2; seeded from the attrs/defaultpager setting and updated on every page
     * change so the swipe callbacks can step from it.
     */
    private int pagerPosition = 1;

    /**
     * An empty ID makes getChannelData skip its request, while getChatRoomData still sends one
     * with an empty channel_id.
     */
    public LiveInteractiveAudioFragment(String id) {
        super();
        this.id = id;
    }

    /**
     * Injection must run first so the injected views exist for the guide overlay, the request
     * callbacks and initView; setListeners comes after initView so the page listener is not yet
     * attached when the default page is selected.
     */
    @Override
    protected View getContentView(LayoutInflater mLayoutInflater) {
        RelativeLayout mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.live_audio_interactive, null);
        Injection.init(this, mContentView);
        // Falls back to "1", the detail page, when the setting is missing.
        pagerPosition = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/defaultpager", "1"));
        // The guide shows until its first touch, which flips this preference to false so it never
        // appears again.
        if (mSharedPreferenceService.get("live_interactive_is_first_open", true)) {
            final RelativeLayout guide_layout = new RelativeLayout(mContext);
            guide_layout.setBackgroundColor(Color.parseColor("#000000"));
            // Alpha 230 of 255 makes the black overlay about 90% opaque.
            guide_layout.getBackground().setAlpha(230);
            ImageView img = new ImageView(mContext);
            img.setImageResource(R.drawable.live_interactive_guide_icon);
            // Keeps a 2048:480 aspect at full screen width, e.g. a width of 1080 gives a height of
            // 1080*480/2048 = 253 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH, (int) (Variable.WIDTH * 480f / 2048f));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            guide_layout.addView(img, params);
            guide_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            root_layout.addView(guide_layout);
            guide_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mSharedPreferenceService.put("live_interactive_is_first_open", false);
                    root_layout.removeView(guide_layout);
                    // Returning false leaves the touch unconsumed by this listener.
                    return false;
                }
            });
        }
        // Both requests are asynchronous; their callbacks write into views already bound by the
        // injection above.
        getChatRoomData();
        getChannelData();
        initView();
        initReceiver();
        setListeners();
        return mContentView;
    }

    /**
     * 初始化广播接收者
     */
    private void initReceiver() {
        // 进度条接收者
        receiver = new MyProgressBroadCastReceiver();
        // All three receivers stay registered on mContext until onDetach unregisters them.
        mContext.registerReceiver(receiver, new IntentFilter(mContext.getPackageName() + ".progress"));
        // 媒体状态接收者
        stateReceiver = new MediaStateBroadcastReceiver();
        mContext.registerReceiver(stateReceiver, new IntentFilter(mContext.getPackageName() + ".media.state"));// 接收播放状态，更新播放按钮
        // 来电接收者
        telReceiver = new TelephoneBroadcastReceiver();
        mContext.registerReceiver(telReceiver, new IntentFilter(mContext.getPackageName() + ".telephone"));
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected void initActionBar() {
        actionBar.setActionView(R.drawable.nav_back_selector);
        actionBar.hideDivider();
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        // Menu ID 3 added here is handled by onMenuClick, which calls share.
        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"), true)) {
            actionBar.addMenu(3, R.drawable.photo_share_selector);
        }
    }

    /**
     * -2 is handled as the back action and 3 as the share menu added in initActionBar; other IDs
     * are ignored.
     */
    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case -2:
                goBack();
                break;
            case 3:
                share();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored position, day and playback state on every resume so the button
        // matches what was last saved.
        day = mSharedPreferenceService.get("live_play_zone", 0);
        nowPosition = mSharedPreferenceService.get("live_play_position", -1);
        play = mSharedPreferenceService.get("audio_play_state", "");
        // The pause branch and the fallback set the same icon, so only "play" and "playing" show
        // the active icon.
        if ("play".equals(play) || "playing".equals(play)) {
            play_pause_btn.setImageResource(R.drawable.live_radio_button_play_on);
        } else if ("pause".equals(play)) {
            play_pause_btn.setImageResource(R.drawable.live_radio_button_play_off);
        } else {
            play_pause_btn.setImageResource(R.drawable.live_radio_button_play_off);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 动态注销广播
        if (receiver != null) {
            // The null checks cover a detach before getContentView has registered anything.
            mContext.unregisterReceiver(receiver);
        }
        if (telReceiver != null) {
            mContext.unregisterReceiver(telReceiver);
        }
        if (stateReceiver != null) {
            mContext.unregisterReceiver(stateReceiver);
        }
        // Leaving while off Wi-Fi with audio still playing only shows a warning toast; playback is
        // not stopped here.
        if (!Util.isWifiActive(mContext) && AudioService.playing) {
            showToast(mContext.getString(R.string.audio_playing_tip), 100);
        }
        // Clears the chat room ID that parseData and the page listener copied to the chat page's
        // static field.
        LiveInteractiveChatFragment.chatroom_id = "";
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // 动画路径设置
        anim_top_in = AnimationUtils.loadAnimation(mContext, R.anim.abc_fade_in);
        anim_top_out = AnimationUtils.loadAnimation(mContext, R.anim.abc_fade_out);
        // 小圆点初始化
        StringBuilder content = new StringBuilder();
        // Highlights the dot at index 1 whatever the default page is; the page listener that
        // redraws the dots is attached later.
        for (int i = 0; i < 3; i++) {
            if (1 == i) {
                content.append("<font color='" + "#2f8dd4" + "'+>● </font>");
            } else {
                content.append("<font color='" + "#ffffff" + "'+>● </font>");
            }
        }
        indicator.setText(Html.fromHtml(content.toString()));
        // 直播布局
        setTopLayout(0);

        // 顶部滑动选项卡fragment
        view_pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // Runs before setListeners attaches the page listener, so onPageSelected is not called for
        // this default selection.
        view_pager.setCurrentItem(pagerPosition);
    }

    /**
     * 设置直播布局样式
     *
     * @param type : 0显示控制栏，其他收起控制栏
     */
    private void setTopLayout(int type) {
        RelativeLayout.LayoutParams params = null;
        // Heights scale with screen width: at 1080 the expanded header is 1080*0.625 = 675 px and
        // the collapsed one 1080*0.198 = 213 px.
        if (type == 0) {
            params = new RelativeLayout.LayoutParams(Variable.WIDTH, (int) (Variable.WIDTH * 0.625));
            control_layout.setVisibility(View.VISIBLE);
            control_layout.startAnimation(anim_top_in);
        } else {
            params = new RelativeLayout.LayoutParams(Variable.WIDTH, (int) (Variable.WIDTH * 0.198));
            control_layout.setVisibility(View.GONE);
            control_layout.startAnimation(anim_top_out);
        }
        top_layout.setLayoutParams(params);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // 当前fragment已被创建，且聊天室未开通，而频道聊天组件已开通，则修改聊天室ID
                if (mLiveInteractiveChatFragment != null && pos == 2 && Util.isEmpty(mLiveInteractiveChatFragment.getChatroom_id()) && !Util.isEmpty(chatroom_id)) {
                    // Hands the chat page a chat room ID that arrived after that page was created
                    // without one.
                    LiveInteractiveChatFragment.chatroom_id = chatroom_id;
                }
                // Kept in step with the pager so left2Right and right2Left move relative to the
                // visible page.
                pagerPosition = pos;
                StringBuilder content = new StringBuilder();
                for (int i = 0; i < 3; i++) {
                    if (pos == i) {
                        content.append("<font color='" + "#2f8dd4" + "'+>● </font>");
                    } else {
                        content.append("<font color='" + "#ffffff" + "'+>● </font>");
                    }
                }
                indicator.setText(Html.fromHtml(content.toString()));
                // Only the chat page (2) collapses the header; pages 0 and 1 restore it with the
                // fade-in.
                if (pos == 2) {// 进入聊天界面，收起控制栏
                    setTopLayout(1);
                } else {
                    setTopLayout(0);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        play_pause_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Decides from the play field: active states pause, "pause" resumes, anything else
                // shows a hint.
                if ("play".equals(play) || "playing".equals(play)) {// 正在播放，点击暂停
                    handler.sendEmptyMessage(STATE_PAUSE);
                } else if ("pause".equals(play)) {// 已暂停，点击播放
                    handler.sendEmptyMessage(STATE_PLAYING);
                } else {
                    showToast("请选择要播放的节目", 0);
                }
            }
        });
    }

    /**
     * 接收节目单界面返回的数据，更新节目名称
     */
    @Override
    public void setProgramText(String program_name_text) {
        // Called by the program page through LiveInteractiveListener; the check covers a call
        // before injection.
        if (program_name != null) {
            program_name.setText(program_name_text);
        }
    }

    @Override
    public void loadVideoHandler(String url) {
        // A new stream is posted as STATE_PLAY with its URL only when online and the URL is
        // non-empty; an empty URL is dropped without a message.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else if (!TextUtils.isEmpty(url)) {
            Message msg = new Message();
            msg.what = STATE_PLAY;
            msg.obj = url;
            handler.sendMessage(msg);
        }
    }

    private void getChannelData() {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else if (!TextUtils.isEmpty(id)) {
            // The channel ID is appended unencoded to the configured channel_detail URL.
            String url = ConfigureUtils.getUrl(api_data, "channel_detail") + "&channel_id=" + id;
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    if (!Util.isEmpty(response)) {
                        try {
                            // Only the first parsed bean is used; an empty list throws here and
                            // the catch leaves every field unchanged.
                            LiveChannelBean bean = LiveJsonParse.getChannelData(response).get(0);
                            channel_name = bean.getName();
                            map = bean.getShareMap();
                            snap = bean.getSnap();
                            brief = bean.getBrief();
                            actionBar.setTitle(bean.getName());
                            program_name.setText(bean.getCur_program_name());
                            // Playback restarts only when this channel is not the one stored under
                            // live_play_id, which the handler writes on STATE_PLAY; reopening the
                            // same channel keeps the current stream.
                            if (!id.equals(mSharedPreferenceService.get("live_play_id", ""))) {
                                isFirst = true;
                                loadVideoHandler(bean.getM3u8());
                                day = 0;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    if (Util.isConnected()) {
                        showToast(R.string.error_connection, 100);
                    }
                }
            });
        }
    }

    /**
     * 获取聊天室数据
     */
    private void getChatRoomData() {
        // Sent without the connectivity check that getChannelData makes.
        String url = ConfigureUtils.getUrl(api_data, "channel_curr_topic") + "&channel_id=" + id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!Util.isEmpty(response)) {
                    parseData(response);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * 解析聊天室数据
     */
    private void parseData(String data) {
        // A missing info or indexpic_url object throws, and only the error message is logged.
        try {
            JSONObject obj = new JSONObject(data);
            obj = obj.getJSONObject("info");
            JSONObject imgObj = obj.getJSONObject("indexpic_url");
            StringBuilder url = new StringBuilder();
            // The image URL is host, dir, filepath and filename joined with no separator added.
            url.append(JsonUtil.parseJsonBykey(imgObj, "host")).append(JsonUtil.parseJsonBykey(imgObj, "dir")).append(JsonUtil.parseJsonBykey(imgObj, "filepath")).append(JsonUtil.parseJsonBykey(imgObj, "filename"));
            ImageLoaderUtil.loadingImg(mContext, url.toString(), top_bg, R.drawable.live_avatar_bg);
            // Kept here for the page listener and also written to the chat page's static field.
            chatroom_id = JsonUtil.parseJsonBykey(obj, "chatroom_id");
            LiveInteractiveChatFragment.chatroom_id = chatroom_id;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 分享
     */
    public void share() {
        // Before the channel request succeeds, brief and map are still null and snap is empty.
        Bundle bundle = new Bundle();
        bundle.putString("content", brief);
        bundle.putString("pic_url", snap);
        bundle.putString("module", "common");
        // The title joins a fixed prefix, the channel name, the program name shown now and a fixed
        // suffix.
        bundle.putString("title", "直播分享:" + channel_name + (program_name == null ? "" : program_name.getText()) + "正在热播");
        Go2Util.goShareActivity(mContext, sign, bundle, map);
    }


    /**
     * 向右滑动left2Right
     */
    @Override
    public void left2Right() {
        // At the first page (0) the call does nothing.
        if (pagerPosition > 0) {
            view_pager.setCurrentItem(pagerPosition - 1);
        }
    }

    /**
     * 向左滑动right2left
     */
    @Override
    public void right2Left() {
        // At the last page (2) the call does nothing.
        if (pagerPosition < 2) {
            view_pager.setCurrentItem(pagerPosition + 1);
        }
    }

    /**
     * Each child page is created once and cached in a field, so later getItem calls return the
     * same instance.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                // Covers position 0 and builds the program list with day, nowPosition and isFirst
                // as they are at that moment; this fragment becomes its listener so program
                // choices reach setProgramText and loadVideoHandler.
                default:
                    if (mLiveInteractiveProgramFragment == null) {
                        mLiveInteractiveProgramFragment = new LiveInteractiveProgramFragment(module_data, id, day, nowPosition, isFirst, true);
                        mLiveInteractiveProgramFragment.setLiveInteractiveListener(LiveInteractiveAudioFragment.this);
                    }
                    fragment = mLiveInteractiveProgramFragment;
                    break;
                case 1:
                    if (mLiveInteractiveDetailFragment == null) {
                        mLiveInteractiveDetailFragment = new LiveInteractiveDetailFragment(module_data, id, view_pager);
                    }
                    fragment = mLiveInteractiveDetailFragment;
                    break;
                case 2:
                    if (mLiveInteractiveChatFragment == null) {
                        mLiveInteractiveChatFragment = new LiveInteractiveChatFragment(module_data, id);
                    }
                    fragment = mLiveInteractiveChatFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * @Description:进度条广播接收器，更新进度条进度
     */
    private class MyProgressBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The percentage is position*100/total, e.g. 45000 of 180000 gives 25; a total of 0 is
            // skipped to avoid dividing by zero.
            long position = intent.getLongExtra("position", 0);
            long total = intent.getLongExtra("total", 0);
            if (total > 0) {
                int progress = (int) (position * 100 / total);
                seekbar.setProgress(progress);
                seekbar.invalidate();

            }

        }

    }

    /**
     * @Description:媒体状态广播接收，更新播放按钮状态
     */
    private class MediaStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Overwrites the shared play field so the next click acts on the service's reported
            // state; "pause" and "stop" show the off icon, "playing" the on icon, and any other
            // value leaves the icon unchanged.
            play = intent.getStringExtra("state");
            if (play.equals("pause")) {
                play_pause_btn.setImageResource(R.drawable.live_radio_button_play_off);
            }
            if (play.equals("playing")) {
                play_pause_btn.setImageResource(R.drawable.live_radio_button_play_on);
            }
            if (play.equals("stop")) {
                play_pause_btn.setImageResource(R.drawable.live_radio_button_play_off);
            }
        }
    }

    /**
     * @Description:来电广播接收，更新为暂停状态
     */
    private class TelephoneBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Marking the state "pause" makes the next click send STATE_PLAYING to resume.
            play_pause_btn.setImageResource(R.drawable.live_radio_button_play_off);
            play = "pause";
        }
    }

    /**
     * 处理播放、暂停、继续播放消息
     */
    private Handler handler = new Handler() {
        // Each branch tells AudioService the new state and updates the button and play field at
        // once, without waiting for a media-state broadcast.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case STATE_PLAY:
                    // Saved so getChannelData does not restart this channel on the next open.
                    mSharedPreferenceService.put("live_play_id", id);
                    // Sets the service's static mode before the service is started with the live
                    // stream.
                    AudioService.MODE = "live";
                    Intent intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "play");// 播放状态
                    intent.putExtra("url", msg.obj + "");
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", LiveInteractiveAudioFragment.this.id);
                    intent.putExtra("outLink", Go2Util.join(sign, "LiveInteractive", map));
                    mContext.startService(intent);
                    play_pause_btn.setImageResource(R.drawable.live_radio_button_play_on);
                    play = "play";
                    break;
                case STATE_PAUSE:
                    Intent intent1 = new Intent(mContext, AudioService.class);
                    intent1.putExtra("state", "pause");
                    mContext.startService(intent1);
                    play_pause_btn.setImageResource(R.drawable.live_radio_button_play_off);
                    play = "pause";
                    break;
                // Sends only the "playing" state with no URL, unlike STATE_PLAY.
                case STATE_PLAYING:
                    Intent intent2 = new Intent(mContext, AudioService.class);
                    intent2.putExtra("state", "playing");
                    mContext.startService(intent2);
                    play_pause_btn.setImageResource(R.drawable.live_radio_button_play_on);
                    play = "playing";
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
