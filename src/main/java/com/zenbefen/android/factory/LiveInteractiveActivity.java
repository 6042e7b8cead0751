/*
 * Opens a live channel's detail screen by choosing between an audio fragment and a video fragment.
 * When the launch bundle already carries isAudio the choice is made at once; otherwise the channel
 * detail is fetched and its audio-only flag decides. The chosen fragment gets the launch bundle as
 * its arguments and replaces the activity's content, and the activity relays swipe events to it.
 * Back presses go through goBack, which turns a landscape screen back to portrait before it lets
 * the activity leave.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;

import java.util.List;

/**
 * 直播详情Activity
 *
 */
public class LiveInteractiveActivity extends BaseActivity implements HomeEvent {
    /**
     * isAudio starts as the bundle value and is overwritten with the channel's audio-only flag
     * after a fetch.
     */
    private String id, isAudio;
    private BaseSimpleFragment mFragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = bundle.getString("id");
        isAudio = bundle.getString("isAudio");

        getLiveDtailData();
    }

    private void getLiveDtailData() {
        // Only an empty flag needs the network; any non-empty value goes straight to
        // ConvertUtils.toBoolean.
        if(TextUtils.isEmpty(isAudio)){
            getChannelDataFromNet();
        }else{
            getDetailFragment();
        }
    }

    private void getChannelDataFromNet() {
        // The channel id is appended to the configured channel_detail URL as a query parameter.
        String url = ConfigureUtils.getUrl(api_data, "channel_detail")
                + "&channel_id=" + id;

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                // An empty response body neither builds a fragment nor leaves, so the screen stays
                // blank.
                if (!Util.isEmpty(json)) {
                    List<LiveChannelBean> list = LiveJsonParse.getChannelData(json);
                    // An empty or missing list leaves the screen, as a request error does.
                    if (list == null || list.isEmpty()) {
                        goBack();
                        return;
                    }
                    LiveChannelBean bean = list.get(0);
                    isAudio = bean.getAudio_only();
                    getDetailFragment();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The connection toast is shown only while connected; either way the screen is
                // left.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                goBack();
            }
        });
    }

    private void getDetailFragment(){
        if (ConvertUtils.toBoolean(isAudio)) {
            mFragment = new LiveInteractiveAudioFragment(id);
        }else{
            mFragment = new LiveInteractiveVideoFragment(id);
        }
        // The activity's whole launch bundle is handed to the fragment as its arguments.
        mFragment.setArguments(bundle);
        gotoChild(null);
    }

    @Override
    public void toHome() {
        goBack();
    }

    @Override
    public void gotoChild(Bundle arg0) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets this run from a network callback that may arrive after the
        // activity's state has been saved.
        ft.replace(android.R.id.content, mFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void rightClick() {}

    @Override
    public void left2Right() {
        // mFragment is null until the fragment is built, which may wait for the channel request,
        // so swipes before then are ignored.
        if(mFragment != null){
            mFragment.left2Right();
        }
    }

    @Override
    public void right2Left() {
        if(mFragment != null){
            mFragment.right2Left();
        }
    }

    @Override
    public void goBack() {
        // In landscape a back action only asks for portrait; a second back in portrait reaches
        // super.goBack and leaves.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            super.goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it always goes through goBack and its orientation
        // check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
