/*
 * String constants of two kinds: four CamelCase names beginning with Live, and eight lower-case
 * snake_case keys such as channel_detail.
 */
package com.zenbefen.android.factory.constants;

public class LiveApi {
    public static final String LIVE_DETAIL = "LiveDetail";
    public static final String LIVE_NEW_DETAIL = "LiveNewDetail";
    public static final String LIVE_SPOT_DETAIL = "LiveSpotDetail";
    public static final String LIVE_IINTERACTIVE = "LiveInteractive";
    public static final String CHANNEL = "channel";
    public static final String CHANNEL_CUR_TOPIC = "channel_curr_topic";
    public static final String REPLAY_MESSAGE = "replay_message";
    public static final String CHANNEL_DETAIL = "channel_detail";
    /**
     * The value ends in messages, plural, though the field name is singular.
     */
    public static final String GET_CHATROOM_MESSAGE = "get_chatroom_messages";
    /**
     * The field name is camelCase, while its value is snake_case.
     */
    public static final String liveSpotSlider = "live_spot_slider";
    public static final String CHANNEL_NODE = "channel_node";
    public static final String PROGRAM = "program";
}
