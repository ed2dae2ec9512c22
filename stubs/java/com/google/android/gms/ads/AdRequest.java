// Stand-in for Google Mobile Ads (AdMob), an ad service: plain, with no network; an ad with a
// non-empty unit id loads at once, and showing it opens, rewards and closes it at once.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
