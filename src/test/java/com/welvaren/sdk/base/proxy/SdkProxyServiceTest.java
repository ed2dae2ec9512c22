/*
 * Tests how SdkProxyService acts on the "_ssjj_from_" and "_ssjj_action_" extras: sending an exit
 * log, stopping itself, and starting or stopping the screen recorder. It also checks that
 * SdkProxyReceiver passes a broadcast on to the handle receiver. start builds and runs the service
 * once with the given start flags and returns it, so each test inspects that instance.
 */
package com.welvaren.sdk.base.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.welvaren.recorder.ScreenRecorder;
import com.welvaren.sdk.SdkTestCase;
import com.welvaren.sdk.WelvarenSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class SdkProxyServiceTest extends SdkTestCase {
	/**
	 * The intent also carries the bit rate, result code and push URL that the live actions read.
	 */
	private SdkProxyService start(String from, String action, int flags) {
		Intent intent = new Intent(app, SdkProxyService.class).putExtra("_ssjj_from_", from).putExtra("_ssjj_action_", action)
				.putExtra("mBitRate", 2000).putExtra("resultCode", -1).putExtra("mPushUrl", "rtmp://localhost/live");
		return Robolectric.buildService(SdkProxyService.class, intent).create().startCommand(flags, 1).get();
	}

	/**
	 * Reads the last recorded exit. Null means no exit was stored.
	 */
	private String lastExit() {
		return app.getSharedPreferences("exit_logger", Context.MODE_PRIVATE).getString("last_exit", null);
	}

	@Test
	public void exitSuccessActionSendsOneExitEvent() throws Exception {
		WelvarenSDK.getInstance().init(app, "1001");
		start("base", "action_send_exit_success_log", 0);
		waitFor(() -> backend.logs.size() == 1);
		// One exit_success record whose exit_type names the same event.
		assertEquals(1, batch(0).getJSONArray("exit_success").length());
		assertEquals("exit_success", batch(0).getJSONArray("exit_success").getJSONObject(0).getString("exit_type"));
	}

	@Test
	public void redeliveredStartSendsNoExitEvent() {
		// A redelivered start records no exit, so no exit is sent twice.
		start("base", "action_send_exit_success_log", Service.START_FLAG_REDELIVERY);
		assertNull(lastExit());
	}

	@Test
	public void stopActionsStopTheServiceAndOtherSendersDoNot() {
		// Sender and action are matched regardless of case, and STOP_OLDER stops the service like
		// stop does.
		assertTrue(shadowOf(start("base", "stop", 0)).isStoppedBySelf());
		assertTrue(shadowOf(start("BASE", "STOP_OLDER", 0)).isStoppedBySelf());
		// The same stop action from the "game" sender leaves the service running.
		assertFalse(shadowOf(start("game", "stop", 0)).isStoppedBySelf());
	}

	@Test
	public void liveActionsStartAndStopTheRecorder() {
		// The live action starts the recorder with the bit rate and push URL taken from the intent
		// extras.
		start("base", "action_fb_live", 0);
		assertTrue(ScreenRecorder.getInstance().isLive());
		assertEquals(2000, ScreenRecorder.getInstance().getBitRate());
		assertEquals("rtmp://localhost/live", ScreenRecorder.getInstance().getPushUrl());
		start("base", "action_stop_fb_live", 0);
		assertFalse(ScreenRecorder.getInstance().isLive());
	}

	@Test
	public void broadcastReachesTheHandleReceiver() {
		new SdkProxyReceiver().onReceive(app, new Intent("com.welvaren.test.PING"));
		// Takes the newest line logged under the handle receiver's tag, which ends with the action
		// it received.
		String lastLog = ShadowLog.getLogsForTag("SdkHandleReceiver").get(ShadowLog.getLogsForTag("SdkHandleReceiver").size() - 1).msg;
		assertTrue(lastLog.endsWith("SdkHandleReceiver.onReceive, com.welvaren.test.PING"));
	}
}
