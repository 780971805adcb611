// Stand-in for the Unity Ads SDK (not served here): no ad is ever served.
package com.unity3d.services.core.log;

import android.util.Log;

public final class DeviceLog {
    private DeviceLog() {
    }

    public static void debug(String message) {
        Log.d("UnityAds", message);
    }
}
