/*
 * Holds one chat message as twelve optional fields; which of text, images, audio or location is
 * present decides how the message is shown, and nothing here enforces that exactly one is filled.
 * Sender details are copied onto every message as strings rather than referenced. Times, durations
 * and coordinates are text and need parsing before use.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 互动直播聊天室的一条消息：发送人、时间、文字、图片、语音和位置。
 */
public class LiveInteractiveMessageBean {
    private String id;
    private String session_id;
    /**
     * Sender id as text; compare ids with equals, not ==, since == on strings compares references.
     */
    private String send_uid;
    private String send_uname;
    private String send_uavatar;
    /**
     * Send time is a string; parse it before ordering messages, because text order differs from
     * numeric order when lengths differ, as with "99" and "100".
     */
    private String send_time;
    private String message;
    /**
     * Image addresses for the message; may be null if never set, so check before iterating, and
     * the list is returned by reference.
     */
    private ArrayList<String> imgs;
    private String audio_url;
    /**
     * Duration kept as text; convert with Integer.parseInt before showing or timing playback, and
     * handle null or "", which both throw.
     */
    private String audio_duration;
    /**
     * latitude and longitude are separate strings and both must be present for a location; parse
     * each with Double.parseDouble before use.
     */
    private String latitude;
    private String longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getSend_uid() {
        return send_uid;
    }

    public void setSend_uid(String send_uid) {
        this.send_uid = send_uid;
    }

    public String getSend_uname() {
        return send_uname;
    }

    public void setSend_uname(String send_uname) {
        this.send_uname = send_uname;
    }

    public String getSend_uavatar() {
        return send_uavatar;
    }

    public void setSend_uavatar(String send_uavatar) {
        this.send_uavatar = send_uavatar;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(String audio_duration) {
        this.audio_duration = audio_duration;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
