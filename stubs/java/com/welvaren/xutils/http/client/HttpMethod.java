// Stand-in for the xUtils HTTP client (outside code): the request methods the SDK uses.
package com.welvaren.xutils.http.client;

public enum HttpMethod {
	GET, POST
}
