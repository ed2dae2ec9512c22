package com.welvaren.datalog;

import android.content.Context;

import com.welvaren.net.WelvarenParameters;
import com.welvaren.sdk.AppMetaData;

/**
 * The install's union (campaign) values, read from the app's meta-data com.welvaren.union.<name>.
 */
public class WelvarenDataLog {
	private static final String[] UNION_NAMES = { "aid", "oid", "utm_term", "utm_medium", "utm_content", "utm_campaign", "channel_id" };
	private final Context context;

	private WelvarenDataLog(Context context) {
		this.context = context;
	}

	public static WelvarenDataLog getInstance(Context context, String clientId) {
		return new WelvarenDataLog(context);
	}

	/**
	 * Adds each union value, "" when the app does not set it.
	 */
	public void addUnionParameters(WelvarenParameters params) {
		for (String name : UNION_NAMES) {
			String value = AppMetaData.getMetaData(context, "com.welvaren.union." + name);
			params.add(name, value == null ? "" : value);
		}
	}
}
