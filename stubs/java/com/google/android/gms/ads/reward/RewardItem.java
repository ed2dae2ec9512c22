// Stand-in for Google Mobile Ads (AdMob), an ad service: plain, with no network; an ad with a
// non-empty unit id loads at once, and showing it opens, rewards and closes it at once.
package com.google.android.gms.ads.reward;

public class RewardItem {
	private final String type;
	private final int amount;

	RewardItem(String type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public String getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}
}
