/*
 * Tests how DeviceInfo reads manifest meta-data and its new-install flag, and which parameters it
 * adds to requests.
 */
package com.welvaren.sdk.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvaren.sdk.SdkTestCase;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.xutils.http.RequestParams;

import org.junit.Test;

public class DeviceInfoTest extends SdkTestCase {
	@Test
	public void metaDataAndNewInstallRules() throws Exception {
		DeviceInfo first = new DeviceInfo(app);
		assertEquals("", first.channelId);
		assertEquals("", first.packageType);
		// With no meta-data the channel and package type are empty. The first DeviceInfo in a
		// fresh app reports a new install.
		assertEquals("1", first.newInstall);

		putMetaData("com.welvaren.channelId", "channel_10");
		putMetaData("com.welvaren.packageType", "full");
		DeviceInfo second = new DeviceInfo(app);
		// "channel_10" becomes "10", so the "channel_" prefix is removed. The second DeviceInfo in
		// the same app reports "0".
		assertEquals("10", second.channelId);
		assertEquals("full", second.packageType);
		assertEquals("0", second.newInstall);
	}

	@Test
	public void requestsCarryClientIdAndUnionValuesAndLiteLeavesOutDid() throws Exception {
		putMetaData("com.welvaren.channelId", "channel_10");
		putMetaData("com.welvaren.union.aid", "a1");
		putMetaData("com.welvaren.union.channel_id", "u9");
		WelvarenSDK.getInstance().init(app, "1001");

		RequestParams full = new RequestParams();
		DeviceInfo.getInstance(app).addToRequest(full);
		String query = full.getQueryString();
		assertTrue(query.startsWith("did="));
		// The client id goes out under three keys, client_id, game_id and gameId. The union aid
		// follows with an empty oid.
		assertTrue(query.contains("&client_id=1001&game_id=1001&gameId=1001&"));
		assertTrue(query.contains("&aid=a1&oid=&"));
		// channel_id appears twice: the device's "10" in the middle and the union "u9" at the very
		// end.
		assertTrue(query.contains("&channel_id=10&") && query.endsWith("&channel_id=u9"));

		RequestParams lite = new RequestParams();
		DeviceInfo.getInstance(app).addToRequestLite(lite);
		// The lite form leaves out did but ends with the same union tail, including the empty utm
		// fields.
		assertFalse(lite.getQueryString().contains("did="));
		assertTrue(lite.getQueryString().endsWith("&aid=a1&oid=&utm_term=&utm_medium=&utm_content=&utm_campaign=&channel_id=u9"));
	}
}
