package com.welvaren.sdk.base.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A receiver's logic, run by the BroadcastReceiver that the host declares (SdkProxyReceiver).
 */
public abstract class SdkBaseReceiver {
	public SdkBaseReceiver(BroadcastReceiver delegate) {
	}

	public abstract void onReceive(Context context, Intent intent);
}
