package com.welvaren.sdk.base.net.check;

import java.net.InetAddress;

/**
 * Tells whether a host name resolves. check blocks, so callers run it off the main thread.
 */
public class HostChecker {
	public static final String RESULT_SUCCESS = "success";
	private static final HostChecker instance = new HostChecker();

	public static HostChecker getInstance() {
		return instance;
	}

	public void check(String host, HostCheckCallback callback) {
		String result = "fail";
		if (host != null && host.length() > 0) {
			try {
				InetAddress.getByName(host);
				result = RESULT_SUCCESS;
			} catch (Exception e) {
				// unresolvable: the failure result
			}
		}
		callback.onfinish(result);
	}
}
