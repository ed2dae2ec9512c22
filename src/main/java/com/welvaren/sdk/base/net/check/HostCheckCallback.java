/*
 * Receives a host check's result text; HostChecker passes "success" or "fail".
 */
package com.welvaren.sdk.base.net.check;

public interface HostCheckCallback {
	void onfinish(String result);
}
