package com.welvaren.sdk.base.login;

import android.content.Context;

/**
 * Marks one login as cancelled; the request callbacks created while it runs read that mark.
 */
public class LoginHelper {
	static volatile LoginHelper running;
	volatile boolean cancelled;

	public LoginHelper(Context context) {
		running = this;
	}

	public void cancel() {
		cancelled = true;
	}
}
