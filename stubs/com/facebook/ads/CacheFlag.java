// Stand-in for the Facebook Audience Network SDK (not served here): no ad is ever served.
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
