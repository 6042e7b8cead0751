/*
 * Shows one live channel's video player above a three-page pager (program list, channel detail,
 * chat) and wires the two together. When the content view is built it reads the default page from
 * module config and shows a one-time guide overlay. It then requests the chat room id and the
 * channel details, and sets up the player and pager. The channel response configures the player's
 * aspect ratio, logo and title, and starts playback unless this channel is already the stored one.
 * The chat room id is also written to a static field on LiveInteractiveChatFragment, which
 * onDetach clears. Rotation switches the player between portrait and fullscreen landscape.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.live.interfaces.LiveInteractiveListener;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.VideoViewLayout;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiveInteractiveVideoFragment extends BaseSimpleFragment implements LiveInteractiveListener,VideoViewLayout.VideoLayoutListener{

    @InjectByName
    private VideoViewLayout live_video_detail_video_layout;

    @InjectByName
    private RelativeLayout root_layout;

    @InjectByName
    private RelativeLayout live_detail_top_layout;

    @InjectByName
    private ViewPager view_pager;

    /**
     * Default 4:3 player ratio, used until the channel response supplies the real ratio.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;
    /**
     * Index of the visible pager page: 0 program list, 1 detail, 2 chat; the bounds checks in
     * left2Right and right2Left rely on this 0..2 range.
     */
    private int pagerPosition = 1;
    /**
     * These three values are handed to the program fragment only once, when the adapter first
     * creates it.
     */
    private int nowPosition = 0;
    private int day = 0;
    private boolean isFirst = true;
    private String id;
    /**
     * Stays empty until the chat topic response yields a room id.
     */
    private String chatroom_id = "";
    private LiveInteractiveChatFragment mLiveInteractiveChatFragment;
    //节目
    private LiveInteractiveProgramFragment mLiveInteractiveProgramFragment;
    //详情
    private LiveInteractiveDetailFragment mLiveInteractiveDetailFragment;
    private String channel_name = "";
    private String program_name = "";
    /**
     * Share parameters from the channel response; null until that response arrives.
     */
    private Map<String, String> map;
    private String brief;
    private String snap;

    /**
     * The channel id is appended to both request URLs and passed to every child fragment.
     */
    public LiveInteractiveVideoFragment(String id){
        this.id = id;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        final RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.live_video_interactive, null);
        Injection.init(this,mContentView);
        // Config "attrs/defaultpager" picks the opening page, defaulting to "1", the detail page.
        pagerPosition = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/defaultpager", "1"));
        // The preference defaults to true, so the overlay appears until the user first touches it.
        if(mSharedPreferenceService.get("live_interactive_is_first_open",true)){
            final RelativeLayout guide_layout = new RelativeLayout(mContext);
            guide_layout.setBackgroundColor(Color.parseColor("#000000"));
            // An alpha of 230 out of 255 leaves the black overlay about 90% opaque.
            guide_layout.getBackground().setAlpha(230);
            ImageView img = new ImageView(mContext);
            img.setImageResource(R.drawable.live_interactive_guide_icon);
            // Guide image spans the screen width with height at 0.234375 of it; a 640 px wide
            // screen gives a 150 px tall image.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH,(int)(Variable.WIDTH*0.234375));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            guide_layout.addView(img,params);
            guide_layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            root_layout.addView(guide_layout);
            guide_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Clearing the flag keeps the guide from showing again; returning false leaves
                    // the touch unconsumed.
                    mSharedPreferenceService.put("live_interactive_is_first_open",false);
                    root_layout.removeView(guide_layout);
                    return false;
                }
            });
        }
        // initView uses the current ratio fields, so a channel response that has already been
        // handled supplies its ratio, and one that arrives later re-applies the player setup
        // itself.
        getChatRoomData();
        getChannelData();
        initView();
        setListeners();
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        live_video_detail_video_layout.onResume();
    }

    @Override
    public void onStop() {
        live_video_detail_video_layout.onStop();
        super.onStop();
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
        // The share menu, id 3, is added only when config "attrs/isOpenShare" (default "0")
        // converts to true.
        if(ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"),true)){
            actionBar.addMenu(3, R.drawable.photo_share_selector);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Id -2 is handled as back; 3 matches the share menu added in initActionBar.
        switch (mid){
            case -2:
                back();
                break;
            case 3:
                share();
                break;
        }
    }

    //初始化控件
    private void initView(){
        // Sets up the player in portrait with the current ratio; the channel response repeats this
        // with the channel's own values.
        live_video_detail_video_layout.setVideoLayoutBaseData(module_data,ratioWidth,ratioHeight,Variable.WIDTH).setOnVideoLayoutListener(this).onOrientationPortrait();
        view_pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        view_pager.setCurrentItem(pagerPosition);
    }

    //添加监听
    private void setListeners(){
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Kept in step so left2Right and right2Left move relative to the page actually
                // shown.
                pagerPosition = position;
                if(position == 2 && mLiveInteractiveChatFragment != null){
                    // If the chat fragment still has no room id but this fragment already has one,
                    // the static field is filled before the chat page is used.
                    if(Util.isEmpty(mLiveInteractiveChatFragment.getChatroom_id())&&!Util.isEmpty(chatroom_id)){
                        LiveInteractiveChatFragment.chatroom_id = chatroom_id;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each child fragment is cached in a field, so getItem returns the same instance each time;
     * position 0 and any other unmatched index fall to the program list.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            switch (position){
                case 1:
                    if(mLiveInteractiveDetailFragment == null){
                        mLiveInteractiveDetailFragment = new LiveInteractiveDetailFragment(module_data,id,view_pager);
                    }
                    fragment = mLiveInteractiveDetailFragment;
                    break;
                case 2:
                    if(mLiveInteractiveChatFragment == null){
                        mLiveInteractiveChatFragment = new LiveInteractiveChatFragment(module_data,id);
                    }
                    fragment = mLiveInteractiveChatFragment;
                    break;
                default:
                    if(mLiveInteractiveProgramFragment == null){
                        // The program fragment reports back through this fragment's listener
                        // methods, such as loadVideoHandler and setProgramText.
                        mLiveInteractiveProgramFragment = new LiveInteractiveProgramFragment(module_data,id,day,nowPosition,isFirst,false);
                        mLiveInteractiveProgramFragment.setLiveInteractiveListener(LiveInteractiveVideoFragment.this);
                    }
                    fragment = mLiveInteractiveProgramFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    private void getChannelData(){
        // When offline, only a toast is shown and no request is made.
        if(!Util.isConnected()){
            showToast(R.string.no_connection,100);
        }else{
            // The channel id is appended to the configured "channel_detail" URL.
            String url = ConfigureUtils.getUrl(api_data, "channel_detail")+"&channel_id="+id;
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    if(!Util.isEmpty(response)){
                        // Only the first parsed channel is used; an empty list leaves the player as
                        // it is.
                        List<LiveChannelBean> channels = LiveJsonParse.getChannelData(response);
                        if (channels.isEmpty()) {
                            return;
                        }
                        LiveChannelBean bean = channels.get(0);
                        channel_name = bean.getName();
                        program_name = bean.getCur_program_name();
                        map = bean.getShareMap();
                        snap = bean.getSnap();
                        // The action bar title and the player's name line both come from the first
                        // channel.
                        actionBar.setTitle(channel_name);
                        ratioWidth = bean.getRatioWidth();
                        ratioHeight = bean.getRatioHeight();
                        live_video_detail_video_layout.setVideoLayoutBaseData(module_data,ratioWidth,ratioHeight,Variable.WIDTH)
                                .setLiveVideoData(true,id)
                                .displayLogo(snap)
                                .setProgramName(channel_name + " " + bean.getCur_program_name())
                                .onOrientationPortrait();

                        // Playback starts only when the id differs from the stored "live_play_id";
                        // if it matches, the player is configured but no URL is loaded here.
                        if(!id.equals(mSharedPreferenceService.get("live_play_id",""))){
                            isFirst = true;
                            loadVideoHandler(bean.getM3u8());
                            day = 0;
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // Failures are toasted only while connected, so an offline failure is not
                    // reported twice.
                    if(Util.isConnected()){
                        showToast(R.string.error_connection,100);
                    }
                }
            });
        }
    }

    private void getChatRoomData(){
        // This request is sent without the connectivity check used for channel data.
        String url = ConfigureUtils.getUrl(api_data, "channel_curr_topic")+"&channel_id="+id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if(!Util.isEmpty(response)){
                    try {
                        // The room id is read from the "info" object; any parse error is only
                        // logged, and chatroom_id keeps its previous value.
                        JSONObject obj = new JSONObject(response);
                        obj = obj.getJSONObject("info");
                        chatroom_id = JsonUtil.parseJsonBykey(obj,"chatroom_id");
                        // Stored in the static field as well, so a chat fragment can pick it up.
                        LiveInteractiveChatFragment.chatroom_id = chatroom_id;
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if(Util.isConnected()){
                    showToast(R.string.error_connection,100);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape turns off the left-to-right gesture flag, hides the action bar and pager, and
        // sets the window fullscreen; portrait restores each of these.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            mCanL2R = false;
            live_video_detail_video_layout.onOrientationLandscape();
            actionBar.setVisibility(View.GONE);
            view_pager.setVisibility(View.GONE);
            ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Util.enabledSystemBarTintManager(tintManager, mActivity, layout_4, false);
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCanL2R = true;
            live_video_detail_video_layout.onOrientationPortrait();
            actionBar.setVisibility(View.VISIBLE);
            view_pager.setVisibility(View.VISIBLE);
            ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Util.enabledSystemBarTintManager(tintManager, mActivity, layout_4, true);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void left2Right() {
        // Moves one page back, stopping at page 0.
        if(pagerPosition>0){
            view_pager.setCurrentItem(pagerPosition-1);
        }
    }

    @Override
    public void right2Left() {
        // Moves one page forward, stopping at page 2, the last of the adapter's three.
        if(pagerPosition<2){
            view_pager.setCurrentItem(pagerPosition+1);
        }
    }

    @Override
    public void loadVideoUrl(String url) {
        // An empty or null URL is ignored, so the player keeps its current source.
        if(!TextUtils.isEmpty(url)) {
            live_video_detail_video_layout.setVideoUrl(url);
        }
    }

    @Override
    public void finish() {
    }

    @Override
    public void fullScreen() {
        ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void back() {
        // In landscape, back returns to portrait instead of leaving the screen.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            goBack();
        }
    }

    @Override
    public void share() {
        Bundle bundle = new Bundle();
        bundle.putString("content", brief);
        bundle.putString("pic_url", snap);
        bundle.putString("module", "common");
        // Channel and program names are joined with no separator; both are empty strings until the
        // channel response arrives.
        bundle.putString("title", "直播分享:" + channel_name + program_name + "正在热播");
        Go2Util.goShareActivity(mContext, sign, bundle, map);
    }

    @Override
    public void comment() {
    }

    @Override
    public void loadVideoHandler(String url) {
        loadVideoUrl(url);
    }

    @Override
    public void setProgramText(String name) {
        // Uses the same "channel program" format as the channel response, with a single space
        // between the two.
        live_video_detail_video_layout.setProgramName(channel_name + " " + name);
    }

    @Override
    public void onDetach() {
        // Releases the player and clears the static room id so a later chat fragment does not
        // reuse this channel's room.
        live_video_detail_video_layout.onDestroy();
        LiveInteractiveChatFragment.chatroom_id = "";
        super.onDetach();
    }
}
