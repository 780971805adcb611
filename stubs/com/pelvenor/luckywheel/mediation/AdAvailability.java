// Stand-in for the ad mediation SDK (not served here): no ad is ever served.
package com.pelvenor.luckywheel.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pelvenor.luckywheel.errors.MediationError;
import com.pelvenor.luckywheel.listeners.BannerAdListener;
import com.pelvenor.luckywheel.listeners.InterstitialListener;
import com.pelvenor.luckywheel.listeners.RewardedVideoListener;

/** The SDK's static entry points. A load reports no fill to its listener, later, on the main thread. */
public final class AdAvailability {
    private static boolean initialized;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;

    private AdAvailability() {
    }

    public static boolean shouldInit() {
        return !initialized;
    }

    public static void init() {
        initialized = true;
    }

    public static void init(Activity activity, String appKey) {
        initialized = true;
    }

    /** Whether a rewarded video is ready. */
    public static boolean isReady() {
        return false;
    }

    /** Whether an interstitial is ready. */
    public static boolean isAdReady() {
        return false;
    }

    public static void showAd() {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        final InterstitialListener listener = interstitialListener;
        if (listener != null) {
            post(() -> listener.onInterstitialAdLoadFailed(noFill()));
        }
    }

    public static void showInterstitial(String placementName) {
    }

    public static BannerLayout createBanner(Activity activity, BannerSize size) {
        return new BannerLayout(activity);
    }

    public static void loadBanner(BannerLayout banner) {
        final BannerAdListener listener = banner.getBannerListener();
        if (listener != null) {
            post(() -> listener.onBannerAdLoadFailed(noFill()));
        }
    }

    /** Reports the rewarded video unavailable to the listener set by then. */
    public static void prepareRewardedVideo() {
        post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
            }
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    private static MediationError noFill() {
        return new MediationError("No fill");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
