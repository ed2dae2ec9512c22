/*
 * Drives ExampleGame end to end under Robolectric: startup, guest login, ads, the saved-account
 * list and exit, then prints what the test backend logged. It sets meta-data before the activity
 * is built and inserts a dn row directly, so the account list has a row to show. It then starts
 * the proxy service by hand with startCommand, because Robolectric only records the startService
 * intent. It waits for four backend logs and checks the login answer.
 */
package com.welvaren.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaren.sdk.SdkTestCase;
import com.welvaren.sdk.base.advertising.WelvarenAdManager;
import com.welvaren.sdk.base.database.RecordStore;
import com.welvaren.sdk.base.proxy.SdkProxyService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * Runs ExampleGame under Robolectric against the stand-in backend and prints what it got back.
 */
public class ExampleGameRun extends SdkTestCase {
	@Test
	public void playTheExampleGame() throws Exception {
		putMetaData("com.welvaren.channelId", "channel_10");
		putMetaData("com.welvaren.admob.mobileAds.appId", "ca-app-pub-example~1");
		ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
		// One backend log and a ready rewarded ad mark the end of startup.
		waitFor(() -> backend.logs.size() == 1 && WelvarenAdManager.getInstance().isRewardedVideoAdAvailable());

		game.login();
		waitFor(() -> game.answers.size() == 1);
		game.showAds();

		// a row as an earlier login on this device left it
		ContentValues row = new ContentValues();
		row.put("ta", "player-one");
		row.put("tu", "10001");
		row.put("tt", "saved-token");
		// 7200000 ms is two hours, so the row looks as if it was saved two hours ago.
		row.put("tm", String.valueOf(System.currentTimeMillis() - 7200000L));
		RecordStore.getDatabase().insert("dn", null, row);
		game.switchAccount();
		ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The SlideView's only child is its LinearLayout, whose first child is the account's
			// TextView.
			ViewGroup slideRow = (ViewGroup) ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(0);
			System.out.println("account list row: " + ((TextView) slideRow.getChildAt(0)).getText());
		}

		game.exit();
		Robolectric.buildService(SdkProxyService.class, shadowOf(game).getNextStartedService()).create().startCommand(0, 1);
		waitFor(() -> backend.logs.size() == 4);
		for (Map<String, String> log : backend.logs) {
			JSONObject data = new JSONObject(log.get("data"));
			String what = data.has("event") ? data.getString("event") + " of " + log.get("adid") + " at " + log.get("position")
					: data.getJSONObject("data").toString();
			System.out.println("backend received at " + log.get("path") + ": " + what);
		}
		// Passes only if the backend's guest login answered with uid 10001.
		assertTrue(game.answers.get(0).startsWith("guest login: 0 success, uid=10001"));
	}
}
