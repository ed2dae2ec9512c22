package com.welvaren.sdk.base.proxy;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

/**
 * A service's logic, run by the Service that the host starts (SdkProxyService) and hands its
 * lifecycle calls on to it.
 */
public abstract class SdkBaseService {
	private final Service service;

	public SdkBaseService(Service delegate) {
		this.service = delegate;
	}

	public Service getService() {
		return service;
	}

	public abstract IBinder onBind(Intent intent);

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onCreate();

	public abstract void onDestroy();

	public abstract void onRebind(Intent intent);

	public abstract void onStart(Intent intent, int startId);

	public abstract int onStartCommand(Intent intent, int flags, int startId);

	public abstract boolean onUnbind(Intent intent);
}
