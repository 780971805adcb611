// Stand-in for the ad mediation SDK (not served here): no ad is ever served.
package com.pelvenor.luckywheel.mediation;

public enum BannerSize {
    BANNER
}
