// Stand-in for the xUtils HTTP client (outside code): query-string and body parameters,
// form-encoded in the order they were added.
package com.welvaren.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
	private final StringBuilder query = new StringBuilder();
	private final StringBuilder body = new StringBuilder();

	public void addQueryStringParameter(String name, String value) {
		append(query, name, value);
	}

	public void addBodyParameter(String name, String value) {
		append(body, name, value);
	}

	public String getQueryString() {
		return query.toString();
	}

	public String getBody() {
		return body.toString();
	}

	private static void append(StringBuilder form, String name, String value) {
		try {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
