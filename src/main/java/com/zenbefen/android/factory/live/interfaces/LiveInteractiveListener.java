/*
 * Callbacks through which the programme list updates the player's title and source.
 */
package com.zenbefen.android.factory.live.interfaces;

/**
 * 互动直播的节目单告诉播放区：换了节目（名称）、要播的地址。
 */
public interface LiveInteractiveListener {
    void setProgramText(String text);

    void loadVideoHandler(String url);
}
