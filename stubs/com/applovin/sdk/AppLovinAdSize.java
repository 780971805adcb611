// Stand-in for the AppLovin SDK (not served here): no ad is ever served.
package com.applovin.sdk;

public enum AppLovinAdSize {
    BANNER, INTERSTITIAL
}
