package com.welvaren.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.sdk.base.database.DeviceInfo;
import com.welvaren.sdk.base.database.RecordStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's start: a game calls init once with its client id before any other call.
 */
public class WelvarenSDK {
	public static final String SDK_VERSION = "1.0.0";
	public static String mClientId = "";

	private static final int REQUEST_READ_PHONE_STATE = 0x5d1;
	private static WelvarenSDK instance;
	private final List<SsjjHaiWaiListener> imeiListeners = new ArrayList<SsjjHaiWaiListener>();

	public static synchronized WelvarenSDK getInstance() {
		if (instance == null) {
			instance = new WelvarenSDK();
		}
		return instance;
	}

	public void init(Context context, String clientId) {
		mClientId = clientId;
		DeviceInfo.getInstance(context).gameId = clientId;
		RecordStore.init(context);
	}

	/**
	 * The app's int meta-data com.welvaren.openIMEI: 1 asks for the phone-state permission, 0
	 * (also when absent) does not.
	 */
	public int openIMEIstat(Context context) {
		try {
			return Integer.parseInt(AppMetaData.getMetaData(context, "com.welvaren.openIMEI"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * True once guest login has asked for the IMEI (TempUserManager stores it).
	 */
	public boolean tempuserIMEIstat(Context context) {
		return context.getSharedPreferences("sp_imei", Context.MODE_PRIVATE).getBoolean("tempuser_use_open_imei", false);
	}

	/**
	 * Answers 0 when READ_PHONE_STATE is granted and 1 when it is not. An Activity is asked for it
	 * first, and the answer comes when the game forwards onRequestPermissionsResult; calls made while
	 * that request is pending wait for the same answer.
	 */
	public void requestIMEI(Context context, SsjjHaiWaiListener listener) {
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			listener.onCallback(0, "", new SsjjHaiWaiParams());
		} else if (context instanceof Activity) {
			imeiListeners.add(listener);
			if (imeiListeners.size() == 1) {
				ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.READ_PHONE_STATE }, REQUEST_READ_PHONE_STATE);
			}
		} else {
			listener.onCallback(1, "", new SsjjHaiWaiParams());
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_READ_PHONE_STATE) {
			return;
		}
		List<SsjjHaiWaiListener> listeners = new ArrayList<SsjjHaiWaiListener>(imeiListeners);
		imeiListeners.clear();
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		for (SsjjHaiWaiListener listener : listeners) {
			listener.onCallback(granted ? 0 : 1, "", new SsjjHaiWaiParams());
		}
	}
}
