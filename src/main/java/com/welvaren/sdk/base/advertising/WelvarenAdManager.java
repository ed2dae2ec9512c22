/*
 * Loads and shows in-game ads through two ad networks, Facebook and Google AdMob. initAdConfig
 * reads the AdMob app id from the app's meta-data, initializes MobileAds, then fetches the ad
 * configuration from the SDK API. For each ad type in the reply it records the chosen channel and
 * asks the matching network manager to preload the ad unit. The show methods later route to the
 * network recorded for that type, so they have an effect only after the configuration request has
 * succeeded.
 */
package com.welvaren.sdk.base.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.sdk.AppMetaData;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONObject;

public class WelvarenAdManager {
	private static WelvarenAdManager mWelvarenAdManager;
	
	// 广告类型
	public final static String ADS_TYPE_INTERSTITIAL = "interstitial_ads"; // 插屏广告
	public final static String ADS_TYPE_REWARDED_VIDEO = "rewarded_video_ads"; // 激励视频
	
	// 广告平台
	public final static String ADS_CHANNEL_FACEBOOK = "facebook";
	public final static String ADS_CHANNEL_GOOGLE = "google";
	
	/**
	 * Static flags written by the network managers' load callbacks. They are separate from the
	 * instance methods of the same name below, which query the networks directly.
	 */
	public static boolean isInterstitialAdAvailable = false; // 插屏广告是否可用
	public static boolean isRewardedVideoAdAvailable = false; // 激励视频是否可用
	
	/**
	 * Meta-data key looked up in the app's manifest to find the AdMob application id.
	 */
	private String mMobileAdsAppIdMetaData = "com.welvaren.admob.mobileAds.appId";
	
	/**
	 * Channel recorded from the server config. It is null until that config arrives, and an
	 * unrecognised value routes to neither network.
	 */
	String mInterstitialAdsChannel; // 插屏广告渠道
	String mRewardedAdsChannel; // 激励视频渠道

	/**
	 * Lazily creates the single shared instance; the second null check inside the lock keeps two
	 * threads from each creating one.
	 */
	public static WelvarenAdManager getInstance() {
        if (mWelvarenAdManager == null) {
            synchronized (WelvarenAdManager.class) {
                if (mWelvarenAdManager == null) {
                    mWelvarenAdManager = new WelvarenAdManager();
                }
            }
        }
        return mWelvarenAdManager;
    }
	
	// 初始化广告配置
	public void initAdConfig(final Context context){
		// 获取admob mobileAds.appId
		String appId = AppMetaData.getMetaData(context, mMobileAdsAppIdMetaData);
		// Without an AdMob app id nothing is initialized or fetched, so neither network loads any
		// ads.
		if (appId == null || appId.equals("")) {
			Log.i("sdk log", "no ads conf");
			return;
		}
		MobileAds.initialize(context, appId);
		
		// 获取广告配置 setting/game/in_game_ads_conf
		final String url = SdkConfig.apiBaseUrl + "setting/game/in_game_ads_conf";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("client_id", WelvarenSDK.mClientId);
		HttpUtils xUtils = new HttpUtils();
		xUtils.send(HttpMethod.GET, url, params, new RequestCallBack() {
				@Override
				public void onFailure(HttpException error, String msg) {
					// A failed request is only logged: no ads are loaded and both channels keep
					// their previous values.
					Log.i("", "");
				}

				@Override
				public void onSuccess(ResponseInfo responseInfo) {
					String result = (String) responseInfo.result;
					try {
						JSONObject jo = new JSONObject(result);
						String code = jo.getString("code");
						// Expects code "0" and a "content" field holding a JSON object encoded as
						// a string, which is parsed a second time below. Any other code, or empty
						// content, leaves everything unchanged.
						if ("0".equals(code) && !"".equals(jo.getString("content"))) {
							JSONObject content = new JSONObject(jo.getString("content"));
							if (content.has(ADS_TYPE_INTERSTITIAL)) {
								// 插屏广告配置
								JSONObject adsInterstitial = content.getJSONObject(ADS_TYPE_INTERSTITIAL);
								// getString throws if "channel" or "ads_id" is missing. The catch
								// below then also skips the rewarded-video block, since both
								// blocks run inside one try.
								String adsInterstitialChannel = adsInterstitial.getString("channel");
								String adsInterstitialId = adsInterstitial.getString("ads_id");
								// The channel is stored even when it matches neither network. In
								// that case nothing is loaded and showInterstitialAd later does
								// nothing.
								mInterstitialAdsChannel = adsInterstitialChannel;
								if (ADS_CHANNEL_FACEBOOK.equals(adsInterstitialChannel)) {
									WelvarenFBAdManager.getInstance().loadInterstitialAd(context, adsInterstitialId);
								} else if (ADS_CHANNEL_GOOGLE.equals(adsInterstitialChannel)) {
									WelvarenAdmobManager.getInstance().loadInterstitialAd(context, adsInterstitialId);
								}
							}
							if (content.has(ADS_TYPE_REWARDED_VIDEO)) {
								// 激励视频配置
								JSONObject adsRewardedVideo = content.getJSONObject(ADS_TYPE_REWARDED_VIDEO);
								String adsRewardedVideoChannel = adsRewardedVideo.getString("channel");
								String adsRewardedVideoId = adsRewardedVideo.getString("ads_id");
								mRewardedAdsChannel = adsRewardedVideoChannel;
								if (ADS_CHANNEL_FACEBOOK.equals(adsRewardedVideoChannel)) {
									WelvarenFBAdManager.getInstance().loadRewardedVideoAd(context, adsRewardedVideoId);
								} else if (ADS_CHANNEL_GOOGLE.equals(adsRewardedVideoChannel)) {
									WelvarenAdmobManager.getInstance().loadRewardedVideoAd(context, adsRewardedVideoId);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		);
	}
	
	// 插屏广告是否可用
	public boolean isInterstitialAdAvailable(){
		// True if either network holds a loaded interstitial, whichever channel the config chose.
		return WelvarenAdmobManager.getInstance().isInterstitialAdAvailable() 
				|| WelvarenFBAdManager.getInstance().isInterstitialAdAvailable();
	}
	
	// 激励视频是否可用
	public boolean isRewardedVideoAdAvailable(){
		// True if either network holds a loaded rewarded video, whichever channel the config
		// chose.
		return WelvarenAdmobManager.getInstance().isRewardedVideoAdAvailable() 
				|| WelvarenFBAdManager.getInstance().isRewardedVideoAdAvailable();
	}
	
	/**
	 * 展示插屏广告
	 * @param position 广告展示埋点
	 */
	public void showInterstitialAd(Activity activity, String position, SsjjHaiWaiListener listener){
		// With no recorded channel, or an unknown one, neither branch runs and the listener is
		// never called, so the caller gets no failure callback.
		if (ADS_CHANNEL_FACEBOOK.equals(mInterstitialAdsChannel)) {
			WelvarenFBAdManager.getInstance().showInterstitialAd(activity, position, listener);
		} else if (ADS_CHANNEL_GOOGLE.equals(mInterstitialAdsChannel)) {
			WelvarenAdmobManager.getInstance().showInterstitialAd(activity, position, listener);
		}
	}
	
	/**
	 * 展示激励视频
	 * @param position 广告展示埋点
	 */
	public void showRewardedVideoAd(Activity activity, String position, SsjjHaiWaiListener listener){
		// Same routing as for interstitials, using the rewarded-video channel recorded from the
		// config.
		if (ADS_CHANNEL_FACEBOOK.equals(mRewardedAdsChannel)) {
			WelvarenFBAdManager.getInstance().showRewardedVideoAd(activity, position, listener);
		} else if (ADS_CHANNEL_GOOGLE.equals(mRewardedAdsChannel)) {
			WelvarenAdmobManager.getInstance().showRewardedVideoAd(activity, position, listener);
		}
	}
}
