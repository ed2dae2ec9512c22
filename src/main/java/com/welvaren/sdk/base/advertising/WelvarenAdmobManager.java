/*
 * Wraps Google AdMob interstitial and rewarded-video ads for the SDK. The load methods create or
 * fetch the ad objects and remember the ad unit ids. The show methods install a listener, show the
 * ad if it is loaded, and otherwise report failure to the caller's listener at once. Closing an ad
 * triggers a reload with the same unit id. Opening one sends an "ad_click" social log tagged with
 * the unit id, the Google channel, the ad type and the caller's position.
 */
package com.welvaren.sdk.base.advertising;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.sdk.base.social.SocialLog;

import java.util.HashMap;

public class WelvarenAdmobManager {
	private InterstitialAd mInterstitialAd;
	private RewardedVideoAd mRewardedVideoAd;
	/**
	 * Static so the listeners can reload the same unit after an ad closes.
	 */
	public static String mAdsInterstitialID;
	public static String mAdsRewardedVideoID;
	/**
	 * Context from the most recent load call, reused by the rewarded-video lifecycle methods
	 * below.
	 */
	private Context mContext = null;

	private static WelvarenAdmobManager mWelvarenAdmobManager;

	public static WelvarenAdmobManager getInstance() {
        if (mWelvarenAdmobManager == null) {
            synchronized (WelvarenAdmobManager.class) {
                if (mWelvarenAdmobManager == null) {
                	mWelvarenAdmobManager = new WelvarenAdmobManager();
                }
            }
        }
        return mWelvarenAdmobManager;
    }
	
	// 插屏广告是否可用
	public boolean isInterstitialAdAvailable(){
		return mInterstitialAd != null && mInterstitialAd.isLoaded();
	}
	
	// 激励视频是否可用
	public boolean isRewardedVideoAdAvailable(){
		return mRewardedVideoAd != null && mRewardedVideoAd.isLoaded();
	}
	
	// 加载插屏广告
	public void loadInterstitialAd(Context context, String adsInterstitialId){
		mContext = context;
		// Each call builds a fresh InterstitialAd and replaces the previous one. A listener set on
		// the old object no longer applies until the next showInterstitialAd.
		mInterstitialAd = new InterstitialAd(context);
		mInterstitialAd.setAdUnitId(adsInterstitialId);
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		mAdsInterstitialID = adsInterstitialId;
	}
	
	// 加载激励视频
	public void loadRewardedVideoAd(Context context, String adsRewardedVideoId){
		mContext = context;
		// MobileAds returns a singleton rewarded-video object, so repeated loads reuse it instead
		// of creating a new one.
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
		mRewardedVideoAd.loadAd(adsRewardedVideoId, new AdRequest.Builder().build());
		mAdsRewardedVideoID = adsRewardedVideoId;
	}
	
	public void onDestroy(){
		// These three lifecycle methods act only on the rewarded video and do nothing until it has
		// been loaded once.
		if (mRewardedVideoAd != null) {
			mRewardedVideoAd.destroy(mContext);
		}
	}
	
	public void onPause(){
		if (mRewardedVideoAd != null) {
			mRewardedVideoAd.pause(mContext);
		}
	}
	
	public void onResume(){
		if (mRewardedVideoAd != null) {
			mRewardedVideoAd.resume(mContext);
		}
	}

	// 展示插屏广告
	public void showInterstitialAd(final Activity activity, final String position, final SsjjHaiWaiListener listener){
		// mInterstitialAd is dereferenced here, so loadInterstitialAd must have run first. The
		// listener is installed before show so that this call's callbacks reach this caller's
		// listener and position.
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				// Reloads using the showing Activity as context, which also replaces mContext and
				// the ad object.
				loadInterstitialAd(activity, mAdsInterstitialID);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdLoaded() {
				// Only ever set to true here; closing or showing the ad does not reset it.
				WelvarenAdManager.isInterstitialAdAvailable = true;
			}

			@Override
			public void onAdOpened() {
				SsjjHaiWaiParams params = new SsjjHaiWaiParams();
				if (listener != null) {
					// For interstitials the caller gets success code 0, with empty params, as soon
					// as the ad opens.
					listener.onCallback(0, "success", params);
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("adid", mAdsInterstitialID);
				map.put("adcid", WelvarenAdManager.ADS_CHANNEL_GOOGLE);
				map.put("adtype", WelvarenAdManager.ADS_TYPE_INTERSTITIAL);
				map.put("position", position);
				SocialLog.getInstance().sendSocialLog(activity, "ad_click", map);
			}

		});
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			SsjjHaiWaiParams params = new SsjjHaiWaiParams();
			if (listener != null) {
				// Code 1 with "ad load fail" is reported both when loading failed and when it is
				// still in progress.
				listener.onCallback(1, "ad load fail", params);
			}
		}
	}
	
	// 展示激励视频
	public void showRewardedVideoAd(final Activity activity, final String position, final SsjjHaiWaiListener listener){
		// Like the interstitial path, this needs loadRewardedVideoAd to have run first. Here the
		// reward, not the opening, triggers the success callback.
		mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

			@Override
			public void onRewarded(RewardItem rewardItem) {
				SsjjHaiWaiParams params = new SsjjHaiWaiParams();
				params.add("rewardType", rewardItem.getType());
				// The int amount is sent as a string; for example, 10 becomes "10".
				params.add("rewardAmount", "" + rewardItem.getAmount());
				if (listener != null) {
					listener.onCallback(0, "success", params);
				}
			}

			@Override
			public void onRewardedVideoAdClosed() {
				loadRewardedVideoAd(activity, mAdsRewardedVideoID);
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {
			}

			@Override
			public void onRewardedVideoAdLoaded() {
				// Only ever set to true here, when the rewarded video finishes loading.
				WelvarenAdManager.isRewardedVideoAdAvailable = true;
			}

			@Override
			public void onRewardedVideoAdOpened() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("adid", mAdsRewardedVideoID);
				map.put("adcid", WelvarenAdManager.ADS_CHANNEL_GOOGLE);
				map.put("adtype", WelvarenAdManager.ADS_TYPE_REWARDED_VIDEO);
				map.put("position", position);
				SocialLog.getInstance().sendSocialLog(activity, "ad_click", map);
			}

			@Override
			public void onRewardedVideoStarted() {
			}
		});
		if (mRewardedVideoAd.isLoaded()) {
			mRewardedVideoAd.show();
		} else {
			SsjjHaiWaiParams params = new SsjjHaiWaiParams();
			if (listener != null) {
				listener.onCallback(1, "ad load fail", params);
			}
		}
	}
}
