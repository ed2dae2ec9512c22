/*
 * Writes SDK messages to the Android log at info level under the caller's tag.
 */
package com.welvaren.sdk;

import android.util.Log;

public class SdkLogger {
	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
