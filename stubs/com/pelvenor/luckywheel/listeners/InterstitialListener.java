// Stand-in for the ad mediation SDK (not served here): no ad is ever served.
package com.pelvenor.luckywheel.listeners;

import com.pelvenor.luckywheel.errors.MediationError;

public interface InterstitialListener {
    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(MediationError error);

    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(MediationError error);

    void onInterstitialAdClicked();
}
