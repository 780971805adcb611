// Stand-in for the ad mediation SDK (not served here): no ad is ever served.
package com.pelvenor.luckywheel.placement;

/** A rewarded-video placement; only passed to listeners, never made here. */
public class Placement {
}
