/*
 * Wraps the Facebook ads SDK's interstitial and rewarded video ads behind one process-wide
 * instance. A load call builds a fresh ad object for the given placement ID, starts loading it and
 * stores the ID in a static field. A show call then attaches a listener that carries the caller's
 * activity, position and callback, and either shows the ad or reports failure at once. Closing or
 * dismissing a shown ad reloads the same placement, so the next show works on a new object.
 * Results go back through SsjjHaiWaiListener with code 0 for success and 1 for failure, and
 * display events are logged as ad_click via SocialLog.
 */
package com.welvaren.sdk.base.advertising;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.sdk.base.social.SocialLog;

import java.util.HashMap;

public class WelvarenFBAdManager
{
    /**
     * Created lazily by getInstance; the null check is repeated inside the class lock so threads
     * racing on first use do not each build an instance.
     */
    private static WelvarenFBAdManager mWelvarenFBAdManager;
    /**
     * Placement IDs from the last load calls, reused when a closed ad reloads and written into the
     * log arguments.
     */
    public static String mAdsInterstitialID;
    public static String mAdsRewardedVideoID;
    private Activity mActivity = null;

    /**
     * Null until the first load call; the show methods use these without a null check, so a load
     * must come first.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    public static WelvarenFBAdManager getInstance()
    {
        if (mWelvarenFBAdManager == null)
        {
            synchronized (WelvarenFBAdManager.class)
            {
                if (mWelvarenFBAdManager == null)
                {
                    mWelvarenFBAdManager = new WelvarenFBAdManager();
                }
            }
        }
        return mWelvarenFBAdManager;
    }

    /**
     * True only after a load call, once the SDK reports the current ad object as loaded; after a
     * reload it is false again until the new object finishes loading.
     */
    public boolean isInterstitialAdAvailable()
    {
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }

    public boolean isRewardedVideoAdAvailable()
    {
        return mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded();
    }


    /**
     * Replaces the previous ad object with a new one; the new object has no listener until
     * showInterstitialAd sets one.
     */
    public void loadInterstitialAd(Context context, String adsID)
    {
        mInterstitialAd = new InterstitialAd(context, adsID);
        mInterstitialAd.loadAd();
        mAdsInterstitialID = adsID;
    }

    public void loadRewardedVideoAd(Context context, String adsID)
    {
        mRewardedVideoAd = new RewardedVideoAd(context, adsID);
        mRewardedVideoAd.loadAd();
        mAdsRewardedVideoID = adsID;
    }

    /**
     * Either ad object may be null here if its load method was never called, so each is destroyed
     * only when present.
     */
    public void onDestroy()
    {
        if (mInterstitialAd != null)
        {
            mInterstitialAd.destroy();
        }
        if (mRewardedVideoAd != null)
        {
            mRewardedVideoAd.destroy();
        }
    }

    /**
     * Each call replaces the listener, so only the latest caller's activity, position and callback
     * receive events; if the ad is not loaded yet, the listener gets code 1 at once and nothing is
     * shown.
     */
    public void showInterstitialAd(final Activity activity, final String position, final SsjjHaiWaiListener listener)
    {
        mInterstitialAd.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {
                // Code 0 is sent when the interstitial appears, not when it closes.
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                if (listener != null)
                {
                    listener.onCallback(0, "succes", params);
                }

                //log
                HashMap<String, String> args = new HashMap<String, String>();
                // The event is named ad_click but is sent on display, tagged with the placement
                // ID, channel, ad type and the caller's position.
                args.put("adid",mAdsInterstitialID);
                args.put("adcid",WelvarenAdManager.ADS_CHANNEL_FACEBOOK);
                args.put("adtype",WelvarenAdManager.ADS_TYPE_INTERSTITIAL);
                args.put("position",position);
                SocialLog.getInstance().sendSocialLog(activity, "ad_click", args);
            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                // Loads a new InterstitialAd for the same placement, so the dismissed object is no
                // longer the one the show and availability methods see.
                loadInterstitialAd(activity, mAdsInterstitialID);
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                // Also sets the shared availability flag that WelvarenAdManager holds.
                WelvarenAdManager.isInterstitialAdAvailable = true;
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                // An SDK error after show answers code 1, so the caller is not left waiting.
                if (listener != null)
                {
                    listener.onCallback(1, "ad error", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onAdClicked(Ad ad){}

            @Override
            public void onLoggingImpression(Ad ad){}
        });

        if (mInterstitialAd.isAdLoaded())
        {
            mInterstitialAd.show();
        }
        else
        {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            if (listener != null)
            {
                listener.onCallback(1, "ad load fail", params);
            }
        }
    }

    /**
     * Same flow as showInterstitialAd, except that code 0 arrives only when the video completes;
     * closing without completion sends no callback.
     */
    public void showRewardedVideoAd(final Activity activity, final String position, final SsjjHaiWaiListener listener)
    {
        mRewardedVideoAd.setAdListener(new RewardedVideoAdListener()
        {
            @Override
            public void onRewardedVideoCompleted()
            {
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                if (listener != null)
                {
                    listener.onCallback(0, "success", params);
                }
            }

            @Override
            public void onRewardedVideoClosed()
            {
                // Reloads the same placement after close, whether or not the video completed.
                loadRewardedVideoAd(activity, mAdsRewardedVideoID);
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                WelvarenAdManager.isRewardedVideoAdAvailable = true;
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                if (listener != null)
                {
                    listener.onCallback(1, "ad error", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onAdClicked(Ad ad){}

            @Override
            public void onLoggingImpression(Ad ad)
            {
            }
        });

        if (mRewardedVideoAd.isAdLoaded())
        {
            mRewardedVideoAd.show();

            //log
            HashMap<String, String> args = new HashMap<String, String>();
            // Unlike the interstitial, the ad_click log here is sent right after show() is called
            // rather than from a display callback.
            args.put("adid",mAdsRewardedVideoID);
            args.put("adcid",WelvarenAdManager.ADS_CHANNEL_FACEBOOK);
            args.put("adtype",WelvarenAdManager.ADS_TYPE_REWARDED_VIDEO);
            args.put("position",position);
            SocialLog.getInstance().sendSocialLog(activity, "ad_click", args);
        }
        else
        {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            if (listener != null)
            {
                listener.onCallback(1, "ad load fail", params);
            }
        }
    }
}
