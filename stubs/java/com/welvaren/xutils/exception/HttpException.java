// Stand-in for the xUtils HTTP client (outside code): a request that failed.
package com.welvaren.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
