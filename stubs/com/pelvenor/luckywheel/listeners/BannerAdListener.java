// Stand-in for the ad mediation SDK (not served here): no ad is ever served.
package com.pelvenor.luckywheel.listeners;

import com.pelvenor.luckywheel.errors.MediationError;

public interface BannerAdListener {
    void onBannerAdLoaded();

    void onBannerAdLoadFailed(MediationError error);

    void onBannerAdClicked();

    void onBannerAdScreenPresented();

    void onBannerAdScreenDismissed();

    void onBannerAdLeftApplication();
}
