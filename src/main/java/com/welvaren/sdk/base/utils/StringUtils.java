package com.welvaren.sdk.base.utils;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * True when the text, trimmed, starts like a JSON object or array.
	 */
	public static boolean isJsonText(String s) {
		if (s == null) {
			return false;
		}
		String t = s.trim();
		return t.startsWith("{") || t.startsWith("[");
	}
}
