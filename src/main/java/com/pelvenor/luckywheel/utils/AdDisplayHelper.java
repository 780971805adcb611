/*
 * Shows one interstitial from the first source that is ready, checked in order: the given Facebook
 * ad, then AdAvailability, then the AppLovin dialog held by AppLovinAds. Each shown path puts up a
 * non-cancelable "Showing Ads..." progress dialog and waits two seconds on a CountDownTimer. It
 * then dismisses the dialog and shows the ad. The callback runs only when the AppLovin ad is
 * hidden or when no source is ready. The Facebook and AdAvailability paths do not call it here.
 */
package com.pelvenor.luckywheel.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.CountDownTimer;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.facebook.ads.InterstitialAd;
import com.pelvenor.luckywheel.mediation.AdAvailability;

public class AdDisplayHelper {
    /**
     * One static dialog is shared by every call, so a second call replaces the reference. A
     * timer's onFinish dismisses whichever dialog the field holds when that timer ends.
     */
    static ProgressDialog progressDialog;

    public static void showInterstitialAd(final InterstitialAd interstitial, final AdCallback callback, final Activity activity) {
        // The Facebook ad counts as ready only if it is non-null, not invalidated and already
        // loaded. Otherwise the next source is tried.
        if(interstitial != null && !interstitial.isAdInvalidated() && interstitial.isAdLoaded()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Showing Ads...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // With a 2000 ms total and a 1000 ms interval, the empty onTick does nothing each
            // second and onFinish runs after about two seconds.
            new CountDownTimer(2000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // The dialog may already be gone by the time the timer ends, so it is
                    // dismissed only while still showing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    interstitial.show();
                }
            }.start();
        } else if(AdAvailability.isAdReady()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Showing Ads...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            new CountDownTimer(2000, 1000) {

                public void onTick(long millisUntilFinished) {  }

                public void onFinish() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AdAvailability.showAd();
                }
            }.start();
        } else if(AppLovinAds.getInterstitialDialog() != null && AppLovinAds.getInterstitialDialog().isAdReadyToDisplay()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Showing Ads...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            new CountDownTimer(2000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppLovinAds.getInterstitialDialog().show();
                    // The display listener is attached after show() is called. adHidden then hands
                    // control back to the caller through the callback.
                    AppLovinAds.getInterstitialDialog().setAdDisplayListener(new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd appLovinAd) {

                        }

                        @Override
                        public void adHidden(AppLovinAd appLovinAd) {
                            callback.onAdClosed();
                        }
                    });
                }
            }.start();
        } else {
            // No source is ready, so the callback runs at once and the caller can continue without
            // an ad.
            callback.onAdClosed();
        }
    }

    /**
     * Checks only the AppLovin dialog, skipping the Facebook and AdAvailability sources. Otherwise
     * it follows the same dialog, delay and callback steps as the third branch above.
     */
    public static void showAppLovinAd(final AdCallback callback, final Activity activity) {
        if(AppLovinAds.getInterstitialDialog() != null && AppLovinAds.getInterstitialDialog().isAdReadyToDisplay()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Showing Ads...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            new CountDownTimer(2000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppLovinAds.getInterstitialDialog().show();
                    AppLovinAds.getInterstitialDialog().setAdDisplayListener(new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd appLovinAd) {

                        }

                        @Override
                        public void adHidden(AppLovinAd appLovinAd) {
                            callback.onAdClosed();
                        }
                    });
                }
            }.start();
        } else {
            // The AppLovin dialog is missing or not ready, so the callback runs at once.
            callback.onAdClosed();
        }
    }
}
