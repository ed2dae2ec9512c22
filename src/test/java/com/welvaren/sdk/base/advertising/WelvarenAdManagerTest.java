package com.welvaren.sdk.base.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.sdk.SdkTestCase;
import com.welvaren.sdk.WelvarenSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WelvarenAdManagerTest extends SdkTestCase {
	private Activity activity;
	private WelvarenAdManager ads;
	private final List<String> answers = new ArrayList<String>();
	/**
	 * The listener records status and data, plus reward type and amount when the params carry
	 * them.
	 */
	private final SsjjHaiWaiListener listener = (int status, String data, SsjjHaiWaiParams params) ->
			answers.add(status + " " + data + (params.getValue("rewardType") == null ? "" : " " + params.getValue("rewardType") + " " + params.getValue("rewardAmount")));

	@Before
	public void openGame() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ads = WelvarenAdManager.getInstance();
	}

	private void loadConfig(String clientId) throws Exception {
		putMetaData("com.welvaren.admob.mobileAds.appId", "ca-app-pub-test~1");
		WelvarenSDK.getInstance().init(activity, clientId);
		ads.initAdConfig(activity);
		// initAdConfig fetches the config in the background, and the interstitial channel stays
		// null until the answer arrives.
		waitFor(() -> ads.mInterstitialAdsChannel != null);
	}

	/**
	 * Joins the ad id, ad channel, ad type and placement of the nth log the backend received.
	 */
	private String adClick(int n) {
		Map<String, String> log = backend.logs.get(n);
		return log.get("adid") + " " + log.get("adcid") + " " + log.get("adtype") + " " + log.get("position");
	}

	@Test
	public void configuredAdsLoadShowLogAndReload() throws Exception {
		loadConfig("1001");
		assertTrue(ads.isInterstitialAdAvailable() && ads.isRewardedVideoAdAvailable());

		ads.showInterstitialAd(activity, "level_end", listener);
		ads.showRewardedVideoAd(activity, "bonus", listener);
		assertEquals("[0 succes, 0 success reward 1]", answers.toString());
		waitFor(() -> backend.logs.size() == 2);
		assertTrue(backend.logs.get(0).get("data").contains("\"event\":\"ad_click\""));
		assertEquals("fb-interstitial-1001 facebook interstitial_ads level_end", adClick(0));
		assertEquals("ca-app-pub-rewarded-1001 google rewarded_video_ads bonus", adClick(1));
		assertTrue(ads.isInterstitialAdAvailable() && ads.isRewardedVideoAdAvailable());
	}

	@Test
	public void swappedPlatformsShowThroughTheOtherManagers() throws Exception {
		loadConfig("1002");
		ads.showInterstitialAd(activity, "p1", listener);
		ads.showRewardedVideoAd(activity, "p2", listener);
		assertEquals("[0 success, 0 success]", answers.toString());
		waitFor(() -> backend.logs.size() == 2);
		// The two logs can arrive in either order, so both checks search the two entries joined
		// together.
		assertTrue((adClick(0) + adClick(1)).contains("ca-app-pub-interstitial-1002 google interstitial_ads p1"));
		assertTrue((adClick(0) + adClick(1)).contains("fb-rewarded-1002 facebook rewarded_video_ads p2"));
	}

	@Test
	public void adThatDidNotLoadAnswersLoadFail() throws Exception {
		loadConfig("1004");
		// The rewarded channel may be set after the interstitial one, so the test waits for it as
		// well before showing.
		waitFor(() -> ads.mRewardedAdsChannel != null);
		ads.showInterstitialAd(activity, "p", listener);
		ads.showRewardedVideoAd(activity, "p", listener);
		assertEquals("[1 ad load fail, 1 ad load fail]", answers.toString());
	}

	@Test
	public void unknownChannelOrNoAppIdShowsNothing() throws Exception {
		loadConfig("1003");
		// With the channel "unknown", showing gives no listener call at all.
		assertEquals("unknown", ads.mInterstitialAdsChannel);
		ads.showInterstitialAd(activity, "p", listener);

		// Clearing the static instance makes getInstance build a fresh manager that has no config.
		clearStatics("com.welvaren.sdk.base.advertising.WelvarenAdManager", "mWelvarenAdManager");
		WelvarenAdManager noAppId = WelvarenAdManager.getInstance();
		putMetaData("com.welvaren.admob.mobileAds.appId", "");
		noAppId.initAdConfig(activity);
		// An empty app id stops initAdConfig before any channel is set, and both show calls stay
		// silent.
		assertNull(noAppId.mInterstitialAdsChannel);
		noAppId.showInterstitialAd(activity, "p", listener);
		noAppId.showRewardedVideoAd(activity, "p", listener);
		assertTrue(answers.isEmpty());
	}
}
