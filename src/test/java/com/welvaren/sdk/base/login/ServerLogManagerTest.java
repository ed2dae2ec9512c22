/*
 * Tests event logging. reportEvent builds an event and adds it to a JSON batch cached as text in
 * shared preferences. It then sends the batch to SdkConfig.logUrl and clears the cache once the
 * batch is accepted. A refused or failed batch stays cached and is sent with the next event. The
 * batch keeps shared values once in "common", with one array per event name. cache() reads the raw
 * cached text.
 */
package com.welvaren.sdk.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.SdkTestCase;
import com.welvaren.sdk.WelvarenSDK;

import org.json.JSONObject;
import org.junit.Test;

public class ServerLogManagerTest extends SdkTestCase {
	private String cache() {
		return app.getSharedPreferences("statistics_log_base", Context.MODE_PRIVATE).getString("logData", "");
	}

	@Test
	public void reportedEventReachesTheBackendAndEmptiesTheCache() throws Exception {
		putMetaData("com.welvaren.channelId", "channel_10");
		WelvarenSDK.getInstance().init(app, "1001");
		ServerLogManager.reportEvent(app, ServerLogManager.openGame, 0L);
		// The cache is cleared only after the backend answers, so the test waits for both
		// conditions.
		waitFor(() -> backend.logs.size() == 1 && "".equals(cache()));

		JSONObject common = batch(0).getJSONObject("common");
		assertEquals("1001", common.getString("gameId"));
		assertEquals("1", common.getString("new_install"));
		assertTrue(common.has("did") && common.has("device"));
		JSONObject record = batch(0).getJSONArray("open_game").getJSONObject(0);
		assertEquals("10", record.getString("channelId"));
		// With nobody logged in the uid is "0", and ismaster "1" marks a send to the main log
		// host. did is kept only in common, never in the record.
		assertEquals("0", record.getString("uid"));
		assertEquals("1", record.getString("ismaster"));
		assertFalse(record.has("did"));
		assertEquals("/log/event", backend.logs.get(0).get("path"));
	}

	@Test
	public void unresolvableLogHostSendsToTheBackupAsNotMaster() throws Exception {
		// The .invalid domain never resolves, so the send falls back to the backup path, marked
		// ismaster "0".
		SdkConfig.logUrl = "http://log-host.invalid/log/event";
		WelvarenSDK.getInstance().init(app, "1001");
		ServerLogManager.reportEvent(app, ServerLogManager.openGame, 0L);
		waitFor(() -> backend.logs.size() == 1);

		assertEquals("/log/backup", backend.logs.get(0).get("path"));
		assertEquals("0", batch(0).getJSONArray("open_game").getJSONObject(0).getString("ismaster"));
	}

	@Test
	public void refusedOrFailedBatchStaysCachedAndGoesWithTheNext() throws Exception {
		String logUrl = SdkConfig.logUrl;
		WelvarenSDK.getInstance().init(app, "1001");
		// code "0": the ad config path answers with another code than "1"
		SdkConfig.logUrl = SdkConfig.apiBaseUrl + "setting/game/in_game_ads_conf";
		ServerLogManager.reportEvent(app, ServerLogManager.openGame, 0L);
		// Once refused, the open_game event stays in the cache.
		waitFor(() -> cache().contains("open_game"));
		// down: nothing listens on port 1
		SdkConfig.logUrl = "http://localhost:1/log/event";
		ServerLogManager.reportEvent(app, ServerLogManager.openLogin, 0L);
		waitFor(() -> cache().contains("open_login"));

		SdkConfig.logUrl = logUrl;
		// The next working send carries everything cached: two open_game records and one
		// open_login record in one batch.
		ServerLogManager.reportEvent(app, ServerLogManager.openGame, 0L);
		waitFor(() -> backend.logs.size() == 1 && "".equals(cache()));
		assertEquals(2, batch(0).getJSONArray("open_game").length());
		assertEquals(1, batch(0).getJSONArray("open_login").length());
	}

	@Test
	public void cacheKeepsCommonValuesOnceAndSurvivesCorruptText() throws Exception {
		// appendLogToCache moves did and gameId into common, and a later value replaces an earlier
		// one (d1 becomes d2). Each record keeps only its own fields, such as uid.
		JSONObject first = new JSONObject().put("did", "d1").put("uid", "5");
		ServerLogManager.saveCache(app, ServerLogManager.appendLogToCache(app, first, "open_game"));
		JSONObject second = new JSONObject().put("did", "d2").put("gameId", "g").put("uid", "6");
		JSONObject data = ServerLogManager.appendLogToCache(app, second, "open_game").getJSONObject("data");
		assertEquals("d2", data.getJSONObject("common").getString("did"));
		assertEquals("g", data.getJSONObject("common").getString("gameId"));
		assertEquals("{\"uid\":\"5\"}", data.getJSONArray("open_game").getJSONObject(0).toString());
		assertEquals("{\"uid\":\"6\"}", data.getJSONArray("open_game").getJSONObject(1).toString());

		// Cached text that cannot be parsed is dropped. The new batch holds only the new event,
		// and the stored cache is left empty until a save.
		app.getSharedPreferences("statistics_log_base", Context.MODE_PRIVATE).edit().putString("logData", "{broken").commit();
		data = ServerLogManager.appendLogToCache(app, new JSONObject().put("uid", "7"), "open_login").getJSONObject("data");
		assertEquals(1, data.getJSONArray("open_login").length());
		assertFalse(data.has("open_game"));
		assertEquals("", cache());
	}

	@Test
	public void onlyTheFourTimedEventsCarryTimediffNeverBelowZero() throws Exception {
		// timediff is clamped at zero. Only openLogin, enterSuccess and the two before-login load
		// events carry it, and openGame does not.
		assertEquals(0, ServerLogManager.buildEventObject(app, ServerLogManager.openLogin, -5).getLong("timediff"));
		assertEquals(7, ServerLogManager.buildEventObject(app, ServerLogManager.enterSuccess, 7).getLong("timediff"));
		assertEquals(7, ServerLogManager.buildEventObject(app, ServerLogManager.loadStartBeforeLogin, 7).getLong("timediff"));
		assertEquals(7, ServerLogManager.buildEventObject(app, ServerLogManager.loadFinishBeforeLogin, 7).getLong("timediff"));
		assertFalse(ServerLogManager.buildEventObject(app, ServerLogManager.openGame, 7).has("timediff"));
	}
}
