package com.welvaren.sdk.base.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaren.sdk.base.SdkHandleReceiver;

/**
 * The BroadcastReceiver that the manifest declares; each broadcast goes on to SdkHandleReceiver.
 */
public class SdkProxyReceiver extends BroadcastReceiver {
	private final SdkBaseReceiver handle = new SdkHandleReceiver(this);

	@Override
	public void onReceive(Context context, Intent intent) {
		handle.onReceive(context, intent);
	}
}
