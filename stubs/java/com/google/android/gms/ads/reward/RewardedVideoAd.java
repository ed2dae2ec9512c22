// Stand-in for Google Mobile Ads (AdMob), an ad service: plain, with no network; an ad with a
// non-empty unit id loads at once, and showing it opens, rewards and closes it at once.
// The reward is one unit of type "reward", as no ad unit's settings can be had here.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		loaded = adUnitId != null && adUnitId.length() > 0;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		if (listener != null) {
			listener.onRewardedVideoAdOpened();
			listener.onRewardedVideoStarted();
			listener.onRewarded(new RewardItem("reward", 1));
			listener.onRewardedVideoAdClosed();
		}
	}

	public void destroy(Context context) {
		loaded = false;
	}

	public void pause(Context context) {
	}

	public void resume(Context context) {
	}
}
