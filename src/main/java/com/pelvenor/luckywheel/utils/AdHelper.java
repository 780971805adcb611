/*
 * Drives banner, interstitial and rewarded-video ads through the AdAvailability mediation layer
 * and turns its events into the app's callbacks. Interstitial closes and failed shows end in
 * AdCallback.onAdClosed. Rewarded videos report through ResultListener.onResult with source code
 * 2. showHomeScreenAd reads the stored AppConfig to decide whether its placement may appear.
 */
package com.pelvenor.luckywheel.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.pelvenor.luckywheel.errors.MediationError;
import com.pelvenor.luckywheel.mediation.AdAvailability;
import com.pelvenor.luckywheel.mediation.BannerLayout;
import com.pelvenor.luckywheel.mediation.BannerSize;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.listeners.InterstitialListener;
import com.pelvenor.luckywheel.listeners.RewardedVideoListener;
import com.pelvenor.luckywheel.placement.Placement;

public class AdHelper {

    /**
     * Only loads the interstitial, and sets the listener before the load starts. Showing it is
     * left to a later AdAvailability.showInterstitial call, such as the one in showHomeScreenAd. A
     * load failure calls nothing back.
     */
    public static void showInterstitial(final Activity activity, final AdCallback callback) {

        AdAvailability.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdShowFailed(MediationError adDisplayError) {
                // no ad could be shown, so the caller goes on as after a closed ad
                callback.onAdClosed();
            }

            @Override
            public void onInterstitialAdReady() {
            }

            @Override
            public void onInterstitialAdClicked() {

            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdLoadFailed(MediationError error) {

            }



            @Override
            public void onInterstitialAdClosed() {
                callback.onAdClosed();
            }
        });

        AdAvailability.loadInterstitial();

    }

    /**
     * Shows the "Home_Screen" placement only when the JSON stored under dataLoginKey parses to an
     * AppConfig whose settings have mediation status 1. A null config, null settings or any other
     * status shows nothing.
     */
    public static void showHomeScreenAd(final Activity activity) {
        AppConfig appConfig = new Gson().fromJson(AppUtils.getStringPref(activity, PrefKeys.dataLoginKey), AppConfig.class);
        if (appConfig != null && appConfig.getSettings() != null) {
            if (appConfig.getSettings().getMediationStatus() == 1) {
                AdAvailability.showInterstitial("Home_Screen");
            }
        }
    }

    /**
     * Multiplies by the screen density: 55 dp at a density of 2.0 gives 110.0 px.
     */
    public static float dpToPx(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }


    /**
     * The banner reaches the container only through BannerListener after it loads, and then
     * replaces the container's contents at full width. The listener is set before loadBanner, so
     * the load event has a receiver.
     */
    public static void showBottomBanner(final Activity activity, final LinearLayout bottomBanner_inner) {

        bottomBanner_inner.setGravity(Gravity.CENTER);

        final BannerLayout bottomBanner = AdAvailability.createBanner(activity, BannerSize.BANNER);

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        bottomBanner.setBannerListener(new BannerListener(activity, bottomBanner_inner, bottomBanner, params));

        AdAvailability.loadBanner(bottomBanner);

    }

    /**
     * Reports results with source code 2, where AdManager's own rewarded video uses 1. Closing the
     * video tries the home-screen interstitial under the same config check and does not call the
     * listener.
     */
    public static void showRewardedVideo(final Activity activity, final ResultListener listener) {
        AdAvailability.prepareRewardedVideo();
        AdAvailability.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
            }


            @Override
            public void onRewardedVideoAdClosed() {
                showHomeScreenAd(activity);
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement reward) {
                // only an earned reward is reported, whether it comes before or after the close
                listener.onResult(true, 2);
            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdShowFailed(MediationError adDisplayError) {
                listener.onResult(false, 2);
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {

            }

            @Override
            public void onRewardedVideoAdClicked(Placement reward) {

            }
        });
    }
}
