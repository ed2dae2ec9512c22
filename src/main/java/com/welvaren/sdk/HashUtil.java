/*
 * Turns text into its MD5 digest written as lower-case hex.
 */
package com.welvaren.sdk;

import java.security.MessageDigest;

public class HashUtil {
	/**
	 * MD5 of the UTF-8 text as 32 lower-case hex digits.
	 */
	public static String digest(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// b & 0xff turns the signed byte into 0..255, so -1 prints as "ff"; %02x pads, so
				// 10 prints as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
