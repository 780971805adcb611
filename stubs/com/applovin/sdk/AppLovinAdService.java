// Stand-in for the AppLovin SDK (not served here): no ad is ever served.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    /** The error code a load reports when no ad is there. */
    private static final int NO_FILL = 204;

    AppLovinAdService() {
    }

    /** Tells the listener, later and on the main thread, that no ad came. */
    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.failedToReceiveAd(NO_FILL));
        }
    }
}
