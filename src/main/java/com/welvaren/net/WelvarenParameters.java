package com.welvaren.net;

import java.util.LinkedHashMap;

/**
 * Named text values in the order they were added; adding a name again replaces its value.
 */
public class WelvarenParameters {
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	public String getValue(String key) {
		return values.get(key);
	}
}
