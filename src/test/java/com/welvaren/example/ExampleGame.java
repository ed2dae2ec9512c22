/*
 * Plays the part of a game that uses the SDK. onCreate initialises it with client id "1001",
 * reports the open-game event and loads the ad settings, and each package-level method triggers
 * one SDK feature. Every answer goes through print, which adds a one-line summary to answers and
 * prints it, so a test can wait on that list. Permission results are forwarded to WelvarenSDK,
 * which is what lets requestIMEI answer after asking an Activity.
 */
package com.welvaren.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.sdk.AccountManager;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.advertising.WelvarenAdManager;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.ServerLogManager;
import com.welvaren.sdk.base.proxy.SdkProxyService;

import java.util.ArrayList;
import java.util.List;

/**
 * A short game that uses the SDK as a game would; it prints what each call gives back.
 */
public class ExampleGame extends Activity {
	final List<String> answers = new ArrayList<String>();

	private SsjjHaiWaiListener print(final String call) {
		return new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int status, String data, SsjjHaiWaiParams params) {
				// Params without uid or rewardAmount show null, so a guest login reads "guest
				// login: 0 success, uid=10001, reward=null".
				String answer = call + ": " + status + " " + data + ", uid=" + params.getValue("uid") + ", reward=" + params.getValue("rewardAmount");
				answers.add(answer);
				System.out.println(answer);
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WelvarenSDK.getInstance().init(this, "1001");
		ServerLogManager.reportEvent(this, ServerLogManager.openGame, 0L);
		WelvarenAdManager.getInstance().initAdConfig(this);
	}

	void login() {
		LoginManager.getInstance().guestLogin(this, print("guest login"));
	}

	void showAds() {
		WelvarenAdManager.getInstance().showInterstitialAd(this, "level_end", print("interstitial ad"));
		WelvarenAdManager.getInstance().showRewardedVideoAd(this, "bonus", print("rewarded video ad"));
	}

	void switchAccount() {
		new AccountManager(this, print("saved account")).showAccountList();
	}

	void exit() {
		// The two extras name the action that the proxy service is asked to perform; nothing runs
		// until the platform, or a test, starts the service.
		startService(new Intent(this, SdkProxyService.class).putExtra("_ssjj_from_", "base").putExtra("_ssjj_action_", "action_send_exit_success_log"));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		WelvarenSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
