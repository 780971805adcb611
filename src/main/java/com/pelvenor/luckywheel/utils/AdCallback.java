/*
 * Notified by the ad helpers when an AppLovin ad is hidden or no ad is ready.
 */
package com.pelvenor.luckywheel.utils;

public interface AdCallback {

    void onAdClosed();
}
