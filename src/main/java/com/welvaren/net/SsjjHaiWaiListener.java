package com.welvaren.net;

/**
 * The game's callback: status 0 is success, anything else a failure with its message.
 */
public interface SsjjHaiWaiListener {
	void onCallback(int status, String data, SsjjHaiWaiParams params);
}
