/*
 * Reads install-level facts from Android: the manifest's meta-data as text, the telephony network
 * operator, and the target SDK level, each queried afresh on every call.
 */
package com.welvaren.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class AppMetaData {
	/**
	 * The app's meta-data value as text, or null when it is absent.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// A manifest with no meta-data gives a null bundle, so that case and a missing key
			// both end as null; an int value of 1 comes back as "1".
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getNetworkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getNetworkOperator();
		return operator == null ? "" : operator;
	}

	public static int getTargetSdkVersion(Context context) {
		return context.getApplicationInfo().targetSdkVersion;
	}
}
