/*
 * Keeps the AppLovin ad objects in static fields: the interstitial dialog, the last loaded
 * interstitial ad, the incentivized ad and the banner view. loadInterstitial acts only when the
 * stored login flag is set and the stored config has AppLovin enabled. In that case it requests an
 * interstitial and creates the dialog that AdDisplayHelper reads through getInterstitialDialog.
 * preloadIncentivized must run before showIncentivized, which reports whether a reward was earned
 * once the ad is hidden. loadBanner puts the banner into its container only after an ad arrives.
 */
package com.pelvenor.luckywheel.utils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.google.gson.Gson;
import com.pelvenor.luckywheel.config.AppConfig;

import java.util.Map;

public class AppLovinAds {


    /**
     * Both reward verification and the end of playback write this flag, so whichever callback
     * fires last decides the reported result.
     */
    static boolean rewardGranted;
    public static AppLovinAdView bannerView;
    static AppLovinIncentivizedInterstitial incentivizedAd;

    /**
     * Null until loadInterstitial runs with AppLovin enabled, so callers check it for null before
     * use.
     */
    static AppLovinInterstitialAdDialog interstitialDialog;
    static AppLovinAd lastAd;

    public static AppLovinInterstitialAdDialog getInterstitialDialog() {
        return interstitialDialog;
    }

    public static void loadInterstitial(Activity activity, AdCallback callback) {
        if(AppUtils.getBooleanPref(activity, PrefKeys.isLoginKey, false)) {
            // The config comes from the JSON string saved under dataLoginKey. A null result skips
            // all loading.
            final AppConfig config = new Gson().fromJson(AppUtils.getStringPref(activity, PrefKeys.dataLoginKey), AppConfig.class);
            // Only the value 1 enables AppLovin; any other value leaves lastAd and
            // interstitialDialog untouched.
            if(config != null && config.getSettings().getAppLovinEnabled() == 1) {
                AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        lastAd = appLovinAd;
                    }

                    @Override
                    public void failedToReceiveAd(int i) {
                        // fall back to the other ad network when configured
                        if(config != null && config.getSettings() != null && config.getSettings().getFallbackEnabled() == 1 && config.getSettings().getFallbackNetwork() == 2) {
                            AdHelper.showInterstitial(activity, callback);
                        }

                    }
                });
                // The dialog is created right after the load request, whatever the request's
                // outcome, and its load listener ignores both success and failure.
                interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
                interstitialDialog.setAdLoadListener(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {

                    }

                    @Override
                    public void failedToReceiveAd(int i) {

                    }
                });
            }
        }
    }

    public static void preloadIncentivized(Activity activity, ResultListener listener) {
        // Each call replaces the previously held incentivized ad with a freshly created one.
        incentivizedAd = AppLovinIncentivizedInterstitial.create(activity);
        incentivizedAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {

            }

            @Override
            public void failedToReceiveAd(int i) {

            }
        });
    }

    /**
     * Returns the ad from the most recent successful interstitial load, or null if none has
     * arrived yet.
     */
    public static AppLovinAd getLastAd(Activity activity) {
        return lastAd;
    }

    public static AppLovinIncentivizedInterstitial getIncentivizedAd() {
        return incentivizedAd;
    }

    public static void loadBanner(Activity activity, final LinearLayout container) {
        // The banner is added only when an ad is received. That call first removes all existing
        // children, so until then the container keeps its old content.
        container.setGravity(Gravity.CENTER);
        bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, activity);
        bannerView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                container.removeAllViews();
                container.addView(bannerView);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // On failure the error code is only printed and the container is left unchanged.
                System.out.println("error code===" + errorCode);
            }
        });
        bannerView.loadNextAd();
    }

    public static void showIncentivized(Activity activity, final ResultListener listener) {
        // incentivizedAd must already have been created by preloadIncentivized. Each show starts
        // unrewarded, so an earlier ad's reward is not reported again.
        rewardGranted = false;
        incentivizedAd.show(activity, new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                rewardGranted = true;
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {

            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {

            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int i) {

            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

            }
        }, new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {

            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                // If playback ends after the reward was verified, fullyWatched overwrites the
                // flag. For example, a verified reward followed by a partly watched video reports
                // false.
                rewardGranted = fullyWatched;
            }
        }, new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // Reports the flag's value at the moment the ad is hidden, together with the fixed
                // value 2.
                listener.onResult(rewardGranted, 2);
            }
        });
    }
}
