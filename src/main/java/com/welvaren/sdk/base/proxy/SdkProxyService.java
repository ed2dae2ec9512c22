/*
 * The Service that the manifest declares forwards every lifecycle call to one SdkHandleService
 * built with this service, and returns the handler's answers for bind, start and unbind. The
 * platform's base method runs first for create, destroy and configuration changes.
 */
package com.welvaren.sdk.base.proxy;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.sdk.base.SdkHandleService;

/**
 * The Service that the manifest declares; each lifecycle call goes on to SdkHandleService.
 */
public class SdkProxyService extends Service {
	/**
	 * Built by the field initialiser, so the handler exists before onCreate and lives as long as
	 * this service instance.
	 */
	private final SdkBaseService handle = new SdkHandleService(this);

	@Override
	public IBinder onBind(Intent intent) {
		return handle.onBind(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		handle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handle.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handle.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		handle.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		handle.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return handle.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return handle.onUnbind(intent);
	}
}
