package com.welvaren.sdk;

/**
 * Backend addresses. By default they point at the stand-in backend on this machine; a game or a
 * test sets them before the first request.
 */
public class SdkConfig {
	public static String apiBaseUrl = "http://localhost:8089/";
	public static String logUrl = "http://localhost:8089/log/event";
	public static String logBackupUrl = "http://localhost:8089/log/backup";
}
