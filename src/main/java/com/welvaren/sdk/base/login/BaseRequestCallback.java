package com.welvaren.sdk.base.login;

import com.welvaren.sdk.SdkLogger;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;

/**
 * A request callback that logs its answer and knows whether the login it belongs to was
 * cancelled.
 */
public class BaseRequestCallback extends RequestCallBack {
	private final LoginHelper login = LoginHelper.running;

	public boolean hasCancel() {
		return login != null && login.cancelled;
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}

	public void log(String tag, HttpException error, String msg) {
		SdkLogger.log(tag, "request failed: " + msg + ", " + error);
	}

	public void log(String tag, ResponseInfo responseInfo) {
		SdkLogger.log(tag, "response: " + responseInfo.result);
	}
}
