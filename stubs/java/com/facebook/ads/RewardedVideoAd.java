// Stand-in for the Facebook Audience Network, an ad service: plain, with no network; an ad with
// a non-empty placement id loads at once, and showing it displays and closes it at once.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
	private final String placementId;
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public RewardedVideoAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		loaded = placementId != null && placementId.length() > 0;
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean show() {
		if (!loaded) {
			return false;
		}
		loaded = false;
		if (listener != null) {
			listener.onLoggingImpression(this);
			listener.onRewardedVideoCompleted();
			listener.onRewardedVideoClosed();
		}
		return true;
	}

	public void destroy() {
		loaded = false;
	}
}
