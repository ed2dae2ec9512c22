// Stand-in for the Facebook Audience Network, an ad service: plain, with no network; an ad with
// a non-empty placement id loads at once, and showing it displays and closes it at once.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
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
			listener.onInterstitialDisplayed(this);
			listener.onLoggingImpression(this);
			listener.onInterstitialDismissed(this);
		}
		return true;
	}

	public void destroy() {
		loaded = false;
	}
}
