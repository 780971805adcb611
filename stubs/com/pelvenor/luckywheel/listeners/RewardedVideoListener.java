// Stand-in for the ad mediation SDK (not served here): no ad is ever served.
package com.pelvenor.luckywheel.listeners;

import com.pelvenor.luckywheel.errors.MediationError;
import com.pelvenor.luckywheel.placement.Placement;

public interface RewardedVideoListener {
    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdRewarded(Placement placement);

    void onRewardedVideoAdShowFailed(MediationError error);

    void onRewardedVideoAdClicked(Placement placement);
}
