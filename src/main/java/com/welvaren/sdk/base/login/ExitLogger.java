package com.welvaren.sdk.base.login;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records how the game last exited and reports it as an event.
 */
public class ExitLogger {
	public static final String EXIT_SUCCESS = "exit_success";
	public static String infoType = "exit_type";
	private static final String PREFS = "exit_logger";
	private static final String LAST_EXIT = "last_exit";

	public static void send(Context context, String type) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(LAST_EXIT, type).commit();
		ServerLogManager.reportEvent(context, type, 0L);
	}

	/**
	 * Puts the last recorded exit under key; nothing before the first exit.
	 */
	public static void appendInfo(Context context, JSONObject json, String key) {
		String lastExit = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(LAST_EXIT, null);
		if (lastExit == null) {
			return;
		}
		try {
			json.put(key, lastExit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
