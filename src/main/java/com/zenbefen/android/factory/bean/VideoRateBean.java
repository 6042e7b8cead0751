/*
 * Holds one playback rate as three strings. It is Serializable with a fixed serialVersionUID, so
 * it can be passed between screens in a Bundle.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 视频的一路码率：名称（如“标清”）、流名和 m3u8 地址。
 */
public class VideoRateBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String stream_name;
	/**
	 * The stream address is kept exactly as given, and nothing here checks that it is a valid URL.
	 */
	private String m3u8;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStream_name() {
		return stream_name;
	}

	public void setStream_name(String stream_name) {
		this.stream_name = stream_name;
	}

	public String getM3u8() {
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}
}
