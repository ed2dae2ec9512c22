package com.welvaren.sdk;

/**
 * The texts in the code are the one shipped language, so each text is its own translation.
 */
public class Localization {
	public static String get(String text) {
		return text;
	}
}
