// Stand-in for the screen recorder and live push (outside code that no served package does):
// it keeps the live settings and stops the screen projection when the live ends; it captures
// and pushes nothing.
package com.welvaren.recorder;

import android.media.projection.MediaProjection;

public class ScreenRecorder {
	private static final ScreenRecorder instance = new ScreenRecorder();
	private boolean live;
	private int bitRate;
	private String pushUrl;
	private MediaProjection projection;

	public static ScreenRecorder getInstance() {
		return instance;
	}

	public synchronized void startLive(int bitRate, String pushUrl, MediaProjection projection) {
		this.bitRate = bitRate;
		this.pushUrl = pushUrl;
		this.projection = projection;
		live = true;
	}

	public synchronized void stopLive() {
		if (projection != null) {
			projection.stop();
			projection = null;
		}
		live = false;
	}

	public synchronized boolean isLive() {
		return live;
	}

	public synchronized int getBitRate() {
		return bitRate;
	}

	public synchronized String getPushUrl() {
		return pushUrl;
	}
}
