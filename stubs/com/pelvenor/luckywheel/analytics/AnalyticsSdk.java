// Stand-in for the analytics SDK (not served here): records nothing.
package com.pelvenor.luckywheel.analytics;

import android.app.Application;

public final class AnalyticsSdk {
    private AnalyticsSdk() {
    }

    public static void init(Application application, String appId) {
    }
}
