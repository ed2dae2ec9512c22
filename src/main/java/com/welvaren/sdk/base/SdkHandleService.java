/*
 * Wraps a real Service, which is passed to SdkBaseService, and turns start intents into SDK
 * commands. Only intents whose "_ssjj_from_" extra is "base" are handled. The "_ssjj_action_"
 * extra then picks one of these: stop the service, send the exit-success log, or start or stop a
 * screen-recorder live stream. Stopping goes through stopSelf, and this class's onDestroy ends the
 * whole process.
 */
package com.welvaren.sdk.base;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;
import android.util.Log;

import com.welvaren.recorder.ScreenRecorder;
import com.welvaren.sdk.SdkLogger;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.login.ExitLogger;
import com.welvaren.sdk.base.proxy.SdkBaseService;

import java.util.Timer;

public class SdkHandleService extends SdkBaseService {
	private static final String TAG = SdkHandleService.class.getSimpleName();
	
	private SdkBaseService mDelegate = null;
	/**
	 * Same object as the constructor's delegate, kept as a Service to reach its application
	 * context and system services.
	 */
	private Service service = null;

	public SdkHandleService(Service delegate) {
		super(delegate);
		this.service = delegate;
		SdkLogger.log(TAG, WelvarenSDK.SDK_VERSION + ", " + "SdkHandleService()");
	}

	/**
	 * A positive delay, in milliseconds, stops the service later from a new Timer thread via
	 * StopServiceTask. Zero or a negative delay stops it at once, and every caller here passes 0.
	 */
	private void stopSelfDelayed(int delay) {
		if (delay > 0) {
			new Timer().schedule(new StopServiceTask(this), delay);
		} else {
			stopSelf();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onCreate() {
		SdkLogger.log(TAG, WelvarenSDK.SDK_VERSION + ", " + "onCreate");
	}

	@Override
	public void onDestroy() {
		SdkLogger.log(TAG, WelvarenSDK.SDK_VERSION + ", " + "onDestroy");
		// Kills the current process, so anything else running in it ends together with the
		// service.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SdkLogger.log(TAG, WelvarenSDK.SDK_VERSION + ", onStartCommand, intent = " + intent);
		// A null intent, which can arrive when the system restarts a sticky service, is ignored.
		if (intent != null) {
			String from = intent.getStringExtra("_ssjj_from_");
			if ("base".equalsIgnoreCase(from)) {
				String action = intent.getStringExtra("_ssjj_action_");
				if ("checkVersion".equalsIgnoreCase(action)) {
					// no action
				} else if ("init".equalsIgnoreCase(action)) {
					// no action
				} else if ("start".equalsIgnoreCase(action)) {
					SdkLogger.log(TAG, WelvarenSDK.SDK_VERSION + ", action start");
				} else if ("stop".equalsIgnoreCase(action)) {
					// 停止自己
					stopSelfDelayed(0);
				} else if ("stop_older".equalsIgnoreCase(action)) {
					// 停止自己
					stopSelfDelayed(0);
				} else if ("action_send_exit_success_log".equalsIgnoreCase(action)) {
					// Runs only on a first delivery. Redelivered or retried starts carry nonzero
					// flags, so the exit log is not sent again for them.
					if (flags == 0) {
						if (service != null) {
							Log.i("sdk log", "exitSuccessLog");
							ExitLogger.send(service.getApplicationContext(), ExitLogger.EXIT_SUCCESS);
						}
					}
				} else if ("action_fb_live".equalsIgnoreCase(action)) {
					Log.i("sdk log", "action_fb_live");
					int mBitRate = intent.getIntExtra("mBitRate", 0);
					int resultCode = intent.getIntExtra("resultCode", 0);
					String mPushUrl = intent.getStringExtra("mPushUrl");
					MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) service
							.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
					// The incoming intent itself is passed as the projection result data. The
					// sender must therefore have copied the screen-capture permission result into
					// it, along with resultCode.
					MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, intent);
					
					ScreenRecorder.getInstance().startLive(mBitRate, mPushUrl, mediaProjection);
				}else if ("action_stop_fb_live".equalsIgnoreCase(action)) {
					ScreenRecorder.getInstance().stopLive();
				}
			} else {
				SdkLogger.log(TAG, "not base");
			}
		}
		// This is the compatibility form of START_STICKY: the service may be restarted after being
		// killed, but onStartCommand is not guaranteed to run again.
		return Service.START_STICKY_COMPATIBILITY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}

	/**
	 * Both the "stop" and "stop_older" actions end up here, through stopSelfDelayed(0).
	 */
	public void stopSelf() {
		SdkLogger.log(TAG, WelvarenSDK.SDK_VERSION + ", stop self");
		getService().stopSelf();
	}

}
