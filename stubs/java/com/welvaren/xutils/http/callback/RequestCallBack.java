// Stand-in for the xUtils HTTP client (outside code): a request's answer, called on the main
// looper.
package com.welvaren.xutils.http.callback;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;

public abstract class RequestCallBack {
	public abstract void onSuccess(ResponseInfo responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
