/*
 * Holds one mutable flag per voice message; it starts false, so a new message counts as not
 * playing until set true.
 */
package com.zenbefen.android.factory.bean;

/**
 * 聊天列表里一条语音消息的播放状态。
 */
public class LiveInteractiveAudioBean {
    private boolean play_state;

    public boolean isPlay_state() {
        return play_state;
    }

    public void setPlay_state(boolean play_state) {
        this.play_state = play_state;
    }
}
