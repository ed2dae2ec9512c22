/*
 * Wraps a delegate BroadcastReceiver through SdkBaseReceiver. Each received broadcast is only
 * logged with the SDK version and its action, and a process-wide flag records that at least one
 * broadcast has arrived.
 */
package com.welvaren.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaren.sdk.SdkLogger;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.proxy.SdkBaseReceiver;

public class SdkHandleReceiver extends SdkBaseReceiver {
	private static final String TAG = SdkHandleReceiver.class.getSimpleName();

	/**
	 * Static, so every instance in the process shares it; once it is true it stays true.
	 */
	private static boolean hasReceived = false;
	
	public SdkHandleReceiver(BroadcastReceiver delegate) {
		super(delegate);
		SdkLogger.log(TAG, WelvarenSDK.SDK_VERSION + ", SdkHandleReceiver(" + delegate + ")");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!hasReceived) {
			hasReceived = true;
		}
		// A null intent is logged with an empty action instead of throwing.
		SdkLogger.log(TAG, WelvarenSDK.SDK_VERSION + ", ==================== SdkHandleReceiver.onReceive, " + (intent == null?"":intent.getAction()));
	}

}
