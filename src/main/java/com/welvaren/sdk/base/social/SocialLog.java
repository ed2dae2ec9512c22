/*
 * Posts one named event plus the caller's values to SdkConfig.logUrl, starting from the event
 * request that ServerLogManager builds.
 */
package com.welvaren.sdk.base.social;

import android.content.Context;

import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.base.login.BaseRequestCallback;
import com.welvaren.sdk.base.login.ServerLogManager;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.client.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one signed event with extra values (an ad's ids and position, say) to the log server.
 */
public class SocialLog {
	private static final SocialLog instance = new SocialLog();

	public static SocialLog getInstance() {
		return instance;
	}

	public void sendSocialLog(Context context, String event, HashMap<String, String> args) {
		RequestParams params = ServerLogManager.buildEventRequest(context, event);
		// The caller's values go in after the event's own parameters; a null map throws here.
		for (Map.Entry<String, String> arg : args.entrySet()) {
			params.addBodyParameter(arg.getKey(), arg.getValue());
		}
		// BaseRequestCallback's success and failure methods are empty, so the caller never learns
		// the server's answer.
		new HttpUtils().send(HttpMethod.POST, SdkConfig.logUrl, params, new BaseRequestCallback());
	}
}
