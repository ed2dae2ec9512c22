// Stand-in for the xUtils HTTP client (outside code): a response's body.
package com.welvaren.xutils.http;

public class ResponseInfo {
	public final Object result;

	public ResponseInfo(Object result) {
		this.result = result;
	}
}
